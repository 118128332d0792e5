/*
 * Each row gets its own listener, which holds that row's position, type, content, dynaId, account
 * and tid from construction. On click, it passes all of them together with the clicked view to
 * SyncDetailFragment.onGroupItemClick. The fragment therefore learns which row was tapped without
 * looking anything up.
 */
package com.talvodor.cloud.sync.wsync.dyna;

import android.view.View;

import com.talvodor.cloud.sync.entity.Account;

// 将列表项点击转交给 SyncDetailFragment 处理
public final class SyncDetailClickListener implements View.OnClickListener {
    public final SyncDetailFragment fragment;
    public final int position;
    public final int type;
    public final String content;
    public final long dynaId;
    public final Account account;
    public final String tid;
        public SyncDetailClickListener(SyncDetailFragment fragment, int position, int type, String content, long dynaId,Account account,String tid) {
            this.fragment = fragment;
            this.position = position;
            this.type = type;
            this.content = content;
            this.dynaId = dynaId;
            this.account = account;
            this.tid = tid;
        }

        @Override
        public final void onClick(View view) {
            // The argument order must match onGroupItemClick's parameter list, and the clicked
            // view is passed last.
            this.fragment.onGroupItemClick(this.position,this.type,this.content,this.dynaId,this.account, this.tid, view);
        }
    }
