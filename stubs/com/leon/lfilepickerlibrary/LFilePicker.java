// Stand-in for com.leon.lfilepickerlibrary.LFilePicker (LFilePicker; not served by Maven Central),
// with the builder methods the app calls. It opens the stand-in's LFilePickerActivity, which answers
// the chosen path under "paths". One file is chosen, as the app asks (withChooseMode(true),
// withMaxNum(1), withMutilyMode(false)).
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class LFilePicker {

    private Activity activity;
    private String[] fileFilter;
    private String startPath;
    private String title;
    private int requestCode;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker withChooseMode(boolean chooseFiles) {
        return this;
    }

    public LFilePicker withFileFilter(String[] fileFilter) {
        this.fileFilter = fileFilter;
        return this;
    }

    public LFilePicker withMaxNum(int maxNum) {
        return this;
    }

    public LFilePicker withMutilyMode(boolean multiMode) {
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker withStartPath(String startPath) {
        this.startPath = startPath;
        return this;
    }

    public LFilePicker withTitle(String title) {
        this.title = title;
        return this;
    }

    public void start() {
        Intent intent = new Intent(activity, LFilePickerActivity.class)
                .putExtra(LFilePickerActivity.EXTRA_PATH, startPath)
                .putExtra(LFilePickerActivity.EXTRA_FILTER, fileFilter)
                .putExtra(LFilePickerActivity.EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }
}
