package com.talvodor.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in's in-memory store. It starts with no users and no data; only the app config, the
 * update file, the config's pictures and the COS settings have values (what the config needs).
 * Nothing here grants VIP, a trial or a purchase: a product exists only when a test calls
 * {@link #putProduct}.
 *
 * <p>Handlers run holding this object's lock; a test that changes fields or maps directly while the
 * app runs does it inside {@code synchronized (store) { ... }} (the methods here already lock).
 *
 * <p>User, Account and Product have the apps' field names (entity/*.java), since they are sent back as
 * they are; server-only fields are {@code transient} and not sent. The other kinds are {@link Table}s
 * of rows (maps), filled by the handlers from what the app sends.
 */
public final class Store {

    /** The API base the app is given back in URLs ("http://api.cloudsync.example:58138/"). */
    public final String baseUrl;

    /** Users by mobile. */
    public final Map<String, User> users = new LinkedHashMap<>();
    /** WeChat (atype 1) and Weibo accounts of the users (Account.mobile = the user's mobile). */
    public final List<Account> accounts = new ArrayList<>();
    /** Products (VIP) of the users; only a test adds one. */
    public final List<Product> products = new ArrayList<>();

    /** Moments (dyna). */
    public final Table dynas = new Table();
    /** Per-account tasks of a moment. */
    public final Table dynaTasks = new Table();
    /** Album items (tAlbumInfo). */
    public final Table albumItems = new Table();
    /** Timed tasks and their per-day config. */
    public final Table timedTasks = new Table();
    /** Sync rules (timing, gap time, mark, text rule), one row per user. */
    public final Table rules = new Table();
    /** Customer messages. */
    public final Table messages = new Table();
    /** Orders (vip/refill). Recorded only; paying is not done here. */
    public final Table orders = new Table();
    /** Log lines sent by addLogs (the Tlogs fields as sent). */
    public final Table logs = new Table();
    /** COS credentials handed out. */
    public final Table cosTokens = new Table();
    /** Work phones (the service's WeChat that a main account adds by QR), one per user: WorkPhone fields and mobile. */
    public final Table workPhones = new Table();
    /** Sub-account statuses (SubStatus: bindId = the account id, wks, no, ct), one per sub-account. */
    public final Table subStatuses = new Table();

    /** The app config sent by /api/tUser/appConfig (AppConfig fields, plus the AppInfo ones the code reads). */
    public final Map<String, Object> config = new LinkedHashMap<>();
    /** The update file /config/updateversion_wsync.json (update_app's fields). */
    public final Map<String, Object> update = new LinkedHashMap<>();
    /** Bytes uploaded to COS, by "bucket/path". */
    public final Map<String, byte[]> cosObjects = new LinkedHashMap<>();
    /** Static files served by path ("/res/app/x.png"); web pages not here are answered with a plain page. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();

    /** Notices sent in the user info (AppData.appTopNotice / syncTopNotice). */
    public String appTopNotice = "";
    public String syncTopNotice = "";
    /** AppData.tickMin: manual sync interval in minutes. */
    public int tickMin = 0;

    public String cosBucket = "cloudsync";
    public String cosRegion = "ap-local";
    public long cosTokenSeconds = 1800;

    private long nextId = 1;

    public Store(String baseUrl) {
        this.baseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        defaultConfig();
        defaultUpdate();
        defaultImages();
    }

    public synchronized long nextId() {
        return nextId++;
    }

    // ---------------------------------------------------------------- users, accounts, products

    public static final class User {
        public long id;
        public String mobile = "";
        public String passwd = "";
        public String nikename = "";
        public long ctime;
        /** User.i3: 2 marks a user whose main account is not usable (MainAccountFragment, SyncMaterialFragment). */
        public int i3;
        /** The last SMS code sent to this user. */
        public transient String smsCode = "";
        /** AppData.freeOs: 1 = free sync allowed. Not set by the server. */
        public transient int freeOs;
        /** AppData.timingOs: free timed syncs of the VIP level; <= 0 locks timed tasks. Not set by the server. */
        public transient int timingOs;
        /** AppData.curDayTimingCount: timed syncs fired today. */
        public transient int curDayTimingCount;
    }

    public static final class Account {
        public long id;
        public String nikename = "";
        public String accountname = "";
        public int isswitch;
        /** Not a user id: the account's link state as the app reads it (0 none, 1 authorised, -2/-5/-6 states). */
        public long userid;
        public int isvaild = 1;
        public long prodid;
        public String mobile = "";
        /** 1 = WeChat, 2 = Weibo. */
        public int atype = 1;
        public String remarkname = "";
        public int sync;
        public long bindaccountid;
        public int ismainaccount;
        public String devicedid = "";
        public String accountpasswd = "";
        public String token = "";
        public Long ctime;
        public Long utime;
        public long lastruntime;
        public String avatar = "";
        public int randcode;
        public long workphoneid;
        public int online;
        /** The helper's 朋友圈防折叠 (1 on); the app's Account has no such field. */
        public transient int isAnti;
    }

    public static final class Product {
        public long id;
        public String mobile = "";
        /** 1 = the sync VIP (AccountDAO.getVipLevel(1)). */
        public int itemid = 1;
        /** 1 = VIP, 2 = trial. */
        public int viplevel;
        /** Seats (sub-accounts). */
        public int number;
        public int isvalid = 1;
        public long initTime;
        public long expTime;
        public int isvip;
        /** Server time; set when sent. */
        public long systime;
    }

    public synchronized User addUser(String mobile, String passwd) {
        User u = new User();
        u.id = nextId();
        u.mobile = mobile;
        u.passwd = passwd == null ? "" : passwd;
        u.nikename = mobile;
        u.ctime = System.currentTimeMillis();
        users.put(mobile, u);
        return u;
    }

    public synchronized User user(String mobile) {
        return mobile == null ? null : users.get(mobile);
    }

    /** A new account of the user (WeChat when atype is 1), valid, not main; change its fields as needed. */
    public synchronized Account addAccount(String mobile, int atype, String nikename) {
        Account a = new Account();
        a.id = nextId();
        a.mobile = mobile;
        a.atype = atype;
        a.nikename = nikename;
        a.ctime = a.utime = System.currentTimeMillis();
        accounts.add(a);
        return a;
    }

    public synchronized Account account(long id) {
        for (Account a : accounts) if (a.id == id) return a;
        return null;
    }

    public synchronized List<Account> accountsOf(String mobile) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts) if (a.mobile.equals(mobile)) list.add(a);
        return list;
    }

    /**
     * Sets the user's product for itemid (replacing one there): the only way a VIP or trial comes into
     * being here. expTime is in milliseconds like System.currentTimeMillis().
     */
    public synchronized Product putProduct(String mobile, int itemid, int viplevel, int number, long expTime) {
        products.removeIf(p -> p.mobile.equals(mobile) && p.itemid == itemid);
        Product p = new Product();
        p.id = nextId();
        p.mobile = mobile;
        p.itemid = itemid;
        p.viplevel = viplevel;
        p.number = number;
        p.isvip = viplevel == 1 ? 1 : 0;
        p.initTime = System.currentTimeMillis();
        p.expTime = expTime;
        products.add(p);
        return p;
    }

    public synchronized List<Product> productsOf(String mobile) {
        List<Product> list = new ArrayList<>();
        for (Product p : products) if (p.mobile.equals(mobile)) list.add(p);
        return list;
    }

    public synchronized Product productOf(String mobile, int itemid) {
        for (Product p : products) if (p.mobile.equals(mobile) && p.itemid == itemid) return p;
        return null;
    }

    // ---------------------------------------------------------------- moments

    /**
     * Records a moment of the user's main account as the server's sync does when material goes out to
     * the sub-accounts: a dynas row (DynaInfo's fields: infoid, tid, ctime, dtype, isauto, i2, itxt,
     * res) and one dynaTasks row per linked sub-account (not main, valid, sync switched on), waiting
     * (istatus 0). imgurl is a comma list; imgsmall a comma list of thumbnails or a suffix.
     */
    public synchronized Map<String, Object> addDyna(String mobile, String ctxt, String imgurl, String imgsmall,
                                                    int dtype, int isauto) {
        long infoid = nextId();
        String tid = "sns" + infoid;
        Map<String, Object> itxt = new LinkedHashMap<>();
        itxt.put("id", infoid);
        itxt.put("ctxt", ctxt);
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("imgurl", imgurl);
        res.put("imgsmall", imgsmall);
        res.put("itype", dtype);
        res.put("tid", tid);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("mobile", mobile);
        d.put("infoid", infoid);
        d.put("tid", tid);
        d.put("ctime", System.currentTimeMillis());
        d.put("dtype", dtype);
        d.put("isauto", isauto);
        d.put("i2", 0);
        d.put("itxt", itxt);
        d.put("res", res);
        Map<String, Object> dyna = dynas.add(d);
        for (Account a : accountsOf(mobile)) {
            if (a.ismainaccount != 0 || a.isvaild != 1 || a.isswitch != 1) continue;
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("dynaId", dyna.get("id"));
            t.put("mobile", mobile);
            t.put("accountId", a.id);
            t.put("istatus", 0);
            t.put("exeTime", 0L);
            t.put("restarts", 0);
            dynaTasks.add(t);
        }
        return dyna;
    }

    // ---------------------------------------------------------------- generic rows

    /** Rows (maps) with an "id" given on add; kept in the order added. */
    public static final class Table {
        private final Map<Long, Map<String, Object>> rows = new LinkedHashMap<>();
        private long seq;

        /** Adds a row with the values and a new id (an "id" among the values is replaced); returns the row. */
        public synchronized Map<String, Object> add(Map<String, ?> values) {
            long id = ++seq;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", id);
            row.putAll(values);
            row.put("id", id);
            rows.put(id, row);
            return row;
        }

        public synchronized Map<String, Object> get(long id) {
            return rows.get(id);
        }

        /** Puts the values into the row (its id stays); returns the row, or null when there is none. */
        public synchronized Map<String, Object> update(long id, Map<String, ?> values) {
            Map<String, Object> row = rows.get(id);
            if (row == null) return null;
            row.putAll(values);
            row.put("id", id);
            return row;
        }

        public synchronized boolean remove(long id) {
            return rows.remove(id) != null;
        }

        public synchronized List<Map<String, Object>> all() {
            return new ArrayList<>(rows.values());
        }

        /** Rows whose value for key, as text, equals value as text. */
        public synchronized List<Map<String, Object>> where(String key, Object value) {
            String v = String.valueOf(value);
            return where(r -> v.equals(String.valueOf(r.get(key))));
        }

        public synchronized List<Map<String, Object>> where(Predicate<Map<String, Object>> test) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> r : rows.values()) if (test.test(r)) list.add(r);
            return list;
        }

        public synchronized int size() {
            return rows.size();
        }

        public synchronized void clear() {
            rows.clear();
        }
    }

    // ---------------------------------------------------------------- config and update file

    private void defaultConfig() {
        String b = baseUrl;
        Map<String, Object> c = config;
        // flags
        c.put("iosIsVipPage", 1);
        c.put("androidIsVipPage", 1);
        c.put("aiderIsVipPage", 1);
        c.put("popGapMin", 0);
        c.put("isIosUpdateApp", 1);
        c.put("toppp", 0);
        c.put("reBindQrCodeDady", 30);
        c.put("tipAiderTopClickCount", 3);
        c.put("antiInstalIME", 0);
        c.put("wxHighVersionCode", 0);
        c.put("wxHighVersionName", "");
        // texts
        c.put("payOpenVip", "开通会员");
        c.put("vipUpdateMore", "");
        c.put("tipOpenVipUse", "当前是普通账号");
        c.put("pppTip", "");
        c.put("aiderSetSuccessTestTip", "设置完成");
        c.put("aiderSetSuccessVipTip", "设置完成");
        c.put("detectChildWechatTip", "");
        c.put("imeMessage", "");
        c.put("qrCodeTip", "");
        c.put("serviceEmail", "service@mail.example");
        c.put("pageSyncS1", "朋友圈同步");
        c.put("pageSyncS2", "素材来源");
        c.put("pageSyncS3", "发布微相册");
        c.put("pageSyncS4", "发圈主号");
        c.put("pageSyncS5", "定时同步");
        c.put("pageSyncS7", "");
        c.put("pageSyncS8", "同步到副号");
        c.put("pageSyncS9", "增加关联");
        c.put("pageSyncS10", "");
        c.put("pageSyncS11", "朋友圈同步设置指引");
        c.put("pageSyncS12", "开始同步关联");
        c.put("pageSyncS13", "定时同步仅会员可用");
        c.put("pageSyncS14", "解锁会员功能");
        // web pages and files: all on this stand-in
        c.put("website", b);
        c.put("pppurl", b + "alipay/pay.jsp?");
        c.put("pppfix1", "alipays://");
        c.put("pppfix2", "alipay://");
        c.put("syncTryUrl", b + "page/wsync_catch.jsp");
        c.put("downBindSubUrl", b + "wesync/subbind");
        c.put("helpUrl", b + "page/use/link_help.html");
        c.put("timingHelpUrl", b + "page/use/link_help.html");
        c.put("zhuhaoUrl", b + "page/use/wath_mainaccount.html");
        c.put("ckLookSns", b + "page/ck_look_sns.jsp");
        c.put("ckMainWxhao", b + "page/ck_main_wxhao.jsp");
        c.put("ckMainStop", b + "page/ck_main_stop.jsp");
        c.put("urlContact", b + "res/app/qiyewx500.jpg");
        c.put("urlYaoQing", b + "res/app/yaoqin_1.png");
        c.put("weChatApkDownUrl", b + "download/weixin.apk");
        c.put("wbAppKey", "YOUR_WEIBO_APP_KEY");
        c.put("wbRedirectUrl", b + "page/wb_redirect.html");
        // vue pages: empty means the app's own screens are used; the QR-code page is a web page
        c.put("vueVipByAndroid", "");
        c.put("vueSubaccountByAndroid", "");
        c.put("vueFastSyncByAndroid", "");
        c.put("vueMoreSnsByAndroid", "");
        c.put("vueSnsDetailByAndroid", "");
        c.put("vueQrCodeByAndroid", b + "wesync/qrcode");
        c.put("meItemOsByAndroid", "");
        c.put("vueVipByIOS", "");
        c.put("vueSubaccountByIOS", "");
        c.put("vueFastSyncByIOS", "");
        c.put("vueMoreSnsByIOS", "");
        c.put("vueSnsDetailByIOS", "");
        c.put("vueQrCodeByIOS", b + "wesync/qrcode");
        c.put("vueMoreAlbumByIOS", "");
        c.put("vueAlbumDescByIOS", "");
        c.put("meItemOsByIOS", "");
        // AppInfo fields the code reads (Common.CACHE_APPINFO)
        c.put("apiImgUrl", b);
        c.put("urlTryFree", b + "res/freetry7day.png");
        c.put("urlDlwnAider", b + "page/appdown.jsp");
        c.put("forceAiderSetup", 0);
        c.put("forceWsyncSetup", 0);
        c.put("installTipAider", "");
        c.put("installTipWsync", "");
        // VIP price list: 10 tiers (PayFragment shows 10), prices in yuan, dis* = saving
        int[] seats = {1, 2, 3, 5, 10, 20, 30, 50, 80, 100};
        List<Map<String, Object>> viplist = new ArrayList<>();
        for (int i = 0; i < seats.length; i++) {
            int n = seats[i];
            int m3 = 30 * n, m6 = 55 * n, m12 = 100 * n;
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("id", i + 1);
            p.put("number", n);
            p.put("mon12Price", m12);
            p.put("mon6Price", m6);
            p.put("mon3Price", m3);
            p.put("dis12Price", 4 * m3 - m12);
            p.put("dis6Price", 2 * m3 - m6);
            p.put("dis3Price", 0);
            viplist.add(p);
        }
        c.put("viplist", viplist);
    }

    /** The config's pictures (urlContact, urlYaoQing) as files on this stand-in: plain drawn images. */
    private void defaultImages() {
        files.put("/res/app/qiyewx500.jpg", picture("jpg", new java.awt.Color(0x07C160), "客服"));
        files.put("/res/app/yaoqin_1.png", picture("png", new java.awt.Color(0x1E88E5), "邀请"));
    }

    private static byte[] picture(String format, java.awt.Color color, String text) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 200, 200);
        g.setColor(color);
        g.fillRect(20, 20, 160, 160);
        g.setColor(java.awt.Color.WHITE);
        g.drawString(text, 80, 105);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, format, out);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private void defaultUpdate() {
        update.put("update", "No");
        update.put("new_version", "1.0");
        update.put("apk_file_url", baseUrl + "download/cloudsync.apk");
        update.put("update_log", "");
        update.put("update_def_dialog_title", "");
        update.put("target_size", "");
        update.put("new_md5", "");
        update.put("constraint", false);
    }

    // ---------------------------------------------------------------- wesync (WeSyncApi)

    /** The wesync web site (port 80 of this stand-in): its help page and update file. */
    public static final String WE_SITE = "http://www.vendor-one.example/";

    /**
     * A wesync user: SysUserVo's fields, sent as they are; the password and the login token are
     * server-only.
     */
    public static final class WeUser {
        public long userId;
        /** 登录账号 */
        public String userName = "";
        public String nickName = "";
        public String phonenumber = "";
        /** The main account's userId for a team member (队员); null for a main account. */
        public Long parentId;
        public transient String passwd = "";
        /** The token a login hands out (AuthToken.access_token); the app sends it as "Authorization: Bearer ...". */
        public transient String token = "";
    }

    /** wesync users by userName. */
    public final Map<String, WeUser> weUsers = new LinkedHashMap<>();
    /** The team's devices (WtDeviceVo: deviceId, title), by ownerId = the main account's userId. */
    public final Table weDevices = new Table();
    /** Synced moments (WtWechatSnsVo: workId, title, snsText, createTime), by ownerId = the user's userId. */
    public final Table weMoments = new Table();
    /** Materials (WtMaterialVo: title, resIds, utime), by ownerId = the user's userId. */
    public final Table weMaterials = new Table();
    /** The modules (EiWorkUserVo) sent as /data/app/config's tempModuels and the user info's modules. */
    public final List<Map<String, Object>> weModules = new ArrayList<>();
    /** AppInfo.helpUrlWeSync. */
    public String weHelpUrl = WE_SITE + "help/wesync.html";
    /** AppData.showCLub: 1 or 2 shows the membership entry on the 我的 tab. */
    public int weShowClub = 1;
    /** AppData.cosTokenMin: lifetime of COS credentials in minutes. */
    public int weCosTokenMin = 30;
    /**
     * The latest wesync version for /wetools/config/updateVersion (AppUpdateVersion's fields and
     * versionCode, compared with the app's): at start the app's own version, so no update.
     */
    public final Map<String, Object> weUpdate = new LinkedHashMap<>();

    {
        Map<String, Object> work = new LinkedHashMap<>();
        work.put("id", 1L);
        work.put("titleTiny", "同步朋友圈");
        work.put("avatar", "");
        work.put("detail", "");
        work.put("engine", 1L);
        Map<String, Object> module = new LinkedHashMap<>();
        module.put("id", 1L);
        module.put("workId", 1L);
        module.put("appGroupId", 50L);
        module.put("orderNum", 10001L);
        module.put("title", "同步朋友圈素材");
        module.put("workVo", work);
        weModules.add(module);

        weUpdate.put("versionCode", 1L);
        weUpdate.put("forced", 0);
        weUpdate.put("msg", "发现新版本");
        weUpdate.put("modifyContent", "");
        weUpdate.put("downloadUrl", WE_SITE + "download/wesync.apk");
    }

    /** A new main account with a fresh login token. */
    public synchronized WeUser addWeUser(String userName, String passwd) {
        WeUser u = new WeUser();
        u.userId = nextId();
        u.userName = userName;
        u.nickName = userName;
        u.phonenumber = userName;
        u.passwd = passwd == null ? "" : passwd;
        byte[] b = new byte[20];
        new java.security.SecureRandom().nextBytes(b);
        u.token = java.util.HexFormat.of().formatHex(b);
        weUsers.put(userName, u);
        return u;
    }

    /** The user holding this login token, or null. */
    public synchronized WeUser weUserByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (WeUser u : weUsers.values()) if (token.equals(u.token)) return u;
        return null;
    }

    /** The SMS login codes sent, by mobile (one each, used up by a login). */
    public final Map<String, String> weSmsCodes = new LinkedHashMap<>();
    /** The QR login codes shown beside a login QR code (text QRLOGIN + mobile), by mobile. */
    public final Map<String, String> weQrCodes = new LinkedHashMap<>();

    /** A new login token (40 hex characters). */
    public synchronized String newWeToken() {
        byte[] b = new byte[20];
        new java.security.SecureRandom().nextBytes(b);
        return java.util.HexFormat.of().formatHex(b);
    }

    /** A new 6-digit code kept in codes for mobile, replacing an earlier one. */
    public synchronized String newWeLoginCode(Map<String, String> codes, String mobile) {
        String code = String.valueOf(100000 + new java.security.SecureRandom().nextInt(900000));
        codes.put(mobile, code);
        return code;
    }

    /** The web page's QR login for mobile: the QR text and the 6-digit code shown beside it (printed). */
    public synchronized String showWeQrLogin(String mobile) {
        String code = newWeLoginCode(weQrCodes, mobile);
        System.out.println("[api] QR login QRLOGIN" + mobile + ": 验证码 " + code);
        return code;
    }

    /**
     * The wesync question threads (SysMessagesVo: ownerId, type 3 the user's question, 2 a reply from the
     * service; nikeName, body, https, timeStr, oosList of WtResVo maps).
     */
    public final Table weMessages = new Table();
    /** The COS stand-in bucket of wesync's uploads (chat images). */
    public String weCosBucket = "wesync";

    /** A message in the user's thread: the user's question (type 3) or, by a test's call, a reply (type 2). */
    public synchronized Map<String, Object> addWeMessage(WeUser u, int type, String nikeName, String body, String https,
                                                         List<Map<String, Object>> oosList) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ownerId", u.userId);
        m.put("type", type);
        m.put("nikeName", nikeName);
        m.put("body", body);
        m.put("https", https == null ? "" : https);
        m.put("timeStr", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        m.put("oosList", oosList == null ? new ArrayList<>() : oosList);
        return weMessages.add(m);
    }

    /** The team's main account (WtMainLinkVo: id, nickName, avatar), set by /wetools/device/setMainAccount, by the main account's userId. */
    public final Map<Long, Map<String, Object>> weMainLinks = new LinkedHashMap<>();

    /** The plays the TTS player reported (/wetools/tts/ttsRealTime): ownerId, opera, track. */
    public final Table weTtsPlays = new Table();
}
