/*
 * Holds a code, a message and a payload for one operation's outcome. Static factories fix the code
 * at 1 for success, 0 for error and -1 for warning. Factories that take no data store an empty
 * string, not null, as the payload.
 */
package com.valsanor.xlsxedu.manager.base;

public class ApiResult {

    int code;
    Object data;
    String message;
    /**
     * Set to true only through successFlagged; every other factory leaves it false.
     */
    boolean flag = false;

    public static ApiResult create(Object data, String message, int code) {
        ApiResult result = new ApiResult();
        result.setData(data);
        result.setMessage(message);
        result.setCode(code);
        return result;
    }

    public static ApiResult error() {
        return create("", "", 0);
    }

    public static ApiResult errorData(Object data) {
        return create(data, "", 0);
    }

    public static ApiResult errorMessage(String message) {
        return create("", message, 0);
    }

    public static ApiResult success() {
        return create("", "", 1);
    }

    public static ApiResult successData(Object data) {
        return create(data, "", 1);
    }

    public static ApiResult successFlagged(Object data, boolean flag) {
        ApiResult result = create(data, "", 1);
        result.flag = flag;
        return result;
    }

    public static ApiResult successMessage(String message) {
        return create("", message, 1);
    }

    public static ApiResult warning() {
        return create("", "", -1);
    }

    public static ApiResult warningData(Object data) {
        return create(data, "", -1);
    }

    public static ApiResult warningMessage(String message) {
        return create("", message, -1);
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }

    /**
     * Unchecked cast: a wrong type is not caught here and surfaces as a ClassCastException where
     * the caller uses the value.
     */
    public <T> T getDataAs(Class<T> type) {
        return (T) data;
    }

    public boolean isFlag() {
        return flag;
    }

    /**
     * Codes other than 1, 0 and -1, which create accepts, make all three checks return false.
     */
    public boolean isError() {
        return code == 0;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    public boolean isWarning() {
        return code == -1;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(Object data) {
        this.data = data;
    }

}
