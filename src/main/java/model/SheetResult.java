package model;

public class SheetResult {

    private String id;

    public String getId() {
        return id;
    }
}
