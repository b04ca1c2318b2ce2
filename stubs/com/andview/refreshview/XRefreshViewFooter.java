// Stand-in for com.andview.refreshview.XRefreshViewFooter, XRefreshView's own footer: a line of
// text shown while more is loading.
package com.andview.refreshview;

import android.content.Context;

public class XRefreshViewFooter extends XRefreshViewHeader {

    public XRefreshViewFooter(Context context, String message) {
        super(context, message);
    }
}
