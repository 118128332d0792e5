// Stand-in for XUtil (com.github.xuexiangjys.XUtil, not served here): asking for runtime permissions.
// permission(..).callback(..).request(): when all are granted already, onGranted at once; otherwise the
// system dialog is shown through the top activity's ActivityResultRegistry (androidx activity), and onGranted
// or onDenied follows the answer. Without a ComponentActivity on top, onDenied. openAppSettings opens the
// app's page in the system settings.
package com.xuexiang.xutil.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.xuexiang.xutil.XUtil;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PermissionUtils {
    private static final AtomicInteger sRequestCount = new AtomicInteger();

    private final String[] permissions;
    private SimpleCallback callback;

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    private PermissionUtils(String[] permissions) {
        this.permissions = permissions != null ? permissions : new String[0];
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        Context context = XUtil.getContext();
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        Activity top = XUtil.getTopActivity();
        if (!(top instanceof ComponentActivity)) {
            Log.w("PermissionUtils", "no activity to ask for permissions from");
            if (callback != null) {
                callback.onDenied();
            }
            return;
        }
        final ActivityResultLauncher<String[]>[] holder = new ActivityResultLauncher[1];
        holder[0] = ((ComponentActivity) top).getActivityResultRegistry().register(
                "xutil_permission_" + sRequestCount.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                (Map<String, Boolean> result) -> {
                    holder[0].unregister();
                    boolean granted = !result.isEmpty() && !result.containsValue(Boolean.FALSE);
                    if (callback != null) {
                        if (granted) {
                            callback.onGranted();
                        } else {
                            callback.onDenied();
                        }
                    }
                });
        holder[0].launch(permissions);
    }

    /** Opens the system settings page of this app. */
    public static void openAppSettings() {
        Context context = XUtil.getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
