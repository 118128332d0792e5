package com.talvodor.cloud.sync.aider.accessibility.wechat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.talvodor.cloud.sync.aider.accessibility.accnote.AnalyzerNode;
import com.talvodor.cloud.sync.aider.accessibility.controller.AccessibilityCenter;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;

import java.util.List;

/**
 * 检测本机登录的微信: opens WeChat, goes to its "我" page and reads the nickname and the WeChat id
 * ("微信号：xxx") through the accessibility service. The answer comes on the main thread.
 */
public class CheckWeiXinAccessibility {
    private static final String TAG = "CheckWeiXinAccessibility";
    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String WX_ID_LABEL = "微信号";
    /** Checks of the screen, one every CHECK_GAP_MS. */
    private static final int MAX_CHECKS = 20;
    private static final long CHECK_GAP_MS = 500;

    private static volatile CheckWeiXinAccessibility instance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AnalyzerNode analyzerNode = new AnalyzerNode();
    private boolean running = false;

    public static CheckWeiXinAccessibility getInstance() {
        if (instance == null) {
            synchronized (CheckWeiXinAccessibility.class) {
                if (instance == null) {
                    instance = new CheckWeiXinAccessibility();
                }
            }
        }
        return instance;
    }

    public void getWeixinStatus(CheckWeiXinInterface callback) {
        if (running) {
            callback.onFaild("");
            return;
        }
        if (!Common.isAccessibility) {
            callback.onFaild("请先开启辅助功能");
            return;
        }
        if (!analyzerNode.startAppMainAction(WX_PACKAGE)) {
            callback.onFaild("没有安装微信");
            return;
        }
        running = true;
        mHandler.postDelayed(new Runnable() {
            private int checks = 0;

            @Override
            public void run() {
                if (Common.ISBALL == -1) {
                    finish(callback, null, "任务手动停止");
                    return;
                }
                String[] values = readMePage();
                if (values != null) {
                    finish(callback, values, null);
                } else if (++checks >= MAX_CHECKS) {
                    finish(callback, null, "没有获取到微信信息");
                } else {
                    mHandler.postDelayed(this, CHECK_GAP_MS);
                }
            }
        }, 1500);
    }

    private void finish(CheckWeiXinInterface callback, String[] values, String error) {
        running = false;
        if (values != null) {
            GoLog.logInfo(TAG, "微信: " + values[0] + ", " + values[1]);
            callback.onSuccess(values);
        } else {
            GoLog.logWarn(TAG, error);
            callback.onFaild(error);
        }
    }

    /**
     * [nickname, WeChat id] when the "我" page shows, else null (after tapping the "我" tab).
     */
    private String[] readMePage() {
        AccessibilityNodeInfo root = AccessibilityCenter.getInstance().getRootNode(getClass());
        if (root == null) {
            return null;
        }
        List<AccessibilityNodeInfo> ids = root.findAccessibilityNodeInfosByText(WX_ID_LABEL);
        if (ids == null || ids.isEmpty()) {
            analyzerNode.clickNoteByText("我", getClass());
            return null;
        }
        AccessibilityNodeInfo idNode = ids.get(0);
        CharSequence idText = idNode.getText();
        if (TextUtils.isEmpty(idText)) {
            return null;
        }
        String wxId = idText.toString().replace(WX_ID_LABEL, "").replace("：", "").replace(":", "").trim();
        // The nickname is the text just before the id among the header's texts.
        String nickname = "";
        AccessibilityNodeInfo parent = idNode.getParent();
        for (int depth = 0; parent != null && depth < 3 && TextUtils.isEmpty(nickname); depth++) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                AccessibilityNodeInfo child = parent.getChild(i);
                if (child == null || child.getText() == null) {
                    continue;
                }
                String text = child.getText().toString().trim();
                if (!text.isEmpty() && !text.contains(WX_ID_LABEL)) {
                    nickname = text;
                    break;
                }
            }
            parent = parent.getParent();
        }
        if (TextUtils.isEmpty(wxId)) {
            return null;
        }
        return new String[]{nickname, wxId};
    }
}
