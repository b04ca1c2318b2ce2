package com.valsanor.xlsxedu.app;

import android.view.View;

import com.valsanor.xlsxedu.app.view.ui.GoldInfoView;

import max.main.AppContext;
import max.main.FragmentEvent;

/**
 * The app's element: what the binders put in every view field.
 */
public class Element extends FragmentEvent {

    public Element(AppContext max, View view) {
        super(max, view);
    }

    public GoldInfoView toGoldInfoView() {
        return toView(GoldInfoView.class);
    }
}
