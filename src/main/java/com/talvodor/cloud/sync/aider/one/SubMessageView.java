/*
 * Fills the log TextView and tracks app launches. The constructor runs logMessage, which writes a
 * header and the stored messages and may show the trial-limit dialog. It then runs isFirstStart,
 * which raises the launch count and, on early launches, stores the notice that SubCheckPermission
 * turns into a list row. The callback is read only when the dialog reports "1", so
 * onClickStartFragment may be called after construction as long as it comes before that tap.
 */
package com.talvodor.cloud.sync.aider.one;

import android.content.Context;
import android.widget.TextView;

import com.talvodor.cloud.sync.callback.CallFragmentInterface;
import com.talvodor.cloud.sync.callback.SuccessInterface;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.vip.PayFragment;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;

import java.util.List;

/**
 * 同步日志显示、启动提示
 */
public class SubMessageView {

    private TextView tvMsg;
    private Context mContext;
    private CallFragmentInterface callback;

    public void onClickStartFragment(CallFragmentInterface x) {
        callback = x;
    }

    public SubMessageView(Context context, TextView tvItemMessage) {
        this.mContext = context;
        this.tvMsg = tvItemMessage;
        logMessage();
        isFirstStart();
    }


    /**
     * 查询同步日志
     */
    public void logMessage() {
        //同步日志
        tvMsg.setText("\u4e3b\u53f7 \u5fae\u540c\u6b65APP-> \u52a8\u6001-> \u67e5\u770b\u540c\u6b65\u660e\u7ec6\n");
        List<String> logs = SHARED.TAKE_LIST_NEW_MESSAGE();
        if (logs != null) {
            // Messages are appended from the last list element to the first.
            for (int i = logs.size() - 1; i >= 0; i--) {
                tvMsg.append(logs.get(i) + "\n");
                // When the text is taller than the view, it scrolls so the last line sits at the
                // bottom. For example, 12 lines of 40 px give 480 against a height of 300, so it
                // scrolls to 180.
                int offset = tvMsg.getLineCount() * tvMsg.getLineHeight();
                if (offset > tvMsg.getHeight()) {
                    tvMsg.scrollTo(0, offset - tvMsg.getHeight());
                }
            }
        }
        if (SHARED.TAKE_TRYFREE_LIMIT_COUNT()) {
            TIpUtil.normalDialog("", "\u514d\u8d39\u8bd5\u7528\u989d\u5ea6\u5df2\u7528\u5b8c,\u5f00\u901a\u4f1a\u5458\u4eab\u53d7\u65e0\u9650\u4f7f\u7528\u3002\n\u540c\u65f6\u63d0\u4f9b7*24\u5c0f\u65f6\u4e13\u5c5e\u6280\u672f\u5728\u7ebf\u652f\u6301!", false, "\u653e\u5f03", "\u5f00\u901aVIP", mContext, new SuccessInterface() {
                @Override
                public void ok(String data) {
                    // Only a "1" result acts. A VIP page setting containing "http" is passed
                    // through ApiCommon.getVueParas and opened in WebViewFixFragment; otherwise
                    // the native PayFragment opens.
                    if (data.equals("1")) {
                        //判断是否webview
                        if(SHARED.GET_APPCONFIG()!=null && SHARED.GET_APPCONFIG().getVueVipByAndroid().contains("http")) {
                            Common.WEBVIEWURL = ApiCommon.getVueParas(SHARED.GET_APPCONFIG().getVueVipByAndroid(),null);
                            WebViewFixFragment fragment = new WebViewFixFragment();
                            callback.openFragment(fragment);
                        }else{
                            PayFragment fragment = new PayFragment();
                            callback.openFragment(fragment);
                        }
                    }
                }
            });
        }
    }

    /**
     * 是否第一次启动
     */
    private void isFirstStart() {
        //启动次数
        int xx = SHARED.TAKE_APP_STATUS_COUNT();
        GoLog.b("TAG", "<<<<<<<<<< \u7b2c" + xx + "\u6b21\u542f\u52a8 >>>>>>>>");
        // While the count is below 3, the notice is stored in the text@@@url form that
        // SubCheckPermission splits. This overwrites any stored message, which brings the row back
        // even after SubCheckPermission has cleared it.
        if (xx < 3) {
            //前几次启动时，显示新手设置步骤提示
            SHARED.PUT_TIP_AIDER_TOP_MESSAGE("\u65b0\u624b\u67e5\u770b\u8bbe\u7f6e\u6b65\u9aa4,\u8bf7\u70b9\u8fd9\u91cc@@@"+SHARED.GET_APIURL()+"/page/use/aiderhelp.html");
        }
        // The count is raised after the comparison, so the check above uses the value from before
        // this launch.
        SHARED.PUT_APP_STATUS_COUNT();
    }

}
