package com.talvodor.cloud.sync.aider.accessibility.wechat;

import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * 微信选图页: reads one cell of the picture grid: its selection number (the number on the tick,
 * -1 when not picked) and whether it is checked.
 */
public class SelectImageUtil {
    private static volatile SelectImageUtil instance;

    public static SelectImageUtil getInstance() {
        if (instance == null) {
            synchronized (SelectImageUtil.class) {
                if (instance == null) {
                    instance = new SelectImageUtil();
                }
            }
        }
        return instance;
    }

    /**
     * One picture cell.
     */
    public static class WxImgBean {
        private int idx = -1;
        private boolean checked;
        private AccessibilityNodeInfo node;

        public int getIdx() {
            return idx;
        }

        public boolean isChecked() {
            return checked;
        }

        public AccessibilityNodeInfo getNode() {
            return node;
        }
    }

    public WxImgBean getImageView(AccessibilityNodeInfo item) {
        WxImgBean bean = new WxImgBean();
        bean.node = item;
        read(item, bean);
        return bean;
    }

    private void read(AccessibilityNodeInfo node, WxImgBean bean) {
        if (node == null) {
            return;
        }
        if (node.isCheckable() && node.isChecked()) {
            bean.checked = true;
        }
        CharSequence text = node.getText();
        if (bean.idx < 0 && !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text)) {
            bean.idx = Integer.parseInt(text.toString());
            bean.checked = true;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            read(node.getChild(i), bean);
        }
    }
}
