package com.valsanor.xlsxedu.model.realm;

import max.main.android.activity.MaxActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A watched lesson, kept on the device (a property of the app) newest first, one entry per lesson.
 */
public class LessonPlayHistoryModel {

    static final String KEY = "APP_PROP_LESSON_PLAY_HISTORY";

    private String id;
    private String title;
    private String image;

    public LessonPlayHistoryModel(String id, String title, String image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }

    public static List<LessonPlayHistoryModel> get() {
        LessonPlayHistoryModel[] models = MaxActivity.curr_max.prop(KEY, LessonPlayHistoryModel[].class);
        return models == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(models));
    }

    public static void removeAll() {
        MaxActivity.curr_max.propRemove(KEY);
    }

    /**
     * Puts this lesson at the top, dropping its earlier entry.
     */
    public void save() {
        List<LessonPlayHistoryModel> models = get();
        models.removeIf(model -> model.id.equals(id));
        models.add(0, this);
        MaxActivity.curr_max.prop(KEY, models);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
