/*
 * Applies cell edits to the sheet that the shared SmartExcelManager has selected. A text commit
 * compares the table's CellConfig models with a fresh read of the workbook, writes only the
 * changed texts through POI, logs an undo entry and marks the workbook for saving; cancel copies
 * the workbook's texts back into the models. Each style setter changes the models first and then
 * hands a copy of the list to CellStyleApplier, which writes the styles and reports to the
 * callback. Lookups by grid position and by merged range let a commit move the selection down.
 */
package com.valsanor.xlsxedu.manager.main.ui;

import android.graphics.Paint;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.CellRangeAddressBase;
import org.apache.poi.ss.util.CellReference;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import callback.ResultCallback;
import model.CellConfig;
import model.ColorConfig;
import model.StyleChangeLog;
import style.VerticalAlignType;

/**
 * Cell edits of the shown sheet: committing texts (with an undo entry) and setting styles, which
 * CellStyleApplier then writes to the workbook.
 */
public class CellManager {

    /**
     * The owning workbook manager; every sheet, selection and history access goes through it.
     */
    private final SmartExcelManager manager;

    CellManager(SmartExcelManager manager) {
        this.manager = manager;
    }

    /**
     * Writes the cells' texts that differ from the workbook, and records them for undo.
     */
    public void commitEdit(List<CellConfig> cells, boolean isMoveFocus, Runnable listener) {
        // Read before any write, so old holds the workbook's values to compare against and to
        // restore on undo; old.get(i) lines up with cells.get(i).
        List<CellConfig> old = snapshot(cells);
        List<CellConfig> changed = new ArrayList<>();
        for (int i = 0; i < cells.size(); i++) {
            // Compared with equals, so getText must not return null. A model holding "5" whose
            // workbook text is also "5" is skipped.
            if (!cells.get(i).getText().equals(old.get(i).getText())) {
                changed.add(cells.get(i));
            }
        }
        if (changed.size() > 0) {
            // The log covers every cell passed in, though only the changed ones are written.
            StyleChangeLog log = new StyleChangeLog(manager.appContext, manager.getSelectSheetPoisition(), cells);
            log.setOldData(old);
            // Written after setOldData and before setNewData, so the log holds the state on both
            // sides of the edit.
            writeTexts(changed);
            log.setNewData(CellConfig.cloneList(cells));
            log.addChangeType(StyleChangeLog.StyleChangeType.Text);
            manager.getActionManager().addAction(log);
            // When nothing changed there is no undo entry and the save flag is left as it was; the
            // table refresh and the listener still run.
            manager.setNeedSave(true);
        }
        manager.getSmartTable().refresh();
        if (listener != null) {
            listener.run();
        }
    }

    /**
     * Commits the selected cell. When moving focus, the cell below it (below a merged range)
     * becomes the selection and is returned.
     */
    public List<CellConfig> finishEdit(boolean isMoveFocus, Runnable listener) {
        CellConfig cell = manager.getSelectCellModel();
        if (cell == null) {
            return null;
        }
        // Commits the whole merged range the cell belongs to, because getCellList holds every cell
        // of that range.
        commitEdit(cell.getCellList(), isMoveFocus, listener);
        if (!isMoveFocus) {
            return null;
        }
        CellRangeAddressBase range = getMergedRegion(cell);
        // Example: for a merged range over rows 2 to 4 the next cell is row 5 in the selected
        // cell's column; an unmerged cell in row 2 moves to row 3.
        CellConfig next = getCellConfig(range == null ? cell.getRow() + 1 : range.getLastRow() + 1, cell.getCol());
        List<CellConfig> cells = new ArrayList<>();
        // Past the last row of the grid getCellConfig returns null, so nothing is selected and the
        // list comes back empty.
        if (next != null) {
            manager.select(next);
            cells.add(next);
        }
        return cells;
    }

    /**
     * Puts back the workbook's text into the selected cells.
     */
    public void cancelEdit() {
        CellConfig cell = manager.getSelectCellModel();
        if (cell != null) {
            List<CellConfig> cells = cell.getCellList();
            // A fresh read from the workbook, so any typed but uncommitted text is overwritten.
            List<CellConfig> saved = snapshot(cells);
            for (int i = 0; i < cells.size(); i++) {
                cells.get(i).setText(saved.get(i).getText());
            }
            manager.getSmartTable().refresh();
        }
    }

