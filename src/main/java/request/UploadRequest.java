package request;

import max.main.AppContext;

import java.util.HashMap;
import java.util.Map;

public class UploadRequest {

    private final Map<String, String> params = new HashMap<>();

    public UploadRequest(AppContext context) {
    }

    /**
     * The file as a data URL ("data:image/png;base64,...").
     */
    public void setFile(String file) {
        params.put("file", file);
    }

    public Map<String, String> build() {
        return params;
    }
}
