package com.talvodor.server;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloudsync app's endpoints (com.talvodor.cloud.sync, db/api2/*.java; analysis §4.3), one method each.
 * Paths arrive without the doubled "/" the app puts after its base URL. To add one: write a method
 * {@code static Reply name(Request r, Store s)} and a line {@code server.on("/path", CloudSyncApi::name)}.
 */
public final class CloudSyncApi {
    private CloudSyncApi() {
    }

    static void register(ApiServer server) {
        server.on("/api/tUser/httptest", CloudSyncApi::httptest);
        server.on("/api/tUser/appConfig", CloudSyncApi::appConfig);
        server.on("/api/tUser/checkUserInfo", CloudSyncApi::checkUserInfo);
        server.on("/api/tUser/addLogs", CloudSyncApi::addLogs);
        server.on("/api/tUser/loginByPasswd", CloudSyncApi::loginByPasswd);
        server.on("/api/tUser/sendSmSCode", CloudSyncApi::sendSmSCode);
        server.on("/api/tUser/loginByCode", CloudSyncApi::loginByCode);
        server.on("/user/userRegister", CloudSyncApi::userRegister);
        server.on("/user/queryIsValidMobile", CloudSyncApi::queryIsValidMobile);
        server.on("/api/tUser/modifyPassword", CloudSyncApi::modifyPassword);
        server.on("/api/tUser/logoutUser", CloudSyncApi::logoutUser);
        server.on("/api/tAlbumInfo/getCosSecretToken", CloudSyncApi::getCosSecretToken);
        server.on("/config/updateversion_wsync.json", CloudSyncApi::updateVersion);
        server.onPrefix("/cos/", CloudSyncApi::cos);
        server.on("/api/vip/refill", CloudSyncApi::refill);
        server.on("/user/addLogs", CloudSyncApi::addLogs);
        server.on("/api/customer/queryMessageList", CloudSyncApi::queryMessageList);
        server.on("/api/customer/addNewMessage", CloudSyncApi::addNewMessage);
        server.on("/api/customer/addNewFileMessage", CloudSyncApi::addNewFileMessage);
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    /** The probe of db/Properties.checkApiUrl: only an HTTP success is looked at. */
    static Reply httptest(Request r, Store s) {
        return Reply.ok("");
    }

    /** The app config (AppConfig, with viplist) from the store. Params mobile, deviceType, vipLevel, appModel. */
    static Reply appConfig(Request r, Store s) {
        return Reply.ok(new LinkedHashMap<>(s.config));
    }

    /**
     * The logged-in user's info as AppData: user, product, accountList and the flags. Params: the Tlogs
     * fields (mobile, devicedid, ...) and passwd, which must be the stored password.
     */
    static Reply checkUserInfo(Request r, Store s) {
        Store.User u = s.user(r.param("mobile"));
        if (u == null) return Reply.fail(Reply.FAIL, "用户不存在");
        if (u.passwd.isEmpty() || !u.passwd.equals(r.param("passwd"))) return Reply.fail(Reply.FAIL, "密码错误");
        return Reply.ok(appData(s, u));
    }

    /**
     * Login by password. Params: the Tlogs fields (mobile, ...) and passwd. Answers the user (with the
     * password, which the app keeps for checkUserInfo).
     */
    static Reply loginByPasswd(Request r, Store s) {
        Store.User u = s.user(r.param("mobile"));
        if (u == null) return Reply.fail(Reply.FAIL, "用户不存在,请先注册");
        if (u.passwd.isEmpty() || !u.passwd.equals(r.param("passwd"))) return Reply.fail(Reply.FAIL, "密码错误");
        return Reply.ok("登录成功", Json.fields(u));
    }

    /** Makes a 6-digit code for a known mobile, keeps it with the user and prints it (the "SMS"). */
    static Reply sendSmSCode(Request r, Store s) {
        Store.User u = s.user(r.param("mobile"));
        if (u == null) return Reply.fail(Reply.FAIL, "用户不存在,请先注册");
        u.smsCode = String.valueOf(100000 + RANDOM.nextInt(900000));
        System.out.println("[api] SMS to " + u.mobile + ": 验证码 " + u.smsCode);
        return Reply.ok("验证码已发送", "");
    }

    /** Login by the last SMS code sent (used once). Params: the Tlogs fields and code. Answers the user. */
    static Reply loginByCode(Request r, Store s) {
        Store.User u = s.user(r.param("mobile"));
        if (u == null) return Reply.fail(Reply.FAIL, "用户不存在,请先注册");
        if (u.smsCode.isEmpty() || !u.smsCode.equals(r.param("code"))) return Reply.fail(Reply.FAIL, "验证码错误");
        u.smsCode = "";
        return Reply.ok("登录成功", Json.fields(u));
    }

    /** Registers mobile + passwd (Tlogs fields and passwd); an existing mobile is refused. */
    static Reply userRegister(Request r, Store s) {
        String mobile = r.param("mobile");
        if (!mobile.matches("1\\d{10}") || r.param("passwd").isEmpty()) return Reply.fail(Reply.FAIL, "手机号或密码不正确");
        if (s.user(mobile) != null) return Reply.fail(Reply.FAIL, "该手机号已注册");
        s.addUser(mobile, r.param("passwd"));
        return Reply.ok("注册成功", "");
    }

    /** Whether the mobile (param mobile, read from a QR code) is a registered user: 200, else refused. */
    static Reply queryIsValidMobile(Request r, Store s) {
        if (s.user(r.param("mobile")) == null) return Reply.fail(Reply.FAIL, "没有这个用户");
        return Reply.ok("");
    }

    /** Sets a known user's password (params mobile, passwd: the new one; the app sends no old one). */
    static Reply modifyPassword(Request r, Store s) {
        Store.User u = s.user(r.param("mobile"));
        if (u == null) return Reply.fail(Reply.FAIL, "用户不存在");
        if (r.param("passwd").length() <= 4) return Reply.fail(Reply.FAIL, "密码至少4位以上！");
        u.passwd = r.param("passwd");
        return Reply.ok("密码已重置", "");
    }

    /**
     * Cancels the account (Tlogs fields, mobile): the user, its accounts and products and its rows
     * (moments, album items, timed tasks, rules) are removed, so the mobile can no longer log in.
     */
    static Reply logoutUser(Request r, Store s) {
        String mobile = r.param("mobile");
        if (s.users.remove(mobile) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        s.accounts.removeIf(a -> a.mobile.equals(mobile));
        s.products.removeIf(p -> p.mobile.equals(mobile));
        for (Store.Table t : List.of(s.dynas, s.albumItems, s.timedTasks, s.rules)) {
            for (Map<String, Object> row : t.where("mobile", mobile)) t.remove(((Number) row.get("id")).longValue());
        }
        return Reply.ok("账号已注销", "");
    }

    /** Stores a log line: the Tlogs fields as sent (mobile, phrase, ldesc, devicedid, ...). */
    static Reply addLogs(Request r, Store s) {
        s.logs.add(r.params);
        return Reply.ok("");
    }

    /**
     * Temporary COS credentials for a known user, made up per call and remembered in the store, with
     * the bucket, region and cosHttp (the download base of this stand-in's /cos/ path). Params deviceId,
     * appName, dModel, mobile, isVip. Times in seconds.
     */
    static Reply getCosSecretToken(Request r, Store s) {
        if (s.user(r.param("mobile")) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> credentials = new LinkedHashMap<>();
        credentials.put("tmpSecretId", "AKID" + random(16));
        credentials.put("tmpSecretKey", random(16));
        credentials.put("sessionToken", random(32));
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("bucket", s.cosBucket);
        token.put("region", s.cosRegion);
        token.put("cosHttp", s.baseUrl + "cos/" + s.cosBucket + "/");
        token.put("credentials", credentials);
        token.put("startTime", now);
        token.put("expiredTime", now + s.cosTokenSeconds);
        Map<String, Object> row = new LinkedHashMap<>(token);
        row.put("mobile", r.param("mobile"));
        s.cosTokens.add(row);
        return Reply.ok(token);
    }

    /** The update file on the web site (no envelope): update_app's fields, new_version read by VUpdate. */
    static Reply updateVersion(Request r, Store s) {
        return Reply.json(new LinkedHashMap<>(s.update));
    }

    /** COS stand-in target: PUT /cos/bucket/path stores the body, GET returns it. */
    static Reply cos(Request r, Store s) throws Exception {
        String key = r.pathAfter("/cos/");
        if (key.isEmpty() || !key.contains("/")) return Reply.status(400, "no bucket/path");
        switch (r.method) {
            case "PUT":
            case "POST":
                s.cosObjects.put(key, r.body);
                String etag = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(r.body));
                return Reply.status(200, "").header("ETag", "\"" + etag + "\"");
            case "GET":
                byte[] b = s.cosObjects.get(key);
                return b == null ? Reply.status(404, "no such key: " + key) : Reply.bytes(b, ApiServer.contentType(key));
            case "DELETE":
                s.cosObjects.remove(key);
                return Reply.status(204, "");
            default:
                return Reply.status(405, r.method);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** AppData for the user, as InItDAO.checkVersionUpdate reads it. */
    static Map<String, Object> appData(Store s, Store.User u) {
        long now = System.currentTimeMillis();
        List<Map<String, Object>> products = new ArrayList<>();
        for (Store.Product p : s.productsOf(u.mobile)) {
            Map<String, Object> m = Json.fields(p);
            m.put("systime", now);
            products.add(m);
        }
        Map<String, Object> product = null;
        for (Map<String, Object> p : products) if (Integer.valueOf(1).equals(p.get("itemid"))) product = p;
        if (product == null && !products.isEmpty()) product = products.get(0);

        List<Store.Account> accounts = s.accountsOf(u.mobile);
        List<Store.Account> yes = new ArrayList<>(), no = new ArrayList<>();
        for (Store.Account a : accounts) (a.isvaild == 1 ? yes : no).add(a);

        Map<String, Object> user = Json.fields(u);
        user.put("productList", products);
        user.put("accountYesList", yes);
        user.put("accountNoList", no);

        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user", user);
        d.put("product", product);
        d.put("accountList", accounts);
        d.put("appTopNotice", s.appTopNotice);
        d.put("syncTopNotice", s.syncTopNotice);
        d.put("isInitPasswd", u.passwd.isEmpty() ? 0 : 1);
        d.put("tickMin", s.tickMin);
        d.put("curDayTimingCount", u.curDayTimingCount);
        d.put("freeOs", u.freeOs);
        d.put("timingOs", u.timingOs);
        return d;
    }

    static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /**
     * A VIP order (PayDemoActivity, POST): mobile, deviceId, appName, isPayUpdate (0 buy, 1 upgrade, 2 renew),
     * payPrice (yuan), payMon, payNumber (seats), appVersion, appCode, dBrand, sModel. Records an unpaid
     * order with the values given and answers its PayDTO: title, description, fee, expDate (the expiry a
     * payment would give) and codeUrl (the order string for the Alipay SDK, unsigned: this stand-in has no
     * merchant key). Nothing is granted: the order stays unpaid, no product changes.
     */
    static Reply refill(Request r, Store s) {
        Store.User u = s.user(r.param("mobile"));
        if (u == null) return Reply.fail(Reply.FAIL, "用户不存在");
        int update = r.intParam("isPayUpdate", 0);
        int price = r.intParam("payPrice", 0);
        int months = r.intParam("payMon", 0);
        int seats = r.intParam("payNumber", 0);
        if (price <= 0 || months <= 0 || seats <= 0) return Reply.fail(Reply.FAIL, "订单参数不正确");
        Store.Product p = s.productOf(u.mobile, 1);
        if (update == 2 && p == null) return Reply.fail(Reply.FAIL, "没有可续费的会员");
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        long now = System.currentTimeMillis();
        long from = p != null && p.expTime > now ? p.expTime : now;
        java.time.LocalDate exp = java.time.Instant.ofEpochMilli(from).atZone(zone).toLocalDate();
        if (update != 1) exp = exp.plusMonths(months);
        String title = update == 1 ? "升级VIP" : update == 2 ? "续费VIP" : "开通VIP";
        String tradeNo = "CS" + now + random(3);

        Map<String, Object> row = new LinkedHashMap<>();
        row.put("mobile", u.mobile);
        row.put("outTradeNo", tradeNo);
        row.put("isPayUpdate", update);
        row.put("payPrice", price);
        row.put("payMon", months);
        row.put("payNumber", seats);
        row.put("expDate", exp.toString());
        row.put("status", "unpaid");
        row.put("ctime", now);
        s.orders.add(row);

        String biz = "{\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + price + "\",\"subject\":\"" + title
                + "\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"timeout_express\":\"30m\"}";
        String codeUrl = "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + java.net.URLEncoder.encode(biz, java.nio.charset.StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + java.net.URLEncoder.encode(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(now)), java.nio.charset.StandardCharsets.UTF_8)
                + "&version=1.0";
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("title", title);
        pay.put("description", months + "个月VIP,同步到" + seats + "个(" + u.mobile + ")");
        pay.put("fee", price);
        pay.put("expDate", exp.toString());
        pay.put("codeUrl", codeUrl);
        return Reply.ok(pay);
    }

    // ---------------------------------------------------------------- message center

    /**
     * The messages of a known user (param mobile), newest first, with CtMessage's fields: the questions
     * the user sent and the notices and replies a test adds to store.messages with the user's mobile.
     */
    static Reply queryMessageList(Request r, Store s) {
        if (s.user(r.param("mobile")) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        List<Map<String, Object>> list = s.messages.where("mobile", r.param("mobile"));
        list.sort((a, b) -> Long.compare(((Number) b.get("ctime")).longValue(), ((Number) a.get("ctime")).longValue()));
        return Reply.ok(list);
    }

    /** Stores a question of a known user: mobile, deviceId, deviceType, msgText, isVip, appName, httpUrl, author. */
    static Reply addNewMessage(Request r, Store s) {
        return addMessage(r, s, "");
    }

    /** addNewMessage with an image (multipart part imgFile), kept in store.files and linked as imgUrl. */
    static Reply addNewFileMessage(Request r, Store s) {
        byte[] img = r.files.get("imgFile");
        if (img == null || img.length == 0) return Reply.fail(Reply.FAIL, "图片为空");
        String path = "/res/message/" + s.nextId() + "_" + r.param("imgFile").replaceAll("[^\\w.-]", "_");
        s.files.put(path, img);
        return addMessage(r, s, s.baseUrl + path.substring(1));
    }

    private static Reply addMessage(Request r, Store s, String imgUrl) {
        if (s.user(r.param("mobile")) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        String text = r.param("msgText").trim();
        if (text.isEmpty()) return Reply.fail(Reply.FAIL, "请输入要提交的问题");
        if (text.length() > 300) return Reply.fail(Reply.FAIL, "输入字符太多,不能超过300个!");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("mobile", r.param("mobile"));
        m.put("deviceId", r.param("deviceId"));
        m.put("msgTitle", "我的提问");
        m.put("msgText", text);
        m.put("imgUrl", imgUrl);
        m.put("javaName", "");
        m.put("author", r.param("author"));
        m.put("mType", 0);
        m.put("isRead", 1);
        m.put("ctime", System.currentTimeMillis());
        m.put("readTime", 0);
        m.put("httpUrl", r.param("httpUrl"));
        s.messages.add(m);
        return Reply.ok("提交成功,客服会尽快回复", "");
    }
}
