/*
 * Wraps the SharedUtil store in named static accessors, with one private constant key per setting
 * and typed getters that supply defaults. Most accessors are a single put or get. The UPDATE_
 * methods and the counters instead load a stored value or list, change it in memory and write the
 * whole thing back. Properties writes the API URL here, ProductDao reads the account list and
 * product, and TAKE_PRO bundles the stored addresses into one InitBean. GET_TIP_WSYNC_TOP_MESSAGE
 * reads the in-memory Common.CACHE_APPDATA rather than the store.
 */
package com.talvodor.cloud.sync.db;

import android.text.TextUtils;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.activity.messagecenter.CtMessage;
import com.talvodor.cloud.sync.activity.messagecenter.MessageBean;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.AppConfig;
import com.talvodor.cloud.sync.entity.HelpTip;
import com.talvodor.cloud.sync.entity.InitBean;
import com.talvodor.cloud.sync.entity.Mark;
import com.talvodor.cloud.sync.entity.Product;
import com.talvodor.cloud.sync.entity.SubStatus;
import com.talvodor.cloud.sync.entity.SyncRule;
import com.talvodor.cloud.sync.entity.TaskItem;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.entity.VipPrice;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SharedUtil;
import com.talvodor.cloud.sync.util.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each key is written and read through one matching pair of SharedUtil calls (putInt/getInt,
 * putObject/getObject, putList/getList and so on). A new setting therefore needs a key plus
 * accessors that use the same pair.
 */
public class SHARED {

    /**
     * Read with a false default, so the flag stays false until PUT_APP_POLICY(true) has been
     * stored.
     */
    private static final String BOOLEAN_APP_POLICY = "BOOLEAN_APP_POLICY";
    //刷新同步任务列表
    private static final String BOOLEAN_REFRESH_SUBSTATUS = "BOOLEAN_REFRESH_SUBSTATUS";
    //API 请求地址
    private static final String STRING_APIURL = "STRING_APIURL";
    //网站地址
    private static final String STRING_WEBSITE = "STRING_WEBSITE";
    //图片访问域名
    private static final String STRING_API_IMGURL = "STRING_API_IMGURL";
    //微博开放平台应用ID
    private static final String STRING_WB_APPKEY = "STRING_WB_APPKEY";
    //应用的回调页
    private static final String STRING_WB_REDIRECT_URL = "STRING_WB_REDIRECT_URL";

    //防重放攻击前后时间差
    private static final String MAP_DEFEND_MULTIPLE = "MAP_DEFEND_MULTIPLE";

    //图片相册水印参数
    private static final String MODEL_WATERMARK = "MODEL_WATERMARK";
    //同步任务的同步间隔(分)
    private static final String INT_SYNC_GAP_TIMING = "INT_SYNC_GAP_TIMING";
    private static final String INT_IS_WRITESTORAGE = "INT_IS_WRITESTORAGE";
    //同步任务是否打开消息提醒
    private static final String BOOLEN_SHOW_SYNCDETAIL = "BOOLEN_SHOW_SYNCDETAIL";
    //Android/data/包名 路径
    private static final String DIR_LOCALAPP = "DIR_LOCALAPP";
    //登录用户
    private static final String MODEL_USER = "MODEL_USER";
    private static final String MODEL_HELPTIP = "MODEL_HELPTIP";
    //VIP价格
    private static final String MODEL_VIPPRICE = "MODEL_VIPPRICE";
    //系统信息
    private static final String MODEL_CTMESSAGE_LIST = "MODEL_CTMESSAGE_LIST";
    private static final String MODEL_SUBSTATUS_LIST = "MODEL_SUBSTATUS_LIST";

