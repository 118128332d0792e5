/*
 * Receiver contract for MListener broadcasts: target class, numeric action and string parameter.
 */
package com.talvodor.cloud.sync.listener;

public interface IListener {

    void callback(Class<?> targetClass, int action, String param);
}
