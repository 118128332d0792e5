/*
 * Loads an account list from LinksDao into a SyncAccountAdapter shown in a three-column grid.
 * Tapping an item opens WBAuthActivity for that account. The tap only acts when
 * Common.NETWORK_CONNECTION_STATUS is true and SHARED holds a main account with a positive id.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvodor.cloud.sync.base.BaseRecyclerListAdapter;
import com.talvodor.cloud.sync.base.decorator.GridDividerItemDecoration;
import com.talvodor.cloud.sync.callback.CallFragmentInterface;
import com.talvodor.cloud.sync.db.LinksDao;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.links.adapter.SyncAccountAdapter;

import java.util.List;

public class SubViewWeiboList {

    private RecyclerView recyclerView_weibo;
    private Context mContext;
    private SyncAccountAdapter mItemAdapter_Weibo;
    /**
     * Loaded once, in the constructor. Later changes in the database are not reflected until a new
     * instance is built.
     */
    private List<Account> wbdata;
    private CallFragmentInterface callback;

    /**
     * 构造函数
     * @param context
     * @param recyclerView
     */
    public SubViewWeiboList(Context context, RecyclerView recyclerView) {
        this.mContext=context;
        this.recyclerView_weibo=recyclerView;
        initRecyclerView_Weibo();
    }


    public void onClickStartFragment(CallFragmentInterface callback){
        this.callback=callback;
    }

    /**
     * 微博
     */
    private void initRecyclerView_Weibo(){
        //获取数据
        wbdata= LinksDao.getInstance().getWeiBoList();
        //实例化适配器
        mItemAdapter_Weibo = new SyncAccountAdapter(mContext,wbdata);
        mItemAdapter_Weibo.setOnItemClickListener(new BaseRecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Account mAccount=mItemAdapter_Weibo.getItem(position);
                // When the network flag is false, the tap does nothing and shows no tip.
                if(Common.NETWORK_CONNECTION_STATUS){
                    Account account = SHARED.GET_MAIN_ACCOUNT();
                    // A main account with an id of 0 or less counts as unregistered and produces
                    // the failure tip.
                    if (account != null&&account.getId()>0) {
                        Intent intent = new Intent(mContext, WBAuthActivity.class);
                        // The activity receives the tapped account's id as "wid" and its remark
                        // name as "uid".
                        intent.putExtra("wid",mAccount.getId());
                        intent.putExtra("uid",mAccount.getRemarkname());
                        mContext.startActivity(intent);
                    }else{
                        TIpUtil.tipFail("请先登记发圈微信号!",mContext);
                    }
                }
            }
        });
        recyclerView_weibo.setAdapter(mItemAdapter_Weibo);
        // The grid's span of 3 matches the divider decoration's column count of 3.
        recyclerView_weibo.setLayoutManager(new GridLayoutManager(mContext,3));
        recyclerView_weibo.addItemDecoration(new GridDividerItemDecoration(mContext,3));
    }
}