    //App配置参数
    private static final String MODEL_APPCONFIG = "MODEL_APPCONFIG";
    //App启动次数
    private static final String INT_APPSTARTCOUNT = "INT_APPSTARTCOUNT";
    //设备ID
    private static final String DEVICE_DEVICEDID = "DEVICE_DEVICEDID";
    //微信版本号
    private static final String VERSION_CODE_WEIXIN = "VERSION_CODE_WEIXIN";
    //同步规则
    private static final String MODEL_SYNC_RULE = "MODEL_SYNC_RULE";
    //主要的账户信息
    private static final String MODEL_MAIN_ACCOUNT = "MODEL_MAIN_ACCOUNT";
    //所有的账户信息
    private static final String LIST_ALL_ACCOUNT = "LIST_ALL_ACCOUNT";
    //云会员购买信息
    private static final String MODEL_PRODUCT = "MODEL_PRODUCT";
    private static final String TIP_WSYNC_TOP_CLICK_COUNT = "TIP_WSYNC_TOP_CLICK_COUNT";
    private static final String STRING_TIPSTEPMSG = "STRING_TIPSTEPMSG";
    //设置未读消息数量
    private static final String INT_BADGENUMBER = "INT_BADGENUMBER";
    private static final String APP_STATUS_COUNT = "APP_STATUS_COUNT";
    //日期选择器记忆上一次
    private static final String INTEGER_LAST_SELECT_DATE1 = "INTEGER_LAST_SELECT_DATE1";
    //打开同步任务统计
    private static final String SUCCESS_SET_COUNT = "SUCCESS_SET_COUNT";
    private static final String LONG_FORCED_EXIT_APP_LASTTIME = "LONG_FORCED_EXIT_APP_LASTTIME";

    //登录的APP模式 0=主号 1=助手(副号)
    private static final String INT_APPMODEL_LOGIN = "INT_APPMODEL_LOGIN";
    //助手: 长文本防折叠
    private static final String BOOLEAN_LONGTEXT_ANTI = "BOOLEAN_LONGTEXT_ANTI";
    //助手: 同步评论
    private static final String BOOLEAN_SYNC_COMMENT = "BOOLEAN_SYNC_COMMENT";
    //助手: 同步后清理相册
    private static final String BOOLEAN_DEL_ALBUM = "BOOLEAN_DEL_ALBUM";
    //助手顶部提示(文字@@@地址)及点击次数
    private static final String STRING_TIP_AIDER_TOP_MESSAGE = "STRING_TIP_AIDER_TOP_MESSAGE";
    private static final String INT_TIP_AIDER_TOP_CLICK_COUNT = "INT_TIP_AIDER_TOP_CLICK_COUNT";
    //催一下的计时起点
    private static final String LONG_URGEQRCODE_TIME = "LONG_URGEQRCODE_TIME";
    //辅助功能开启过的标记
    private static final String INT_ACCESSIBILITY_STEP_COUNT = "INT_ACCESSIBILITY_STEP_COUNT";
    //后台弹出界面权限 -1=未设置
    private static final String INT_BACKSTAGE_POPUP_UI = "INT_BACKSTAGE_POPUP_UI";
    //免费试用额度已用完
    private static final String BOOLEAN_TRYFREE_LIMIT_COUNT = "BOOLEAN_TRYFREE_LIMIT_COUNT";
    //试用申请状态
    private static final String STRING_MODEL_FREETRY = "STRING_MODEL_FREETRY";
    //助手同步日志
    private static final String LIST_NEW_MESSAGE = "LIST_NEW_MESSAGE";
    /**
     * Upper bound on LIST_NEW_MESSAGE entries. PUT_NEW_MESSAGE enforces it by removing entries
     * from the front of the list.
     */
    private static final int NEW_MESSAGE_MAX = 50;
    //旧版消息中心
    private static final String LIST_MESSAGE_CENTER = "LIST_MESSAGE_CENTER";
    //最近一次任务状态
    private static final String MODEL_TASKITEM = "MODEL_TASKITEM";

    public static void PUT_APP_POLICY(boolean value) {
        SharedUtil.putBoolean(BOOLEAN_APP_POLICY, value);
    }

    public static boolean GET_APP_POLICY() {
        return SharedUtil.getBoolean(BOOLEAN_APP_POLICY, false);
    }

    public static void PUT_REFRESH_SUBSTATUS(boolean value) {
        SharedUtil.putBoolean(BOOLEAN_REFRESH_SUBSTATUS, value);
    }

    public static boolean GET_REFRESH_SUBSTATUS() {
        return SharedUtil.getBoolean(BOOLEAN_REFRESH_SUBSTATUS, false);
    }

    /////////////////////////////////////////////////////////////////////////////

    public static void PUT_APIURL(String value) {
        // Properties.testUrlConnection writes here: the probed URL on success, the backup URL on
        // failure. GET_APIURL and TAKE_PRO read it back.
        SharedUtil.putObject(STRING_APIURL, value);
    }

    public static String GET_APIURL() {
        return (String) SharedUtil.getObject(STRING_APIURL);
    }

