package model;

/**
 * A cloud sheet: its record and the address of its file.
 */
public class SheetListResult {

    private String id;
    private String name;
    private String extension;
    private long size;
    private String time;
    private String fileUrl;
    private long lasttime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtension() {
        return extension;
    }

    public long getSize() {
        return size;
    }

    public String getTime() {
        return time;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public long getLasttime() {
        return lasttime;
    }
}
