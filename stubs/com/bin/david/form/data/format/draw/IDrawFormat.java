// Stand-in for com.bin.david.form.data.format.draw.IDrawFormat (SmartTable; not served by Maven
// Central): draws one cell's content into its rectangle on the screen.
package com.bin.david.form.data.format.draw;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface IDrawFormat<T> {
    void draw(Canvas canvas, Rect rect, T cell, float zoom);
}
