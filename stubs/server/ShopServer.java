// Replacement for the shop's web server, for runs and tests on this machine: java stubs/server/ShopServer.java <port>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {
    static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8", HTML = "text/html; charset=utf-8";
    static final Set<String> PAGES = Set.of("index.jsp", "add_cat.jsp", "ewm.jsp", "ewm", "login.jsp", "change_user.jsp",
            "shop_jifen_pay.jsp", "tequan.jsp", "app_order_list.jsp", "app_tuike.jsp", "app_agent_ad_order_get_list.jsp",
            "app_help.jsp", "appshare1.jsp", "assort.jsp", "usercenter.jsp");
    static final int SHARE_SCORE = 1;

    static class User {
        String phone, pwd, aes, tjr = "", addtime = now(), lastlogintime = "", nickname = "", headimgurl = "", city = "", sex = "";
        int id, level, score;
    }

    record Raw(String json) {
        public String toString() { return json; }
    }

    record Order(String no, String phone, String amount, String title, String body, String paytype) {}

    static final Map<String, User> users = new HashMap<>(), byAes = new HashMap<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static final List<Order> orders = new ArrayList<>();
    static final SecretKeySpec KEY = new SecretKeySpec(new SecureRandom().generateSeed(16), "AES");
    static String base, appid, mchId, jifenlist, viplist, paytype, version, description, apk;

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        base = "http://127.0.0.1:" + port;
        String d = Files.readString(Path.of("stubs/server/plans.json")), up = raw(d, "update");
        appid = str(d, "appid");
        mchId = str(d, "mch_id");
        jifenlist = raw(d, "jifenlist");
        viplist = raw(d, "viplist");
        paytype = raw(d, "paytype");
        version = str(up, "version");
        description = str(up, "description");
        apk = str(up, "file");
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                ex.close();
            }
        });
        s.start();
        System.out.println("shop server on " + base);
    }

    static void handle(HttpExchange ex) throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> p = params(ex, files);
        String path = ex.getRequestURI().getPath(), name = path.substring(1), type = JSON, out;
        User u = users.get(p.getOrDefault("userid", ""));
        switch (name) {
            case "adduser.jsp" -> {
                String phone = p.getOrDefault("userid", ""), pwd = p.getOrDefault("pwd", "");
                if (phone.isEmpty() || pwd.isEmpty()) out = fail("手机号和密码不能为空");
                else if (u != null) out = fail("该手机号已注册");
                else {
                    User r = find(p.getOrDefault("yqm", "")), n = addUser(phone, pwd);
                    if (r != null) n.tjr = "" + r.id;
                    out = ok("注册成功");
                }
            }
            case "resetpwd.jsp" -> {
                String pwd = p.getOrDefault("pwd", "");
                if (u == null) out = fail("该手机号未注册");
                else if (pwd.isEmpty()) out = fail("密码不能为空");
                else {
                    u.pwd = pwd;
                    out = ok("密码修改成功");
                }
            }
            case "checkpwdnew.jsp" -> {
                if (u == null || !p.getOrDefault("pwd", "").equals(u.pwd)) out = fail("手机号或者密码错误");
                else {
                    u.lastlogintime = now();
                    out = ok(userJson(u));
                }
            }
            case "fans.jsp" -> out = u == null ? fail("用户不存在") : ok(userJson(u));
            case "domain.jsp" -> {
                type = TEXT;
                out = base + "/";
            }
            case "app_query_token.jsp" -> {
                String code = p.getOrDefault("code", "");
                String unionid = code.isEmpty() ? "" : "o" + hex("SHA-256", "unionid:" + code).substring(0, 27);
                if (p.containsKey("grant_type")) {
                    type = TEXT;
                    out = unionid;
                } else out = code.isEmpty() ? fail("授权码为空") : ok(unionid);
            }
            case "jifen_list_new.jsp" -> out = obj("jifenlist", new Raw(jifenlist), "paytype", new Raw(paytype));
            case "vip_list_new.jsp" -> out = obj("appid", appid, "viplist", new Raw(viplist), "paytype", new Raw(paytype));
            case "pay_config.jsp" -> out = obj("appid", appid, "paytype", new Raw(paytype));
            case "apppay" -> out = apppay(u, p);
            case "fenxiang.jsp" -> {
                type = TEXT;
                User a = byAes.get(p.getOrDefault("userid", ""));
                if (a == null) out = "分享失败，用户不存在";
                else {
                    a.score += SHARE_SCORE;
                    out = "分享成功，获得" + SHARE_SCORE + "积分，当前积分" + a.score;
                }
            }
            case "addlevel.jsp" -> {
                type = TEXT;
                if (u == null) out = "用户不存在";
                else {
                    if (u.level == 0) u.level = 1;
                    out = "success";
                }
            }
            case "updateuser.jsp" -> {
                type = TEXT;
                if (u == null) out = "修改失败，用户不存在";
                else {
                    u.nickname = p.getOrDefault("nickname", u.nickname);
                    u.sex = p.getOrDefault("sex", u.sex);
                    u.city = p.getOrDefault("city", u.city);
                    byte[] img = files.get("headimgurl");
                    if (img != null) {
                        String f = "/upload/" + u.aes + "-" + uploads.size();
                        uploads.put(f, img);
                        u.headimgurl = base + f;
                    }
                    out = "修改成功";
                }
            }
            case "version.jsp" -> out = obj("version", version, "description", description, "url", base + "/download/app.apk");
            case "download/app.apk" -> {
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(Path.of(apk)));
                return;
            }
            default -> {
                if (uploads.containsKey(path)) {
                    byte[] b = uploads.get(path);
                    send(ex, 200, URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(b)), b);
                    return;
                }
                if (!PAGES.contains(name)) {
                    send(ex, 404, TEXT, ("没有这个页面: " + path).getBytes(UTF_8));
                    return;
                }
                type = HTML;
                out = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                        + name + "</h1></body></html>";
                if (name.equals("login.jsp")) {
                    String unionid = p.getOrDefault("unionid", "");
                    User l = users.get(unionid);
                    if (l == null && !unionid.isEmpty()) l = addUser(unionid, null);
                    if (l != null) ex.getResponseHeaders().add("Set-Cookie", "phone=" + l.phone + "; Path=/");
                }
            }
        }
        send(ex, 200, type, out.getBytes(UTF_8));
    }

    static String apppay(User u, Map<String, String> p) throws Exception {
        if (u == null) return fail("用户不存在");
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.getOrDefault("total_amount", "")).setScale(2);
        } catch (ArithmeticException | NumberFormatException e) {
            return fail("金额错误");
        }
        if (amount.signum() <= 0) return fail("金额错误");
        Order o = new Order(String.format("%tY%<tm%<td%<tH%<tM%<tS%04d", new Date(), orders.size() + 1), u.phone,
                amount.toPlainString(), p.getOrDefault("title", ""), p.getOrDefault("body", ""), p.getOrDefault("paytype", ""));
        orders.add(o);
        String ts = "" + System.currentTimeMillis() / 1000;
        if (o.paytype().equals("0")) {
            String nonce = hex("MD5", o.no() + System.nanoTime()), prepay = "wx" + o.no();
            String sign = hex("MD5", "appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + mchId
                    + "&prepayid=" + prepay + "&timestamp=" + ts).toUpperCase();
            return ok(new Raw(obj("result", 0, "description", "", "object", new Raw(obj("appId", appid, "mch_id", mchId,
                    "prepay_id", prepay, "nonceStr", nonce, "timeStamp", ts, "paySign", sign)))));
        }
        String biz = obj("out_trade_no", o.no(), "total_amount", o.amount(), "subject", o.title(), "body", o.body(),
                "product_code", "QUICK_MSECURITY_PAY");
        return ok(new Raw(obj("orderInfo", "app_id=" + appid + "&biz_content=" + URLEncoder.encode(biz, UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + ts + "&version=1.0")));
    }

    static User addUser(String phone, String pwd) throws Exception {
        User u = new User();
        u.phone = phone;
        u.pwd = pwd;
        u.id = users.size() + 1;
        Cipher c = Cipher.getInstance("AES/ECB/NoPadding");
        c.init(Cipher.ENCRYPT_MODE, KEY);
        u.aes = Base64.getUrlEncoder().withoutPadding().encodeToString(c.doFinal(ByteBuffer.allocate(16).putInt(u.id).array()));
        users.put(phone, u);
        byAes.put(u.aes, u);
        return u;
    }

    static User find(String id) {
        return users.containsKey(id) ? users.get(id) : byAes.get(id);
    }

    static Raw userJson(User u) {
        return new Raw(obj("id", u.id, "seqid", u.id, "userid_aes", u.aes, "level", u.level, "nickname", u.nickname,
                "headimgurl", u.headimgurl, "province", "", "city", u.city, "sex", u.sex, "userscore", u.score, "jifen", u.score,
                "balance", "0.00", "kf_qq", "", "hit", 0, "wxinewm", "", "wxinid", "", "mydesc", "", "lastlogintime", u.lastlogintime,
                "addtime", u.addtime, "tjr_seqid", u.tjr, "ad_balance", "0.00", "ad_price_per", "0.00", "wxingroupewm", "",
                "wxingroupewm_desc", ""));
    }

    static String ok(Object data) {
        return obj("code", "000", "data", data);
    }

    static String fail(String why) {
        return obj("code", "001", "data", why, "msg", why);
    }

    static String obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2)
            b.append(i == 0 ? "" : ",").append(q((String) kv[i])).append(':').append(kv[i + 1] instanceof String s ? q(s) : kv[i + 1]);
        return b.append('}').toString();
    }

    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
        return b.append('"').toString();
    }

    /** The JSON text of the first value named key in json (enough for the data file). */
    static String raw(String json, String key) {
        int i = json.indexOf(':', json.indexOf('"' + key + '"')) + 1, j = i, depth = 0;
        boolean inString = false;
        for (; j < json.length(); j++) {
            char c = json.charAt(j);
            if (inString) {
                if (c == '\\') j++;
                else if (c == '"') inString = false;
            } else if (c == '"') inString = true;
            else if (c == '[' || c == '{') depth++;
            else if (c == ']' || c == '}') {
                if (depth-- == 0) break;
            } else if (c == ',' && depth == 0) break;
        }
        return json.substring(i, j).trim();
    }

    static String str(String json, String key) {
        String v = raw(json, key);
        return v.substring(1, v.length() - 1);
    }

    static Map<String, String> params(HttpExchange ex, Map<String, byte[]> files) throws Exception {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1), ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/form-data")) {
            for (String part : body.split(Pattern.quote("--" + ct.replaceAll(".*boundary=\"?([^\";]*).*", "$1")))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher m = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
                if (h < 0 || !m.find()) continue;
                byte[] v = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
                if (part.substring(0, h).contains("filename=")) files.put(m.group(1), v);
                else p.put(m.group(1), new String(v, UTF_8));
            }
            body = "";
        }
        for (String pair : (ex.getRequestURI().getRawQuery() + "&" + new String(body.getBytes(ISO_8859_1), UTF_8)).split("&")) {
            int e = pair.indexOf('=');
            if (e > 0) p.put(pair.substring(0, e), decode(pair.substring(e + 1)));
        }
        return p;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static String hex(String algorithm, String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(s.getBytes(UTF_8)));
    }

    static String now() {
        return String.format("%tF %<tT", new Date());
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws Exception {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
