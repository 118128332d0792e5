/*
 * Builds a group list with a single sync switch that turns syncing on or off for all follower
 * accounts through AccountAPI2. The switch ignores changes until a one-second delayed task loads
 * its starting state. isCk holds the last state the server accepted, and every failed or cancelled
 * change resets the switch to it. A confirmed change goes through updateSyncByMoblie, which stores
 * the new state locally and refreshes the follower views.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.AccountAPI2;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import cz.msebera.android.httpclient.Header;

public class LinkGroupFragment extends LinkWeixinFragment {

    private QMUICommonListItemView syncSwitch;  //同步开关
    private QMUICommonListItemView numItem;  //完成


    /**
     * Last confirmed switch state. The listener compares against it so that a programmatic revert
     * does not reopen the dialog.
     */
    private boolean isCk = false;
    /**
     * Stays true until the delayed initial load finishes, and for non-VIP users it is never
     * cleared.
     */
    private  boolean isFrist = true;
    protected void updateLinkGroupViews(){
        // Clearing the list first stops repeated calls from stacking duplicate sections.
        if(super.mGroupListView !=null){
            syncSwitch = null;
            mGroupListView.removeAllViews();
        }
        syncSwitch = mGroupListView.createItemView("同步");
        syncSwitch.setId(2);

        //两个虚线中间“同步”
        Drawable  d = this.getContext().getResources().getDrawable(R.drawable.ic_sync_black_24dp_blue);
        syncSwitch.setImageDrawable(d);
        syncSwitch.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);

        syncSwitch.getSwitch().setOnCheckedChangeListener((compoundButton, isCheckbx) -> {
            // The VIP check runs before the first-load guard, so non-VIP users are forced off even
            // while the initial state is loading.
            if(Common.isVip == 0 ){//!=  VIP用户
                syncSwitch.getSwitch().setChecked(false);
                TIpUtil.tipFail("仅支持会员开启!",this.getContext());
                return;
            }
            if(isFrist ){
                return;
            }
            if(AccountDAO.ins().getSetupAccount().size() < 1){
                // The switch is flipped back to where it was because there are no set-up accounts.
                syncSwitch.getSwitch().setChecked(!isCheckbx);
                TIpUtil.tipFail("没有完成关联!",this.getContext());
                return;
            }
            if (aMain == null || SHARED.GET_LIST_ALL_ACCOUNT() == null) {
                return;
            }
            String show = isCheckbx ? "开启" : "关闭";
            // Only a real change from isCk asks for confirmation. For example, with isCk false,
            // switching on opens the dialog. Cancelling calls setChecked(false), which re-enters
            // this listener with false, and since that equals isCk no second dialog appears.
            if(isCk != isCheckbx){
                TIpUtil.normalDialog("","确定要将所有副号"+ show +"吗", false, "取消", "确定", getContext(), s -> {
                    // The dialog reports "1" for the confirm button. Any other reply reverts the
                    // switch.
                    if ( s.equals("1")) {
                        updateSyncByMoblie( isCheckbx ? 1 : 0,isCheckbx);

                    } else {
                        syncSwitch.getSwitch().setChecked(!isCheckbx);
                    }
                });
            }
        });

        //完成

        numItem = mGroupListView.createItemView("完成");
        numItem.setId(111);
        Drawable  e = this.getContext().getResources().getDrawable(R.drawable.ic_check_black_24dp_blue);
        numItem.setImageDrawable(e);



        QMUIGroupListView.Section section = QMUIGroupListView
                .newSection(getContext())
                .addItemView(syncSwitch, null);

        section.addTo(mGroupListView);
        //首次登陆界面
        new Handler().postDelayed(() -> {
            if(Common.isVip == 0 ){//!=  VIP用户
                syncSwitch.getSwitch().setChecked(false);
                return;
            }else{
                boolean syncStatus  = AccountDAO.ins().getSyncStatus();
                syncSwitch.getSwitch().setChecked(syncStatus);
            }

            isCk = syncSwitch.getSwitch().isChecked();
            isFrist = false;
        },1000);


    }

    /**
     * sync is 1 to turn on and 0 to turn off. Only a reply with code 200 updates the stored
     * accounts and isCk. Other results show a tip and set the switch back to isCk.
     */
    public  void updateSyncByMoblie( int  sync,boolean isCheckbx){
        TIpUtil.tipLoadingMin(3000,"请稍候..",getContext());

        AccountAPI2.updateSyncByMoblie(sync,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                Result gResult  = ApiCommon.getFromJson(body);
                // A body that could not be parsed is treated like a rejected request.
                if (gResult == null){
                    syncSwitch.getSwitch().setChecked(isCk);
                    TIpUtil.tipFail("失败!",getContext());
                    return ;
                }
                if(gResult.getCode() == 200 ){
                    GoLog.makeToast(gResult.getMessage());
                    // The new sync value is written to all stored accounts before the views are
                    // refreshed, so notifyDataView shows the new state.
                    SHARED.UPDATE_ACCOUNTLIST_All_SYNC(sync);
                    notifyDataView();
                    syncSwitch.getSwitch().setChecked(isCheckbx);
                    isCk = isCheckbx;
                }else{
                    syncSwitch.getSwitch().setChecked(isCk);
                    TIpUtil.tipFail(gResult.getMessage(), getContext());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
                // Network failure restores the last confirmed state.
                syncSwitch.getSwitch().setChecked(isCk);
                TIpUtil.tipFail("网络连接失败!",getContext());
            }
        });
    }
}
