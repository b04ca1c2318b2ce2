/*
 * Turns CellConfig values into Apache POI cell styles and fonts for the workbook held by the
 * shared SmartExcelManager, and applies them to cells of the selected sheet. applyStyles drives
 * the work in an async task: it widens the request to whole merged regions, snapshots the old
 * state for the action log, compares each cell's current look with its config, and on a difference
 * assigns a style from findOrCreateCellStyle. That method and findOrCreateFont return the first
 * existing workbook style or font whose compared attributes all match, and only otherwise build a
 * new one through createCellStyle and createFont. Colours are resolved per format: HSSF workbooks
 * get a palette index, XSSF workbooks get an RGB XSSFColor. Column width and row height skip
 * styles and are written straight to the POI sheet and the sheet model.
 */
package com.valsanor.xlsxedu.manager.main.ui;

import android.graphics.Paint;

import com.valsanor.xlsxedu.manager.base.BaseApiManager;

import tools.Logger;
import util.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import max.main.AppContext;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressBase;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

import callback.ResultCallback;
import model.CellConfig;
import model.BorderConfig;
import model.ColorConfig;
import model.StyleChangeLog;
import model.StyleChangeLog.StyleChangeType;
import style.VerticalAlignType;
import excel.PoiStyleUtil;

/**
 * 负责完成所有元素样式的设置
 */
public class CellStyleApplier extends BaseApiManager {

    /**
     * Resolved once when the applier is constructed; every method still calls getWorkBook on it
     * each time, so it always works on whichever workbook the manager holds at call time.
     */
    SmartExcelManager excelManager = SmartExcelManager.getShareManager();

    private CellStyleApplier(AppContext appContext) {
        super(appContext);
    }

    /**
     * Each call constructs a new applier; none is cached here.
     */
    public static CellStyleApplier getInstance(AppContext appContext) {
        return new CellStyleApplier(appContext);
    }

