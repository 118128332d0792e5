package com.talvodor.lib;

import android.os.SystemClock;

import com.talvodor.lib.utils.BLog;

/**
 * The current background step (for example one file of a batch download). A status is shown for
 * at most its timeout; after that it counts as ended, so a step that never reports back does not
 * stay "running" for ever.
 */
public class RunStatus {
    private static final Class logTag = RunStatus.class;

    private static volatile boolean running;
    private static volatile String message = "";
    private static volatile long expireAt;

    /**
     * @param running   true while the step runs, false when it has ended
     * @param msg       what is being done
     * @param timeoutMs how long the status stays valid without a new call
     */
    public static void showStatus(boolean running, String msg, long timeoutMs) {
        RunStatus.running = running;
        RunStatus.message = msg == null ? "" : msg;
        RunStatus.expireAt = SystemClock.elapsedRealtime() + Math.max(0L, timeoutMs);
        BLog.info(logTag, (running ? "运行中:" : "结束:") + RunStatus.message);
    }

    public static boolean isRunning() {
        return running && SystemClock.elapsedRealtime() < expireAt;
    }

    public static String getMessage() {
        return isRunning() ? message : "";
    }
}
