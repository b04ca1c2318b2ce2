/*
 * Each with call makes a new loader for the context, load records a drawable id and returns the
 * same loader, and into sets that drawable on the view. load must come before into, since resId
 * starts at 0.
 */
package image;

import android.content.Context;
import android.widget.ImageView;

/**
 * Puts a drawable resource in an ImageView: with(context).load(id).into(view).
 */
public class ImageLoader {

    final Context context;
    int resId;

    ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(int resId) {
        this.resId = resId;
        return this;
    }

    public void into(ImageView view) {
        view.setImageDrawable(context.getDrawable(resId));
    }
}
