/*
 * Holds the one open workbook of the spreadsheet editor. Loading runs on a background task and
 * reads a local file, a cloud sheet first downloaded and written to the cache, or a new blank
 * book; bind then resets the file fields, the formula evaluator, the undo history and the sheet
 * list. loadSheetContent turns a sheet into a grid of CellConfig models that SmartTable draws with
 * CellDrawFormat, and the selected sheet index and cell kept here are what CellManager works on.
 * Saving writes the workbook on a background task and, for a cloud sheet, uploads the file and
 * moves lasttime forward.
 */
package com.valsanor.xlsxedu.manager.main.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.CellRange;
import com.bin.david.form.data.format.draw.IDrawFormat;
import com.bin.david.form.data.table.ArrayTableData;
import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.base.BaseApiManager;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.account.SheetService;
import callback.ResultCallback;
import excel.PoiStyleUtil;
import forms.SheetForm;
import max.main.AppContext;
import model.BorderConfig;
import model.CellConfig;
import model.SheetListResult;
import model.SheetModel;
import model.SheetResult;
import model.StyleChangeLog;
import style.VerticalAlignType;
import util.AsyncTask;
import util.FileNameUtil;

/**
 * The workbook of the open editor: loads it with POI (a local file, a cloud sheet, or a new
 * one), gives the selected sheet's cells to SmartTable, keeps the selection, the sheets, the
 * undo history and the save state, and saves it back to its file or to the cloud.
 */
public class SmartExcelManager extends BaseApiManager {

    /**
     * The most recently created manager; instance replaces it, and destroy clears it only while it
     * is still this one.
     */
    private static SmartExcelManager shareManager;

    private final List<SheetModel> sheets = new ArrayList<>();
    /**
     * Built with this manager, so it reads the same workbook and selection.
     */
    private final CellManager cellManager = new CellManager(this);
    private final ActionManager actionManager = new ActionManager();
    private final DataFormatter formatter = new DataFormatter();
    /**
     * Package-visible so CellManager can clear cached formula results after writing texts;
     * replaced on each bind.
     */
    FormulaEvaluator evaluator;
    private Workbook workbook;
    private SmartTable<CellConfig> smartTable;
    private SmartTable.OnClickCellListener<CellConfig> onClickCellListener;
    private SmartTable.OnDoubleClickListener<CellConfig> onDoubleClickListener;
    private SmartTable.OnLongClickCellListener<CellConfig> onLongClickCellListener;
    /**
     * Index of the shown sheet in both the workbook and the sheets list, which bind, createSheet,
     * moveSheet and deleteSheet keep in the same order.
     */
    private int selectIndex;
    /**
     * The tapped cell's model; identity with a grid entry decides which cell gets the selection
     * frame.
     */
    private CellConfig selectCell;
    /**
     * filePath is null for a new workbook until it is saved; cloudId is null unless the book is a
     * cloud sheet.
     */
    private String filePath, cloudId, fileName, fileType;
    /**
     * Cloud version time sent with each upload and advanced after a successful one.
     */
    private long lasttime;
    /**
     * Set when a book is new or changed, and cleared after a successful save.
     */
    private boolean needSave;

    private SmartExcelManager(AppContext appContext) {
        super(appContext);
    }

    /**
     * A new manager for the editor being opened; it is also the shared one.
     */
    public static SmartExcelManager instance(AppContext appContext) {
        shareManager = new SmartExcelManager(appContext);
        return shareManager;
    }

    public static SmartExcelManager getShareManager() {
        return shareManager;
    }

    public void destroy() {
        // Destroying an older manager leaves a newer shared one in place.
        if (shareManager == this) {
            shareManager = null;
        }
        workbook = null;
    }