    /**
     * 使用cellConfig来创建cellStyle
     */
    public CellStyle createCellStyle(CellConfig cellConfig) {
        // Always adds a new style to the workbook; only the font may be reused. Callers wanting to
        // avoid duplicate styles go through findOrCreateCellStyle, which calls this only when no
        // existing style matches.
        Workbook workbook = excelManager.getWorkBook();
        CellStyle cellStyle = workbook.createCellStyle();

        //设置字体
        Font font = findOrCreateFont(cellConfig);
        //设置字体色
        int[] textRgbInt = appContext.util().colors().toRgb(cellConfig.getTextColor().getColor());
        // The font's colour, size, bold, italic and underline are written here on whatever font
        // findOrCreateFont returned, whether it was found in the workbook or just created. HSSF
        // fonts take a palette index, or AUTOMATIC when the config colour is marked auto.
        if (excelManager.getWorkBook() instanceof HSSFWorkbook) {
            font.setColor(cellConfig.getTextColor().isAuto() ? IndexedColors.AUTOMATIC.getIndex() : PoiStyleUtil.findColorIndex((HSSFWorkbook) excelManager.getWorkBook(), (byte) textRgbInt[0], (byte) textRgbInt[1], (byte) textRgbInt[2]));
        } else {
            // Outside HSSF the workbook is assumed to be XSSF; the cast would throw
            // ClassCastException for any other Workbook implementation.
            XSSFFont xssfFont = (XSSFFont) font;
            if (cellConfig.getTextColor().isAuto()) {
                //xlsx中设置空即可
                xssfFont.setColor((XSSFColor) null);
            } else {
                // Each channel is narrowed from int to byte without loss of bits, e.g. 200 becomes
                // (byte) -56, which is still 0xC8 in the RGB array.
                XSSFColor xssfColor = new XSSFColor();
                xssfColor.setRGB(new byte[]{(byte) textRgbInt[0], (byte) textRgbInt[1], (byte) textRgbInt[2]});
                xssfFont.setColor(xssfColor);
            }
        }
        // The size is cast to short, so a config size is expected to fit that range.
        font.setFontHeightInPoints((short) cellConfig.getFontSize());
        font.setBold(cellConfig.isBold());
        font.setItalic(cellConfig.isItalic());
        // Only single underline is produced; the lookups below likewise treat any other underline
        // code as "not underlined".
        font.setUnderline(cellConfig.isUnderline() ? Font.U_SINGLE : Font.U_NONE);

        //设置背景色
        int[] bgRgbInt = appContext.util().colors().toRgb(cellConfig.getBackgroundColor().getColor());
        // The fill pattern is picked in both branches and applied once after them: a set colour
        // gets SOLID_FOREGROUND, an auto colour gets NO_FILL so no background is drawn.
        FillPatternType fillPatternType;
        if (workbook instanceof HSSFWorkbook) {
            HSSFWorkbook hssfworkbook = (HSSFWorkbook) workbook;
            if (!cellConfig.getBackgroundColor().isAuto()) {
                cellStyle.setFillForegroundColor(PoiStyleUtil.findColorIndex(hssfworkbook, (byte) bgRgbInt[0], (byte) bgRgbInt[1], (byte) bgRgbInt[2]));
                fillPatternType = FillPatternType.SOLID_FOREGROUND;
            } else {
                cellStyle.setFillForegroundColor(IndexedColors.AUTOMATIC.getIndex());
                fillPatternType = FillPatternType.NO_FILL;
            }
        } else {
            XSSFCellStyle xssfCellStyle = (XSSFCellStyle) cellStyle;
            if (!cellConfig.getBackgroundColor().isAuto()) {
                XSSFColor xssfColor = new XSSFColor();
                xssfColor.setRGB(new byte[]{(byte) bgRgbInt[0], (byte) bgRgbInt[1], (byte) bgRgbInt[2]});
                xssfCellStyle.setFillForegroundColor(xssfColor);
                fillPatternType = FillPatternType.SOLID_FOREGROUND;
            } else {
                // For XSSF an auto background is expressed by clearing the foreground colour
                // rather than by an indexed AUTOMATIC value.
                xssfCellStyle.setFillForegroundColor((XSSFColor) null);
                fillPatternType = FillPatternType.NO_FILL;
            }
        }
        cellStyle.setFillPattern(fillPatternType);

        //设置对齐方式
        Paint.Align align = cellConfig.getAlign();
        // LEFT, CENTER and RIGHT map to the POI alignment of the same name; anything else, such as
        // a null align, falls back to GENERAL.
        cellStyle.setAlignment(align == Paint.Align.LEFT ? HorizontalAlignment.LEFT : (align == Paint.Align.CENTER ? HorizontalAlignment.CENTER : (align == Paint.Align.RIGHT ? HorizontalAlignment.RIGHT : HorizontalAlignment.GENERAL)));

        VerticalAlignType verticalAlignType = cellConfig.getVerticalAlign();
        // TOP maps to TOP and BOTTOM to BOTTOM; every other value, including null, ends up as
        // CENTER because the middle test is true for anything that is not BOTTOM.
        cellStyle.setVerticalAlignment(verticalAlignType == VerticalAlignType.TOP ? VerticalAlignment.TOP : ((verticalAlignType == VerticalAlignType.CENTER || verticalAlignType != VerticalAlignType.BOTTOM) ? VerticalAlignment.CENTER : VerticalAlignment.BOTTOM));

        //字体
        cellStyle.setFont(font);

        //设置边框
        BorderConfig borderConfig = cellConfig.getBorder();

        //边框位置：557上 558下 559左 560右
        //上
        cellStyle.setBorderTop(BorderStyle.valueOf((short) borderConfig.getTopStyle()));
        // Each border style code is converted with BorderStyle.valueOf before its colour is set;
        // applyBorderColor leaves the colour at the new style's default when the config colour is
        // auto.
        applyBorderColor(workbook, cellConfig, cellStyle, 557, borderConfig.getTopColor());

        //下
        cellStyle.setBorderBottom(BorderStyle.valueOf((short) borderConfig.getBottomStyle()));
        applyBorderColor(workbook, cellConfig, cellStyle, 558, borderConfig.getBottomColor());

        //左
        cellStyle.setBorderLeft(BorderStyle.valueOf((short) borderConfig.getLeftStyle()));
        applyBorderColor(workbook, cellConfig, cellStyle, 559, borderConfig.getLeftColor());

        //右
        cellStyle.setBorderRight(BorderStyle.valueOf((short) borderConfig.getRightStyle()));
        applyBorderColor(workbook, cellConfig, cellStyle, 560, borderConfig.getRightColor());

        //设置数据格式
        cellStyle.setDataFormat((short) cellConfig.getDataFormat());

        // The data format index is passed as a short straight from the config; it is not looked up
        // or validated against the workbook's format table.
        return cellStyle;
    }

