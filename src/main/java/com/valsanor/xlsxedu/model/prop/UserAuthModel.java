package com.valsanor.xlsxedu.model.prop;

public class UserAuthModel {

    private String token;
    /** when the token stops being accepted, in milliseconds since the epoch */
    long expire_time;

    public String getToken() {
        return token;
    }
}
