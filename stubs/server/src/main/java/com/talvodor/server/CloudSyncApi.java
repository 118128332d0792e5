package com.talvodor.server;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloudsync app's endpoints (com.talvodor.cloud.sync, db/api2/*.java), one method each.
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
        server.on("/api/account/setWeiXinMainAccount", CloudSyncApi::setWeiXinMainAccount);
        server.on("/api/account/queryAllLinkMainAccount", CloudSyncApi::queryAllLinkMainAccount);
        server.on("/api/account/changeMainAccout", CloudSyncApi::changeMainAccout);
        server.on("/api/account/queryCanUnBindMainWeXin", CloudSyncApi::queryCanUnBindMainWeXin);
        server.on("/api/account/updateMainAccountById", CloudSyncApi::updateMainAccountById);
        server.on("/user/assignQrCode", CloudSyncApi::assignQrCode);
        server.on("/account/urgeQrCode", CloudSyncApi::urgeQrCode);
        server.on("/user/reBindMain", CloudSyncApi::reBindMain);
        server.on("/user/checkMainWxHaoNext", CloudSyncApi::checkMainWxHaoNext);
        server.on("/api/account/mpwxEnterSubAccount", CloudSyncApi::mpwxEnterSubAccount);
        server.on("/api/account/verifyToSubAccountDownPage", CloudSyncApi::verifyToSubAccountDownPage);
        server.on("/api/account/querySubStatusInfoByDeviceId", CloudSyncApi::querySubStatusInfoByDeviceId);
        server.on("/api/account/updateSyncById", CloudSyncApi::updateSyncById);
        server.on("/api/account/updateSubStatus", CloudSyncApi::updateSubStatus);
        server.on("/api/account/editSubAccountAlias", CloudSyncApi::editSubAccountAlias);
        server.on("/api/account/bindSubAccount", CloudSyncApi::bindSubAccount);
        server.on("/api/account/delBindWeiboAccount", CloudSyncApi::delBindWeiboAccount);
        server.on("/api/account/updateSyncByMoblie", CloudSyncApi::updateSyncByMoblie);
        server.on("/api/account/queryAllSubStatusInfo", CloudSyncApi::queryAllSubStatusInfo);
        server.on("/api/tDynaInfo/queryDynaInfoListByMobile", CloudSyncApi::queryDynaInfoListByMobile);
        server.on("/api/tDynaInfo/queryDynaInfoListByPages", CloudSyncApi::queryDynaInfoListByPages);
        server.on("/api/tDynaInfo/searchDynaInfoList", CloudSyncApi::searchDynaInfoList);
        server.on("/api/tDynaInfo/queryDynaInfoById", CloudSyncApi::queryDynaInfoById);
        server.on("/api/tDynaInfo/reStartSyncByDptIdNew", CloudSyncApi::reStartSyncByDptIdNew);
        server.on("/api/tDynaInfo/reStartMultipleSync", CloudSyncApi::reStartMultipleSync);
        server.on("/api/tAlbumInfo/dynaInfoSaveToAlbum", CloudSyncApi::dynaInfoSaveToAlbum);
        server.on("/dyna/queryDynaInfoListGroup", CloudSyncApi::queryDynaInfoListGroup);
        server.on("/dyna/queryDynaInfoListByDateTime", CloudSyncApi::queryDynaInfoListByDateTime);
        server.on("/api/account/weiboUserInfo", CloudSyncApi::weiboUserInfo);
        server.on("/api/account/updateWeiBoAccount", CloudSyncApi::updateWeiBoAccount);
        server.on("/api/tAlbumInfo/queryAlbumInfoListByPages", CloudSyncApi::queryAlbumInfoListByPages);
        server.on("/api/tAlbumInfo/searchAlbumList", CloudSyncApi::searchAlbumList);
        server.on("/api/tAlbumInfo/delAlbumInfoData", CloudSyncApi::delAlbumInfoData);
        server.on("/api/tAlbumInfo/updateAlbumInfoFeatured", CloudSyncApi::updateAlbumInfoFeatured);
        server.on("/api/tAlbumInfo/sendSyncTask", CloudSyncApi::sendSyncTask);
        server.on("/api/tAlbumInfo/verifyResource", CloudSyncApi::verifyResource);
        server.on("/api/tAlbumInfo/compressVerifyResource", CloudSyncApi::compressVerifyResource);
        server.on("/api/tAlbumInfo/sendSNS", CloudSyncApi::sendSNS);
        server.on("/api/tAlbumInfo/editSNS", CloudSyncApi::editSNS);
        server.on("/account/subAccountBind", CloudSyncApi::subAccountBind);
        server.on("/account/updateSyncById", CloudSyncApi::updateSyncById);
        server.on("/account/updateAnti", CloudSyncApi::updateAnti);
        server.on("/account/editSubAccountAlias", CloudSyncApi::editAliasById);
        server.on("/task/updateTaskStatusNew", CloudSyncApi::updateTaskStatusNew);
        server.on("/api/timedtask/getTimedTaskList", CloudSyncApi::getTimedTaskList);
        server.on("/api/timedtask/saveTimingByAblumId", CloudSyncApi::saveTimingByAblumId);
        server.on("/api/timedtask/updateTimingHm", CloudSyncApi::updateTimingHm);
        server.on("/api/timedtask/updateTimingSortIdx", CloudSyncApi::updateTimingSortIdx);
        server.on("/api/timedtask/delTimingById", CloudSyncApi::delTimingById);
        server.on("/api/timedtask/reNewAssignment", CloudSyncApi::reNewAssignment);
        server.on("/api/timedtask/copyTimedTaskToNewDate", CloudSyncApi::copyTimedTaskToNewDate);
        server.on("/api/timedtask/queryTimedConfigByYMD", CloudSyncApi::queryTimedConfigByYMD);
        server.on("/api/timedtask/saveTimedConfigByYMD", CloudSyncApi::saveTimedConfigByYMD);
        server.on("/api/rule/updateTiming", CloudSyncApi::updateTiming);
        server.on("/api/rule/updateGapTime", CloudSyncApi::updateGapTime);
        server.on("/api/rule/updateMark", CloudSyncApi::updateMark);
        server.on("/api/rule/updateTextRule", CloudSyncApi::updateTextRule);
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

    // ---------------------------------------------------------------- main and sub WeChat accounts

    /** A WeChat id as WeChat allows it: a letter, then 3 to 19 letters, digits, "_" or "-". */
    private static final java.util.regex.Pattern WXHAO = java.util.regex.Pattern.compile("[A-Za-z][-_A-Za-z0-9]{3,19}");

    /**
     * Sets the user's main (posting) WeChat account (params mWxhao, mobile, deviceId): the main account
     * with that WeChat id becomes the valid one (made when there is none), every other main account of
     * the user stays in the list but not valid. The id of a sub-account is refused.
     */
    static Reply setWeiXinMainAccount(Request r, Store s) {
        String mobile = r.param("mobile");
        if (s.user(mobile) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        String wx = r.param("mWxhao").trim();
        if (!WXHAO.matcher(wx).matches()) return Reply.fail(Reply.FAIL, "请输入正确的微信号!");
        Store.Account main = null;
        for (Store.Account a : s.accountsOf(mobile)) {
            if (a.atype != 1 || !wx.equals(a.accountname)) continue;
            if (a.ismainaccount == 0 && a.isvaild == 1) return Reply.fail(Reply.FAIL, wx + " 已是副号,不能设为主号");
            if (a.ismainaccount == 1) main = a;
        }
        if (main == null) {
            main = s.addAccount(mobile, 1, wx);
            main.accountname = wx;
            main.ismainaccount = 1;
            main.isswitch = 1;
            main.sync = 1;
        }
        makeMain(s, mobile, main);
        return Reply.ok("主号已设置为 " + wx, "");
    }

    /** The user's main WeChat accounts, the valid one and the earlier ones (params mobile, deviceId, ...). */
    static Reply queryAllLinkMainAccount(Request r, Store s) {
        String mobile = r.param("mobile");
        if (s.user(mobile) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        List<Store.Account> list = new ArrayList<>();
        for (Store.Account a : s.accountsOf(mobile)) if (a.atype == 1 && a.ismainaccount == 1) list.add(a);
        return Reply.ok(list);
    }

    /** Makes the user's main account aId (whose WeChat id is wxhao) the valid one (params mobile, wxhao, aId). */
    static Reply changeMainAccout(Request r, Store s) {
        String mobile = r.param("mobile");
        Store.Account a = ownMain(s, mobile, r.longParam("aId", 0));
        if (a == null || !a.accountname.equals(r.param("wxhao"))) return Reply.fail(Reply.FAIL, "没有这个主号");
        makeMain(s, mobile, a);
        return Reply.ok("主号已切换为 " + a.accountname, "");
    }

    /** Whether the valid main account id may be unbound (params id, mobile): the answer's message asks to confirm. */
    static Reply queryCanUnBindMainWeXin(Request r, Store s) {
        Store.Account a = ownMain(s, r.param("mobile"), r.longParam("id", 0));
        if (a == null || a.isvaild != 1) return Reply.fail(Reply.FAIL, "没有这个主号");
        return Reply.ok("确定要解绑主号 " + a.accountname + " 吗?\n解绑后主号朋友圈将不再同步", "");
    }

    /** Sets isvaild of the user's main account id (params id, isvaild, mobile); 0 unbinds it and its link. */
    static Reply updateMainAccountById(Request r, Store s) {
        Store.Account a = ownMain(s, r.param("mobile"), r.longParam("id", 0));
        int isvaild = r.intParam("isvaild", -1);
        if (a == null) return Reply.fail(Reply.FAIL, "没有这个主号");
        if (isvaild != 0 && isvaild != 1) return Reply.fail(Reply.FAIL, "参数错误");
        if (isvaild == 1) {
            makeMain(s, a.mobile, a);
            return Reply.ok("主号已恢复", "");
        }
        a.isvaild = 0;
        a.randcode = 0;
        a.workphoneid = 0;
        a.utime = System.currentTimeMillis();
        return Reply.ok("主号已解绑", "");
    }

    /**
     * Gives the user a work phone (the service's WeChat) to add the main account as a friend: a
     * WorkPhone whose qrcode is the URL of a QR-code PNG this stand-in serves. Params: the Tlogs fields
     * (mobile, ...) and ulevel. Needs a main account; the same work phone is answered again later.
     */
    static Reply assignQrCode(Request r, Store s) throws Exception {
        String mobile = r.param("mobile");
        if (s.user(mobile) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        Store.Account main = validMain(s, mobile);
        if (main == null) return Reply.fail(Reply.FAIL, "请先设置发圈主号");
        Map<String, Object> wp = workPhoneOf(s, mobile);
        if (wp == null) {
            long now = System.currentTimeMillis();
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("mobile", mobile);
            v.put("wtype", 1);
            v.put("isvalid", 1);
            v.put("ctime", now);
            v.put("utime", now);
            wp = s.workPhones.add(v);
            long id = ((Number) wp.get("id")).longValue();
            String wxhao = "wsync_service_" + id;
            String path = "/qrcode/workphone_" + id + ".png";
            s.files.put(path, qrPng("https://weixin.example/add?wxhao=" + wxhao, 300));
            wp.put("devicedid", "workphone-" + id);
            wp.put("wxhao", wxhao);
            wp.put("qrcode", s.baseUrl + path.substring(1));
        }
        main.workphoneid = ((Number) wp.get("id")).intValue();
        return Reply.ok(wp);
    }

    /** "Scanned, hurry up": noted on the user's work phone (params mobile, vip). */
    static Reply urgeQrCode(Request r, Store s) {
        Map<String, Object> wp = workPhoneOf(s, r.param("mobile"));
        if (wp == null) return Reply.fail(Reply.FAIL, "请先获取二维码");
        wp.put("urgetime", System.currentTimeMillis());
        wp.put("urgecount", ((Number) wp.getOrDefault("urgecount", 0)).intValue() + 1);
        System.out.println("[api] urge: " + r.param("mobile") + " has scanned the QR code of " + wp.get("wxhao"));
        return Reply.ok("已通知服务号,请稍候2~15分钟", "");
    }

    /**
     * Starts the main account's link again (Tlogs fields, ulevel): its link state is reset and the work
     * phone dropped, so the next assignQrCode hands out a new one. data = the main account's WeChat id.
     */
    static Reply reBindMain(Request r, Store s) {
        String mobile = r.param("mobile");
        Store.Account main = validMain(s, mobile);
        if (main == null) return Reply.fail(Reply.FAIL, "请先设置发圈主号");
        Map<String, Object> wp = workPhoneOf(s, mobile);
        if (wp != null) s.workPhones.remove(((Number) wp.get("id")).longValue());
        main.randcode = 0;
        main.workphoneid = 0;
        return Reply.ok("已重新开始关联,请用微信 " + main.accountname + " 扫描新的二维码", main.accountname);
    }

    /** The check before the QR page (Tlogs fields): the user must have a main account; the message says which WeChat scans. */
    static Reply checkMainWxHaoNext(Request r, Store s) {
        Store.Account main = validMain(s, r.param("mobile"));
        if (main == null) return Reply.fail(Reply.FAIL, "请先设置发圈主号");
        return Reply.ok("请用微信 " + main.accountname + " 扫码添加服务号", "");
    }

    /**
     * Registers a sub (follower) WeChat account (params id, mainid, subwx, mobile, openid, deviceId):
     * id > 0 renames that sub-account, otherwise a new one is made, not yet bound on a phone (isswitch 0).
     * The main account's id and a sub-account already registered are refused.
     */
    static Reply mpwxEnterSubAccount(Request r, Store s) {
        String mobile = r.param("mobile");
        if (s.user(mobile) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        String wx = r.param("subwx").trim();
        if (!WXHAO.matcher(wx).matches()) return Reply.fail(Reply.FAIL, "请输入正确的微信号!");
        long id = r.longParam("id", 0);
        for (Store.Account a : s.accountsOf(mobile)) {
            if (a.atype != 1 || a.isvaild != 1 || !wx.equals(a.accountname)) continue;
            if (a.ismainaccount == 1) return Reply.fail(Reply.FAIL, wx + " 是发圈主号,不能登记为副号");
            if (a.id != id) return Reply.fail(Reply.FAIL, wx + " 已登记过");
        }
        Store.Account sub;
        if (id > 0) {
            sub = s.account(id);
            if (sub == null || !sub.mobile.equals(mobile) || sub.ismainaccount == 1) return Reply.fail(Reply.FAIL, "没有这个副号");
        } else {
            sub = s.addAccount(mobile, 1, wx);
            sub.sync = 1;
            sub.bindaccountid = r.longParam("mainid", 0);
        }
        sub.accountname = wx;
        sub.utime = System.currentTimeMillis();
        return Reply.ok("副号 " + wx + " 已登记", "");
    }

    /** Whether the user may open the helper's download/bind page (params deviceId, mobile, ...): only with a login password. */
    static Reply verifyToSubAccountDownPage(Request r, Store s) {
        Store.User u = s.user(r.param("mobile"));
        if (u == null) return Reply.fail(Reply.FAIL, "用户不存在");
        if (u.passwd.isEmpty()) return Reply.fail(Reply.FAIL, "请先设置微同步APP登录密码\n关联副号时将需要进行密码验证哦~");
        return Reply.ok("");
    }

    /** The status of the user's sub-account bound on the phone deviceId (params mobile, deviceId, lastruntime). */
    static Reply querySubStatusInfoByDeviceId(Request r, Store s) {
        String deviceId = r.param("deviceId");
        for (Store.Account a : s.accountsOf(r.param("mobile"))) {
            if (isSub(a) && !deviceId.isEmpty() && deviceId.equals(a.devicedid)) return Reply.ok(subStatus(s, a));
        }
        return Reply.fail(Reply.FAIL, "没有这个副号");
    }

    /** Turns sync of account id on (1) or off (0) (params id, sync, deviceId; the app sends no mobile). */
    static Reply updateSyncById(Request r, Store s) {
        Store.Account a = s.account(r.longParam("id", 0));
        int sync = r.intParam("sync", -1);
        if (a == null) return Reply.fail(Reply.FAIL, "没有这个账号");
        if (sync != 0 && sync != 1) return Reply.fail(Reply.FAIL, "参数错误");
        a.sync = sync;
        a.utime = System.currentTimeMillis();
        return Reply.ok(sync == 1 ? "已开启同步" : "已关闭同步", "");
    }

    /**
     * Acts on the sub-account bindId bound on the phone deviceId (params mobile, bindId, deviceId, osType):
     * 0 clears the syncs still to do, 1 pauses the sub-account, 2 sets it idle.
     */
    static Reply updateSubStatus(Request r, Store s) {
        Store.Account a = ownAccount(s, r.param("mobile"), r.longParam("bindId", 0));
        if (a == null || !isSub(a) || !a.devicedid.equals(r.param("deviceId"))) return Reply.fail(Reply.FAIL, "没有这个副号");
        Map<String, Object> st = statusRow(s, a);
        switch (r.intParam("osType", -1)) {
            case 0:
                st.put("no", 0);
                return Reply.ok("已清除所有剩余同步", "");
            case 1:
                st.put("wks", 1);
                return Reply.ok("副号已暂停挂起", "");
            case 2:
                st.put("wks", 2);
                return Reply.ok("副号已设为空闲状态", "");
            default:
                return Reply.fail(Reply.FAIL, "参数错误");
        }
    }

    /** Sets the alias (shown name) of the user's sub-account id (params alias, id, mobile). */
    static Reply editSubAccountAlias(Request r, Store s) {
        return setAlias(ownAccount(s, r.param("mobile"), r.longParam("id", 0)), r.param("alias").trim());
    }

    /** Sets the alias of sub-account a, which must exist. */
    private static Reply setAlias(Store.Account a, String alias) {
        if (a == null || !isSub(a)) return Reply.fail(Reply.FAIL, "没有这个副号");
        if (alias.isEmpty()) return Reply.fail(Reply.FAIL, "请输入一个别名");
        a.nikename = alias;
        a.utime = System.currentTimeMillis();
        return Reply.ok("别名已设置", "");
    }

    /**
     * Stores the binding of the user's sub-account id as sent (nikename, remarkname, devicedid, avatar,
     * prodid, bindaccountid, isswitch, atype, isvaild, sync, ismainaccou, lastruntime, userid); the app's
     * unbind sends isswitch 0.
     */
    static Reply bindSubAccount(Request r, Store s) {
        Store.Account a = ownAccount(s, r.param("mobile"), r.longParam("id", 0));
        if (a == null || a.ismainaccount == 1) return Reply.fail(Reply.FAIL, "没有这个副号");
        a.nikename = r.param("nikename");
        a.remarkname = r.param("remarkname");
        a.devicedid = r.param("devicedid");
        a.avatar = r.param("avatar");
        a.prodid = r.longParam("prodid", a.prodid);
        a.bindaccountid = r.longParam("bindaccountid", a.bindaccountid);
        a.isswitch = r.intParam("isswitch", a.isswitch);
        a.atype = r.intParam("atype", a.atype);
        a.isvaild = r.intParam("isvaild", a.isvaild);
        a.sync = r.intParam("sync", a.sync);
        a.ismainaccount = r.intParam("ismainaccou", a.ismainaccount);
        a.lastruntime = r.longParam("lastruntime", a.lastruntime);
        a.userid = r.longParam("userid", a.userid);
        a.utime = System.currentTimeMillis();
        return Reply.ok(a.isswitch == 0 ? "已解除关联" : "已绑定", "");
    }

    /** Deletes the user's account id (WeChat sub-account or Weibo) and its status (params id, deviceId, mobile). */
    static Reply delBindWeiboAccount(Request r, Store s) {
        Store.Account a = ownAccount(s, r.param("mobile"), r.longParam("id", 0));
        if (a == null || a.ismainaccount == 1) return Reply.fail(Reply.FAIL, "没有这个账号");
        s.accounts.remove(a);
        for (Map<String, Object> st : s.subStatuses.where("bindId", a.id)) s.subStatuses.remove(((Number) st.get("id")).longValue());
        return Reply.ok("已删除", "");
    }

    /** Turns sync on (1) or off (0) for all the user's accounts that are not the main one (params deviceId, mobile, sync). */
    static Reply updateSyncByMoblie(Request r, Store s) {
        String mobile = r.param("mobile");
        int sync = r.intParam("sync", -1);
        if (s.user(mobile) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        if (sync != 0 && sync != 1) return Reply.fail(Reply.FAIL, "参数错误");
        for (Store.Account a : s.accountsOf(mobile)) if (a.ismainaccount == 0) a.sync = sync;
        return Reply.ok(sync == 1 ? "所有副号已开启同步" : "所有副号已关闭同步", "");
    }

    /** The statuses of the user's sub-accounts bound on a phone (params dBrand, mobile, deviceId). */
    static Reply queryAllSubStatusInfo(Request r, Store s) {
        String mobile = r.param("mobile");
        if (s.user(mobile) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Account a : s.accountsOf(mobile)) if (isSub(a) && !a.devicedid.isEmpty()) list.add(subStatus(s, a));
        return Reply.ok(list);
    }

    /** The main account a of the user becomes the valid one; the user's other main accounts are kept, not valid. */
    private static void makeMain(Store s, String mobile, Store.Account main) {
        for (Store.Account a : s.accountsOf(mobile)) if (a.atype == 1 && a.ismainaccount == 1) a.isvaild = 0;
        main.isvaild = 1;
        main.utime = System.currentTimeMillis();
    }

    private static Store.Account ownAccount(Store s, String mobile, long id) {
        Store.Account a = s.account(id);
        return a != null && a.mobile.equals(mobile) ? a : null;
    }

    private static Store.Account ownMain(Store s, String mobile, long id) {
        Store.Account a = ownAccount(s, mobile, id);
        return a != null && a.atype == 1 && a.ismainaccount == 1 ? a : null;
    }

    private static Store.Account validMain(Store s, String mobile) {
        for (Store.Account a : s.accountsOf(mobile)) if (a.atype == 1 && a.ismainaccount == 1 && a.isvaild == 1) return a;
        return null;
    }

    private static boolean isSub(Store.Account a) {
        return a.atype == 1 && a.ismainaccount == 0 && a.isvaild == 1;
    }

    private static Map<String, Object> workPhoneOf(Store s, String mobile) {
        List<Map<String, Object>> rows = s.workPhones.where("mobile", mobile);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The status row of sub-account a (made when there is none): wks 0 = working, 1 = paused, 2 = idle; ct done today, no still to do. */
    private static Map<String, Object> statusRow(Store s, Store.Account a) {
        List<Map<String, Object>> rows = s.subStatuses.where("bindId", a.id);
        if (!rows.isEmpty()) return rows.get(0);
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("bindId", a.id);
        v.put("wks", 0);
        v.put("ct", 0);
        v.put("no", 0);
        return s.subStatuses.add(v);
    }

    /** SubStatus of sub-account a as the app reads it. */
    private static Map<String, Object> subStatus(Store s, Store.Account a) {
        Map<String, Object> st = statusRow(s, a);
        int wks = ((Number) st.get("wks")).intValue();
        int no = ((Number) st.get("no")).intValue();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bindId", a.id);
        m.put("online", a.online);
        m.put("wks", wks);
        m.put("txtWks", wks == 1 ? "暂停挂起" : wks == 2 ? "空闲" : a.sync == 1 ? "同步中" : "同步已关闭");
        m.put("mobile", a.mobile);
        m.put("txtDesc", "");
        m.put("mapItem", new LinkedHashMap<>());
        m.put("ct", st.get("ct"));
        m.put("no", no);
        m.put("txtOnline", a.online == 1 ? "在线" : "离线");
        m.put("txtNumber", no + "条");
        m.put("deviceId", a.devicedid);
        return m;
    }

    /** A QR code of text as a PNG, size x size pixels (ZXing core, black on white). */
    static byte[] qrPng(String text, int size) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, size, size);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- moments (tDynaInfo)

    /** The user's moments (param mobile), newest first, as DynaInfo with the sync result. */
    static Reply queryDynaInfoListByMobile(Request r, Store s) {
        if (s.user(r.param("mobile")) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        return Reply.ok(dynaInfos(s, dynasOf(s, r.param("mobile"), 0)));
    }

    /** One page of the user's moments: pIdx = items already shown, pSize, dtype (0 = all kinds). */
    static Reply queryDynaInfoListByPages(Request r, Store s) {
        if (s.user(r.param("mobile")) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        List<Map<String, Object>> all = dynasOf(s, r.param("mobile"), r.intParam("dtype", 0));
        int from = Math.min(Math.max(r.intParam("pIdx", 0), 0), all.size());
        int to = Math.min(from + Math.max(r.intParam("pSize", 30), 0), all.size());
        return Reply.ok(dynaInfos(s, all.subList(from, to)));
    }

    /** The user's moments whose text contains keys; blank keys are refused. */
    static Reply searchDynaInfoList(Request r, Store s) {
        if (s.user(r.param("mobile")) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        String keys = r.param("keys").trim();
        if (keys.isEmpty()) return Reply.fail(Reply.FAIL, "请输入搜索内容");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> d : dynasOf(s, r.param("mobile"), 0)) {
            Object ctxt = ((Map<?, ?>) d.get("itxt")).get("ctxt");
            if (ctxt != null && ctxt.toString().contains(keys)) found.add(d);
        }
        return Reply.ok(dynaInfos(s, found));
    }

    /** One moment of the user (params mobile, dynaId) with aList: one entry per sub-account task. */
    static Reply queryDynaInfoById(Request r, Store s) {
        Map<String, Object> d = dynaOf(s, r.param("mobile"), r.longParam("dynaId", -1));
        if (d == null) return Reply.fail(Reply.FAIL, "动态不存在");
        return Reply.ok(dynaInfo(s, d));
    }

    /**
     * Syncs one sub-account's task of a moment again: params dynaId, dptId (the task id, sent back as
     * the aList entry's utime), accountId, mobile. The task goes back to waiting.
     */
    static Reply reStartSyncByDptIdNew(Request r, Store s) {
        Map<String, Object> d = dynaOf(s, r.param("mobile"), r.longParam("dynaId", -1));
        if (d == null) return Reply.fail(Reply.FAIL, "动态不存在");
        Map<String, Object> t = s.dynaTasks.get(r.longParam("dptId", -1));
        if (t == null || !d.get("id").equals(t.get("dynaId")) || r.longParam("accountId", -1) != ((Number) t.get("accountId")).longValue())
            return Reply.fail(Reply.FAIL, "没有这个副号的同步任务");
        restart(t);
        return Reply.ok("已重新提交同步", "");
    }

    /** Syncs a moment again on its sub-accounts: reType 0 only those not synced yet, 1 all. */
    static Reply reStartMultipleSync(Request r, Store s) {
        Map<String, Object> d = dynaOf(s, r.param("mobile"), r.longParam("dynaId", -1));
        if (d == null) return Reply.fail(Reply.FAIL, "动态不存在");
        boolean all = r.intParam("reType", 0) == 1;
        int n = 0;
        for (Map<String, Object> t : s.dynaTasks.where("dynaId", d.get("id"))) {
            if (!all && Integer.valueOf(1).equals(t.get("istatus"))) continue;
            restart(t);
            n++;
        }
        if (n == 0) return Reply.fail(Reply.FAIL, "没有需要重新同步的副号");
        return Reply.ok("已重新提交" + n + "个副号同步", "");
    }

    /**
     * Copies a moment of the user (params mobile, dynaId; infoId, tid as the app has them) into the
     * micro-album as a new item (AlbumInfo's fields) and marks the moment saved (i2 = 5).
     */
    static Reply dynaInfoSaveToAlbum(Request r, Store s) {
        Map<String, Object> d = dynaOf(s, r.param("mobile"), r.longParam("dynaId", -1));
        if (d == null) return Reply.fail(Reply.FAIL, "动态不存在");
        if (Integer.valueOf(5).equals(d.get("i2"))) return Reply.fail(Reply.FAIL, "已保存到微相册");
        long now = System.currentTimeMillis();
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("mobile", d.get("mobile"));
        a.put("infoid", r.longParam("infoId", ((Number) d.get("infoid")).longValue()));
        a.put("tid", r.param("tid").isEmpty() ? d.get("tid") : r.param("tid"));
        a.put("isvalid", 1);
        a.put("isprivate", 0);
        a.put("atype", d.get("dtype"));
        a.put("isauto", 0);
        a.put("sharect", 0);
        a.put("i1", 0);
        a.put("s1", r.param("source"));
        a.put("ctime", now);
        a.put("utime", now);
        a.put("commentid", 0L);
        a.put("lastsync", 0);
        a.put("res", d.get("res"));
        a.put("itxt", d.get("itxt"));
        a.put("dynaId", d.get("id"));
        s.albumItems.add(a);
        d.put("i2", 5);
        return Reply.ok("已保存", "");
    }

    /** The older date strip: the days (bytime, yyyy-MM-dd) the user (param mobile) has moments on, newest first. */
    static Reply queryDynaInfoListGroup(Request r, Store s) {
        if (s.user(r.param("mobile")) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        java.util.Set<String> days = new java.util.LinkedHashSet<>();
        for (Map<String, Object> d : dynasOf(s, r.param("mobile"), 0)) days.add(day(d));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String day : days) list.add(new LinkedHashMap<>(Map.of("bytime", day)));
        return Reply.ok(list);
    }

    /**
     * The older date strip's list: the user's moments of one day (datetime yyyy-MM-dd), or by the
     * helper's tabs "已完成" (every sub-account synced) / "未完成" (the others).
     */
    static Reply queryDynaInfoListByDateTime(Request r, Store s) {
        if (s.user(r.param("mobile")) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        String when = r.param("datetime");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> d : dynasOf(s, r.param("mobile"), 0)) {
            List<Map<String, Object>> tasks = s.dynaTasks.where("dynaId", d.get("id"));
            boolean done = !tasks.isEmpty() && tasks.stream().allMatch(t -> Integer.valueOf(1).equals(t.get("istatus")));
            if ("已完成".equals(when) ? done : "未完成".equals(when) ? !done : day(d).equals(when)) found.add(d);
        }
        return Reply.ok(dynaInfos(s, found));
    }

    // ---------------------------------------------------------------- moments: helpers

    static final String[] TASK_STATUS = {"等待同步", "同步成功", "同步失败"};

    /** The user's moments, newest first; dtype 0 = all kinds. */
    static List<Map<String, Object>> dynasOf(Store s, String mobile, int dtype) {
        List<Map<String, Object>> list = s.dynas.where(d -> mobile.equals(d.get("mobile"))
                && (dtype == 0 || Integer.valueOf(dtype).equals(d.get("dtype"))));
        java.util.Collections.reverse(list);
        return list;
    }

    static Map<String, Object> dynaOf(Store s, String mobile, long id) {
        Map<String, Object> d = s.dynas.get(id);
        return d != null && mobile.equals(d.get("mobile")) ? d : null;
    }

    static List<Map<String, Object>> dynaInfos(Store s, List<Map<String, Object>> dynas) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> d : dynas) list.add(dynaInfo(s, d));
        return list;
    }

    /**
     * A moment as DynaInfo: its fields, s1 (synced/all), aList (per task the sub-account's atype,
     * names, id, and randcode = status, accountpasswd = status text, ctime = run time, utime = task
     * id, lastruntime) and the older tlist (Task: id, account_id, atype, istatus, sdesc, exe_time).
     */
    static Map<String, Object> dynaInfo(Store s, Map<String, Object> d) {
        Map<String, Object> m = new LinkedHashMap<>(d);
        m.remove("mobile");
        List<Map<String, Object>> aList = new ArrayList<>(), tList = new ArrayList<>();
        int done = 0;
        List<Map<String, Object>> tasks = s.dynaTasks.where("dynaId", d.get("id"));
        for (Map<String, Object> t : tasks) {
            int st = ((Number) t.get("istatus")).intValue();
            if (st == 1) done++;
            Store.Account acc = s.account(((Number) t.get("accountId")).longValue());
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", t.get("accountId"));
            a.put("atype", acc == null ? 1 : acc.atype);
            a.put("accountname", acc == null ? "" : acc.accountname);
            a.put("nikename", acc == null ? "" : acc.nikename);
            a.put("randcode", st);
            a.put("accountpasswd", TASK_STATUS[st]);
            a.put("ctime", t.get("exeTime"));
            a.put("utime", t.get("id"));
            a.put("lastruntime", t.get("exeTime"));
            aList.add(a);
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("id", t.get("id"));
            task.put("account_id", t.get("accountId"));
            task.put("atype", a.get("atype"));
            task.put("istatus", st);
            task.put("sdesc", TASK_STATUS[st]);
            task.put("exe_time", t.get("exeTime"));
            tList.add(task);
        }
        m.put("s1", tasks.isEmpty() ? "未关联副号" : "已同步 " + done + "/" + tasks.size());
        m.put("aList", aList);
        m.put("tlist", tList);
        return m;
    }

    static String day(Map<String, Object> d) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(((Number) d.get("ctime")).longValue()));
    }

    /** A task back to waiting, counted. */
    static void restart(Map<String, Object> t) {
        t.put("istatus", 0);
        t.put("restarts", ((Number) t.get("restarts")).intValue() + 1);
    }

    /**
     * Links a Weibo account the user authorised (WBAuthActivity; params id, mobile, devicedid,
     * bindaccountid = the main account, token, uid, expirestime in ms): a new Weibo account (atype 2)
     * is made for the uid, bound and syncing; a uid the user has linked already gets the new token.
     * The name is the uid's (there is no Weibo here to ask for the nickname). data = the account.
     */
    static Reply weiboUserInfo(Request r, Store s) {
        String mobile = r.param("mobile");
        if (s.user(mobile) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        if (ownMain(s, mobile, r.longParam("bindaccountid", 0)) == null) return Reply.fail(Reply.FAIL, "请先登记发圈微信号!");
        String uid = r.param("uid");
        if (uid.isEmpty() || r.param("token").isEmpty()) return Reply.fail(Reply.FAIL, "微博授权失败");
        Store.Account wb = null;
        for (Store.Account a : s.accountsOf(mobile)) if (a.atype == 2 && a.isvaild == 1 && uid.equals(a.remarkname)) wb = a;
        if (wb == null) {
            wb = s.addAccount(mobile, 2, "微博" + uid.substring(Math.max(0, uid.length() - 4)));
            wb.remarkname = uid;
            wb.isswitch = 1;
            wb.sync = 1;
        }
        wb.bindaccountid = r.longParam("bindaccountid", 0);
        return weiboToken(r, wb);
    }

    /**
     * A new token for the user's Weibo account id (params id, mobile, token, uid, expirestime, ...):
     * the uid must be the one linked. data = the account.
     */
    static Reply updateWeiBoAccount(Request r, Store s) {
        Store.Account wb = ownAccount(s, r.param("mobile"), r.longParam("id", 0));
        if (wb == null || wb.atype != 2) return Reply.fail(Reply.FAIL, "没有这个微博账号");
        if (!wb.remarkname.equals(r.param("uid"))) return Reply.fail(Reply.FAIL, "不是当前的账号!");
        if (r.param("token").isEmpty()) return Reply.fail(Reply.FAIL, "微博授权失败");
        return weiboToken(r, wb);
    }

    /** Keeps the Weibo token and its expiry (Account.lastruntime, ms) on the account and answers it. */
    private static Reply weiboToken(Request r, Store.Account wb) {
        wb.token = r.param("token");
        wb.lastruntime = r.longParam("expirestime", 0);
        wb.utime = System.currentTimeMillis();
        return Reply.ok("微博授权成功", Json.fields(wb));
    }

    // ---------------------------------------------------------------- micro-album (tAlbumInfo)

    /** The album tabs (atype): 0 全部, 1 热门, 2 精选, 3 收藏 (the featured flag i1 of that value), 4 视频 (atype 6). */
    static Reply queryAlbumInfoListByPages(Request r, Store s) {
        if (s.user(r.param("mobile")) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        int tab = r.intParam("atype", 0);
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> a : albumOf(s, r.param("mobile"))) {
            if (tab == 0 || (tab == 4 ? num(a.get("atype")) == 6 : num(a.get("i1")) == tab)) all.add(a);
        }
        int from = Math.min(Math.max(r.intParam("pIdx", 0), 0), all.size());
        int to = Math.min(from + Math.max(r.intParam("pSize", 30), 0), all.size());
        return Reply.ok(albumInfos(all.subList(from, to)));
    }

    /** The user's album items whose text or comment contains keys; blank keys are refused. */
    static Reply searchAlbumList(Request r, Store s) {
        if (s.user(r.param("mobile")) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        String keys = r.param("keys").trim();
        if (keys.isEmpty()) return Reply.fail(Reply.FAIL, "请输入搜索内容");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> a : albumOf(s, r.param("mobile"))) {
            if (text(a.get("itxt")).contains(keys) || text(a.get("icomment")).contains(keys)) found.add(a);
        }
        return Reply.ok(albumInfos(found));
    }

    /** Deletes one album item of the user (params mobile, id; tid, infoId, commentId, isAuto as the app has them). */
    static Reply delAlbumInfoData(Request r, Store s) {
        Map<String, Object> a = albumItemOf(s, r.param("mobile"), r.longParam("id", -1));
        if (a == null) return Reply.fail(Reply.FAIL, "素材不存在");
        s.albumItems.remove(num(a.get("id")));
        return Reply.ok("已删除", "");
    }

    /** Sets an album item's featured flag i1 (0 none, 1 热门, 2 精选, 3 收藏); params mobile, id, i1. */
    static Reply updateAlbumInfoFeatured(Request r, Store s) {
        Map<String, Object> a = albumItemOf(s, r.param("mobile"), r.longParam("id", -1));
        if (a == null) return Reply.fail(Reply.FAIL, "素材不存在");
        int i1 = r.intParam("i1", -1);
        if (i1 < 0 || i1 > 3) return Reply.fail(Reply.FAIL, "参数错误");
        a.put("i1", i1);
        return Reply.ok("完成", "");
    }

    /**
     * Pushes an album item (params mobile, albumId = the item's id, taskTime) to the sub-phones now: a
     * moment from the album (isauto 1) with a waiting task per linked sub-account, and the item's
     * lastsync (seconds) set. Only for a VIP or a user with free sync, and with a linked sub-account.
     */
    static Reply sendSyncTask(Request r, Store s) {
        Map<String, Object> a = albumItemOf(s, r.param("mobile"), r.longParam("albumId", -1));
        if (a == null) return Reply.fail(Reply.FAIL, "素材不存在");
        String refused = pushRefused(s, r.param("mobile"));
        if (refused != null) return Reply.fail(Reply.FAIL, refused);
        push(s, a, r.longParam("taskTime", 0));
        return Reply.ok("已提交同步", "");
    }

    /**
     * Checks the media picked for a post (vmTxt: a JSON list of VerifyMedia: path, mimeType, size,
     * width, height, videoTime in ms): up to 9 images, or one video alone of at most 120 s. Answers the
     * list with how to compress: imgQuality, cpsMaxWidth, exeCompress, videoCmd ("1" = send as it is).
     */
    static Reply verifyResource(Request r, Store s) {
        if (s.user(r.param("mobile")) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        List<Map<String, Object>> media = mediaList(r.param("vmTxt"));
        if (media == null || media.isEmpty()) return Reply.fail(Reply.FAIL, "请选择图片或视频");
        int videos = 0;
        for (Map<String, Object> m : media) {
            String mime = String.valueOf(m.get("mimeType")).toLowerCase();
            if (mime.startsWith("video")) {
                videos++;
                if (num(m.get("videoTime")) > 120_000) return Reply.fail(Reply.FAIL, "视频不能超过120秒");
            } else if (!mime.startsWith("image")) {
                return Reply.fail(Reply.FAIL, "不支持的文件类型");
            }
        }
        if (videos > 0 && media.size() > 1) return Reply.fail(Reply.FAIL, "视频只能单独发布");
        if (media.size() > 9) return Reply.fail(Reply.FAIL, "最多发布9张图片");
        for (Map<String, Object> m : media) {
            m.put("imgQuality", 80);
            m.put("cpsMaxWidth", 1080);
            m.put("exeCompress", 1);
            m.put("videoCmd", num(m.get("size")) <= 30L << 20 ? "1" : "0");
            m.put("cpsTipTxt", "视频处理中");
        }
        return Reply.ok(media);
    }

    /**
     * Checks the compressed media (vmTxt as verifyResource, with cpsPath, cpsSize, cpsWidth, cpsHeight)
     * and gives each local one its COS key urlKey (album/mobile/name.jpg or .mp4); remote ones (http)
     * stay as they are.
     */
    static Reply compressVerifyResource(Request r, Store s) {
        String mobile = r.param("mobile");
        if (s.user(mobile) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        List<Map<String, Object>> media = mediaList(r.param("vmTxt"));
        if (media == null || media.isEmpty()) return Reply.fail(Reply.FAIL, "请选择图片或视频");
        for (Map<String, Object> m : media) {
            if (String.valueOf(m.get("path")).contains("http")) continue;
            if (num(m.get("cpsSize")) <= 0) return Reply.fail(Reply.FAIL, "文件处理失败,请重新选择");
            if (num(m.get("cpsSize")) > 50L << 20) return Reply.fail(Reply.FAIL, "文件过大");
            boolean video = String.valueOf(m.get("mimeType")).toLowerCase().startsWith("video");
            m.put("urlKey", "album/" + mobile + "/" + System.currentTimeMillis() + random(4) + (video ? ".mp4" : ".jpg"));
        }
        return Reply.ok(media);
    }

    /**
     * Publishes a new album item (POST): mobile, ctxt, imgUrls (comma list), itype (0 text, 2 images,
     * 6 video), comment, isLook, i1, isAuto, taskTime (> 0: push it to the sub-phones as well, see
     * sendSyncTask). Text or media is needed.
     */
    static Reply sendSNS(Request r, Store s) {
        String mobile = r.param("mobile");
        if (s.user(mobile) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        if (r.param("ctxt").trim().isEmpty() && r.param("imgUrls").trim().isEmpty()) return Reply.fail(Reply.FAIL, "请填写文字或发布图片!");
        long now = System.currentTimeMillis();
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("mobile", mobile);
        v.put("tid", "");
        v.put("isvalid", 1);
        v.put("isauto", r.intParam("isAuto", 1));
        v.put("sharect", 0);
        v.put("s1", "");
        v.put("ctime", now);
        v.put("lastsync", 0);
        Map<String, Object> a = s.albumItems.add(v);
        a.put("ablumid", a.get("id"));
        Map<String, Object> itxt = new LinkedHashMap<>();
        itxt.put("id", s.nextId());
        a.put("itxt", itxt);
        material(s, r, a);
        return Reply.ok(publish(s, r, a, "已发布"), "");
    }

    /**
     * Edits an album item (POST): id (the item), albumId, infoId, commentId, tid as the app has them,
     * and the fields of sendSNS, which replace the item's text, media, comment and flags.
     */
    static Reply editSNS(Request r, Store s) {
        Map<String, Object> a = albumItemOf(s, r.param("mobile"), r.longParam("id", -1));
        if (a == null) return Reply.fail(Reply.FAIL, "素材不存在");
        if (r.param("ctxt").trim().isEmpty() && r.param("imgUrls").trim().isEmpty()) return Reply.fail(Reply.FAIL, "请填写文字或发布图片!");
        material(s, r, a);
        return Reply.ok(publish(s, r, a, "已修改"), "");
    }

    // ---------------------------------------------------------------- micro-album: helpers

    /** Text, media, comment and flags of a post into the album item. */
    private static void material(Store s, Request r, Map<String, Object> a) {
        @SuppressWarnings("unchecked")
        Map<String, Object> itxt = (Map<String, Object>) a.computeIfAbsent("itxt", k -> new LinkedHashMap<>(Map.of("id", s.nextId())));
        itxt.put("ctxt", r.param("ctxt"));
        int itype = r.intParam("itype", 0);
        String urls = r.param("imgUrls").trim();
        if (urls.isEmpty()) {
            a.remove("res");
        } else {
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("imgurl", urls);
            // a video's cover is uploaded beside it as .jpg; pictures are their own thumbnails (no suffix)
            res.put("imgsmall", itype == 6 ? urls.replace(".mp4", ".jpg") : "");
            res.put("itype", itype);
            res.put("tid", a.get("tid"));
            a.put("res", res);
        }
        String comment = r.param("comment").trim();
        if (comment.isEmpty()) {
            a.remove("icomment");
            a.put("commentid", 0L);
        } else {
            long cid = r.longParam("commentId", 0) > 0 ? r.longParam("commentId", 0) : s.nextId();
            a.put("icomment", new LinkedHashMap<>(Map.of("id", cid, "ctxt", comment)));
            a.put("commentid", cid);
        }
        a.put("infoid", itxt.get("id"));
        a.put("atype", itype);
        a.put("isprivate", r.intParam("isLook", 0));
        a.put("i1", Math.max(0, Math.min(3, r.intParam("i1", 0))));
        a.put("utime", System.currentTimeMillis());
    }

    /** With taskTime > 0 the item is also pushed to the sub-phones when allowed; the reply's message says what was done. */
    private static String publish(Store s, Request r, Map<String, Object> a, String done) {
        long taskTime = r.longParam("taskTime", 0);
        if (taskTime <= 0) return done;
        String refused = pushRefused(s, r.param("mobile"));
        if (refused != null) return done + ", " + refused;
        push(s, a, taskTime);
        return done + ", 已提交同步";
    }

    /** Why the user may not push to sub-phones (no VIP and no free sync, or no linked sub-account), or null. */
    private static String pushRefused(Store s, String mobile) {
        Store.User u = s.user(mobile);
        Store.Product p = s.productOf(mobile, 1);
        boolean vip = p != null && p.viplevel == 1 && p.expTime > System.currentTimeMillis();
        if (!vip && u.freeOs != 1) return "仅支持会员同步";
        for (Store.Account acc : s.accountsOf(mobile)) {
            if (acc.ismainaccount == 0 && acc.isvaild == 1 && acc.isswitch == 1) return null;
        }
        return "未关联副号";
    }

    /** A moment from the album item with a task per sub-account; the item's lastsync in seconds. */
    private static void push(Store s, Map<String, Object> a, long taskTime) {
        @SuppressWarnings("unchecked")
        Map<String, Object> res = (Map<String, Object>) a.get("res");
        Map<String, Object> d = s.addDyna((String) a.get("mobile"), text(a.get("itxt")),
                res == null ? "" : (String) res.get("imgurl"), res == null ? "" : (String) res.get("imgsmall"),
                (int) num(a.get("atype")), 1);
        d.put("albumId", a.get("id"));
        d.put("taskTime", taskTime);
        a.put("lastsync", (int) (System.currentTimeMillis() / 1000));
    }

    /** The user's album items, newest first. */
    static List<Map<String, Object>> albumOf(Store s, String mobile) {
        List<Map<String, Object>> list = s.albumItems.where("mobile", mobile);
        list.sort((x, y) -> Long.compare(num(y.get("utime")), num(x.get("utime"))));
        return list;
    }

    static Map<String, Object> albumItemOf(Store s, String mobile, long id) {
        Map<String, Object> a = s.albumItems.get(id);
        return a != null && mobile.equals(a.get("mobile")) ? a : null;
    }

    /** Album items as AlbumInfo; the numbers the app unboxes are always there. */
    static List<Map<String, Object>> albumInfos(List<Map<String, Object>> items) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : items) {
            Map<String, Object> m = new LinkedHashMap<>(a);
            for (String k : new String[]{"ablumid", "commentid", "lastsync", "i1", "atype", "isprivate"}) m.putIfAbsent(k, 0);
            list.add(m);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> mediaList(String vmTxt) {
        try {
            Object v = Json.read(vmTxt);
            if (!(v instanceof List)) return null;
            for (Object o : (List<?>) v) if (!(o instanceof Map)) return null;
            return (List<Map<String, Object>>) v;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The ctxt of an Info map, or "". */
    private static String text(Object info) {
        Object c = info instanceof Map ? ((Map<?, ?>) info).get("ctxt") : null;
        return c == null ? "" : c.toString();
    }

    private static long num(Object o) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? 0 : Long.parseLong(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The helper phone binds the WeChat logged in on it (db/api/LinkApi.subAccountBind): id 0 adds a
     * sub-account of the user mobile, an id of the user's sub-account takes the values on it (a
     * re-check, an unlink request with isswitch 0 or its undo with 1). Values: nikename, remarkname
     * (the WeChat id), devicedid, avatar, prodid, bindaccountid, isswitch, atype, sync, lastruntime,
     * userid; the helper always sends isvaild 1 and ismainaccou 0.
     */
    static Reply subAccountBind(Request r, Store s) {
        String mobile = r.param("mobile");
        if (s.user(mobile) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        if (r.param("nikename").isEmpty() || r.param("remarkname").isEmpty()) return Reply.fail(Reply.FAIL, "没有获取到微信信息");
        long id = r.longParam("id", 0);
        Store.Account a = id == 0 ? s.addAccount(mobile, r.intParam("atype", 1), r.param("nikename")) : ownAccount(s, mobile, id);
        if (a == null || a.ismainaccount == 1) return Reply.fail(Reply.FAIL, "没有这个副号");
        a.nikename = r.param("nikename");
        a.remarkname = r.param("remarkname");
        a.devicedid = r.param("devicedid");
        a.avatar = r.param("avatar");
        a.prodid = r.longParam("prodid", a.prodid);
        a.bindaccountid = r.longParam("bindaccountid", a.bindaccountid);
        a.isswitch = r.intParam("isswitch", a.isswitch);
        a.atype = r.intParam("atype", a.atype);
        a.isvaild = r.intParam("isvaild", a.isvaild);
        a.sync = r.intParam("sync", a.sync);
        a.ismainaccount = 0;
        a.lastruntime = r.longParam("lastruntime", a.lastruntime);
        a.userid = r.longParam("userid", a.userid);
        a.utime = System.currentTimeMillis();
        return Reply.ok(a.isswitch == 0 ? "已提交解除关联" : "已关联", "");
    }

    /** The helper's 朋友圈防折叠 switch for the user's sub-account (params id, isAnti 0/1, mobile). */
    static Reply updateAnti(Request r, Store s) {
        Store.Account a = ownAccount(s, r.param("mobile"), r.longParam("id", 0));
        int anti = r.intParam("isAnti", -1);
        if (a == null || !isSub(a)) return Reply.fail(Reply.FAIL, "没有这个副号");
        if (anti != 0 && anti != 1) return Reply.fail(Reply.FAIL, "参数错误");
        a.isAnti = anti;
        a.utime = System.currentTimeMillis();
        return Reply.ok(anti == 1 ? "防折叠已开启" : "防折叠已关闭", "");
    }

    /** The helper's alias of a sub-account (params alias, id; the helper sends no mobile). */
    static Reply editAliasById(Request r, Store s) {
        return setAlias(s.account(r.longParam("id", 0)), r.param("alias").trim());
    }

    /**
     * The helper phone reports how a moment's task went (params id = the task, mobile, devicedid,
     * msgId, istatus 1 done / 0 failed, sdesc, succeedTime): the task becomes 同步成功 or 同步失败,
     * with the phone's description and the time it ran.
     */
    static Reply updateTaskStatusNew(Request r, Store s) {
        Map<String, Object> t = s.dynaTasks.get(r.longParam("id", -1));
        if (t == null || !r.param("mobile").equals(t.get("mobile"))) return Reply.fail(Reply.FAIL, "没有这个任务");
        int istatus = r.intParam("istatus", -1);
        if (istatus != 0 && istatus != 1) return Reply.fail(Reply.FAIL, "参数错误");
        t.put("istatus", istatus == 1 ? 1 : 2);
        t.put("sdesc", r.param("sdesc"));
        t.put("exeTime", r.longParam("succeedTime", System.currentTimeMillis()));
        return Reply.ok(TASK_STATUS[istatus == 1 ? 1 : 2], "");
    }

    // ---------------------------------------------------------------- timed posts (timedtask)

    /**
     * The user's timed posts of one day (tyear, tmonth, tday) by sortidx, each with its album item as
     * albumInfo (posts whose item was deleted are left out). Rows of timedTasks with kind "task".
     */
    static Reply getTimedTaskList(Request r, Store s) {
        if (s.user(r.param("mobile")) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : tasksOfDay(s, r.param("mobile"), r.intParam("tyear", 0), r.intParam("tmonth", 0), r.intParam("tday", 0))) {
            Map<String, Object> a = albumItemOf(s, r.param("mobile"), num(t.get("albumId")));
            if (a == null) continue;
            Map<String, Object> m = new LinkedHashMap<>(t);
            m.put("albumInfo", albumInfos(List.of(a)).get(0));
            list.add(m);
        }
        return Reply.ok(list);
    }

    /**
     * Schedules an album item (albumId) on a day: at thour:tmin plus tinterval minutes (the last post's
     * time), or at the day's start time when both are 0; today never before now plus the interval. A
     * past day is refused. Params id (0 = new), accountId, tyear, tmonth, tday, thour, tmin, sure,
     * albumId, sortidx, skip, tinterval. Answers the post's time "H:mm" as the message.
     */
    static Reply saveTimingByAblumId(Request r, Store s) {
        String mobile = r.param("mobile");
        if (s.user(mobile) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        if (albumItemOf(s, mobile, r.longParam("albumId", -1)) == null) return Reply.fail(Reply.FAIL, "素材不存在");
        java.time.LocalDate date = day(r.intParam("tyear", 0), r.intParam("tmonth", 0), r.intParam("tday", 0));
        if (date == null) return Reply.fail(Reply.FAIL, "日期错误");
        if (date.isBefore(java.time.LocalDate.now())) return Reply.fail(Reply.FAIL, "不能定时到已过去的日期");
        Map<String, Object> config = timedConfig(s, mobile, date);
        int interval = r.intParam("tinterval", 0);
        if (interval <= 0) interval = (int) num(config.get("tinterval"));
        int hour = r.intParam("thour", 0), min = r.intParam("tmin", 0);
        java.time.LocalDateTime at;
        if (hour == 0 && min == 0) {
            int[] start = hourMin(String.valueOf(config.get("startTime")));
            at = date.atTime(start[0], start[1]);
        } else {
            at = date.atTime(Math.min(hour, 23), Math.min(min, 59)).plusMinutes(interval);
        }
        java.time.LocalDateTime earliest = java.time.LocalDateTime.now().plusMinutes(interval).withSecond(0).withNano(0);
        if (at.isBefore(earliest)) at = earliest;
        if (!at.toLocalDate().equals(date)) return Reply.fail(Reply.FAIL, "当天已无可定时的时间");
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("kind", "task");
        t.put("mobile", mobile);
        t.put("accountId", r.intParam("accountId", -1));
        t.put("albumId", r.longParam("albumId", -1));
        t.put("tyear", date.getYear());
        t.put("tmonth", date.getMonthValue());
        t.put("tday", date.getDayOfMonth());
        t.put("thour", at.getHour());
        t.put("tmin", at.getMinute());
        t.put("sortidx", r.intParam("sortidx", 1));
        t.put("skip", r.intParam("skip", 0));
        t.put("tstatus", 0);
        s.timedTasks.add(t);
        return Reply.ok(at.getHour() + ":" + (at.getMinute() < 10 ? "0" : "") + at.getMinute(), "");
    }

    /** Sets a post's time (params id, tyear, tmonth, tday, thour, tmin); a time already past is refused. */
    static Reply updateTimingHm(Request r, Store s) {
        Map<String, Object> t = taskOf(s, r.param("mobile"), r.longParam("id", -1));
        if (t == null) return Reply.fail(Reply.FAIL, "定时不存在");
        int hour = r.intParam("thour", -1), min = r.intParam("tmin", -1);
        if (hour < 0 || hour > 23 || min < 0 || min > 59) return Reply.fail(Reply.FAIL, "时间错误");
        java.time.LocalDate date = day((int) num(t.get("tyear")), (int) num(t.get("tmonth")), (int) num(t.get("tday")));
        if (date == null || !date.atTime(hour, min).isAfter(java.time.LocalDateTime.now())) {
            return Reply.fail(Reply.FAIL, "定时时间已过");
        }
        t.put("thour", hour);
        t.put("tmin", min);
        return Reply.ok("已修改", "");
    }

    /** Sets a post's sort index (params id, sortidx &gt; 0). */
    static Reply updateTimingSortIdx(Request r, Store s) {
        Map<String, Object> t = taskOf(s, r.param("mobile"), r.longParam("id", -1));
        if (t == null) return Reply.fail(Reply.FAIL, "定时不存在");
        int sortidx = r.intParam("sortidx", 0);
        if (sortidx <= 0) return Reply.fail(Reply.FAIL, "序号错误");
        t.put("sortidx", sortidx);
        return Reply.ok("已修改", "");
    }

    /** Deletes one of the user's timed posts (param id). */
    static Reply delTimingById(Request r, Store s) {
        Map<String, Object> t = taskOf(s, r.param("mobile"), r.longParam("id", -1));
        if (t == null) return Reply.fail(Reply.FAIL, "定时不存在");
        s.timedTasks.remove(num(t.get("id")));
        return Reply.ok("已删除", "");
    }

    /**
     * Gives the day's posts new times from the day's start (today: not before now plus the interval),
     * one interval apart (config i4 when above 0, else 5 minutes, as the app shows it): os 0 in a new
     * random order, os 1 in their sortidx order. A past day is refused.
     */
    static Reply reNewAssignment(Request r, Store s) {
        String mobile = r.param("mobile");
        if (s.user(mobile) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        java.time.LocalDate date = day(r.intParam("tyear", 0), r.intParam("tmonth", 0), r.intParam("tday", 0));
        if (date == null || date.isBefore(java.time.LocalDate.now())) return Reply.fail(Reply.FAIL, "不能分配已过去的日期");
        List<Map<String, Object>> tasks = tasksOfDay(s, mobile, date.getYear(), date.getMonthValue(), date.getDayOfMonth());
        if (tasks.isEmpty()) return Reply.fail(Reply.FAIL, "当天没有定时");
        if (r.intParam("os", 1) == 0) java.util.Collections.shuffle(tasks, RANDOM);
        Map<String, Object> config = timedConfig(s, mobile, date);
        int interval = num(config.get("i4")) > 0 ? (int) num(config.get("i4")) : 5;
        int[] start = hourMin(String.valueOf(config.get("startTime")));
        java.time.LocalDateTime at = date.atTime(start[0], start[1]);
        java.time.LocalDateTime earliest = java.time.LocalDateTime.now().plusMinutes(interval).withSecond(0).withNano(0);
        if (at.isBefore(earliest)) at = earliest;
        int sortidx = 1;
        for (Map<String, Object> t : tasks) {
            if (!at.toLocalDate().equals(date)) return Reply.fail(Reply.FAIL, "当天剩余时间不足");
            t.put("sortidx", sortidx++);
            t.put("thour", at.getHour());
            t.put("tmin", at.getMinute());
            at = at.plusMinutes(interval);
        }
        return Reply.ok("已重新分配" + tasks.size() + "条", "");
    }

    /**
     * Copies the user's posts ids ("12,15") to newYear/newMonth/newDay, after the posts already there,
     * one interval of that day apart from its last time (or its start). A past day is refused.
     */
    static Reply copyTimedTaskToNewDate(Request r, Store s) {
        String mobile = r.param("mobile");
        if (s.user(mobile) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        java.time.LocalDate date = day(r.intParam("newYear", 0), r.intParam("newMonth", 0), r.intParam("newDay", 0));
        if (date == null || date.isBefore(java.time.LocalDate.now())) return Reply.fail(Reply.FAIL, "不能复制到已过去的日期");
        List<Map<String, Object>> copies = new ArrayList<>();
        for (String id : r.param("ids").split(",")) {
            Map<String, Object> t = taskOf(s, mobile, num(id));
            if (t == null) return Reply.fail(Reply.FAIL, "定时不存在");
            copies.add(t);
        }
        Map<String, Object> config = timedConfig(s, mobile, date);
        int interval = Math.max((int) num(config.get("tinterval")), 1);
        List<Map<String, Object>> there = tasksOfDay(s, mobile, date.getYear(), date.getMonthValue(), date.getDayOfMonth());
        int sortidx = 0;
        java.time.LocalDateTime at = null;
        for (Map<String, Object> t : there) {
            sortidx = Math.max(sortidx, (int) num(t.get("sortidx")));
            java.time.LocalDateTime tAt = date.atTime((int) num(t.get("thour")), (int) num(t.get("tmin"))).plusMinutes(interval);
            if (at == null || tAt.isAfter(at)) at = tAt;
        }
        if (at == null) {
            int[] start = hourMin(String.valueOf(config.get("startTime")));
            at = date.atTime(start[0], start[1]);
        }
        java.time.LocalDateTime earliest = java.time.LocalDateTime.now().plusMinutes(interval).withSecond(0).withNano(0);
        if (at.isBefore(earliest)) at = earliest;
        for (Map<String, Object> t : copies) {
            if (!at.toLocalDate().equals(date)) return Reply.fail(Reply.FAIL, "当天剩余时间不足");
            Map<String, Object> c = new LinkedHashMap<>(t);
            c.put("tyear", date.getYear());
            c.put("tmonth", date.getMonthValue());
            c.put("tday", date.getDayOfMonth());
            c.put("thour", at.getHour());
            c.put("tmin", at.getMinute());
            c.put("sortidx", ++sortidx);
            c.put("tstatus", 0);
            s.timedTasks.add(c);
            at = at.plusMinutes(interval);
        }
        return Reply.ok("已复制" + copies.size() + "条", "");
    }

    /** The user's config of a day (tyear, tmonth, tday): the saved one, else the default (9:00, 5 minutes). */
    static Reply queryTimedConfigByYMD(Request r, Store s) {
        if (s.user(r.param("mobile")) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        java.time.LocalDate date = day(r.intParam("tyear", 0), r.intParam("tmonth", 0), r.intParam("tday", 0));
        if (date == null) return Reply.fail(Reply.FAIL, "日期错误");
        return Reply.ok(timedConfig(s, r.param("mobile"), date));
    }

    /**
     * Saves the user's config of a day: tcType, interval (1..999 minutes) as tinterval, startTime "H:mm",
     * endTime, autoAllocation, i4, i5. A past day is refused.
     */
    static Reply saveTimedConfigByYMD(Request r, Store s) {
        String mobile = r.param("mobile");
        if (s.user(mobile) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        java.time.LocalDate date = day(r.intParam("tyear", 0), r.intParam("tmonth", 0), r.intParam("tday", 0));
        if (date == null || date.isBefore(java.time.LocalDate.now())) return Reply.fail(Reply.FAIL, "不能设置已过去的日期");
        int interval = r.intParam("interval", 0);
        if (interval < 1 || interval > 999) return Reply.fail(Reply.FAIL, "间隔错误");
        if (!r.param("startTime").matches("([01]?\\d|2[0-3]):[0-5]\\d")) return Reply.fail(Reply.FAIL, "开始时间错误");
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("tcType", r.intParam("tcType", 0));
        values.put("tinterval", interval);
        values.put("startTime", r.param("startTime"));
        values.put("endTime", r.param("endTime"));
        values.put("autoAllocation", r.intParam("autoAllocation", 0));
        values.put("i4", r.intParam("i4", 0));
        values.put("i5", r.intParam("i5", 0));
        Map<String, Object> config = timedConfig(s, mobile, date);
        if (num(config.get("id")) > 0) {
            s.timedTasks.update(num(config.get("id")), values);
        } else {
            config.putAll(values);
            config.remove("id");
            config.put("kind", "config");
            config.put("mobile", mobile);
            s.timedTasks.add(config);
        }
        return Reply.ok("已保存", "");
    }

    private static java.time.LocalDate day(int year, int month, int day) {
        try {
            return java.time.LocalDate.of(year, month, day);
        } catch (java.time.DateTimeException e) {
            return null;
        }
    }

    /** "H:mm" as {hour, minute}; 9:00 when it is not such a time. */
    private static int[] hourMin(String hm) {
        if (hm == null || !hm.matches("([01]?\\d|2[0-3]):[0-5]\\d")) return new int[]{9, 0};
        String[] p = hm.split(":");
        return new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1])};
    }

    private static Map<String, Object> taskOf(Store s, String mobile, long id) {
        Map<String, Object> t = s.timedTasks.get(id);
        return t != null && "task".equals(t.get("kind")) && String.valueOf(mobile).equals(t.get("mobile")) ? t : null;
    }

    private static List<Map<String, Object>> tasksOfDay(Store s, String mobile, int year, int month, int day) {
        List<Map<String, Object>> list = s.timedTasks.where(t -> "task".equals(t.get("kind"))
                && String.valueOf(mobile).equals(t.get("mobile")) && num(t.get("tyear")) == year
                && num(t.get("tmonth")) == month && num(t.get("tday")) == day);
        list.sort(java.util.Comparator.comparingLong(t -> num(t.get("sortidx"))));
        return list;
    }

    /** The saved config row of the user's day, or a new default one (id 0, not stored). */
    private static Map<String, Object> timedConfig(Store s, String mobile, java.time.LocalDate date) {
        for (Map<String, Object> c : s.timedTasks.where(t -> "config".equals(t.get("kind"))
                && String.valueOf(mobile).equals(t.get("mobile")) && num(t.get("tyear")) == date.getYear()
                && num(t.get("tmonth")) == date.getMonthValue() && num(t.get("tday")) == date.getDayOfMonth())) {
            return c;
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", 0);
        c.put("tyear", date.getYear());
        c.put("tmonth", date.getMonthValue());
        c.put("tday", date.getDayOfMonth());
        c.put("tcType", 0);
        c.put("tinterval", 5);
        c.put("startTime", "9:00");
        c.put("endTime", "23:59");
        c.put("autoAllocation", 0);
        c.put("i4", 0);
        c.put("i5", 1);
        return c;
    }

    // ---------------------------------------------------------------- sync rules (rule)

    /** The timed sync switch: timing_open, timing_open_time, timing_open_cycle and the timing_close ones. */
    static Reply updateTiming(Request r, Store s) {
        return updateRule(r, s, "timing_open", "timing_open_time", "timing_open_cycle",
                "timing_close", "timing_close_time", "timing_close_cycle");
    }

    /** The gaps between posts, in minutes: gap_weibo, gap_weixin (not below 0). */
    static Reply updateGapTime(Request r, Store s) {
        if (r.intParam("gap_weibo", 0) < 0 || r.intParam("gap_weixin", 0) < 0) return Reply.fail(Reply.FAIL, "间隔错误");
        return updateRule(r, s, "gap_weibo", "gap_weixin");
    }

    /** The default watermark: mark_open, mark_position, mark_stext. */
    static Reply updateMark(Request r, Store s) {
        return updateRule(r, s, "mark_open", "mark_position", "mark_stext");
    }

    /** The text rules: rule_del_price, rule_del_stext, rule_prefix, rule_suffix and the filter words sdesc. */
    static Reply updateTextRule(Request r, Store s) {
        return updateRule(r, s, "rule_del_price", "rule_del_stext", "rule_prefix", "rule_suffix", "sdesc");
    }

    /** Puts the named params (as given: text, or a number where the SyncRule field is one) into the user's rule row; answers the row. */
    private static Reply updateRule(Request r, Store s, String... keys) {
        String mobile = r.param("mobile");
        if (s.user(mobile) == null) return Reply.fail(Reply.FAIL, "用户不存在");
        Map<String, Object> values = new LinkedHashMap<>();
        for (String k : keys) {
            boolean text = k.endsWith("_time") || k.endsWith("_cycle") || k.endsWith("text") || k.endsWith("fix") || k.equals("sdesc");
            values.put(k, text ? r.param(k) : r.intParam(k, 0));
        }
        values.put("utime", System.currentTimeMillis());
        List<Map<String, Object>> rows = s.rules.where("mobile", mobile);
        Map<String, Object> row;
        if (rows.isEmpty()) {
            values.put("mobile", mobile);
            values.put("isvalid", 1);
            values.put("ctime", System.currentTimeMillis());
            row = s.rules.add(values);
        } else {
            row = s.rules.update(num(rows.get(0).get("id")), values);
        }
        return Reply.ok("保存成功", new LinkedHashMap<>(row));
    }
}
