/*
 * Non-cancelable reminder that loops a bundled demo video and offers a button to the VIP screen.
 * onCreate configures the MVideoPlayer from player_main. playByAsset then copies the asset into
 * the cache directory, starts playback from that file, and sizes the player once layout gives it a
 * height. Tapping OK opens VipActivity and dismisses; it is the only control here that closes the
 * dialog.
 */
package com.valsanor.xlsxedu.app.dialog.main;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import cn.jzvd.Jzvd;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.Element;
import com.valsanor.xlsxedu.app.activity.main.VipActivity;
import com.valsanor.xlsxedu.app.dialog.base.BaseDialog;
import com.valsanor.xlsxedu.app.view.main.MVideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import max.main.AppContext;

public class SpreadSearchVipRemindDialog extends BaseDialog {

    MVideoPlayer videoPlayer;
    Element video_surface_box, btn_ok, player_main;


    public SpreadSearchVipRemindDialog(AppContext context) {
        super(context);
    }

    @Override
    protected int onLayout() {
        return R.layout.dialog_spread_search_vip_remind;
    }


    /**
     * Registers a one-shot layout listener that sets the player's width from its measured height
     * and centers it; it does nothing if the player is not yet created.
     */
    private void changeVideoSize() {
        if (this.videoPlayer != null) {
            this.videoPlayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // For example, a height of 606 px gives a width of 290 px; the float division
                    // keeps heights under 1212 from truncating to zero before the multiply.
                    int videoHeight = videoPlayer.getHeight();
                    // keep the video's 580:1212 width-to-height ratio
                    int videoWidth = (int) (videoHeight / 1212f * 580f);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, videoPlayer.getId());
                    videoPlayer.setLayoutParams(lp);
                    // The listener removes itself so the resize runs once, because setting layout
                    // params triggers another layout pass.
                    videoPlayer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        videoPlayer = player_main.toView(MVideoPlayer.class);

        videoPlayer.hideTopLayout();

        // Back presses and outside taps cannot close it; only OK does.
        this.setCancelable(false);

        videoPlayer.hideFullscreenButton();

        videoPlayer.setMainBoxBackgroundColor(context.util().color().parse("#217346"));

        videoPlayer.setRecyclePlay(true);

        // This is called on the Jzvd class, so it is a global setting rather than one for this
        // player.
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);

        playByAsset("videos", "search_table.mp4");

        btn_ok.click((e) -> {

            VipActivity.open();

            this.dismiss();
        });
    }



    //加载asset下的视频
    public void playByAsset(String dirName, String fileName) {
        // Any failure while copying or starting playback is caught and printed, which leaves the
        // dialog up with no video.
        try {
            String cacheDir = context.dirCache() + "/" + dirName;
            String cacheFileName = context.dirCache() + "/" + dirName + "/" + fileName;

            File file = new File(cacheFileName);

            // An old copy is deleted so each call writes a fresh file from the asset.
            if (file.exists()) {
                file.delete();
            }

            File cacheFile = new File(cacheDir);

            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }


            try (InputStream stream = context.getContext().getResources().getAssets().open(dirName + "/" + fileName);
                 FileOutputStream fos = new FileOutputStream(cacheFileName)) {

                byte bt[] = new byte[1024];

                int c;

                // Copies in 1024-byte chunks; read returns -1 at the end of the asset and the
                // count c otherwise, and only those c bytes are written.
                while ((c = stream.read(bt)) != -1) {
                    fos.write(bt, 0, c);
                }

                fos.flush();
            }

            // The player is given the cached file path, because the asset itself is only opened
            // here as a stream.
            videoPlayer.setUp(cacheFileName, "", 0);
            videoPlayer.startVideo();

            changeVideoSize();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
