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
        server.on("/api/tDynaInfo/queryDynaInfoListByMobile", CloudSyncApi::queryDynaInfoListByMobile);
        server.on("/api/tDynaInfo/queryDynaInfoListByPages", CloudSyncApi::queryDynaInfoListByPages);
        server.on("/api/tDynaInfo/searchDynaInfoList", CloudSyncApi::searchDynaInfoList);
        server.on("/api/tDynaInfo/queryDynaInfoById", CloudSyncApi::queryDynaInfoById);
        server.on("/api/tDynaInfo/reStartSyncByDptIdNew", CloudSyncApi::reStartSyncByDptIdNew);
        server.on("/api/tDynaInfo/reStartMultipleSync", CloudSyncApi::reStartMultipleSync);
        server.on("/api/tAlbumInfo/dynaInfoSaveToAlbum", CloudSyncApi::dynaInfoSaveToAlbum);
        server.on("/dyna/queryDynaInfoListGroup", CloudSyncApi::queryDynaInfoListGroup);
        server.on("/dyna/queryDynaInfoListByDateTime", CloudSyncApi::queryDynaInfoListByDateTime);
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
}
