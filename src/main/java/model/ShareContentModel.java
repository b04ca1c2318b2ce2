package model;

/**
 * What to share (title, text, image, link); for a lesson also how many friends opened the share
 * and whether that unlocked it.
 */
public class ShareContentModel {

    private String title;
    private String text;
    private String image_url;
    private String url;
    private int share_count;
    private boolean unlocked;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getUrl() {
        return url;
    }

    public int getShareCount() {
        return share_count;
    }

    public boolean isUnlocked() {
        return unlocked;
    }
}
