/*
 * Builds the link panel: it inflates the layout, binds views, registers with MListener for update
 * callbacks and fills the main, group, WeChat and Weibo link sections from the stored main
 * account. A hint popup is chosen in showPop from login state, Common.isVip and the stored
 * follower accounts. The popup is only shown while isCurUiShow is true, which setUserVisibleHint
 * maintains. It is re-run from onResume and from callback codes 1 and 3. Code 1 also refreshes
 * every section and forwards roomWx to DynaFragment.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.QDLazyTestObserver;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.dyna.DynaFragment;
import com.talvodor.cloud.sync.wsync.tools.Popup;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;

import java.util.List;

public class LinkFragment extends  LinkWeiBoFragment implements IListener {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Set only by setUserVisibleHint; it gates popups and refreshes in onResume and callback so
     * that a hidden page stays quiet.
     */
    private boolean isCurUiShow = false;//当前页面显示
    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_link, null);
        // Binding must run before initTopBar and updateAllViews, because both read the bound
        // views.
        ButterKnife.bind(this, root);

        //注册更新界面监听
        MListener.getInstance().regListener(this);

        initTopBar();//初始化状态栏

        updateAllViews();
        return root;
    }
    protected void updateAllViews() {
        // The main account is reloaded first because the section updaters below read aMain.
        aMain = SHARED.GET_MAIN_ACCOUNT();
        updateLinkMainViews();//链主
        updateLinkGroupViews();//群组
        updateLinkWexinViews();//跟圈微信
        updateLinkWeiboViews();//跟圈微博
    }



    @Override
    public void  onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //懒加载生命周期监听
        getLazyViewLifecycleOwner().getLifecycle().addObserver(new QDLazyTestObserver("LinkFragment"));
    }

    private void initTopBar() {
        mTopBar.setTitle("关联");

        // The help page opens only for a non-empty configured URL containing "http". The URL
        // reaches WebViewFixFragment through the static Common.WEBVIEWURL, so it must be set
        // before startFragment.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_help, R.id.topbar_right_about_button).setOnClickListener(v -> {
            String url = SHARED.APPCONFIG().getHelpUrl();
            if(!TextUtils.isEmpty(url)){
                if(url.contains("http")){
                    Common.WEBVIEWURL = url;
                    startFragment(new WebViewFixFragment());
                }

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each visibility change resets isCurUiShow, and becoming visible immediately re-evaluates
        // the popup.
        if(getUserVisibleHint()){//中间页面,内sfragment显示当前
            isCurUiShow = true;
            showPop();
        }else{//中间页面,内sfragment显示
            isCurUiShow = false;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resuming only refreshes when this page is the visible one; the follower list is re-drawn
        // only when the stored refresh flag is set.
        if(isCurUiShow){
            showPop();
            //跟圈管理刷新
            if(SHARED.GET_REFRESH_SUBSTATUS()){
                notifyDataView();
            }

        }
    }

    /**
     * 显示弹窗
     */
    private void showPop(){
        // The open-sync button starts hidden and is shown again only in the branch for
        // Common.isVip 0 or 2. A logged-out user therefore sees no button and no popup.
        btn_OpenSyncLink.setVisibility(View.GONE);
        if(!InItDAO.isValidLogin()){
            return;
        }
        aMain = SHARED.GET_MAIN_ACCOUNT();
        subList = AccountDAO.ins().getAllListAccount();
        // For Common.isVip values other than 0 and 2, the follower-link hint is shown unless a
        // linked WeChat follower already exists. For example, with no accounts of type 2 and one
        // type-1 account whose device id has 16 characters, isShow stays true and the hint points
        // at layout_link_weixin.
        if(Common.isVip != 0 && Common.isVip != 2){

            boolean isShow = true;

            //判断是否有安卓或者pc端跟圈微信
            if( AccountDAO.ins().getAllYesAccountByAtype(2).size() > 0  ){//有pc端的
                // Any confirmed account of type 2 is enough to suppress the follower hint.
                isShow = false;
            }else{
                List<Account> androidList = AccountDAO.ins().getAllYesAccountByAtype(1);
                for (int i =0 ; i < androidList.size(); i++){
                    Account account = androidList.get(i);
                    String devid = account.getDevicedid();
                    // A type-1 account counts only when its device id is non-null and longer than
                    // 20 characters.
                    if(devid != null && devid.length() > 20){//有安卓手机可以
                        isShow = false;
                        break;
                    }
                }
            }
            if(isShow){
                Popup.initNormalPopupIfNeed(getContext(), layout_link_weixin,"点击进去完成副号关联",-70,true,1,150,-180);
            }else{

                // A main account whose randcode is not 200 gets the "link main account" hint. With
                // no main account, control falls through to the status-text checks.
                if( aMain != null && aMain.getRandcode() !=200  ){//没关联主账号
                    Popup.initNormalPopupIfNeed(getContext(), mBtnLinkStatusTip,"请点击进去完成主号关联",-25,true,1,150,160);
                }else{

                    // The hint text depends on the status label currently shown: one text for the
                    // no-permission state and another for the frozen state. Any other label gets
                    // no popup.
                    if(mBtnLinkStatusTip.getText().toString().equals("无权限")){
                        Popup.initNormalPopupIfNeed(getContext(), mBtnLinkStatusTip,"同步已停止,请点击进去查看开启",-25,true,1,170,0);
                    }else if(mBtnLinkStatusTip.getText().toString().equals("已冻结")){
                        Popup.initNormalPopupIfNeed(getContext(), mBtnLinkStatusTip,"主号暂时停止\n请点击进去查看开启",-25,true,1,170,0);
                    }
                }
            }

        }else{
            btn_OpenSyncLink.setVisibility(View.VISIBLE);
            // The click listener is attached again on every showPop call, and each call replaces
            // the previous one.
            openSyncLink();
            // Step hints: first fill in a main account, then add at least one follower. Once both
            // exist, the hint points at the open-sync button.
            if(aMain == null){
                Popup.initNormalPopupIfNeed(getContext(), btn_setmainaccount,"第一步, 填写发圈主号",-25,true,1,170,0);
            }else{

                if(AccountDAO.ins().getAllListAccount().size()>0){
                    //显示变色提醒
                    Popup.initNormalPopupIfNeed(getContext(), btn_OpenSyncLink,"点击, 开启同步关联",-25,true,0,170,0);
                }else{
                    //显示变色提醒
                    Popup.initNormalPopupIfNeed(getContext(), recyclerView_weixin,"第二步,至少添加一个跟圈副号",-100,true,1,140,-250);
                }
            }
        }
    }

    private void openSyncLink() {
        btn_OpenSyncLink.setOnClickListener((v) -> {
            // The main account and follower list are re-read on each click, so the choice reflects
            // data changed after showPop ran.
            aMain = SHARED.GET_MAIN_ACCOUNT();
            subList = AccountDAO.ins().getAllListAccount();
            if(aMain == null){
                Popup.initNormalPopupIfNeed(getContext(), btn_setmainaccount,"第一步, 填写发圈主号",-25,true,1,130,0);
            }else{
                if(AccountDAO.ins().getAllListAccount().size()>0){//开启
                    //开启vip弹窗
                    String tipOpenVipUse = SHARED.APPCONFIG().getTipOpenVipUse();
                    // The VIP dialog text comes from the app config when it is non-empty;
                    // otherwise the built-in feature list is used.
                    TIpUtil.openVipUserView( !TextUtils.isEmpty(tipOpenVipUse) ? tipOpenVipUse :
                            "1. 自动同步主号朋友圈到所有副号\n2. 自动同步微信朋友圈到微博\n3. 同步评论\n4. 朋友圈长文本不折叠\n5. 自动清理手机相册\n6. 设置不同的间隔时间定时同步\n7. 同步的图片自定义加水印 \n更多功能请开通体验..", this);

                }else{
                    //显示变色提醒
                    Popup.initNormalPopupIfNeed(getContext(), recyclerView_weixin,"第二步,至少添加一个跟圈副号",-80,true,1,120,-220);
                }
            }
        });

    }

    @Override
    public void callback(Class clazz, int i, String roomWx) {
        // Broadcasts addressed to other classes are ignored. The comparison uses the runtime
        // class, so a subclass instance would not match LinkFragment.class.
        if (this.getClass().equals(clazz)) {
            switch (i) {
                case 1://更新关联信息
                    updateAllViews();
                    if(isCurUiShow){
                        showPop();
                    }
                    //发送给动态更新该微信下的信息
                    MListener.getInstance().sendBroadcast(DynaFragment.class, 1,roomWx);
                    break;
                case 2:
                    break;
                case 3: //全选同步
                    if(isCurUiShow){
                        showPop();
                    }
                    break;
            }
        }
    }



}
