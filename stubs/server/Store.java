// Stand-in for the app's backend data: the state the stand-in server keeps (accounts, tokens, cloud
// sheets and their files, likes, comments, feedback, coins, orders) and the content it ships in
// data.json. Test code reaches it through StubServer.store(); only test code may set a user paid.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {
    static final long TOKEN_LIFE = 7L * 24 * 3600 * 1000;

    public static class User {
        public String id;
        public transient String login;
        public transient String password;
        public transient String unionid;
        public String nickname;
        public String avatar;
        public String mobile;
        public String email;
        public int coin;
        public boolean vip;
        public boolean nvip;
        public boolean forever_vip;
        public boolean normal_forever_vip;
        public boolean supreme_forever_vip;
        public String vip_time;
        public String third_type = "";
    }

    public static class Token {
        public String token;
        public long expire_time;
        transient String uid;
    }

    public static class Sheet {
        public String id;
        public String name;
        public String extension;
        public long size;
        public String time;
        public long lasttime;
        public String fileUrl;
        transient String uid;
        transient String file;
    }

    public static class Order {
        public String id;
        public String title;
        public String price;
        public String image;
        public String create_time;
        public boolean paid;
        public String order_info;
        transient String uid;
    }

    final JsonObject data;
    final JsonObject config;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Sheet> sheets = new LinkedHashMap<>();
    final Map<String, String> files = new HashMap<>();
    final Map<String, Set<String>> likes = new HashMap<>();
    final Map<String, Integer> counters = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    public final List<Map<String, String>> comments = new ArrayList<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    int nextId = 1;

    /**
     * Everything except the content from data.json lives in these in-memory maps, so accounts,
     * tokens, sheets, likes and orders start empty on each start and are lost when the process
     * ends. Only the resources are preloaded, each under the file key res-<id>.
     */
    Store() {
        data = new Gson().fromJson(new InputStreamReader(Store.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8), JsonObject.class);
        config = data.getAsJsonObject("config");
        for (int i = 0; i < list("resources").size(); i++) {
            JsonObject r = list("resources").get(i).getAsJsonObject();
            files.put("res-" + r.get("id").getAsString(), r.get("file").getAsString());
        }
    }

    /** The config that get_config answers (test code may change it, e.g. latest_version). */
    public JsonObject config() {
        return config;
    }

    /** The account whose phone or e-mail is login, or null. */
    public synchronized User user(String login) {
        for (User u : users.values()) {
            if (login.equals(u.login)) {
                return u;
            }
        }
        return null;
    }

    /** The user's cloud sheets, newest first. */
    public synchronized List<Sheet> sheets(User u) {
        List<Sheet> mine = new ArrayList<>();
        for (Sheet s : sheets.values()) {
            if (s.uid.equals(u.id)) {
                mine.add(0, s);
            }
        }
        return mine;
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    /**
     * Users, sheets, orders and uploaded images all draw ids from this one counter. For example,
     * after a user gets id 1, the next uploaded sheet gets 2 and the next order 3.
     */
    String newId() {
        return String.valueOf(nextId++);
    }

    User addUser(String login, String password) {
        User u = new User();
        u.id = newId();
        u.login = login;
        u.password = password;
        u.nickname = login;
        if (login != null && login.contains("@")) {
            u.email = login;
        } else {
            u.mobile = login;
        }
        users.put(u.id, u);
        return u;
    }

    User third(String unionid) {
        for (User u : users.values()) {
            if (u.unionid != null && u.unionid.equals(unionid)) {
                return u;
            }
        }
        return null;
    }

    Token issue(User u) {
        Token t = new Token();
        t.token = UUID.randomUUID().toString().replace("-", "");
        t.uid = u.id;
        t.expire_time = System.currentTimeMillis() + TOKEN_LIFE;
        tokens.put(t.token, t);
        return t;
    }

    User byToken(String token, boolean expiredToo) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null || (!expiredToo && t.expire_time < System.currentTimeMillis())) {
            return null;
        }
        return users.get(t.uid);
    }

    /** Adds add to the counter key (stats, shares, uses, tasks, exchanges) and answers its value. */
    public int count(String key, int add) {
        int n = counters.getOrDefault(key, 0) + add;
        counters.put(key, n);
        return n;
    }

    Set<String> likes(User u) {
        return likes.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
    }

    JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    JsonObject find(String list, String key, String value) {
        for (int i = 0; i < list(list).size(); i++) {
            JsonObject o = list(list).get(i).getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
