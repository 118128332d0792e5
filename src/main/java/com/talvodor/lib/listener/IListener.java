package com.talvodor.lib.listener;

import com.talvodor.lib.enums.EM_BROAD;

/**
 * Receiver of MListener events. Every registered listener gets every event and keeps only those
 * whose target class is its own.
 */
public interface IListener {

    void onBroadcast(Class targetClass, EM_BROAD type, String msg);
}
