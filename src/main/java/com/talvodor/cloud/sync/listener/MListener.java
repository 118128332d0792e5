/*
 * Keeps a shared list of IListener objects and passes each broadcast to all of them. Callers get
 * the shared instance through getInstance and register with regListener. sendBroadcast then calls
 * callback on every registered listener in registration order, and each listener decides from
 * targetClass and action whether the event is meant for it.
 */
package com.talvodor.cloud.sync.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 事件回调管理
 */
public class MListener {
    public static MListener listenerManager;
    /**
     * Copy-on-write, so a listener may register or unregister inside its callback without breaking
     * the sendBroadcast loop, which keeps iterating the list as it was when the loop began.
     */
    private List<IListener> iListenerList = new CopyOnWriteArrayList<>();

    public static MListener getInstance() {
        if (listenerManager == null) {
            listenerManager = new MListener();
        }
        return listenerManager;
    }

    /**
     * 注册事件
     *
     * @param iListener
     */
    public void regListener(IListener iListener) {
        // The contains check stops a listener from being added twice, so it gets one callback per
        // broadcast.
        if (!iListenerList.contains(iListener)) {
            iListenerList.add(iListener);
        }
    }

    /**
     * 移除事件
     *
     * @param iListener
     */
    public void unRegisterListener(IListener iListener) {
        if (iListenerList.contains(iListener)) {
            iListenerList.remove(iListener);
        }
    }

    /**
     * 移除所有事件
     */
    public void unAllRegisterListener() {
        // The list is replaced rather than cleared, so a broadcast already looping finishes over
        // its old list.
        iListenerList = new CopyOnWriteArrayList<>();
    }

    /**
     * 广播发送事件，事件函数为callback
     *
     * @param action
     * @param targetClass
     */
    public void sendBroadcast(Class<?> targetClass, int action, String param) {
        for (IListener iListener : iListenerList) {
            iListener.callback(targetClass,action,param);
        }
    }

}
