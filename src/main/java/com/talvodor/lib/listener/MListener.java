package com.talvodor.lib.listener;

import android.os.Handler;
import android.os.Looper;

import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.utils.BLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件回调管理
 * <p>
 * Every event goes to every registered listener, which filters by the target class. Events sent
 * from the main thread are delivered at once, in registration order; events sent from any other
 * thread are posted to the main thread, since the listeners are screens.
 */
public class MListener {
    private static final Class logTag = MListener.class;
    private static volatile MListener instance;
    /**
     * Copy-on-write lets a listener register or unregister while an event is being delivered.
     */
    private final List<IListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MListener getInstance() {
        if (instance == null) {
            synchronized (MListener.class) {
                if (instance == null) {
                    instance = new MListener();
                }
            }
        }
        return instance;
    }

    /**
     * 注册事件; a listener already registered is not added twice.
     */
    public void register(IListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除事件
     */
    public void unregister(IListener listener) {
        listeners.remove(listener);
    }

    /**
     * 广播发送事件
     *
     * @param targetClass 接收事件的类
     * @param type        事件类型
     * @param msg         参数
     */
    public void sendBroadcast(Class targetClass, EM_BROAD type, String msg) {
        if (targetClass == null || type == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(targetClass, type, msg);
        } else {
            mainHandler.post(() -> deliver(targetClass, type, msg));
        }
    }

    private void deliver(Class targetClass, EM_BROAD type, String msg) {
        for (IListener listener : listeners) {
            try {
                listener.onBroadcast(targetClass, type, msg);
            } catch (Exception e) {
                // One failing receiver must not keep the event from the others.
                BLog.error(logTag, "onBroadcast(" + targetClass.getSimpleName() + ", " + type + ") " + e);
                e.printStackTrace();
            }
        }
    }
}
