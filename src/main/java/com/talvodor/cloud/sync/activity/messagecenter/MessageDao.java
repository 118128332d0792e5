/*
 * Reads and updates the older message list that SHARED keeps as MessageBean objects, marking all
 * entries read or counting unread ones.
 */
package com.talvodor.cloud.sync.activity.messagecenter;

import com.talvodor.cloud.sync.db.SHARED;

import java.util.List;

/**
 * 旧版消息中心的本地消息(SHARED 保存的 MessageBean 列表)
 */
public class MessageDao {

    /**
     * 全部标为已读
     */
    public void setAllIsRead() {
        List<MessageBean> list = SHARED.TAKE_LIST_MESSAGE_CENTER();
        // No stored list means there is nothing to mark or save.
        if (list == null) return;
        for (MessageBean bean : list) {
            bean.setIsRead(1);
        }
        // The changed list is written back as a whole.
        SHARED.UPDATE_LIST_MESSAGE_CENTER(list);
    }

    /**
     * 未读消息数量
     */
    public int getNoReadNumber() {
        List<MessageBean> list = SHARED.TAKE_LIST_MESSAGE_CENTER();
        int number = 0;
        if (list != null) {
            for (MessageBean bean : list) {
                // Any value other than 1 counts as unread, so 0 or 2 both add one.
                if (bean.getIsRead() != 1) number++;
            }
        }
        return number;
    }
}
