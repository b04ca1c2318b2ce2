/*
 * Plays one video from the url and title extras that open sets. onInit shows the title in the nav
 * bar, sets up the player view and starts it at once. The lifecycle methods then pause, resume and
 * finally release playback through Jzvd's static controls, not through the local player reference.
 */
package com.valsanor.xlsxedu.app.activity.main;

import android.content.Intent;

import cn.jzvd.Jzvd;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.base.BaseActivity;
import com.valsanor.xlsxedu.app.view.main.MVideoPlayer;

/**
 * A video on the whole screen.
 */
public class VerticalVideoActivity extends BaseActivity {

    public static void open(String url, String title) {
        Intent it = new Intent(curr_max.getContext(), VerticalVideoActivity.class);
        it.putExtra("url", url);
        it.putExtra("title", title);
        curr_max.getActivity(BaseActivity.class).startActivityAnimate(it);
    }

    Element player_main;

    @Override
    protected int onLayout() {
        return R.layout.activity_vertical_video;
    }

    @Override
    protected void onInit() {
        String title = getIntent().getStringExtra("title");
        showNavBar(title, true);
        MVideoPlayer videoPlayer = player_main.toView(MVideoPlayer.class);
        videoPlayer.setUp(getIntent().getStringExtra("url"), title, 0);
        videoPlayer.startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Static calls act on the player Jzvd holds as current.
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
        // Releases every video Jzvd knows of once the activity is torn down, not only this one.
        Jzvd.releaseAllVideos();
    }
}
