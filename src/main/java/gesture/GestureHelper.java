package gesture;

import android.view.ScaleGestureDetector;

/**
 * The table's gestures: SmartTable reports its pinch zoom through OnScaleGestureListener.
 */
public class GestureHelper {

    public interface OnScaleGestureListener {
        void onScale(ScaleGestureDetector detector);

        void onScaleBegin(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);
    }
}
