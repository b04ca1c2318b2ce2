/*
 * Applies a border choice to every selected cell. Each row calls setBorder with the edges to
 * change and a style. setBorder writes a changed copy of each cell's border, hands the whole list
 * to the cell manager and closes the menu. When applying finishes and the host is a
 * SpreadEditActivity, updateDoAndSave is called on it.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import android.graphics.Color;
import android.os.Bundle;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.main.SpreadEditActivity;
import com.valsanor.xlsxedu.manager.base.ApiResult;

import java.util.List;

import callback.ResultCallback;
import max.main.AppContext;
import model.BorderConfig;
import model.CellConfig;
import model.ColorConfig;

/**
 * Puts thin borders in the last picked border colour on the selected cells: all edges, one edge,
 * or removes them.
 */
public class ExcelSmartCellBorderActionDialog extends ExcelSmartActionDialog {

    Element rl_border_all, rl_border_top, rl_border_bottom, rl_border_left, rl_border_right, rl_border_none;

    public ExcelSmartCellBorderActionDialog(AppContext context) {
        super(context);
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_cell_border_action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置边框");
        rl_border_all.click(e -> setBorder(true, true, true, true, 1));
        rl_border_top.click(e -> setBorder(true, false, false, false, 1));
        rl_border_bottom.click(e -> setBorder(false, true, false, false, 1));
        rl_border_left.click(e -> setBorder(false, false, true, false, 1));
        rl_border_right.click(e -> setBorder(false, false, false, true, 1));
        // None clears all four edges with style 0 and an empty ColorConfig, whatever colour was
        // picked.
        rl_border_none.click(e -> setBorder(true, true, true, true, 0));
    }

    // style is a POI border code: 1 thin, 0 none.
    void setBorder(boolean top, boolean bottom, boolean left, boolean right, int style) {
        // The last border colour stored under APP_PROP_LAST_BORDER_COLOR; when none is stored,
        // black is used.
        Integer picked = context.prop("APP_PROP_LAST_BORDER_COLOR", Integer.class);
        ColorConfig color = style == 0 ? new ColorConfig() : new ColorConfig(picked == null ? Color.BLACK : picked);
        List<CellConfig> cells = smartExcelManager.getSelectCellModels();
        for (CellConfig cell : cells) {
            // The copy is changed and then set back, so edges not named keep their old style and
            // colour; e.g. bottom only leaves top, left and right as they were.
            BorderConfig border = cell.getBorder().copy();
            if (top) {
                border.setTop(style, color);
            }
            if (bottom) {
                border.setBottom(style, color);
            }
            if (left) {
                border.setLeft(style, color);
            }
            if (right) {
                border.setRight(style, color);
            }
            cell.setBorder(border);
        }
        // Styles are applied to the whole list in one call, after every border has been updated.
        smartExcelManager.getCellManager().applyStyles(cells, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (context.getActivity() instanceof SpreadEditActivity) {
                    context.getActivity(SpreadEditActivity.class).updateDoAndSave();
                }
            }
        });
        // dismiss does not depend on the callback; it runs as soon as applyStyles returns.
        dismiss();
    }
}