    public static void PUT_WEBSITE(String value) {
        SharedUtil.putObject(STRING_WEBSITE, value);
    }

    public static String GET_WEBSITE() {
        return (String) SharedUtil.getObject(STRING_WEBSITE);
    }

    public static void PUT_API_IMGURL(String url) {
        SharedUtil.putObject(STRING_API_IMGURL, url);
    }

    public static String GET_API_IMGURL() {
        return (String) SharedUtil.getObject(STRING_API_IMGURL);
    }

    public static void PUT_WB_APPKEY(String appkey) {
        SharedUtil.putObject(STRING_WB_APPKEY, appkey);
    }

    public static String GET_WB_APPKEY() {
        return (String) SharedUtil.getObject(STRING_WB_APPKEY);
    }

    public static void PUT_WB_REDIRECT_URL(String render_url) {
        SharedUtil.putObject(STRING_WB_REDIRECT_URL, render_url);
    }

    public static String GET_WB_REDIRECT_URL() {
        return (String) SharedUtil.getObject(STRING_WB_REDIRECT_URL);
    }

    public static String GET_USER_MOBILE() {
        User usr = SHARED.GET_MODEL_USER();
        // Returns the mobile only when a user is stored and both password and mobile are
        // non-empty. A user with a mobile but an empty password still yields the empty string,
        // which GET_USER_NIKENAME passes on.
        if (usr != null && !TextUtils.isEmpty(usr.getPasswd()) && !TextUtils.isEmpty(usr.getMobile())) {
            return usr.getMobile();
        } else {
            return "";
        }
    }

    public static void PUT_DEFEND_MULTIPLE(String url, long timeMillis) {
        // Keeps one timestamp per URL in a single stored map. The whole map is loaded, the entry
        // for url is added or replaced, and the map is written back, so a second call for the same
        // url overwrites the earlier time.
        Map<String, Long> map = SharedUtil.getMap(MAP_DEFEND_MULTIPLE);
        if (map == null)
            map = new HashMap<>();
        map.put(url, timeMillis);
        SharedUtil.putMap(MAP_DEFEND_MULTIPLE, map);
    }

    public static long GET_DEFEND_MULTIPLE(String url) {
        Map<String, Long> map = SharedUtil.getMap(MAP_DEFEND_MULTIPLE);
        // A missing map and a missing entry both give 0, so callers can't tell either case from a
        // stored 0.
        if (map == null)
            return 0;
        Long value = map.get(url);
        if (value == null)
            return 0;
        else
            return value;
    }

    public static void PUT_WATERMARK(Mark model) {
        SharedUtil.putObject(MODEL_WATERMARK, model);
    }

    public static Mark GET_WATERMARK() {
        return (Mark) SharedUtil.getObject(MODEL_WATERMARK);
    }

    public static void PUT_SYNC_GAP_TIMING(int time) {
        SharedUtil.putInt(INT_SYNC_GAP_TIMING, time);
    }

    public static int GET_SYNC_GAP_TIMING() {
        // Defaults to 0 when nothing has been stored.
        return SharedUtil.getInt(INT_SYNC_GAP_TIMING, 0);
    }

    public static void PUT_IS_WRITESTORAGE(int iswrite) {
        SharedUtil.putInt(INT_IS_WRITESTORAGE, iswrite);
    }

    public static int GET_IS_WRITESTORAGE() {
        return SharedUtil.getInt(INT_IS_WRITESTORAGE, 0);
    }

    public static void PUT_SHOW_SYNCDETAIL(boolean flag) {
        SharedUtil.putBoolean(BOOLEN_SHOW_SYNCDETAIL, flag);
    }

    public static boolean GET_SHOW_SYNCDETAIL() {
        return SharedUtil.getBoolean(BOOLEN_SHOW_SYNCDETAIL, false);
    }

    public static void PUT_DIR_LOCALAPP(String value) {
        // Stored with putString, unlike the putObject strings above, and read back with the
        // matching getString in TAKE_DIR_LOCALAPP.
        SharedUtil.putString(DIR_LOCALAPP, value);
    }

    public static String TAKE_DIR_LOCALAPP() {
        return SharedUtil.getString(DIR_LOCALAPP);
    }

    public static void PUT_MODEL_USER(User value) {
        SharedUtil.putObject(MODEL_USER, value);
    }

