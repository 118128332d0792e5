/*
 * Builds a group list with one section that holds a sync switch item, and saves the switch state
 * through LinksDao. Setup runs once, from the constructor. It clears the list, creates the item,
 * adds the section, and schedules a task to run one second later. That task loads the saved sync
 * status into the switch and clears isFrist. Until isFrist is cleared, switch changes skip the
 * database write and the success tips. When Common.isVip is 0, the switch is always forced off.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.CompoundButton;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.db.LinksDao;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class SubViewGroupList {

    private QMUIGroupListView mGroupListView;
    private Context mContext;
    private QMUICommonListItemView syncSwitch;
    private QMUICommonListItemView numItem;
    /**
     * Stays true until the delayed task finishes. For non-members that task returns early, so the
     * flag stays true and the listener only ever reaches its member check.
     */
    private boolean isFrist=true;
    /**
     * Read once, when the object is created. It is used only as a non-null guard before the sync
     * flag is written.
     */
    private Account mAccount= SHARED.GET_MAIN_ACCOUNT();

    /**
     * 构造函数
     * @param context
     * @param groupListView
     */
    public SubViewGroupList(Context context, QMUIGroupListView groupListView) {
        this.mContext=context;
        this.mGroupListView=groupListView;
        initGroupListView();
    }

    /**
     * GroupList 相关设置
     */
    private void initGroupListView(){
        if(mGroupListView!=null){
            syncSwitch=null;
            mGroupListView.removeAllViews();
        }
        syncSwitch = mGroupListView.createItemView("同步");
        syncSwitch.setId(2);
        Drawable sw= mContext.getResources().getDrawable(R.drawable.ic_sync_black_24dp_blue);
        syncSwitch.setImageDrawable(sw);
        syncSwitch.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        syncSwitch.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The member check runs before the isFrist check, so a non-member sees the tip
                // even while the initial state is still loading.
                if(Common.isVip ==0){
                    syncSwitch.getSwitch().setChecked(false);
                    TIpUtil.tipFail("仅支持会员开启!",mContext);
                    return;
                }
                if(!isFrist){
                    // At least one set-up account is required. With none, the change is reverted
                    // by setting the opposite value and a failure tip is shown.
                    int allNumCount=LinksDao.getInstance().getSetupAccount().size();
                    if(allNumCount<1){
                        syncSwitch.getSwitch().setChecked(!b);
                        TIpUtil.tipFail("没有完成关联!",mContext);
                    }else{
                        if(b){
                            compoundButton.setText("开");
                            TIpUtil.tipSuccess("同步已开启",mContext);
                        }else{
                            TIpUtil.tipSuccess("关闭同步成功",mContext);
                            compoundButton.setText("关");
                        }
                        // Stores 1 for on and 0 for off. The write happens only when both the main
                        // account and the full account list are present.
                        if(mAccount!=null&&SHARED.GET_LIST_ALL_ACCOUNT()!=null){
                            LinksDao.getInstance().updateSyncByMoblie(b?1:0);
                        }
                    }
                }
            }
        });
        numItem = mGroupListView.createItemView("完成");
        numItem.setId(3);
        Drawable nn= mContext.getResources().getDrawable(R.drawable.ic_check_black_24dp_blue);
        numItem.setImageDrawable(nn);
        QMUIGroupListView.newSection(mContext)
                .addItemView(syncSwitch,null)
                .addTo(mGroupListView);
        //延时判断同步是否开启.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(Common.isVip ==0){
                    syncSwitch.getSwitch().setChecked(false);
                    return;
                }
                // The setChecked below fires the listener while isFrist is still true. Because of
                // that, loading the stored value does not write it back or show a tip.
                boolean istaus=LinksDao.getInstance().getSyncStatus();
                syncSwitch.getSwitch().setChecked(istaus);
                isFrist=false;
            }
        }, 1*1000);//1秒
    }
}
