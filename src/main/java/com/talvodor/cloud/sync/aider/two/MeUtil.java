/*
 * Lazily creates one shared MeUtil using double-checked locking; volatile makes the finished
 * instance visible across threads. It also declares a nickname-update success/failure callback.
 */
package com.talvodor.cloud.sync.aider.two;

public class MeUtil {

    private static volatile MeUtil instance;

    public static MeUtil getInstance() {
        if (instance == null) {
            synchronized (MeUtil.class) {
                if (instance == null) {
                    instance = new MeUtil();
                }
            }
        }
        return instance;
    }

    interface UpdateNikeNameInterface {
        void success(String nikeName);

        void failed(String err);
    }

}
