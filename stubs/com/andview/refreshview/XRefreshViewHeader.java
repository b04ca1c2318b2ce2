// Stand-in for com.andview.refreshview.XRefreshViewHeader, XRefreshView's own header: a line of
// text shown while refreshing.
package com.andview.refreshview;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class XRefreshViewHeader extends TextView {

    public XRefreshViewHeader(Context context, String message) {
        super(context);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setMessage(message);
    }

    public void setMessage(String message) {
        setText(message);
    }
}
