// Stand-in for the older version's backend (Globle.Url + "/index/api/<name>", the literal hosts of the
// older screens and AppConfig.baseUrl + "/Index/Index/createUserMusic"): addresses, print orders with
// their prices, album cards, points, tasks and the few reports those screens send, in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The older API's envelope: {"status":"ok","data":...} or {"status":"error","reason":...}. The
 * caller is the token it carries (form or query field {@code token}, or the header); calls
 * without one share the "guest" account. Names are matched without regard to case.
 */
final class LegacyApi {

    private static final Gson GSON = new Gson();

    /** One caller's state. */
    static final class Account {
        final String token;
        String nickname = "", avatar = "", unionId = "";
        long integral;
        final Map<String, Map<String, Object>> addresses = new LinkedHashMap<>();
        String defaultAddress;
        final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
        final Map<String, Map<String, Object>> cards = new LinkedHashMap<>();
        final Map<String, Integer> taskStatus = new HashMap<>(); // task id -> 0 to do, 1 done, 2 claimed
        final List<Map<String, Object>> music = new ArrayList<>();
        final List<Map<String, String>> feedback = new ArrayList<>();
        boolean messageRead;
        String signedOn = ""; // the day of the last sign-in, yyyy-MM-dd

        Account(String token) {
            this.token = token;
        }
    }

    private final JsonObject data;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> byUnion = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 500;

    LegacyApi(JsonObject data) {
        this.data = data.has("legacy") ? data.getAsJsonObject("legacy") : new JsonObject();
    }

    /** True for the paths this API answers. */
    static boolean handles(String path) {
        String p = path.toLowerCase(Locale.ROOT).replaceAll("/+", "/");
        return p.startsWith("/index/api/") || p.startsWith("/index/index/");
    }

    synchronized StubServer.Res call(StubServer.Req r) {
        String p = r.path.replaceAll("/+", "/");
        String[] parts = p.substring(1).split("/");
        String group = parts[1].toLowerCase(Locale.ROOT);
        String name = parts.length > 2 ? parts[2].toLowerCase(Locale.ROOT) : "";
        Map<String, List<String>> f = fields(r);
        Account a = account(f, r);
        try {
            if (group.equals("index")) {
                switch (name) {
                    case "play": return html("相册", "album " + (parts.length > 4 ? parts[4] : ""));
                    case "createusermusic": return createUserMusic(a, f);
                    default: break;
                }
            }
            switch (name) {
                // config and content
                case "getindexbannerdata":
                case "getindexbannerdatanew":
                case "getbannerdata": return ok(data("banner"), "code", 0);
                case "getadvertisement": return ok(data("ads"), "showDownladWhenSuccess", 0);
                case "getcustomerservice": return ok(data("customerService"));
                case "getpretendbelistinfo": return ok(data("pretendList"));
                case "getuserpreference": return ok("wx");
                case "getsplashimage": return ok(data("splash"));
                case "androidprinthelp": return html("打印帮助", "print help");
                case "downloadadpage": return html("应用下载", "app " + one(f, "appid"));
                case "edit": return html("编辑相册", "edit album " + one(f, "cid"));
                case "page": return html(need(f, "name"), "page " + need(f, "name"));
                // account
                case "register": return register(f);
                case "registertaobaoopenim":
                case "registerjpush":
                case "getorderreturn": return ok(null);
                case "inputrecommendcode": need(f, "code"); return ok(null);
                case "feedback": return feedback(a, f);
                case "getusermessage": return userMessage(a);
                case "usersign": return sign(a);
                // addresses
                case "getaddresslist": return addressList(a);
                case "addaddress": return addAddress(a, f);
                case "saveaddress": return saveAddress(a, f);
                case "deladdress": return delAddress(a, f);
                case "setdefaultaddress": return setDefault(a, f);
                // album cards
                case "create": return createCard(a, f);
                case "getmycards": return myCards(a, f);
                case "delcarddata": return delCard(a, f);
                // print orders
                case "createorder": // type 1: a one-key print's order, which its detail reprints (orderType 1)
                case "addnullorder": return ok(newOrder(a, "1".equals(one(f, "type")) ? 1 : 0), null, null);
                case "saveorder": return saveOrder(a, f);
                case "saveorderimage": return saveOrderImage(a, f);
                case "saveorderaddress": return saveOrderAddress(a, f);
                case "getorderlist":
                case "getorderlistnew": return orderList(a, f);
                case "getorderdata": return orderData(a, f);
                case "getordermessage": return orderMessage(a, f);
                case "getprice": return price(f);
                case "getfinalprice": return finalPrice(a, f);
                case "getexpressbyarea": return ok(data("express"));
                case "setpay": return setPay(a, f);
                case "getpayorder": return payOrder(a, f);
                case "cancelorder": order(a, f, "orderid").put("status", "12"); return ok(null);
                case "deleteorder": a.orders.remove(need(f, "orderid")); return ok(null);
                case "getexpress": return express(a, f);
                // points and tasks
                case "getsomedata": return ok(integral(a), "integral", String.valueOf(a.integral));
                case "integralexchange": return integralExchange(a, f);
                case "gettasklist": return taskList(a);
                case "sharesuccess":
                    if (a.taskStatus.getOrDefault("t1", 0) == 0) {
                        a.taskStatus.put("t1", 1);
                    }
                    return ok(null, "reason", "分享成功，每日分享任务已完成");
                case "gettaskintegral": return claimTask(a, f);
                case "appforintegral": return startAppTask(a, f);
                case "installsuccess": return installSuccess(a, f);
                default: return err(404, "no such api: " + name);
            }
        } catch (IllegalArgumentException e) {
            return err(200, e.getMessage());
        }
    }

