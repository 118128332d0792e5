/*
 * Wires the sync page's three entry tiles (sending a post, the main account and timed tasks) and
 * shows the main account's status. updateSyncMaterialViews sets each tile's listeners and the
 * daily timing count, then calls updateMainHaoView. Each image only forwards its tap to its row,
 * so the row's listener holds the logic, and every row first sends a logged-out user to the login
 * page. aMain is whatever the subclass last loaded, so calling this without a reload reuses that
 * account.
 */
package com.talvodor.cloud.sync.wsync.sync;

import android.os.Bundle;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.bigdata.SendSnsFragment;
import com.talvodor.cloud.sync.wsync.links.SetMainAccountFragment;
import com.talvodor.cloud.sync.wsync.timing.TimingFragment;

public class SyncMaterialFragment extends SyncBaseFragment{


    /**
     * Each call replaces the previous listeners rather than adding to them, so repeated calls from
     * onResume do not stack taps.
     */
    protected void  updateSyncMaterialViews(){

        mIvSendAlbum.setOnClickListener(v -> {
            mLLySendAlbum.callOnClick();
        });
        //初始化创建发送朋友圈按钮
        mLLySendAlbum.setOnClickListener((v)->{

            if(isToLoginPage()){
                return;
            }
            SendSnsFragment fragment = new SendSnsFragment();
            Bundle bd = new Bundle();
            // The send page receives the tap time as taskTime in its arguments.
            bd.putLong("taskTime", System.currentTimeMillis());
            fragment.setArguments(bd);
            startFragment(fragment);
        });

        mIvMainhao.setOnClickListener(v -> {
            mLLyMainhao.callOnClick();
        });

        mLLyMainhao.setOnClickListener(v -> {
            if(isToLoginPage()){
                return;
            }
            // With no main account the setup page opens; otherwise the main account page opens.
            if(null == aMain){
                startFragment(new SetMainAccountFragment());
            }
            else{
                startFragment(new MainAccountFragment());
            }
        });

        mIvTiming.setOnClickListener(v -> {
            mLLyTiming.callOnClick();
        });

        mLLyTiming.setOnClickListener(v -> {
            if(isToLoginPage()){
                return;
            }
            // A timing allowance of zero or less blocks the page. The S13 text then opens the
            // membership prompt if it contains either membership phrase, and otherwise shows as a
            // failure tip.
            if(Common.CACHE_APPDATA.getTimingOs() <= 0){
                if(SHARED.APPCONFIG().getPageSyncS13().contains("会员使用") ||
                        SHARED.APPCONFIG().getPageSyncS13().contains("请开通")){
                    TIpUtil.openVipUserView(SHARED.APPCONFIG().getPageSyncS13(), this);
                }
                else{
                    TIpUtil.tipFailMin(4000,  SHARED.APPCONFIG().getPageSyncS13(), getContext());
                }

            }else{
                startFragment(new TimingFragment());
            }

        });
        // The daily count text is only ever set here, and at 0 it is cleared.
        if(Common.CACHE_APPDATA.getCurDayTimingCount() > 0) {
            mTvTimingDesc.setText(Common.CACHE_APPDATA.getCurDayTimingCount() + "条");
        }else{
            mTvTimingDesc.setText("");
        }

        updateMainHaoView();

    }

    /**
     * Reads aMain before anything else, so it needs a non-null main account; updateMainHaoView
     * calls it only inside its non-null branch. Worked cases: isVip of -1 gives 0; isVip of 1 with
     * the model user's i3 of 2 gives -2; otherwise the account's own user id is returned.
     */
    private int getUserId(){
        int userId = aMain.getUserid();
        if(Common.isVip < 0){
            userId = 0;
        }
        else if(SHARED.GET_MODEL_USER().getI3() == 2){
            userId = -2;

        }
        return userId;
    }

    private void updateMainHaoView(){

        if(null == aMain){

            // With no main account, the gray "not set" label appears only when isVip is non-zero
            // and the database holds at least one switched-on sub-account. It queries afresh
            // rather than using subList.
            if(Common.isVip != 0 && AccountDAO.ins().queryAllSubListBySwitch().size() > 0) {
                mTvMainhaoDesc.setText("未设置");
                mTvMainhaoDesc.setTextColor(getContext().getResources().getColor(R.color.qmui_config_color_gray_7));
            }else{
                mTvMainhaoDesc.setText("");
            }
        }
        else{
            // Only a randcode of 200 counts as linked; any other code shows the gray "not linked"
            // label.
            if(aMain.getRandcode() == 200){
                int randuserid = getUserId();
                if(Common.isVip < 0){
                    randuserid = 0;
                }
                // -2 (paused), -6 (frozen) and -5 (no permission) show in the mask colour, and -6
                // and -5 can only come from the account's own user id. Any other value shows as
                // linked, including the 0 set for a negative isVip.
                if(randuserid == -2){
                    mTvMainhaoDesc.setText("暂停中");
                    mTvMainhaoDesc.setTextColor(getContext().getResources().getColor(R.color.radiusImageView_selected_mask_color));
                }
                else if(randuserid == -6){
                    mTvMainhaoDesc.setText("已冻结");
                    mTvMainhaoDesc.setTextColor(getContext().getResources().getColor(R.color.radiusImageView_selected_mask_color));
                }
                else if(randuserid == -5){
                    mTvMainhaoDesc.setText("无权限");
                    mTvMainhaoDesc.setTextColor(getContext().getResources().getColor(R.color.radiusImageView_selected_mask_color));
                }
                else{
                    mTvMainhaoDesc.setText("已关联");
                    mTvMainhaoDesc.setTextColor(getContext().getResources().getColor(R.color.qmui_config_color_link));
                }
            }
            else{
                mTvMainhaoDesc.setText("未关联");
                mTvMainhaoDesc.setTextColor(getContext().getResources().getColor(R.color.qmui_config_color_gray_7));
            }
        }
    }
}
