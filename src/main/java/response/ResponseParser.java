package response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.feature.PropertyStore;
import max.main.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the server's envelope {"code":1|0,"msg":"...","data":...}; code 1 is success.
 */
public class ResponseParser {

    static final Gson gson = new Gson();

    AppContext context;
    String body;
    int code;
    String message = "";
    JsonElement data;

    public static ResponseParser parse(AppContext context, String body) {
        ResponseParser parser = new ResponseParser();
        parser.context = context;
        parser.body = body;
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            parser.code = json.get("code").getAsInt();
            if (json.has("msg") && !json.get("msg").isJsonNull()) {
                parser.message = json.get("msg").getAsString();
            }
            parser.data = json.get("data");
        } catch (Exception e) {
            parser.code = 0;
        }
        return parser;
    }

    /** With the cache switched off (PropertyStore.isCacheEnabled) nothing is read: no success. */
    public static ResponseParser fromCache(AppContext context, String key) {
        return parse(context, PropertyStore.create(context).isCacheEnabled() ? context.prop(key, String.class) : null);
    }

    public boolean isSuccess() {
        return code == 1;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String error() {
        return getMessage();
    }

    public <T> T getDataAs(Class<T> clazz) {
        if (data == null || data.isJsonNull()) {
            return null;
        }
        return gson.fromJson(data, clazz);
    }

    public <T> T getObject(Class<T> clazz) {
        return getDataAs(clazz);
    }

    public <T> T getModel(Class<T> clazz) {
        return getDataAs(clazz);
    }

    public <T> List<T> getList(Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (data != null && data.isJsonArray()) {
            for (JsonElement item : data.getAsJsonArray()) {
                list.add(gson.fromJson(item, clazz));
            }
        }
        return list;
    }

    public <T> List<T> getModels(Class<T> clazz) {
        return getList(clazz);
    }

    public void saveCache(String key) {
        if (PropertyStore.create(context).isCacheEnabled()) {
            context.prop(key, body);
        }
    }
}
