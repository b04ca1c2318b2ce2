// Stand-in for com.andview.refreshview.b_2, the scrambled name under which the app reaches
// XRefreshView's header and footer (JsBridge): L gives the footer, M the header, as the class asked.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;

public class b_2 extends XRefreshView {

    public b_2(Context context) {
        super(context);
    }

    public b_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> T L(Class<T> type) {
        return type.cast(footer);
    }

    public <T> T M(Class<T> type) {
        return type.cast(header);
    }
}
