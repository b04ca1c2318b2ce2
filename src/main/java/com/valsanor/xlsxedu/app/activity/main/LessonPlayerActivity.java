/*
 * Shows one lesson, identified by the string id passed through the intent. The lesson is loaded
 * from LessonService. A locked lesson hides the player and shows the share-to-unlock button. An
 * unlocked lesson starts playing and is saved to the play history. The activity finishes if the
 * load fails. The lifecycle overrides pass pause, resume and destroy on to Jzvd's static calls.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.content.Intent;
import android.view.View;

import app.account.LessonService;
import app.account.OrderManager;

import cn.jzvd.Jzvd;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.app.view.main.MVideoPlayer;
import com.valsanor.xlsxedu.model.realm.LessonPlayHistoryModel;
import com.valsanor.xlsxedu.model.response.unmix.LessonModel;

/**
 * Plays a video lesson and records it in the watch history. A locked lesson offers unlocking by
 * sharing instead.
 */
public class LessonPlayerActivity extends BaseActivity {

    /**
     * Started from whichever activity curr_max currently holds, with the lesson id stored under
     * the "id" extra.
     */
    public static void open(String id) {
        Intent it = new Intent(curr_max.getContext(), LessonPlayerActivity.class);
        it.putExtra("id", id);
        curr_max.getActivity(BaseActivity.class).startActivityAnimate(it);
    }

    Element player_main, tv_title, btn_share_free, btn_comment;

    @Override
    protected int onLayout() {
        return R.layout.activity_lesson_player;
    }

    @Override
    protected void onInit() {
        showNavBar("课程", true);
        String id = getIntent().getStringExtra("id");
        // The loading view stays up until the lesson reply arrives and is closed before the result
        // is checked.
        openLoading();
        LessonService.create(appContext).loadLesson(id, false, result -> {
            closeLoading();
            if (!result.isSuccess()) {
                appContext.toast(result.getMessage());
                finish();
                return;
            }
            LessonModel lesson = result.getDataAs(LessonModel.class);
            tv_title.text(lesson.getTitle());
            if (lesson.isLocked()) {
                player_main.visible(View.GONE);
                btn_share_free.visible(View.VISIBLE);
            } else {
                MVideoPlayer videoPlayer = player_main.toView(MVideoPlayer.class);
                // The video is set up with the lesson's video and title and screen argument 0,
                // then started right away.
                videoPlayer.setUp(lesson.getVideo(), lesson.getTitle(), 0);
                videoPlayer.startVideo();
                // A history entry with the id, title and image is saved only for lessons that
                // actually play; locked lessons are not recorded.
                new LessonPlayHistoryModel(id, lesson.getTitle(), lesson.getImage()).save();
            }
        });
        // The handlers are attached before the lesson arrives. This button parses the id as an
        // int, so a non-numeric id throws NumberFormatException when it is tapped.
        btn_share_free.click(v -> LessonShareFreeActivity.open(Integer.parseInt(id)));
        // The comment button posts with only the lesson id and toasts the server's reply, whether
        // it succeeded or failed.
        btn_comment.click(v -> OrderManager.create(appContext).postComment(id, result -> appContext.toast(result.getMessage())));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Jzvd is driven by static calls, so playback is paused and resumed from here rather than
        // through the player field.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so all Jzvd players are released when the activity goes
        // away.
        Jzvd.releaseAllVideos();
    }
}
