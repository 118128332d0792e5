package com.talvodor.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The wesync app's endpoints (com.talvodor.lib/api, wesync/db/InitDAO, page/apps/*),
 * one method each. The app's base URL is http://api7.vendor-one.example/v2 (port 80), so its paths arrive
 * under "/v2". Answers are its envelope {"code","msg","data"}: 200 OK, 500 refused, 401 an unknown login
 * token (msg with 认证, on which the app drops its token). To add one: write a method
 * {@code static Reply name(Request r, Store s)} and a line {@code server.on(BASE + "/path", WeSyncApi::name)}.
 */
public final class WeSyncApi {
    private WeSyncApi() {
    }

    /** The path of the app's base URL (its default line and the backup api7.example/v2). */
    static final String BASE = "/v2";

    static void register(ApiServer server) {
        server.on(BASE + "/data/app/config", WeSyncApi::config);
        server.on(BASE + "/data/app/appUserInfo", WeSyncApi::appUserInfo);
        server.on(BASE + "/wetools/config/updateVersion", WeSyncApi::updateVersion);
        server.on(BASE + "/wetools/sns/queryList", WeSyncApi::snsQueryList);
        server.on(BASE + "/wetools/device/queryList", WeSyncApi::deviceQueryList);
        server.on(BASE + "/wetools/material/queryList", WeSyncApi::materialQueryList);
        server.on(BASE + "/data/app/loginByPasswd", WeSyncApi::loginByPasswd);
        server.on(BASE + "/data/app/smsCode", WeSyncApi::smsCode);
        server.on(BASE + "/data/app/loginBySms", WeSyncApi::loginBySms);
        server.on(BASE + "/data/app/loginByQrCode", WeSyncApi::loginByQrCode);
        server.on(BASE + "/data/app/appUserOut", WeSyncApi::appUserOut);
        server.on(BASE + "/data/app/appResetPwd", WeSyncApi::appResetPwd);
        server.on(BASE + "/data/app/logout", WeSyncApi::logout);
        server.on(BASE + "/wetools/message/queryList", WeSyncApi::messageQueryList);
        server.on(BASE + "/wetools/message/newsMessage", WeSyncApi::newsMessage);
        server.on(BASE + "/wetools/config/getCosSecretToken", WeSyncApi::cosSecretToken);
        server.on(BASE + "/wetools/material/transPrivaeUrl", WeSyncApi::transPrivateUrl);
        server.on(BASE + "/wetools/device/bindMember", WeSyncApi::bindMember);
        server.on(BASE + "/wetools/device/setMainAccount", WeSyncApi::setMainAccount);
        server.on(BASE + "/wetools/material/addMaterial", WeSyncApi::addMaterial);
        server.on(BASE + "/wetools/tts/ttsRealTime", WeSyncApi::ttsRealTime);
    }

    static Reply ok(Object data) {
        return Reply.envelope("msg", Reply.OK, "操作成功", data);
    }

    /** The user of the request's "Authorization: Bearer <token>", or null. */
    static Store.WeUser user(Request r, Store s) {
        String auth = r.headers.getOrDefault("authorization", "");
        return auth.startsWith("Bearer ") ? s.weUserByToken(auth.substring(7).trim()) : null;
    }

    static Reply notAuthenticated() {
        return Reply.envelope("msg", 401, "认证失败,无法访问系统资源", "");
    }

    /** The userId whose team the user is in: the main account's (parentId) for a member, else its own. */
    static long teamOwner(Store.WeUser u) {
        return u.parentId == null || u.parentId == 0L ? u.userId : u.parentId;
    }

    /** Page pIdx (from 0) of pSize rows (20 when not sent). */
    static List<Map<String, Object>> page(List<Map<String, Object>> rows, Request r) {
        int size = Math.max(1, r.intParam("pSize", 20));
        int from = Math.max(0, r.intParam("pIdx", 0)) * size;
        if (from >= rows.size()) return new ArrayList<>();
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** App config (AppInfo): the help page and the modules. No login needed. Params: the SysInfo fields. */
    static Reply config(Request r, Store s) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("helpUrlWeSync", s.weHelpUrl);
        d.put("tempModuels", s.weModules);
        return ok(d);
    }

