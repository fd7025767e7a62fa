// Stand-in for the game's server (the face./poster./bdlogs./image./adnotify. hosts of BaseService,
// not reachable from here): one HTTPS MockWebServer on 127.0.0.1 that the names in stubs/hosts
// lead to. It keeps accounts, sessions, the phone codes it issues, orders, gifts and coupons in
// memory and answers each do/op action with JSON computed from the request. Pay queries answer
// unpaid until a test's own call to markPaid. Tests read what it received and change its settings.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public final class StubServer {
    /** One request as received: action is do (index.php), op or do (pm.php), "lyZt_"+do, a (api), else the file name. */
    public static final class Req {
        public final String method, host, path, action;
        public final Map<String, String> params;

        Req(String method, String host, String path, String action, Map<String, String> params) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.action = action;
            this.params = params;
        }

        public String param(String key) {
            return params.get(key);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " [" + action + "] " + params;
        }
    }

    static final class Account {
        final int uid;
        String uname, pwd, phone = "", pendingPhone = "", trueName = "", idCard = "";
        int adult; // 0 未实名 1 成年 2 未成年
        boolean autoName, wechat, unread;
        double paid;
        final Map<String, String> gifts = new LinkedHashMap<>(); // hd -> 领到的礼包码
        final List<Coupon> coupons = new ArrayList<>();

        Account(int uid, String uname, String pwd) {
            this.uid = uid;
            this.uname = uname;
            this.pwd = pwd;
        }
    }

    static final class Order {
        String oi, uname, product, coupon = "";
        double money, pay;
        boolean paid;
    }

    static final class Gift {
        String hd, name, content, need; // need: "", phone, idcard, pay
        int num;
    }

    static final class Coupon {
        String id, code;
        int money, min;
        LocalDate expire;
        boolean used, oneMore;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] DOMAINS = {"sdk-main.example", "sdk-backup.example", "sdk-alt.example", "sdk-game.example", "gamevendor.example"};
    private static final Set<String> NEED_SESSION = new HashSet<>(Arrays.asList("password", "bind_phone_code", "bind_phone",
            "setFcm", "setFcmAndPhone", "checkBindPhones", "accountUpCode", "accountUp", "get_self_phone_code", "destroySelf",
            "getLoginStatus", "get_gamecode", "couponList", "receiveCoupon", "partnerAuthorizeCallback"));
    private static final String[][] DEFAULTS = {
            {"gamenotice", "1"}, {"notice_show", "1"}, {"notice_text", "欢迎来到游戏，祝您游戏愉快！"}, {"agreement_checked", "1"},
            {"show_buoy", "1"}, {"setFcmPhone", "0"}, {"use_heart", "0"}, {"heart_time", "60"}, {"down_domains", ""},
            {"latest_version_code", "0"}, {"update_type", "2"}, {"down_type", "0"}, {"update_url", ""},
            {"update_text", "发现新版本，更新后体验更多精彩内容"}, {"captcha_login", "0"}, {"captcha_register", "0"},
            {"captcha_text", "天地玄黄宇宙洪荒日月盈昃辰宿列张寒来暑往秋收冬藏"}, {"login_platform", ""}, {"pay_platform", ""},
            {"pay_do", "alipay_aop"}, {"hb_pay_do", "ym_hb_aop"}, {"discount", ""}, {"bps", "0"}, {"sm_login", ""}, {"sm_pay", "0"},
            {"sm_message", "根据国家防沉迷规定，请先完成实名认证"}, {"sm_buttons", "btn_autonym,btn_submit_quit"}, {"next_step", ""},
            {"pmd", "充值活动火热进行中，详情请关注游戏公告"}, {"coupon_open", "1"}, {"ym_hb", "0"}, {"destroy_window", "1"},
            {"coupon_hd", "0"}, {"event_status", "0"}, {"kft", "400-000-0000"}, {"kfq", "800000000"}, {"pyq", "100000000"},
            {"pyq_key", ""}, {"game_player", "游戏公众号"}, {"reg_user", ""}, {"ad_mediaid", ""}, {"ext_empty_uid", "0"}};
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

    private final MockWebServer web = new MockWebServer();
    private final HeldCertificate cert;
    private final Random rnd = new Random();
    private final Map<String, String> settings = new ConcurrentHashMap<>();
    private final List<Req> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();   // 登录会话 -> 账号
    private final Map<String, String> pending = new HashMap<>();    // 验证码会话 -> 手机号, "pwd:"/"reset:"+账号
    private final Map<String, String> codes = new HashMap<>();      // 手机号 -> 验证码
    private final Map<String, LinkedHashSet<String>> devices = new HashMap<>(); // uuid -> 账号（最近登录在后）
    private final Set<String> offered = new HashSet<>();            // get_reg_user 给出的账号名
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Gift> gifts = new ArrayList<>();
    private int nextUid = 100001, seq;
    private String lastCode, lastOrder;

    private StubServer() {
        HeldCertificate.Builder b = new HeldCertificate.Builder().commonName("sdk-main.example")
                .addSubjectAlternativeName("localhost").addSubjectAlternativeName("127.0.0.1");
        for (String d : DOMAINS) {
            b.addSubjectAlternativeName(d).addSubjectAlternativeName("*." + d);
        }
        cert = b.build();
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        web.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        web.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return answer(r);
            }
        });
        for (String[] kv : DEFAULTS) {
            settings.put(kv[0], kv[1]);
        }
        addGift("1001", "新手礼包", "钻石x100，金币x5000", "", 100);
        addGift("1002", "绑定手机礼包", "钻石x200，体力x50", "phone", 100);
        addGift("1003", "实名认证礼包", "钻石x200，经验药水x5", "idcard", 100);
        addGift("1004", "充值礼包", "钻石x500，高级宝箱x1", "pay", 100);
    }

    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.web.start(InetAddress.getByName("127.0.0.1"), 0);
        s.settings.put("domain", s.domain());
        s.settings.put("domain_backup", "sdk-backup.example:" + s.port());
        return s;
    }

    public int port() {
        return web.getPort();
    }

    /** What BaseService DOMAIN (or the DOMAIN_ONLINE preference) is set to. */
    public String domain() {
        return "sdk-main.example:" + port();
    }

    public void shutdown() throws IOException {
        web.shutdown();
    }

    /** Trust for a client that checks certificates (HttpsURLConnection, Glide). */
    public HandshakeCertificates clientCertificates() {
        return new HandshakeCertificates.Builder().addTrustedCertificate(cert.certificate()).build();
    }

    // ------------------------------------------------ test hooks

    public Map<String, String> settings() {
        return settings;
    }

    public StubServer set(String key, String value) {
        settings.put(key, value);
        return this;
    }

    public List<Req> requests() {
        return requests;
    }

    public List<Req> requests(String action) {
        List<Req> out = new ArrayList<>();
        for (Req r : requests) {
            if (r.action.equals(action)) {
                out.add(r);
            }
        }
        return out;
    }

    public Req lastRequest(String action) {
        List<Req> list = requests(action);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public synchronized String lastPhoneCode() {
        return lastCode;
    }

    public synchronized String phoneCode(String phone) {
        return codes.get(phone);
    }

    public synchronized String lastOrderId() {
        return lastOrder;
    }

    public synchronized void markPaid() {
        markPaid(lastOrder);
    }

    public synchronized void markPaid(String oi) {
        Order o = orders.get(oi);
        if (o == null || o.paid) {
            return;
        }
        o.paid = true;
        Account a = accounts.get(o.uname);
        if (a != null) {
            a.paid += o.pay;
            for (Coupon c : a.coupons) {
                if (c.code.equals(o.coupon)) {
                    c.used = true;
                }
            }
        }
    }

    public synchronized void createAccount(String uname, String pwd) {
        create(uname, pwd, false);
    }

    /** An account with a bound phone (the forgot-password codes go to it). */
    public synchronized void createAccount(String uname, String pwd, String phone) {
        create(uname, pwd, false).phone = phone;
    }

    public synchronized boolean hasAccount(String uname) {
        return accounts.containsKey(uname);
    }

    /** The account's state as getLoginStatus answers it, or null. */
    public synchronized Map<String, Object> account(String uname) {
        Account a = accounts.get(uname);
        return a == null ? null : userInfo(a, "");
    }

    /** Every session ends: the next request answers error -7. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** A customer-service reply waits: kfUnRead answers 1 until the chat page is opened. */
    public synchronized void addKfMessage(String uname) {
        Account a = accounts.get(uname);
        if (a != null) {
            a.unread = true;
        }
    }

    public synchronized void addGift(String hd, String name, String content, String need, int num) {
        Gift g = new Gift();
        g.hd = hd;
        g.name = name;
        g.content = content;
        g.need = need;
        g.num = num;
        gifts.add(g);
    }

    // ------------------------------------------------ dispatch

    private synchronized MockResponse answer(RecordedRequest r) {
        String host = String.valueOf(r.getHeader("Host"));
        String domain = host.substring(host.indexOf('.') + 1);
        String full = r.getPath();
        int q = full.indexOf('?');
        String path = q < 0 ? full : full.substring(0, q);
        Map<String, String> p = new LinkedHashMap<>();
        if (q >= 0) {
            parse(full.substring(q + 1), p);
        }
        parse(r.getBody().readUtf8(), p);
        String file = path.substring(path.lastIndexOf('/') + 1);
        String action = path.endsWith("/api/index.php") ? p.getOrDefault("a", "")
                : path.endsWith("/pm.php") && p.containsKey("op") ? p.get("op")
                : path.endsWith("/lyZt.php") ? "lyZt_" + p.get("do")
                : path.startsWith("/mpsw/") && p.containsKey("do") ? p.get("do")
                : file.isEmpty() ? path : file.replaceFirst("\\.[a-z]+$", "");
        requests.add(new Req(r.getMethod(), host, path, action, p));

        if (split(s("down_domains")).contains(domain)) {
            return new MockResponse().setResponseCode(503);
        }
        if (path.startsWith("/img/")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG));
        }
        if (path.startsWith("/download/")) {
            byte[] emptyZip = new byte[22];
            emptyZip[0] = 'P';
            emptyZip[1] = 'K';
            emptyZip[2] = 5;
            emptyZip[3] = 6;
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(new Buffer().write(emptyZip));
        }
        if (path.startsWith("/html/") || path.startsWith("/h5InGame") || file.equals("pay_page.php") || file.equals("kf_chat.php")) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(page(action, p));
        }
        Object reply;
        try {
            reply = handle(action, p, domain);
        } catch (RuntimeException e) {
            reply = fail(0, "服务器错误: " + e);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(reply));
    }

    private Object handle(String act, Map<String, String> p, String dom) {
        Account me = accounts.get(sessions.get(p.get("phpsessid")));
        if (me == null && NEED_SESSION.contains(act)) {
            Map<String, Object> m = fail(0, "登录已失效，请重新登录");
            m.put("error", -7);
            return m;
        }
        String img = "https://image." + dom;
        String sid = p.getOrDefault("phpsessid", "");
        switch (act) {
            case "update":
                return update(dom);
            case "lyZt_login":
                return ok("", "platform", platform(p, "login_platform"));
            case "lyZt_pay":
                return ok("", "platform", platform(p, "pay_platform"));
            case "news":
                return ok("", "show", i("notice_show"), "url", img + "/html/notice.html");
            case "forcedUpdate":
                return forcedUpdate(p, dom);
            case "getuuid": {
                List<Object> list = new ArrayList<>();
                for (String u : devices.getOrDefault(p.getOrDefault("uuid", ""), new LinkedHashSet<>())) {
                    list.add(map("u", u, "p", md5(accounts.get(u).pwd)));
                }
                return ok("", "data", list);
            }
            case "get_reg_user": {
                String name = s("reg_user"); // 测试给定的名字只用一次（可以是已注册的名字）
                settings.put("reg_user", "");
                while (name.isEmpty()) {
                    name = "xx" + (100000 + rnd.nextInt(900000));
                    name = accounts.containsKey(name) ? "" : name;
                }
                offered.add(name);
                return ok("", "uname", name, "pwd", randomText(8));
            }
            case "reg": {
                String uname = p.getOrDefault("uname", ""), pwd = p.getOrDefault("pwd", "");
                String bad = checkNew(uname, pwd);
                if (bad != null) {
                    return bad.startsWith("账号已") ? fail(-100, bad) : fail(0, bad);
                }
                Account a = create(uname, pwd, offered.remove(uname));
                return signIn(a, p, null, 1, "注册成功");
            }
            case "reg_phone": {
                String phone = pending.get(sid);
                if (phone == null || phone.contains(":")) {
                    return fail(0, "请先获取验证码");
                }
                String bad = checkNew(phone, p.getOrDefault("pwd", ""));
                if (bad != null) {
                    return bad.startsWith("账号已") ? fail(-100, bad) : fail(0, bad);
                }
                if (!useCode(phone, p.get("code"))) {
                    return fail(0, "验证码错误");
                }
                pending.remove(sid);
                Account a = create(phone, p.get("pwd"), false);
                a.phone = phone;
                return signIn(a, p, sid, 1, "注册成功");
            }
            case "login": {
                Account a = accounts.get(p.getOrDefault("uname", ""));
                if (a == null) {
                    return fail(-2, "账号不存在");
                }
                String pwd = p.getOrDefault("pwd", "");
                boolean right = "2".equals(p.get("type")) ? md5(a.pwd).equalsIgnoreCase(pwd) || a.pwd.equals(pwd) : a.pwd.equals(pwd);
                return right ? signIn(a, p, null, 0, "登录成功") : fail(-3, "密码错误");
            }
            case "get_login_phone_code": {
                String phone = p.getOrDefault("phone", "");
                if (issueCode(phone) == null) {
                    return fail(0, "请输入正确的手机号");
                }
                String codeSid = newId();
                pending.put(codeSid, phone);
                return ok("验证码已发送", "sessionid", codeSid);
            }
            case "check_login_phone_code": {
                String phone = pending.get(sid);
                if (phone == null || phone.contains(":")) {
                    return fail(0, "请先获取验证码");
                }
                if (!useCode(phone, p.get("code"))) {
                    return fail(0, "验证码错误");
                }
                pending.remove(sid);
                Account a = byPhone(phone);
                boolean isNew = a == null;
                if (isNew) {
                    a = create(accounts.containsKey(phone) ? "m" + phone : phone, randomText(8), false);
                    a.phone = phone;
                }
                return signIn(a, p, sid, isNew ? 1 : 0, "登录成功");
            }
            case "getpwd_mobile_code": {
                Account a = accounts.get(p.getOrDefault("uname", ""));
                if (a == null) {
                    return fail(0, "账号不存在");
                }
                if (a.phone.isEmpty() || !a.phone.equals(p.get("phone"))) {
                    return fail(0, a.phone.isEmpty() ? "该账号未绑定手机，请联系客服" : "手机号与账号绑定的手机不一致");
                }
                issueCode(a.phone);
                String codeSid = newId();
                pending.put(codeSid, "pwd:" + a.uname);
                return ok("验证码已发送", "sessionid", codeSid);
            }
            case "getpwd_mobile_check": {
                String uname = p.getOrDefault("uname", "");
                if (!("pwd:" + uname).equals(pending.get(sid))) {
                    return fail(0, "请先获取验证码");
                }
                if (!useCode(accounts.get(uname).phone, p.get("code"))) {
                    return fail(0, "验证码错误");
                }
                pending.put(sid, "reset:" + uname);
                return ok("验证成功");
            }
            case "getpwd_mobile_reset": {
                String uname = p.getOrDefault("uname", ""), pwd = p.getOrDefault("newpwd", "");
                if (!("reset:" + uname).equals(pending.get(sid)) || !accounts.containsKey(uname)) {
                    return fail(0, "请先验证手机");
                }
                if (pwd.length() < 6 || pwd.length() > 20) {
                    return fail(0, "密码长度需为6-20位");
                }
                pending.remove(sid);
                accounts.get(uname).pwd = pwd;
                return ok("密码重置成功");
            }
            case "thirdQQLogin":
            case "thirdWeChatLogin": {
                boolean qq = act.equals("thirdQQLogin");
                String id = p.getOrDefault(qq ? "qq_openid" : "wx_code", "");
                if (id.isEmpty()) {
                    return fail(0, "授权失败，请重试");
                }
                String name = (qq ? "qq_" : "wx_") + md5(id).substring(0, 10);
                Account a = accounts.get(name);
                boolean isNew = a == null;
                if (isNew) {
                    a = create(name, randomText(8), false);
                    a.wechat = !qq;
                }
                return signIn(a, p, null, isNew ? 1 : 0, "登录成功");
            }
            case "extLogin":
                return extLogin(p);
            case "unlogin":
                sessions.remove(sid);
                return ok("注销成功");
            case "loginInitConfig": {
                Account a = me != null ? me : accounts.get(p.getOrDefault("uname", ""));
                int redTip = 0;
                for (Gift g : gifts) {
                    if (g.num > 0 && (a == null || !a.gifts.containsKey(g.hd))) {
                        redTip = 1;
                    }
                }
                return ok("", "data", map("float_window", 1, "red_tip", redTip, "coupon_open", i("coupon_open"),
                        "destroy_window", i("destroy_window"), "couponHdState", i("coupon_hd") == 1, "couponHdUrl", img + "/html/coupon_hd.html",
                        "eventInfo", map("icon", img + "/img/event.png", "address", img + "/html/event.html", "status", i("event_status") == 1),
                        "switch_official", 1, "official_url", img + "/html/official.html", "ym_hb", i("ym_hb"),
                        "club_state", 1, "club_url", img + "/html/club.html", "internal_imeis", new String[0]));
            }
            case "kf":
                return ok("", "data", map("gamePlayer", s("game_player"), "kft", s("kft"), "kfq", s("kfq"),
                        "kfq_url", s("kfq").isEmpty() ? "" : "mqqwpa://im/chat?chat_type=wpa&uin=" + s("kfq"),
                        "pyq", s("pyq"), "pyq_key", s("pyq_key"),
                        "pyq_url", s("pyq").isEmpty() ? "" : "mqqapi://card/show_pslcard?uin=" + s("pyq") + "&card_type=group",
                        "contactURL", "https://face." + dom + "/mpsw/kf_chat.php?uid=" + (me == null ? "" : me.uid)));
            case "kfUnRead":
                return ok("", "data", map("onkf_unread", me != null && me.unread ? 1 : 0));
            case "pmd":
                return ok("", "data", s("pmd").isEmpty() ? new Object[0] : new Object[]{map("title", s("pmd"))});
            case "gamecode": {
                List<Object> list = new ArrayList<>();
                for (Gift g : gifts) {
                    String code = me == null ? null : me.gifts.get(g.hd);
                    if (code != null || !"my".equals(p.get("action"))) {
                        list.add(map("hd", g.hd, "name", g.name, "img", img + "/img/gift" + g.hd + ".png", "num", "" + g.num,
                                "e_date", LocalDate.now().plusDays(30).toString(), "content", g.content,
                                "usage", "进入游戏后在【设置-兑换码】中输入礼包码领取", "had", code == null ? 0 : 1, "code", code == null ? "" : code));
                    }
                }
                return ok("", "data", list);
            }
            case "get_gamecode":
                return claimGift(me, p.getOrDefault("hd", ""));
            case "couponList": {
                List<Object> active = new ArrayList<>(), inactive = new ArrayList<>();
                for (Coupon c : me.coupons) {
                    boolean expired = c.expire.isBefore(LocalDate.now());
                    String text = c.used ? "已使用" : expired ? "已过期" : "剩余" + ChronoUnit.DAYS.between(LocalDate.now(), c.expire) + "天";
                    (c.used || expired ? inactive : active).add(map("coupon_id", c.id, "coupon_code", c.code, "title", c.money + "元代金券",
                            "description", "满" + c.min + "元可用，限本游戏充值使用", "coupon_money", c.money, "min_order_money", c.min,
                            "expire_date", c.expire.toString(), "expire_date_text", text, "one_more", !c.used && expired && c.oneMore ? 1 : 0));
                }
                return ok("", "data", map("list", map("active", active, "inactive", inactive)));
            }
            case "receiveCoupon":
                for (Coupon c : me.coupons) {
                    if (c.id.equals(p.get("coupon_id")) && c.code.equals(p.get("old_coupon_code"))
                            && !c.used && c.oneMore && c.expire.isBefore(LocalDate.now())) {
                        c.code = randomText(10).toUpperCase();
                        c.expire = LocalDate.now().plusDays(7);
                        c.oneMore = false;
                        return ok("领取成功");
                    }
                }
                return fail(0, "该代金券不可领取");
            case "password": {
                String pwd = p.getOrDefault("pwd", ""), newpwd = p.getOrDefault("newpwd", "");
                if (!me.pwd.equals(pwd) && !md5(me.pwd).equalsIgnoreCase(pwd)) {
                    return fail(0, "原密码错误");
                }
                if (newpwd.length() < 6 || newpwd.length() > 20) {
                    return fail(0, "密码长度需为6-20位");
                }
                me.pwd = newpwd;
                return ok("密码修改成功");
            }
            case "bind_phone_code": {
                String phone = p.getOrDefault("phone", "");
                if (!me.phone.isEmpty()) {
                    return fail(0, "该账号已绑定手机");
                }
                if (issueCode(phone) == null) {
                    return fail(0, "请输入正确的手机号");
                }
                me.pendingPhone = phone;
                return ok("验证码已发送");
            }
            case "bind_phone":
                if (!me.phone.isEmpty()) {
                    return fail(0, "该账号已绑定手机");
                }
                if (!useCode(me.pendingPhone, p.get("code"))) {
                    return fail(0, "验证码错误");
                }
                me.phone = me.pendingPhone;
                return ok("手机绑定成功", "mobile", mask(me.phone));
            case "setFcm":
            case "setFcmAndPhone": {
                if (me.adult != 0) {
                    return fail(0, "该账号已实名认证");
                }
                String name = p.getOrDefault("truename", ""), id = p.getOrDefault("idcard", "");
                int adult = adultOf(id);
                if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
                    return fail(0, "请输入正确的真实姓名");
                }
                if (adult < 0) {
                    return fail(0, "请输入正确的身份证号码");
                }
                if (act.equals("setFcmAndPhone")) {
                    String phone = p.getOrDefault("mobile", "");
                    if (!useCode(phone, p.get("code"))) {
                        return fail(0, "验证码错误");
                    }
                    me.phone = phone;
                }
                me.trueName = name;
                me.idCard = id.toUpperCase();
                me.adult = adult;
                return ok("认证成功", "data", map("adult", adult, "mobile", mask(me.phone), "true_name", maskName(name), "id_card", maskId(me.idCard)));
            }
            case "checkBindPhones":
                return ok("", "code", me.phone.isEmpty() ? -16 : 1);
            case "accountUpCode":
            case "accountUp": {
                if (me.phone.isEmpty()) {
                    return fail(-16, "请先绑定手机");
                }
                String uname = p.getOrDefault("uname", ""), pwd = p.getOrDefault("pwd", "");
                String bad = uname.equals(me.uname) ? null : checkNew(uname, pwd);
                if (bad != null) {
                    return bad.startsWith("账号已") ? fail(-100, bad) : fail(0, bad);
                }
                if (act.equals("accountUpCode")) {
                    issueCode(me.phone);
                    return ok("验证码已发送", "mobile", mask(me.phone));
                }
                if (!useCode(me.phone, p.get("phone_code"))) {
                    return fail(0, "验证码错误");
                }
                rename(me, uname);
                me.pwd = pwd;
                me.autoName = false;
                return ok("账号升级成功");
            }
            case "get_self_phone_code":
                if (me.phone.isEmpty()) {
                    return fail(0, "请先绑定手机");
                }
                issueCode(me.phone);
                return ok("验证码已发送");
            case "destroySelf":
                if (me.adult == 0 && me.phone.isEmpty()) {
                    return fail(0, "请先绑定手机");
                }
                if (me.adult != 0 && !(me.trueName.equals(p.get("true_name")) && me.idCard.equalsIgnoreCase(p.getOrDefault("id_card", "")))) {
                    return fail(0, "实名信息不正确");
                }
                if (!me.phone.isEmpty() && !useCode(me.phone, p.get("code"))) {
                    return fail(0, "验证码错误");
                }
                accounts.remove(me.uname);
                sessions.values().removeIf(me.uname::equals);
                for (Set<String> names : devices.values()) {
                    names.remove(me.uname);
                }
                return ok("账号已注销");
            case "getLoginStatus":
                return userInfo(me, "");
            case "partnerAuthorizeCallback":
                if (p.getOrDefault("code", "").isEmpty()) {
                    return fail(0, "微信授权失败");
                }
                me.wechat = true;
                return ok("绑定成功", "data", map("bind_wechat", 1));
            case "get_oi":
                return createOrder(p, dom);
            case "w_htm":
            case "qr_htm":
            case "w_ym":
            case "qr_ym":
            case "hb_w_ym":
            case "alipay_aop":
            case "hb_aop_ym":
                return payOrder(act, p, dom);
            case "Payquery": {
                Order o = orders.get(p.getOrDefault("oi", ""));
                if (o == null) {
                    return fail(0, "订单不存在");
                }
                return o.paid ? ok("支付成功", "oi", o.oi, "bps", i("bps")) : fail(0, "订单未支付");
            }
            case "ali_switch":
                return ok("", "pay_do", s("pay_do"), "hb_pay_do", s("hb_pay_do"));
            case "getAdParams": {
                String appid = p.getOrDefault("appid", "");
                boolean none = appid.isEmpty() || appid.equals("0");
                return ok("", "data", map("channel_mediaid", none ? "" : s("ad_mediaid").isEmpty() ? "m" + p.get("mtype") + "_" + appid : s("ad_mediaid"),
                        "channel_siteid", none ? "" : "pos_" + appid + "_" + p.getOrDefault("placeid", "")));
            }
            case "getPopEventData":
                return ok("", "data", map("status", i("event_status") == 1, "imageUrl", img + "/img/event.png", "url", img + "/html/event.html"));
            case "adLog":
            case "tj":
            case "andUserInfo":
            case "up_log":
            case "sdkErrorLog":
            case "payCloseLog":
            case "log":
            case "event_trace":
            case "heart":
                return ok("ok");
            default:
                return fail(0, "未知的请求: " + act);
        }
    }

    // ------------------------------------------------ actions

    private Object update(String dom) {
        String main = s("domain"), img = "https://image." + main;
        List<String> list = new ArrayList<>();
        list.add(main);
        for (String d : split(s("domain_backup"))) {
            if (!list.contains(d)) {
                list.add(d);
            }
        }
        Map<String, Object> dict = map("gametitle", "用户协议与隐私政策",
                "gametext", "欢迎来到本游戏！在使用本游戏服务前，请您仔细阅读《用户协议》和《隐私政策》，点击“同意”即表示您已阅读并同意全部条款。",
                "gametextment", "《用户协议》", "gameage", img + "/html/user_agreement.html",
                "gametextpriv", "《隐私政策》", "gamepriv", img + "/html/privacy.html");
        return ok("", "domain_status", dom.equals(main) ? 1 : 0, "domain_list", list, "gamenotice", i("gamenotice"), "gamedict", dict,
                "show_buoy", i("show_buoy"), "agreement_checked", i("agreement_checked"), "mixed_sdk_url", img + "/html/mixed_sdk.html",
                "use_heart", i("use_heart"), "heart_time", i("heart_time"), "agreement_url", img + "/html/user_agreement.html",
                "setFcmPhone", i("setFcmPhone"));
    }

    private Object forcedUpdate(Map<String, String> p, String dom) {
        int latest = i("latest_version_code");
        String url = s("update_url").isEmpty() ? "https://face." + dom + "/download/game_v" + latest + ".apk" : s("update_url");
        return ok("", "data", map("update", toInt(p.get("versionCode")) < latest ? 1 : 0, "type", i("update_type"),
                "down_type", i("down_type"), "url", url, "text", s("update_text"), "version_code", latest,
                "passportCheckBean", map("login", i("captcha_login"), "register", i("captcha_register"), "string", s("captcha_text"))));
    }

    private String platform(Map<String, String> p, String key) {
        if (!s(key).isEmpty()) {
            return s(key);
        }
        String ch = p.getOrDefault("platform", "");
        return ch.isEmpty() || ch.equals("1") || ch.equals("67") || ch.equals("5005") ? "1" : ch;
    }

    private Object extLogin(Map<String, String> p) {
        JsonObject ext;
        try {
            ext = JsonParser.parseString(p.getOrDefault("extension", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            ext = new JsonObject();
        }
        String sid = str(ext, "sessionid"), token = str(ext, "token"), thirdId;
        Account a;
        if (!sid.isEmpty()) {
            a = accounts.get(sessions.get(sid));
            if (a == null || !a.uname.equals(str(ext, "openid"))) {
                Map<String, Object> m = fail(0, "登录已失效，请重新登录");
                m.put("error", -7);
                return m;
            }
            thirdId = "" + a.uid;
        } else if (!token.isEmpty()) {
            thirdId = md5(token.split("\\.")[0]).substring(0, 10); // the channel account the token names
            a = accounts.get("ch" + p.get("mtype") + "_" + thirdId);
            if (a == null) {
                a = create("ch" + p.get("mtype") + "_" + thirdId, randomText(8), false);
            }
            sid = newId();
            sessions.put(sid, a.uname);
        } else {
            return fail(0, "登录参数错误");
        }
        return ok("登录成功", "userID", i("ext_empty_uid") == 1 ? "" : "" + a.uid, "username", a.uname, "thirdUserID", thirdId, "thirdUsername", a.uname,
                "token", sid, "extension", p.get("extension"), "bindPhone", a.phone.isEmpty() ? "0" : "1", "adult", a.adult);
    }

    private Object claimGift(Account me, String hd) {
        Gift g = null;
        for (Gift each : gifts) {
            if (each.hd.equals(hd)) {
                g = each;
            }
        }
        if (g == null) {
            return fail(0, "礼包不存在");
        }
        if (me.gifts.containsKey(hd)) {
            return fail(0, "您已领取过该礼包");
        }
        if (g.num <= 0) {
            return fail(0, "礼包已领完");
        }
        boolean pay = g.need.equals("pay") && me.paid <= 0, phone = g.need.equals("phone") && me.phone.isEmpty(),
                idcard = g.need.equals("idcard") && me.adult == 0;
        if (pay || phone || idcard) {
            Map<String, Object> m = fail(0, pay ? "充值任意金额后即可领取该礼包" : phone ? "绑定手机后才能领取该礼包" : "实名认证后才能领取该礼包");
            m.put("data", map("needPayMore", pay, "needBindPhone", phone, "needBindIdCard", idcard));
            return m;
        }
        String code = g.hd + "-" + randomText(8).toUpperCase();
        me.gifts.put(hd, code);
        g.num--;
        return ok("领取成功", "code", code);
    }

    private Object createOrder(Map<String, String> p, String dom) {
        Account a = null;
        for (Account each : accounts.values()) {
            if (("" + each.uid).equals(p.get("uri"))) {
                a = each;
            }
        }
        if (a == null) {
            return fail(0, "用户不存在，请重新登录");
        }
        double money = toDouble(p.get("oiM"));
        if (money <= 0) {
            return fail(0, "订单金额错误");
        }
        if (i("sm_pay") == 1 && a.adult != 1) {
            return ok("", "data", map("is_sm_pop", 1, "sm_message", s("sm_message"), "sm_buttons", s("sm_buttons").split(",")));
        }
        Order o = new Order();
        o.oi = "XX" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++seq);
        o.uname = a.uname;
        o.product = p.getOrDefault("prdtN", "");
        o.money = money;
        double rate = toDouble(s("discount"));
        o.pay = rate > 0 && rate < 10 ? Math.round(money * rate * 10) / 100.0 : money;
        orders.put(o.oi, o);
        lastOrder = o.oi;
        String desc = p.getOrDefault("prdtD", "");
        return ok("下单成功", "data", map("oi", o.oi, "ntfUrl", "https://face." + dom + "/mpsw/notify.php?oi=" + o.oi,
                "showObj", map("title_block", "【" + p.getOrDefault("srvrN", "") + "】" + p.getOrDefault("rlN", ""),
                        "body_block", money(money) + "元", "desc_block", desc.isEmpty() ? o.product : desc),
                "discount", map("has_discount", o.pay < money ? 1 : 0, "discount_label", o.pay < money ? s("discount") + "折" : "",
                        "after_discount_money", money(o.pay)),
                "is_sm_pop", 0, "sm_message", "", "sm_buttons", new String[0]));
    }

    private Object payOrder(String act, Map<String, String> p, String dom) {
        Order o = orders.get(p.getOrDefault("oi", ""));
        if (o == null) {
            return fail(0, "订单不存在");
        }
        if (o.paid) {
            return fail(0, "订单已支付");
        }
        String cpc = p.getOrDefault("cpc", "");
        double rate = toDouble(s("discount"));
        o.pay = rate > 0 && rate < 10 ? Math.round(o.money * rate * 10) / 100.0 : o.money;
        o.coupon = "";
        if (!cpc.isEmpty() && !cpc.equals("null")) {
            Coupon c = null;
            for (Coupon each : accounts.get(o.uname).coupons) {
                if (each.code.equals(cpc) && !each.used && !each.expire.isBefore(LocalDate.now())) {
                    c = each;
                }
            }
            if (c == null) {
                return fail(0, "代金券不可用");
            }
            if (o.money < c.min) {
                return fail(0, "订单金额满" + c.min + "元才能使用该代金券");
            }
            o.coupon = cpc;
            o.pay = Math.max(0.01, o.pay - c.money);
        }
        if (act.endsWith("aop") || act.equals("hb_aop_ym")) {
            String biz = "{\"out_trade_no\":\"" + o.oi + "\",\"total_amount\":\"" + money(o.pay) + "\",\"subject\":\"" + o.product + "\""
                    + (act.startsWith("hb") ? ",\"extend_params\":{\"hb_fq_num\":\"3\"}" : "") + "}";
            String order = "app_id=stub_app&biz_content=" + biz + "&method=alipay.trade.app.pay&notify_url=https://face." + dom
                    + "/mpsw/notify.php&timestamp=" + LocalDateTime.now().withNano(0);
            return ok("", "data", order + "&sign=" + md5(order));
        }
        return ok("", "data", "https://face." + dom + "/mpsw/pay_page.php?op=" + act + "&oi=" + o.oi + "&money=" + money(o.pay));
    }

    private String page(String act, Map<String, String> p) {
        String title = act, body = "";
        switch (act) {
            case "user_agreement":
                title = "用户协议";
                break;
            case "privacy":
                title = "隐私政策";
                break;
            case "notice":
                title = "游戏公告";
                body = s("notice_text");
                break;
            case "pay_page": {
                Order o = orders.get(p.getOrDefault("oi", ""));
                title = "订单支付";
                body = o == null ? "订单不存在" : "订单号 " + o.oi + "，应付 " + money(o.pay) + " 元，" + (o.paid ? "已支付" : "待支付");
                break;
            }
            case "kf_chat":
                title = "在线客服";
                for (Account a : accounts.values()) {
                    if (("" + a.uid).equals(p.get("uid"))) {
                        a.unread = false;
                    }
                }
                break;
            default:
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + body + "</p></body></html>";
    }

    // ------------------------------------------------ accounts and codes

    private Account create(String uname, String pwd, boolean autoName) {
        Account a = new Account(nextUid++, uname, pwd);
        a.autoName = autoName;
        accounts.put(uname, a);
        int[][] coupons = {{5, 30, 7}, {10, 98, 15}, {3, 6, -1}}; // 面额, 门槛, 有效天数（负数为已过期，可再领）
        for (int[] c : coupons) {
            Coupon coupon = new Coupon();
            coupon.id = "c" + a.uid + "_" + c[0];
            coupon.code = randomText(10).toUpperCase();
            coupon.money = c[0];
            coupon.min = c[1];
            coupon.expire = LocalDate.now().plusDays(c[2]);
            coupon.oneMore = c[2] < 0;
            a.coupons.add(coupon);
        }
        return a;
    }

    /** Why a new account name and password can't be used, or null. */
    private String checkNew(String uname, String pwd) {
        if (!uname.matches("[A-Za-z0-9_]{4,20}")) {
            return "账号需为4-20位字母、数字或下划线";
        }
        if (accounts.containsKey(uname)) {
            return "账号已被注册";
        }
        return pwd.length() < 6 || pwd.length() > 20 ? "密码长度需为6-20位" : null;
    }

    private Map<String, Object> signIn(Account a, Map<String, String> p, String sid, int isNew, String msg) {
        if (sid == null) {
            sid = newId();
        }
        sessions.put(sid, a.uname);
        LinkedHashSet<String> names = devices.computeIfAbsent(p.getOrDefault("uuid", ""), k -> new LinkedHashSet<>());
        names.remove(a.uname);
        names.add(a.uname);
        boolean sm = a.adult == 0 && !s("sm_login").isEmpty();
        Map<String, Object> m = userInfo(a, msg);
        m.putAll(map("sessionid", sid, "platuserid", "" + a.uid, "p", md5(a.pwd), "isNew", isNew, "phone", mask(a.phone),
                "is_account_up", a.autoName ? 0 : 1, "bind_wechat", a.wechat ? 1 : 0, "nickName", a.uname, "headimgurl", "",
                "gender", "0", "bps", i("bps"), "next_step", s("next_step"), "is_sm_pop", sm ? 1 : 0,
                "sm_message", sm ? s("sm_message") : "", "sm_buttons", sm ? s("sm_buttons").split(",") : new String[0],
                "sm_s", map("login", sm ? 1 : 0, "ys_0001", 0)));
        if (sm && s("sm_login").equals("block")) {
            m.put("ret", 100002);
            m.put("msg", s("sm_message"));
        }
        return m;
    }

    private Map<String, Object> userInfo(Account a, String msg) {
        return ok(msg, "uid", "" + a.uid, "uname", a.uname, "adult", a.adult, "fcm", a.adult == 0 ? "0" : "1",
                "true_name", maskName(a.trueName), "id_card", maskId(a.idCard), "bindPhone", a.phone.isEmpty() ? "0" : "1",
                "mobile", mask(a.phone));
    }

    private void rename(Account a, String uname) {
        String old = a.uname;
        accounts.remove(old);
        a.uname = uname;
        accounts.put(uname, a);
        sessions.replaceAll((k, v) -> v.equals(old) ? uname : v);
        for (LinkedHashSet<String> names : devices.values()) {
            if (names.contains(old)) {
                List<String> order = new ArrayList<>(names);
                order.set(order.indexOf(old), uname);
                names.clear();
                names.addAll(order);
            }
        }
        for (Order o : orders.values()) {
            if (o.uname.equals(old)) {
                o.uname = uname;
            }
        }
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private String issueCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return null;
        }
        lastCode = String.format("%06d", rnd.nextInt(1000000));
        codes.put(phone, lastCode);
        return lastCode;
    }

    /** A code is good once, for the phone it was sent to. */
    private boolean useCode(String phone, String code) {
        if (code == null || code.isEmpty() || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** 1 adult, 2 minor, -1 not an ID card number (18 digits with a real birth date). */
    private static int adultOf(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears() >= 18 ? 1 : 2;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ------------------------------------------------ helpers

    private String s(String key) {
        return settings.getOrDefault(key, "");
    }

    private int i(String key) {
        return toInt(s(key));
    }

    private String newId() {
        return md5(System.nanoTime() + ":" + rnd.nextLong());
    }

    private String randomText(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            sb.append(chars.charAt(rnd.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> m = map("ret", 1, "msg", msg);
        m.putAll(map(kv));
        return m;
    }

    private static Map<String, Object> fail(int ret, String msg) {
        return map("ret", ret, "msg", msg);
    }

    private static void parse(String s, Map<String, String> into) {
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (!kv.isEmpty()) {
                into.put(decode(e < 0 ? kv : kv.substring(0, e)), e < 0 ? "" : decode(kv.substring(e + 1)));
            }
        }
    }

    /** The client sends values unencoded, some of them encoded by the caller: decode as a form server does, keep what isn't valid. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String part : s.split(",")) {
            if (!part.trim().isEmpty()) {
                out.add(part.trim());
            }
        }
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static String maskName(String name) {
        return name.isEmpty() ? "" : "*" + name.substring(1);
    }

    private static String maskId(String id) {
        return id.length() < 8 ? id : id.substring(0, 4) + "**********" + id.substring(id.length() - 4);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
