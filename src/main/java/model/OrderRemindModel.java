package model;

public class OrderRemindModel {

    private String user_name;
    private String phone;
    private String title;

    public String getUserName() {
        return user_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getTitle() {
        return title;
    }
}