    /**
     * Binds the table: cell taps select the cell and are passed on to the editor's listeners.
     */
    public void initTableConfig(SmartTable<CellConfig> table) {
        smartTable = table;
        table.setOnClickCellListener(new SmartTable.OnClickCellListener<CellConfig>() {
            @Override
            public void onClickCell(CellConfig cell, boolean isActionClick) {
                // The editor commits the cell selected before this tap, so it is selected after.
                if (onClickCellListener != null) {
                    onClickCellListener.onClickCell(cell, isActionClick);
                }
                select(cell);
            }
        });
        table.setOnDoubleClickListener(new SmartTable.OnDoubleClickListener<CellConfig>() {
            @Override
            public void onDoubleClickCell(CellConfig cell, boolean isActionClick) {
                // Double and long taps select first, so those listeners already see the new
                // selection.
                select(cell);
                if (onDoubleClickListener != null) {
                    onDoubleClickListener.onDoubleClickCell(cell, isActionClick);
                }
            }
        });
        table.setOnLongClickCellListener(new SmartTable.OnLongClickCellListener<CellConfig>() {
            @Override
            public void onLongClickCell(CellConfig cell, boolean isActionClick) {
                select(cell);
                if (onLongClickCellListener != null) {
                    onLongClickCellListener.onLongClickCell(cell, isActionClick);
                }
            }
        });
    }

    public void setOnClickCellListener(SmartTable.OnClickCellListener<CellConfig> listener) {
        onClickCellListener = listener;
    }

    public void setOnDoubleClickListener(SmartTable.OnDoubleClickListener<CellConfig> listener) {
        onDoubleClickListener = listener;
    }

    public void setOnLongClickCellListener(SmartTable.OnLongClickCellListener<CellConfig> listener) {
        onLongClickCellListener = listener;
    }

    void select(CellConfig cell) {
        selectCell = cell;
        // Redraws so the frame moves to the new cell.
        smartTable.refresh();
    }

    /**
     * A new blank xlsx workbook with one sheet, not yet saved anywhere.
     */
    public List<SheetModel> createExcel() {
        // No path, no cloud id, time 0 and marked as needing a save, so save sends it to
        // saveToMobile.
        bind(newWorkbook("xlsx"), null, "工作簿", null, 0, true);
        return sheets;
    }

    /**
     * Opens the file; when isCreate, the file is the place of a new blank workbook named title.
     * The data of a success is the list of sheets.
     */
    public void loadExcel(String path, boolean isCreate, String title, ResultCallback callback) {
        // A new file takes the given title when it is non-empty; otherwise the name comes from the
        // path.
        String name = isCreate && appContext.util().str().isNotEmpty(title) ? title : FileNameUtil.getBaseName(path);
        // No content and no cloud id: the file is read from disk or, when isCreate, not read at
        // all.
        open(path, null, isCreate, name, null, 0, callback);
    }

