package com.talvodor.cloud.sync.aider.accessibility.accnote;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.aider.accessibility.controller.AccessibilityCenter;
import com.talvodor.cloud.sync.util.GoLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点操作: finds nodes in the active window (through AccessibilityCenter) by resource id or text
 * and acts on them (click, long click, paste, scroll). The Class argument names the caller for the
 * log. Every action answers whether it was done.
 */
public class AnalyzerNode {
    private static final String TAG = "AnalyzerNode";
    /** How often a scroll-and-look loop scrolls before it gives up. */
    private static final int MAX_SCROLL = 10;

    private AccessibilityNodeInfo root(Class<?> cls) {
        return AccessibilityCenter.getInstance().getRootNode(cls);
    }

    private List<AccessibilityNodeInfo> byId(String resId, Class<?> cls) {
        AccessibilityNodeInfo root = root(cls);
        if (root == null || TextUtils.isEmpty(resId)) {
            return new ArrayList<>();
        }
        List<AccessibilityNodeInfo> list = root.findAccessibilityNodeInfosByViewId(resId);
        return list != null ? list : new ArrayList<>();
    }

    private List<AccessibilityNodeInfo> byText(String text, Class<?> cls) {
        AccessibilityNodeInfo root = root(cls);
        if (root == null || TextUtils.isEmpty(text)) {
            return new ArrayList<>();
        }
        List<AccessibilityNodeInfo> list = root.findAccessibilityNodeInfosByText(text);
        return list != null ? list : new ArrayList<>();
    }

    /**
     * Performs the action on the node or on its nearest ancestor that supports it.
     */
    private boolean perform(AccessibilityNodeInfo node, int action) {
        int wanted = action == AccessibilityNodeInfo.ACTION_LONG_CLICK ? 1 : 0;
        while (node != null) {
            boolean able = wanted == 1 ? node.isLongClickable() : node.isClickable();
            if (able) {
                return node.performAction(action);
            }
            node = node.getParent();
        }
        return false;
    }

    //1.根据资源id 点击
    public boolean clickResourceId(String resId, Class<?> cls) {
        List<AccessibilityNodeInfo> list = byId(resId, cls);
        return !list.isEmpty() && perform(list.get(0), AccessibilityNodeInfo.ACTION_CLICK);
    }

    //8.根据资源id 长按
    public boolean longClickResourceId(String resId, Class<?> cls) {
        List<AccessibilityNodeInfo> list = byId(resId, cls);
        return !list.isEmpty() && perform(list.get(0), AccessibilityNodeInfo.ACTION_LONG_CLICK);
    }

    //2.根据文本 就地点击
    public boolean clickNoteByText(String text, Class<?> cls) {
        List<AccessibilityNodeInfo> list = byText(text, cls);
        return !list.isEmpty() && perform(list.get(0), AccessibilityNodeInfo.ACTION_CLICK);
    }

    /**
     * 5.按文本查找, clicks the index-th match counted from the last one (0 = the last).
     */
    public boolean clickNodeOrderbyDesc(int index, String text, Class<?> cls) {
        List<AccessibilityNodeInfo> list = byText(text, cls);
        int i = list.size() - 1 - Math.max(0, index);
        return i >= 0 && perform(list.get(i), AccessibilityNodeInfo.ACTION_CLICK);
    }

    /**
     * 3.向上滚动寻找文本并点击: scrolls the container (bigResId) until the text shows.
     */
    public boolean xunhuanUpClickText(String text, String bigResId, Class<?> cls) {
        for (int i = 0; i <= MAX_SCROLL; i++) {
            if (clickNoteByText(text, cls)) {
                return true;
            }
            if (!swpieView(bigResId, 1, cls)) {
                return false;
            }
            sleep(500);
        }
        return false;
    }

