/*
 * Builds the sync page on top of the shared base and sub-account code. onCreateView registers with
 * MListener, inflates panel_layout_sync, binds the fields and fills the labels and title, then
 * loads data through updateAllViews. That method reloads the main account and the switched-on
 * sub-accounts, then redraws the sub-account list, the material tiles and the top notice.
 * Visibility changes and onResume show hint popups and refresh while the page is shown. Broadcasts
 * addressed to this class trigger a full reload or a partial refresh.
 */
package com.talvodor.cloud.sync.wsync.sync;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.dyna.DynaFragment;
import com.talvodor.cloud.sync.wsync.links.LinkFragment;
import com.talvodor.cloud.sync.wsync.tools.Popup;

public class SyncFragment extends SyncSubAccountFragment implements IListener {


    @Override
    protected View onCreateView() {
        // Registering first lets broadcasts reach callback from now on; callback filters out those
        // meant for other classes.
        MListener.getInstance().regListener(this);
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_sync, null);
        // Binding must come before the calls below, which all use bound fields.
        ButterKnife.bind(this, root);

        setPageSyncString();
        initTopBar();

        updateAllViews();

        mBtnOpenLink.setOnClickListener(v -> {
            openSyncLinkBotton();
        });

        return root;
    }


    protected void updateAllViews(){

        // aMain and subList are loaded before the redraws read them, so the order of these lines
        // matters.
        aMain = SHARED.GET_MAIN_ACCOUNT();
        subList = AccountDAO.ins().queryAllSubListBySwitch();
        updateSyncSubAccountViews();
        updateSyncMaterialViews();

        // The notice shows only when it holds at least two characters. An empty or one-character
        // notice hides the view and clears its text.
        if(!TextUtils.isEmpty(Common.CACHE_APPDATA.getSyncTopNotice()) && Common.CACHE_APPDATA.getSyncTopNotice().length() >= 2){
            mTvSyncTopNotice.setVisibility(View.VISIBLE);
            mTvSyncTopNotice.setText(Common.CACHE_APPDATA.getSyncTopNotice());
            // A tap opens the membership prompt only when the notice contains either membership
            // phrase.
            if(Common.CACHE_APPDATA.getSyncTopNotice().contains("会员使用") || Common.CACHE_APPDATA.getSyncTopNotice().contains("请开通")) {
                mTvSyncTopNotice.setOnClickListener(v -> {
                    TIpUtil.openVipUserView("开通会员解锁全部功能\n现在开通吗?", SyncFragment.this);
                });
            }
        } else {
            mTvSyncTopNotice.setVisibility(View.GONE);
            mTvSyncTopNotice.setText("");
        }

    }

    private void initTopBar(){
        mTopBar.setTitle(SHARED.APPCONFIG().getPageSyncS1());
    }

    private void openSyncLinkBotton(){
        TIpUtil.openVipUserView(SHARED.APPCONFIG().getTipOpenVipUse(), this);
    }

    /**
     * Button hidden when not logged in or when Common.isVip is 1. For any other isVip with at
     * least one sub-account it shows, using S14 text when getFreeOs() is 1 and otherwise S12 plus
     * a popup on the button. With no sub-account it stays hidden and a popup points at the
     * sub-account list.
     */
    private void showPopTip(){
        mBtnOpenLink.setVisibility(View.GONE);

        if(!InItDAO.isValidLogin()){
            return;
        }

        if(Common.isVip == 1){
            mBtnOpenLink.setVisibility(View.GONE);
        }
        else if(subList.size() > 0){

            mBtnOpenLink.setVisibility(View.VISIBLE);
            if(Common.CACHE_APPDATA.getFreeOs() == 1){
                mBtnOpenLink.setText(SHARED.APPCONFIG().getPageSyncS14());
            }else {
                mBtnOpenLink.setText(SHARED.APPCONFIG().getPageSyncS12());
                Popup.initNormalPopupIfNeed(getContext(), mBtnOpenLink, "点击, 开启同步关联", -25, true, 0, 170, 0);
            }
            return;
        }
        if(subList.size() < 1){
            Popup.initNormalPopupIfNeed(getContext(), mRecyclerViewWechat, "至少需要先关联1个跟圈副号", -100, true, 1, 150, -250);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint()) {
            isCurUiShow = true;
            showPopTip();
        } else {
            isCurUiShow = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isCurUiShow){
            showPopTip();
            updateSyncMaterialViews();
            // The sub-account list is redrawn only when the shared refresh flag is set.
            if(SHARED.GET_REFRESH_SUBSTATUS()){
                notifyDataView();
            }
        }
    }

    /**
     * 处理发给本页面的广播事件
     */
    @Override
    public void callback(Class clazz, int type, String msg) {
        // Compares with this object's runtime class, so only broadcasts sent for exactly that
        // class pass.
        if (!getClass().equals(clazz)) {
            return;
        }
        // Types 10 and 1 rebuild the page and then pass type 1 on to DynaFragment and LinkFragment
        // (once its tab was shown) with the same message.
        if(type == 10 || type == 1){
            updateAllViews();
            MListener.getInstance().sendBroadcast(DynaFragment.class, 1, msg);
            MListener.getInstance().sendBroadcast(LinkFragment.class, 1, msg);
        }else if(type == 20){
            refreshStatasInfo();
        }
        else if(type == 21){
            notifyDataView();
        }
    }

}
