package model;

/**
 * An order (or a product's detail): the payment SDK's order string and what the lists show.
 */
public class PayOrderModel {

    private String order_info;
    private String title;
    private String price;
    private String image;
    private String url;
    private String create_time;
    private boolean paid;

    public String getOrderInfo() {
        return order_info;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getCreateTime() {
        return create_time;
    }

    public boolean isPaid() {
        return paid;
    }
}