    // ---- fields and envelope ----

    /** Query and form fields, each name with all its values ("pics[]" and "pics[0]" count as "pics"). */
    private static Map<String, List<String>> fields(StubServer.Req r) {
        Map<String, List<String>> f = new LinkedHashMap<>();
        String query = r.exchange == null ? null : r.exchange.getRequestURI().getRawQuery();
        add(f, query);
        String ct = r.contentType == null ? "" : r.contentType.toLowerCase(Locale.ROOT);
        if (r.body != null && r.body.length > 0 && ct.startsWith("application/x-www-form-urlencoded")) {
            add(f, new String(r.body, StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            f.computeIfAbsent(base(e.getKey()), k -> new ArrayList<>(List.of(e.getValue())));
        }
        return f;
    }

    private static void add(Map<String, List<String>> f, String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = decode(eq < 0 ? "" : pair.substring(eq + 1));
            f.computeIfAbsent(base(key), k -> new ArrayList<>()).add(value);
        }
    }

    private static String base(String key) {
        int b = key.indexOf('[');
        return b > 0 ? key.substring(0, b) : key;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String one(Map<String, List<String>> f, String name) {
        List<String> v = f.get(name);
        if (v == null || v.isEmpty()) {
            return null;
        }
        String s = v.get(v.size() - 1).trim();
        return s.isEmpty() || s.equals("null") ? null : s;
    }

    private static String need(Map<String, List<String>> f, String name) {
        String v = one(f, name);
        if (v == null) {
            throw new IllegalArgumentException("缺少参数: " + name);
        }
        return v;
    }

    /** The picture URLs sent as pics: repeated fields, one JSON array, or a comma list. */
    private static List<String> pics(Map<String, List<String>> f) {
        List<String> out = new ArrayList<>();
        for (String v : f.getOrDefault("pics", List.of())) {
            v = v.trim();
            if (v.isEmpty() || v.equals("null")) {
                continue;
            }
            if (v.startsWith("[")) {
                for (JsonElement e : JsonParser.parseString(v).getAsJsonArray()) {
                    out.add(e.getAsString());
                }
            } else {
                for (String s : v.split(",")) {
                    if (!s.trim().isEmpty()) {
                        out.add(s.trim());
                    }
                }
            }
        }
        return out;
    }

    private Account account(Map<String, List<String>> f, StubServer.Req r) {
        String t = one(f, "token");
        if (t == null && r.exchange != null) {
            t = r.header("token");
        }
        if (t != null && t.startsWith("mlxc-")) {
            t = t.substring(5);
        }
        return accounts.computeIfAbsent(t == null ? "guest" : t, Account::new);
    }

    private JsonElement data(String key) {
        JsonElement e = data.get(key);
        return e == null ? new JsonObject() : e.deepCopy();
    }

    private static StubServer.Res ok(Object data, Object... extra) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "ok");
        m.put("state", "ok");
        for (int i = 0; i + 1 < extra.length; i += 2) {
            if (extra[i] != null) {
                m.put((String) extra[i], extra[i + 1]);
            }
        }
        m.put("data", data);
        return StubServer.Res.json(200, m);
    }

