package com.valsanor.xlsxedu.model.response.unmix;

/**
 * A video lesson; video is empty while the lesson is locked for this user.
 */
public class LessonModel {

    private String title;
    private String image;
    private String video;
    private boolean locked;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getVideo() {
        return video;
    }

    public boolean isLocked() {
        return locked;
    }
}
