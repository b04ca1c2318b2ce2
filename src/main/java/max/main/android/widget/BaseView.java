package max.main.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import binder.ViewBinder;
import max.main.AppContext;

/**
 * A custom view made of the layout of onLayout(); its binders and onInit() run in the
 * constructor, so the subclass's constructor finds its fields filled.
 */
public abstract class BaseView extends FrameLayout implements ViewBinder.Bindable {

    protected AppContext max;

    public BaseView(Context context) {
        super(context);
        init();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        max = new AppContext(getContext());
        LayoutInflater.from(getContext()).inflate(onLayout(), this, true);
        max.binder(this, this);
        onInit();
    }

    public abstract int onLayout();

    public abstract void onInit();
}
