// Stand-in for the app's backend server (not available anywhere): a small HTTP server on loopback that
// serves every path the classes in webservice/cmd call, under /api/, doing the work on its own in-memory
// data seeded from backend/seed.json ("{base}" there becomes this server's base URL).
// Seed user: mobile 13800000000, password 123456 (the app sends its md5). Cdkeys PD2015A0001..3.
// Run on its own: java -cp <classes>:<gson> backend.BackendServer [port]   (default 8765)
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

    /** An error reply: err_code 1 with this message as err_msg. */
    static class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    private final HttpServer server;
    private final String base;
    private final Map<String, String> sms = new HashMap<>();
    /** Uploaded images by their path under the base, e.g. img/avatar/u1-1001.jpg. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random rnd = new Random();
    private JsonObject db;
    private int seq = 1000;

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + port() + "/api/";
        reset();
        server.createContext("/api/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return base; }

    public void stop() { server.stop(0); }

    /** Back to the seed data. */
    public synchronized void reset() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json")) {
            db = JsonParser.parseString(new String(in.readAllBytes(), UTF_8).replace("{base}", base)).getAsJsonObject();
        }
        sms.clear();
        uploads.clear();
    }

    /** The live data, for tests that set up a case (e.g. the upgrade record or a user's score). */
    public JsonObject data() { return db; }

    /** The SMS code last sent to this mobile (what the user would read on the phone). */
    public synchronized String lastSmsCode(String mobile) { return sms.get(mobile); }

    /** The merchant redeems a verify code; false when no such unconsumed code. */
    public synchronized boolean consume(String code) {
        for (JsonObject o : all("orders", x -> true)) {
            boolean left = false, hit = false;
            for (JsonElement e : o.getAsJsonArray("verify_codes")) {
                JsonObject c = e.getAsJsonObject();
                if (code.equals(s(c, "code")) && "unconsumed".equals(s(c, "status"))) {
                    c.addProperty("status", "consumed");
                    c.addProperty("consume_time", now());
                    hit = true;
                }
                left |= "unconsumed".equals(s(c, "status"));
            }
            if (hit) {
                o.addProperty("status", left ? "consuming" : "consumed");
                return true;
            }
        }
        return false;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("backend stand-in at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8765).base);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        JsonObject p = new JsonObject();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("application/json") && !body.isEmpty()) {
            JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
        } else {
            form(body, p);
        }
        byte[] out;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            if (path.startsWith("img/")) {
                synchronized (this) { out = uploads.get(path); }
                type = out != null ? "image/jpeg" : "image/png";
                if (out == null) out = png(path);
            } else if (path.startsWith("pages/")) {
                out = page(path, p).getBytes(UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                JsonObject r;
                try {
                    synchronized (this) { r = api(path, p); }
                    if (r == null) code = 404; else r.addProperty("err_code", 0);
                } catch (Fail f) {
                    r = new JsonObject();
                    r.addProperty("err_code", 1);
                    r.addProperty("err_msg", f.getMessage());
                }
                out = String.valueOf(r).getBytes(UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject api(String path, JsonObject p) {
        JsonObject r = new JsonObject();
        String uid = s(p, "uid"), pid = s(p, "pid"), st = s(p, "station");
        switch (path) {
            case "sms/send": {
                String m = s(p, "mobile");
                if (m == null || !m.matches("1\\d{10}")) throw new Fail("手机号码格式不正确");
                sms.put(m, String.format("%06d", rnd.nextInt(1000000)));
                r.addProperty("interval", 60);
                break;
            }
            case "sms/verify":
                checkSms(p);
                r.addProperty("exist", true); // the code sent to this mobile was found (a wrong one fails above)
                break;
            case "user/register": {
                checkSms(p);
                String m = s(p, "mobile");
                if (find("users", "mobile", m) != null) throw new Fail("该手机号已注册");
                if (blank(s(p, "password"))) throw new Fail("密码不能为空");
                JsonObject u = obj("uid", "u" + (++seq), "name", "派豆" + m.substring(7), "mobile", m,
                        "password", s(p, "password"), "avatar", "", "create_time", now());
                arr("users").add(u);
                sms.remove(m);
                score(u, n(db, "register_score"), "register", "注册奖励", null);
                r.add("user", user(u));
                r.addProperty("product_url", base + "pages/welcome");
                break;
            }
            case "user/login": {
                JsonObject u = find("users", "mobile", s(p, "mobile"));
                if (u == null || !s(u, "password").equalsIgnoreCase(s(p, "password"))) throw new Fail("手机号或密码错误");
                r.add("user", user(u));
                break;
            }
            case "user/item":
                r.add("user", user(me(uid)));
                break;
            case "user/update": {
                JsonObject u = me(uid);
                if (p.has("avatar")) { // the upload is a base64 JPEG: kept, and served at the address answered
                    String img = "img/avatar/" + uid + "-" + (++seq) + ".jpg";
                    uploads.put(img, Base64.getDecoder().decode(s(p, "avatar")));
                    u.addProperty("avatar", base + img);
                }
                if (p.has("username")) {
                    if (blank(s(p, "username"))) throw new Fail("昵称不能为空");
                    u.add("name", p.get("username"));
                }
                if (p.has("mobile")) u.add("mobile", p.get("mobile"));
                r.add("user", user(u));
                break;
            }
            case "user/update_password": {
                JsonObject u = me(uid);
                if (!s(u, "password").equalsIgnoreCase(s(p, "old_password"))) throw new Fail("原密码错误");
                password(u, s(p, "new_password"));
                break;
            }
            case "user/forget_password": {
                JsonObject u = find("users", "mobile", s(p, "mobile"));
                if (u == null) throw new Fail("该手机号未注册");
                password(u, s(p, "new_password"));
                break;
            }
            case "user/delete":
                arr("users").remove(me(uid));
                r.addProperty("err_msg", "用户已删除"); // SetupActivity shows err_msg on success
                break;
            case "user/score_list": {
                boolean in = "in".equals(s(p, "type"));
                page(r, "score_list", rev(all("scores", o -> o.get("uid").getAsString().equals(uid) && n(o, "score") > 0 == in)), p);
                break;
            }
            case "score_code/validate": {
                JsonObject u = me(uid), k = find("cdkeys", "code", s(p, "code"));
                if (k == null) throw new Fail("兑换码无效");
                if (k.has("used_by")) throw new Fail("兑换码已被使用");
                k.addProperty("used_by", uid);
                score(u, n(k, "value"), "cdkey", "兑换码兑换", null);
                r.addProperty("value", n(k, "value"));
                break;
            }
            case "products/list":
            case "ad/product": {
                String bid = s(p, "bid"), sort = path.equals("ad/product") ? "" : String.valueOf(s(p, "sort"));
                List<JsonObject> l = all("products", o -> bid != null ? bid.equals(s(o, "bid"))
                        : at(o, st) && (path.equals("products/list") || n(o, "ad") == 1));
                l.sort(switch (sort) {
                    case "time" -> desc("create_time");
                    case "sold" -> desc("sold_count");
                    case "comment" -> desc("comment_count");
                    case "distance" -> Comparator.comparingDouble(o -> distance(o, p));
                    default -> desc("hotweight");
                });
                List<JsonObject> out = new ArrayList<>();
                l.forEach(o -> out.add(prod(o)));
                page(r, "products_list", out, p);
                break;
            }
            case "products/item": {
                JsonObject o = prod(product(pid)), b = find("bizs", "bid", s(o, "bid"));
                o.addProperty("user_fav", fav(uid, pid) != null ? 1 : 0);
                o.add("biz_id", o.get("bid"));
                o.add("biz", obj("redeem_time", b.get("redeem_time"), "address", b.get("address"), "name", b.get("name"), "tel", b.get("phone")));
                r.add("product", o);
                break;
            }
            case "products/sketch": {
                JsonObject o = product(pid);
                r.add("text", o.get("text"));
                r.add("pics", o.get("pics"));
                break;
            }
            case "bizs/item": {
                JsonObject b = find("bizs", "bid", s(p, "bid"));
                if (b == null) throw new Fail("商家不存在");
                b = b.deepCopy();
                JsonArray l = new JsonArray();
                all("products", o -> o.get("bid").equals(p.get("bid"))).forEach(o -> l.add(prod(o)));
                b.add("products_list", l);
                b.addProperty("products_count", l.size());
                b.addProperty("product_count", l.size());
                r.add("biz", b);
                break;
            }
            case "comments/list":
                page(r, "comments_list", rev(all("comments", o -> o.get("product_id").getAsString().equals(pid))), p);
                break;
            case "comments/add": {
                JsonObject u = me(uid), o = product(pid);
                if (blank(s(p, "msg"))) throw new Fail("评论内容不能为空");
                arr("comments").add(obj("product_id", pid, "cid", "c" + (++seq), "user_id", uid, "user_avatar", u.get("avatar"),
                        "user_title", u.get("name"), "time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "message", p.get("msg")));
                inc(o, "comment_count", 1);
                break;
            }
            case "fav/act": {
                me(uid);
                JsonObject o = product(pid), f = fav(uid, pid);
                if ("add".equals(s(p, "type")) && f == null) {
                    arr("favs").add(obj("uid", uid, "pid", pid));
                    inc(o, "like_count", 1);
                } else if ("del".equals(s(p, "type")) && f != null) {
                    arr("favs").remove(f);
                    inc(o, "like_count", -1);
                }
                break;
            }
            case "fav/list": {
                List<JsonObject> l = new ArrayList<>();
                rev(all("favs", o -> o.get("uid").getAsString().equals(uid))).forEach(f -> l.add(prod(product(s(f, "pid")))));
                page(r, "products_list", l, p);
                break;
            }
            case "topic/item": {
                JsonObject t = find("topics", "id", s(p, "id"));
                if (t == null) throw new Fail("专题不存在");
                JsonArray l = new JsonArray();
                t.getAsJsonArray("pids").forEach(e -> l.add(obj("type", "product", "data", prod(product(e.getAsString())))));
                r.add("title", t.get("title"));
                r.add("contents", l);
                break;
            }
            case "task/list":
            case "ad/task": {
                List<JsonObject> l = new ArrayList<>();
                all("tasks", o -> (blank(s(o, "station")) || s(o, "station").equals(st)) && (path.equals("task/list") || n(o, "ad") == 1))
                        .forEach(o -> l.add(task(o, uid)));
                page(r, "task_list", l, p);
                break;
            }
            case "task/item": {
                JsonObject t = find("tasks", "tid", s(p, "tid"));
                if (t == null) throw new Fail("任务不存在");
                r.add("task", task(t, uid));
                break;
            }
            case "ad/banner": {
                List<JsonObject> l = all("ads", o -> (n(o, "station_id") == 0 || s(o, "station_id").equals(st))
                        && (blank(s(o, "locate")) || s(o, "locate").equals(s(p, "locate"))));
                l.sort(desc("hotweight"));
                r.add("banners", json(l));
                break;
            }
            case "orders/new_order": {
                JsonObject u = me(uid), o = new JsonObject(), b;
                String type = s(p, "type");
                int count = n(p, "count"), score = n(p, "total_score");
                if ("scene".equals(type)) {
                    b = find("bizs", "bid", s(p, "bid"));
                    if (b == null) throw new Fail("商家不存在");
                    if (n(p, "total_price") <= 0) throw new Fail("请输入支付金额");
                    o.add("name", b.get("name"));
                    o.add("avatar", b.get("avatar_url"));
                } else {
                    JsonObject pr = product(pid);
                    b = find("bizs", "bid", s(pr, "bid"));
                    if (count < 1 || count > n(pr, "in_stock")) throw new Fail("购买数量不正确");
                    if ("score".equals(type)) score = count * n(pr, "score_max");
                    o = obj("pid", pid, "name", pr.get("title"), "avatar", pr.get("avatar"), "original_price", pr.get("original_price"),
                            "unit_price", pr.get("sale_price"), "unit_score", pr.get("score_max"), "redeem_end_time", pr.get("end_time"),
                            "award_score", count * n(pr, "return_socre"));
                }
                if (score > n(u, "score")) throw new Fail("派豆不足");
                obj(o, "oid", "o" + (++seq), "uid", uid, "bid", b.get("bid"), "biz_name", b.get("name"), "type", type, "count", count,
                        "total_price", "score".equals(type) ? 0 : n(p, "total_price"), "total_score", score, "memo", s(p, "memo"),
                        "redeem_time", s(p, "redeem_time"), "status", "wait_for_pay", "create_time", now(), "verify_codes", new JsonArray());
                arr("orders").add(o);
                if ("score".equals(type)) pay(o, u, "score");
                r.add("order_brief_info", o);
                break;
            }
            case "orders/update": {
                JsonObject o = order(s(p, "oid"), null);
                if (!"wait_for_pay".equals(s(o, "status"))) throw new Fail("订单状态不允许修改");
                if (n(p, "total_score") > n(me(s(o, "uid")), "score")) throw new Fail("派豆不足");
                for (String k : Arrays.asList("total_price", "total_score", "redeem_time", "memo")) {
                    if (p.has(k)) o.add(k, p.get(k));
                }
                r.add("order_info", o);
                break;
            }
            case "orders/list": {
                String status = s(p, "status");
                List<String> in = Arrays.asList(String.valueOf(status).split("\\|"));
                page(r, "orders_list", rev(all("orders", o -> o.get("uid").getAsString().equals(uid)
                        && (blank(status) ? !"deled".equals(s(o, "status")) : in.contains(s(o, "status"))))), p);
                break;
            }
            case "orders/item":
                r.add("order_info", order(s(p, "oid"), null));
                break;
            case "orders/del_order":
                order(s(p, "oid"), uid).addProperty("status", "deled");
                break;
            case "orders/apply_refund": {
                JsonObject o = order(s(p, "oid"), uid);
                if (!"payed".equals(s(o, "status"))) throw new Fail("该订单不能退款");
                o.addProperty("status", "refunding");
                o.getAsJsonArray("verify_codes").forEach(e -> e.getAsJsonObject().addProperty("status", "refunding"));
                score(me(uid), n(o, "total_score"), "refund", "订单退款", o);
                break;
            }
            case "orders/verify_codes": {
                List<String> in = Arrays.asList(String.valueOf(s(p, "status")).split("\\|"));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : rev(all("orders", o -> o.get("uid").getAsString().equals(uid)))) {
                    for (JsonElement e : o.getAsJsonArray("verify_codes")) {
                        JsonObject c = e.getAsJsonObject().deepCopy();
                        c.add("oid", o.get("oid"));
                        c.add("avatar", o.get("avatar"));
                        c.add("biz_name", o.get("biz_name"));
                        if (in.contains(s(c, "status"))) l.add(c);
                    }
                }
                page(r, "verify_codes", l, p);
                break;
            }
            case "orders/get_pay_params": {
                JsonObject o = order(s(p, "oid"), uid), pp;
                if (!"wait_for_pay".equals(s(o, "status"))) throw new Fail("订单状态不能支付");
                String ch = String.valueOf(s(p, "pay_channel")), oid = s(o, "oid"), nonce = Long.toHexString(rnd.nextLong());
                pp = switch (ch) {
                    case "wxpay" -> obj("wxpay_appid", "wxpaidou0001", "wxpay_partnerid", "1000000001", "wxpay_prepareid", "prepay_" + oid,
                            "wxpay_noncestr", nonce, "wxpay_timestamp", String.valueOf(now()), "wxpay_package_value", "Sign=WXPay",
                            "wxpay_sign", Integer.toHexString((oid + nonce).hashCode()));
                    case "bankpay" -> obj("tn", "tn" + now() + oid);
                    case "alipay" -> obj("alipay_info", "out_trade_no=\"" + oid + "\"&total_fee=\"" + n(o, "total_price") / 100.0 + "\"");
                    default -> throw new Fail("不支持的支付方式");
                };
                o.addProperty("pay_channel", ch);
                r.add(ch + "_params", pp);
                break;
            }
            case "feedback/new":
                me(uid);
                if (blank(s(p, "message"))) throw new Fail("反馈内容不能为空");
                arr("feedback").add(p);
                break;
            case "location/add":
                p.addProperty("time", now());
                arr("locations").add(p);
                break;
            case "metas/subway_corp": {
                JsonObject c = find("cities", "name", s(p, "city"));
                if (c == null) throw new Fail("暂无该城市的地铁数据");
                // The app replaces the city's stored lines with each reply, so every reply holds them all.
                r.add("line_list", c.get("line_list"));
                r.add("last_update_time", c.get("last_update_time"));
                break;
            }
            case "upgrade/item":
                r.add("info", db.get("upgrade"));
                break;
            default:
                return null;
        }
        return r;
    }

    /** Web pages the app opens: the welcome page, task pages (a visit with ?uid= completes the task for that user), others. */
    private synchronized String page(String path, JsonObject p) {
        String title = "派豆", text = path.substring("pages/".length());
        if (path.startsWith("pages/task/")) {
            JsonObject t = find("tasks", "tid", text.substring("task/".length())), u = find("users", "uid", s(p, "uid"));
            if (t == null) throw new Fail("任务不存在");
            title = s(t, "title");
            text = s(t, "desc");
            if (u != null && all("done_tasks", o -> o.get("uid").equals(u.get("uid")) && o.get("tid").equals(t.get("tid"))).isEmpty()) {
                arr("done_tasks").add(obj("uid", u.get("uid"), "tid", t.get("tid")));
                inc(t, "join_count", 1);
                score(u, n(t, "score"), "task", s(t, "title"), null).add("tid", t.get("tid"));
            }
        } else if (text.equals("welcome")) {
            text = "欢迎加入派豆，注册奖励已放入你的账户。";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }

    /** A plain coloured square for every image URL of the seed data. */
    private static byte[] png(String path) throws IOException {
        BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = im.getGraphics();
        g.setColor(new Color(0x808080 | path.hashCode() & 0x7f7f7f));
        g.fillRect(0, 0, 96, 96);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    private void checkSms(JsonObject p) {
        String code = sms.get(s(p, "mobile"));
        if (code == null || !code.equals(s(p, "sms_code"))) throw new Fail("短信验证码错误");
    }

    private void pay(JsonObject o, JsonObject u, String channel) {
        JsonObject pr = product(s(o, "pid"));
        obj(o, "status", "payed", "pay_channel", channel, "pay_time", now());
        inc(pr, "sold_count", n(o, "count"));
        inc(pr, "in_stock", -n(o, "count"));
        for (int i = 0; i < n(o, "count"); i++) {
            o.getAsJsonArray("verify_codes").add(obj("code", String.format("%06d%06d", rnd.nextInt(1000000), rnd.nextInt(1000000)),
                    "status", "unconsumed", "redeem_end_time", pr.get("end_time"), "product_name", pr.get("title")));
        }
        score(u, -n(o, "total_score"), "order", s(o, "name"), o);
        score(u, n(o, "award_score"), "award", s(o, "name"), o);
    }

    /** Changes the user's points and writes a score record (none for 0); returns the record. */
    private JsonObject score(JsonObject u, int delta, String event, String title, JsonObject order) {
        JsonObject rec = obj("uid", u.get("uid"), "score", delta, "event", event, "title", title, "create_time", now());
        if (delta == 0) return rec;
        inc(u, "score", delta);
        if (delta > 0) inc(u, "earned_score", delta);
        if (order != null) {
            obj(rec, "oid", order.get("oid"), "pid", order.get("pid"), "bid", order.get("bid"), "biz_name", order.get("biz_name"),
                    "p_name", order.get("name"), "p_count", order.get("count"));
        }
        arr("scores").add(rec);
        return rec;
    }

    private JsonObject user(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.addProperty("score", n(u, "score"));
        o.addProperty("score_money", n(u, "score") * 10);
        o.addProperty("earned_score_money", n(u, "earned_score") * 10);
        return o;
    }

    private JsonObject task(JsonObject t, String uid) {
        JsonObject o = t.deepCopy();
        boolean done = !all("done_tasks", d -> s(d, "uid").equals(uid) && d.get("tid").equals(t.get("tid"))).isEmpty();
        o.addProperty("status", done ? "complete" : "available");
        return o;
    }

    private JsonObject prod(JsonObject pr) {
        JsonObject o = pr.deepCopy();
        o.add("biz_name", find("bizs", "bid", s(pr, "bid")).get("name"));
        return o;
    }

    private static boolean at(JsonObject o, String station) {
        return blank(station) || station.equals("0") || station.equals(s(o, "station_id")) || station.equals(s(o, "station_name"));
    }

    private double distance(JsonObject pr, JsonObject p) {
        JsonObject b = find("bizs", "bid", s(pr, "bid"));
        double dx = d(b, "longitude") - d(p, "lo"), dy = d(b, "latitude") - d(p, "la");
        return dx * dx + dy * dy;
    }

    private JsonObject me(String uid) {
        JsonObject u = find("users", "uid", uid);
        if (u == null) throw new Fail("用户不存在，请重新登录");
        return u;
    }

    private JsonObject product(String pid) {
        JsonObject o = find("products", "pid", pid);
        if (o == null) throw new Fail("商品不存在");
        return o;
    }

    /** The order; with a uid, only that user's. */
    private JsonObject order(String oid, String uid) {
        JsonObject o = find("orders", "oid", oid);
        if (o == null || uid != null && !uid.equals(s(o, "uid"))) throw new Fail("订单不存在");
        return o;
    }

    private JsonObject fav(String uid, String pid) {
        List<JsonObject> l = all("favs", o -> s(o, "uid").equals(uid) && s(o, "pid").equals(pid));
        return l.isEmpty() ? null : l.get(0);
    }

    private void password(JsonObject u, String pw) {
        if (blank(pw)) throw new Fail("密码不能为空");
        u.addProperty("password", pw);
    }

    /** One page of the list (page from 1, limit default 20) with total and count. */
    private static void page(JsonObject r, String key, List<JsonObject> l, JsonObject p) {
        int limit = n(p, "limit") > 0 ? n(p, "limit") : 20, from = Math.max(0, (n(p, "page") - 1) * limit);
        List<JsonObject> part = l.subList(Math.min(from, l.size()), Math.min(from + limit, l.size()));
        r.add(key, json(part));
        r.addProperty("total", l.size());
        r.addProperty("count", part.size());
    }

    private static JsonObject obj(Object... kv) {
        return obj(new JsonObject(), kv);
    }

    /** Puts the key/value pairs into o (values: JsonElement, Number, Boolean or String). */
    private static JsonObject obj(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v == null ? JsonNull.INSTANCE : new JsonPrimitive((String) v));
        }
        return o;
    }

    private static JsonArray json(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> all(String name, Predicate<JsonObject> keep) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(name)) {
            if (keep.test(e.getAsJsonObject())) l.add(e.getAsJsonObject());
        }
        return l;
    }

    private JsonObject find(String name, String key, String value) {
        List<JsonObject> l = all(name, o -> value != null && value.equals(s(o, key)));
        return l.isEmpty() ? null : l.get(0);
    }

    private static List<JsonObject> rev(List<JsonObject> l) {
        Collections.reverse(l);
        return l;
    }

    private static Comparator<JsonObject> desc(String key) {
        return Comparator.comparingInt((JsonObject o) -> n(o, key)).reversed();
    }

    private static void inc(JsonObject o, String key, int delta) {
        o.addProperty(key, n(o, key) + delta);
    }

    /** A value as a string; absent, JSON null and the text "null" (a null the app put in a URL) give null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || "null".equals(e.getAsString()) ? null : e.getAsString();
    }

    private static int n(JsonObject o, String key) {
        return (int) d(o, key);
    }

    private static double d(JsonObject o, String key) {
        String v = s(o, key);
        return blank(v) ? 0 : Double.parseDouble(v);
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private static void form(String query, JsonObject p) {
        if (query == null || query.isEmpty()) return;
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.addProperty(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }
}
