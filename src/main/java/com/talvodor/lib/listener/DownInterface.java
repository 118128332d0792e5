package com.talvodor.lib.listener;

/**
 * Result of a multi-file download: how many files and how many bytes arrived, or why it failed.
 */
public interface DownInterface {

    void onSuccess(int count, long length);

    void onFailure(String msg);
}
