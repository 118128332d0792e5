package com.talvodor.lib.db;

import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.Result;

/**
 * Declares no members of its own besides the nested ErrorPrintingCallback.
 */
public class DeviceDAO {

    /**
     * Ignores success and only prints the stack trace of an error.
     */
    static final class ErrorPrintingCallback implements Callback {
        @Override
        public void onResult(Result result) {
        }

        @Override
        public void onError(Throwable exception) {
            exception.printStackTrace();
        }
    }
}
