package request;

import max.main.AppContext;

import java.util.HashMap;
import java.util.Map;

public class RegisterRequest {

    private final Map<String, String> params = new HashMap<>();

    public RegisterRequest(AppContext context) {
    }

    public void setEmail(String email) {
        params.put("email", email);
    }

    public void setPassword(String password) {
        params.put("password", password);
    }

    public void setConfirmPassword(String confirmPassword) {
        params.put("confirm_password", confirmPassword);
    }

    public void setAvatar(String avatar) {
        params.put("avatar", avatar);
    }

    public void setSex(int sex) {
        params.put("sex", String.valueOf(sex));
    }

    public Map<String, String> toParams() {
        return params;
    }
}
