package com.talvodor.cloud.sync.aider.accessibility.controller;

import android.view.accessibility.AccessibilityNodeInfo;

import com.talvodor.cloud.sync.util.GoLog;

/**
 * 辅助服务中心: the running accessibility service plugs its window access in here (setCallBack);
 * the automation reads the active window's node tree through it.
 */
public class AccessibilityCenter {
    private static final String TAG = "AccessibilityCenter";
    private static volatile AccessibilityCenter instance;

    /**
     * The running service's view of the screen.
     */
    public interface AccessibilityCallBack {
        /** Root node of the active window, or null. */
        AccessibilityNodeInfo getAccessibilityNodeInfo();
    }

    /** Answers null while no service is connected. */
    private static final AccessibilityCallBack NO_SERVICE = () -> null;

    private AccessibilityCallBack callBack = NO_SERVICE;

    public static AccessibilityCenter getInstance() {
        if (instance == null) {
            synchronized (AccessibilityCenter.class) {
                if (instance == null) {
                    instance = new AccessibilityCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Set by the accessibility service when it connects, null when it goes.
     */
    public void setCallBack(AccessibilityCallBack callBack) {
        this.callBack = callBack != null ? callBack : NO_SERVICE;
    }

    public AccessibilityCallBack getCallBack() {
        return callBack;
    }

    /**
     * 当前窗口根节点 for the caller (logged), or null without a service.
     */
    public AccessibilityNodeInfo getRootNode(Class<?> caller) {
        AccessibilityNodeInfo root = callBack.getAccessibilityNodeInfo();
        if (root == null) {
            GoLog.logWarn(TAG, (caller != null ? caller.getSimpleName() : "") + ": 没有获取到窗口节点");
        }
        return root;
    }
}
