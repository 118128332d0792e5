package com.talvodor.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.talvodor.lib.BkApp;
import com.talvodor.lib.BkConsts;
import com.talvodor.lib.bean.AppData;
import com.talvodor.lib.bean.AuthToken;
import com.talvodor.lib.bean.FtTaskLog;
import com.talvodor.lib.bean.SysUserVo;
import com.talvodor.lib.bean.SysVipsVo;
import com.talvodor.lib.bean.dto.WtAgentVo;
import com.talvodor.lib.bean.rpa.EiWorkUserVo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 本地存储 (SharedPreferences of the application context).
 * <p>
 * Holds the API line, the login token, the user data last fetched from /data/app/appUserInfo and
 * the app's switches. Before BkApp has a context nothing can be read, so every getter then answers
 * its default and every setter does nothing.
 */
public class SHARED {
    private static final Class logTag = SHARED.class;
    private static final String PREFS_NAME = "bk_shared";

    /** 默认线路 */
    private static final String DEFAULT_API_URL = "http://api7.vendor-one.example/v2";

    private static final String KEY_API_URL = "apiUrl";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_LOGIN_TYPE = "loginType";
    private static final String KEY_APP_DATA = "appData";
    private static final String KEY_MODULES = "modules";
    private static final String KEY_HELP_URL = "helpUrl";
    private static final String KEY_PRIVACY = "privacyAgreed";
    private static final String KEY_PROTOCOL = "protocolAgreed";
    private static final String KEY_STORAGE = "storagePermission";
    private static final String KEY_CHECK_UPDATE = "checkUpdate";
    private static final String KEY_PUSH = "pushEnabled";
    private static final String KEY_LOG = "logEnabled";
    private static final String KEY_CONNECTION_TEST = "connectionTest";
    private static final String KEY_POP_MESSAGE = "popMessage";
    private static final String KEY_UNREAD = "unreadCount";
    private static final String KEY_TASK_LOGS = "taskLogs";
    private static final String KEY_TASK_LOGS_READ = "taskLogsReadTime";

    private static volatile SHARED instance;
    /** Parsed copies of the stored JSON; reload drops them. */
    private static volatile AppData appData;
    private static volatile List<EiWorkUserVo> workUsers;
    private static volatile boolean logSwitchApplied;

    public static SHARED getInstance() {
        if (instance == null) {
            synchronized (SHARED.class) {
                if (instance == null) {
                    instance = new SHARED();
                }
            }
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        Context context = BkApp.getContext();
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (!logSwitchApplied) {
            logSwitchApplied = true;
            BLog.enabled = sp.getBoolean(KEY_LOG, true);
        }
        return sp;
    }

    private static String getStr(String key, String def) {
        SharedPreferences sp = prefs();
        if (sp == null) return def;
        String value = sp.getString(key, def);
        return value == null ? def : value;
    }

    private static void putStr(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp == null) return;
        if (value == null) {
            sp.edit().remove(key).apply();
        } else {
            sp.edit().putString(key, value).apply();
        }
    }

    private static boolean getBool(String key, boolean def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getBoolean(key, def);
    }

