/*
 * Runs the editor's tutorial overlay. play copies the bundled guide video from the assets into the
 * cache, sets the overlay's player to loop it without its top bar or full-screen button, and
 * starts it; stop and destroy release every Jzvd player. The text methods walk a fixed list of
 * tutorial texts with one shared cursor: getFirstText resets it, and hasNext and hasPrev tell
 * whether a step would stay inside the list.
 */
package com.valsanor.xlsxedu.manager.main.ui;

import com.valsanor.xlsxedu.app.view.main.MVideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import cn.jzvd.Jzvd;
import max.main.AppContext;
import max.main.FragmentEvent;

/**
 * The editor's beginner tutorial: loops the bundled guide video in the overlay's player and
 * steps through the tutorial texts.
 */
public class GuideVideoManager {

    /**
     * Four texts, shown in order, one per tutorial step.
     */
    private static final String[] TEXTS = {
            "双击单元格，就可以编辑单元格的内容",
            "选中单元格，点击下方工具栏，可以设置对齐、粗体、斜体、下划线、字号和颜色",
            "点击单元格菜单可以设置边框；点击底部的工作表，可以重命名、移动或删除工作表",
            "点击右上角保存表格；点击更多，可以保存到云表格、保存到手机或者分享"};

    private final AppContext appContext;
    private final MVideoPlayer player;
    /**
     * Cursor into TEXTS; it stays between 0 and TEXTS.length - 1 as long as each step is taken
     * only after hasNext or hasPrev.
     */
    private int index;

    private GuideVideoManager(AppContext appContext, MVideoPlayer player) {
        this.appContext = appContext;
        this.player = player;
    }

    public static GuideVideoManager create(AppContext appContext, FragmentEvent playerElement) {
        return new GuideVideoManager(appContext, playerElement.toView(MVideoPlayer.class));
    }

    /**
     * The player is given a file, so the asset is copied into the cache first. A failure only
     * leaves the player empty.
     */
    public void play() {
        try {
            // The cached copy is rewritten on every play.
            File file = new File(appContext.dirCache() + "/videos/excel_smart_guide.mp4");
            // Creates the videos folder in the cache when it is missing.
            file.getParentFile().mkdirs();
            try (InputStream in = appContext.getContext().getAssets().open("videos/excel_smart_guide.mp4");
                 FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                // Copied in 1 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            player.hideTopLayout();
            player.hideFullscreenButton();
            player.setRecyclePlay(true);
            player.setUp(file.getPath(), "", 0);
            player.startVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        // Releases all Jzvd players, not only this one.
        Jzvd.releaseAllVideos();
    }

    public void destroy() {
        stop();
    }

    public String getFirstText() {
        index = 0;
        return TEXTS[index];
    }

    public String getNextText() {
        // Precondition: hasNext is true; the cursor moves before the read.
        return TEXTS[++index];
    }

    public String getPrevText() {
        // Precondition: hasPrev is true; the cursor moves before the read.
        return TEXTS[--index];
    }

    public boolean hasNext() {
        // With four texts this is true for indexes 0 to 2.
        return index < TEXTS.length - 1;
    }

    public boolean hasPrev() {
        return index > 0;
    }
}
