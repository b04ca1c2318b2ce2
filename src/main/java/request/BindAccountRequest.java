package request;

import max.main.AppContext;

import java.util.HashMap;
import java.util.Map;

public class BindAccountRequest {

    private final Map<String, String> params = new HashMap<>();

    public BindAccountRequest(AppContext context) {
    }

    public void setOpenId(String openId) {
        params.put("open_id", openId);
    }

    public String getEmail() {
        return params.get("email");
    }

    public void setEmail(String email) {
        params.put("email", email);
    }

    public void setPassword(String password) {
        params.put("password", password);
    }

    public Map<String, String> toParams() {
        return params;
    }
}
