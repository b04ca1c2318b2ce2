// Stand-in for LFilePicker's chooser screen (com.leon.lfilepickerlibrary.ui.LFilePickerActivity;
// not served by Maven Central): lists the files under the start path whose names end with one of
// the given extensions; a tap answers RESULT_OK with that path under "paths".
package com.leon.lfilepickerlibrary.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LFilePickerActivity extends ListActivity {

    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_FILTER = "filter";
    public static final String EXTRA_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String root = getIntent().getStringExtra(EXTRA_PATH);
        List<String> paths = new ArrayList<>();
        if (root != null) {
            collect(new File(root), getIntent().getStringArrayExtra(EXTRA_FILTER), paths);
        }
        Collections.sort(paths);
        TextView title = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        getListView().addHeaderView(title, null, false);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
    }

    /**
     * Puts every matching file below the start path into one flat list, with no folder rows;
     * LFilePicker's own screen lists one folder at a time, shows its subfolders too, and opens a
     * subfolder when it is tapped.
     */
    private static void collect(File dir, String[] extensions, List<String> paths) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, extensions, paths);
            } else if (matches(file.getName(), extensions)) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    private static boolean matches(String name, String[] extensions) {
        if (extensions == null) return true;
        for (String ext : extensions) {
            if (name.toLowerCase(Locale.ROOT).endsWith(ext.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add((String) list.getItemAtPosition(position));
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", chosen));
        finish();
    }
}
