/*
 * Fills the Weibo account grid on the link screen. The first call builds the adapter, its click
 * handler and a three-column grid; later calls only reload the list and redraw. A tap opens
 * WBAuthActivity with the account id and remark name, only while the network flag is set and a
 * main account with a positive id exists.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;

import com.talvodor.cloud.sync.base.decorator.GridDividerItemDecoration;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.links.adapter.SyncAccountAdapter;

import java.util.List;

public class LinkWeiBoFragment extends LinkGroupFragment {

  private SyncAccountAdapter mItemAdapter_Weibo;
  /**
   * Holds only the list loaded at first build; refreshes pass a fresh list to setData and leave
   * this field unchanged.
   */
  private List<Account> wbdata;

  protected void updateLinkWeiboViews() {
    // Returning early after the first build keeps the layout manager and divider decoration from
    // being added again on each refresh.
    if (mItemAdapter_Weibo != null) {
      mItemAdapter_Weibo.setData(AccountDAO.ins().getWeiBoList());
      mItemAdapter_Weibo.notifyDataSetChanged();
      return;
    }

    wbdata = AccountDAO.ins().getWeiBoList();
    mItemAdapter_Weibo = new SyncAccountAdapter(getContext(), wbdata);
    mItemAdapter_Weibo.setOnItemClickListener((view, position) -> {
      Account account = mItemAdapter_Weibo.getItem(position);
      // While offline, a tap does nothing and shows no message.
      if (Common.NETWORK_CONNECTION_STATUS) {
        if (aMain != null && aMain.getId() > 0) {
          Intent intent = new Intent(getContext(), WBAuthActivity.class);
          intent.putExtra("wid", account.getId());
          intent.putExtra("uid", account.getRemarkname());
          getContext().startActivity(intent);
        } else {
          TIpUtil.tipFail("请先登记发圈微信号!", getContext());
        }
      }
    });
    recyclerView_weibo.setAdapter(mItemAdapter_Weibo);
    recyclerView_weibo.setLayoutManager(new GridLayoutManager(getContext(), 3));
    recyclerView_weibo.addItemDecoration(new GridDividerItemDecoration(getContext(), 3));
  }
}
