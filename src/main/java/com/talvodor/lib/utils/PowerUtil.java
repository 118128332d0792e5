package com.talvodor.lib.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.talvodor.lib.BkApp;

/**
 * 屏幕唤醒与解锁
 */
public class PowerUtil {
    private static final Class logTag = PowerUtil.class;
    private static volatile PowerUtil instance;
    private KeyguardManager.KeyguardLock keyguardLock;

    public static PowerUtil getInstance() {
        if (instance == null) {
            synchronized (PowerUtil.class) {
                if (instance == null) {
                    instance = new PowerUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 点亮并解锁屏幕: wakes the screen for 10 s and disables a keyguard that has no secure lock
     * (a PIN or pattern cannot be bypassed).
     */
    @SuppressWarnings("deprecation")
    public void unlockScreen() {
        Context context = BkApp.getContext();
        if (context == null) {
            return;
        }
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null && !pm.isInteractive()) {
                PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bk:unlockScreen");
                wakeLock.acquire(10000L);
            }
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null && km.isKeyguardLocked() && !km.isKeyguardSecure()) {
                if (keyguardLock == null) {
                    keyguardLock = km.newKeyguardLock("bk:unlockScreen");
                }
                keyguardLock.disableKeyguard();
            }
            BLog.info(logTag, "unlockScreen");
        } catch (Exception e) {
            BLog.error(logTag, "unlockScreen: " + e.getMessage());
        }
    }
}
