// Stand-in for the app's backend server (not available): the paths that api.ApiPaths names under
// the prefix "main/", the config at main/app/get_config and the stored files, with the envelope
// {"code":1|0,"msg":...,"data":...}. Every answer is computed from the Store and the request.
// Billing never completes: orders stay unpaid and nothing here makes a user VIP.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    static final String PREFIX = "main/";
    static final Gson GSON = new Gson();

    final HttpServer http;
    final Store store = new Store();

    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(Integer.getInteger("port", 8002));
        System.out.println("stand-in server at " + s.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] out;
        String type = "application/json; charset=utf-8";
        // Each request is handled under the store's lock, so requests run one at a time. This is
        // why the handlers below change the store's maps and counters without locking of their
        // own.
        synchronized (store) {
            if (path.startsWith("files/") || path.startsWith("page/")) {
                String file = path.startsWith("page/") ? page(path.substring(5)) : store.files.get(path.substring(6));
                if (file == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                // a sheet is served as the data-URL text it was sent as (the app reads it as a String)
                boolean text = !file.startsWith("data:") || file.startsWith("data:excel");
                out = text ? file.getBytes(StandardCharsets.UTF_8) : decode(file);
                type = path.startsWith("page/") ? "text/html; charset=utf-8" : text ? "text/plain; charset=utf-8" : file.substring(5, file.indexOf(';'));
            } else if (path.startsWith("videos/") && store.find("lessons", "id", path.substring(7).replace(".mp4", "")) != null) {
                // every lesson plays the one placeholder video that the server ships
                out = StubServer.class.getResourceAsStream("lesson.mp4").readAllBytes();
                type = "video/mp4";
            } else {
                // in a URL query "+" is a plus sign; in a form body it is a space
                String query = ex.getRequestURI().getRawQuery();
                Map<String, String> p = params(query == null ? null : query.replace("+", "%2B"));
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                if (ct != null && ct.contains("json") && !body.isEmpty()) {
                    for (Map.Entry<String, JsonElement> e : GSON.fromJson(body, JsonObject.class).entrySet()) {
                        p.put(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
                    }
                } else {
                    p.putAll(params(body));
                }
                JsonObject env = new JsonObject();
                try {
                    Object[] r = answer(path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path, p);
                    env.addProperty("code", 1);
                    env.addProperty("msg", (String) r[0]);
                    env.add("data", r[1] instanceof JsonElement ? (JsonElement) r[1] : GSON.toJsonTree(r[1]));
                } catch (Fail f) {
                    env.addProperty("code", 0);
                    env.addProperty("msg", f.getMessage());
                }
                out = env.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        send(ex, 200, type, out);
    }

    /** The page an article's detail_url names. */
    String page(String id) {
        JsonObject a = id.startsWith("share-") ? store.find("share_templates", "key", id.substring(6)) : store.find("articles", "id", id);
        if (a != null && id.startsWith("share-")) {
            return "<html><body><h1>" + a.get("title").getAsString() + "</h1><p>" + a.get("text").getAsString() + "</p></body></html>";
        }
        return a == null ? null : "<html><body><h1>" + a.get("title").getAsString() + "</h1>"
                + (a.has("content") ? a.get("content").getAsString() : "<p>" + a.get("excerpt").getAsString() + "</p>") + "</body></html>";
    }

    static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> params(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = i < 0 ? kv : kv.substring(0, i);
                String v = i < 0 ? "" : kv.substring(i + 1);
                p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    static byte[] decode(String dataUrl) {
        return Base64.getMimeDecoder().decode(dataUrl.substring(dataUrl.indexOf(',') + 1));
    }

    static Object[] ok(String msg, Object data) {
        return new Object[]{msg, data};
    }

    static String need(Map<String, String> p, String key, String msg) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) {
            throw new Fail(msg);
        }
        return v;
    }

    static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    Store.User user(Map<String, String> p) {
        Store.User u = store.byToken(p.get("token"), false);
        if (u == null) {
            throw new Fail("账号已经过期，请重新登录~");
        }
        return u;
    }

    JsonObject auth(Store.User u) {
        JsonObject o = new JsonObject();
        o.add("user_auth", GSON.toJsonTree(store.issue(u)));
        o.add("user", GSON.toJsonTree(u));
        o.addProperty("third_type", u.third_type);
        return o;
    }

    Store.Sheet sheet(Store.User u, String id) {
        Store.Sheet s = store.sheets.get(id);
        if (s == null || !s.uid.equals(u.id)) {
            throw new Fail("表格不存在");
        }
        return s;
    }

    /** An article as the app reads it: its page on this server as detail_url. */
    JsonObject article(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("detail_url", url() + "page/" + a.get("id").getAsString());
        return o;
    }

    JsonArray articles(String cid, int type, String q) {
        JsonArray r = new JsonArray();
        for (JsonElement e : store.list("articles")) {
            JsonObject a = e.getAsJsonObject();
            if ((cid == null || a.get("category").getAsString().equals(cid))
                    && (type < 0 || a.get("recommend").getAsInt() == type)
                    && (q == null || a.get("title").getAsString().contains(q) || a.get("excerpt").getAsString().contains(q))) {
                r.add(article(a));
            }
        }
        return r;
    }

    static JsonArray page(JsonArray all, int page, int size) {
        JsonArray r = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++) {
            r.add(all.get(i));
        }
        return r;
    }

    JsonObject item(String list, String id) {
        JsonObject o = store.find(list, "id", id);
        if (o == null) {
            throw new Fail("内容不存在");
        }
        return o;
    }

    /** The token's user, or null when the request carries no token. */
    Store.User optUser(Map<String, String> p) {
        return p.containsKey("token") ? user(p) : null;
    }

    static boolean isVip(Store.User u) {
        return u != null && (u.vip || u.nvip);
    }

    int shares(String uid, String lessonId) {
        return store.count("share-" + uid + "-" + lessonId, 0);
    }

    Store.Order order(Store.User u, JsonObject product) {
        if (product == null) {
            throw new Fail("商品不存在");
        }
        Store.Order o = new Store.Order();
        o.id = store.newId();
        o.uid = u.id;
        o.title = product.get("name").getAsString();
        o.price = product.get("price").getAsString();
        o.image = product.has("image") ? product.get("image").getAsString() : "";
        o.create_time = Store.now();
        o.order_info = "out_trade_no=" + o.id + "&total_fee=" + o.price + "&subject=" + o.title;
        store.orders.add(o);
        return o;
    }

    Object[] answer(String q, Map<String, String> p) {
        switch (q) {
            case "app/get_config": {
                JsonObject c = store.config.deepCopy();
                c.addProperty("host", url());
                c.addProperty("api_prefix", PREFIX);
                return ok("", c);
            }
            // account
            case "user/login": {
                Store.User u = store.user(need(p, "username", "请输入账号"));
                if (u == null || !u.password.equals(p.get("password"))) {
                    throw new Fail("账号或密码错误");
                }
                return ok("登录成功", auth(u));
            }
            case "user/bind": {
                String login = need(p, "email", "请输入正确的手机号码或者邮箱");
                String password = need(p, "password", "密码长度必须大于6位");
                if (store.user(login) != null) {
                    throw new Fail("账号已存在");
                }
                Store.User third = store.third(p.get("open_id"));
                if (third == null) {
                    store.addUser(login, password);
                } else {
                    third.login = login;
                    third.password = password;
                }
                return ok("注册成功", null);
            }
            case "user/third_login": {
                // WeChat sign-in (UserManager.register): email = the platform, password = unionid,
                // confirm_password = nickname, avatar = icon
                String unionid = need(p, "password", "授权错误");
                Store.User u = store.third(unionid);
                if (u == null) {
                    u = store.addUser(null, null);
                    u.mobile = null;
                    u.unionid = unionid;
                    u.third_type = p.get("email");
                }
                u.nickname = p.getOrDefault("confirm_password", u.nickname);
                u.avatar = p.getOrDefault("avatar", u.avatar);
                return ok("登录成功", auth(u));
            }
            case "user/check_token":
                if (store.byToken(p.get("token"), false) == null) {
                    throw new Fail("登录已过期");
                }
                return ok("", null);
            case "user/refresh_token": {
                Store.User u = store.byToken(p.get("token"), true);
                if (u == null) {
                    throw new Fail("账号已经过期，请重新登录~");
                }
                store.tokens.remove(p.get("token"));
                return ok("", store.issue(u));
            }
            case "user/info":
                return ok("", user(p));
            case "user/auth_info":
                return ok(user(p).nickname, null);
            case "user/update": {
                Store.User u = user(p);
                if (p.containsKey("old_password") && !u.password.equals(p.get("old_password"))) {
                    throw new Fail("原始密码不正确");
                }
                u.avatar = p.getOrDefault("avatar", u.avatar);
                u.nickname = p.getOrDefault("nickname", u.nickname);
                u.mobile = p.getOrDefault("phone", u.mobile);
                u.email = p.getOrDefault("email", u.email);
                u.password = p.getOrDefault("password", u.password);
                return ok("修改成功", null);
            }
            case "user/stats": {
                Store.User u = user(p);
                JsonObject o = new JsonObject();
                o.addProperty("collection_count", store.likes(u).size());
                int posts = 0;
                for (Map<String, String> c : store.comments) {
                    posts += c.get("uid").equals(u.id) ? 1 : 0;
                }
                o.addProperty("post_count", posts);
                return ok("", o);
            }
            case "message/list":
            case "message/notices":
                user(p);
                return ok("暂无消息", new JsonArray());
            case "upload/image":
            case "upload/file": {
                if (q.equals("upload/image")) {
                    user(p);
                }
                String name = "img-" + store.newId();
                store.files.put(name, need(p, q.equals("upload/image") ? "image" : "file", "请选择图片"));
                JsonObject o = new JsonObject();
                o.addProperty("id", name);
                o.addProperty("url", url() + "files/" + name);
                return ok("上传成功", o);
            }
            // cloud sheets
            case "sheet/list":
                return ok("", page(store.sheets(user(p)), num(p, "page", 1), num(p, "size", 20)));
            case "sheet/detail":
                return ok("", sheet(user(p), p.get("id")));
            case "sheet/upload": {
                Store.User u = user(p);
                Store.Sheet s = new Store.Sheet();
                s.name = need(p, "name", "请输入名称");
                s.extension = need(p, "file_type", "请选择文件类型").toLowerCase();
                s.file = need(p, "file", "文件解析失败");
                s.size = decode(s.file).length;
                s.id = store.newId();
                s.uid = u.id;
                s.time = Store.now();
                s.lasttime = System.currentTimeMillis();
                s.fileUrl = url() + "files/sheet-" + s.id;
                store.files.put("sheet-" + s.id, s.file);
                store.sheets.put(s.id, s);
                JsonObject o = new JsonObject();
                o.addProperty("id", s.id);
                return ok("上传成功", o);
            }
            case "sheet/save": {
                Store.Sheet s = sheet(user(p), p.get("id"));
                // Saving is refused unless the client's oldlasttime equals the stored lasttime.
                // After a save, lasttime becomes the value the client sent, not the server clock,
                // so the next save must send that value back as oldlasttime.
                if (p.containsKey("oldlasttime") && Long.parseLong(p.get("oldlasttime")) != s.lasttime) {
                    throw new Fail("云端文件已在别处修改，请重新打开后再保存");
                }
                s.file = need(p, "file", "文件读取失败");
                s.size = decode(s.file).length;
                s.time = Store.now();
                s.lasttime = Long.parseLong(need(p, "lasttime", "文件读取失败"));
                store.files.put("sheet-" + s.id, s.file);
                return ok("保存成功", null);
            }
            case "sheet/delete": {
                Store.User u = user(p);
                for (String id : need(p, "ids", "请选择表格").split(",")) {
                    store.files.remove("sheet-" + sheet(u, id).id);
                    store.sheets.remove(id);
                }
                return ok("删除成功", null);
            }
            case "sheet/exists": {
                Store.User u = user(p);
                boolean exists = false;
                for (Store.Sheet s : store.sheets.values()) {
                    exists |= s.uid.equals(u.id) && s.name.equals(p.get("name")) && s.extension.equalsIgnoreCase(p.get("type"));
                }
                JsonObject o = new JsonObject();
                o.addProperty("exists", exists);
                return ok("", o);
            }
            case "sheet/rename":
                sheet(user(p), p.get("id")).name = need(p, "name", "请输入名称");
                return ok("修改成功", null);
            case "sheet/use":
            case "sheet/banner": {
                JsonObject o = new JsonObject();
                o.addProperty("count", store.count("use-" + user(p).id, q.equals("sheet/use") ? 1 : 0));
                return ok("", o);
            }
            case "product/list":
                return ok("", store.list("products"));
            case "product/detail": {
                JsonObject a = item("articles", p.get("id"));
                if (!a.get("type").getAsString().equals("tao")) {
                    throw new Fail("商品不存在");
                }
                JsonObject o = new JsonObject();
                o.add("title", a.get("title"));
                o.add("price", a.get("price"));
                o.add("image", a.get("image"));
                o.addProperty("url", url() + "page/" + a.get("id").getAsString());
                return ok("", o);
            }
            case "resource/detail": {
                JsonObject r = item("resources", p.get("id")).deepCopy();
                r.remove("file");
                r.addProperty("url", url() + "files/res-" + p.get("id"));
                return ok("", r);
            }
            // articles, lessons, posts
            case "article/page":
                return ok("", page(articles(p.get("cid"), num(p, "type", -1), null), num(p, "page", 1), num(p, "size", 10)));
            case "article/category":
                return ok("", articles(p.get("cid"), num(p, "type", -1), null));
            case "article/list": {
                JsonArray r = new JsonArray();
                for (JsonElement e : store.list("categories")) {
                    if (e.getAsJsonObject().get("parent").getAsString().equals(p.get("cid"))) {
                        r.add(e);
                    }
                }
                return ok("", r);
            }
            case "article/type": {
                Store.User u = optUser(p);
                JsonObject a = article(item("articles", p.get("cid")));
                // isVip is true only when vip or nvip is set. No order completes here, so a user
                // is VIP only if test code sets those flags on a User obtained through store().
                if (a.get("vip").getAsBoolean() && !isVip(u)) {
                    throw new Fail("必须是VIP才可以访问VIP专享资源哦！");
                }
                if (u != null) {
                    a.addProperty("liked", store.likes(u).contains(p.get("cid")));
                }
                return ok("", a);
            }
            case "article/search":
                return ok("", page(articles(null, -1, need(p, "q", "请输入搜索内容")), num(p, "page", 1), num(p, "size", 10)));
            case "article/hit": {
                JsonObject a = item("articles", p.get("id"));
                a.addProperty("hits", a.get("hits").getAsInt() + 1);
                return ok("", null);
            }
            case "lesson/detail": {
                Store.User u = optUser(p);
                JsonObject l = item("lessons", p.get("id")).deepCopy();
                // A lesson is open if it is not vip and share_need is 0, if the user is VIP, or if
                // a signed-in user's share count reaches share_need. With share_need 3, the third
                // visit to share/<uid>/<lesson> unlocks it, as long as both ids are digits. An
                // open lesson's video is the one placeholder file.
                int need = l.get("share_need").getAsInt();
                boolean unlocked = (!l.get("vip").getAsBoolean() && need == 0) || isVip(u)
                        || (u != null && need > 0 && shares(u.id, p.get("id")) >= need);
                l.addProperty("locked", !unlocked);
                l.addProperty("video", unlocked ? url() + "videos/" + p.get("id") + ".mp4" : "");
                return ok("", l);
            }
            case "post/list": {
                JsonArray r = new JsonArray();
                for (String id : store.likes(user(p))) {
                    r.add(article(item("articles", id)));
                }
                return ok("", page(r, num(p, "page", 1), num(p, "rows", 10)));
            }
            case "post/like":
                store.likes(user(p)).add(item("articles", p.get("post_id")).get("id").getAsString());
                return ok("收藏成功", null);
            case "post/unlike":
                store.likes(user(p)).remove(p.get("post_id"));
                return ok("已取消收藏", null);
            case "post/comment": {
                Map<String, String> c = new HashMap<>();
                c.put("uid", user(p).id);
                c.put("post_id", item("articles", p.get("post_id")).get("id").getAsString());
                c.put("time", Store.now());
                store.comments.add(c);
                return ok("评论成功", null);
            }
            // VIP, orders, coins: orders are recorded and stay unpaid
            case "vip/products":
                return ok("", store.list("vip_products"));
            case "order/submit":
                return ok("下单成功", order(user(p), store.find("vip_products", "key", need(p, "action", "请选择商品"))));
            case "order/submit_action":
                return ok("下单成功", order(user(p), store.find("products", "key", need(p, "action", "请选择商品"))));
            case "order/list": {
                Store.User u = user(p);
                List<Store.Order> mine = new ArrayList<>();
                for (Store.Order o : store.orders) {
                    if (o.uid.equals(u.id)) {
                        mine.add(0, o);
                    }
                }
                return ok("", page(mine, num(p, "page", 1), num(p, "size", 20)));
            }
            case "order/remind":
                return ok("", store.list("order_reminds"));
            case "vip/comments":
                return ok("", store.list("vip_comments"));
            case "home/list":
                return ok("", store.list("home"));
            case "coin/exchange":
            case "coin/exchange_vip": {
                Store.User u = user(p);
                JsonObject product = store.find("vip_products", "product_id", need(p, "action", "请选择商品"));
                if (product == null) {
                    throw new Fail("商品不存在");
                }
                int cost = Math.abs(product.get("coin").getAsInt());
                if (u.coin < cost) {
                    throw new Fail("学习币不足");
                }
                // an exchange is a purchase: like the other billing stand-ins it never completes
                throw new Fail("兑换暂不可用，学习币未扣除");
            }
            case "coin/task": {
                Store.User u = user(p);
                JsonObject task = store.find("coin_tasks", "key", need(p, "key", "任务不存在"));
                if (task == null) {
                    throw new Fail("任务不存在");
                }
                // count answers the new total, so the first claim gets 1 and passes, and every
                // later claim on the same key fails. A task that is not once adds today's date to
                // its key, so it can be claimed once per day; a once task's key never changes.
                String key = "task-" + u.id + "-" + p.get("key") + (task.get("once").getAsBoolean() ? "" : "-" + Store.today());
                if (store.count(key, 1) > 1) {
                    throw new Fail("已经领取过了");
                }
                u.coin += task.get("coin").getAsInt();
                return ok("学习币已奉上", null);
            }
            case "coin/grades": {
                user(p);
                JsonArray r = new JsonArray();
                for (JsonElement e : store.list("coin_tasks")) {
                    if (e.getAsJsonObject().get("type").getAsString().equals(p.get("type"))) {
                        r.add(e);
                    }
                }
                return ok("", r);
            }
            case "query":
                return ok(String.valueOf(store.count("query-" + user(p).id + "-" + p.get("key"), 1)), null);
            // sharing, navigation, feedback, statistics
            case "share/lesson": {
                Store.User u = user(p);
                JsonObject l = item("lessons", p.get("post_id"));
                int clicks = shares(u.id, p.get("post_id"));
                int need = l.get("share_need").getAsInt();
                JsonObject o = new JsonObject();
                o.add("title", l.get("title"));
                o.addProperty("text", "我正在学习《" + l.get("title").getAsString() + "》，一起来看看吧");
                o.add("image_url", l.get("image"));
                o.addProperty("url", url() + "main/share/" + u.id + "/" + p.get("post_id"));
                o.addProperty("share_count", clicks);
                o.addProperty("unlocked", need > 0 && clicks >= need);
                return ok("", o);
            }
            case "share/link": {
                JsonObject t = store.find("share_templates", "key", p.get("key"));
                if (t == null) {
                    throw new Fail("分享内容不存在");
                }
                t = t.deepCopy();
                t.addProperty("url", url() + "page/share-" + p.get("key") + "?uid=" + p.get("uid"));
                return ok("", t);
            }
            case "nav/list": {
                JsonObject n = store.data.getAsJsonObject("navigation");
                return ok("", n.has(p.get("id")) ? n.get(p.get("id")) : new JsonArray());
            }
            case "feedback/add":
            case "feedback/submit": {
                Map<String, String> f = new HashMap<>(p);
                f.remove("token");
                if (q.equals("feedback/add")) {
                    f.put("uid", user(p).id);
                    need(p, "content", "请输入意见反馈内容");
                }
                store.feedback.add(f);
                return ok("感谢您的反馈", null);
            }
            case "stat/report":
                store.count("stat-" + p.get("type") + "-" + p.get("channel"), 1);
                return ok("", null);
            default:
                if (q.matches("share/\\d+/\\d+")) {
                    // a visit to a lesson's share link counts towards unlocking it
                    String[] s = q.split("/");
                    return ok("", store.count("share-" + s[1] + "-" + s[2], 1));
                }
                throw new Fail("接口不存在: " + q);
        }
    }
}
