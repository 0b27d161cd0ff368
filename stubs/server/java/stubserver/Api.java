// Stand-in for the app's backend: the endpoints of params.ApiService and network.ApiService (new
// API under /index/newapi/, attribution, chat), the Qiniu and Aliyun OSS uploads, in memory.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Envelope {"code":1,"msg":...,"data":...}: code 1 is success (Response.isSuccess), 0 a wrong or
 * missing parameter or a refused action, 1001 a missing, unknown or expired token. Calls for a user
 * carry the token the login handed out, as the form or query field {@code token} (a leading
 * "mlxc-" is dropped) or the header {@code token}. Pages ({@code pageId}) count from 1; 0 is page 1.
 */
final class Api {

    static final int OK = 1, FAIL = 0, NEED_LOGIN = 1001;
    static final int MUSIC = 0, VIDEO = 1, TUWEN = 3;

    /** Ends a call with the error envelope. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A success with its own message. */
    static final class Ok {
        final String msg;
        final Object data;

        Ok(String msg, Object data) {
            this.msg = msg;
            this.data = data;
        }
    }

    static final class User {
        String uid, token, phone, password, openid, unionID, nickname, avatar, birth = "", idNum = "";
        String device, saId, journalCt, authPhone;
        int sex, levelType, albumCommentSwitch = 1, albumGoodSwitch = 1, isNewUser = 1, countToday;
        long integral, tokenEnd;
        LocalDate signDay;
        double balance;
        boolean messagesCleared;
        final Map<String, String> accounts = new LinkedHashMap<>();
        final List<Map<String, Object>> music = new ArrayList<>();
        final List<Map<String, Object>> balanceList = new ArrayList<>();
    }

    static final class Album {
        String owner;
        final Map<String, Object> f = new LinkedHashMap<>();
        List<String> images = new ArrayList<>();
        String musicId;
    }

    private final StubServer server;
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<StubServer.Req, Object>> routes = new HashMap<>();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, User> byDevice = new HashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> byThird = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Album> albums = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Map<String, Object[]> ossKeys = new HashMap<>(); // AccessKeyId -> {secret, securityToken, end seconds}
    final List<Map<String, String>> feedback = new ArrayList<>();
    final List<Map<String, String>> events = new ArrayList<>();
    private int nextId = 10000;

    private final String qiniuAk = "photoalbum-ak";
    private final byte[] qiniuSk = randomBytes(20);

    Api(StubServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        // Accounts
        routes.put("loginDefault", this::loginDefault);
        routes.put("login", this::login);
        routes.put("register", this::register);
        routes.put("resetPwd", this::resetPwd);
        routes.put("getSmsCode", this::getSmsCode);
        routes.put("getSmsCodeWithdraw", this::getSmsCode);
        routes.put("modifyPwd", this::modifyPwd);
        routes.put("bindPhone", this::bindPhone);
        routes.put("bindAccount", this::bindAccount);
        routes.put("getUserData", r -> userJson(auth(r)));
        routes.put("uploadUserData", this::uploadUserData);
        routes.put("userSign", this::userSign);
        routes.put("deleteAccount", this::deleteAccount);
        routes.put("setMessageOption", this::setMessageOption);
        // Config handed out from data.json
        routes.put("getAppConfig", r -> data("appConfig"));
        routes.put("getNewHomeData", r -> data("homeData"));
        routes.put("getAdConfig", r -> { need(r, "platform"); return data("adConfig"); });
        routes.put("checkVersion", this::checkVersion);
        routes.put("getFoundList", r -> data("foundList"));
        routes.put("getNewsType", r -> list(data.getAsJsonArray("newsTypes")));
        routes.put("getNewsList", this::getNewsList);
        routes.put("getThemeType", r -> list(data.getAsJsonArray("themeTypes")));
        routes.put("getThemeListNew", r -> list(page(filter(data.getAsJsonArray("videoTemplates"), "typeId", r.params.get("id")), pageId(r))));
        routes.put("getPreviewThemeListNew", this::getPreviewThemeListNew);
        routes.put("getMusicThemeType", r -> list(data.getAsJsonArray("musicThemeTypes")));
        routes.put("getMusicThemeList", r -> list(page(filter(data.getAsJsonArray("musicThemes"), "typeId", r.params.get("typeId")), pageId(r))));
        routes.put("getSplashAd", r -> data("splash"));
        routes.put("getActivityAlertData", r -> data("activityAlert"));
        routes.put("getExportParams", this::getExportParams);
        routes.put("getBannerList", r -> data.getAsJsonObject("homeData").get("banners").deepCopy());
        // Albums
        routes.put("createAlbum", this::createAlbum);
        routes.put("getAlbumList", this::getAlbumList);
        routes.put("delAlbum", this::delAlbum);
        routes.put("getImagesFromAlbum", this::getImagesFromAlbum);
        routes.put("getTuwenData", r -> albumJson(album(need(r, "id"), null)));
        routes.put("createTuwen", r -> saveTuwen(r, null));
        routes.put("saveTuwenData", r -> saveTuwen(r, r.params.get("id")));
        routes.put("saveVideoAlbum", this::saveVideoAlbum);
        routes.put("saveSeniorAlbum", this::saveSeniorAlbum);
        routes.put("getExportAlbumData", this::getExportAlbumData);
        routes.put("getHomeRecommendList", this::getHomeRecommendList);
        // Music
        routes.put("uploadUserMusic", this::uploadUserMusic);
        routes.put("getMyMusicList", this::getMyMusicList);
        routes.put("delMyMusic", this::delMyMusic);
        routes.put("saveMusicThemeInfo", this::saveMusicThemeInfo);
        // Uploads
        routes.put("getQiniuToken", this::getQiniuToken);
        routes.put("/v2/query", this::qiniuZone);
        routes.put("/log/3", r -> new StubServer.Res(200, "application/json", "{}".getBytes(StandardCharsets.UTF_8)));
        // Member, pay, income
        routes.put("getMemberData", this::getMemberData);
        routes.put("getMemberPayData", r -> data("vipPayData"));
        routes.put("calculatePrice", this::calculatePrice);
        routes.put("memberOrderInfo", this::memberOrderInfo);
        routes.put("getIncomeInfo", this::getIncomeInfo);
        routes.put("getWithdrawalsInfo", this::getWithdrawalsInfo);
        routes.put("getBalanceList", this::getBalanceList);
        routes.put("phoneAuthenticate", this::phoneAuthenticate);
        routes.put("withdrawals", this::withdrawals);
        routes.put("getWithdrawalsProgress", this::getWithdrawalsProgress);
        // Reports and messages
        routes.put("feedback", this::feedback);
        routes.put("shareSuccess", r -> { User u = optUser(r); if (u != null) u.integral += 1; return new Ok("分享成功", null); });
        routes.put("adClickStatistics", r -> record("adClick", need(r, "fromPage"), r));
        routes.put("getMessageList", this::getMessageList);
        routes.put("clearMessageList", r -> { auth(r).messagesCleared = true; return new Ok("已清空", null); });
        routes.put("sessionClean", r -> StubServer.Res.json(200, new LinkedHashMap<>()));
        routes.put("/sa/adm/api/attribution/getAppCid", this::getAppCid);
        routes.put("/sa/adm/api/attribution/submitTask", r -> record("task", need(r, "event"), r));
        routes.put("/sa/chat/api/registerFromApp", this::registerFromApp);
        routes.put("/example-user/Test/master/appCheckVersion", this::checkVersion);
    }

