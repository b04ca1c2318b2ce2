// Stand-in for com.leon.lfilepickerlibrary.LFilePicker (LFilePicker; not served by Maven Central),
// with the builder letters the app calls: d activity, e choose files, f extensions, g most files,
// h several at once, i request code, j start path, k title, c start. It opens the stand-in's
// LFilePickerActivity, which answers the chosen path under "paths". One file is chosen, as the app
// asks (e(true), g(1), h(false)).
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

    public LFilePicker d(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LFilePicker e(boolean chooseFiles) {
        return this;
    }

    public LFilePicker f(String[] fileFilter) {
        this.fileFilter = fileFilter;
        return this;
    }

    public LFilePicker g(int maxNum) {
        return this;
    }

    public LFilePicker h(boolean multiMode) {
        return this;
    }

    public LFilePicker i(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LFilePicker j(String startPath) {
        this.startPath = startPath;
        return this;
    }

    public LFilePicker k(String title) {
        this.title = title;
        return this;
    }

    public void c() {
        Intent intent = new Intent(activity, LFilePickerActivity.class)
                .putExtra(LFilePickerActivity.EXTRA_PATH, startPath)
                .putExtra(LFilePickerActivity.EXTRA_FILTER, fileFilter)
                .putExtra(LFilePickerActivity.EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }
}
