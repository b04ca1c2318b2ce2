// Stand-in for com.bin.david.form.core.SmartTable (the modified SmartTable the app was built with;
// not served by Maven Central). Only what the app calls: a view that draws the cells of its
// ArrayTableData (each through the data's IDrawFormat, a merged range as one cell) over a grid with
// column titles and row numbers, tells which cell a tap, double tap or long press hit, scrolls and
// zooms.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.bin.david.form.data.CellRange;
import com.bin.david.form.data.table.ArrayTableData;

import gesture.GestureHelper;

/**
 * Turns the table data into cumulative pixel edges, colX and rowY (a size that is missing or not
 * above zero falls back to 72 dp for a column or 24 dp for a row). It maps between those edges and
 * the view through one zoom factor and a scroll offset tx, ty, which scrollTable clamps between 0
 * and the zoomed table size less the view size, or to 0 when the table is smaller than the view. A
 * view point becomes a cell by undoing the scroll and zoom and then subtracting the header band:
 * at density 1 with default widths, zoom 2 and tx 50, x 200 gives (200 + 50) / 2 - 40 = 85, which
 * falls in column 1 (72 to 144). Touches go to the scale detector first, and reach the tap,
 * long-press and scroll detector only while no pinch is under way. The draw-finish listener is
 * read and cleared before it runs, whether onDraw or the refresh posted after measuring fires it
 * first.
 */
public class SmartTable<T> extends View {

    public interface OnClickCellListener<T> { void onClickCell(T cell, boolean isActionClick); }

    public interface OnDoubleClickListener<T> { void onDoubleClickCell(T cell, boolean isActionClick); }

    public interface OnDrawFinishListener { void onDrawFinish(); }

    public interface OnLongClickCellListener<T> { void onLongClickCell(T cell, boolean isActionClick); }

