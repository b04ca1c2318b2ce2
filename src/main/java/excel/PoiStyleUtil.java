/*
 * Reads POI cell styles as ColorConfig, Paint.Align and VerticalAlignType values for xls and xlsx
 * workbooks alike. Each colour getter branches on the workbook type: an HSSFWorkbook gives palette
 * indexes resolved through hssfColor, and any other workbook is cast to the XSSF classes and read
 * through xssfColor. Both paths return the no-argument ColorConfig for automatic, default or
 * unresolvable colours. The cell getters fetch the cell's style and delegate to the style getters,
 * which look up the style's font where one is needed.
 */
package excel;

import android.graphics.Paint;

import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

import java.util.List;

import model.CellConfig;
import model.ColorConfig;
import style.VerticalAlignType;

/**
 * Reads styles out of POI workbooks (xls and xlsx) in the terms of CellConfig, so that what
 * CellStyleApplier writes reads back as equal.
 */
public class PoiStyleUtil {

    /**
     * The palette index of an RGB colour: an exact match, else a newly added palette entry, else
     * the nearest colour when the palette is full.
     */
    public static short findColorIndex(HSSFWorkbook workbook, byte r, byte g, byte b) {
        HSSFPalette palette = workbook.getCustomPalette();
        // findColor matches only an exact RGB triplet.
        HSSFColor color = palette.findColor(r, g, b);
        if (color == null) {
            try {
                // A full palette makes addColor throw, and the nearest existing colour is used
                // instead.
                color = palette.addColor(r, g, b);
            } catch (RuntimeException full) {
                color = palette.findSimilarColor(r, g, b);
            }
        }
        return color.getIndex();
    }

    // Index 64 is "automatic"; Font.COLOR_NORMAL is what a new xls font reports; 8 (black) is a
    // new xls style's border colour.
    static ColorConfig hssfColor(Workbook workbook, int index, boolean blackIsAuto) {
        // The blackIsAuto flag makes border black read the same as no colour, while a font or fill
        // in black keeps its real RGB value.
        if (index == IndexedColors.AUTOMATIC.getIndex() || index == Font.COLOR_NORMAL || (blackIsAuto && index == IndexedColors.BLACK.getIndex())) {
            return new ColorConfig();
        }
        // An index with no palette entry also reads as no colour.
        HSSFColor color = ((HSSFWorkbook) workbook).getCustomPalette().getColor(index);
        if (color == null) {
            return new ColorConfig();
        }
        short[] rgb = color.getTriplet();
        // The triplet is packed as 0xRRGGBB: {255, 128, 0} gives 0xFF8000.
        return new ColorConfig((rgb[0] << 16) | (rgb[1] << 8) | rgb[2]);
    }

    static ColorConfig xssfColor(XSSFColor color) {
        // Covers an absent colour and the two ways xlsx marks "automatic": the auto flag or the
        // indexed value 64.
        if (color == null || color.isAuto() || (color.isIndexed() && color.getIndexed() == IndexedColors.AUTOMATIC.getIndex())) {
            return new ColorConfig();
        }
        byte[] rgb = color.getRGB();
        if (rgb == null) {
            return new ColorConfig();
        }
        // Masking with 0xFF undoes Java's signed bytes: the byte -1 becomes 255, so {-1, -128, 0}
        // packs to 0xFF8000.
        return new ColorConfig(((rgb[0] & 0xFF) << 16) | ((rgb[1] & 0xFF) << 8) | (rgb[2] & 0xFF));
    }

    public static ColorConfig getFontColor(Workbook workbook, Font font) {
        if (workbook instanceof HSSFWorkbook) {
            // Font colours pass false, so a black font comes back as black.
            return hssfColor(workbook, font.getColor(), false);
        }
        // Any workbook that is not xls is taken to be xlsx here, and its font is cast to XSSFFont.
        return xssfColor(((XSSFFont) font).getXSSFColor());
    }

    public static int getFontSize(Font font) {
        return font.getFontHeightInPoints();
    }

    public static ColorConfig getStyleTextColor(Workbook workbook, CellStyle style) {
        // The style holds only a font index; the font itself is fetched from the workbook.
        return getFontColor(workbook, workbook.getFontAt(style.getFontIndexAsInt()));
    }

    public static int getStyleFontSize(Workbook workbook, CellStyle style) {
        return getFontSize(workbook.getFontAt(style.getFontIndexAsInt()));
    }

