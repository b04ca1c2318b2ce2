/*
 * Turns stored lesson-play history models into rows. BaseRecyclerAdapter inflates the row layout
 * and the binder fills each holder's fields. onBind then writes the title and image and sets the
 * tap on the whole row.
 */
package com.valsanor.xlsxedu.app.adapter.main;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.main.LessonPlayerActivity;
import com.valsanor.xlsxedu.model.realm.LessonPlayHistoryModel;

import max.main.AppContext;
import max.main.FragmentEvent;
import max.main.android.opt.BaseRecyclerAdapter;

/**
 * Rows of watched lessons; a tap plays the lesson again.
 */
public class LessonPlayHistoryAdapter extends BaseRecyclerAdapter<LessonPlayHistoryAdapter.LessonPlayHistoryViewHolder, LessonPlayHistoryModel> {

    public LessonPlayHistoryAdapter(AppContext max) {
        super(max);
    }

    @Override
    public int onLayout() {
        return R.layout.adapter_lesson_play_history;
    }

    @Override
    public void onBind(LessonPlayHistoryViewHolder holder, int position, LessonPlayHistoryModel model) {
        holder.tv_title.text(model.getTitle());
        holder.iv_pic.loadImage(model.getImage());
        // The lambda captures this position's model, so a tap opens the lesson shown in the row,
        // found by its id.
        holder.rl_item.click(v -> LessonPlayerActivity.open(model.getId()));
    }

    public static class LessonPlayHistoryViewHolder extends BaseRecyclerAdapter.BaseViewHolder {
        Element rl_item, iv_pic, tv_title;

        public LessonPlayHistoryViewHolder(FragmentEvent itemElement) {
            super(itemElement);
        }
    }
}
