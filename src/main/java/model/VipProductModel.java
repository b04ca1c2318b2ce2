package model;

public class VipProductModel {

    private String product_id;
    private String key;
    private String name;
    private String description;
    private String image;
    private String price;
    private int coin;

    public String getProductId() {
        return product_id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public int getCoin() {
        return coin;
    }
}
