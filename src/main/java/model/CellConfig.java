/*
 * Holds one sheet cell's fixed position, its text and its style. merge copies the style, and
 * optionally the text, from one cell onto another. cloneList builds separate copies of a list of
 * cells, sizes included. getCellList lazily gives the cells of the cell's merged range.
 */
package model;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import style.VerticalAlignType;

/**
 * One cell of the shown sheet: its text and its style as the editor shows and writes them.
 * Width is in POI column units (1/256 of a character), height in points. A null align means
 * POI's GENERAL.
 */
public class CellConfig {

    /**
     * Position is fixed at construction; getCol and getColumn both return col.
     */
    private final int row, col;
    /**
     * Text starts empty and setText turns null into empty, so text stays non-null through the
     * shown methods, which getContent relies on.
     */
    private String text = "";
    private ColorConfig textColor = new ColorConfig(), backgroundColor = new ColorConfig();
    /**
     * A new cell has size 11 text, bottom vertical alignment, no borders, and no bold, italic or
     * underline.
     */
    private int fontSize = 11;
    private boolean bold, italic, underline;
    private Paint.Align align;
    private VerticalAlignType verticalAlign = VerticalAlignType.BOTTOM;
    private BorderConfig border = new BorderConfig();
    /**
     * These are zero until set; merge never copies width or height, only cloneList does.
     */
    private int dataFormat, width, height;
    /**
     * Stays null until getCellList or setCellList fills it.
     */
    private List<CellConfig> cellList;

    public CellConfig(int row, int col) {
        this.row = row;
        this.col = col;
    }

    /**
     * Copies this cell's style onto other, and its text too when withText is set. Width and
     * height stay: they belong to other's own column and row.
     */
    public void merge(CellConfig other, boolean withText) {
        // With withText false, other keeps its own text; for example, only the look of A1 is put
        // onto B2.
        if (withText) {
            other.text = text;
        }
        // Colours are assigned by reference, so both cells then share the same ColorConfig
        // objects, while the border gets its own copy below.
        other.textColor = textColor;
        other.backgroundColor = backgroundColor;
        other.fontSize = fontSize;
        other.bold = bold;
        other.italic = italic;
        other.underline = underline;
        other.align = align;
        other.verticalAlign = verticalAlign;
        other.border = border.copy();
        other.dataFormat = dataFormat;
    }

    public static List<CellConfig> cloneList(List<CellConfig> configs) {
        List<CellConfig> list = new ArrayList<>();
        for (CellConfig c : configs) {
            // Each copy keeps the row and column and takes text and style through merge. Width and
            // height are set separately because merge leaves them. The copy's cellList stays null,
            // so its getCellList lists only the copy.
            CellConfig copy = new CellConfig(c.row, c.col);
            c.merge(copy, true);
            copy.width = c.width;
            copy.height = c.height;
            list.add(copy);
        }
        return list;
    }

    /**
     * The cells of this cell's merged range (itself first), or only itself.
     */
    public List<CellConfig> getCellList() {
        // The first call creates a one-element list holding this cell and keeps it, so later calls
        // return the same list and additions to it persist.
        if (cellList == null) {
            cellList = new ArrayList<>();
            cellList.add(this);
        }
        return cellList;
    }

    public void setCellList(List<CellConfig> cellList) {
        this.cellList = cellList;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    public int getColumn() {
        return col;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null becomes empty here, keeping text non-null.
        this.text = text == null ? "" : text;
    }

    public String getDisplayText() {
        return text;
    }

    /**
     * The text when there is any, else null.
     */
    public String getContent() {
        // An empty string gives null, so a new cell returns null, while a single space is returned
        // as it is.
        return text.isEmpty() ? null : text;
    }

    public ColorConfig getTextColor() {
        return textColor;
    }

    public void setTextColor(ColorConfig textColor) {
        this.textColor = textColor;
    }

    public ColorConfig getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(ColorConfig backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public Paint.Align getAlign() {
        return align;
    }

    public void setAlign(Paint.Align align) {
        this.align = align;
    }

    public VerticalAlignType getVerticalAlign() {
        return verticalAlign;
    }

    public void setVerticalAlign(VerticalAlignType verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    public BorderConfig getBorder() {
        return border;
    }

    public void setBorder(BorderConfig border) {
        this.border = border;
    }

    public int getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(int dataFormat) {
        this.dataFormat = dataFormat;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
