/*
 * Shows the locally stored lesson play history as a vertical list, with a nav-bar action that
 * deletes every record after confirmation. load builds the layout manager and adapter once, then
 * on each call re-reads LessonPlayHistoryModel.get() and switches between the list and the empty
 * message. Entry and leave events go to StatsManager under code 800.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feature.StatsManager;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.app.adapter.main.LessonPlayHistoryAdapter;
import com.valsanor.xlsxedu.model.realm.LessonPlayHistoryModel;

import java.util.List;

import max.main.FragmentEvent;

public class LessonPlayHistoryActivity extends BaseActivity {
    Element
            rvMyLessonPlayHistory,
            tvNodata;

    public static void open() {
        BaseActivity.open(LessonPlayHistoryActivity.class);
    }

    LessonPlayHistoryAdapter lessonPlayHistoryAdapter;

    @Override
    protected int onLayout() {
        return R.layout.activity_lesson_play_history;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leave event, sent after super.onDestroy under the same code as the entry report in
        // onInit.
        StatsManager.create(max).reportOldUserEntry("800","进入观看历史页面");
    }

    @Override
    protected void onInit() {
        StatsManager.create(max).reportNewUserEntry("800","进入观看历史页面");
        showNavBar("观看历史", true);

        getNavBar().setRightText("清空");
        getNavBar().setRightTextClickListener(new FragmentEvent.ClickListener() {
            @Override
            public void onClick(FragmentEvent param) {
                // The second lambda is the cancel action and does nothing.
                max.confirm("确定要清空播放历史吗？", () -> {
                    LessonPlayHistoryModel.removeAll();
                    // Reloading after removeAll lets the empty message replace the list.
                    load();
                }, () -> {
                });
            }
        });
        load();
    }

    void load() {
        // Layout manager and adapter are created only on the first load; the reload after clearing
        // reuses them.
        if (lessonPlayHistoryAdapter == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            rvMyLessonPlayHistory.toRecyclerView().setLayoutManager(linearLayoutManager);
            lessonPlayHistoryAdapter = new LessonPlayHistoryAdapter(max);
        }
        List<LessonPlayHistoryModel> models = LessonPlayHistoryModel.get();
        // A null or empty result shows tvNodata and hides the list; the adapter keeps whatever
        // data it had.
        if (models == null || models.size() == 0) {
            tvNodata.visible(View.VISIBLE);
            rvMyLessonPlayHistory.visible(View.GONE);
        } else {
            rvMyLessonPlayHistory.visible(View.VISIBLE);
            tvNodata.visible(View.GONE);
            lessonPlayHistoryAdapter.setDataSource(models);
            // The adapter is set again on every non-empty load, which makes the RecyclerView
            // rebind with the data just set.
            rvMyLessonPlayHistory.toView(RecyclerView.class).setAdapter(lessonPlayHistoryAdapter);
        }
    }
}