    /**
     * 4.把文本填入输入框 (resource id; the first edit field when the id is empty).
     */
    public boolean pasteConTextToEditTxt(String text, String resId, Class<?> cls) {
        AccessibilityNodeInfo edit = null;
        if (!TextUtils.isEmpty(resId)) {
            List<AccessibilityNodeInfo> list = byId(resId, cls);
            if (!list.isEmpty()) {
                edit = list.get(0);
            }
        } else {
            AccessibilityNodeInfo root = root(cls);
            if (root != null) {
                List<AccessibilityNodeInfo> edits = new ArrayList<>();
                RecycleUtil.getInstance().recycleFindEditTexts(edits, root);
                if (!edits.isEmpty()) {
                    edit = edits.get(0);
                }
            }
        }
        if (edit == null) {
            return false;
        }
        Bundle arguments = new Bundle();
        arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text);
        edit.performAction(AccessibilityNodeInfo.ACTION_FOCUS);
        return edit.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
    }

    /**
     * 6.滑动: direction 1 scrolls forward (up the list), anything else backward.
     */
    public boolean swpieView(String resId, int direction, Class<?> cls) {
        List<AccessibilityNodeInfo> list = byId(resId, cls);
        if (list.isEmpty()) {
            return false;
        }
        AccessibilityNodeInfo node = list.get(0);
        int action = direction == 1 ? AccessibilityNodeInfo.ACTION_SCROLL_FORWARD
                : AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD;
        while (node != null && !node.isScrollable()) {
            node = node.getParent();
        }
        return node != null && node.performAction(action);
    }

    /**
     * 7.在父布局(bigResId)内点击多个节点(resId), at most count of them.
     */
    public boolean clickMultipleObject(String bigResId, String resId, int count, Class<?> cls) {
        List<AccessibilityNodeInfo> parents = byId(bigResId, cls);
        if (parents.isEmpty()) {
            return false;
        }
        List<AccessibilityNodeInfo> items = parents.get(0).findAccessibilityNodeInfosByViewId(resId);
        if (items == null || items.isEmpty()) {
            return false;
        }
        int clicked = 0;
        for (AccessibilityNodeInfo item : items) {
            if (clicked >= count) {
                break;
            }
            if (perform(item, AccessibilityNodeInfo.ACTION_CLICK)) {
                clicked++;
                sleep(300);
            }
        }
        return clicked > 0;
    }

    /**
     * 9.按索引点击列表(resId)的第idx项
     */
    public boolean clickListViewByIdx(String resId, int idx, Class<?> cls) {
        List<AccessibilityNodeInfo> list = byId(resId, cls);
        if (list.isEmpty()) {
            return false;
        }
        AccessibilityNodeInfo listView = list.get(0);
        if (idx < 0 || idx >= listView.getChildCount()) {
            return false;
        }
        return perform(listView.getChild(idx), AccessibilityNodeInfo.ACTION_CLICK);
    }

    /**
     * 页面所有节点的描述 (text, id, class of each node).
     */
    public List<String> findIsHave(AccessibilityNodeInfo nodeInfo) {
        return new ArrayList<>(RecycleUtil.getInstance().findIsHave(nodeInfo));
    }

    /**
     * Whether the page described by slist has every string of arrIsOnUI and none of arrApart.
     */
    public boolean isInUI(List<String> arrIsOnUI, List<String> arrApart, List<String> slist, Class<?> cls) {
        if (slist == null || slist.isEmpty()) {
            return false;
        }
        if (arrIsOnUI != null) {
            for (String want : arrIsOnUI) {
                if (!TextUtils.isEmpty(want) && !contains(slist, want)) {
                    return false;
                }
            }
        }
        if (arrApart != null) {
            for (String not : arrApart) {
                if (!TextUtils.isEmpty(not) && contains(slist, not)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * isInUI on the active window.
     */
    public boolean inUI(List<String> arrExist, List<String> arrApart, Class<?> cls) {
        return isInUI(arrExist, arrApart, findIsHave(root(cls)), cls);
    }

    private static boolean contains(List<String> slist, String text) {
        for (String s : slist) {
            if (s != null && s.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开应用的首页 (its launcher activity).
     */
    public boolean startAppMainAction(String packageName) {
        Intent intent = MainApplication.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            GoLog.logWarn(TAG, "没有安装: " + packageName);
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        MainApplication.getContext().startActivity(intent);
        return true;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
