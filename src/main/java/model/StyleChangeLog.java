package model;

import com.valsanor.xlsxedu.manager.base.ApiResult;
import com.valsanor.xlsxedu.manager.main.ui.CellStyleApplier;
import com.valsanor.xlsxedu.manager.main.ui.SmartExcelManager;

import java.util.ArrayList;
import java.util.List;

import callback.ResultCallback;
import max.main.AppContext;

/**
 * One undoable change of a sheet's cells: their state before (old data) and after (new data).
 * The action manager marks it as undo or redo before handing it out; apply() then puts back the
 * matching state.
 */
public class StyleChangeLog {

    public enum StyleChangeType {
        Text, TextColor, FontSize, Align, VerticleAlign, FontBold, TextItalic, TextUnderline, BackgroundColor, CellWidth, CellHeight, Border
    }

    private final AppContext appContext;
    private final int sheetIndex;
    private List<CellConfig> oldData, newData;
    private List<StyleChangeType> changeTypes;
    private boolean undo;

    public StyleChangeLog(AppContext appContext, int sheetIndex, List<CellConfig> configs) {
        this.appContext = appContext;
        this.sheetIndex = sheetIndex;
    }

    public void setOldData(List<CellConfig> oldData) {
        this.oldData = oldData;
    }

    public void setNewData(List<CellConfig> newData) {
        this.newData = newData;
    }

    public void addChangeType(StyleChangeType type) {
        if (changeTypes == null) {
            changeTypes = new ArrayList<>();
        }
        if (!changeTypes.contains(type)) {
            changeTypes.add(type);
        }
    }

    /**
     * Null until a change was recorded.
     */
    public List<StyleChangeType> getChangeTypes() {
        return changeTypes;
    }

    public int getSheetIndex() {
        return sheetIndex;
    }

    public void setUndo(boolean undo) {
        this.undo = undo;
    }

    /**
     * Shows the log's sheet, copies the recorded state onto its cells, writes their texts and
     * styles to the workbook and redraws the table.
     */
    public void apply() {
        SmartExcelManager manager = SmartExcelManager.getShareManager();
        if (manager.getSelectSheetPoisition() != sheetIndex) {
            manager.loadSheetContent(sheetIndex);
        }
        List<CellConfig> cells = new ArrayList<>();
        for (CellConfig data : undo ? oldData : newData) {
            CellConfig cell = manager.getCellManager().getCellConfig(data.getRow(), data.getCol());
            if (cell != null) {
                data.merge(cell, true);
                cells.add(cell);
            }
        }
        manager.getCellManager().writeTexts(cells);
        CellStyleApplier.getInstance(appContext).applyStyles(cells, false, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                manager.getSmartTable().refresh();
            }
        });
    }
}
