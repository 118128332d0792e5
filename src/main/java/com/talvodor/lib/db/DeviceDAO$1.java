package com.talvodor.lib.db;

import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.Result;

/**
 * Ignores success and only prints the stack trace of an error.
 */
final class DeviceDAO$1 implements Callback {
    @Override
    public void onResult(Result result) {
    }

    @Override
    public void onError(Throwable exception) {
        exception.printStackTrace();
    }
}
