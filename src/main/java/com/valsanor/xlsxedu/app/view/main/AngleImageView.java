package com.valsanor.xlsxedu.app.view.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose corners are clipped round, each corner with its own radius in px.
 */
public class AngleImageView extends ImageView {

    float[] radii = new float[8];
    Path path = new Path();

    public AngleImageView(Context context) {
        super(context);
    }

    public AngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Radii of the left-top, right-top, right-bottom and left-bottom corners.
     */
    public void initRoundAngle(float lt, float rt, float rb, float lb) {
        radii = new float[]{lt, lt, rt, rt, rb, rb, lb, lb};
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
