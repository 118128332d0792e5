package com.talvodor.cloud.sync.activity.messagecenter;

/**
 * Declares no fields or methods.
 */
public class MessageDao {

}
