package com.talvodor.cloud.sync.aider.floatball;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import com.talvodor.cloud.sync.util.GoLog;

/**
 * 悬浮球服务: extra "type" 0 shows the float ball (colour "bcolor", see
 * FloatBallManager.addBallView), 1 takes it away. curStatus: 0 shown, 1 not shown.
 */
public class D2DInfoFBService extends Service {
    private static final String TAG = "D2DInfoFBService";
    public static int curStatus = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int type = intent != null ? intent.getIntExtra("type", 1) : 1;
        FloatBallManager manager = FloatBallManager.getInstance(getApplicationContext());
        if (type == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                GoLog.logWarn(TAG, "没有悬浮窗权限");
                curStatus = 1;
                stopSelf();
                return START_NOT_STICKY;
            }
            try {
                manager.addBallView(intent.getIntExtra("bcolor", 0));
                curStatus = 0;
            } catch (RuntimeException e) {
                GoLog.logError(TAG, "悬浮球显示失败: " + e.getMessage());
                curStatus = 1;
                stopSelf();
            }
        } else {
            try {
                manager.removeBallView();
            } catch (RuntimeException e) {
                GoLog.logError(TAG, "悬浮球关闭失败: " + e.getMessage());
            }
            curStatus = 1;
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (curStatus == 0) {
            FloatBallManager.getInstance(getApplicationContext()).removeBallView();
            curStatus = 1;
        }
    }
}