    /**
     * The logged-in user's info (AppData): userVo, the modules, the membership entry switch, the COS token
     * lifetime, and vip only when the user has a product (Store.putProduct, itemid 1, by userName).
     */
    static Reply appUserInfo(Request r, Store s) {
        Store.WeUser u = user(r, s);
        if (u == null) return notAuthenticated();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userVo", Json.fields(u));
        d.put("modules", s.weModules);
        d.put("showCLub", s.weShowClub);
        d.put("cosTokenMin", s.weCosTokenMin);
        d.put("mainWechat", s.weMainLinks.get(teamOwner(u)));
        Store.Product p = s.productOf(u.userName, 1);
        if (p != null) {
            Map<String, Object> vip = new LinkedHashMap<>();
            vip.put("id", p.id);
            vip.put("title", p.viplevel == 1 ? "会员" : "试用");
            vip.put("status", p.isvalid);
            vip.put("endTime", p.expTime);
            d.put("vip", vip);
        }
        return ok(d);
    }

    /**
     * The update check (GET, no login): AppUpdateVersion as plain JSON, no envelope. code 0 with the
     * download when the store's versionCode is above the app's (param versionCode), else code 1.
     */
    static Reply updateVersion(Request r, Store s) {
        Map<String, Object> d = new LinkedHashMap<>();
        long latest = ((Number) s.weUpdate.get("versionCode")).longValue();
        if (latest > r.longParam("versionCode", 0L)) {
            d.put("code", 0);
            d.put("forced", s.weUpdate.get("forced"));
            d.put("msg", s.weUpdate.get("msg"));
            d.put("modifyContent", s.weUpdate.get("modifyContent"));
            d.put("downloadUrl", s.weUpdate.get("downloadUrl"));
        } else {
            d.put("code", 1);
            d.put("forced", 0);
            d.put("msg", "已是最新版本");
        }
        return Reply.json(d);
    }

    /** The user's synced moments, newest first, of the module workId when sent. Params workId, pIdx, pSize. */
    static Reply snsQueryList(Request r, Store s) {
        Store.WeUser u = user(r, s);
        if (u == null) return notAuthenticated();
        String workId = r.param("workId");
        List<Map<String, Object>> rows = s.weMoments.where(m -> String.valueOf(u.userId).equals(String.valueOf(m.get("ownerId")))
                && (workId.isEmpty() || workId.equals(String.valueOf(m.get("workId")))));
        Collections.reverse(rows);
        return ok(page(rows, r));
    }

    /** The devices of the user's team (the main account's), in the order added. */
    static Reply deviceQueryList(Request r, Store s) {
        Store.WeUser u = user(r, s);
        if (u == null) return notAuthenticated();
        return ok(s.weDevices.where("ownerId", teamOwner(u)));
    }

    /** The user's materials, newest first. Params pIdx, pSize. */
    static Reply materialQueryList(Request r, Store s) {
        Store.WeUser u = user(r, s);
        if (u == null) return notAuthenticated();
        List<Map<String, Object>> rows = s.weMaterials.where("ownerId", u.userId);
        Collections.reverse(rows);
        return ok(page(rows, r));
    }

    // ---------------------------------------------------------------- login, logout, password, account

    private static final java.util.regex.Pattern JSON_FIELD_END = java.util.regex.Pattern.compile("\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|(-?\\d+))");