    public void writeTexts(List<CellConfig> cells) {
        for (CellConfig config : cells) {
            Cell cell = manager.getCell(config);
            if (cell == null) {
                // A cell the workbook lacks is created, along with its row when that is missing
                // too.
                cell = manager.createCell(config);
            }
            String text = config.getText();
            // Clearing a cell's text makes the workbook cell blank.
            if (text.isEmpty()) {
                cell.setBlank();
            } else if ((cell.getCellType() == CellType.NUMERIC || cell.getCellType() == CellType.BLANK) && isNumber(text)) {
                cell.setCellValue(Double.parseDouble(text));
            } else {
                cell.setCellValue(text);
            }
        }
        // Without this, formulas that read the changed cells would keep their cached results.
        manager.evaluator.clearAllCachedResultValues();
    }

    private static boolean isNumber(String text) {
        // Optional minus, digits, and an optional fraction with at least one digit: "-3" and
        // "3.25" match, "3." does not.
        return text.matches("-?\\d+(\\.\\d+)?");
    }

    /**
     * "B3" for column 1, row 2.
     */
    public String getCellName(int col, int row) {
        // The row is zero-based here and one-based in the name.
        return CellReference.convertNumToColString(col) + (row + 1);
    }

    public void setAlign(List<CellConfig> cells, Paint.Align align, ResultCallback callback) {
        change(cells, cell -> cell.setAlign(align), callback);
    }

    public void setVerticalAlign(List<CellConfig> cells, VerticalAlignType align, ResultCallback callback) {
        change(cells, cell -> cell.setVerticalAlign(align), callback);
    }

    public void setBold(List<CellConfig> cells, boolean bold, ResultCallback callback) {
        change(cells, cell -> cell.setBold(bold), callback);
    }

    public void setItalic(List<CellConfig> cells, boolean italic, ResultCallback callback) {
        change(cells, cell -> cell.setItalic(italic), callback);
    }

    public void setUnderline(List<CellConfig> cells, boolean underline, ResultCallback callback) {
        change(cells, cell -> cell.setUnderline(underline), callback);
    }

    public void setFontSize(List<CellConfig> cells, int fontSize, ResultCallback callback) {
        change(cells, cell -> cell.setFontSize(fontSize), callback);
    }

    public void setTextColor(List<CellConfig> cells, int color, ResultCallback callback) {
        change(cells, cell -> cell.setTextColor(new ColorConfig(color)), callback);
    }

    public void setBackgroundColor(List<CellConfig> cells, int color, ResultCallback callback) {
        change(cells, cell -> cell.setBackgroundColor(new ColorConfig(color)), callback);
    }

    /**
     * Shared by every setter: the lambda updates the models in place before the write.
     */
    private void change(List<CellConfig> cells, Consumer<CellConfig> style, ResultCallback callback) {
        cells.forEach(style);
        applyStyles(cells, callback);
    }

    /**
     * Writes the cells' styles; the applier gets its own list, as it adds merged cells to it.
     */
    public void applyStyles(List<CellConfig> cells, ResultCallback callback) {
        // The copy leaves the caller's list, which may be the selection, unchanged.
        CellStyleApplier.getInstance(manager.appContext).applyStyles(new ArrayList<>(cells), callback);
    }

    /**
     * The cells as the workbook holds them now.
     */
    public List<CellConfig> snapshot(List<CellConfig> cells) {
        List<CellConfig> list = new ArrayList<>();
        Sheet sheet = manager.getSelectSheet();
        for (CellConfig cell : cells) {
            // Each entry is a new CellConfig built from the workbook, not the table's model.
            list.add(manager.readCell(sheet, cell.getRow(), cell.getCol()));
        }
        return list;
    }

    public CellRangeAddressBase getMergedRegion(CellConfig cell) {
        // Returns the first range that contains the cell, or null when the cell is outside every
        // merged range.
        for (CellRangeAddress range : manager.getSelectSheet().getMergedRegions()) {
            if (range.isInRange(cell.getRow(), cell.getCol())) {
                return range;
            }
        }
        return null;
    }

    public CellConfig getCellConfig(int row, int col) {
        CellConfig[][] cells = manager.getSelectSheetModel().getCells();
        // The grid is indexed column first, as cells[col][row]; out-of-range positions return null
        // instead of throwing.
        if (col < 0 || row < 0 || col >= cells.length || row >= cells[col].length) {
            return null;
        }
        return cells[col][row];
    }

    /**
     * Matches by row and column, not by identity, so a model and a fresh snapshot of the same cell
     * count as the same.
     */
    public boolean containsCell(List<CellConfig> cells, CellConfig cell) {
        for (CellConfig c : cells) {
            if (c.getRow() == cell.getRow() && c.getCol() == cell.getCol()) {
                return true;
            }
        }
        return false;
    }
}