    private static void putBool(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null) sp.edit().putBoolean(key, value).apply();
    }

    private static int getInt(String key, int def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getInt(key, def);
    }

    private static void putInt(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp != null) sp.edit().putInt(key, value).apply();
    }

    /**
     * Drops the parsed copies, so the next read comes from the stored preferences again.
     */
    public static void reload() {
        appData = null;
        workUsers = null;
    }

    /*************************************************** 线路 ***************************************************/

    /**
     * 设置接口地址 (the API line: chosen in About, or the backup found by HttpConnectionTest).
     * Empty text goes back to the default line.
     */
    public static void setHttpAddress(String url) {
        if (TextUtils.isEmpty(url)) {
            putStr(KEY_API_URL, null);
        } else {
            putStr(KEY_API_URL, url.trim());
        }
        BLog.info(logTag, "API:" + getHttpAddress());
    }

    private static String getHttpAddress() {
        return getStr(KEY_API_URL, DEFAULT_API_URL);
    }

    /**
     * The full URL of an API path on the current line, e.g. "/data/app/config" gives
     * "http://api7.vendor-one.example/v2/data/app/config". A full URL is returned as it is.
     */
    public static String buildUrl(String path) {
        if (path == null) path = "";
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = getHttpAddress();
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        if (!path.isEmpty() && !path.startsWith("/")) path = "/" + path;
        return base + path;
    }

    /*************************************************** 登录 ***************************************************/

    public static String getToken() {
        return getStr(KEY_TOKEN, "");
    }

    /**
     * null clears the token, which logs the user out.
     */
    public static void setToken(String token) {
        putStr(KEY_TOKEN, TextUtils.isEmpty(token) ? null : token);
    }

    public static void saveAuthToken(AuthToken authToken) {
        setToken(authToken == null ? null : authToken.getAccess_token());
    }

    /**
     * Logged in while a token long enough for the API is stored (OkHttpBase sends no request with
     * a token under 30 characters).
     */
    public static boolean isLoggedIn() {
        String token = getToken();
        return !TextUtils.isEmpty(token) && token.length() >= 30;
    }

    public static void setLoginType(int loginType) {
        putInt(KEY_LOGIN_TYPE, loginType);
    }

    /**
     * A stable id of this install: ANDROID_ID when the system has one, otherwise a random UUID,
     * kept once made.
     */
    public static String getDeviceId() {
        String deviceId = getStr(KEY_DEVICE_ID, "");
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        Context context = BkApp.getContext();
        String androidId = null;
        if (context != null) {
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(androidId) || androidId.equals("9774d56d682e549c")) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        } else {
            deviceId = androidId;
        }
        putStr(KEY_DEVICE_ID, deviceId);
        return deviceId;
    }

    /*************************************************** 用户信息 ***************************************************/

    public static void saveAppData(AppData data) {
        appData = data;
        putStr(KEY_APP_DATA, data == null ? null : GsonUtils.toJson(data));
    }

    /**
     * The data of the last /data/app/appUserInfo; an empty AppData when none was stored.
     */
    public static AppData getAppData() {
        AppData data = appData;
        if (data == null) {
            data = GsonUtils.fromJson(getStr(KEY_APP_DATA, ""), AppData.class);
            if (data == null) {
                return new AppData();
            }
            appData = data;
        }
        return data;
    }

    /**
     * Token lifetime of the COS credentials, in minutes (AppData.cosTokenMin).
     */
    public int getCosTokenMin() {
        return getAppData().getCosTokenMin();
    }

    private static SysUserVo getUserVo() {
        return getAppData().getUserVo();
    }

    /**
     * 登录账号 (the user name, a mobile number for code logins); "" when unknown.
     */
    public static String getUserName() {
        SysUserVo userVo = getUserVo();
        return userVo == null || userVo.getUserName() == null ? "" : userVo.getUserName();
    }

    /**
     * The account bound to push, the same login name as getUserName.
     */
    public static String getAccount() {
        return getUserName();
    }

    public static String getAccountId() {
        SysUserVo userVo = getUserVo();
        return userVo == null || userVo.getUserId() == null ? "" : String.valueOf(userVo.getUserId());
    }

    /**
     * 主账号: a user with no parent account. A team member (队员) has the main account's id as
     * parentId. False while no user data is stored.
     */
    public static boolean isMainAccount() {
        SysUserVo userVo = getUserVo();
        if (userVo == null) {
            return false;
        }
        return userVo.getParentId() == null || userVo.getParentId() == 0L;
    }

    /**
     * 服务已开通: the stored VIP record is active and not yet expired. Only the server grants it.
     */
    public static boolean isAppOpen() {
        SysVipsVo vip = getAppData().getVip();
        if (vip == null || vip.getStatus() == null || vip.getStatus() != 1) {
            return false;
        }
        return vip.getEndTime() != null && vip.getEndTime() > System.currentTimeMillis();
    }

    /**
     * 已绑定的设备应用; never null.
     */
    public static List<WtAgentVo> getAgentList() {
        List<WtAgentVo> list = getAppData().getBindDaList();
        return list == null ? new ArrayList<>() : list;
    }

    public static void saveModules(List<EiWorkUserVo> modules) {
        workUsers = modules;
        putStr(KEY_MODULES, modules == null ? null : GsonUtils.toJson(modules));
    }

    /**
     * The modules stored by saveModules; never null.
     */
    public static List<EiWorkUserVo> getWorkUserList() {
        List<EiWorkUserVo> list = workUsers;
        if (list == null) {
            list = GsonUtils.fromJsonList(getStr(KEY_MODULES, ""), EiWorkUserVo.class);
            if (list == null) {
                list = new ArrayList<>();
            }
            workUsers = list;
        }
        return new ArrayList<>(list);
    }

    /**
     * The module being worked on in this process (BkConsts.currentUser), or null.
     */
    public static EiWorkUserVo getCurrentWorkUser() {
        return BkConsts.currentUser;
    }

    public static void saveHelpUrl(String url) {
        putStr(KEY_HELP_URL, url == null ? "" : url);
    }

    /**
     * 帮助页地址; "" when the server sent none.
     */
    public static String getHelpUrl() {
        return getStr(KEY_HELP_URL, "");
    }

    /*************************************************** 开关 ***************************************************/

    public static boolean isPrivacyAgreed() {
        return getBool(KEY_PRIVACY, false);
    }

    public static void setPrivacyAgreed(boolean agreed) {
        putBool(KEY_PRIVACY, agreed);
    }

    public static boolean isProtocolAgreed() {
        return getBool(KEY_PROTOCOL, false);
    }

    public static void setProtocolAgreed(boolean agreed) {
        putBool(KEY_PROTOCOL, agreed);
    }

    public static boolean hasStoragePermission() {
        return getBool(KEY_STORAGE, false);
    }

    public static void setStoragePermission(boolean granted) {
        putBool(KEY_STORAGE, granted);
    }

    /**
     * 待检查更新 (set by the CHECK_APP_UPDATE push, cleared when a check starts).
     */
    public static boolean isUpdateEnabled() {
        return getBool(KEY_CHECK_UPDATE, false);
    }

    public static void setCheckUpdate(boolean check) {
        putBool(KEY_CHECK_UPDATE, check);
    }

    public static boolean isPushEnabled() {
        return getBool(KEY_PUSH, true);
    }

    public static void setLogEnabled(boolean enabled) {
        putBool(KEY_LOG, enabled);
        BLog.enabled = enabled;
    }

    public static boolean isConnectionTestEnabled() {
        return getBool(KEY_CONNECTION_TEST, true);
    }

    /*************************************************** 消息 ***************************************************/

    /**
     * 服务端推送的弹窗消息, shown once by BkDialogUtils.showPopDialog.
     */
    public static void setPopMessage(String msg) {
        putStr(KEY_POP_MESSAGE, msg);
    }

    public static String getPopMessage() {
        return getStr(KEY_POP_MESSAGE, "");
    }

    public static int getUnreadCount() {
        return getInt(KEY_UNREAD, 0);
    }

    public static void increaseUnreadCount() {
        putInt(KEY_UNREAD, getUnreadCount() + 1);
    }

    /**
     * 任务日志; never null, oldest first.
     */
    public static List<FtTaskLog> getTaskLogs() {
        List<FtTaskLog> list = GsonUtils.fromJsonList(getStr(KEY_TASK_LOGS, ""), FtTaskLog.class);
        return list == null ? new ArrayList<>() : list;
    }

    public static void markTaskLogsRead() {
        SharedPreferences sp = prefs();
        if (sp != null) sp.edit().putLong(KEY_TASK_LOGS_READ, System.currentTimeMillis()).apply();
    }

    /**
     * Task logs newer than the last markTaskLogsRead.
     */
    public static int getExtraUnreadCount() {
        SharedPreferences sp = prefs();
        long readTime = sp == null ? 0L : sp.getLong(KEY_TASK_LOGS_READ, 0L);
        int count = 0;
        for (FtTaskLog log : getTaskLogs()) {
            if (log.getTime() > readTime) count++;
        }
        return count;
    }

    public static boolean isExtraUnreadShown() {
        return getExtraUnreadCount() > 0;
    }
}