    public static User GET_MODEL_USER() {
        return (User) SharedUtil.getObject(MODEL_USER);
    }

    public static void PUT_MODEL_HELPTIP(HelpTip value) {
        SharedUtil.putObject(MODEL_HELPTIP, value);
    }

    public static HelpTip GET_MODEL_HELPTIP() {
        return (HelpTip) SharedUtil.getObject(MODEL_HELPTIP);
    }

    public static void PUT_VIPPRICE(List<VipPrice> value) {
        SharedUtil.putList(MODEL_VIPPRICE, value);
    }

    public static List<VipPrice> GET_VIPPRICE() {
        return SharedUtil.getList(MODEL_VIPPRICE);
    }

    public static void PUT_CTMESSAGE_LIST(List<CtMessage> list) {
        SharedUtil.putList(MODEL_CTMESSAGE_LIST, list);
    }

    public static List<CtMessage> GET_CTMESSAGE_LIST() {
        return SharedUtil.getList(MODEL_CTMESSAGE_LIST);
    }

    public static void PUT_SUBSTATUS_LIST(List<SubStatus> list) {
        SharedUtil.putList(MODEL_SUBSTATUS_LIST, list);
    }

    public static List<SubStatus> GET_SUBSTATUS_LIST() {
        return SharedUtil.getList(MODEL_SUBSTATUS_LIST);
    }

    public static void UPDATE_SUBSTATUS_LIST(SubStatus model) {
        // Upserts by device id, and a null model does nothing and writes nothing. Otherwise the
        // first entry with an equal deviceId is replaced in place, or the model is appended, and
        // the whole list is stored. For example, [A(d1), B(d2)] with C(d2) becomes [A, C], and
        // with D(d3) it becomes [A, B, D].
        List<SubStatus> list = GET_SUBSTATUS_LIST();
        if (model != null) {
            if (list == null)
                list = new ArrayList<>();
            boolean isadded = false;
            for (int i = 0; i < list.size(); i++) {
                // equals is called on the stored entry's id, so each stored SubStatus needs a
                // non-null deviceId. The break leaves any later entry with the same id untouched.
                if (list.get(i).getDeviceId().equals(model.getDeviceId())) {
                    list.set(i, model);
                    isadded = true;
                    break;
                }
            }
            if (!isadded) {
                GoLog.logDebug("TAG", "2 DeviceId:" + model.getDeviceId());
                list.add(model);
            }
            PUT_SUBSTATUS_LIST(list);
        }
    }

    public static void PUT_APPCONFIG(AppConfig appConfig) {
        SharedUtil.putObject(MODEL_APPCONFIG, appConfig);
    }

    public static AppConfig APPCONFIG() {
        // Never returns null: with nothing stored, a fresh default AppConfig is returned without
        // being stored. Changes to it last only if it is passed to PUT_APPCONFIG.
        AppConfig config = (AppConfig) SharedUtil.getObject(MODEL_APPCONFIG);
        if (config == null)
            config = new AppConfig();
        return config;
    }

    public static void PUT_INT_APPSTARTCOUNT() {
        // Reads the current count (0 when unset) and stores it plus one, so the first call stores
        // 1. PUT_APP_STATUS_COUNT and PUT_SUCCESS_SET_COUNT follow the same pattern.
        SharedUtil.putInt(INT_APPSTARTCOUNT, GET_INT_APPSTARTCOUNT() + 1);
    }

    public static int GET_INT_APPSTARTCOUNT() {
        return SharedUtil.getInt(INT_APPSTARTCOUNT, 0);
    }

    public static void PUT_DEVICEID(String deviceid) {
        SharedUtil.putObject(DEVICE_DEVICEDID, deviceid);
    }

