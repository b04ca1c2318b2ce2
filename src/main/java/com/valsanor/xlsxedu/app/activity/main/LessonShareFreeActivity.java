/*
 * Screen for unlocking a lesson by sharing it. It fetches share content for the post id passed in
 * the intent, shows the image and a progress message that depends on unlock state and share count,
 * and wires the button to share that same content. The loading indicator opened in onInit is
 * closed in the fetch callback on both outcomes, and a failed fetch toasts the message and closes
 * the screen. Entry, leave and button-click events go to StatsManager under codes 2000 and 2001.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.content.Intent;
import android.view.View;

import app.feature.StatsManager;
import app.account.ShareManager;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.manager.base.ApiResult;

import callback.ResultCallback;
import model.ShareContentModel;

public class LessonShareFreeActivity extends BaseActivity {
    Element
            tv_share_info,
            iv_img,
            btn_download;

    /**
     * Starts this screen from the current activity through curr_max, carrying post_id as an int
     * extra.
     */
    public static void open(int post_id) {
        Intent it = new Intent(curr_max.getContext(), LessonShareFreeActivity.class);
        it.putExtra("post_id", post_id);
        curr_max.getActivity(BaseActivity.class).startActivityAnimate(it);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_lesson_share;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StatsManager.create(max).reportOldUserEntry("2000","进入分享免费解锁页面");
    }

    @Override
    protected void onInit() {
        StatsManager.create(max).reportNewUserEntry("2000","进入分享免费解锁页面");
        showNavBar("分享免费解锁课程", true);

        max.openLoading();

        // A missing extra gives 0, which is passed to fetchShareContent unchanged.
        int post_id = getIntent().getIntExtra("post_id", 0);

        final ShareManager shareManager = ShareManager.create(max);

        shareManager.fetchShareContent(post_id, new ResultCallback() {
            @Override
            public void onResult(ApiResult result) {
                max.closeLoading();

                if (result.isSuccess()) {
                    final ShareContentModel shareInfoModel = result.getDataAs(ShareContentModel.class);
                    final int shareCount = shareInfoModel.getShareCount();

                    iv_img.loadImage(shareInfoModel.getImageUrl());
                    iv_img.visible(View.VISIBLE);
                    // Unlocked wins whatever the count; otherwise 0 clicks gives the prompt to
                    // start sharing, and e.g. 3 clicks gives the 3-friend progress text without
                    // the unlocked note.
                    if (shareInfoModel.isUnlocked()) {
                        tv_share_info.text("分享进度：您的分享已被" + shareCount + "个朋友点击，课程已经解锁！");
                    } else if (shareInfoModel.getShareCount()==0) {
                        tv_share_info.text("分享进度：还没有朋友点击你的分享哦，如果您还没有分享，抓紧点击下方的立即分享按钮开始把这个课程分享给朋友吧！");
                    } else {
                        tv_share_info.text("分享进度：您的分享已被" + shareCount + "个朋友点击！");
                    }
                    tv_share_info.visible(View.VISIBLE);

                    // Registered only after a successful fetch, the handler captures the model
                    // that is on screen.
                    btn_download.click(param -> {
                        StatsManager.create(max).reportFirstEntry("2001","点击分享免费解锁");
                        ShareManager.create(max).shareWith(shareInfoModel, new ResultCallback() {
                            @Override
                            public void onResult(ApiResult result) {
                                // The share result message is toasted on success and on failure
                                // alike.
                                max.toast(result.getMessage());
                            }
                        });
                    });
                } else {
                    max.toast(result.getMessage());
                    // A failed fetch closes the screen after showing the server message.
                    finish();
                }
            }
        });
    }
}
