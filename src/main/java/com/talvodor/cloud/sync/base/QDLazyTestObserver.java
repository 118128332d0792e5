package com.talvodor.cloud.sync.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvodor.cloud.sync.util.GoLog;

/**
 * Logs the lazy view lifecycle of a page: a tab page inside the home pager is only resumed while
 * its tab is the one shown.
 */
public class QDLazyTestObserver implements LifecycleObserver {
    private static final String TAG = "QDLazyTestObserver";
    private final String prefix;

    public QDLazyTestObserver(String prefix) {
        this.prefix = prefix;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onCreate() {
        GoLog.logInfo(TAG, prefix + ": onCreate");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        GoLog.logInfo(TAG, prefix + ": onStart");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        GoLog.logInfo(TAG, prefix + ": onResume");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        GoLog.logInfo(TAG, prefix + ": onPause");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onStop() {
        GoLog.logInfo(TAG, prefix + ": onStop");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        GoLog.logInfo(TAG, prefix + ": onDestroy");
    }
}