    public static String GET_DEVICEID() {
        String deviceId = (String) SharedUtil.getObject(DEVICE_DEVICEDID);
        // A stored id is used only if it is non-empty and longer than one character. Otherwise a
        // new id is fetched from SystemUtil with the application context, stored, and read back,
        // so a one-character id such as "x" is replaced on this call.
        if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 1) {
            return deviceId;
        } else {
            PUT_DEVICEID(SystemUtil.getDeviceId(MainApplication.getContext()));
            return (String) SharedUtil.getObject(DEVICE_DEVICEDID);
        }
    }

    public static void PUT_VERSION_CODE_WEIXIN(int version_code) {
        SharedUtil.putInt(VERSION_CODE_WEIXIN, version_code);
    }

    public static int GET_VERSION_CODE_WEIXIN() {
        return SharedUtil.getInt(VERSION_CODE_WEIXIN, 0);
    }

    public static void PUT_MODEL_SYNC_RULE(SyncRule value) {
        SharedUtil.putObject(MODEL_SYNC_RULE, value);
    }

    public static SyncRule GET_MODEL_SYNC_RULE() {
        return (SyncRule) SharedUtil.getObject(MODEL_SYNC_RULE);
    }

    public static void PUT_MAIN_ACCOUNT(Account value) {
        SharedUtil.putObject(MODEL_MAIN_ACCOUNT, value);
    }

    public static Account GET_MAIN_ACCOUNT() {
        return (Account) SharedUtil.getObject(MODEL_MAIN_ACCOUNT);
    }

    public static String GET_USER_NIKENAME() {
        // Falls back to GET_USER_MOBILE when no main account is stored, so the result can be the
        // empty string when neither source has a value.
        Account calc_obj = GET_MAIN_ACCOUNT();
        if (calc_obj == null)
            return GET_USER_MOBILE();
        else
            return calc_obj.getNikename();
    }

    public static void PUT_PRODUCT(Product value) {
        // ProductDao.isVipExpired reads this back through GET_PRODUCT and compares its expTime
        // with its systime.
        SharedUtil.putObject(MODEL_PRODUCT, value);
    }

    public static Product GET_PRODUCT() {
        return (Product) SharedUtil.getObject(MODEL_PRODUCT);
    }

    public static void PUT_LIST_ALL_ACCOUNT(List<Account> value) {
        SharedUtil.putList(LIST_ALL_ACCOUNT, value);
    }

    public static List<Account> GET_LIST_ALL_ACCOUNT() {
        // ProductDao.getLocalAccount scans this list. The UPDATE_ACCOUNTLIST methods load it,
        // change entries in memory and store it again.
        return SharedUtil.getList(LIST_ALL_ACCOUNT);
    }

    public static void UPDATE_ACCOUNTLIST_SYNC(int aid, int value) {
        // Sets sync on the first account whose id equals aid and writes the list back even when no
        // id matched. A null list returns without writing anything.
        List<Account> accs = GET_LIST_ALL_ACCOUNT();
        if (accs == null)
            return;
        for (int i = 0; i < accs.size(); i++) {
            Account ac = accs.get(i);
            if (ac.getId() == aid) {
                ac.setSync(value);
                break;
            }
        }
        PUT_LIST_ALL_ACCOUNT(accs);
    }

    public static void UPDATE_ACCOUNTLIST_All_SYNC(int value) {
        List<Account> accs = GET_LIST_ALL_ACCOUNT();
        if (accs == null)
            return;
        // Only accounts with ismainaccount 0 get the new sync value; for example, flags [1, 0, 0]
        // update the second and third accounts. The whole list is stored again afterwards.
        for (int i = 0; i < accs.size(); i++) {
            Account ac = accs.get(i);
            if (ac.getIsmainaccount() == 0) {
                ac.setSync(value);
            }
        }
        PUT_LIST_ALL_ACCOUNT(accs);
    }

    public static void PUT_TIP_WSYNC_TOP_CLICK_COUNT(int count) {
        SharedUtil.putInt(TIP_WSYNC_TOP_CLICK_COUNT, count);
    }

    public static int GET_TIP_WSYNC_TOP_CLICK_COUNT() {
        return SharedUtil.getInt(TIP_WSYNC_TOP_CLICK_COUNT, 0);
    }

    public static void PUT_STRING_TIPSTEPMSG(String value) {
        SharedUtil.putObject(STRING_TIPSTEPMSG, value);
    }

    public static String TAKE_STRING_TIPSTEPMSG() {
        return (String) SharedUtil.getObject(STRING_TIPSTEPMSG);
    }

    public static void PUT_ADD_BADGENUMBER(int value) {
        // Adds value to the stored count (0 when unset), so a negative value lowers it; for
        // example, 3 stored plus 2 gives 5. CLEAR_BADGENUMBER sets it back to 0.
        SharedUtil.putInt(INT_BADGENUMBER, GET_BADGENUMBER() + value);
    }

    public static void CLEAR_BADGENUMBER() {
        SharedUtil.putInt(INT_BADGENUMBER, 0);
    }

    public static int GET_BADGENUMBER() {
        return SharedUtil.getInt(INT_BADGENUMBER, 0);
    }

    public static void PUT_APP_STATUS_COUNT() {
        SharedUtil.putInt(APP_STATUS_COUNT, TAKE_APP_STATUS_COUNT() + 1);
    }

    public static int TAKE_APP_STATUS_COUNT() {
        return SharedUtil.getInt(APP_STATUS_COUNT, 0);
    }

    public static void PUT_LAST_SELECT_DATE1(int value) {
        SharedUtil.putInt(INTEGER_LAST_SELECT_DATE1, value);
    }

    public static int GET_LAST_SELECT_DATE1() {
        return SharedUtil.getInt(INTEGER_LAST_SELECT_DATE1, 0);
    }

    public static void PUT_SUCCESS_SET_COUNT() {
        SharedUtil.putInt(SUCCESS_SET_COUNT, GET_SUCCESS_SET_COUNT() + 1);
    }

    public static int GET_SUCCESS_SET_COUNT() {
        return SharedUtil.getInt(SUCCESS_SET_COUNT, 0);
    }

    public static void PUT_FORCED_EXIT_APP_LASTTIME(long value) {
        SharedUtil.putLong(LONG_FORCED_EXIT_APP_LASTTIME, value);
    }

    public static long GET_FORCED_EXIT_APP_LASTTIME() {
        return SharedUtil.getLong(LONG_FORCED_EXIT_APP_LASTTIME);
    }

    /////////////////////////////////////////////////////////////////////////////

    /**
     * 与 APPCONFIG() 是同一份配置(/api/tUser/appConfig)
     */
    public static AppConfig GET_APPCONFIG() {
        // Because it delegates to APPCONFIG, it also never returns null.
        return APPCONFIG();
    }

    public static int GET_APPMODEL_LOGIN() {
        return SharedUtil.getInt(INT_APPMODEL_LOGIN, 0);
    }

    public static void PUT_APPMODEL_LOGIN(int model) {
        SharedUtil.putInt(INT_APPMODEL_LOGIN, model);
    }

    /**
     * 由已保存的地址组成: 接口地址、图片地址、网站和微博配置
     */
    public static InitBean TAKE_PRO() {
        InitBean bean = new InitBean();
        // Each value is read at call time, so the bean is a snapshot; later PUT calls don't change
        // a bean that has already been built.
        bean.setApiTalvodor(GET_APIURL());
        bean.setApiImgUrl(GET_API_IMGURL());
        bean.setWebsite(GET_WEBSITE());
        bean.setWbAppKey(GET_WB_APPKEY());
        bean.setWbRedirectUrl(GET_WB_REDIRECT_URL());
        return bean;
    }

    /**
     * 主号顶部提示(颜色@@@文字[@@@地址]), 即服务端下发的 appTopNotice
     */
    public static String GET_TIP_WSYNC_TOP_MESSAGE() {
        // No key backs this value. It reads the in-memory Common.CACHE_APPDATA and gives the empty
        // string until that has been set.
        return Common.CACHE_APPDATA == null ? "" : Common.CACHE_APPDATA.getAppTopNotice();
    }

    /**
     * 当前安装的微信版本号
     */
    public static void PUT_CUR_WEIXIN_VERSION_CODE(int version_code) {
        // Writes the same VERSION_CODE_WEIXIN key as PUT_VERSION_CODE_WEIXIN, so
        // GET_VERSION_CODE_WEIXIN returns whichever value was written last.
        PUT_VERSION_CODE_WEIXIN(version_code);
    }

    public static void PUT_LONGTEXT_ANTI(boolean value) {
        SharedUtil.putBoolean(BOOLEAN_LONGTEXT_ANTI, value);
    }

    public static boolean GET_LONGTEXT_ANTI() {
        return SharedUtil.getBoolean(BOOLEAN_LONGTEXT_ANTI, false);
    }

    public static void PUT_SYNC_COMMENT(boolean value) {
        SharedUtil.putBoolean(BOOLEAN_SYNC_COMMENT, value);
    }

    public static boolean TAKE_SYNC_COMMENT() {
        return SharedUtil.getBoolean(BOOLEAN_SYNC_COMMENT, false);
    }

    public static void PUT_DEL_ALBUM(boolean value) {
        SharedUtil.putBoolean(BOOLEAN_DEL_ALBUM, value);
    }

    public static boolean TAKE_DEL_ALBUM() {
        return SharedUtil.getBoolean(BOOLEAN_DEL_ALBUM, false);
    }

    public static void PUT_TIP_AIDER_TOP_MESSAGE(String value) {
        SharedUtil.putString(STRING_TIP_AIDER_TOP_MESSAGE, value);
    }

    public static String GET_TIP_AIDER_TOP_MESSAGE() {
        return SharedUtil.getString(STRING_TIP_AIDER_TOP_MESSAGE);
    }

    public static void PUT_TIP_AIDER_TOP_CLICK_COUNT(int count) {
        SharedUtil.putInt(INT_TIP_AIDER_TOP_CLICK_COUNT, count);
    }

    public static int GET_TIP_AIDER_TOP_CLICK_COUNT() {
        return SharedUtil.getInt(INT_TIP_AIDER_TOP_CLICK_COUNT, 0);
    }

    public static void PUT_URGEQRCODE_TIME(long value) {
        SharedUtil.putLong(LONG_URGEQRCODE_TIME, value);
    }

    public static long GET_URGEQRCODE_TIME() {
        return SharedUtil.getLong(LONG_URGEQRCODE_TIME);
    }

    public static void PUT_ACCESSIBILITY_STEP_COUNT(int value) {
        SharedUtil.putInt(INT_ACCESSIBILITY_STEP_COUNT, value);
    }

    public static int TAKE_ACCESSIBILITY_STEP_COUNT() {
        return SharedUtil.getInt(INT_ACCESSIBILITY_STEP_COUNT, 0);
    }

    public static void PUT_BACKSTAGE_POPUP_UI(int value) {
        SharedUtil.putInt(INT_BACKSTAGE_POPUP_UI, value);
    }

    public static int TAKE_BACKSTAGE_POPUP_UI() {
        // Unlike the other int getters here, the default is -1 rather than 0, so a stored 0 stays
        // distinct from no value.
        return SharedUtil.getInt(INT_BACKSTAGE_POPUP_UI, -1);
    }

    public static boolean TAKE_TRYFREE_LIMIT_COUNT() {
        return SharedUtil.getBoolean(BOOLEAN_TRYFREE_LIMIT_COUNT, false);
    }

    public static void PUT_MODEL_FREETRY(String status) {
        SharedUtil.putString(STRING_MODEL_FREETRY, status);
    }

    public static String TAKE_MODEL_FREETRY() {
        return SharedUtil.getString(STRING_MODEL_FREETRY);
    }

    /**
     * 同步日志加一条(时间 + 内容), 只保留最近 NEW_MESSAGE_MAX 条
     */
    public static void PUT_NEW_MESSAGE(String msg) {
        List<String> list = TAKE_LIST_NEW_MESSAGE();
        if (list == null)
            list = new ArrayList<>();
        // Each entry is prefixed with the current time as HH:mm:ss and a space, without the date.
        // Entries from different days are therefore ordered only by their position in the list.
        list.add(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date()) + " " + msg);
        // With 50 entries stored, adding one makes 51, and a single removal of index 0 drops the
        // oldest, leaving 50. The while loop would also trim a longer list down to 50 in one call.
        while (list.size() > NEW_MESSAGE_MAX)
            list.remove(0);
        SharedUtil.putList(LIST_NEW_MESSAGE, list);
    }

    public static List<String> TAKE_LIST_NEW_MESSAGE() {
        return SharedUtil.getList(LIST_NEW_MESSAGE);
    }

    public static void PUT_NULL_NEW_MESSAGE() {
        // Clears the log by storing null. PUT_NEW_MESSAGE copes with a null list by starting a new
        // one.
        SharedUtil.putList(LIST_NEW_MESSAGE, null);
    }

    public static List<MessageBean> TAKE_LIST_MESSAGE_CENTER() {
        return SharedUtil.getList(LIST_MESSAGE_CENTER);
    }

    public static void UPDATE_LIST_MESSAGE_CENTER(List<MessageBean> list) {
        // Replaces the stored message-center list as a whole, with no per-item merge like the one
        // in UPDATE_SUBSTATUS_LIST.
        SharedUtil.putList(LIST_MESSAGE_CENTER, list);
    }

    public static void PUT_TASKITEM(TaskItem item) {
        SharedUtil.putObject(MODEL_TASKITEM, item);
    }
}
