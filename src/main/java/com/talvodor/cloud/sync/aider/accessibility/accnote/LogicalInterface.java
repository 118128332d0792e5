package com.talvodor.cloud.sync.aider.accessibility.accnote;

/**
 * Codes: success 10, 20, 30; failure 100, 200, 300, 400, 1000.
 */
public interface LogicalInterface {
    public void onSuccess(int section,int code) throws InterruptedException;
    //code errorstep
    public void onFail(int section, int code, int errorstep);
}