    boolean hasRoute(String path) {
        return routes.containsKey(path);
    }

    synchronized StubServer.Res call(String name, StubServer.Req req) {
        Function<StubServer.Req, Object> handler = routes.get(name);
        if (handler == null) {
            return StubServer.Res.json(404, envelope(FAIL, "no such api: " + name, null));
        }
        try {
            Object result = handler.apply(req);
            if (result instanceof StubServer.Res) {
                return (StubServer.Res) result;
            }
            if (result instanceof Ok) {
                return StubServer.Res.json(200, envelope(OK, ((Ok) result).msg, ((Ok) result).data));
            }
            return StubServer.Res.json(200, envelope(OK, "success", result));
        } catch (ApiError e) {
            return StubServer.Res.json(200, envelope(e.code, e.getMessage(), null));
        }
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data == null ? JsonNull.INSTANCE : data);
        return m;
    }

    // ---- parameters ----

    static String need(StubServer.Req r, String name) {
        String v = r.params.get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError(FAIL, "缺少参数: " + name);
        }
        return v.trim();
    }

    static int needInt(StubServer.Req r, String name) {
        String v = need(r, name);
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError(FAIL, "参数错误: " + name);
        }
    }

    static int optInt(StubServer.Req r, String name, int def) {
        String v = r.params.get(name);
        return v == null || v.trim().isEmpty() ? def : needInt(r, name);
    }

    static String opt(StubServer.Req r, String name) {
        String v = r.params.get(name);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static int pageId(StubServer.Req r) {
        int page = optInt(r, "pageId", 1);
        if (page < 0) {
            throw new ApiError(FAIL, "参数错误: pageId");
        }
        return Math.max(page, 1);
    }

    private static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(FAIL, "手机号格式错误");
        }
    }

    // ---- users ----

    private String carriedToken(StubServer.Req r) {
        String t = opt(r, "token");
        if (t == null) {
            t = r.header("token");
        }
        if (t != null && t.startsWith("mlxc-")) {
            t = t.substring(5);
        }
        return t == null || t.isEmpty() ? null : t;
    }

    private User optUser(StubServer.Req r) {
        String t = carriedToken(r);
        User u = t == null ? null : byToken.get(t);
        return u != null && u.tokenEnd > now() ? u : null;
    }

    private User auth(StubServer.Req r) {
        String t = carriedToken(r);
        if (t == null) {
            throw new ApiError(NEED_LOGIN, "请先登录");
        }
        User u = byToken.get(t);
        if (u == null) {
            throw new ApiError(NEED_LOGIN, "登录已失效，请重新登录");
        }
        if (u.tokenEnd <= now()) {
            throw new ApiError(NEED_LOGIN, "登录已过期，请重新登录");
        }
        return u;
    }

    private User newUser() {
        User u = new User();
        u.uid = String.valueOf(++nextId);
        u.nickname = "用户" + u.uid;
        u.avatar = str(data.getAsJsonObject("newUser"), "avatar");
        u.saId = "sa" + u.uid;
        u.journalCt = String.valueOf(now());
        u.balance = data.getAsJsonObject("newUser").get("balance").getAsDouble();
        if (u.balance > 0) {
            Map<String, Object> b = new LinkedHashMap<>();
            b.put("withdrawalsId", "");
            b.put("name", u.nickname);
            b.put("avatar", u.avatar);
            b.put("time", now());
            b.put("type", 1);
            b.put("money", u.balance);
            b.put("albumDesc", "新用户奖励");
            b.put("serviceCharge", 0.0);
            b.put("netReceipts", u.balance);
            b.put("serviceFeeHint", "");
            u.balanceList.add(b);
        }
        users.put(u.uid, u);
        newToken(u);
        return u;
    }

    private void newToken(User u) {
        if (u.token != null) {
            byToken.remove(u.token);
        }
        u.token = hex(randomBytes(16));
        u.tokenEnd = now() + data.getAsJsonObject("newUser").get("tokenDays").getAsLong() * 86400;
        byToken.put(u.token, u);
    }

    /** A login of a known user keeps its token while it is valid. */
    private void keepToken(User u) {
        if (u.tokenEnd <= now()) {
            newToken(u);
        }
    }

    private Map<String, Object> userJson(User u) {
        JsonObject nu = data.getAsJsonObject("newUser");
        JsonObject level = levelOf(u.levelType);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("token", u.token);
        m.put("tokenEndTime", u.tokenEnd);
        m.put("phone", u.phone == null ? "" : u.phone);
        m.put("openid", u.openid);
        for (String p : new String[]{"wechat", "qq", "sina"}) {
            m.put(p, account(u, p));
        }
        m.put("unionID", u.unionID);
        m.put("sex", u.sex);
        m.put("nickname", u.nickname);
        m.put("wxNickname", u.accounts.get("wechat"));
        m.put("avatar", u.avatar);
        m.put("count", LocalDate.now().equals(u.signDay) ? u.countToday : 0);
        m.put("intergralCount", u.integral);
        m.put("birthString", u.birth);
        m.put("isNewUser", u.isNewUser);
        m.put("signStatus", LocalDate.now().equals(u.signDay) ? 1 : 0);
        m.put("kuaiyin_uid", "ky" + u.uid);
        m.put("levelType", u.levelType);
        m.put("journal_ct", u.journalCt);
        m.put("idNum", u.idNum);
        m.put("vipHintText", str(level, "vipHintText"));
        m.put("vipHintStyle", level.get("vipHintStyle").getAsInt());
        m.put("levelName", str(level, "levelName"));
        m.put("videoImageCountLimit", nu.get("videoImageCountLimit").deepCopy());
        m.put("sa_id", u.saId);
        m.put("albumCommentSwitch", u.albumCommentSwitch);
        m.put("albumGoodSwitch", u.albumGoodSwitch);
        return m;
    }

    private JsonObject levelOf(int levelType) {
        for (JsonElement e : data.getAsJsonObject("newUser").getAsJsonArray("levels")) {
            if (e.getAsJsonObject().get("levelType").getAsInt() == levelType) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(FAIL, "no level " + levelType);
    }

    private static Map<String, Object> account(User u, String platform) {
        Map<String, Object> a = new LinkedHashMap<>();
        String name = u.accounts.get(platform);
        a.put("isBand", name != null ? 1 : 0);
        a.put("name", name == null ? "" : name);
        return a;
    }

    private void checkSms(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null) {
            throw new ApiError(FAIL, "请先获取验证码");
        }
        if (!sent.equals(code)) {
            throw new ApiError(FAIL, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    private static void checkPassword(String password) {
        if (password.length() < 6) {
            throw new ApiError(FAIL, "密码至少6位");
        }
    }

    private Object loginDefault(StubServer.Req r) {
        optInt(r, "online", 0);
        User u = optUser(r);
        String device = null;
        for (String k : new String[]{"device_id", "deviceId", "imei", "androidId", "oaid", "uuid"}) {
            if (device == null) {
                device = opt(r, k);
            }
        }
        if (u == null && device != null) {
            u = byDevice.get(device);
        }
        if (u == null) {
            u = newUser();
        } else {
            u.isNewUser = 0;
            keepToken(u);
        }
        if (device != null && u.device == null) {
            u.device = device;
            byDevice.put(device, u);
        }
        return userJson(u);
    }

    private Object login(StubServer.Req r) {
        String platform = opt(r, "platform"), phone = opt(r, "phone"), password = opt(r, "password");
        String code = opt(r, "code"), thirdToken = opt(r, "thirdToken");
        User u;
        boolean created = false;
        if (phone != null) {
            checkPhone(phone);
            if (password != null) {
                u = byPhone.get(phone);
                if (u == null || !password.equals(u.password)) {
                    throw new ApiError(FAIL, "手机号或密码错误");
                }
            } else if (code != null) {
                checkSms(phone, code);
                u = byPhone.get(phone);
                if (u == null) {
                    u = newUser();
                    created = true;
                    u.phone = phone;
                    byPhone.put(phone, u);
                }
            } else {
                throw new ApiError(FAIL, "缺少参数: password");
            }
        } else if (platform != null && (code != null || thirdToken != null)) {
            if (!platform.matches("wechat|qq|sina")) {
                throw new ApiError(FAIL, "不支持的登录方式: " + platform);
            }
            String openid = "o" + hex(digest("SHA-1", (platform + ":" + (code != null ? code : thirdToken)).getBytes(StandardCharsets.UTF_8))).substring(0, 20);
            u = byThird.get(platform + ":" + openid);
            if (u == null) {
                u = newUser();
                created = true;
                u.openid = openid;
                u.unionID = "u" + openid;
                u.accounts.put(platform, u.nickname);
                byThird.put(platform + ":" + openid, u);
            }
        } else {
            throw new ApiError(FAIL, "缺少参数: phone");
        }
        if (!created) {
            u.isNewUser = 0;
            keepToken(u);
        }
        return userJson(u);
    }

    private Object register(StubServer.Req r) {
        String phone = need(r, "phone"), sms = need(r, "smsCode"), password = need(r, "password");
        checkPhone(phone);
        checkPassword(password);
        if (byPhone.containsKey(phone)) {
            throw new ApiError(FAIL, "该手机号已注册");
        }
        checkSms(phone, sms);
        User u = newUser();
        u.phone = phone;
        u.password = password;
        byPhone.put(phone, u);
        return new Ok("注册成功", userJson(u));
    }

    private Object resetPwd(StubServer.Req r) {
        String phone = need(r, "phone"), sms = need(r, "smsCode"), password = need(r, "password");
        checkPhone(phone);
        checkPassword(password);
        User u = byPhone.get(phone);
        if (u == null) {
            throw new ApiError(FAIL, "该手机号未注册");
        }
        checkSms(phone, sms);
        u.password = password;
        return new Ok("密码已重置", null);
    }

    private Object getSmsCode(StubServer.Req r) {
        String phone = need(r, "phone");
        checkPhone(phone);
        needInt(r, "type");
        smsCodes.put(phone, str(data, "smsCode"));
        return new Ok("验证码已发送", null);
    }

    private Object modifyPwd(StubServer.Req r) {
        User u = auth(r);
        String old = need(r, "oldPassword"), password = need(r, "newPassword");
        if (u.password == null) {
            throw new ApiError(FAIL, "尚未设置密码");
        }
        if (!u.password.equals(old)) {
            throw new ApiError(FAIL, "原密码错误");
        }
        checkPassword(password);
        u.password = password;
        return new Ok("修改成功", null);
    }

    private Object bindPhone(StubServer.Req r) {
        User u = auth(r);
        String phone = need(r, "phone"), sms = need(r, "smsCode"), password = need(r, "password");
        checkPhone(phone);
        checkPassword(password);
        User other = byPhone.get(phone);
        if (other != null && other != u) {
            throw new ApiError(FAIL, "该手机号已绑定其他账号");
        }
        checkSms(phone, sms);
        if (u.phone != null) {
            byPhone.remove(u.phone);
        }
        u.phone = phone;
        u.password = password;
        byPhone.put(phone, u);
        return new Ok("绑定成功", null);
    }

    private Object bindAccount(StubServer.Req r) {
        User u = auth(r);
        String platform = need(r, "platform");
        if (!platform.matches("wechat|qq|sina")) {
            throw new ApiError(FAIL, "参数错误: platform");
        }
        String code = opt(r, "code") != null ? opt(r, "code") : need(r, "thirdToken");
        String openid = "o" + hex(digest("SHA-1", (platform + ":" + code).getBytes(StandardCharsets.UTF_8))).substring(0, 20);
        User other = byThird.get(platform + ":" + openid);
        if (other != null && other != u) {
            throw new ApiError(FAIL, "该账号已绑定其他用户");
        }
        byThird.put(platform + ":" + openid, u);
        if (u.openid == null) {
            u.openid = openid;
        }
        u.accounts.put(platform, u.nickname);
        return new Ok("绑定成功", account(u, platform));
    }

    private Object uploadUserData(StubServer.Req r) {
        User u = auth(r);
        String nickname = opt(r, "nickname"), avatar = opt(r, "avatar"), birth = opt(r, "birthString"), sex = opt(r, "sex");
        if (nickname == null && avatar == null && birth == null && sex == null) {
            throw new ApiError(FAIL, "缺少参数: nickname");
        }
        if (sex != null && !sex.matches("[012]")) {
            throw new ApiError(FAIL, "参数错误: sex");
        }
        if (nickname != null) u.nickname = nickname;
        if (avatar != null) u.avatar = avatar;
        if (birth != null) u.birth = birth;
        if (sex != null) u.sex = Integer.parseInt(sex);
        return new Ok("保存成功", userJson(u));
    }

    private Object userSign(StubServer.Req r) {
        User u = auth(r);
        if (LocalDate.now().equals(u.signDay)) {
            throw new ApiError(FAIL, "今天已经签到过了");
        }
        int points = data.get("signPoints").getAsInt();
        u.signDay = LocalDate.now();
        u.countToday = points;
        u.integral += points;
        return new Ok("签到成功，积分+" + points, userJson(u));
    }

    private Object deleteAccount(StubServer.Req r) {
        User u = auth(r);
        users.remove(u.uid);
        byToken.remove(u.token);
        byDevice.values().removeIf(x -> x == u);
        byPhone.values().removeIf(x -> x == u);
        byThird.values().removeIf(x -> x == u);
        albums.values().removeIf(a -> a.owner.equals(u.uid));
        return new Ok("账号已注销", null);
    }

    private Object setMessageOption(StubServer.Req r) {
        User u = auth(r);
        int type = needInt(r, "type"), action = needInt(r, "action");
        if (action != 0 && action != 1) {
            throw new ApiError(FAIL, "参数错误: action");
        }
        if (type == 1) {
            u.albumGoodSwitch = action;
        } else if (type == 2) {
            u.albumCommentSwitch = action;
        } else {
            throw new ApiError(FAIL, "参数错误: type");
        }
        return new Ok("设置成功", null);
    }

    // ---- config ----

    private JsonElement data(String key) {
        JsonElement e = data.get(key);
        return e == null ? JsonNull.INSTANCE : e.deepCopy();
    }

    private static Map<String, Object> list(Object list) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("list", list);
        return m;
    }

    private static JsonArray filter(JsonArray all, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (value == null || value.isEmpty() || "0".equals(value) || (v != null && v.getAsString().equals(value))) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    private JsonArray page(JsonArray all, int page) {
        int size = data.get("pageSize").getAsInt();
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private <T> List<T> page(List<T> all, int page) {
        int size = data.get("pageSize").getAsInt();
        int from = Math.min((page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    private Object checkVersion(StubServer.Req r) {
        JsonObject update = data.getAsJsonObject("update");
        // The app sends its version code with the common params; type names the asking screen.
        int current = r.params.containsKey("versionCode") ? needInt(r, "versionCode") : 0;
        boolean newer = current < update.get("versionCode").getAsInt();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hotFix", JsonNull.INSTANCE);
        m.put("version", newer ? update.get("version").deepCopy() : JsonNull.INSTANCE);
        m.put("showRedDot", newer ? 1 : 0);
        return m;
    }

    private Object getNewsList(StubServer.Req r) {
        String type = need(r, "type");
        String after = opt(r, "nId") != null ? opt(r, "nId") : opt(r, "startKey");
        JsonElement news = data.getAsJsonObject("news").get(type);
        JsonArray all = news == null ? new JsonArray() : news.getAsJsonArray();
        int start = 0;
        if (after != null) {
            start = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (after.equals(str(all.get(i).getAsJsonObject(), "nId"))) {
                    start = i + 1;
                }
            }
        }
        JsonArray out = new JsonArray();
        for (int i = start; i < all.size() && out.size() < data.get("pageSize").getAsInt(); i++) {
            out.add(all.get(i).deepCopy());
        }
        return list(out);
    }

    private Object getPreviewThemeListNew(StubServer.Req r) {
        needInt(r, "version");
        String nickname = opt(r, "nickname");
        JsonArray all = data.getAsJsonArray("videoTemplates");
        JsonArray out = new JsonArray();
        // The template holding the named theme comes first.
        for (JsonElement e : all) {
            if (nickname != null && e.toString().contains("\"nickname\":\"" + nickname + "\"")) {
                out.add(e.deepCopy());
            }
        }
        for (JsonElement e : all) {
            if (!out.contains(e)) {
                out.add(e.deepCopy());
            }
        }
        return toolList(out, null);
    }

    private static Map<String, Object> toolList(Object list, String queryIds) {
        Map<String, Object> m = list(list);
        m.put("hasAllThemes", true);
        m.put("serviceFeeHint", "");
        m.put("needClearCache", false);
        m.put("query_ids", queryIds == null ? "" : queryIds);
        return m;
    }

    private Object getExportParams(StubServer.Req r) {
        needInt(r, "version");
        int layers = optInt(r, "videoLayerNum", 0);
        if (layers < 0) {
            throw new ApiError(FAIL, "参数错误: videoLayerNum");
        }
        return data("exportParams");
    }

    // ---- albums ----

    private Album newAlbum(User u, int type) {
        Album a = new Album();
        a.owner = u.uid;
        String id = String.valueOf(++nextId);
        JsonObject urls = data.getAsJsonObject("albumUrls");
        a.f.put("id", id);
        a.f.put("type", type);
        a.f.put("time", now());
        a.f.put("nickname", u.nickname);
        a.f.put("avatar", u.avatar);
        a.f.put("editUrl", str(urls, "edit") + id);
        a.f.put("printUrl", str(urls, "print") + id);
        a.f.put("musicDetailUrl", str(urls, "musicDetail") + id);
        a.f.put("browseCount", 0);
        a.f.put("canExport", 1);
        a.f.put("recommendStatus", 0);
        a.f.put("rewardStatus", 0);
        albums.put(id, a);
        return a;
    }

    private void share(Album a) {
        JsonObject urls = data.getAsJsonObject("albumUrls");
        Map<String, Object> share = new LinkedHashMap<>();
        share.put("type", 1);
        share.put("title", a.f.get("name"));
        share.put("content", str(urls, "shareText"));
        share.put("img", a.f.get("coverUrl"));
        share.put("link", str(urls, "share") + a.f.get("id"));
        a.f.put("share", share);
    }

    private Album album(String id, User owner) {
        Album a = albums.get(id);
        if (a == null || (owner != null && !a.owner.equals(owner.uid))) {
            throw new ApiError(FAIL, "相册不存在");
        }
        return a;
    }

    private static Map<String, Object> albumJson(Album a) {
        Map<String, Object> m = new LinkedHashMap<>(a.f);
        m.putIfAbsent("imgCount", a.images.size());
        return m;
    }

    private static List<String> stringList(String json, String name) {
        List<String> out = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
                out.add(e.getAsString());
            }
        } catch (RuntimeException e) {
            throw new ApiError(FAIL, "参数错误: " + name);
        }
        return out;
    }

    private Object createAlbum(StubServer.Req r) {
        User u = auth(r);
        List<String> imgs = stringList(need(r, "imgs"), "imgs");
        if (imgs.isEmpty()) {
            throw new ApiError(FAIL, "请至少选择一张照片");
        }
        String mId = opt(r, "mId");
        JsonObject theme = null;
        if (mId != null && !"0".equals(mId)) { // "0": the picker's default, no theme
            for (JsonElement e : data.getAsJsonArray("musicThemes")) {
                if (mId.equals(str(e.getAsJsonObject(), "id"))) {
                    theme = e.getAsJsonObject();
                }
            }
            if (theme == null) {
                throw new ApiError(FAIL, "参数错误: mId");
            }
        }
        Album a = newAlbum(u, MUSIC);
        a.images = imgs;
        a.musicId = mId;
        a.f.put("name", theme != null ? str(theme, "name") : "我的相册");
        a.f.put("coverUrl", imgs.get(0));
        a.f.put("desc", "");
        share(a);
        Map<String, Object> base = new LinkedHashMap<>();
        for (String k : new String[]{"id", "name", "editUrl", "share", "printUrl", "musicDetailUrl"}) {
            base.put(k, a.f.get(k));
        }
        return new Ok("创建成功", base);
    }

    private Object getAlbumList(StubServer.Req r) {
        User u = auth(r);
        int type = optInt(r, "type", 2); // AlbumPresent.MediaType: ALL 2, MUSIC 0, VIDEO 1
        if (type != 2 && type != MUSIC && type != VIDEO && type != TUWEN) {
            throw new ApiError(FAIL, "参数错误: type");
        }
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Album a : albums.values()) {
            if (a.owner.equals(u.uid) && (type == 2 || ((Integer) a.f.get("type")) == type)) {
                mine.add(0, albumJson(a));
            }
        }
        Map<String, Object> m = list(page(mine, pageId(r)));
        m.put("totalCount", mine.size());
        return m;
    }

    private Object delAlbum(StubServer.Req r) {
        User u = auth(r);
        Album a = album(need(r, "id"), u);
        albums.remove((String) a.f.get("id"));
        return new Ok("删除成功", null);
    }

    private Object getImagesFromAlbum(StubServer.Req r) {
        needInt(r, "type");
        return list(new ArrayList<>(album(need(r, "id"), null).images));
    }

    private Object saveTuwen(StubServer.Req r, String id) {
        User u = auth(r);
        String title = need(r, "title");
        String json = need(r, "data");
        JsonArray items;
        try {
            items = JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(FAIL, "参数错误: data");
        }
        List<String> images = new ArrayList<>();
        for (JsonElement e : items) {
            String url = str(e.getAsJsonObject(), "url");
            if (url != null && !url.isEmpty()) {
                images.add(url);
            }
        }
        Album a;
        if (id == null || id.isEmpty()) {
            a = newAlbum(u, TUWEN);
            a.f.put("tuwenUrl", str(data.getAsJsonObject("albumUrls"), "tuwen") + a.f.get("id"));
        } else {
            a = album(id, u);
            if (((Integer) a.f.get("type")) != TUWEN) {
                throw new ApiError(FAIL, "不是图文相册");
            }
        }
        String cover = opt(r, "cover");
        a.images = images;
        a.f.put("name", title);
        a.f.put("coverUrl", cover != null ? cover : images.isEmpty() ? "" : images.get(0));
        a.f.put("tuwenData", items);
        a.f.put("time", now());
        share(a);
        return new Ok("保存成功", albumJson(a));
    }

    /**
     * Senior album: seniorImages is a JSON array of {display,url,width,height,text}; an id naming
     * one of the user's albums updates it, any other id (a theme's) makes a new one.
     */
    private Object saveSeniorAlbum(StubServer.Req r) {
        User u = auth(r);
        String name = need(r, "name");
        JsonArray items;
        try {
            items = JsonParser.parseString(need(r, "seniorImages")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(FAIL, "参数错误: seniorImages");
        }
        List<String> images = new ArrayList<>();
        for (JsonElement e : items) {
            String url = e.isJsonObject() ? str(e.getAsJsonObject(), "url") : null;
            if (url == null || url.isEmpty()) {
                throw new ApiError(FAIL, "参数错误: seniorImages");
            }
            images.add(url);
        }
        if (images.isEmpty()) {
            throw new ApiError(FAIL, "请至少选择一张照片");
        }
        int playStatus = optInt(r, "playStatus", 0);
        int recommendStatus = optInt(r, "recommendStatus", 0);
        if ((playStatus != 0 && playStatus != 1) || recommendStatus < 0 || recommendStatus > 2) {
            throw new ApiError(FAIL, "参数错误: playStatus");
        }
        String id = opt(r, "id");
        Album a = id != null && albums.containsKey(id) && albums.get(id).owner.equals(u.uid) ? albums.get(id) : newAlbum(u, MUSIC);
        String cover = opt(r, "coverUrl");
        a.images = images;
        a.f.put("name", name);
        a.f.put("seniorDesc", opt(r, "seniorDesc") == null ? "" : opt(r, "seniorDesc"));
        a.f.put("coverUrl", cover != null && !cover.isEmpty() ? cover : images.get(0));
        a.f.put("playStatus", playStatus == 1);
        a.f.put("recommendStatus", recommendStatus);
        a.f.put("seniorImages", items);
        a.f.put("imgCount", images.size());
        a.f.put("time", now());
        share(a);
        return new Ok("保存成功", albumJson(a));
    }

    private Object saveVideoAlbum(StubServer.Req r) {
        User u = auth(r);
        Album a;
        String id = opt(r, "id");
        if (id != null) {
            a = album(id, u);
            if (((Integer) a.f.get("type")) != VIDEO) {
                throw new ApiError(FAIL, "不是视频相册");
            }
        } else {
            String themeId = need(r, "themeId");
            String videoUrl = need(r, "videoUrl");
            a = newAlbum(u, VIDEO);
            a.f.put("themeId", themeId);
            a.f.put("themeNickname", opt(r, "nickname"));
            a.f.put("videoUrl", videoUrl);
            a.f.put("coverUrl", need(r, "coverUrl"));
            a.f.put("videoTime", parseLong(opt(r, "videoTime"), "videoTime"));
            a.f.put("videoDetailUrl", str(data.getAsJsonObject("albumUrls"), "videoDetail") + a.f.get("id"));
            a.f.put("width", optInt(r, "width", 0));
            a.f.put("height", optInt(r, "height", 0));
            a.musicId = opt(r, "musicId");
            a.f.put("musicName", opt(r, "musicName"));
            a.f.put("imgCount", (int) parseLong(opt(r, "imgCount"), "imgCount"));
        }
        String name = opt(r, "videoName");
        if (name != null || !a.f.containsKey("name")) {
            a.f.put("name", name != null ? name : "我的视频");
        }
        if (opt(r, "videoDesc") != null) {
            a.f.put("desc", opt(r, "videoDesc"));
        }
        a.f.put("rewardStatus", optInt(r, "rewardStatus", (Integer) a.f.get("rewardStatus")));
        a.f.put("recommendStatus", optInt(r, "recommendStatus", (Integer) a.f.get("recommendStatus")));
        share(a);
        return new Ok("保存成功", albumJson(a));
    }

    private static long parseLong(String v, String name) {
        if (v == null) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            throw new ApiError(FAIL, "参数错误: " + name);
        }
    }

    private Object getExportAlbumData(StubServer.Req r) {
        Album a = album(need(r, "id"), null);
        JsonObject m = data.getAsJsonObject("exportAlbum").deepCopy();
        String musicUrl = str(m, "musicUrl");
        if (a.musicId != null) {
            for (JsonElement e : data.getAsJsonArray("musicThemes")) {
                if (a.musicId.equals(str(e.getAsJsonObject(), "id"))) {
                    musicUrl = str(e.getAsJsonObject(), "musicUrl");
                }
            }
        }
        JsonArray images = new JsonArray();
        a.images.forEach(images::add);
        m.addProperty("title", String.valueOf(a.f.get("name")));
        m.addProperty("musicUrl", musicUrl);
        m.addProperty("images", images.toString());
        m.addProperty("totalTime", a.images.size() * m.remove("secondsPerImage").getAsInt());
        return m;
    }

    private Object getHomeRecommendList(StubServer.Req r) {
        List<Object> all = new ArrayList<>();
        for (Album a : albums.values()) {
            if (((Integer) a.f.get("recommendStatus")) == 1) {
                all.add(0, albumJson(a));
            }
        }
        for (JsonElement e : data.getAsJsonArray("recommendAlbums")) {
            all.add(e.deepCopy());
        }
        return toolList(page(all, pageId(r)), opt(r, "query_ids"));
    }

    // ---- music ----

    private Object uploadUserMusic(StubServer.Req r) {
        User u = auth(r);
        String url = need(r, "url"), name = need(r, "name");
        checkOwnFile(url);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(++nextId));
        m.put("name", name);
        m.put("author", opt(r, "author") == null ? "" : opt(r, "author"));
        m.put("url", url);
        m.put("md5", opt(r, "md5"));
        m.put("duration", (int) parseLong(opt(r, "time"), "time"));
        m.put("hasLrc", false);
        m.put("isDefault", false);
        m.put("musicFileType", opt(r, "fileType"));
        m.put("size", opt(r, "size"));
        u.music.add(0, m);
        return new Ok("上传成功", new LinkedHashMap<>(m));
    }

    /** A URL on the files host must name a file that was uploaded or ships with the server. */
    private void checkOwnFile(String url) {
        URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            throw new ApiError(FAIL, "参数错误: url");
        }
        String filesHost = URI.create(str(data.getAsJsonObject("upload"), "domain")).getHost();
        if (filesHost.equals(uri.getHost()) && !server.stored.containsKey(uri.getPath())
                && !java.nio.file.Files.isRegularFile(server.dir.resolve("files").resolve(uri.getPath().substring(1)))) {
            throw new ApiError(FAIL, "文件不存在: " + url);
        }
    }

    private Object getMyMusicList(StubServer.Req r) {
        User u = auth(r);
        List<Object> all = new ArrayList<>(u.music);
        for (JsonElement e : data.getAsJsonArray("defaultMusic")) {
            all.add(e.deepCopy());
        }
        JsonObject m = data.getAsJsonObject("myMusic").deepCopy();
        m.add("music", StubServer.GSON.toJsonTree(page(all, pageId(r))));
        m.addProperty("allMusicNum", all.size());
        return m;
    }

    private Object delMyMusic(StubServer.Req r) {
        User u = auth(r);
        String id = need(r, "id");
        if (!u.music.removeIf(m -> id.equals(m.get("id")))) {
            throw new ApiError(FAIL, "音乐不存在");
        }
        return new Ok("删除成功", null);
    }

    private Object saveMusicThemeInfo(StubServer.Req r) {
        auth(r);
        String id = need(r, "id");
        if (filter(data.getAsJsonArray("musicThemes"), "id", id).size() == 0 || "0".equals(id)) {
            throw new ApiError(FAIL, "参数错误: id");
        }
        return new Ok("保存成功", null);
    }

    // ---- uploads ----

    private Object getQiniuToken(StubServer.Req r) {
        auth(r);
        int isPrivate = needInt(r, "private");
        String imageType = need(r, "imageType");
        JsonObject up = data.getAsJsonObject("upload");
        long expired = now() + up.get("expires").getAsLong();
        String bucket = str(up, "bucket");
        String policy = b64url(("{\"scope\":\"" + bucket + "\",\"deadline\":" + expired + "}").getBytes(StandardCharsets.UTF_8));
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("token", qiniuAk + ":" + b64url(hmacSha1(qiniuSk, policy)) + ":" + policy);
        t.put("domain", str(up, "domain"));
        t.put("endpoint", str(up, "ossEndpoint"));
        t.put("bucket", bucket);
        t.put("prefix", str(up, "prefix") + (isPrivate == 1 ? "/private" : "/public") + "/" + imageType.replaceAll("[^A-Za-z0-9]", ""));
        t.put("expired", expired);
        if ("aliyun".equals(str(up, "store"))) {
            String keyId = "STS.stub" + hex(randomBytes(8));
            String secret = hex(randomBytes(16));
            String sts = b64url(randomBytes(24));
            ossKeys.put(keyId, new Object[]{secret, sts, expired});
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("AccessKeyId", keyId);
            a.put("AccessKeySecret", secret);
            a.put("SecurityToken", sts);
            a.put("Expiration", Instant.ofEpochSecond(expired).toString());
            t.put("aliyun", a);
        }
        return t;
    }

    /** Qiniu AutoZone: GET https://uc.qbox.me/v2/query?ak=..&bucket=.. names the upload host. */
    private Object qiniuZone(StubServer.Req r) {
        JsonObject up = data.getAsJsonObject("upload");
        if (!qiniuAk.equals(r.params.get("ak")) || !str(up, "bucket").equals(r.params.get("bucket"))) {
            return StubServer.Res.json(612, Map.of("error", "no such bucket"));
        }
        Map<String, Object> hosts = new LinkedHashMap<>();
        for (String k : new String[]{"acc", "src", "old_acc", "old_src"}) {
            hosts.put(k, Map.of("main", List.of(str(up, "qiniuUpHost"))));
        }
        Map<String, Object> zone = new LinkedHashMap<>();
        zone.put("ttl", 86400);
        zone.put("up", hosts);
        return StubServer.Res.json(200, zone);
    }

    /** Qiniu form upload: multipart token (one getQiniuToken signed, or one of the account's upload.appTokens), key, [crc32], file; answers {key, hash}. */
    synchronized StubServer.Res qiniuUpload(StubServer.Req r, List<StubServer.Part> parts) {
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        for (StubServer.Part p : parts) {
            if ("file".equals(p.name)) {
                file = p.data;
            } else if (p.name != null) {
                fields.put(p.name, new String(p.data, StandardCharsets.UTF_8));
            }
        }
        String reqId = hex(randomBytes(8));
        String token = fields.get("token");
        if (token == null) {
            return qiniuError(401, "token not specified", reqId);
        }
        String[] t = token.split(":");
        boolean appToken = data.getAsJsonObject("upload").getAsJsonArray("appTokens").contains(new JsonPrimitive(token));
        // A token listed in upload.appTokens skips the signature check in this stub. Qiniu instead
        // verifies the HMAC-SHA1 signature of every upload token against the account's secret key.
        // Here only a listed token, or one signed with this server's own random key, gets past
        // this point.
        if (!appToken && (t.length != 3 || !qiniuAk.equals(t[0]) || !t[1].equals(b64url(hmacSha1(qiniuSk, t[2]))))) {
            return qiniuError(401, "bad token", reqId);
        }
        // Only the deadline of the put policy is read in this stub. Its scope bucket is ignored,
        // and the file lands under "/" + key in one shared store. Qiniu, unlike this stub, writes
        // the file into the bucket that the policy's scope names.
        JsonObject policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < now()) {
            return qiniuError(401, "expired token", reqId);
        }
        if (file == null) {
            return qiniuError(400, "file not specified", reqId);
        }
        if (fields.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(file);
            if (!fields.get("crc32").equals(String.valueOf(crc.getValue()))) {
                return qiniuError(406, "crc32 not match", reqId);
            }
        }
        String hash = qiniuEtag(file);
        String key = fields.containsKey("key") ? fields.get("key") : hash;
        byte[] old = server.stored.get("/" + key);
        if (old != null && !java.util.Arrays.equals(old, file)) {
            return qiniuError(614, "file exists", reqId);
        }
        server.stored.put("/" + key, file);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("key", key);
        body.put("hash", hash);
        return StubServer.Res.json(200, body).header("X-Reqid", reqId);
    }

    private static StubServer.Res qiniuError(int status, String error, String reqId) {
        return StubServer.Res.json(status, Map.of("error", error)).header("X-Reqid", reqId);
    }

    /** Qiniu's etag: URL-safe Base64 of 0x16 + SHA-1 (one 4 MB block) or 0x96 + SHA-1 of the block SHA-1s. */
    static String qiniuEtag(byte[] data) {
        int block = 4 << 20;
        byte[] out;
        if (data.length <= block) {
            out = concat(new byte[]{0x16}, digest("SHA-1", data));
        } else {
            java.io.ByteArrayOutputStream sums = new java.io.ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                sums.writeBytes(digest("SHA-1", java.util.Arrays.copyOfRange(data, i, Math.min(i + block, data.length))));
            }
            out = concat(new byte[]{(byte) 0x96}, digest("SHA-1", sums.toByteArray()));
        }
        return b64url(out);
    }

    /** OSS PutObject: PUT /<key> (or /<bucket>/<key>) with the STS key handed out; answers ETag = MD5. */
    synchronized StubServer.Res ossPut(StubServer.Req r) {
        String reqId = hex(randomBytes(12)).toUpperCase();
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("OSS ") || !auth.contains(":")) {
            return ossError(403, "AccessDenied", "Authorization missing", reqId);
        }
        // Only the AccessKeyId part of the Authorization header is looked up in this stub, and the
        // signature after the last colon is never checked. OSS, unlike this stub, recomputes the
        // request's HMAC-SHA1 signature with the key's secret and answers SignatureDoesNotMatch
        // when it differs.
        Object[] key = ossKeys.get(auth.substring(4, auth.lastIndexOf(':')));
        if (key == null) {
            return ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist.", reqId);
        }
        if (!key[1].equals(r.header("x-oss-security-token"))) {
            return ossError(403, "InvalidSecurityToken", "The security token you provided is invalid.", reqId);
        }
        if ((Long) key[2] < now()) {
            return ossError(403, "SecurityTokenExpired", "The security token you provided has expired.", reqId);
        }
        byte[] md5 = digest("MD5", r.body);
        String contentMd5 = r.header("Content-MD5");
        if (contentMd5 != null && !contentMd5.equals(Base64.getEncoder().encodeToString(md5))) {
            return ossError(400, "InvalidDigest", "The Content-MD5 you specified was invalid.", reqId);
        }
        if (r.path.length() < 2) {
            return ossError(400, "InvalidObjectName", "The object name is empty.", reqId);
        }
        server.stored.put(r.path, r.body);
        return new StubServer.Res(200, null, new byte[0])
                .header("ETag", "\"" + hex(md5).toUpperCase() + "\"")
                .header("x-oss-request-id", reqId);
    }

    private static StubServer.Res ossError(int status, String code, String message, String reqId) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>" + message
                + "</Message>\n  <RequestId>" + reqId + "</RequestId>\n  <HostId>oss.photoalbum.example</HostId>\n</Error>\n";
        return new StubServer.Res(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8)).header("x-oss-request-id", reqId);
    }

    // ---- member, pay, income ----

    private Object getMemberData(StubServer.Req r) {
        User u = optUser(r);
        optInt(r, "hasPay", 0);
        JsonObject m = data.getAsJsonObject("vipData").deepCopy();
        int level = u == null ? 0 : u.levelType;
        m.addProperty("levelType", level);
        m.addProperty("levelName", str(levelOf(level), "levelName"));
        return m;
    }

    private JsonObject order(int orderType) {
        for (JsonElement e : data.getAsJsonObject("vipPayData").getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("orderType").getAsInt() == orderType) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(FAIL, "参数错误: orderType");
    }

    private double total(StubServer.Req r) {
        JsonObject order = order(needInt(r, "orderType"));
        int num = needInt(r, "num");
        int min = order.get("minNum").getAsInt();
        if (num < Math.max(min, 1)) {
            throw new ApiError(FAIL, "最少购买" + Math.max(min, 1) + str(order, "unit"));
        }
        return Math.round(order.get("price").getAsDouble() * num * 100) / 100.0;
    }

    private Object calculatePrice(StubServer.Req r) {
        double total = total(r);
        JsonObject order = order(needInt(r, "orderType"));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("totalPrice", total);
        m.put("hint", "共" + needInt(r, "num") + str(order, "unit") + "，合计" + String.format("%.2f", total) + "元");
        return m;
    }

    private Object memberOrderInfo(StubServer.Req r) {
        User u = auth(r);
        int payType = needInt(r, "payType");
        if (payType != 1 && payType != 2) {
            throw new ApiError(FAIL, "参数错误: payType");
        }
        double total = total(r);
        JsonObject pay = data.getAsJsonObject("pay");
        String orderId = "M" + System.currentTimeMillis() + (++nextId);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("uid", u.uid);
        order.put("orderType", needInt(r, "orderType"));
        order.put("num", needInt(r, "num"));
        order.put("total", total);
        order.put("paid", false);
        orders.put(orderId, order);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", payType);
        m.put("orderId", orderId);
        m.put("appid", str(pay, "appid"));
        m.put("noncestr", hex(randomBytes(16)));
        m.put("prepayid", "wx" + hex(randomBytes(14)));
        m.put("timestamp", String.valueOf(now()));
        m.put("package", "Sign=WXPay");
        m.put("partnerid", str(pay, "partnerid"));
        m.put("sign", hex(digest("MD5", (orderId + m.get("noncestr") + m.get("timestamp")).getBytes(StandardCharsets.UTF_8))).toUpperCase());
        m.put("orderInfo", "app_id=" + str(pay, "alipayAppId") + "&out_trade_no=" + orderId + "&total_amount=" + String.format("%.2f", total)
                + "&subject=" + str(order(needInt(r, "orderType")), "orderName"));
        return m;
    }

    private Object getIncomeInfo(StubServer.Req r) {
        User u = auth(r);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("balance", u.balance);
        m.put("withdrawalsHelpUrl", str(data.getAsJsonObject("withdrawals"), "withdrawalsHelpUrl"));
        return m;
    }

    private int withdrawnCount(User u) {
        int n = 0;
        for (Map<String, Object> b : u.balanceList) {
            if (((Integer) b.get("type")) == 2) {
                n++;
            }
        }
        return n;
    }

    private Object getWithdrawalsInfo(StubServer.Req r) {
        User u = auth(r);
        JsonObject w = data.getAsJsonObject("withdrawals").deepCopy();
        double sum = 0;
        for (Map<String, Object> b : u.balanceList) {
            if (((Integer) b.get("type")) == 2) {
                sum += (Double) b.get("money");
            }
        }
        w.addProperty("withdrawals", sum);
        w.addProperty("surplusCount", Math.max(0, w.get("maxCount").getAsInt() - withdrawnCount(u)));
        w.addProperty("status", u.authPhone == null ? 0 : 1);
        return w;
    }

    private Object getBalanceList(StubServer.Req r) {
        User u = auth(r);
        return toolList(page(u.balanceList, pageId(r)), null);
    }

    private Object phoneAuthenticate(StubServer.Req r) {
        User u = auth(r);
        String phone = need(r, "phone");
        checkPhone(phone);
        checkSms(phone, need(r, "smsCode"));
        u.authPhone = phone;
        return new Ok("验证成功", null);
    }

    private Object withdrawals(StubServer.Req r) {
        User u = auth(r);
        String realName = need(r, "realName");
        double money = parseMoney(need(r, "money"));
        JsonObject w = data.getAsJsonObject("withdrawals");
        if (w.get("status").getAsInt() == 0 && u.authPhone == null) {
            throw new ApiError(FAIL, "请先验证手机号");
        }
        if (money < w.get("singleMinMoney").getAsDouble() || money > w.get("singleMaxMoney").getAsDouble()) {
            throw new ApiError(FAIL, "单次提现金额须在" + w.get("singleMinMoney").getAsDouble() + "到" + w.get("singleMaxMoney").getAsDouble() + "元之间");
        }
        if (withdrawnCount(u) >= w.get("maxCount").getAsInt()) {
            throw new ApiError(FAIL, "提现次数已用完");
        }
        if (money > u.balance) {
            throw new ApiError(FAIL, "余额不足");
        }
        u.balance = Math.round((u.balance - money) * 100) / 100.0;
        double fee = Math.round(money * w.get("serviceRate").getAsDouble() * 100) / 100.0;
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("withdrawalsId", String.valueOf(++nextId));
        b.put("name", realName);
        b.put("avatar", u.avatar);
        b.put("time", now());
        b.put("type", 2);
        b.put("money", money);
        b.put("albumDesc", "提现");
        b.put("serviceCharge", fee);
        b.put("netReceipts", Math.round((money - fee) * 100) / 100.0);
        b.put("serviceFeeHint", str(w, "serviceFeeHint"));
        b.put("status", 0);
        u.balanceList.add(0, b);
        return new Ok("提现申请已提交", b);
    }

    private static double parseMoney(String v) {
        try {
            double d = Double.parseDouble(v);
            if (d > 0) {
                return d;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new ApiError(FAIL, "参数错误: money");
    }

    private Object getWithdrawalsProgress(StubServer.Req r) {
        User u = auth(r);
        String id = need(r, "id");
        for (Map<String, Object> b : u.balanceList) {
            if (id.equals(b.get("withdrawalsId"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("status", b.get("status"));
                m.put("hint", "提现审核中");
                m.put("money", b.get("money"));
                m.put("ad", JsonNull.INSTANCE);
                m.put("time", b.get("time"));
                m.put("errorMsg", "");
                return m;
            }
        }
        throw new ApiError(FAIL, "提现记录不存在");
    }

    // ---- reports, messages, attribution, chat ----

    private Object feedback(StubServer.Req r) {
        String message = need(r, "message");
        Map<String, String> f = new LinkedHashMap<>(r.params);
        f.put("message", message);
        feedback.add(f);
        return new Ok("感谢您的反馈", null);
    }

    private Object record(String kind, String name, StubServer.Req r) {
        Map<String, String> e = new LinkedHashMap<>(r.params);
        e.put("kind", kind);
        e.put("name", name);
        events.add(e);
        return null;
    }

    private Object getMessageList(StubServer.Req r) {
        User u = auth(r);
        JsonArray all = u.messagesCleared ? new JsonArray() : data.getAsJsonArray("messages");
        return list(page(all, pageId(r)));
    }

    private Object getAppCid(StubServer.Req r) {
        String device = null;
        for (String k : new String[]{"device_id", "imei", "androidId", "oaid"}) {
            if (device == null) {
                device = opt(r, k);
            }
        }
        need(r, "app");
        if (device == null) {
            throw new ApiError(FAIL, "缺少参数: device_id");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cid", "cid" + hex(digest("SHA-1", device.getBytes(StandardCharsets.UTF_8))).substring(0, 16));
        m.put("at", String.valueOf(now()));
        m.put("st", "0");
        return m;
    }

    private Object registerFromApp(StubServer.Req r) {
        String openid = opt(r, "openid");
        need(r, "from");
        if (openid == null) {
            // A device login has no openid: the chat registers the user that the token names.
            openid = "uid" + auth(r).uid;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("path", str(data, "chatUrl") + "?openid=" + java.net.URLEncoder.encode(openid, StandardCharsets.UTF_8)
                + "&nickname=" + java.net.URLEncoder.encode(r.params.getOrDefault("nickname", ""), StandardCharsets.UTF_8));
        return m;
    }

    // ---- helpers ----

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        (random == null ? new SecureRandom() : random).nextBytes(b);
        return b;
    }

    static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] hmacSha1(byte[] key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    static String b64url(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
