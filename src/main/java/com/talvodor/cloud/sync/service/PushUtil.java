/*
 * Reads push titles as commands and turns them into MListener broadcasts, app-config reloads,
 * stored values or a process exit. exePush and getMessage each test the title against a fixed
 * chain of substrings using contains. Only the first matching branch in each chain runs, so a
 * title holding several keywords is handled by the earlier one. SHOW_HELP_TIP and TIP_PROMPT_STEPS
 * share the pop-up throttle in Common.CACHE_POP_LAST_TIME, spaced by the configured popGapMin
 * minutes. The title must be non-null, and several branches also call methods on content.
 */
package com.talvodor.cloud.sync.service;

import android.os.Handler;
import android.text.TextUtils;

import com.talvodor.cloud.sync.MainActivity;
import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.Properties;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.HelpTip;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.ActivityManageUtils;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.Utils;
import com.talvodor.cloud.sync.wsync.dyna.DynaFragment;
import com.talvodor.cloud.sync.wsync.sync.MainAccountFragment;
import com.talvodor.cloud.sync.wsync.sync.SyncFragment;

public class PushUtil {
    private static String TAG = "PushUtil";
    public static void exePush(String title, String content) {
        if(title.contains("DATE-AIDER-VERSIONUP")){
            // Throttled through Utils.mayRun under its own key with a one-minute window
            // (1000*60*1 = 60000 ms).
            if(!Utils.mayRun("LAST_MULT_SHOW_UPDATE_VERSION",1000*60*1)) return;
            // ALL and WSYNC send the same action 10 to MainActivity; any other content sends
            // nothing.
            if(content.equals("ALL")){
                MListener.getInstance().sendBroadcast(MainActivity.class,10,"");
            }else if(content.equals("WSYNC")){
                MListener.getInstance().sendBroadcast(MainActivity.class,10,"");
            }

        }else if(title.contains("TIP_WSYNC_TOP_MESSAGE")){
            MListener.getInstance().sendBroadcast(DynaFragment.class,2,"顶部消息提示");
        }else if(title.contains("FORCED_EXIT_APP")){
            // The exit is skipped if the previous one was within 60000 ms (1000*60*1). The time is
            // stored before exiting, so a repeated push arriving right after the app restarts is
            // also skipped.
            if((System.currentTimeMillis()-SHARED.GET_FORCED_EXIT_APP_LASTTIME())>1000*60*1){
                GoLog.r(TAG,"FORCED_EXIT_APP 退出");
                SHARED.PUT_FORCED_EXIT_APP_LASTTIME(System.currentTimeMillis());
                // DynaFragment gets action 3 before all activities finish and System.exit(0) ends
                // the process.
                MListener.getInstance().sendBroadcast(DynaFragment.class,3,"");
                ActivityManageUtils.getInstance().finishAllActivity();
                System.exit(0);
            }
        }else if(title.contains("SHOW_HELP_TIP")){
            // With a popGapMin of 5, the gap is 5*60*1000 = 300000 ms. A tip arriving within five
            // minutes of the last pop-up, from this branch or from TIP_PROMPT_STEPS, is dropped.
            if((System.currentTimeMillis()-Common.CACHE_POP_LAST_TIME)>(SHARED.APPCONFIG().getPopGapMin()*60*1000)){
                // The timestamp is updated before the content is checked, so a malformed tip still
                // uses up the gap.
                Common.CACHE_POP_LAST_TIME=System.currentTimeMillis();
                // CT>3 needs at least four @@@-separated fields: "hint@@@img@@@btn@@@url" gives CT
                // 4, and fields after the fourth are ignored. String.split drops trailing empty
                // fields, so "a@@@b@@@c@@@" gives only 3 and is rejected.
                int  CT = content.split("@@@").length;
                GoLog.b(TAG,"CT:"+CT);
                if(!TextUtils.isEmpty(content)&&CT>3){
                    String[] an = content.split("@@@");
                    HelpTip helpTip = new HelpTip();
                    helpTip.setHint(an[0]);
                    helpTip.setImgUrl(an[1]);
                    helpTip.setBtnTitle(an[2]);
                    helpTip.setHelpUrl(an[3]);
                    // The tip is stored before MainActivity gets action 12, so the listener can
                    // read it from SHARED.
                    SHARED.PUT_MODEL_HELPTIP(helpTip);
                    MListener.getInstance().sendBroadcast(MainActivity.class,12,"");
                }
            }
        }else if(title.contains("POP_OPEN_VIP")){
            // Reloads the app config, then passes the push content to MainActivity as the
            // parameter of action 3.
            InItDAO.initAppConfig();
            MListener.getInstance().sendBroadcast(MainActivity.class,3,content);
        }else   if(title.contains("UPDATE_APPCONFIG")) {
            InItDAO.initAppConfig();
        }else if(title.contains("UPDATE_MAINAPPLICATION")){
            MListener.getInstance().sendBroadcast(MainApplication.class,100,"");
        }else if(title.contains("REFRESH_TREND_DATA")){
            MListener.getInstance().sendBroadcast(DynaFragment.class,1,"");
        }
    }
    public static void getMessage(String title, String content) {
        // This specific title is rewritten to BIND_MAINACCOUNT so it takes the next branch.
        if (title.equals("微信关联通过")) {
            title = "BIND_MAINACCOUNT";
        }
        if (title.contains("BIND_MAINACCOUNT")) {
            // The toast is shown only for this exact content, but the version check below runs for
            // every BIND_MAINACCOUNT title.
            if (content.equals("通过了好友请求")) {
                GoLog.makeToast("通过好友请求,主账号已关联");
            }
            InItDAO.checkVersionUpdate(SyncFragment.class);
        } else if (title.contains("USER_CHECK_STATUS")) {
            InItDAO.checkVersionUpdate(SyncFragment.class);
        } else if (title.contains("ACCOUNT_ISONLINE_STATUS")) {
            MListener.getInstance().sendBroadcast(SyncFragment.class, 2, "");
        } else if (title.contains("UPDATE_AIDER_ISONLINE_STATUS")) {
            // Content without an underscore is ignored.
            if (content.contains("_")) {
                String[] ADS = content.split("_");
                // Content must split into exactly four fields with a numeric second and third, e.g.
                // "a_1_0_b"; otherwise nothing is broadcast.
                if (ADS.length == 4 && CommonUtil.isNumeric(ADS[1]) && CommonUtil.isNumeric(ADS[2])) {
                    int status = Integer.parseInt(ADS[2]);
                    int is_calling = Integer.parseInt(ADS[1]);
                    String aiderName = ADS[0];

                    String mAccount = ADS[3];


                    MListener.getInstance().sendBroadcast(SyncFragment.class, 2, "");
            }
        }
    } else if (title.contains("ACCOUNT_LINK_STATUS") && !title.contains("ACCOUNT_LINK_STATUS_BY_WSYNC")) {
        InItDAO.checkVersionUpdate(SyncFragment.class);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. After 2000 ms, MainAccountFragment gets action 1 and SyncFragment gets action
        // 10.
        new Handler().postDelayed(() -> {
            MListener.getInstance().sendBroadcast(MainAccountFragment.class, 1, "");
            MListener.getInstance().sendBroadcast(SyncFragment.class, 10, "");
        }, 2000);
    } else if (title.contains("ACCOUNT_LINK_STATUS_BY_WSYNC")) {
        InItDAO.checkVersionUpdate(SyncFragment.class);
        MListener.getInstance().sendBroadcast(SyncFragment.class, 10, "");
    } else if (title.contains("TIP_PROMPT_STEPS")) {
        // Uses the same pop-up gap and timestamp as SHOW_HELP_TIP. When the gap allows it, the
        // content is stored and MainActivity gets action 13.
        if ((System.currentTimeMillis() - Common.CACHE_POP_LAST_TIME) > (SHARED.APPCONFIG().getPopGapMin() * 60 * 1000)) {
            Common.CACHE_POP_LAST_TIME = System.currentTimeMillis();
            SHARED.PUT_STRING_TIPSTEPMSG(content);
            MListener.getInstance().sendBroadcast(MainActivity.class, 13, "");
        }
    } else if (title.contains("RELOAD_PROPERTIES_INITBEAN")) {
        // Only re-checks the API URL through Properties; no broadcast is sent.
        Properties.getInstance().checkApiUrl();
    }
}
}
