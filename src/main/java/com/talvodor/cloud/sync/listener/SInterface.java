/*
 * Single-method callback that hands back a string result.
 */
package com.talvodor.cloud.sync.listener;

public interface SInterface {

    void ok(String result);

}