    public static ColorConfig getStyleBackgroundColor(Workbook workbook, CellStyle style) {
        // With no fill pattern the foreground colour is not shown, so it is ignored whatever it
        // holds.
        if (style.getFillPattern() == FillPatternType.NO_FILL) {
            return new ColorConfig();
        }
        if (workbook instanceof HSSFWorkbook) {
            return hssfColor(workbook, style.getFillForegroundColor(), false);
        }
        return xssfColor(((XSSFCellStyle) style).getFillForegroundXSSFColor());
    }

    /**
     * LEFT, CENTER and RIGHT; any other alignment (GENERAL included) is null.
     */
    public static Paint.Align getStyleAlign(CellStyle style) {
        HorizontalAlignment alignment = style.getAlignment();
        if (alignment == HorizontalAlignment.LEFT) {
            return Paint.Align.LEFT;
        }
        // CENTER_SELECTION is read as plain centring.
        if (alignment == HorizontalAlignment.CENTER || alignment == HorizontalAlignment.CENTER_SELECTION) {
            return Paint.Align.CENTER;
        }
        if (alignment == HorizontalAlignment.RIGHT) {
            return Paint.Align.RIGHT;
        }
        return null;
    }

    public static VerticalAlignType getStyleVerticalAlign(CellStyle style) {
        VerticalAlignment alignment = style.getVerticalAlignment();
        if (alignment == VerticalAlignment.TOP) {
            return VerticalAlignType.TOP;
        }
        // Every value other than TOP and BOTTOM, including CENTER, JUSTIFY and DISTRIBUTED, maps
        // to CENTER.
        return alignment == VerticalAlignment.BOTTOM ? VerticalAlignType.BOTTOM : VerticalAlignType.CENTER;
    }

    public static ColorConfig getTopBorderColor(Workbook workbook, CellStyle style) {
        if (workbook instanceof HSSFWorkbook) {
            // Border getters pass true, because a new xls style reports black (8) for its borders.
            return hssfColor(workbook, style.getTopBorderColor(), true);
        }
        return xssfColor(((XSSFCellStyle) style).getTopBorderXSSFColor());
    }

    public static ColorConfig getBottomBorderColor(Workbook workbook, CellStyle style) {
        if (workbook instanceof HSSFWorkbook) {
            return hssfColor(workbook, style.getBottomBorderColor(), true);
        }
        return xssfColor(((XSSFCellStyle) style).getBottomBorderXSSFColor());
    }

    public static ColorConfig getLeftBorderColor(Workbook workbook, CellStyle style) {
        if (workbook instanceof HSSFWorkbook) {
            return hssfColor(workbook, style.getLeftBorderColor(), true);
        }
        return xssfColor(((XSSFCellStyle) style).getLeftBorderXSSFColor());
    }

    public static ColorConfig getRightBorderColor(Workbook workbook, CellStyle style) {
        if (workbook instanceof HSSFWorkbook) {
            return hssfColor(workbook, style.getRightBorderColor(), true);
        }
        return xssfColor(((XSSFCellStyle) style).getRightBorderXSSFColor());
    }

    public static ColorConfig getCellTextColor(Workbook workbook, Cell cell) {
        return getStyleTextColor(workbook, cell.getCellStyle());
    }

    public static int getCellFontSize(Workbook workbook, Cell cell) {
        return getStyleFontSize(workbook, cell.getCellStyle());
    }

    public static Paint.Align getCellAlign(Cell cell) {
        return getStyleAlign(cell.getCellStyle());
    }

    public static VerticalAlignType getCellVerticalAlign(Cell cell) {
        return getStyleVerticalAlign(cell.getCellStyle());
    }

    public static ColorConfig getCellBackgroundColor(Workbook workbook, Cell cell) {
        return getStyleBackgroundColor(workbook, cell.getCellStyle());
    }

    /**
     * In POI units: 1/256 of a character.
     */
    public static int getColumnWidth(Sheet sheet, int col) {
        return sheet.getColumnWidth(col);
    }

    public static void setColumnWidth(Sheet sheet, int col, int width) {
        sheet.setColumnWidth(col, width);
    }

    /**
     * In whole points; a missing row has the sheet's default height.
     */
    public static int getRowHeight(Sheet sheet, int row) {
        Row r = sheet.getRow(row);
        // The cast truncates: a row of 15.75 points reads as 15.
        return (int) (r == null ? sheet.getDefaultRowHeightInPoints() : r.getHeightInPoints());
    }

    /**
     * Gives the cells the width and height their column and row now have.
     */
    public static void autoResize(Sheet sheet, List<CellConfig> cells) {
        for (CellConfig cell : cells) {
            // Width stays in POI units; a column of 20 characters reads as 5120.
            cell.setWidth(getColumnWidth(sheet, cell.getColumn()));
            cell.setHeight(getRowHeight(sheet, cell.getRow()));
        }
    }
}
