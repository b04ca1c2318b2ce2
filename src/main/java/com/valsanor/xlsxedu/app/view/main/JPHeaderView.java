/*
 * Builds a horizontal LinearLayout holding one centred, full-width text line with the pull-down
 * prompt; it has no state and no behaviour beyond that label.
 */
package com.valsanor.xlsxedu.app.view.main;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-down header of the app's refresh layouts.
 */
public class JPHeaderView extends LinearLayout {

    public JPHeaderView(Context context) {
        super(context);
        TextView textView = new TextView(context);
        textView.setText("下拉刷新");
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
