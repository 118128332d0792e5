package com.talvodor.cloud.sync.activity.messagecenter;

/**
 * 消息中心的一条消息 as the older message screen keeps it in local storage
 * (SHARED.TAKE_LIST_MESSAGE_CENTER); the same record as {@link CtMessage}.
 */
public class MessageBean extends CtMessage {
    private static final long serialVersionUID = 1L;
}