    /**
     * Fetches the cloud sheet's record and content, keeps the content as a file in the cache and
     * opens it.
     */
    public void loadCloud(String id, ResultCallback callback) {
        SheetService service = SheetService.create(appContext);
        service.loadSheetDetail(id, false, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (!result.isSuccess()) {
                    // A failure at either step reaches the caller unchanged.
                    callBack(callback, result);
                    return;
                }
                SheetListResult sheet = result.getDataAs(SheetListResult.class);
                service.downloadSheet(sheet.getFileUrl(), new ResultCallback() {
                    @Override
                    public void onResult(ApiResult download) {
                        if (!download.isSuccess()) {
                            callBack(callback, download);
                            return;
                        }
                        String body = download.getDataAs(String.class);
                        // The body is decoded as Base64 from after its first comma; with no comma
                        // indexOf gives -1 and the whole body is decoded.
                        byte[] content = android.util.Base64.decode(body.substring(body.indexOf(',') + 1), android.util.Base64.DEFAULT);
                        String type = sheet.getExtension().toLowerCase();
                        // The cache file is named by cloud id and lowercase extension, so a later
                        // load of the same id overwrites it.
                        String path = appContext.dirCache() + "/excel_cloud/" + id + "." + type;
                        // Passing the bytes makes open write them to the path before parsing.
                        open(path, content, false, sheet.getName(), id, sheet.getLasttime(), callback);
                    }
                });
            }
        });
    }

    private void open(String path, byte[] content, boolean isCreate, String name, String cloud, long time, ResultCallback callback) {
        appContext.util().async().execute(new AsyncTask.AsyncTaskWork() {
            @Override
            public Object run() {
                try {
                    File file = new File(path);
                    if (content != null) {
                        // Creates the cache folder before writing.
                        file.getParentFile().mkdirs();
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            out.write(content);
                        }
                    }
                    if (isCreate) {
                        // A new book takes its format from the path's extension; nothing is read
                        // or written here.
                        return newWorkbook(FileNameUtil.getExtension(path));
                    }
                    try (InputStream in = new FileInputStream(file)) {
                        // WorkbookFactory tells xls from xlsx by the stream's content.
                        return WorkbookFactory.create(in);
                    }
                } catch (Exception e) {
                    // Any failure in writing, reading or parsing becomes a null result, which
                    // onFinish reports as a damaged file.
                    return null;
                }
            }

            @Override
            public void onFinish(Object result) {
                if (result == null) {
                    callBackError(callback, "打开失败，文件可能已经损坏！");
                    return;
                }
                // State changes only once loading has succeeded; a failed load leaves the previous
                // workbook bound.
                bind((Workbook) result, path, name, cloud, time, isCreate);
                callBackSuccessResult(callback, sheets);
            }
        });
    }

    private static Workbook newWorkbook(String type) {
        // Only "xls", in any letter case, gives the older binary format; any other type, including
        // null, gives xlsx.
        Workbook book = "xls".equalsIgnoreCase(type) ? new HSSFWorkbook() : new XSSFWorkbook();
        book.createSheet("Sheet1");
        return book;
    }

    private void bind(Workbook book, String path, String name, String cloud, long time, boolean isNew) {
        workbook = book;
        evaluator = book.getCreationHelper().createFormulaEvaluator();
        filePath = path;
        fileName = name;
        // The type follows the workbook class, not the file's extension.
        fileType = book instanceof HSSFWorkbook ? "xls" : "xlsx";
        cloudId = cloud;
        lasttime = time;
        needSave = isNew;
        // History from an earlier book would refer to its sheets, so it is dropped.
        actionManager.clear();
        sheets.clear();
        for (int i = 0; i < book.getNumberOfSheets(); i++) {
            // Sheet models start without cells; loadSheetContent reads them the first time each is
            // shown.
            sheets.add(new SheetModel(i, book.getSheetName(i)));
        }
    }

    /**
     * Selects the sheet and shows its cells, which are read from the workbook the first time.
     */
    public void loadSheetContent(int index) {
        selectIndex = index;
        // Switching sheets clears the selection.
        selectCell = null;
        SheetModel model = sheets.get(index);
        Sheet sheet = workbook.getSheetAt(index);
        // Cells are read once per sheet and kept in its model, so edits to the models survive
        // switching away and back.
        if (model.getCells() == null) {
            model.setCells(readCells(sheet));
        }
        CellConfig[][] cells = model.getCells();
        // One title and one width per column of the column-first grid.
        String[] titles = new String[cells.length];
        int[] widths = new int[cells.length];
        for (int c = 0; c < cells.length; c++) {
            // Titles are column letters: 0 gives A and 26 gives AA.
            titles[c] = CellReference.convertNumToColString(c);
            widths[c] = appContext.px(sheet.getColumnWidthInPixels(c));
        }
        // Row heights come from the first column, since every column of the grid has the same
        // number of rows.
        int[] heights = new int[cells[0].length];
        for (int r = 0; r < heights.length; r++) {
            // Heights are in points and turned into pixels at 4/3: a 15-point row gives 20, which
            // px then scales.
            heights[r] = appContext.px(cells[0][r].getHeight() * 4 / 3f);
        }
        List<CellRange> merged = new ArrayList<>();
        for (CellRangeAddress range : sheet.getMergedRegions()) {
            // SmartTable's range takes the rows first and then the columns.
            merged.add(new CellRange(range.getFirstRow(), range.getLastRow(), range.getFirstColumn(), range.getLastColumn()));
        }
        ArrayTableData<CellConfig> data = ArrayTableData.create(model.getName(), titles, cells, new CellDrawFormat());
        data.setColumnWidths(widths);
        data.setRowHeights(heights);
        data.setCellRangeAddresses(merged);
        smartTable.setTableData(data);
        smartTable.refresh();
    }

    // The used area and some room around it: at least 10 columns and 30 rows.
    private CellConfig[][] readCells(Sheet sheet) {
        // getLastRowNum is zero-based, so one is added to make a count.
        int rows = sheet.getLastRowNum() + 1, cols = 0;
        for (Row row : sheet) {
            // getLastCellNum is already one past the last cell, so it is a count.
            cols = Math.max(cols, row.getLastCellNum());
        }
        // Merged ranges may reach past the cells that exist.
        for (CellRangeAddress range : sheet.getMergedRegions()) {
            rows = Math.max(rows, range.getLastRow() + 1);
            cols = Math.max(cols, range.getLastColumn() + 1);
        }
        // Example: a sheet using 5 rows and 4 columns gets max(15, 30) = 30 rows and max(7, 10) =
        // 10 columns.
        rows = Math.max(rows + 10, 30);
        cols = Math.max(cols + 3, 10);
        // Indexed column first, matching getCellConfig and the table data.
        CellConfig[][] cells = new CellConfig[cols][rows];
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                cells[c][r] = readCell(sheet, r, c);
            }
        }
        // Every cell of a merged range gets the same list object holding all of its cells, so
        // selecting any of them yields the whole range.
        for (CellRangeAddress range : sheet.getMergedRegions()) {
            List<CellConfig> list = new ArrayList<>();
            for (int r = range.getFirstRow(); r <= range.getLastRow(); r++) {
                for (int c = range.getFirstColumn(); c <= range.getLastColumn(); c++) {
                    list.add(cells[c][r]);
                    cells[c][r].setCellList(list);
                }
            }
        }
        return cells;
    }

    /**
     * The cell's text and style as the workbook holds them; an absent cell has its row's,
     * column's or the workbook's default style.
     */
    CellConfig readCell(Sheet sheet, int r, int c) {
        CellConfig config = new CellConfig(r, c);
        Row row = sheet.getRow(r);
        Cell cell = row == null ? null : row.getCell(c);
        // The style falls back from the cell's own to the row's, then the column's, then the
        // workbook's first style.
        CellStyle style = cell != null ? cell.getCellStyle() : row != null && row.getRowStyle() != null ? row.getRowStyle() : sheet.getColumnStyle(c);
        if (style == null) {
            style = workbook.getCellStyleAt(0);
        }
        if (cell != null) {
            try {
                // Formula cells show their evaluated value; if evaluation throws, the cell is
                // formatted without the evaluator instead.
                config.setText(formatter.formatCellValue(cell, evaluator));
            } catch (RuntimeException e) {
                config.setText(formatter.formatCellValue(cell));
            }
        }
        config.setTextColor(PoiStyleUtil.getStyleTextColor(workbook, style));
        config.setFontSize(PoiStyleUtil.getStyleFontSize(workbook, style));
        org.apache.poi.ss.usermodel.Font font = workbook.getFontAt(style.getFontIndexAsInt());
        config.setBold(font.getBold());
        config.setItalic(font.getItalic());
        // Only single underline counts; other underline kinds read as none.
        config.setUnderline(font.getUnderline() == org.apache.poi.ss.usermodel.Font.U_SINGLE);
        config.setBackgroundColor(PoiStyleUtil.getStyleBackgroundColor(workbook, style));
        config.setAlign(PoiStyleUtil.getStyleAlign(style));
        config.setVerticalAlign(PoiStyleUtil.getStyleVerticalAlign(style));
        BorderConfig border = config.getBorder();
        // Border styles are stored by their POI code, which CellDrawFormat maps to line widths.
        border.setTop(style.getBorderTop().getCode(), PoiStyleUtil.getTopBorderColor(workbook, style));
        border.setBottom(style.getBorderBottom().getCode(), PoiStyleUtil.getBottomBorderColor(workbook, style));
        border.setLeft(style.getBorderLeft().getCode(), PoiStyleUtil.getLeftBorderColor(workbook, style));
        border.setRight(style.getBorderRight().getCode(), PoiStyleUtil.getRightBorderColor(workbook, style));
        config.setDataFormat(style.getDataFormat());
        config.setWidth(PoiStyleUtil.getColumnWidth(sheet, c));
        config.setHeight(PoiStyleUtil.getRowHeight(sheet, r));
        return config;
    }

    public Workbook getWorkBook() {
        return workbook;
    }

    public int getSelectSheetPoisition() {
        return selectIndex;
    }

    public Sheet getSelectSheet() {
        return workbook.getSheetAt(selectIndex);
    }

    public SheetModel getSelectSheetModel() {
        return sheets.get(selectIndex);
    }

    public SheetModel getSheetModel(int index) {
        // An out-of-range index gives null.
        return index >= 0 && index < sheets.size() ? sheets.get(index) : null;
    }

    public CellConfig getSelectCellModel() {
        return selectCell;
    }

    /**
     * The selected cell with the rest of its merged range; empty when nothing is selected.
     */
    public List<CellConfig> getSelectCellModels() {
        // A copy, so the caller may change the list without changing the range.
        return selectCell == null ? new ArrayList<>() : new ArrayList<>(selectCell.getCellList());
    }

    public Cell getCell(CellConfig config) {
        Row row = getSelectSheet().getRow(config.getRow());
        return row == null ? null : row.getCell(config.getCol());
    }

    public Cell createCell(CellConfig config) {
        Sheet sheet = getSelectSheet();
        Row row = sheet.getRow(config.getRow());
        if (row == null) {
            row = sheet.createRow(config.getRow());
        }
        // The row is created first when it is absent.
        return row.createCell(config.getCol());
    }

    public CellManager getCellManager() {
        return cellManager;
    }

    public ActionManager getActionManager() {
        return actionManager;
    }

    public SmartTable<CellConfig> getSmartTable() {
        return smartTable;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileNameIncludeExtension() {
        // Example: name "report" and type "xlsx" give "report.xlsx".
        return fileName + "." + fileType;
    }

    /**
     * The xls palette's colours (indexes 8 to 63); xlsx has none.
     */
    public int[] getPaletteColors() {
        if (!(workbook instanceof HSSFWorkbook)) {
            // Returns null, not an empty array, for xlsx books.
            return null;
        }
        int[] colors = new int[56];
        for (int i = 0; i < colors.length; i++) {
            // Entry i is palette index i + 8, so 56 entries cover 8 to 63.
            HSSFColor color = ((HSSFWorkbook) workbook).getCustomPalette().getColor(i + 8);
            short[] rgb = color.getTriplet();
            // Packs the triplet as opaque ARGB: red 255, green 0, blue 0 gives 0xFFFF0000.
            colors[i] = 0xFF000000 | (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
        }
        return colors;
    }

    public boolean isNeedSave() {
        return needSave;
    }

    public void setNeedSave(boolean needSave) {
        this.needSave = needSave;
    }

    public boolean isCloseNeedSave() {
        // Reads the same flag as isNeedSave.
        return needSave;
    }

    public boolean isUndo() {
        return actionManager.isUndo();
    }

    public boolean isRedo() {
        return actionManager.isRedo();
    }

    /**
     * The data of a success is the log to apply.
     */
    public void undo(ResultCallback callback) {
        StyleChangeLog log = actionManager.undo();
        if (log == null) {
            callBackError(callback, "没有可以撤销的操作");
            return;
        }
        // The book counts as changed because the caller applies the log.
        needSave = true;
        callBackSuccessResult(callback, log);
    }

    public void redo(ResultCallback callback) {
        StyleChangeLog log = actionManager.redo();
        if (log == null) {
            callBackError(callback, "没有可以恢复的操作");
            return;
        }
        needSave = true;
        callBackSuccessResult(callback, log);
    }

    /**
     * Writes the workbook to its file; a cloud sheet's file is then uploaded in its place. A new
     * workbook that has no file yet is saved to the phone.
     */
    public void save(ResultCallback callback) {
        // A book with no file goes to saveToMobile, which then gives it one.
        if (filePath == null) {
            saveToMobile(callback);
            return;
        }
        write(filePath, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                // A local file, or a failed write, ends here; needSave is cleared only on success.
                if (!result.isSuccess() || cloudId == null) {
                    if (result.isSuccess()) {
                        needSave = false;
                    }
                    callBack(callback, result);
                    return;
                }
                // The new time and the stored lasttime both go to saveFile, and lasttime moves to
                // the new time only on success.
                long time = appContext.util().date().now();
                SheetService.create(appContext).saveFile(cloudId, filePath, fileType, time, lasttime, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult saved) {
                        if (saved.isSuccess()) {
                            lasttime = time;
                            needSave = false;
                        }
                        callBack(callback, saved);
                    }
                });
            }
        });
    }

    /**
     * Saves a copy in the phone's Documents folder (a free name) and goes on with that file.
     * The data of a success is its path.
     */
    public void saveToMobile(ResultCallback callback) {
        File dir = new File(appContext.dirSDCard() + "/Documents");
        dir.mkdirs();
        File file = new File(dir, fileName + "." + fileType);
        // Tries name(1), name(2) and so on until one is free: with report.xlsx taken,
        // report(1).xlsx is used.
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, fileName + "(" + i + ")." + fileType);
        }
        String path = file.getPath();
        write(path, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.isSuccess()) {
                    filePath = path;
                    fileName = FileNameUtil.getBaseName(path);
                    // The book now belongs to the phone copy rather than to a cloud sheet, so
                    // later saves write that file.
                    cloudId = null;
                    needSave = false;
                    appContext.fireEvent("ExcelSmartEditSaveAsMobileFinish");
                    // The success result is replaced so that its data is the path.
                    result = ApiResult.successData(path);
                }
                callBack(callback, result);
            }
        });
    }

    /**
     * Uploads the workbook as a new cloud sheet and goes on with that sheet.
     */
    public void saveAsCloud(String name, String type, ResultCallback callback) {
        // The upload is first written to the cache under the chosen name and type.
        String path = appContext.dirCache() + "/excel_cloud/" + name + "." + type;
        write(path, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (!result.isSuccess()) {
                    callBack(callback, result);
                    return;
                }
                SheetForm form = new SheetForm(appContext);
                form.setName(name);
                // The form gets the type in upper case.
                form.setFileType(type.toUpperCase());
                form.setTime(appContext.util().date().now());
                try (InputStream in = new FileInputStream(path)) {
                    // The file's bytes go into the form as Base64.
                    form.setFile(appContext.util().base64().encode(appContext.util().io().readBytes(in)));
                } catch (Exception e) {
                    callBackError(callback, "文件读取失败");
                    return;
                }
                SheetService.create(appContext).uploadSheet(form, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult uploaded) {
                        if (uploaded.isSuccess()) {
                            cloudId = uploaded.getDataAs(SheetResult.class).getId();
                            filePath = path;
                            fileName = name;
                            // Zero for a new cloud sheet.
                            lasttime = 0;
                            needSave = false;
                        }
                        callBack(callback, uploaded);
                    }
                });
            }
        });
    }

    private void write(String path, ResultCallback callback) {
        appContext.util().async().execute(new AsyncTask.AsyncTaskWork() {
            @Override
            public Object run() {
                // Parent folders are created before the stream opens.
                new File(path).getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(path)) {
                    workbook.write(out);
                    return true;
                } catch (Exception e) {
                    // Any write error becomes null, which onFinish reports as a storage permission
                    // failure.
                    return null;
                }
            }

            @Override
            public void onFinish(Object result) {
                if (result == null) {
                    callBackError(callback, "保存失败，请确认存储权限已开启！");
                } else {
                    callBackSuccess(callback);
                }
            }
        });
    }

    /**
     * A new sheet named "SheetN" after the last one; the data of a success is its SheetModel.
     */
    public void createSheet(ResultCallback callback) {
        // Starts at the count plus one and moves up past taken names: in a two-sheet book holding
        // Sheet1 and Sheet3, Sheet3 is taken, so Sheet4 is used.
        int n = workbook.getNumberOfSheets() + 1;
        while (workbook.getSheet("Sheet" + n) != null) {
            n++;
        }
        workbook.createSheet("Sheet" + n);
        // Appended at the end, so its index equals the old size, in step with the workbook.
        SheetModel model = new SheetModel(sheets.size(), "Sheet" + n);
        sheets.add(model);
        needSave = true;
        callBackSuccessResult(callback, model);
    }

    public boolean renameSheet(int index, String name) throws SheetRenameException {
        try {
            // POI's own rule decides whether the name is valid; its rejection becomes the user
            // message.
            WorkbookUtil.validateSheetName(name);
        } catch (IllegalArgumentException e) {
            throw new SheetRenameException("名称最多31个字，且不能包含 : \\ / ? * [ ]");
        }
        int other = workbook.getSheetIndex(name);
        // Renaming a sheet to its own current name is allowed.
        if (other >= 0 && other != index) {
            throw new SheetRenameException("已经有同名的工作表");
        }
        workbook.setSheetName(index, name);
        sheets.get(index).setName(name);
        needSave = true;
        return true;
    }

    public boolean allowMoveFrontSheet(int index) {
        return index > 0;
    }

    public boolean allowMoveBackSheet(int index) {
        return index < sheets.size() - 1;
    }

    public boolean moveFrontSheet(int index) {
        return moveSheet(index, index - 1);
    }

    public boolean moveBackSheet(int index) {
        return moveSheet(index, index + 1);
    }

    // The selection follows the sheet it was on. Undo entries name sheets by place, so the
    // history is dropped when places change.
    private boolean moveSheet(int from, int to) {
        // setSheetOrder takes the name and its new place; both callers move by one place, which is
        // a swap, so sheets is swapped to match.
        workbook.setSheetOrder(workbook.getSheetName(from), to);
        Collections.swap(sheets, from, to);
        // Example: moving sheet 2 to 1 while sheet 1 is shown makes the shown index 2; with sheet
        // 2 shown it becomes 1.
        selectIndex = selectIndex == from ? to : selectIndex == to ? from : selectIndex;
        // Keeps the workbook's active sheet on the shown sheet.
        workbook.setActiveSheet(selectIndex);
        sheetsChanged();
        return true;
    }

    public boolean deleteSheet(int index) {
        // A workbook must keep at least one sheet, so the last one left is never deleted.
        if (workbook.getNumberOfSheets() <= 1) {
            return false;
        }
        workbook.removeSheetAt(index);
        sheets.remove(index);
        // Deleting the shown sheet when it is last moves the selection to the new last sheet.
        selectIndex = Math.min(selectIndex, sheets.size() - 1);
        sheetsChanged();
        return true;
    }

    private void sheetsChanged() {
        for (int i = 0; i < sheets.size(); i++) {
            // Renumbers every model to its new place.
            sheets.get(i).setIndex(i);
        }
        actionManager.clear();
        needSave = true;
    }

    public static class SheetRenameException extends Exception {
        public SheetRenameException(String message) {
            super(message);
        }
    }

    /**
     * Draws a cell: its background, text (font, colour, alignment) and borders, and the
     * selection frame.
     */
    class CellDrawFormat implements IDrawFormat<CellConfig> {

        /**
         * One paint reused for every cell and border; each draw resets it.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas, Rect rect, CellConfig cell, float zoom) {
            canvas.save();
            // Clipping keeps text that overflows the cell inside it.
            canvas.clipRect(rect);
            paint.reset();
            // An auto background draws nothing, leaving the table's own background.
            if (!cell.getBackgroundColor().isAuto()) {
                paint.setColor(cell.getBackgroundColor().getColor());
                canvas.drawRect(rect, paint);
            }
            paint.setColor(cell.getTextColor().getColor());
            // Font points become pixels at 4/3 before zoom: an 11-point font gives about 14.7,
            // which px and zoom then scale.
            paint.setTextSize(appContext.px(cell.getFontSize() * 4 / 3f) * zoom);
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, (cell.isBold() ? Typeface.BOLD : 0) | (cell.isItalic() ? Typeface.ITALIC : 0)));
            paint.setFakeBoldText(cell.isBold());
            paint.setTextSkewX(cell.isItalic() ? -0.25f : 0);
            paint.setUnderlineText(cell.isUnderline());
            // A cell without an alignment is drawn left-aligned.
            paint.setTextAlign(cell.getAlign() == null ? Paint.Align.LEFT : cell.getAlign());
            String[] lines = cell.getDisplayText().split("\n");
            float lineHeight = paint.getFontSpacing();
            float pad = 4 * zoom;
            float x = paint.getTextAlign() == Paint.Align.LEFT ? rect.left + pad : paint.getTextAlign() == Paint.Align.RIGHT ? rect.right - pad : rect.exactCenterX();
            // y starts at the top of the text block: top plus padding, bottom minus padding and
            // the block's height, or centred; three lines of 20 in a cell centred at 100 start at
            // 70.
            float y = cell.getVerticalAlign() == VerticalAlignType.TOP ? rect.top + pad : cell.getVerticalAlign() == VerticalAlignType.BOTTOM ? rect.bottom - pad - lineHeight * lines.length : rect.exactCenterY() - lineHeight * lines.length / 2;
            for (String line : lines) {
                // Each line first moves down one line height, then draws on a baseline raised by
                // the descent, so the text sits inside its slot.
                y += lineHeight;
                canvas.drawText(line, x, y - paint.descent(), paint);
            }
            BorderConfig border = cell.getBorder();
            drawBorder(canvas, border.getTopStyle(), border.getTopColor().getColor(), rect.left, rect.top, rect.right, rect.top);
            drawBorder(canvas, border.getBottomStyle(), border.getBottomColor().getColor(), rect.left, rect.bottom, rect.right, rect.bottom);
            drawBorder(canvas, border.getLeftStyle(), border.getLeftColor().getColor(), rect.left, rect.top, rect.left, rect.bottom);
            drawBorder(canvas, border.getRightStyle(), border.getRightColor().getColor(), rect.right, rect.top, rect.right, rect.bottom);
            // Identity comparison: only the selected model gets the frame, not the other cells of
            // its merged range.
            if (cell == selectCell) {
                // The frame uses style 5, the widest line.
                drawBorder(canvas, 5, 0xFF217346, rect.left, rect.top, rect.right, rect.top);
                drawBorder(canvas, 5, 0xFF217346, rect.left, rect.bottom, rect.right, rect.bottom);
                drawBorder(canvas, 5, 0xFF217346, rect.left, rect.top, rect.left, rect.bottom);
                drawBorder(canvas, 5, 0xFF217346, rect.right, rect.top, rect.right, rect.bottom);
            }
            canvas.restore();
        }

        // Style codes 2 (medium) and 5 (thick) draw wider lines; 0 draws none.
        private void drawBorder(Canvas canvas, int style, int color, float x1, float y1, float x2, float y2) {
            if (style != 0) {
                paint.reset();
                paint.setColor(color);
                // Example: style 5 gives width 4, style 2 gives 2, and any other non-zero code
                // gives 1.
                paint.setStrokeWidth(style == 5 ? 4 : style == 2 ? 2 : 1);
                canvas.drawLine(x1, y1, x2, y2, paint);
            }
        }
    }
}
