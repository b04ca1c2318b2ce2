package results;

public class SheetAddResult {

    private boolean exists;

    public boolean exists() {
        return exists;
    }
}
