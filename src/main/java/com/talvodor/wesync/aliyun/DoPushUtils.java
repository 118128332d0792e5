/*
 * Turns a pushed PMessage into an app action by matching its title against fixed command strings,
 * passing txt along as the payload where a command needs one. Matching is exact and case-sensitive
 * and the first equal title wins. Titles that match nothing do nothing, as do the commands marked
 * as no-ops.
 */
package com.talvodor.wesync.aliyun;

import com.talvodor.lib.BkApp;
import com.talvodor.lib.bean.PMessage;
import com.talvodor.lib.bkhttp.HttpConnectionTest;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.BkUtils;
import com.talvodor.lib.utils.PowerUtil;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.apps.team.AppTeamFragment;
import com.talvodor.wesync.MainActivity;
import com.talvodor.wesync.db.InitDAO;
import com.talvodor.wesync.fragment.profile.ProfileFragment;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.app.AppUtils;

public class DoPushUtils {
    private static final Class<?> tag = DoPushUtils.class;

    //阿里云推送推送消息内容软件指令分发
    public static void dispatchMessage(PMessage pm) {
        String title = pm.getTitle();
        String txt = pm.getTxt();
        BLog.info(tag, "消息,标题:" + title + "  文本:" + txt);
        // Titles are compared with equals in order, so a title differing only in case, such as
        // "ck_user_info", falls through every branch and is ignored.
        if (title.equals("CK_USER_INFO")) {
            InitDAO.checkVersionUpdate(true, AppTeamFragment.class);
        } else if (title.equals("CheckHttpConnection")) {
            HttpConnectionTest.runBackupCheck();
        } else if (title.equals("APPUTILS_LAUNCHAPP")) {
            ActivityUtils.startActivity(MainActivity.class);
        } else if (title.equals("UNlOCK_SCREEN")) {
            PowerUtil.getInstance().unlockScreen();
        } else if (title.equals("SYNCFRAGMENT_UPDATEVIEW")) {
            // 无操作
        } else if (title.equals("AUTO_CLEAR_TEMP_RES")) {
            // 无操作
        } else if (title.equals("OPEN_OUTPUT_GOLOG")) {
            // Any text containing "true" enables logging, e.g. "true" or "x=true"; anything else,
            // including "TRUE", disables it.
            SHARED.setLogEnabled(txt.contains("true"));
        } else if (title.equals("QUERY_UNPOP_LIST")) {
            // 无操作
        } else if (title.equals("APP_REBOOT")) {
            BkUtils.restartApp(BkApp.getContext());
        } else if (title.equals("CHECK_APP_UPDATE")) {
            SHARED.setCheckUpdate(true);
            MListener.getInstance().sendBroadcast(MainActivity.class, EM_BROAD.UPDATE_APP, "检测app版本更新");
        } else if (title.equals("DIALOG_POP_MESSAGE")) {
            // The text is saved to SHARED first, then the broadcast is sent and MainActivity is
            // started; the broadcast payload is only a fixed label, so the message text itself
            // travels through SHARED.
            SHARED.setPopMessage(txt);
            MListener.getInstance().sendBroadcast(MainActivity.class, EM_BROAD.DIALOG_POP_MESSAGE, "弹出dialog窗口");
            ActivityUtils.startActivity(MainActivity.class);
        } else if (title.equals("EXIT_APP")) {
            AppUtils.exitApp();
        } else if (title.equals("REFLECT_OPEN_FRAGMENT")) {
            MListener.getInstance().sendBroadcast(ProfileFragment.class, EM_BROAD.REFLECT_FRAGMENT, txt);
        } else if (title.equals("REFLECT_OPEN_WEB")) {
            MListener.getInstance().sendBroadcast(ProfileFragment.class, EM_BROAD.OPEN_WEB_PAGE, txt);
        } else if (title.equals("LOGCAT_MANAGER")) {
            // Exactly "START" enables logging and "UPLOAD_FILE" leaves it unchanged; any other
            // text, e.g. "STOP" or "start", turns it off.
            if (txt.equals("START")) {
                SHARED.setLogEnabled(true);
            } else if (txt.equals("UPLOAD_FILE")) {
                // 保持当前日志状态
            } else {
                SHARED.setLogEnabled(false);
            }
        }
    }
}
