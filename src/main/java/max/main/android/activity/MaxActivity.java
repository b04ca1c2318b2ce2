package max.main.android.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import binder.ViewBinder;
import max.main.AppContext;

/**
 * The screen base: sets the layout of onLayout(), runs the binders, then onInit().
 */
public abstract class MaxActivity extends FragmentActivity implements ViewBinder.Bindable {

    /**
     * The context of the screen in front, for code that has none at hand.
     */
    public static AppContext curr_max;

    protected AppContext max;

    protected abstract int onLayout();

    protected abstract void onInit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        max = new AppContext(this);
        curr_max = max;
        setContentView(onLayout());
        max.binder(this, this);
        onInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        curr_max = max;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewBinder.unBind(this);
    }
}