    /**
     * A top-level string or number field of the request's JSON body (the login calls post LoginBody as
     * JSON), or "" when absent. Fields inside the escaped sysJson text are not matched.
     */
    static String jsonField(Request r, String name) {
        String body = new String(r.body, java.nio.charset.StandardCharsets.UTF_8);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?<!\\\\)\"" + java.util.regex.Pattern.quote(name) + "\"" + JSON_FIELD_END.pattern()).matcher(body);
        if (!m.find()) return "";
        return m.group(2) != null ? m.group(2) : m.group(3);
    }

    /** The wesync user with this mobile number (login name or phonenumber), or null. */
    static Store.WeUser userByPhone(Store s, String phone) {
        if (phone.isEmpty()) return null;
        for (Store.WeUser u : s.weUsers.values()) if (phone.equals(u.userName) || phone.equals(u.phonenumber)) return u;
        return null;
    }

    /** A login's answer (AuthToken): a fresh token for the user; the one it had before is stale from now on. */
    static Reply loggedIn(Store s, Store.WeUser u) {
        u.token = s.newWeToken();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("access_token", u.token);
        d.put("expire_in", 7 * 24 * 3600);
        return Reply.envelope("msg", Reply.OK, "登录成功", d);
    }

    /** Login by account and password (JSON username, password). */
    static Reply loginByPasswd(Request r, Store s) {
        Store.WeUser u = s.weUsers.get(jsonField(r, "username"));
        if (u == null || u.passwd.isEmpty() || !u.passwd.equals(jsonField(r, "password"))) {
            return Reply.envelope("msg", Reply.FAIL, "账号或密码错误", "");
        }
        return loggedIn(s, u);
    }

    /** Sends (prints) a 6-digit login code to a registered mobile (GET param phonenumber). */
    static Reply smsCode(Request r, Store s) {
        String phone = r.param("phonenumber");
        if (userByPhone(s, phone) == null) return Reply.envelope("msg", Reply.FAIL, "该手机号未注册", "");
        String code = s.newWeLoginCode(s.weSmsCodes, phone);
        System.out.println("[api] SMS to " + phone + ": 验证码 " + code);
        return Reply.envelope("msg", Reply.OK, "验证码已发送", "");
    }

    /** True when code (as the app sends it, a number) is the one kept for phone; a matched code is used up. */
    static boolean takeCode(Map<String, String> codes, String phone, String code) {
        String kept = codes.get(phone);
        if (kept == null || code.isEmpty()) return false;
        try {
            if (Integer.parseInt(kept) != Integer.parseInt(code)) return false;
        } catch (NumberFormatException e) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** Login by the SMS code sent to the mobile (JSON phonenumber, smsCode). */
    static Reply loginBySms(Request r, Store s) {
        String phone = jsonField(r, "phonenumber");
        Store.WeUser u = userByPhone(s, phone);
        if (u == null || !takeCode(s.weSmsCodes, phone, jsonField(r, "smsCode"))) {
            return Reply.envelope("msg", Reply.FAIL, "短信验证码错误", "");
        }
        return loggedIn(s, u);
    }

    /** Login by the QR code's mobile and the 6-digit code shown beside it (JSON phonenumber, code). */
    static Reply loginByQrCode(Request r, Store s) {
        String phone = jsonField(r, "phonenumber");
        Store.WeUser u = userByPhone(s, phone);
        if (u == null || !takeCode(s.weQrCodes, phone, jsonField(r, "code"))) {
            return Reply.envelope("msg", Reply.FAIL, "验证码错误", "");
        }
        return loggedIn(s, u);
    }

    /** Log out: the request's token is no longer valid. */
    static Reply appUserOut(Request r, Store s) {
        Store.WeUser u = user(r, s);
        if (u == null) return notAuthenticated();
        u.token = "";
        return Reply.envelope("msg", Reply.OK, "已退出登录", "");
    }

    /** The user sets a new password (param newPwd, 6 to 20 characters); its token stays valid. */
    static Reply appResetPwd(Request r, Store s) {
        Store.WeUser u = user(r, s);
        if (u == null) return notAuthenticated();
        String pwd = r.param("newPwd");
        if (pwd.length() < 6 || pwd.length() > 20) return Reply.envelope("msg", Reply.FAIL, "密码长度为6-20位", "");
        u.passwd = pwd;
        return Reply.envelope("msg", Reply.OK, "密码修改成功", "");
    }

    /** Cancels (deletes) the main account with its devices, moments and materials; a team member may not. */
    static Reply logout(Request r, Store s) {
        Store.WeUser u = user(r, s);
        if (u == null) return notAuthenticated();
        if (teamOwner(u) != u.userId) return Reply.envelope("msg", Reply.FAIL, "队员账号不能注销", "");
        s.weUsers.remove(u.userName);
        for (Store.Table t : List.of(s.weDevices, s.weMoments, s.weMaterials)) {
            for (Map<String, Object> row : t.where("ownerId", u.userId)) t.remove(((Number) row.get("id")).longValue());
        }
        return Reply.envelope("msg", Reply.OK, "账号已注销", "");
    }

    // ---------------------------------------------------------------- online questions

    /**
     * The user's question thread (SysMessagesVo), newest first: the user's questions and the replies a test
     * adds (Store.addWeMessage). Params types (comma-separated, all when not sent), hide, pIdx, pSize. Each
     * image of oosList gets its privateUrl, the address it is read from.
     */
    static Reply messageQueryList(Request r, Store s) {
        Store.WeUser u = user(r, s);
        if (u == null) return notAuthenticated();
        List<String> types = r.param("types").isEmpty() ? null : List.of(r.param("types").split(","));
        List<Map<String, Object>> rows = s.weMessages.where(m -> String.valueOf(u.userId).equals(String.valueOf(m.get("ownerId")))
                && (types == null || types.contains(String.valueOf(m.get("type")))));
        Collections.reverse(rows);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : page(rows, r)) {
            Map<String, Object> m = new LinkedHashMap<>(row);
            List<Map<String, Object>> oos = new ArrayList<>();
            for (Object o : (List<?>) row.get("oosList")) {
                Map<String, Object> res = new LinkedHashMap<>((Map<String, Object>) o);
                res.put("privateUrl", weCosUrl(s, String.valueOf(res.get("url"))));
                oos.add(res);
            }
            m.put("oosList", oos);
            out.add(m);
        }
        return ok(out);
    }

    /**
     * The user sends a question (type 3): params body (not empty), https, images (JSON list of WtResVo: url is
     * the uploaded COS key, http its address). Answers {id} of the new message.
     */
    static Reply newsMessage(Request r, Store s) {
        Store.WeUser u = user(r, s);
        if (u == null) return notAuthenticated();
        String body = r.param("body").trim();
        if (body.isEmpty()) return Reply.envelope("msg", Reply.FAIL, "内容不能为空", "");
        String images = r.param("images");
        List<String> urls = jsonStrings(images, "url");
        List<String> https = jsonStrings(images, "http");
        List<Map<String, Object>> oos = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("url", urls.get(i));
            res.put("http", i < https.size() ? https.get(i) : "");
            res.put("suffix", ".jpg");
            res.put("service", "qcloud");
            oos.add(res);
        }
        Map<String, Object> m = s.addWeMessage(u, r.intParam("type", 3), u.nickName, body, r.param("https"), oos);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", m.get("id"));
        return Reply.envelope("msg", Reply.OK, "发送成功", d);
    }

    /**
     * Temporary COS credentials (CosToken) for a logged-in user, made up per call: the key set, start and
     * expiry (seconds; the app's cosTokenMin later), and the wesync bucket and region of the COS stand-in.
     */
    static Reply cosSecretToken(Request r, Store s) {
        Store.WeUser u = user(r, s);
        if (u == null) return notAuthenticated();
        long now = System.currentTimeMillis() / 1000;
        Map<String, Object> credentials = new LinkedHashMap<>();
        credentials.put("tmpSecretId", "AKID" + CloudSyncApi.random(16));
        credentials.put("tmpSecretKey", CloudSyncApi.random(16));
        credentials.put("sessionToken", CloudSyncApi.random(32));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("credentials", credentials);
        d.put("startTime", now);
        d.put("expiredTime", now + s.weCosTokenMin * 60L);
        d.put("bucket", s.weCosBucket);
        d.put("region", s.cosRegion);
        return ok(d);
    }

    /**
     * The readable addresses of private files (no envelope, no login: the app posts it without its token):
     * param fileNames, comma-separated COS keys; answers the addresses of those stored, comma-separated.
     */
    static Reply transPrivateUrl(Request r, Store s) {
        List<String> urls = new ArrayList<>();
        for (String name : r.param("fileNames").split(",")) {
            String url = weCosUrl(s, name.trim());
            if (!url.isEmpty()) urls.add(url);
        }
        return Reply.bytes(String.join(",", urls).getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
    }

    /** The COS stand-in's address of the wesync bucket's key, or "" when nothing is stored under it. */
    static String weCosUrl(Store s, String key) {
        String path = s.weCosBucket + "/" + (key.startsWith("/") ? key.substring(1) : key);
        return s.cosObjects.containsKey(path) ? s.baseUrl + "cos/" + path : "";
    }

    /** The string values of every field name in a JSON text, in order ("" in, empty list out). */
    static List<String> jsonStrings(String json, String name) {
        List<String> out = new ArrayList<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + java.util.regex.Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        while (m.find()) out.add(m.group(1).replace("\\/", "/"));
        return out;
    }

    // ---------------------------------------------------------------- team, material

    /**
     * The main account binds a registered user (param phonenumber) as a member of its team: the member's
     * parentId becomes the main account's userId and a device row (deviceId = the member's userName, title
     * its nickName) is added to the team. Refused for a member, an unknown number, oneself, or one already
     * in a team.
     */
    static Reply bindMember(Request r, Store s) {
        Store.WeUser u = user(r, s);
        if (u == null) return notAuthenticated();
        if (teamOwner(u) != u.userId) return Reply.envelope("msg", Reply.FAIL, "队员账号不能绑定队员", "");
        Store.WeUser m = userByPhone(s, r.param("phonenumber"));
        if (m == null) return Reply.envelope("msg", Reply.FAIL, "该手机号未注册", "");
        if (m.userId == u.userId) return Reply.envelope("msg", Reply.FAIL, "不能绑定自己", "");
        if (m.parentId != null && m.parentId != 0L) return Reply.envelope("msg", Reply.FAIL, "该用户已在团队中", "");
        m.parentId = u.userId;
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("ownerId", u.userId);
        row.put("deviceId", m.userName);
        row.put("title", m.nickName);
        s.weDevices.add(row);
        return Reply.envelope("msg", Reply.OK, "绑定成功", "");
    }

    /**
     * The main account sets a device of its team (param mainDeviceId; the common deviceId is the app's own)
     * as the team's main account: the user info's mainWechat (WtMainLinkVo: id, nickName = the device's title) from then on.
     */
    static Reply setMainAccount(Request r, Store s) {
        Store.WeUser u = user(r, s);
        if (u == null) return notAuthenticated();
        if (teamOwner(u) != u.userId) return Reply.envelope("msg", Reply.FAIL, "队员账号不能设置主账号", "");
        String deviceId = r.param("mainDeviceId");
        for (Map<String, Object> d : s.weDevices.where("ownerId", u.userId)) {
            if (deviceId.equals(String.valueOf(d.get("deviceId")))) {
                Map<String, Object> link = new LinkedHashMap<>();
                link.put("id", d.get("id"));
                link.put("nickName", d.get("title"));
                link.put("avatar", "");
                s.weMainLinks.put(u.userId, link);
                return Reply.envelope("msg", Reply.OK, "设置成功", "");
            }
        }
        return Reply.envelope("msg", Reply.FAIL, "设备不在团队中", "");
    }

    /**
     * Saves a new material of the user (params title; content, its text; resIds, its images' storage keys,
     * comma-joined); a blank title is refused.
     */
    static Reply addMaterial(Request r, Store s) {
        Store.WeUser u = user(r, s);
        if (u == null) return notAuthenticated();
        String title = r.param("title").trim();
        if (title.isEmpty()) return Reply.envelope("msg", Reply.FAIL, "素材内容不能为空", "");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("ownerId", u.userId);
        row.put("title", title);
        row.put("content", r.param("content"));
        row.put("resIds", r.param("resIds"));
        row.put("utime", 0L);
        s.weMaterials.add(row);
        return Reply.envelope("msg", Reply.OK, "保存成功", "");
    }

    /** A play reported by the TTS player: kept with the user, the operation (opera) and the material played (track, JSON). */
    static Reply ttsRealTime(Request r, Store s) {
        Store.WeUser u = user(r, s);
        if (u == null) return notAuthenticated();
        Map<String, Object> play = new LinkedHashMap<>();
        play.put("ownerId", u.userId);
        play.put("opera", r.param("opera"));
        play.put("track", r.param("track"));
        s.weTtsPlays.add(play);
        return Reply.envelope("msg", Reply.OK, "操作成功", "");
    }
}
