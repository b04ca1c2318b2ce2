package model;

public class UploadResult {

    private String url;

    public String getUrl() {
        return url;
    }
}
