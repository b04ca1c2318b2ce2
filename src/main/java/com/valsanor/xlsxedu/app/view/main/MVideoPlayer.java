package com.valsanor.xlsxedu.app.view.main;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The app's video player: JzvdStd with its top bar and full-screen button removable, a background
 * colour for the video box, and optional looping.
 */
public class MVideoPlayer extends JzvdStd {

    boolean recyclePlay;

    public MVideoPlayer(Context context) {
        super(context);
    }

    public MVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideTopLayout() {
        topContainer.setVisibility(GONE);
    }

    public void hideFullscreenButton() {
        fullscreenButton.setVisibility(GONE);
    }

    public void setMainBoxBackgroundColor(int color) {
        textureViewContainer.setBackgroundColor(color);
    }

    public void setRecyclePlay(boolean recyclePlay) {
        this.recyclePlay = recyclePlay;
    }

    /**
     * With looping on, a finished video starts again from the beginning.
     */
    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        if (recyclePlay) {
            startVideo();
        }
    }
}
