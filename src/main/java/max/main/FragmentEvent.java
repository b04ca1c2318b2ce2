/*
 * Wraps one view with its AppContext and offers casts, lookups, clicks, text, images, layout
 * sizes, fades and pull-refresh calls. Each typed operation casts the view to the class it needs,
 * so it only works on views of that class. find and childAt wrap child views through
 * AppContext.element. Image loading downloads on a worker thread through the context's async
 * runner and uses fade to show the result. Click, long-click and animation callbacks receive this
 * wrapper.
 */
package max.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;

import java.io.InputStream;
import java.net.URL;

import util.AsyncTask;

/**
 * A view with the operations the screens use on it; also what click and animation callbacks
 * receive.
 */
public class FragmentEvent {

    public interface ClickListener {
        void onClick(FragmentEvent element);
    }

    public interface LongClickListener {
        boolean onLongClick(FragmentEvent element);
    }

    public interface AnimationCallback {
        void onAnimationStart(FragmentEvent element, Animation animation);

        void onAnimationEnd(FragmentEvent element, Animation animation);

        void onAnimationRepeat(FragmentEvent element, Animation animation);
    }

    /**
     * Used to wrap child views and to run image downloads on a worker thread.
     */
    protected final AppContext max;
    protected final View view;

    public FragmentEvent(AppContext max, View view) {
        this.max = max;
        this.view = view;
    }

    public View toView() {
        return view;
    }

    public <T> T toView(Class<T> type) {
        // Throws ClassCastException on a mismatch, unlike AppContext.getActivity(Class), which
        // returns null.
        return type.cast(view);
    }

    public RecyclerView toRecyclerView() {
        return (RecyclerView) view;
    }

    public ImageView toImageView() {
        return (ImageView) view;
    }

    public FragmentEvent find(int id) {
        View found = view.findViewById(id);
        // Each call makes a new wrapper; an id not found under this view gives null.
        return found == null ? null : max.element(found);
    }

    public FragmentEvent childAt(int index) {
        // The view must be a ViewGroup and the index within its children.
        return max.element(((ViewGroup) view).getChildAt(index));
    }

    public void visible(int visibility) {
        view.setVisibility(visibility);
    }

    public void click(ClickListener listener) {
        // The listener receives this wrapper rather than a fresh one for the clicked view.
        view.setOnClickListener(v -> listener.onClick(this));
    }

    public void click() {
        view.performClick();
    }

    public void longClick(LongClickListener listener) {
        // The listener's return value decides whether the long click is consumed.
        view.setOnLongClickListener(v -> listener.onLongClick(this));
    }

    public void clickable(boolean clickable) {
        view.setClickable(clickable);
    }

    public void text(CharSequence text) {
        ((TextView) view).setText(text);
    }

    public String text() {
        return ((TextView) view).getText().toString();
    }

    public void textChanged(TextWatcher watcher) {
        ((TextView) view).addTextChangedListener(watcher);
    }

    /**
     * Takes a colour resource id, resolved through the view's context; a raw colour value is not
     * accepted.
     */
    public void textColorResId(int color) {
        ((TextView) view).setTextColor(view.getContext().getColor(color));
    }

    public void image(int drawable) {
        ((ImageView) view).setImageResource(drawable);
    }

    public void loadImage(String url) {
        load(url, false, false);
    }

    public void loadImageFadeIn(String url) {
        load(url, true, false);
    }

    public void loadImageFadeIn(String url, boolean circle) {
        load(url, true, circle);
    }

    /**
     * Downloads on a worker thread and shows the picture on the main thread; a failed download
     * leaves the view as it is.
     */
    void load(String url, boolean fadeIn, boolean circle) {
        // The cast happens before the download, so a non-image view fails at once on the caller's
        // thread.
        ImageView image = (ImageView) view;
        max.util().async().execute(new AsyncTask.AsyncTaskWork() {
            @Override
            public Object run() {
                // A bad URL, a network error or data that cannot be decoded all end as null, since
                // decodeStream also returns null for data it cannot read.
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onFinish(Object bitmap) {
                // Nothing changes on failure; the previous image stays.
                if (bitmap == null) return;
                if (circle) {
                    RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(image.getResources(), (Bitmap) bitmap);
                    // Circular cropping uses RoundedBitmapDrawable instead of changing the bitmap.
                    round.setCircular(true);
                    image.setImageDrawable(round);
                } else {
                    image.setImageBitmap((Bitmap) bitmap);
                }
                if (fadeIn) {
                    // Fades from hidden to fully shown over 300 ms, with no callback.
                    fade(0f, 1f, 300, null);
                }
            }
        });
    }

    public void height(int px) {
        // The view must already have layout params, as it does once added to a parent.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = px;
        view.setLayoutParams(params);
    }

    public void width(int px) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = px;
        view.setLayoutParams(params);
    }

    public void marginTop(int px) {
        // Needs a parent layout whose params support margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = px;
        view.setLayoutParams(params);
    }

    public void padding(int left, int top, int right, int bottom) {
        view.setPadding(left, top, right, bottom);
    }

    public void paddingTop(int top) {
        // The other three sides keep their current padding.
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Fades from fully shown to the alpha given.
     */
    public void fadeOut(int alpha, int duration, AnimationCallback callback) {
        // The alpha is a 0 to 1 fraction taken as an int, so only 0 (fade out fully) and 1 (no
        // change) are possible values.
        fade(1f, alpha, duration, callback);
    }

    /**
     * Fades from hidden to the alpha given.
     */
    public void fadeIn(int alpha, int duration, AnimationCallback callback) {
        fade(0f, alpha, duration, callback);
    }

    void fade(float from, float to, int duration, AnimationCallback callback) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        // Keeps the final alpha after the animation ends; without it the view would return to full
        // opacity.
        animation.setFillAfter(true);
        // With no callback the animation runs without a listener.
        if (callback != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation a) {
                    callback.onAnimationStart(FragmentEvent.this, a);
                }

                @Override
                public void onAnimationEnd(Animation a) {
                    callback.onAnimationEnd(FragmentEvent.this, a);
                }

                @Override
                public void onAnimationRepeat(Animation a) {
                    callback.onAnimationRepeat(FragmentEvent.this, a);
                }
            });
        }
        view.startAnimation(animation);
    }

    public void refreshStop() {
        ((XRefreshView) view).stopRefresh();
    }

    public void refreshLoadMoreStop() {
        ((XRefreshView) view).stopLoadMore();
    }
}
