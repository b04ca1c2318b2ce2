package model;

/**
 * A user's comment shown on the VIP page.
 */
public class CachedItemModel {

    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