    /**
     * 创建字体
     */
    public Font createFont(CellConfig cellConfig) {
        // Unlike findOrCreateFont this always appends a new font to the workbook, with the same
        // colour, size and emphasis rules used in createCellStyle.
        Workbook workbook = excelManager.getWorkBook();
        Font font = workbook.createFont();
        //设置字体色
        int[] textRgbInt = appContext.util().colors().toRgb(cellConfig.getTextColor().getColor());
        // Auto text colour maps to AUTOMATIC for HSSF and to a cleared colour for XSSF, matching
        // how createCellStyle treats it.
        if (excelManager.getWorkBook() instanceof HSSFWorkbook) {
            font.setColor(cellConfig.getTextColor().isAuto() ? IndexedColors.AUTOMATIC.getIndex() : PoiStyleUtil.findColorIndex((HSSFWorkbook) excelManager.getWorkBook(), (byte) textRgbInt[0], (byte) textRgbInt[1], (byte) textRgbInt[2]));
        } else {
            XSSFFont xssfFont = (XSSFFont) font;
            if (cellConfig.getTextColor().isAuto()) {
                xssfFont.setColor((XSSFColor) null);
            } else {
                XSSFColor xssfColor = new XSSFColor();
                xssfColor.setRGB(new byte[]{(byte) textRgbInt[0], (byte) textRgbInt[1], (byte) textRgbInt[2]});
                xssfFont.setColor(xssfColor);
            }
        }
        font.setFontHeightInPoints((short) cellConfig.getFontSize());
        font.setBold(cellConfig.isBold());
        font.setItalic(cellConfig.isItalic());
        font.setUnderline(cellConfig.isUnderline() ? Font.U_SINGLE : Font.U_NONE);
        // The font name is never set, so a new font keeps the workbook's default family.
        return font;
    }


    /**
     * 寻找相同的字体，目前只要是文字颜色、文字大小、粗体、斜体、下划线的设置相同，那么就认为字体是相同的
     * 如果没有找到，那么创建一个新的字体
     */
    public Font findOrCreateFont(CellConfig cellConfig) {
        // Linear search over every font in the workbook; the first one matching all five compared
        // attributes wins, so with duplicates the lowest index is returned.
        Workbook workbook = excelManager.getWorkBook();
        short fontCount = workbook.getNumberOfFonts();
        // The count and index are shorts, matching Workbook.getNumberOfFonts and getFontAt.
        for (short i = 0; i < fontCount; i++) {
            Font fontByIndex = workbook.getFontAt(i);
            boolean isSame = true;
            // Colour equality is decided by ColorConfig.isSame on the colour PoiStyleUtil reads
            // from the font, so auto and RGB forms are compared the way that method defines.
            ColorConfig fontColor = PoiStyleUtil.getFontColor(workbook, fontByIndex);
            boolean colorIsSame = fontColor.isSame(cellConfig.getTextColor());
            if (!colorIsSame) {
                isSame = false;
            }
            // The size is read through PoiStyleUtil rather than from the font's raw height, and
            // compared as an int to the config size.
            int realFontSize = PoiStyleUtil.getFontSize(fontByIndex);

            if (realFontSize != cellConfig.getFontSize()) {
                isSame = false;
            }
            boolean isBold = fontByIndex.getBold();
            if (isBold != cellConfig.isBold()) {
                isSame = false;
            }
            boolean isItalic = fontByIndex.getItalic();
            if (isItalic != cellConfig.isItalic()) {
                isSame = false;
            }
            // Only Font.U_SINGLE counts as underlined, so a font with another underline code
            // matches a config whose underline is off.
            boolean underLine = fontByIndex.getUnderline() == Font.U_SINGLE;
            if (underLine != cellConfig.isUnderline()) {
                isSame = false;
            }
            // All checks run even after one fails; isSame only records whether every attribute
            // agreed.
            if (isSame) {
                return fontByIndex;
            }
        }
        // No match found, so a new font is appended and the next search will find it.
        return createFont(cellConfig);
    }


