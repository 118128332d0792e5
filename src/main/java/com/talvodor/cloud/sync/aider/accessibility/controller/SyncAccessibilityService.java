package com.talvodor.cloud.sync.aider.accessibility.controller;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;

/**
 * 同步助手的辅助服务 (declared in the manifest with BIND_ACCESSIBILITY_SERVICE and
 * res/xml/accessibility_config.xml): once the user turns it on in the system's accessibility
 * settings it hands the active window's root node to AccessibilityCenter, where the automation
 * (AnalyzerNode, LogicalControl, CheckWeiXinAccessibility) reads WeChat's screens, and sets
 * Common.isAccessibility, which the helper's checklist and task start read.
 */
public class SyncAccessibilityService extends AccessibilityService {
    private static final String TAG = "SyncAccessibilityService";

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityCenter.getInstance().setCallBack(this::getRootInActiveWindow);
        Common.isAccessibility = true;
        GoLog.logInfo(TAG, "辅助功能已开启");
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // The automation reads the window when it acts; the events are only logged.
        if (event != null && event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            GoLog.s(TAG, "窗口: " + event.getPackageName() + "/" + event.getClassName());
        }
    }

    @Override
    public void onInterrupt() {
        GoLog.logWarn(TAG, "辅助功能被中断");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        disconnect();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        disconnect();
        super.onDestroy();
    }

    private void disconnect() {
        AccessibilityCenter.getInstance().setCallBack(null);
        Common.isAccessibility = false;
    }
}
