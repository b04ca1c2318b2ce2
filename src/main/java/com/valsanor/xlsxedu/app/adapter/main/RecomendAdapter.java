package com.valsanor.xlsxedu.app.adapter.main;

import max.main.AppContext;

/**
 * The home page's recommendation grid: ArtcileListAdapter's grid rows, with its taps.
 */
public class RecomendAdapter extends ArtcileListAdapter {

    public RecomendAdapter(AppContext context) {
        super(context);
        setGrid(true);
    }
}