    /**
     * 寻找和单元格配置相同的cell_style
     * 逐项比较文字、背景、对齐方式、数据格式和边框的设置
     * <p>
     * 如果找到，那么返回找到的这个cell_style
     * <p>
     * 如果没有找到，那么就新添加一个到workbook中，然后返回创建的cell_style
     */
    public CellStyle findOrCreateCellStyle(CellConfig cellConfig) {
        // Linear search over all workbook styles; the first style matching every compared
        // attribute is returned, so repeated calls with the same config keep resolving to one
        // shared style.
        Workbook workbook = excelManager.getWorkBook();
        int cellStyleCount = workbook.getNumCellStyles();
        for (int i = 0; i < cellStyleCount; i++) {
            CellStyle cellStyle = workbook.getCellStyleAt(i);
            // The style's font is fetched once and used for the bold, italic and underline checks;
            // colour and size go through PoiStyleUtil helpers that read them from the style.
            Font font = workbook.getFontAt(cellStyle.getFontIndex());

            // Every attribute is tested regardless of earlier failures; a single false leaves
            // isSame false for this style.
            boolean isSame = true;
            //文字颜色
            if (!PoiStyleUtil.getStyleTextColor(workbook, cellStyle).isSame(cellConfig.getTextColor())) {
                isSame = false;
            }
            //文字大小
            if (PoiStyleUtil.getStyleFontSize(workbook, cellStyle) != cellConfig.getFontSize()) {
                isSame = false;
            }
            //粗体
            if (font.getBold() != cellConfig.isBold()) {
                isSame = false;
            }
            //斜体
            if (font.getItalic() != cellConfig.isItalic()) {
                isSame = false;
            }
            //下划线
            if ((font.getUnderline() == Font.U_SINGLE) != cellConfig.isUnderline()) {
                isSame = false;
            }
            //背景颜色
            if (!PoiStyleUtil.getStyleBackgroundColor(workbook, cellStyle).isSame(cellConfig.getBackgroundColor())) {
                isSame = false;
            }
            //对齐方式
            Paint.Align align = PoiStyleUtil.getStyleAlign(cellStyle);
            if (align != cellConfig.getAlign()) {
                isSame = false;
            }
            //垂直对齐方式
            VerticalAlignType verticalAlignment = PoiStyleUtil.getStyleVerticalAlign(cellStyle);
            if (verticalAlignment != cellConfig.getVerticalAlign()) {
                isSame = false;
            }
            //数据格式
            if (cellStyle.getDataFormat() != cellConfig.getDataFormat()) {
                isSame = false;
            }
            //边框
            BorderConfig borderConfig = cellConfig.getBorder();
            // Border styles are compared by their numeric POI code against the config's int codes,
            // the same codes createCellStyle passes to BorderStyle.valueOf.
            if (cellStyle.getBorderLeftEnum().getCode() != borderConfig.getLeftStyle()) {
                isSame = false;
            }
            if (cellStyle.getBorderRightEnum().getCode() != borderConfig.getRightStyle()) {
                isSame = false;
            }
            if (cellStyle.getBorderTopEnum().getCode() != borderConfig.getTopStyle()) {
                isSame = false;
            }
            if (cellStyle.getBorderBottomEnum().getCode() != borderConfig.getBottomStyle()) {
                isSame = false;
            }
            // Border colours are compared with ColorConfig.isSame, in the same way as text and
            // background colours.
            if (!PoiStyleUtil.getBottomBorderColor(workbook, cellStyle).isSame(borderConfig.getBottomColor())) {
                isSame = false;
            }
            if (!PoiStyleUtil.getRightBorderColor(workbook, cellStyle).isSame(borderConfig.getRightColor())) {
                isSame = false;
            }
            if (!PoiStyleUtil.getTopBorderColor(workbook, cellStyle).isSame(borderConfig.getTopColor())) {
                isSame = false;
            }
            if (!PoiStyleUtil.getLeftBorderColor(workbook, cellStyle).isSame(borderConfig.getLeftColor())) {
                isSame = false;
            }
            if (isSame) {
                return cellStyle;
            }
        }
        // Nothing matched, so a fresh style is built from the config and added to the workbook.
        return createCellStyle(cellConfig);
    }


