package com.talvodor.cloud.sync.util;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * 悬浮窗权限: 检查和跳转到各厂商的设置页
 */
public class PermissionUtil {

    private static final String TAG = "PermissionUtil";
    private static volatile PermissionUtil instance;

    public static PermissionUtil getInstance() {
        if (instance == null) {
            synchronized (PermissionUtil.class) {
                if (instance == null) {
                    instance = new PermissionUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 是否已有悬浮窗权限; 6.0 以下读 AppOps 的 OP_SYSTEM_ALERT_WINDOW(24)
     */
    public boolean checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            return (int) method.invoke(manager, 24, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            GoLog.logError(TAG, "checkPermission: " + e);
            return true;
        }
    }

    /**
     * 本应用的系统详情页
     */
    public void toAppPermissionPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        start(context, intent);
    }

    public void miuiROMPermissionApply(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        startOrDetails(context, intent);
    }

    public void meizuROMPermissionApply(Context context) {
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
        intent.putExtra("packageName", context.getPackageName());
        startOrDetails(context, intent);
    }

    public void huaweiROMPermissionApply(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        startOrDetails(context, intent);
    }

    public void ROM360PermissionApply(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        startOrDetails(context, intent);
    }

    public void oppoROMPermissionApply(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        startOrDetails(context, intent);
    }

    /**
     * 6.0 及以上的系统悬浮窗设置页
     */
    public void commonROMPermissionApply(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            startOrDetails(context, intent);
        } else {
            toAppPermissionPage(context);
        }
    }

    /**
     * 厂商页面打不开时改为打开本应用的系统详情页
     */
    private void startOrDetails(Context context, Intent intent) {
        if (!start(context, intent)) {
            toAppPermissionPage(context);
        }
    }

    private boolean start(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            GoLog.logError(TAG, "start " + intent + ": " + e);
            return false;
        }
    }
}
