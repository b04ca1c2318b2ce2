/*
 * Describes one article-list item as read-only fields, plus a static helper that turns a section
 * number into a heading. Each type check compares a single literal against type with the literal
 * first, so a null type makes every check false instead of throwing. No check exists for "post",
 * so such items answer false to all four.
 */
package com.valsanor.xlsxedu.model.response.unmix;

/**
 * An article list item. type tells its kind: "post" (an article), "lesson", "file", "tao"
 * (a product) or "creator".
 */
public class ArticleModel {

    private String id;
    private String title;
    private String excerpt;
    private String image;
    private String detail_url;
    private String type;
    private boolean vip;
    private boolean liked;
    private int cid;
    private int hits;
    private String update_time;
    private String published_time;
    private More more;

    /**
     * Extra item data; its sizes stay 0 when they are absent, and more itself may be null, so test
     * getMore() before reading them.
     */
    public static class More {

        private int thumbnail_width;
        private int thumbnail_height;

        public int getThumbnail_width() {
            return thumbnail_width;
        }

        public int getThumbnail_height() {
            return thumbnail_height;
        }
    }

    /**
     * Only 0, 1 and 2 get their own headings; any other value, such as -1 or 5, falls through to
     * the default heading.
     */
    public static String getRecommendTypeName(int type) {
        switch (type) {
            case 0:
                return "热门课程";
            case 1:
                return "推荐文章";
            case 2:
                return "精选模板";
            default:
                return "为你推荐";
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getImage() {
        return image;
    }

    public String getDetailUrl() {
        return detail_url;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isLesson() {
        return "lesson".equals(type);
    }

    public boolean isFile() {
        return "file".equals(type);
    }

    public boolean isTao() {
        return "tao".equals(type);
    }

    public boolean isCreator() {
        return "creator".equals(type);
    }

    public int getCid() {
        return cid;
    }

    public int getHits() {
        return hits;
    }

    public String getUpdateTime() {
        return update_time;
    }

    public String getPublishedTime() {
        return published_time;
    }

    public More getMore() {
        return more;
    }
}
