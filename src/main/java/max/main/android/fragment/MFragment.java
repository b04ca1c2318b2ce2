/*
 * Fragment base that wraps its content in a FrameLayout root. It builds the main layout at once,
 * or, when getLazyLoadingLayout() is non-zero, shows that placeholder first and swaps the main
 * layout in the first time the fragment is user-visible. Visibility is worked out on resume, pause
 * and hidden changes, from the resumed flag and the hidden state of this fragment and its
 * ancestors. It is then pushed down to child MFragments, with onFirstUserVisible, onUserVisible or
 * onUserInvisible firing on each change. setMainElement needs root, so it must be called after
 * onCreateView makes it, e.g. from onCreateElement.
 */
package max.main.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import binder.ViewBinder;
import max.main.AppContext;
import max.main.FragmentEvent;

/**
 * The fragment base: a main element made at once, or (with a lazy-loading layout) the first
 * time the fragment is visible to the user, and the visibility hooks.
 */
public abstract class MFragment extends Fragment implements ViewBinder.Bindable {

    public interface MainElementCallback {
        void onCreated(FragmentEvent mainElement);
    }

    protected AppContext appContext;

    FrameLayout root;
    int mainLayout;
    boolean animated;
    MainElementCallback mainElementCallback;
    /**
     * shownBefore tells the first visibility from later ones; onDestroyView resets it so a
     * recreated view gets lazy creation and onFirstUserVisible again.
     */
    boolean resumed, userVisible, shownBefore;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = new AppContext(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        onCreateElement();
        return root;
    }

    protected void onCreateElement() {
    }

    protected void setMainElement(int layout, boolean animated, MainElementCallback callback) {
        mainLayout = layout;
        this.animated = animated;
        mainElementCallback = callback;
        // With a non-zero lazy layout, the placeholder is attached to root now, and the main
        // element is created later by updateUserVisible.
        if (getLazyLoadingLayout() == 0) {
            createMainElement();
        } else {
            LayoutInflater.from(root.getContext()).inflate(getLazyLoadingLayout(), root, true);
        }
    }

    void createMainElement() {
        // Clears the placeholder first so root holds only the main view.
        root.removeAllViews();
        View main = LayoutInflater.from(root.getContext()).inflate(mainLayout, root, false);
        root.addView(main);
        // The callback must be non-null; it gets the main view wrapped as an element before any
        // fade starts.
        mainElementCallback.onCreated(appContext.element(main));
        if (animated) {
            // Fades in from transparent to opaque over 300 ms.
            main.setAlpha(0f);
            main.animate().alpha(1f).setDuration(300);
        }
    }

    /**
     * The layout shown until the first time the fragment is visible; 0 makes the main element at
     * once.
     */
    public int getLazyLoadingLayout() {
        return 0;
    }

    public void onFirstUserVisible() {
    }

    public void onUserVisible() {
    }

    public void onUserInvisible() {
    }

    /**
     * Visible to the user: resumed, and neither this fragment nor a parent hidden.
     */
    void updateUserVisible() {
        // Visible only if resumed and no fragment up the parent chain is hidden; a resumed child
        // of a hidden parent counts as invisible.
        boolean visible = resumed;
        for (Fragment f = this; f != null; f = f.getParentFragment()) {
            visible &= !f.isHidden();
        }
        // Hooks fire only on a change, so a repeated resume or pause without a change calls
        // nothing.
        if (visible != userVisible) {
            userVisible = visible;
            if (!visible) {
                onUserInvisible();
            } else if (shownBefore) {
                onUserVisible();
            } else {
                shownBefore = true;
                // The lazy main element is created before onFirstUserVisible, so that hook finds
                // it in place.
                if (getLazyLoadingLayout() != 0) {
                    createMainElement();
                }
                onFirstUserVisible();
            }
        }
        // Children are re-checked even when this state did not change, because a parent being
        // hidden or shown alters their result.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof MFragment) {
                ((MFragment) child).updateUserVisible();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateUserVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateUserVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateUserVisible();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewBinder.unBind(this);
        // Resets state without calling onUserInvisible.
        userVisible = false;
        shownBefore = false;
    }
}