    private static StubServer.Res err(int status, String reason) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "error");
        m.put("reason", reason);
        return StubServer.Res.json(status, m);
    }

    private static StubServer.Res html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + body + "</p></body></html>";
        return new StubServer.Res(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private String id() {
        return String.valueOf(++nextId);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    // ---- account ----

    private StubServer.Res register(Map<String, List<String>> f) {
        String unionId = need(f, "unionId");
        String token = byUnion.get(unionId);
        if (token == null) {
            byte[] b = new byte[16];
            random.nextBytes(b);
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                sb.append(String.format("%02x", x));
            }
            token = sb.toString();
            byUnion.put(unionId, token);
        }
        Account a = accounts.computeIfAbsent(token, Account::new);
        a.unionId = unionId;
        a.nickname = one(f, "nickname") == null ? a.nickname : one(f, "nickname");
        a.avatar = one(f, "avatar") == null ? a.avatar : one(f, "avatar");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("token", token);
        d.put("extra", "");
        d.put("nickname", a.nickname);
        return ok(d);
    }

    private StubServer.Res feedback(Account a, Map<String, List<String>> f) {
        Map<String, String> fb = new LinkedHashMap<>();
        fb.put("content", need(f, "content"));
        fb.put("contact", one(f, "contact"));
        fb.put("phone", one(f, "phone"));
        a.feedback.add(fb);
        return ok(null);
    }

    private StubServer.Res userMessage(Account a) {
        JsonObject m = data("userMessage").getAsJsonObject();
        boolean read = a.messageRead;
        a.messageRead = true;
        return ok(m, "is_read", read ? 1 : 0);
    }

    // ---- addresses ----

    private static void checkPhone(String phone) {
        if (!phone.matches("\\d{11,}")) {
            throw new IllegalArgumentException("请输入正确的手机号码");
        }
    }

    private StubServer.Res addressList(Account a) {
        List<Object> list = new ArrayList<>(a.addresses.values());
        return ok(list, "defaultId", a.defaultAddress == null ? "" : a.defaultAddress);
    }

    private void fill(Map<String, Object> m, Map<String, List<String>> f, boolean all) {
        for (String k : new String[]{"name", "phone", "province", "city", "area", "street", "provinceId", "cityId", "areaId"}) {
            String v = one(f, k);
            if (v != null || all) {
                m.put(k, v == null ? "" : v);
            }
        }
        JsonObject regions = data("regions").getAsJsonObject();
        for (String k : new String[]{"province", "city", "area"}) {
            String v = String.valueOf(m.get(k));
            if (regions.has(v)) { // a region code (AddAddressActivity sends them): kept as the id, stored as the name
                m.put(k + "Id", v);
                m.put(k, regions.get(v).getAsString());
            } else if (m.get(k + "Id") == null || "".equals(m.get(k + "Id"))) {
                m.put(k + "Id", m.get(k));
            }
        }
    }

    private StubServer.Res addAddress(Account a, Map<String, List<String>> f) {
        need(f, "name");
        checkPhone(need(f, "phone"));
        need(f, "province");
        need(f, "city");
        need(f, "street");
        Map<String, Object> m = new LinkedHashMap<>();
        String id = id();
        m.put("id", id);
        fill(m, f, true);
        m.put("is_del", "0");
        a.addresses.put(id, m);
        if (a.defaultAddress == null) {
            a.defaultAddress = id;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", id);
        d.put("defaultId", a.defaultAddress);
        return ok(d, "defaultId", a.defaultAddress);
    }

    private Map<String, Object> address(Account a, Map<String, List<String>> f) {
        Map<String, Object> m = a.addresses.get(need(f, "aid"));
        if (m == null) {
            throw new IllegalArgumentException("地址不存在");
        }
        return m;
    }

    private StubServer.Res saveAddress(Account a, Map<String, List<String>> f) {
        Map<String, Object> m = address(a, f);
        if (one(f, "phone") != null) {
            checkPhone(one(f, "phone"));
        }
        fill(m, f, false);
        return ok(m, "defaultId", a.defaultAddress);
    }

    private StubServer.Res delAddress(Account a, Map<String, List<String>> f) {
        Map<String, Object> m = address(a, f);
        a.addresses.remove(m.get("id"));
        if (m.get("id").equals(a.defaultAddress)) {
            a.defaultAddress = a.addresses.isEmpty() ? null : a.addresses.keySet().iterator().next();
        }
        return ok(null, "defaultId", a.defaultAddress == null ? "" : a.defaultAddress);
    }

    private StubServer.Res setDefault(Account a, Map<String, List<String>> f) {
        a.defaultAddress = (String) address(a, f).get("id");
        return ok(null, "defaultId", a.defaultAddress);
    }

    // ---- album cards ----

    private StubServer.Res createCard(Account a, Map<String, List<String>> f) {
        String urls = need(f, "urls");
        JsonArray list = JsonParser.parseString(urls).getAsJsonArray();
        if (list.size() == 0) {
            throw new IllegalArgumentException("请至少添加一张图片");
        }
        String cid = id();
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("cid", cid);
        c.put("title", "我的相册" + cid);
        c.put("visit_count", "0");
        c.put("index_img", list.get(0).getAsString());
        c.put("pic_count", String.valueOf(list.size()));
        c.put("create_time", now());
        c.put("muban", one(f, "muban") == null ? "0" : one(f, "muban"));
        c.put("pics", GSON.fromJson(list, List.class));
        a.cards.put(cid, c);
        return ok(null, "cid", cid);
    }

    private StubServer.Res myCards(Account a, Map<String, List<String>> f) {
        int page = one(f, "page") == null ? 1 : Math.max(1, Integer.parseInt(one(f, "page")));
        List<Map<String, Object>> all = new ArrayList<>(a.cards.values());
        java.util.Collections.reverse(all);
        int size = 10, from = Math.min((page - 1) * size, all.size());
        return ok(all.subList(from, Math.min(from + size, all.size())), "count", all.size());
    }

    private StubServer.Res delCard(Account a, Map<String, List<String>> f) {
        if (a.cards.remove(need(f, "cid")) == null) {
            throw new IllegalArgumentException("相册不存在");
        }
        return ok(null);
    }

    // ---- print orders ----

    private double photoPrice() {
        return data.has("pricing") ? data.getAsJsonObject("pricing").get("photoPrice").getAsDouble() : 0.99;
    }

    private double postage(int count) {
        JsonObject p = data.has("pricing") ? data.getAsJsonObject("pricing") : new JsonObject();
        int freeFrom = p.has("freePostageFrom") ? p.get("freePostageFrom").getAsInt() : 20;
        return count >= freeFrom ? 0 : (p.has("postage") ? p.get("postage").getAsDouble() : 6);
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** Prices an order from its pictures: photos times the unit price, plus postage. */
    private void reprice(Map<String, Object> o) {
        @SuppressWarnings("unchecked")
        List<String> pics = (List<String>) o.get("picUrls");
        int n = pics.size();
        double photos = n * photoPrice();
        double postage = n == 0 ? 0 : postage(n);
        o.put("photo_fee", money(photos));
        o.put("photoFee", money(photos));
        o.put("postage", money(postage));
        o.put("primePrice", money(photos + postage));
        o.put("price", money(photos + postage));
        o.put("descption", n + "张照片");
        List<Map<String, String>> list = new ArrayList<>();
        for (String url : pics) {
            Map<String, String> p = new LinkedHashMap<>();
            p.put("type", "1");
            p.put("url", url);
            list.add(p);
        }
        o.put("pics", list);
    }

    private Map<String, Object> newOrder(Account a, int orderType) {
        String cid = id();
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("cid", cid);
        o.put("id", cid);
        o.put("orderno", "P" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + cid);
        o.put("orderNumber", o.get("orderno"));
        o.put("status", "1"); // the app's codes: 1 unpaid, 10 paid, 11/12/17 cancelled
        o.put("orderType", orderType);
        o.put("create_time", now());
        o.put("picUrls", new ArrayList<String>());
        o.put("mailno", "");
        for (String k : new String[]{"name", "phone", "province", "city", "area", "street", "aid"}) {
            o.put(k, "");
        }
        reprice(o);
        a.orders.put(cid, o);
        return o;
    }

    private Map<String, Object> order(Account a, Map<String, List<String>> f, String field) {
        Map<String, Object> o = a.orders.get(need(f, field));
        if (o == null) {
            throw new IllegalArgumentException("订单不存在");
        }
        return o;
    }

    private Map<String, Object> orderOrNew(Account a, Map<String, List<String>> f) {
        String cid = one(f, "cid");
        return cid == null || !a.orders.containsKey(cid) ? newOrder(a, 0) : a.orders.get(cid);
    }

    private void setAddress(Map<String, Object> o, Map<String, List<String>> f) {
        for (String k : new String[]{"name", "phone", "province", "city", "area", "street", "provinceId", "cityId", "areaId", "couponId", "expressId"}) {
            if (one(f, k) != null) {
                o.put(k, one(f, k));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private StubServer.Res saveOrder(Account a, Map<String, List<String>> f) {
        Map<String, Object> o = orderOrNew(a, f);
        setAddress(o, f);
        List<String> pics = pics(f);
        if (!pics.isEmpty()) {
            ((List<String>) o.get("picUrls")).clear();
            ((List<String>) o.get("picUrls")).addAll(pics);
        }
        reprice(o);
        return ok(o);
    }

    @SuppressWarnings("unchecked")
    private StubServer.Res saveOrderImage(Account a, Map<String, List<String>> f) {
        Map<String, Object> o = orderOrNew(a, f);
        List<String> pics = pics(f);
        if (pics.isEmpty()) {
            throw new IllegalArgumentException("缺少参数: pics");
        }
        ((List<String>) o.get("picUrls")).clear(); // the order holds what is posted for it
        for (String p : pics) {
            if (!((List<String>) o.get("picUrls")).contains(p)) {
                ((List<String>) o.get("picUrls")).add(p);
            }
        }
        reprice(o);
        return ok(o, "cid", o.get("cid"));
    }

    private StubServer.Res saveOrderAddress(Account a, Map<String, List<String>> f) {
        Map<String, Object> o = order(a, f, "cid");
        need(f, "name");
        checkPhone(need(f, "phone"));
        need(f, "street");
        setAddress(o, f);
        return ok(o);
    }

    /** isPay/isPaid: 0 unpaid, 1 paid, anything else (or isAll) all; 10 to a page from start or page. */
    private StubServer.Res orderList(Account a, Map<String, List<String>> f) {
        String paid = one(f, "isPay") != null ? one(f, "isPay") : one(f, "isPaid") != null ? one(f, "isPaid") : one(f, "status");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : a.orders.values()) {
            String s = (String) o.get("status");
            boolean isPaid = "10".equals(s) || "2".equals(s) || "3".equals(s);
            if ("0".equals(paid) && isPaid || "1".equals(paid) && !isPaid || "12".equals(s) && "0".equals(paid)) {
                continue;
            }
            list.add(o);
        }
        java.util.Collections.reverse(list);
        int size = 10;
        int from = one(f, "start") != null ? Integer.parseInt(one(f, "start"))
                : one(f, "page") != null ? (Math.max(1, Integer.parseInt(one(f, "page"))) - 1) * size : 0;
        from = Math.min(Math.max(from, 0), list.size());
        return ok(list.subList(from, Math.min(from + size, list.size())), "supportPay", 1);
    }

    private StubServer.Res orderData(Account a, Map<String, List<String>> f) {
        return ok(order(a, f, "cid"), "supportPay", 1);
    }

    private StubServer.Res orderMessage(Account a, Map<String, List<String>> f) {
        Map<String, Object> o = order(a, f, "oid");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("cid", o.get("cid"));
        d.put("orderno", o.get("orderno"));
        d.put("status", o.get("status"));
        d.put("price", o.get("price"));
        return ok(d);
    }

    private StubServer.Res price(Map<String, List<String>> f) {
        int n = Integer.parseInt(need(f, "picsCount"));
        if (n < 0) {
            throw new IllegalArgumentException("参数错误: picsCount");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        double photos = n * photoPrice(), postage = n == 0 ? 0 : postage(n);
        d.put("price", money(photoPrice()));
        d.put("photoFee", money(photos));
        d.put("postage", money(postage));
        d.put("total", money(photos + postage));
        return ok(d);
    }

    private static double num(Map<String, List<String>> f, String name) {
        String v = one(f, name);
        try {
            return v == null ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("参数错误: " + name);
        }
    }

    /** Without a main price the order that oid names gives its photo fee and postage. */
    private StubServer.Res finalPrice(Account a, Map<String, List<String>> f) {
        Map<String, Object> o = num(f, "mainPrice") == 0 && one(f, "oid") != null ? a.orders.get(one(f, "oid")) : null;
        double postage = o == null ? num(f, "postage") : Double.parseDouble((String) o.get("postage"));
        double main = o == null ? num(f, "mainPrice") : Double.parseDouble((String) o.get("photo_fee"));
        double origin = main + postage + num(f, "goodsPrice") + num(f, "deliveryPayPrice");
        double bill = Math.max(0, origin - num(f, "couponPrice"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("bill", money(bill));
        d.put("originPrice", money(origin));
        d.put("postage", money(postage));
        d.put("couponTitle", num(f, "couponPrice") > 0 ? "优惠" + money(num(f, "couponPrice")) + "元" : "");
        return ok(d);
    }

    /** Paying needs the order's photos and address; the pay stand-ins then answer unpaid. */
    private StubServer.Res setPay(Account a, Map<String, List<String>> f) {
        Map<String, Object> o = order(a, f, "orderid");
        if (((List<?>) o.get("pics")).isEmpty()) {
            throw new IllegalArgumentException("订单没有照片");
        }
        if ("".equals(o.get("street"))) {
            throw new IllegalArgumentException("您还未填写收货地址，请编辑地址后再支付。");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("payString", "out_trade_no=" + o.get("orderno") + "&total_fee=" + o.get("price") + "&passback_params=" + o.get("cid"));
        d.put("price", o.get("price"));
        return ok(d);
    }

    private StubServer.Res payOrder(Account a, Map<String, List<String>> f) {
        Map<String, Object> o = order(a, f, "cid");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("appid", "YOUR_WX_APP_ID");
        d.put("partnerid", "stub-partner");
        d.put("prepayid", "wx" + o.get("orderno"));
        d.put("noncestr", Long.toHexString(random.nextLong()));
        d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        d.put("package", "Sign=WXPay");
        // The sign is a fixed value and the appid a placeholder, so these fields cannot start a
        // real WeChat Pay payment. A working backend has to send a valid signed prepay for WeChat
        // Pay to accept it.
        d.put("sign", "stub");
        return ok(d);
    }

    private StubServer.Res express(Account a, Map<String, List<String>> f) {
        String cid = one(f, "cid");
        Map<String, Object> o = cid == null ? null : a.orders.get(cid);
        Map<String, Object> d = new LinkedHashMap<>();
        List<Map<String, String>> steps = new ArrayList<>();
        String mailno = need(f, "mailno");
        if (o != null && mailno.equals(o.get("mailno"))) {
            Map<String, String> s = new LinkedHashMap<>();
            s.put("time", (String) o.get("create_time"));
            s.put("context", "已发货");
            steps.add(s);
        }
        d.put("state", steps.isEmpty() ? "暂无物流信息" : "运输中");
        d.put("expressName", data("express").getAsJsonObject().has("name") ? data("express").getAsJsonObject().get("name").getAsString() : "");
        d.put("list", steps);
        return ok(d);
    }

    // ---- points and tasks ----

    private static Map<String, Object> integral(Account a) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("integral", String.valueOf(a.integral));
        d.put("visitWeekMember", Map.of("onlineMember", Map.of("integralSum", String.valueOf(a.integral))));
        d.put("userSign", Map.of("islogin", today().equals(a.signedOn) ? 1 : 0));
        return d;
    }

    /** The daily sign-in: once a day, for the signPoints of the data file (5 without them). */
    private StubServer.Res sign(Account a) {
        if (today().equals(a.signedOn)) {
            return err(200, "今日已签到");
        }
        long points = data.has("signPoints") ? data.get("signPoints").getAsLong() : 5;
        a.integral += points;
        a.signedOn = today();
        return ok(null, "reason", "签到成功，获得" + points + "积分");
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    /** Exchanging goods costs their points; an empty reply says the points do not suffice. */
    private StubServer.Res integralExchange(Account a, Map<String, List<String>> f) {
        String id = need(f, "exchangeId");
        for (JsonElement e : data("integralGoods").getAsJsonArray()) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("id").getAsString().equals(id)) {
                long cost = g.get("cost").getAsLong();
                if (a.integral < cost) {
                    return new StubServer.Res(200, "text/plain; charset=utf-8", new byte[0]);
                }
                a.integral -= cost;
                return ok(integral(a), "reason", "兑换成功");
            }
        }
        throw new IllegalArgumentException("商品不存在");
    }

    private StubServer.Res taskList(Account a) {
        JsonObject lists = data("tasks").getAsJsonObject();
        for (String kind : new String[]{"everyday", "loop", "designated"}) {
            if (!lists.has(kind)) {
                lists.add(kind, new JsonArray());
            }
            for (JsonElement e : lists.getAsJsonArray(kind)) {
                JsonObject t = e.getAsJsonObject();
                t.addProperty("status", a.taskStatus.getOrDefault(t.get("id").getAsString(), 0));
            }
        }
        return ok(lists);
    }

    private JsonObject task(String id) {
        for (String kind : new String[]{"everyday", "loop", "designated"}) {
            JsonObject lists = data("tasks").getAsJsonObject();
            if (!lists.has(kind)) {
                continue;
            }
            for (JsonElement e : lists.getAsJsonArray(kind)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The task whose app is the given ad. */
    private JsonObject taskOfAd(String adId) {
        for (String kind : new String[]{"everyday", "loop", "designated"}) {
            JsonObject lists = data("tasks").getAsJsonObject();
            if (!lists.has(kind)) {
                continue;
            }
            for (JsonElement e : lists.getAsJsonArray(kind)) {
                JsonObject t = e.getAsJsonObject();
                if (t.has("ad") && t.getAsJsonObject("ad").get("id").getAsString().equals(adId)) {
                    return t;
                }
            }
        }
        return null;
    }

    private StubServer.Res claimTask(Account a, Map<String, List<String>> f) {
        String id = need(f, "id");
        JsonObject t = task(id);
        if (t == null) {
            throw new IllegalArgumentException("任务不存在");
        }
        int s = a.taskStatus.getOrDefault(id, 0);
        if (s == 0) {
            throw new IllegalArgumentException("任务还未完成");
        }
        if (s == 2) {
            throw new IllegalArgumentException("积分已领取");
        }
        a.taskStatus.put(id, 2);
        a.integral += t.get("integral").getAsLong();
        return ok(integral(a), "reason", "领取成功");
    }

    private StubServer.Res startAppTask(Account a, Map<String, List<String>> f) {
        JsonObject t = taskOfAd(need(f, "id"));
        if (t == null) {
            throw new IllegalArgumentException("该应用没有积分任务");
        }
        return ok(null, "reason", "安装并打开后可获得" + t.get("integral").getAsString() + "积分");
    }

    private StubServer.Res installSuccess(Account a, Map<String, List<String>> f) {
        JsonObject t = taskOfAd(need(f, "id"));
        if (t == null) {
            throw new IllegalArgumentException("该应用没有积分任务");
        }
        String id = t.get("id").getAsString();
        if (a.taskStatus.getOrDefault(id, 0) == 0) {
            a.taskStatus.put(id, 1);
        }
        return ok(null, "rewardText", "完成任务，可领取" + t.get("integral").getAsString() + "积分");
    }

    // ---- music ----

    private StubServer.Res createUserMusic(Account a, Map<String, List<String>> f) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id());
        m.put("url", need(f, "url"));
        m.put("name", need(f, "name"));
        a.music.add(m);
        return ok(m);
    }
}
