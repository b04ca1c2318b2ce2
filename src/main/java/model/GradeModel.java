package model;

/**
 * A coin task: its key, name and the coins it earns.
 */
public class GradeModel {

    private String key;
    private String name;
    private int coin;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getCoin() {
        return coin;
    }
}