    /**
     * 应用cell_style到单元格中
     *
     * @param configs         需要修改的单元格配置
     * @param resultCallback  完成后的回调
     */
    public void applyStyles(final List<CellConfig> configs, final ResultCallback resultCallback) {
        // Convenience form that always records the change in the action log and refreshes the
        // table when something changed.
        applyStyles(configs, true, resultCallback);
    }

    /**
     * Setting isNeedAddLog to false skips both the action log entry and the table refresh in
     * onFinish; the workbook is still modified and the callback still fires.
     */
    public void applyStyles(final List<CellConfig> configs, final boolean isNeedAddLog, final ResultCallback resultCallback) {
        //用于判断资料是否有变化
        final AtomicBoolean isNeedReload = new AtomicBoolean(false);

        //将组装步骤放入Task
        appContext.util().async().execute(new AsyncTask.AsyncTaskWork() {
            // Runs the whole style pass through appContext's async executor. The reload flag is an
            // AtomicBoolean because it is written here and read in onFinish, and a captured local
            // in an anonymous class cannot be reassigned.
            @Override
            public Object run() {
                // The old snapshot is read from the workbook once merged-region cells are
                // appended, so the old data, like the new data at the end, covers the added ones.
                final StyleChangeLog styleChangeLog = new StyleChangeLog(appContext, excelManager.getSelectSheetPoisition(), configs);
                // The workbook is fetched once for this pass and reused for the font and style
                // lookups below.
                Workbook workbook = excelManager.getWorkBook();
                // Cells pulled in from merged regions are gathered separately and appended after
                // the loop, because adding to configs while iterating it would throw
                // ConcurrentModificationException.
                List<CellConfig> margeCells = new ArrayList<>();
                for (CellConfig cellConfig : configs) {
                    //如果单元格有合并的情况，那么将合并区域的单元格全部加入到处理中
                    CellRangeAddressBase cellRangeAddressBase = excelManager.getCellManager().getMergedRegion(cellConfig);
                    // A null region means the cell is not merged and is handled on its own.
                    if (cellRangeAddressBase != null) {
                        //说明是合并单元格
                        for (int ri = cellRangeAddressBase.getFirstRow(); ri <= cellRangeAddressBase.getLastRow(); ri++) {
                            for (int ci = cellRangeAddressBase.getFirstColumn(); ci <= cellRangeAddressBase.getLastColumn(); ci++) {
                                CellConfig mergedCell = excelManager.getCellManager().getCellConfig(ri, ci);
                                // Cells already in the request are skipped, and null configs for
                                // empty positions are ignored.
                                if (mergedCell != null && !excelManager.getCellManager().containsCell(configs, mergedCell)) {
                                    margeCells.add(mergedCell);
                                    // Each collected merged cell is passed to the requesting
                                    // config's merge with false.
                                    cellConfig.merge(mergedCell, false);
                                }
                            }
                        }
                    }
                }
                if (margeCells.size() > 0) {
                    // configs is the caller's own list, so it must be modifiable whenever a merged
                    // region adds cells; an unmodifiable list would throw here.
                    configs.addAll(margeCells);
                }
                //记录应用之前的数据
                styleChangeLog.setOldData(excelManager.getCellManager().snapshot(configs));
                // Each config is compared attribute by attribute against the cell's current state;
                // a style difference sets hasChange, marks the workbook as needing save and flags
                // a reload.
                for (CellConfig cellConfig : configs) {
                    //找到对应位置的单元格
                    Cell cell = excelManager.getCell(cellConfig);
                    //有可能需要合并的单元格位置还不存在，那么需要创建出来这个位置的单元格
                    if (cell == null) {
                        //那么创建出这个单元格即可
                        cell = excelManager.createCell(cellConfig);
                    }
                    // This is the cell's current style, read before any change so every comparison
                    // below is against the old state.
                    CellStyle cellStyle = cell.getCellStyle();
                    // Tracks style differences only; width and height changes are applied directly
                    // below and do not set it.
                    boolean hasChange = false;
                    //文字颜色
                    if (!PoiStyleUtil.getCellTextColor(excelManager.getWorkBook(), cell).isSame(cellConfig.getTextColor())) {
                        styleChangeLog.addChangeType(StyleChangeType.TextColor);
                        excelManager.setNeedSave(true);
                        hasChange = true;
                        isNeedReload.set(true);
                    }
                    //字体大小
                    int realFontSize = PoiStyleUtil.getCellFontSize(workbook, cell);
                    // Font size is read through PoiStyleUtil, so the comparison uses the same
                    // measure findOrCreateFont and findOrCreateCellStyle use.
                    if (realFontSize != cellConfig.getFontSize()) {
                        styleChangeLog.addChangeType(StyleChangeType.FontSize);
                        excelManager.setNeedSave(true);
                        hasChange = true;
                        isNeedReload.set(true);
                    }

                    //对齐方式
                    if (PoiStyleUtil.getCellAlign(cell) != cellConfig.getAlign()) {
                        styleChangeLog.addChangeType(StyleChangeType.Align);
                        excelManager.setNeedSave(true);
                        hasChange = true;
                        isNeedReload.set(true);
                    }

                    //垂直对齐
                    VerticalAlignType verticalAlignment = PoiStyleUtil.getCellVerticalAlign(cell);
                    if (verticalAlignment != cellConfig.getVerticalAlign()) {
                        styleChangeLog.addChangeType(StyleChangeType.VerticleAlign);
                        excelManager.setNeedSave(true);
                        hasChange = true;
                        isNeedReload.set(true);
                    }


                    //粗体
                    if (workbook.getFontAt(cellStyle.getFontIndex()).getBold() != cellConfig.isBold()) {
                        // Bold, italic and underline are read from the font referenced by the
                        // cell's current style.
                        styleChangeLog.addChangeType(StyleChangeType.FontBold);
                        excelManager.setNeedSave(true);
                        hasChange = true;
                        isNeedReload.set(true);
                    }
                    //斜体
                    if (workbook.getFontAt(cellStyle.getFontIndex()).getItalic() != cellConfig.isItalic()) {
                        styleChangeLog.addChangeType(StyleChangeType.TextItalic);
                        excelManager.setNeedSave(true);
                        hasChange = true;
                        isNeedReload.set(true);
                    }
                    //下划线
                    if (((workbook.getFontAt(cellStyle.getFontIndex()).getUnderline()) == 1) != cellConfig.isUnderline()) {
                        // 1 is Font.U_SINGLE, so this is the same underline test the find methods
                        // use.
                        styleChangeLog.addChangeType(StyleChangeType.TextUnderline);
                        excelManager.setNeedSave(true);
                        hasChange = true;
                        isNeedReload.set(true);
                    }
                    //背景颜色
                    if (!PoiStyleUtil.getCellBackgroundColor(workbook, cell).isSame(cellConfig.getBackgroundColor())) {
                        styleChangeLog.addChangeType(StyleChangeType.BackgroundColor);
                        excelManager.setNeedSave(true);
                        hasChange = true;
                        isNeedReload.set(true);
                    }

                    //调整cell的宽度
                    if (PoiStyleUtil.getColumnWidth(excelManager.getSelectSheet(), cell.getColumnIndex()) != cellConfig.getWidth()) {
                        // A width change is written to both the sheet model and the POI sheet
                        // right away, since column width is not part of a cell style.
                        styleChangeLog.addChangeType(StyleChangeType.CellWidth);
                        excelManager.setNeedSave(true);

                        // The model column comes from the config while the comparison used the POI
                        // cell's column index; both are expected to agree.
                        excelManager.getSelectSheetModel().setColumnWidth(cellConfig.getColumn(), cellConfig.getWidth());

                        PoiStyleUtil.setColumnWidth(workbook.getSheetAt(excelManager.getSelectSheetPoisition()), cellConfig.getColumn(), cellConfig.getWidth());

                        //重新调整该列中有内容的单元格
                        int columnIndex = cellConfig.getColumn();
                        // Every cell with content in this column is collected so
                        // PoiStyleUtil.autoResize can re-fit it to the new width.
                        List<CellConfig> autoResizeStyles = new ArrayList<>();
                        try {
                            // The model grid is indexed [column][row]. Any exception, such as a
                            // column beyond the grid, is swallowed and leaves the list empty or
                            // partial, and autoResize still runs.
                            CellConfig[] cellConfigs = excelManager.getSelectSheetModel().getCells()[columnIndex];
                            for (CellConfig cc : cellConfigs) {
                                if (cc != null && cc.getContent() != null) {
                                    autoResizeStyles.add(cc);
                                }
                            }
                        } catch (Exception ignore) {
                        }
                        // Reload is flagged but hasChange is not, so a width-only difference does
                        // not replace the cell's style.
                        PoiStyleUtil.autoResize(excelManager.getSelectSheet(), autoResizeStyles);
                        isNeedReload.set(true);
                    }

                    //调整cell的高度
                    if (PoiStyleUtil.getRowHeight(excelManager.getSelectSheet(), cell.getRowIndex()) != cellConfig.getHeight()) {
                        // A row height change goes to the sheet model and the POI row directly,
                        // with no new style.
                        styleChangeLog.addChangeType(StyleChangeType.CellHeight);
                        excelManager.setNeedSave(true);
                        //修改selectSheetModel中对应行的高度
                        excelManager.getSelectSheetModel().setRowHeight(cellConfig.getRow(), cellConfig.getHeight());
                        // Height is set in points, as a float cast of the config height.
                        cell.getRow().setHeightInPoints((float) cellConfig.getHeight());

                        //重新调整该行中有内容的单元格
                        int rowIndex = cellConfig.getRow();
                        List<CellConfig> autoResizeStyles = new ArrayList<>();
                        try {
                            // Walks every column of the [column][row] grid at this row; as with
                            // width, an exception stops the scan silently and autoResize still
                            // runs on what was collected.
                            for (int ri = 0, rl = excelManager.getSelectSheetModel().getCells().length; ri < rl; ri++) {
                                CellConfig cc = excelManager
                                        .getSelectSheetModel()
                                        .getCells()[ri][rowIndex];
                                if (cc != null && cc.getContent() != null) {
                                    autoResizeStyles.add(cc);
                                }
                            }
                        } catch (Exception ignore) {
                        }
                        // Re-fits the content cells collected for this row to the new height.
                        PoiStyleUtil.autoResize(excelManager.getSelectSheet(), autoResizeStyles);

                        isNeedReload.set(true);
                    }
                    //边框
                    BorderConfig borderConfig = cellConfig.getBorder();
                    // All four border codes and colours are read from the old style before
                    // comparing, so a mismatch on any side triggers a new style.
                    short leftBorder = cellStyle.getBorderLeftEnum().getCode(), rightBorder = cellStyle.getBorderRightEnum().getCode(), topBorder = cellStyle.getBorderTopEnum().getCode(), bottomBorder = cellStyle.getBorderBottomEnum().getCode();
                    ColorConfig leftBorderColor = PoiStyleUtil.getLeftBorderColor(excelManager.getWorkBook(), cellStyle), rightBorderColor = PoiStyleUtil.getRightBorderColor(excelManager.getWorkBook(), cellStyle), topBorderColor = PoiStyleUtil.getTopBorderColor(excelManager.getWorkBook(), cellStyle), bottomBorderColor = PoiStyleUtil.getBottomBorderColor(excelManager.getWorkBook(), cellStyle);
                    // Each side with a differing style code or colour adds a Border change type,
                    // so one cell can add it up to four times.
                    if (leftBorder != borderConfig.getLeftStyle() || !leftBorderColor.isSame(borderConfig.getLeftColor())) {
                        styleChangeLog.addChangeType(StyleChangeType.Border);
                        excelManager.setNeedSave(true);
                        hasChange = true;
                        isNeedReload.set(true);
                    }
                    if (rightBorder != borderConfig.getRightStyle() || !rightBorderColor.isSame(borderConfig.getRightColor())) {
                        styleChangeLog.addChangeType(StyleChangeType.Border);
                        excelManager.setNeedSave(true);
                        hasChange = true;
                        isNeedReload.set(true);
                    }
                    if (topBorder != borderConfig.getTopStyle() || !topBorderColor.isSame(borderConfig.getTopColor())) {
                        styleChangeLog.addChangeType(StyleChangeType.Border);
                        excelManager.setNeedSave(true);
                        hasChange = true;
                        isNeedReload.set(true);
                    }

                    if (bottomBorder != borderConfig.getBottomStyle() || !bottomBorderColor.isSame(borderConfig.getBottomColor())) {
                        styleChangeLog.addChangeType(StyleChangeType.Border);
                        excelManager.setNeedSave(true);
                        hasChange = true;
                        isNeedReload.set(true);
                    }

                    // The cell receives a matching shared style instead of having its current
                    // style edited, because POI styles belong to the workbook and editing one
                    // would also restyle every other cell using it.
                    if (hasChange) {
                        //应用改变
                        cell.setCellStyle(findOrCreateCellStyle(cellConfig));
                    }
                }
                // Style and font totals are logged after the pass, which shows whether the
                // find-or-create lookups are reusing entries or adding new ones.
                Logger logger = appContext.util().logger();
                int numCellStyle = workbook.getNumCellStyles();
                short fontCount = workbook.getNumberOfFonts();
                logger.info(CellStyleApplier.class, "当前一共有" + numCellStyle + "个样式，" + fontCount + "个字体");


                // The new data is a clone of configs, so it also covers the merged cells appended
                // above.
                styleChangeLog.setNewData(CellConfig.cloneList(configs));


                //增加操作记录
                if (isNeedAddLog) {
                    // The action is recorded only when at least one change type was added; a null
                    // change-type list means nothing differed.
                    if (styleChangeLog.getChangeTypes() != null) {
                        excelManager.getActionManager().addAction(styleChangeLog);
                    }
                }

                // The task produces no result; all output is the workbook changes, the log entry
                // and the flag read in onFinish.
                return null;
            }


            // Runs after the background work finishes; the success callback is sent whether or not
            // anything changed.
            @Override
            public void onFinish(Object data) {

                //样式有变化时刷新表格
                if (isNeedReload.get() && isNeedAddLog) {
                    // The table is refreshed only when a style, width or height changed and
                    // logging is enabled.
                    excelManager.getSmartTable().refresh();
                }
                callBackSuccess(resultCallback);
            }
        });
    }

