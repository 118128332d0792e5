package com.talvodor.lib.listener;

/**
 * One-string answer: a raw reply text, or a status such as "1"/"0".
 */
public interface SInterface {

    void onResult(String result);
}
