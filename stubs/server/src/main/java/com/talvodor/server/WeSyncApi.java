package com.talvodor.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The wesync app's endpoints (com.talvodor.lib/api, wesync/db/InitDAO, page/apps/*; analysis wesync.md §4.3),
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
}
