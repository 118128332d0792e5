package com.talvodor.cloud.sync.wsync.links;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseRecyclerListAdapter;
import com.talvodor.cloud.sync.base.decorator.GridDividerItemDecoration;
import com.talvodor.cloud.sync.callback.CallFragmentInterface;
import com.talvodor.cloud.sync.callback.SuccessInterface;
import com.talvodor.cloud.sync.db.LinksDao;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.vip.PayFragment;
import com.talvodor.cloud.sync.wsync.links.adapter.SyncAccountAdapter;
import com.talvodor.cloud.sync.wsync.me.EditUserFragment;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;

public class SubViewWeixinList {
    private Context mContext;
    private SyncAccountAdapter mItemAdapter_Weixin;
    private CallFragmentInterface callback;
    private boolean isCurUiShow=false;

    private RecyclerView recyclerView_weixin;
    private LinearLayout layout_link_weixin;
    private TextView tv_RefreshOnline;

    /**
     * Builds the list at once, so the views passed in must already be inflated and attached to
     * this screen.
     */
    public void initSubViewWeixinList(Context context, RecyclerView recyclerView_weixin, LinearLayout layout_link_weixin,TextView tv_RefreshOnline,boolean isCurUiShow) {
        this.mContext = context;
        this.isCurUiShow = isCurUiShow;
        this.recyclerView_weixin=recyclerView_weixin;
        this.layout_link_weixin=layout_link_weixin;
        this.tv_RefreshOnline = tv_RefreshOnline;
        initView();
    }
    /**
     * Needed before the user can tap an item or confirm a dialog, as every navigation in this
     * class is handed to this callback.
     */
    public void onClickStartFragment(CallFragmentInterface callback){
        this.callback=callback;
    }

