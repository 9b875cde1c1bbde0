// Stand-in backend for the app's /locating API (not the real service): a small in-memory HTTP server
// written from this app's callers (see server-api.md). Routes by path (host and letter case ignored),
// reads parameters from the query string and the JSON body, answers {error, message, data}.
// It is also the SMS gateway stand-in: codes are printed and read by tests via smsCode(phone).
// Orders stay unpaid unless a test calls payOrder(orderId).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ApiServer {
    /** A leave reminder fires once the friend is farther than this from the remembered point. */
    public static final double LEAVE_METERS = 500;
    /** Consecutive track samples closer than this are merged into one PathLocation segment. */
    public static final double SEGMENT_METERS = 100;

    public static class User { public String id, phone; public long etm; public boolean pendingDeletion; }
    public static class Link { public String fromId, toPhone; public int status; }
    public static class Remind { public String ownerId, phone; public double lat, lon; public boolean fired; }

    /** ConfigBean as the app reads it; tests may change any field. */
    public final JSONObject config = new JSONObject(true);
    /** Latest version (null: no update) and the UpdateBean fields answered to older clients. */
    public final JSONObject update = new JSONObject(true);
    /** The recharge catalogue (RechargeBean fields plus "days") and the pay channels. */
    public final JSONArray plans = new JSONArray();
    public final JSONArray payment = JSON.parseArray("[\"0\",\"1\"]");

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final List<Link> links = new ArrayList<>();
    public final Map<String, List<JSONObject>> locations = new HashMap<>();
    public final List<Remind> reminds = new ArrayList<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private String lastOrderId;

    public ApiServer(int port) throws java.io.IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        config.put("auditMode", 0);
        config.put("registerFirst", 1);
        config.put("uiType", 1);
        config.put("shareUrl", "https://example.com/download");
        config.put("shareText", "安装后添加我为好友，互相查看位置");
        config.put("commentProblemUrl", "https://example.com/faq.html");
        config.put("serviceContact", "10000");
        config.put("callNumber", "400-000-0000");
        config.put("vipBottomTips", "开通会员后可查看好友位置");
        config.put("addFriendBttomText", "对方同意后即可查看位置");
        config.put("addFriendEndTips", "已发送好友申请");
        config.put("rechargeTopText", "开通会员，查看好友位置");
        config.put("todayNoDataTips", "今天暂无轨迹");
        config.put("historyNoDataTips", "当天暂无轨迹");
        config.put("todayLongTimeTips", "对方较长时间未更新位置");
        config.put("wePayAppId", "wx0000000000000000");
        update.put("version", null);
        update.put("title", "发现新版本");
        update.put("message", "请更新到最新版本");
        update.put("download", "https://example.com/download");
        update.put("type", 1);
        plans.add(plan(1, "月度会员", "30.00", "38.00", "", 31));
        plans.add(plan(2, "年度会员", "98.00", "168.00", "推荐", 366));
    }

    private static JSONObject plan(int id, String nm, String cost, String rk, String drk, int days) {
        JSONObject p = new JSONObject(true);
        p.put("id", id); p.put("nm", nm); p.put("symb", "¥"); p.put("cost", cost);
        p.put("rk", rk); p.put("drk", drk); p.put("days", days);
        return p;
    }

    public ApiServer start() { server.start(); return this; }
    public void stop() { server.stop(0); }
    public int port() { return server.getAddress().getPort(); }
    public String url() { return "http://127.0.0.1:" + port(); }

    /** The last SMS code made for this phone (null if none or already used). */
    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }
    public synchronized String lastOrderId() { return lastOrderId; }
    public synchronized String userId(String phone) { User u = byPhone(phone); return u == null ? null : u.id; }

    /** A test's own payment: marks the order paid and extends the buyer's VIP. */
    public synchronized boolean payOrder(String orderId) {
        JSONObject o = orders.get(orderId);
        if (o == null || o.getBooleanValue("paid")) return false;
        o.put("paid", true);
        User u = users.get(o.getString("userId"));
        long now = System.currentTimeMillis() / 1000;
        u.etm = Math.max(now, u.etm) + o.getLongValue("days") * 86400;
        return true;
    }

    public static void main(String[] args) throws Exception {
        ApiServer s = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start();
        System.out.println("Stand-in API server at " + s.url());
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws java.io.IOException {
        JSONObject p = new JSONObject();
        String q = ex.getRequestURI().getQuery();
        if (q != null) for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(kv.substring(0, i), kv.substring(i + 1));
        }
        String body = read(ex.getRequestBody()).trim();
        if (body.startsWith("{")) p.putAll(JSON.parseObject(body));
        String path = ex.getRequestURI().getPath().toLowerCase();
        Object[] r;
        synchronized (this) {
            r = route(path.startsWith("/locating/") ? path.substring(10) : path, p, ex.getRequestHeaders().getFirst("Authorization"));
        }
        int status = r == null ? 404 : r[0] == null ? 401 : 200;
        byte[] out = status == 200 ? JSON.toJSONString(r[0]).getBytes(StandardCharsets.UTF_8) : new byte[0];
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Object[] reply(int error, String message, Object data) {
        JSONObject env = new JSONObject(true);
        env.put("error", error); env.put("message", message); env.put("data", data);
        return new Object[]{env};
    }

    private static Object[] ok(String message, Object data) { return reply(0, message, data); }
    private static Object[] fail(String message) { return reply(1, message, null); }
    private static final Object[] UNAUTHORIZED = {null};

    // ---- endpoints ----

    /** null: unknown path (404); {null}: 401; else {envelope}. */
    private Object[] route(String path, JSONObject p, String auth) throws java.io.IOException {
        String token = auth == null || auth.trim().isEmpty() ? null : auth.trim().substring(auth.trim().lastIndexOf(' ') + 1);
        User me = token == null ? null : users.get(tokens.get(token));
        switch (path) {
            case "config/configinfo": return ok("", config);
            case "config/update": return ok("", older(p.getString("av"), update.getString("version")) ? updateBean() : null);
            case "user/getsmscode": return smsCode(p, me);
            case "user/login": return login(p);
            case "user/question": return question(p, me);
            case "user/rechargeitem": {
                JSONObject d = new JSONObject(true);
                d.put("list", plans); d.put("payment", payment);
                return ok("", d);
            }
        }
        if (me == null) return path.matches("user/(info|addfriend|auditfriend|deletefriend|addremind|getlocations|v2/getlocations|pathlocation|unifiedorder|destroyaccount)") ? UNAUTHORIZED : null;
        switch (path) {
            case "user/info": {
                if (me.pendingDeletion) return UNAUTHORIZED;
                JSONObject d = new JSONObject(true);
                long now = System.currentTimeMillis() / 1000;
                d.put("id", me.id); d.put("ph", me.phone); d.put("etm", me.etm > now ? me.etm : 0);
                return ok("", d);
            }
            case "user/addfriend": return addFriend(me, p.getString("FriendPhone"));
            case "user/auditfriend": return auditFriend(me, p.getString("FriendUserId"), p.getString("FriendPhone"));
            case "user/deletefriend": return deleteFriend(me, p.getString("FriendUserId"), p.getString("FriendPhone"));
            case "user/addremind": return addRemind(me, p.getString("FriendPhone"), p.getDoubleValue("Latitude"), p.getDoubleValue("Longitude"));
            case "user/getlocations": return ok("", locations(me, p));
            case "user/v2/getlocations": {
                String key = me.id.length() <= 8 ? String.format("%08d", Long.parseLong(me.id)) : me.id.substring(0, 8);
                if (!key.equals(p.getString("a"))) return fail("参数错误");
                JSONObject req;
                try {
                    req = JSON.parseObject(new String(des(Cipher.DECRYPT_MODE, key, hex(p.getString("p"))), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    return fail("参数错误");
                }
                try {
                    return ok("", hex(des(Cipher.ENCRYPT_MODE, key, JSON.toJSONString(locations(me, req)).getBytes(StandardCharsets.UTF_8))));
                } catch (Exception e) {
                    throw new java.io.IOException(e);
                }
            }
            case "user/pathlocation": return pathLocation(me, p.getString("uid"), p.getString("t"));
            case "user/unifiedorder": return unifiedOrder(me, p.getIntValue("ty"), p.getString("id"));
            case "user/destroyaccount": {
                int type = p.containsKey("type") ? p.getIntValue("type") : me.pendingDeletion ? 1 : 0;
                if (type == 1) { me.pendingDeletion = false; return ok("账号已恢复", null); }
                String code = p.getString("code");
                if (code != null && !code.isEmpty()) {
                    if (!code.equals(smsCodes.get(me.phone))) return fail("验证码错误");
                    smsCodes.remove(me.phone);
                }
                me.pendingDeletion = true;
                return ok("注销申请已提交", null);
            }
        }
        return null;
    }

    private Object[] smsCode(JSONObject p, User me) {
        String phone = p.getString("phone");
        if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        if (p.getIntValue("type") == 1 && (me == null || !phone.equals(me.phone))) return fail("手机号与账号不符");
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in SMS] " + phone + " code " + code);
        return ok("验证码已发送", null);
    }

    private Object[] login(JSONObject p) {
        String phone = p.getString("phone"), vc = p.getString("vc");
        if (phone == null || vc == null || !vc.equals(smsCodes.get(phone))) return fail("验证码错误");
        smsCodes.remove(phone);
        User u = byPhone(phone);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(10000001 + users.size());
            u.phone = phone;
            users.put(u.id, u);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        JSONObject t = new JSONObject(true);
        t.put("tokenType", "Bearer"); t.put("accessToken", token); t.put("am", 1);
        return u.pendingDeletion ? reply(2, "账号注销中", t) : ok("登录成功", t);
    }

    private Object[] question(JSONObject p, User me) {
        if (isEmpty(p.getString("rm")) || isEmpty(p.getString("ph"))) return fail("请填写反馈内容和联系方式");
        JSONObject f = new JSONObject(p);
        f.put("userId", me == null ? null : me.id);
        f.put("time", System.currentTimeMillis() / 1000);
        feedback.add(f);
        return ok("感谢您的反馈", null);
    }

    private Object[] addFriend(User me, String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) return fail("手机号格式不正确");
        if (phone.equals(me.phone)) return fail("不能添加自己");
        if (link(me.id, phone) == null) {
            Link l = new Link();
            l.fromId = me.id; l.toPhone = phone;
            links.add(l);
        }
        return ok("已发送好友申请", null);
    }

    /** Accepting makes the friendship mutual: both friend lists show each other. */
    private Object[] auditFriend(User me, String fromId, String fromPhone) {
        User from = fromId != null && users.containsKey(fromId) ? users.get(fromId) : byPhone(fromPhone);
        Link l = from == null ? null : link(from.id, me.phone);
        if (l == null) return fail("未找到好友申请");
        l.status = 1;
        Link back = link(me.id, from.phone);
        if (back == null) { back = new Link(); back.fromId = me.id; back.toPhone = from.phone; links.add(back); }
        back.status = 1;
        return ok("已同意", null);
    }

    private Object[] deleteFriend(User me, String friendId, String phone) {
        User f = friendId != null && users.containsKey(friendId) ? users.get(friendId) : byPhone(phone);
        String fPhone = f != null ? f.phone : phone;
        boolean removed = false;
        for (Iterator<Link> it = links.iterator(); it.hasNext(); ) {
            Link l = it.next();
            if (l.fromId.equals(me.id) && l.toPhone.equals(fPhone) || f != null && l.fromId.equals(f.id) && l.toPhone.equals(me.phone)) {
                it.remove();
                removed = true;
            }
        }
        reminds.removeIf(r -> r.ownerId.equals(me.id) && r.phone.equals(fPhone) || f != null && r.ownerId.equals(f.id) && r.phone.equals(me.phone));
        return removed ? ok("操作成功", null) : fail("好友不存在");
    }

    private Object[] addRemind(User me, String phone, double lat, double lon) {
        Link l = phone == null ? null : link(me.id, phone);
        if (l == null || l.status != 1) return fail("对方还不是您的好友");
        if (lat == 0 && lon == 0) {
            User f = byPhone(phone);
            JSONObject last = f == null ? null : latest(f.id);
            if (last == null) return fail("暂未获取到对方位置");
            lat = last.getDoubleValue("latitude"); lon = last.getDoubleValue("longitude");
        }
        reminds.removeIf(r -> r.ownerId.equals(me.id) && r.phone.equals(phone));
        Remind r = new Remind();
        r.ownerId = me.id; r.phone = phone; r.lat = lat; r.lon = lon;
        reminds.add(r);
        return ok("设置成功", null);
    }

    /** GetLocations (v1 and v2): stores the sent fix, fires reminders, answers a UserLocationBean. */
    private JSONObject locations(User me, JSONObject req) {
        Object loc = req == null ? null : req.get("Location");
        JSONObject fix = loc instanceof JSONObject ? (JSONObject) loc : loc instanceof String && !((String) loc).isEmpty() ? JSON.parseObject((String) loc) : null;
        if (fix != null && !"false".equals(String.valueOf(req.get("IsSendData")))) {
            JSONObject s = new JSONObject(true);
            s.put("latitude", fix.getDoubleValue("latitude")); s.put("longitude", fix.getDoubleValue("longitude"));
            s.put("address", fix.getString("address")); s.put("battery", fix.getIntValue("battery"));
            s.put("time", System.currentTimeMillis() / 1000);
            locations.computeIfAbsent(me.id, k -> new ArrayList<>()).add(s);
            for (Remind r : reminds)
                if (r.phone.equals(me.phone) && meters(r.lat, r.lon, s.getDoubleValue("latitude"), s.getDoubleValue("longitude")) > LEAVE_METERS) r.fired = true;
        }
        JSONArray friendList = new JSONArray(), checkList = new JSONArray(), leaveList = new JSONArray();
        for (Link l : links) {
            if (l.fromId.equals(me.id)) {
                User f = byPhone(l.toPhone);
                JSONObject last = f == null ? null : latest(f.id);
                JSONObject b = friend(f, l.toPhone, l.status);
                b.put("createTime", last == null ? 0 : last.getLongValue("time"));
                b.put("location", last == null || l.status != 1 ? "" : locationText(last));
                friendList.add(b);
            } else if (l.status == 0 && l.toPhone.equals(me.phone)) {
                User from = users.get(l.fromId);
                checkList.add(friend(from, from.phone, 0));
            }
        }
        for (Iterator<Remind> it = reminds.iterator(); it.hasNext(); ) {
            Remind r = it.next();
            if (r.fired && r.ownerId.equals(me.id)) { leaveList.add(friend(byPhone(r.phone), r.phone, 1)); it.remove(); }
        }
        JSONObject d = new JSONObject(true);
        d.put("friendList", friendList); d.put("checkList", checkList); d.put("leaveList", leaveList);
        return d;
    }

    /** Samples of uid on the local day holding t (epoch s, ms or yyyy-MM-dd), merged into stays. */
    private Object[] pathLocation(User me, String uid, String t) {
        User f = uid == null ? null : users.get(uid);
        Link l = f == null ? null : link(me.id, f.phone);
        if (f == null || !f.id.equals(me.id) && (l == null || l.status != 1)) return fail("无权查看");
        Calendar day = Calendar.getInstance();
        try {
            if (t != null && t.matches("\\d+")) day.setTimeInMillis(t.length() > 11 ? Long.parseLong(t) : Long.parseLong(t) * 1000);
            else if (t != null) day.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(t));
        } catch (java.text.ParseException e) {
            return fail("日期错误");
        }
        day.set(Calendar.HOUR_OF_DAY, 0); day.set(Calendar.MINUTE, 0); day.set(Calendar.SECOND, 0); day.set(Calendar.MILLISECOND, 0);
        long from = day.getTimeInMillis() / 1000, to = from + 86400;
        JSONArray out = new JSONArray();
        JSONObject seg = null, segLoc = null;
        for (JSONObject s : locations.getOrDefault(f.id, new ArrayList<>())) {
            long time = s.getLongValue("time");
            if (time < from || time >= to) continue;
            if (seg == null || meters(segLoc.getDoubleValue("latitude"), segLoc.getDoubleValue("longitude"), s.getDoubleValue("latitude"), s.getDoubleValue("longitude")) > SEGMENT_METERS) {
                seg = new JSONObject(true);
                seg.put("startTime", time);
                out.add(seg);
            }
            segLoc = s;
            seg.put("endTime", time);
            seg.put("location", locationText(s));
        }
        return ok("", out);
    }

    /** Creates an unpaid order and answers the channel's pay payload (ty 1 Alipay, 0 WeChat). */
    private Object[] unifiedOrder(User me, int ty, String planId) {
        JSONObject plan = null;
        for (int i = 0; i < plans.size(); i++) if (plans.getJSONObject(i).getString("id").equals(planId)) plan = plans.getJSONObject(i);
        if (plan == null) return fail("套餐不存在");
        String id = "O" + System.currentTimeMillis() + (orders.size() + 1);
        JSONObject o = new JSONObject(true);
        o.put("id", id); o.put("userId", me.id); o.put("planId", planId); o.put("ty", ty);
        o.put("cost", plan.getString("cost")); o.put("days", plan.getIntValue("days")); o.put("paid", false);
        orders.put(id, o);
        lastOrderId = id;
        JSONObject d = new JSONObject(true);
        if (ty == 1) {
            d.put("body", "out_trade_no=" + id + "&total_amount=" + plan.getString("cost") + "&subject=" + plan.getString("nm"));
        } else {
            d.put("partnerid", "stand-in");
            d.put("prepayid", id);
            d.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            d.put("package", "Sign=WXPay");
            d.put("sign", Integer.toHexString((id + d.getString("noncestr")).hashCode()));
        }
        return ok("", d);
    }

    // ---- helpers ----

    private User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    private Link link(String fromId, String toPhone) {
        for (Link l : links) if (l.fromId.equals(fromId) && l.toPhone.equals(toPhone)) return l;
        return null;
    }

    private JSONObject latest(String userId) {
        List<JSONObject> l = locations.get(userId);
        return l == null || l.isEmpty() ? null : l.get(l.size() - 1);
    }

    private static JSONObject friend(User u, String phone, int status) {
        JSONObject b = new JSONObject(true);
        b.put("friendUserId", u == null ? 0 : Integer.parseInt(u.id));
        b.put("friendPhone", phone);
        b.put("status", status);
        return b;
    }

    private static String locationText(JSONObject s) {
        JSONObject l = new JSONObject(true);
        for (String k : new String[]{"latitude", "longitude", "address", "battery"}) l.put(k, s.get(k));
        return l.toJSONString();
    }

    private static boolean isEmpty(String s) { return s == null || s.trim().isEmpty(); }

    private JSONObject updateBean() {
        JSONObject d = new JSONObject(true);
        for (String k : new String[]{"title", "message", "download", "type"}) d.put(k, update.get(k));
        return d;
    }

    /** True when version a is below b (dotted numbers; a missing a counts as oldest, a missing b as none). */
    static boolean older(String a, String b) {
        if (b == null) return false;
        String[] x = a == null ? new String[0] : a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length ? num(x[i]) : 0, v = i < y.length ? num(y[i]) : 0;
            if (u != v) return u < v;
        }
        return false;
    }

    private static long num(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Long.parseLong(d);
    }

    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lon2 - lon1) * r / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    /** DES/CBC/PKCS5Padding, key and IV both the 8 ASCII bytes of the key, as the app's DesUtils. */
    private static byte[] des(int mode, String key, byte[] in) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)), new IvParameterSpec(k));
        return c.doFinal(in);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }
}
