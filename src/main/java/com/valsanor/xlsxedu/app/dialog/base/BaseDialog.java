package com.valsanor.xlsxedu.app.dialog.base;

import android.app.Dialog;
import android.os.Bundle;

import binder.ViewBinder;
import max.main.AppContext;

/**
 * A dialog on the host's screen: sets the layout of onLayout(), then runs its binders, so the
 * subclass's onCreate finds its fields filled after super.onCreate.
 */
public abstract class BaseDialog extends Dialog implements ViewBinder.Bindable {

    protected AppContext context;

    public BaseDialog(AppContext context) {
        super(context.getContext());
        this.context = context;
    }

    public BaseDialog(AppContext context, int theme) {
        super(context.getContext(), theme);
        this.context = context;
    }

    protected abstract int onLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onLayout());
        context.binder(this, this);
    }
}