    private ArrayTableData<T> tableData;
    private int[] colX = {0}, rowY = {0};
    private final float density = getResources().getDisplayMetrics().density;
    private final int headW = (int) (40 * density), headH = (int) (24 * density);
    private float zoom = 1f, tx, ty;
    private T lastCell;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Provider provider = new Provider();
    private final MatrixHelper matrixHelper = new MatrixHelper();
    private OnClickCellListener<T> clickListener;
    private OnDoubleClickListener<T> doubleClickListener;
    private OnLongClickCellListener<T> longClickListener;
    private OnDrawFinishListener drawFinishListener;
    private GestureHelper.OnScaleGestureListener scaleListener;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // A tap on the cell tapped last is an action tap.
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                T cell = cellAt(e.getX(), e.getY());
                boolean action = cell != null && cell == lastCell;
                if (cell != null && clickListener != null) clickListener.onClickCell(remember(cell), action);
                return cell != null;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                T cell = cellAt(e.getX(), e.getY());
                if (cell != null && doubleClickListener != null) doubleClickListener.onDoubleClickCell(remember(cell), false);
                return cell != null;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                T cell = cellAt(e.getX(), e.getY());
                if (cell != null && longClickListener != null) longClickListener.onLongClickCell(remember(cell), true);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollTable(tx + dx, ty + dy);
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                if (scaleListener != null) scaleListener.onScaleBegin(d);
                return true;
            }

            // Zooms between 0.3 and 3 around the fingers' focus.
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float z = Math.max(0.3f, Math.min(3f, zoom * d.getScaleFactor()));
                float fx = d.getFocusX(), fy = d.getFocusY();
                tx = (tx + fx) * z / zoom - fx;
                ty = (ty + fy) * z / zoom - fy;
                zoom = z;
                scrollTable(tx, ty);
                if (scaleListener != null) scaleListener.onScale(d);
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                if (scaleListener != null) scaleListener.onScaleEnd(d);
            }
        });
    }

    public void setTableData(ArrayTableData<T> tableData) {
        this.tableData = tableData;
        lastCell = null;
        tx = ty = 0;
        refresh();
    }

    public void setOnClickCellListener(OnClickCellListener<T> l) { clickListener = l; }

    public void setOnDoubleClickListener(OnDoubleClickListener<T> l) { doubleClickListener = l; }

    public void setOnLongClickCellListener(OnLongClickCellListener<T> l) { longClickListener = l; }

    /** Called once, after the next draw or refresh(). */
    public void setOnDrawFinishListener(OnDrawFinishListener l) { drawFinishListener = l; }

    public void setOnScaleGestureListener(GestureHelper.OnScaleGestureListener l) { scaleListener = l; }

    public float getZoom() { return zoom; }

    public Provider getProvider() { return provider; }

    public MatrixHelper getMatrixHelper() { return matrixHelper; }

    /** The visible area, in view coordinates. */
    public Rect getShowRect() { return new Rect(0, 0, getWidth(), getHeight()); }

    /** The whole table, in view coordinates. */
    public Rect getTableRect() {
        return new Rect((int) -tx, (int) -ty, (int) (tableWidth() * zoom - tx), (int) (tableHeight() * zoom - ty));
    }

    /** Re-reads the column widths and row heights, keeps the scroll in range and redraws. */
    public void refresh() {
        measureCells();
        scrollTable(tx, ty);
        post(this::drawFinished);
    }

    public class Provider {
        /** The rectangle of a cell (of its whole merged range) in view coordinates. */
        public Rect getCellRect(int col, int row) {
            CellRange m = rangeAt(col, row);
            return m == null ? screenRect(col, row, col, row) : screenRect(m.getFirstCol(), m.getFirstRow(), m.getLastCol(), m.getLastRow());
        }

        /** Selects the cell at a point in view coordinates, as a plain tap. */
        public void clickCellAt(int x, int y) {
            T cell = cellAt(x, y);
            if (cell != null && clickListener != null) clickListener.onClickCell(remember(cell), false);
        }
    }

    public class MatrixHelper {
        /** The table's rectangle relative to the visible area: left/top are minus the scroll. */
        public RectF getTableRect() { return new RectF(SmartTable.this.getTableRect()); }

        public void setTranslateX(int x) { tx = x; }

        public void setTranslateY(int y) { ty = y; }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        if (!scaleGestures.isInProgress()) gestures.onTouchEvent(event);
        return true;
    }

    private T remember(T cell) {
        lastCell = cell;
        return cell;
    }

    private int cols() { return tableData == null ? 0 : tableData.getData().length; }

    private int rows() { return cols() == 0 ? 0 : tableData.getData()[0].length; }

    private void measureCells() {
        colX = edges(cols(), tableData == null ? null : tableData.getColumnWidths(), 72);
        rowY = edges(rows(), tableData == null ? null : tableData.getRowHeights(), 24);
    }

    private int[] edges(int count, int[] sizes, int defaultDp) {
        int[] edges = new int[count + 1];
        for (int i = 0; i < count; i++) {
            edges[i + 1] = edges[i] + (sizes != null && i < sizes.length && sizes[i] > 0 ? sizes[i] : (int) (defaultDp * density));
        }
        return edges;
    }

    private float tableWidth() { return headW + colX[colX.length - 1]; }

    private float tableHeight() { return headH + rowY[rowY.length - 1]; }

    private void scrollTable(float x, float y) {
        tx = Math.max(0, Math.min(x, tableWidth() * zoom - getWidth()));
        ty = Math.max(0, Math.min(y, tableHeight() * zoom - getHeight()));
        invalidate();
    }

    private CellRange rangeAt(int col, int row) {
        if (tableData != null && tableData.getCellRangeAddresses() != null) {
            for (CellRange m : tableData.getCellRangeAddresses()) {
                if (m.contains(row, col)) return m;
            }
        }
        return null;
    }

    /** Columns c0..c1 and rows r0..r1 on the screen. */
    private Rect screenRect(int c0, int r0, int c1, int r1) {
        c1 = Math.min(c1, cols() - 1);
        r1 = Math.min(r1, rows() - 1);
        return new Rect(Math.round((headW + colX[c0]) * zoom - tx), Math.round((headH + rowY[r0]) * zoom - ty),
                Math.round((headW + colX[c1 + 1]) * zoom - tx), Math.round((headH + rowY[r1 + 1]) * zoom - ty));
    }

    private static int find(int[] edges, float v) {
        for (int i = 0; i < edges.length - 1; i++) {
            if (v >= edges[i] && v < edges[i + 1]) return i;
        }
        return -1;
    }

    /** The cell at a view point (the top-left cell of a merged range), or null. */
    private T cellAt(float x, float y) {
        int col = find(colX, (x + tx) / zoom - headW), row = find(rowY, (y + ty) / zoom - headH);
        if (col < 0 || row < 0) return null;
        CellRange m = rangeAt(col, row);
        return m == null ? tableData.getData()[col][row] : tableData.getData()[m.getFirstCol()][m.getFirstRow()];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tableData == null) return;
        Rect shown = getShowRect();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        Rect all = screenRect(0, 0, cols() - 1, rows() - 1);
        if (Rect.intersects(all, shown)) canvas.drawRect(all, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.LTGRAY);
        for (int c = 0; c < cols(); c++) {
            for (int r = 0; r < rows(); r++) {
                Rect rect = screenRect(c, r, c, r);
                if (Rect.intersects(rect, shown)) canvas.drawRect(rect, paint);
            }
        }
        for (int c = 0; c < cols(); c++) {
            for (int r = 0; r < rows(); r++) {
                CellRange m = rangeAt(c, r);
                Rect rect = provider.getCellRect(c, r);
                if ((m == null || (m.getFirstCol() == c && m.getFirstRow() == r)) && Rect.intersects(rect, shown)) {
                    tableData.getDrawFormat().draw(canvas, rect, tableData.getData()[c][r], zoom);
                }
            }
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density * zoom);
        for (int c = 0; c < cols(); c++) {
            Rect rect = screenRect(c, 0, c, 0);
            String title = tableData.getTitleNames() != null && c < tableData.getTitleNames().length ? tableData.getTitleNames()[c] : "";
            drawHead(canvas, new Rect(rect.left, (int) -ty, rect.right, rect.top), title);
        }
        for (int r = 0; r < rows(); r++) {
            Rect rect = screenRect(0, r, 0, r);
            drawHead(canvas, new Rect((int) -tx, rect.top, rect.left, rect.bottom), String.valueOf(r + 1));
        }
        drawFinished();
    }

    private void drawHead(Canvas canvas, Rect rect, String text) {
        if (!Rect.intersects(rect, getShowRect())) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFF0F0F0);
        canvas.drawRect(rect, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(text, rect.exactCenterX(), rect.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    private void drawFinished() {
        OnDrawFinishListener l = drawFinishListener;
        drawFinishListener = null;
        if (l != null) l.onDrawFinish();
    }
}
