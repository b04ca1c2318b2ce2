// Stand-in for com.andview.refreshview.c_2, XRefreshView's own footer (scrambled name): a line of
// text shown while more is loading.
package com.andview.refreshview;

import android.content.Context;

public class c_2 extends d_2 {

    public c_2(Context context, String message) {
        super(context, message);
    }
}
