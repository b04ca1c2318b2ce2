/*
 * Shows one tab per SheetModel. The tab whose position equals selectIndex gets the assistant
 * colour and the selected view state; all other tabs are black and unselected.
 */
package com.valsanor.xlsxedu.app.adapter.main;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;

import max.main.AppContext;
import max.main.FragmentEvent;
import max.main.android.opt.BaseRecyclerAdapter;

import model.SheetModel;

/**
 * The editor's sheet tabs; the selected sheet's name is highlighted.
 */
public class SpreadSheetAdapter extends BaseRecyclerAdapter<SpreadSheetAdapter.SheetViewHolder, SheetModel> {

    /**
     * Starts at 0, so the first sheet is highlighted until it is changed. setSelectIndex does not
     * refresh rows, so the caller has to notify the adapter before the highlight moves.
     */
    private int selectIndex;

    public SpreadSheetAdapter(AppContext max) {
        super(max);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_spread_sheet;
    }

    @Override
    public void onBind(SheetViewHolder holder, int position, SheetModel sheet) {
        holder.tv_name.text(sheet.getName());
        holder.tv_name.textColorResId(position == selectIndex ? R.color.colorAssistant : R.color.colorBlack);
        holder.tv_name.toView().setSelected(position == selectIndex);
    }

    public static class SheetViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        Element tv_name;

        public SheetViewHolder(FragmentEvent itemElement) {
            super(itemElement);
        }
    }
}
