/*
 * Builds a dialog that lists a fixed set of font sizes as tappable rows in the layout's
 * ll_font_sizes container, and colours the size passed to the constructor with the assistant
 * colour. A tap sends that size through the shared manager's CellManager to the current selection
 * and dismisses the dialog. When the style write calls back and the host activity is the
 * spreadsheet editor, that activity is told to record and save the change.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.main.SpreadEditActivity;
import com.valsanor.xlsxedu.manager.base.ApiResult;

import callback.ResultCallback;
import max.main.AppContext;

/**
 * A list of font sizes, the selected cells' size marked; a tap sets it on the selected cells.
 */
public class ExcelSmartSelectFontSizeDialog extends ExcelSmartActionDialog {

    /**
     * Point sizes offered, in ascending order; a current size not in this list is never
     * highlighted.
     */
    private static final int[] SIZES = {8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72};

    Element ll_font_sizes;
    private final int fontSize;

    public ExcelSmartSelectFontSizeDialog(AppContext context, int fontSize) {
        super(context);
        this.fontSize = fontSize;
    }

    @Override
    protected int onActionLayout() {
        return R.layout.dialog_excel_smart_select_font_size;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("字号");
        LinearLayout list = ll_font_sizes.toView(LinearLayout.class);
        for (int size : SIZES) {
            TextView item = new TextView(getContext());
            item.setText(String.valueOf(size));
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, context.px(12), 0, context.px(12));
            // Exact match only: a current size of 15 leaves every row black.
            item.setTextColor(getContext().getResources().getColor(size == fontSize ? R.color.colorAssistant : R.color.colorBlack));
            item.setOnClickListener(v -> {
                // The selection list includes the rest of a merged range, and it is empty when
                // nothing is selected.
                smartExcelManager.getCellManager().setFontSize(smartExcelManager.getSelectCellModels(), size, new ResultCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        // The callback checks only the activity type, not whether the result
                        // succeeded.
                        if (context.getActivity() instanceof SpreadEditActivity) {
                            context.getActivity(SpreadEditActivity.class).updateDoAndSave();
                        }
                    }
                });
                // Dismissed at once, without waiting for the style write's callback.
                dismiss();
            });
            list.addView(item);
        }
    }
}
