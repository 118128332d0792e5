package com.talvodor.cloud.sync.util;

import android.os.Handler;
import android.os.Looper;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.aider.c.DbTask;
import com.talvodor.cloud.sync.entity.AppData;
import com.talvodor.cloud.sync.entity.AppInfo;
import com.talvodor.cloud.sync.entity.CosToken;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.tencent.cos.xml.CosXmlService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局运行时缓存(进程内, 不落地)
 */
public class Common {

    /**
     * 应用名, 也作为接口参数 appName
     */
    public static String CACHE_APPNAME = "微同步";
    /**
     * 渠道
     */
    public static String CHANNEL = "";

    /**
     * 下一个打开的网页地址(WebViewFixFragment 读取)
     */
    public static String WEBVIEWURL = "";

    /**
     * 会员等级: 0=普通用户 1=VIP 2=试用 -1=VIP过期 -2=试用过期; 只由 InItDAO.checkVersionUpdate 按服务端数据设置
     */
    public static int isVip = 0;
    /**
     * >=0 时允许未开通会员绑定主号; 默认关闭
     */
    public static int isOpenFreeTry = -1;

    /**
     * 服务端下发的用户数据 / 应用信息
     */
    public static AppData CACHE_APPDATA = new AppData();
    public static AppInfo CACHE_APPINFO = new AppInfo();

    /**
     * 网络是否连接, 由 MainBroadcastReceiver 维护
     */
    public static boolean NETWORK_CONNECTION_STATUS = true;
    /**
     * 屏幕状态 0=锁屏 1=亮屏, 由 MainBroadcastReceiver 维护
     */
    public static int SCREEN_ON = 1;

    /**
     * 悬浮球: -1=手动停止 0=未运行 1=运行中
     */
    public static int ISBALL = 0;
    /**
     * 辅助功能是否开启
     */
    public static boolean isAccessibility = false;
    /**
     * 微信界面解析是否可用 1=可用
     */
    public static int CACHE_IS_ANALYZER_SUCCESS = 0;
    /**
     * 同步输入法包名
     */
    public static String imePackageName = "";

    /**
     * 腾讯云COS
     */
    public static CosToken cosToken;
    public static CosXmlService cosXmlService;
    public static String CACHE_COS_BUCKETNAME = "";
    public static String CACHE_COS_HTTP = "";
    /**
     * 非空时为服务端禁止上传的提示语
     */
    public static String CACHE_COS_ISOPEN = "";

    /**
     * 共用弹窗
     */
    public static QMUIDialog qmuiDialog;
    public static QMUIPopup mNormalPopup;
    public static int mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;

    /**
     * 列表需要刷新的标记 (the album list starts unloaded, so its first showing loads it)
     */
    public static boolean CACHE_REFRESH_ALBUMLIST = true;
    public static boolean CACHE_REFRESH_DYNALIST = false;

    /**
     * 各种操作的上一次时间(毫秒)
     */
    public static long CACHE_POP_LAST_TIME = 0;
    public static long CACHE_LASTTIME_REFRESHDYNA = 0;
    public static long CACHE_LASTTIME_REFRESHALBUM = 0;
    public static long onWxRefreshOnlineTime = 0;
    public static long TIMERTASK_LASTTIME = 0;
    /**
     * 任务ID -> 上一次重新同步的时间
     */
    public static Map<Long, Long> CACHE_RETASK_LAST = new HashMap<>();

    /**
     * 定时同步: 当天已安排的素材、最后的序号、时间和间隔
     */
    public static List<Integer> CACHE_TIMING_CUR_ALBUMIDS = new ArrayList<>();
    public static int CACHE_TIMING_CUR_LAST_SORTIDX = 0;
    public static String CACHE_TIMING_CUR_LAST_HOURMIN = "";
    public static int CACHE_TIMING_CUR_INTERVAL = 0;

    /**
     * 助手的定时任务: 延时后触发待同步的任务
     */
    public static TimerRunnable tRunnable = new TimerRunnable();

    public static class TimerRunnable implements Runnable {
        private Handler handler;

        public void postDelayed(int delayMillis) {
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            handler.removeCallbacks(this);
            handler.postDelayed(this, delayMillis);
        }

        @Override
        public void run() {
            TIMERTASK_LASTTIME = System.currentTimeMillis();
            DbTask.isWaitingTask(MainApplication.getContext());
        }
    }
}
