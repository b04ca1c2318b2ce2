package model;

public class UserStats {

    private int collection_count;
    private int post_count;

    public int getCollectionCount() {
        return collection_count;
    }

    public int getPostCount() {
        return post_count;
    }
}
