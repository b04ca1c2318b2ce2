/*
 * Holds the style code and colour of each of a cell's four sides. CellConfig.merge gives each
 * target cell its own BorderConfig through copy(), but the colour objects inside are shared
 * between the copies.
 */
package model;

/**
 * The four borders of a cell: each a POI BorderStyle code (0 = none) and a colour.
 */
public class BorderConfig {

    /**
     * All four style codes start at 0, which the class comment reads as no border.
     */
    private int topStyle, bottomStyle, leftStyle, rightStyle;
    /**
     * Each side starts with its own new ColorConfig, so a fresh border shares no colour object
     * with another.
     */
    private ColorConfig topColor = new ColorConfig(), bottomColor = new ColorConfig(), leftColor = new ColorConfig(), rightColor = new ColorConfig();

    /**
     * Builds a new BorderConfig with the same four style codes. The four ColorConfig objects are
     * passed by reference, so the copy and this one share them until a setter replaces one on
     * either side.
     */
    public BorderConfig copy() {
        BorderConfig b = new BorderConfig();
        b.setTop(topStyle, topColor);
        b.setBottom(bottomStyle, bottomColor);
        b.setLeft(leftStyle, leftColor);
        b.setRight(rightStyle, rightColor);
        return b;
    }

    public void setTop(int style, ColorConfig color) {
        topStyle = style;
        topColor = color;
    }

    public void setBottom(int style, ColorConfig color) {
        bottomStyle = style;
        bottomColor = color;
    }

    public void setLeft(int style, ColorConfig color) {
        leftStyle = style;
        leftColor = color;
    }

    public void setRight(int style, ColorConfig color) {
        rightStyle = style;
        rightColor = color;
    }

    public int getTopStyle() {
        return topStyle;
    }

    public int getBottomStyle() {
        return bottomStyle;
    }

    public int getLeftStyle() {
        return leftStyle;
    }

    public int getRightStyle() {
        return rightStyle;
    }

    public ColorConfig getTopColor() {
        return topColor;
    }

    public ColorConfig getBottomColor() {
        return bottomColor;
    }

    public ColorConfig getLeftColor() {
        return leftColor;
    }

    public ColorConfig getRightColor() {
        return rightColor;
    }
}
