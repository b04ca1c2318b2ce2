/*
 * Builds a horizontal LinearLayout holding one centred, full-width text line with the load-more
 * prompt; it has no state and no behaviour beyond that label.
 */
package com.valsanor.xlsxedu.app.view.main;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Load-more footer of the app's refresh layouts.
 */
public class JPFooterView extends LinearLayout {

    public JPFooterView(Context context) {
        super(context);
        TextView textView = new TextView(context);
        textView.setText("加载更多");
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