    public void reset() {

    }


    /**
     * 应用边框的颜色
     *
     * @param edge        边框位置：557上 558下 559左 560右
     * @param borderColor 边框颜色
     */
    void applyBorderColor(Workbook workbook, CellConfig cellConfig, CellStyle cellStyle, int edge, ColorConfig borderColor) {
        // The RGB values are computed up front, even for an auto colour, where they go unused.
        int[] borderRgbInt = appContext.util().colors().toRgb(borderColor.getColor());
        // Auto colours set nothing on either format, leaving the edge colour as the style already
        // had it.
        if (workbook instanceof HSSFWorkbook) {
            // For HSSF the nearest palette index is looked up once and written only to the edge
            // named by the code; a code outside 557 to 560 sets no colour.
            if (!borderColor.isAuto()) {
                short index = PoiStyleUtil.findColorIndex((HSSFWorkbook) workbook, (byte) borderRgbInt[0], (byte) borderRgbInt[1], (byte) borderRgbInt[2]);
                if (edge == 559)
                    cellStyle.setLeftBorderColor(index);
                if (edge == 560)
                    cellStyle.setRightBorderColor(index);
                if (edge == 557)
                    cellStyle.setTopBorderColor(index);
                if (edge == 558)
                    cellStyle.setBottomBorderColor(index);
            }
        } else {
            XSSFCellStyle xssfCellStyle = (XSSFCellStyle) cellStyle;
            // For XSSF the RGB bytes are written directly as an XSSFColor, using the same edge
            // codes as the HSSF branch.
            if (!borderColor.isAuto()) {
                XSSFColor xssfColor = new XSSFColor();
                xssfColor.setRGB(new byte[]{(byte) borderRgbInt[0], (byte) borderRgbInt[1], (byte) borderRgbInt[2]});
                if (edge == 559)
                    xssfCellStyle.setLeftBorderColor(xssfColor);
                if (edge == 560)
                    xssfCellStyle.setRightBorderColor(xssfColor);
                if (edge == 557)
                    xssfCellStyle.setTopBorderColor(xssfColor);
                if (edge == 558)
                    xssfCellStyle.setBottomBorderColor(xssfColor);
            }
        }
    }

}