    private void initView() {
        layout_link_weixin.setVisibility(View.VISIBLE);
        initRecyclerView_WeiXin();
        // The refresh label shows only for a non-zero membership value and at least one valid
        // WeChat account; this is decided once here and not recomputed when the list changes.
        if (Common.isVip!=0&&LinksDao.getInstance().getValidWeiXinList().size()>0){
            tv_RefreshOnline.setVisibility(View.VISIBLE);
        }else {
            tv_RefreshOnline.setVisibility(View.GONE);
        }
        tv_RefreshOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Common.onWxRefreshOnlineTime is a shared static stamp, so the ten-second
                // throttle spans all instances; e.g. a tap 4 s after the last one still disables
                // the label but skips checkOnlineAider.
                if (System.currentTimeMillis()-Common.onWxRefreshOnlineTime>10*1000){
                    LinksDao.getInstance().checkOnlineAider();
                }
                tv_RefreshOnline.setEnabled(false);
                tv_RefreshOnline.setTextColor(mContext.getResources().getColor(R.color.qmui_config_color_25_pure_black));
                tv_RefreshOnline.setText("已刷新");

                TIpUtil.tipLoadingMin(5,"状态刷新中.",mContext);
                // The stamp is updated on every tap, even when the check itself was skipped.
                Common.onWxRefreshOnlineTime=System.currentTimeMillis();

                // Restores the label after 60 000 ms; the Handler binds to the looper of the
                // calling thread, here the UI thread of the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_RefreshOnline.setEnabled(true);
                        tv_RefreshOnline.setTextColor(mContext.getResources().getColor(R.color.qmui_config_color_link));
                        tv_RefreshOnline.setText("刷新");
                    }
                },1000*60);

            }
        });
    }
    private void initRecyclerView_WeiXin() {
        // The grid shows the full WeChat list, while the label check above counts only the valid
        // list.
        mItemAdapter_Weixin = new SyncAccountAdapter(mContext, LinksDao.getInstance().getWeiXinList());
        mItemAdapter_Weixin.setOnItemClickListener(new BaseRecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Account info = mItemAdapter_Weixin.getItem(position);
                // Without a network connection the tap does nothing and shows no tip.
                if (Common.NETWORK_CONNECTION_STATUS) {
                    if (SHARED.GET_MAIN_ACCOUNT()==null){
                        TIpUtil.tipFail("请先登记发圈微信号!",mContext);
                        return;
                    }
                    // Negative values stop at the dialog; 0 and 2 pass the account name and id to
                    // the add screen; any other value takes the web or device path below.
                    if (Common.isVip<0){
                        showOpenVipView();
                    }else {
                        if (Common.isVip==0 || Common.isVip==2) {
                            AddSubAccountFragment fragment=new AddSubAccountFragment();
                            Bundle bundle=new Bundle();
                            bundle.putString("subwx", info.getAccountname());
                            bundle.putInt("wid", info.getId());
                            fragment.setArguments(bundle);
                            callback.openFragment(fragment);
                        }else{
                            // When the configured sub-account URL contains "http", the web view
                            // takes over with subId appended and the native checks are skipped;
                            // the URL travels in the static Common.WEBVIEWURL, so it is set before
                            // the fragment opens.
                            String subUrl=SHARED.GET_APPCONFIG().getVueSubaccountByAndroid();
                            if (subUrl.contains("http")) {
                                Common.WEBVIEWURL = ApiCommon.getVueParas(subUrl, new String[][]{{"subId", String.valueOf(info.getId())}});
                                WebViewFixFragment fragment=new WebViewFixFragment();
                                callback.openFragment(fragment);
                                return;
                            }
                            if (info.getId() > 0) {
                                String deviceid = info.getDevicedid();
                                if (deviceid != null && deviceid.length() > 20) {
                                    WeixinAccountFragment fragment = new WeixinAccountFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("isswitch", info.getIsswitch());
                                    bundle.putInt("wid", info.getId());
                                    fragment.setArguments(bundle);
                                    callback.openFragment(fragment);
                                } else {
                                    toDownPage();
                                }
                            } else {
                                toDownPage();
                            }

                        }
                    }
                }
            }
        });
        recyclerView_weixin.setAdapter(mItemAdapter_Weixin);
        recyclerView_weixin.setLayoutManager(new GridLayoutManager(mContext, 3));
        recyclerView_weixin.addItemDecoration(new GridDividerItemDecoration(mContext,3));
    }
    /**
     * Two guards run before the download page: with getIsInitPasswd equal to 0 a dialog offers the
     * profile editor instead, and a full member quota ends with a tip.
     */
    private void toDownPage() {
        if (Common.CACHE_APPINFO.getIsInitPasswd() == 0) {
            TIpUtil.normalDialog("","请设置APP登录密码\n关联时将要进行密码验证!", false, "取消", "确定", mContext, new SuccessInterface() {
                @Override
                public void ok(String oks) {
                    // Only the result "1" opens the editor; any other result just closes the
                    // dialog.
                    if (oks.equals("1")) {
                        EditUserFragment fragment=new EditUserFragment();
                        callback.openFragment(fragment);
                    }
                }
            });
            return;
        }

        int yesNum = LinksDao.getInstance().getAllYesAccountByAtype(1).size();
        int vipNum = LinksDao.getInstance().useVipCount();
        // A quota of 0 or less never blocks; e.g. 3 bound accounts of type 1 with a quota of 3
        // shows the limit tip, while a quota of 4 continues to the page.
        if (yesNum >= vipNum && vipNum > 0) {
            TIpUtil.tipFailMin(3000,"当前绑定已达到"+ yesNum+"个\n请到会员中心增加升级", mContext);
            return;
        } else {
            // The page address is the API base plus device brand, model, system version, the
            // user's mobile and the device id as query parameters.
            Common.WEBVIEWURL = SHARED.GET_APIURL() + "/page/appdown.jsp?pband=" + SystemUtil.getDeviceBrand()
                    + "&pversion=" + SystemUtil.getSystemModel()
                    + "&androidversion=" + SystemUtil.getSystemVersion()
                    + "&mobile=" + SHARED.GET_MODEL_USER().getMobile()
                    + "&deviceId=" + SHARED.GET_DEVICEID();
            WebViewFixFragment fragment=new WebViewFixFragment();
            callback.openFragment(fragment);
        }
    }
    /**
     * The confirm button goes to the configured web VIP page when its URL contains "http",
     * otherwise to the native PayFragment; the other button does nothing.
     */
    private void showOpenVipView() {
        TIpUtil.normalDialog("","你好,当前会员已过期,请开通后再使用哦~", false, "放弃", "开通", mContext, new SuccessInterface() {
            @Override
            public void ok(String oks) {
                if (oks.equals("1")) {
                    if (SHARED.GET_APPCONFIG()!=null&&SHARED.GET_APPCONFIG().getVueVipByAndroid().contains("http")){
                        String vueVipUrl= SHARED.GET_APPCONFIG().getVueVipByAndroid();
                        Common.WEBVIEWURL = ApiCommon.getVueParas(vueVipUrl, (String[][]) null);
                        WebViewFixFragment fragment=new WebViewFixFragment();
                        callback.openFragment(fragment);
                        return;
                    }
                    PayFragment fragment=new PayFragment();
                    callback.openFragment(fragment);
                }
            }
        });
    }
}
