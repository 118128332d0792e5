/*
 * Shows either the main-account setup panel or the main-account details panel, depending on
 * whether SHARED holds a main account. It then chooses the status button label from the account's
 * randcode and userid, Common.isVip, and the model user's i3 value. The status button's click
 * handler reads that label back to decide where to navigate. Every navigation goes through the
 * CallFragmentInterface, which is set by onClickStartFragment. That call must happen before any
 * click handler or dialog confirmation runs.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.callback.CallFragmentInterface;
import com.talvodor.cloud.sync.callback.SuccessInterface;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.LinksDao;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.vip.PayFragment;
import com.talvodor.cloud.sync.wsync.bigdata.SendSnsFragment;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class SubViewMainAccount {
    private Context mContext;
    private LinearLayout layt_mainsetting;
    private LinearLayout layt_viewmainaccount;
    private QMUIRoundButton btn_setmainaccount;//设置
    private ImageView img_editWxHao;
    //主号信息
    private QMUIRadiusImageView item_account_icon;
    private TextView item_account_name;
    private TextView item_account_wxhao;
    private Button mBtnLinkStatusTip;//状态提示
    private QMUIRoundButton mBtnLinkAppSendSns;
    private LinearLayout mLlyLinkAppSendSns;
    /**
     * Set only by onClickStartFragment. Each fragment opened from this view goes through it.
     */
    private CallFragmentInterface callback;
    /**
     * Re-read from SHARED on every build. The click handlers read whichever object is stored here
     * at click time.
     */
    private Account mAccount;

    /**
     * Stores the supplied views and builds the panel immediately. These views are used without
     * null checks, so each must be non-null.
     */
    public void initSubViewMainAccount(Context context, LinearLayout layt_mainsetting
            , LinearLayout layt_viewmainaccount
            , QMUIRoundButton btn_setmainaccount,QMUIRadiusImageView item_account_icon,TextView item_account_name,
                                       TextView item_account_wxhao,Button linkstatustip,ImageView editWxHao,
                                       LinearLayout llyLinkAppSendSns,QMUIRoundButton btnLinkAppSendSns){
        this.mContext=context;
        this.layt_mainsetting=layt_mainsetting;
        this.layt_viewmainaccount=layt_viewmainaccount;
        this.btn_setmainaccount=btn_setmainaccount;
        this.item_account_icon=item_account_icon;
        this.item_account_name=item_account_name;
        this.item_account_wxhao=item_account_wxhao;
        this.mBtnLinkStatusTip=linkstatustip;
        this.img_editWxHao=editWxHao;
        this.mLlyLinkAppSendSns=llyLinkAppSendSns;
        this.mBtnLinkAppSendSns=btnLinkAppSendSns;
        initMainAccountView();
    }

    /**
     * 用户信息显示
     */
    private void initMainAccountView(){
        // Stays empty when there is no main account. In that case the setup fragment receives an
        // empty mWxhao.
        String sWxhao="";
        mAccount=SHARED.GET_MAIN_ACCOUNT();
        if(mAccount!=null){
            // Exactly one of the two panels is visible: the details panel when an account exists,
            // the setup panel otherwise.
            layt_mainsetting.setVisibility(View.GONE);
            layt_viewmainaccount.setVisibility(View.VISIBLE);
            sWxhao=mAccount.getAccountname();
            viewMainAccount();
        }else{
            layt_mainsetting.setVisibility(View.VISIBLE);
            layt_viewmainaccount.setVisibility(View.GONE);
        }
        // The setup-button listeners are installed in both cases, because the name and edit icon
        // also route through that button.
        btn_setmainaccountClickListener(sWxhao);
    }

    private void viewMainAccount(){
        mAccount=SHARED.GET_MAIN_ACCOUNT();
        if(mAccount==null){
            return;
        }
        // Setting randcode to 500 on the loaded object puts it outside the 1..499 band. It is not
        // negative either, so a workphoneid of 0 ends up labelled "未完成".
        if(mAccount.getWorkphoneid()==0){
            mAccount.setRandcode(500);
        }

        // With an empty avatar, the icon is left unchanged here. The unlinked branch below
        // replaces it.
        if(!TextUtils.isEmpty(mAccount.getAvatar())){
            Glide.with(MainApplication.getContext()).load(mAccount.getAvatar()).into(item_account_icon);
        }
        // For members, the status button is shown and tapping the icon acts as tapping it. For
        // non-members, the button is hidden.
        if(Common.isVip !=0){
            mBtnLinkStatusTip.setVisibility(View.VISIBLE);
            item_account_icon.setOnClickListener(view->{
                mBtnLinkStatusTip.callOnClick();
            });
        }else{
            mBtnLinkStatusTip.setVisibility(View.GONE);
        }
        // The background and send panels are reset before branching, so each rebuild starts from
        // the same baseline.
        layt_viewmainaccount.setBackgroundColor(mContext.getResources().getColor(R.color.app_color_blue));
        mLlyLinkAppSendSns.setVisibility(View.GONE);
        mBtnLinkAppSendSns.setVisibility(View.GONE);
        // A randcode from 1 to 499 counts as linked. Within that band, 300 and 400 are checked
        // before userid -5 and -6. For example, randcode 300 with userid -5 shows "接受".
        if(mAccount.getRandcode()>0&&mAccount.getRandcode()<500){
            item_account_name.setText(mAccount.getNikename());
            item_account_wxhao.setText(mAccount.getAccountname());
            if(mAccount.getRandcode()==300){
                CommonUtil.setButtonColor(mBtnLinkStatusTip,1,"接受",mContext);
            }else if(mAccount.getRandcode()==400){
                CommonUtil.setButtonColor(mBtnLinkStatusTip,3,"失败",mContext);
            }else if(mAccount.getUserid()==-5){
                CommonUtil.setButtonColor(mBtnLinkStatusTip,3,"无权限",mContext);
            }else if(mAccount.getUserid()==-6){
                //已冻结
                CommonUtil.setButtonColor(mBtnLinkStatusTip,3,"已冻结",mContext);
            }else{
                // This is the normal linked case. The account line is prefixed with "发圈微信:".
                CommonUtil.setButtonColor(mBtnLinkStatusTip,1,"主号",mContext);
                item_account_wxhao.setText("发圈微信:"+mAccount.getAccountname());
                // The whole details panel is hidden if the login is invalid, the user is not a
                // member, or there is no model user.
                if(!InItDAO.isValidLogin()||Common.isVip==0||SHARED.GET_MODEL_USER()==null){
                    layt_viewmainaccount.setVisibility(View.GONE);
                }else{
                    //登记过用户直接显示进入APP发圈
                    int istart=SHARED.GET_MODEL_USER().getI3();
                    // Example: i3 of 1 shows the send panel; 2 also relabels the status as "暂停" on
                    // a gray background; 3 hides the details panel. An i3 of 0 or below leaves the
                    // send panel hidden.
                    if(istart>0){
                        mLlyLinkAppSendSns.setVisibility(View.VISIBLE);
                        mBtnLinkAppSendSns.setVisibility(View.VISIBLE);
                        if(istart==2){
                            //暂停
                            CommonUtil.setButtonColor(mBtnLinkStatusTip,3,"暂停",mContext);
                            layt_viewmainaccount.setBackgroundColor(mContext.getResources().getColor(R.color.qmui_config_color_gray_4));
                        }else if(istart==3){
                            layt_viewmainaccount.setVisibility(View.GONE);
                        }
                        mBtnLinkAppSendSns.setOnClickListener(view->{
                            SendSnsFragment fragment=new SendSnsFragment();
                            callback.openFragment(fragment);
                        });
                    }
                }
            }
        }else{
            // This branch covers randcode 0 or below, and 500 or above. It shows a placeholder
            // icon and an underlined "发圈主号" line.
            item_account_icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.wx_sharefriend));
            item_account_name.setText(mAccount.getAccountname());
            item_account_wxhao.setText("发圈主号");
            item_account_wxhao.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            item_account_wxhao.getPaint().setAntiAlias(true);
            // A negative randcode is labelled "未关联" and opens the rebind dialog immediately,
            // during the build. Only the result "1" takes any action.
            if(mAccount.getRandcode()<0){
                CommonUtil.setButtonColor(mBtnLinkStatusTip,3,"未关联",mContext);
                //提示重新扫描关联
                TIpUtil.normalDialog("","主号关联失效\n同步已停止,请重新绑定!",false,
                        "取消", "确定", mContext, new SuccessInterface() {
                            @Override
                            public void ok(String results) {
                                switch (results) {
                                    case "1":
                                        // A configured address containing "http" opens the web
                                        // view with the address built by getVueParas. Otherwise
                                        // the QR code fragment opens with the account name as
                                        // mWxhao.
                                        if(SHARED.GET_APPCONFIG()!=null&&SHARED.GET_APPCONFIG().getVueQrCodeByAndroid().contains("http")){
                                            Common.WEBVIEWURL = ApiCommon.getVueParas(SHARED.GET_APPCONFIG().getVueQrCodeByAndroid(),null);
                                            WebViewFixFragment fragment = new WebViewFixFragment();
                                            callback.openFragment(fragment);
                                        }else {
                                            QrCodeFragment mFragment = new QrCodeFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("mWxhao", mAccount.getAccountname());
                                            mFragment.setArguments(bundle);
                                            callback.openFragment(mFragment);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } );
            }else{
                // Randcode 0 or 500 and above, such as the 500 set for workphoneid 0, is labelled
                // "未完成".
                CommonUtil.setButtonColor(mBtnLinkStatusTip,3,"未完成",mContext);
            }
        }
        //更改微信主号
        mBtnLinkStatusTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean ischang=true;//是否完成关联
                // Linking counts as done if any atype 2 account exists. Failing that, it counts as
                // done if some atype 1 account has a devicedid longer than 20 characters. Example:
                // no atype 2 accounts and one atype 1 account with a 16-character id gives false.
                int appnum2=LinksDao.getInstance().getAllYesAccountByAtype(2).size();
                if(appnum2>0){
                    ischang=true;
                }else{
                    List<Account> appnum1accounts=LinksDao.getInstance().getAllYesAccountByAtype(1);
                    ischang=false;
                    for(int i = 0; i< appnum1accounts.size(); i++){
                        Account ff=appnum1accounts.get(i);
                        if(ff.getDevicedid()!=null&&ff.getDevicedid().length()>20){
                            ischang=true;
                            break;
                        }
                    }
                }
                // "无权限" returns early. The remaining labels fall through one if/else chain, so
                // exactly one branch runs per tap.
                if(mBtnLinkStatusTip.getText().toString().equals("无权限")){
                    // The page address carries the device brand, model, system version, the model
                    // user's mobile and the device id. GET_MODEL_USER must be non-null for this to
                    // run.
                    Common.WEBVIEWURL = SHARED.GET_APIURL() + "/page/ck_look_sns.jsp?pband="+ SystemUtil.getDeviceBrand()+"&pversion="+ SystemUtil.getSystemModel()+"&androidversion="+ SystemUtil.getSystemVersion()+"&mobile="+ SHARED.GET_MODEL_USER().getMobile()+"&deviceId="+ SHARED.GET_DEVICEID();
                    WebViewFixFragment fragment=new WebViewFixFragment();
                    callback.openFragment(fragment);
                    return;
                }
                if(mBtnLinkStatusTip.getText().toString().equals("已冻结")){
                    Common.WEBVIEWURL = SHARED.GET_APIURL() + "/page/ck_main_wxhao.jsp?pband="+ SystemUtil.getDeviceBrand()+"&pversion="+ SystemUtil.getSystemModel()+"&androidversion="+ SystemUtil.getSystemVersion()+"&mobile="+ SHARED.GET_MODEL_USER().getMobile()+"&deviceId="+ SHARED.GET_DEVICEID();
                    WebViewFixFragment fragment=new WebViewFixFragment();
                    callback.openFragment(fragment);
                }else if(mBtnLinkStatusTip.getText().toString().equals("暂停")) {
                    Common.WEBVIEWURL = SHARED.GET_APIURL() + "/page/ck_main_stop.jsp?pband="+ SystemUtil.getDeviceBrand()+"&pversion="+ SystemUtil.getSystemModel()+"&androidversion="+ SystemUtil.getSystemVersion()+"&mobile="+ SHARED.GET_MODEL_USER().getMobile()+"&deviceId="+ SHARED.GET_DEVICEID();
                    WebViewFixFragment fragment=new WebViewFixFragment();
                    callback.openFragment(fragment);
                }else if(!ischang&&mAccount.getRandcode()!=200){
                    //未完成关联
                    MListener.getInstance().sendBroadcast(LinkFragment.class,3,"");
                }else{
                    // Reached when linking is done or randcode is 200. A linked randcode (1..499)
                    // opens the change-account fragment. Otherwise members, or any isOpenFreeTry
                    // of 0 or more, go to the binding flow. Everyone else gets a membership
                    // dialog.
                    if(mAccount.getRandcode()>0&&mAccount.getRandcode()<500){
                        //跳转更改主号
                        UnMainAccountFragment mFragment = new UnMainAccountFragment();
                        callback.openFragment(mFragment);
                    }else{
                        if(Common.isVip ==1||Common.isOpenFreeTry>=0) {
                            // As in the rebind dialog, an "http" address opens the web view.
                            // Otherwise the native ReadyMainWxFragment opens.
                            if(SHARED.GET_APPCONFIG().getVueQrCodeByAndroid().contains("http")){
                                Common.WEBVIEWURL = ApiCommon.getVueParas(SHARED.GET_APPCONFIG().getVueQrCodeByAndroid(),null);
                                WebViewFixFragment fragment=new WebViewFixFragment();
                                callback.openFragment(fragment);
                            }else {
                                ReadyMainWxFragment mFragment = new ReadyMainWxFragment();
                                callback.openFragment(mFragment);
                            }
                        }else {
                            //提示开通会员
                            TIpUtil.normalDialog("","完成绑定主号才能自动同步\n\n当前是试用账号,不支持绑定\n立即开通会员完成同步关联吗?",false,
                                    "放弃", "开通", mContext, new SuccessInterface() {
                                        @Override
                                        public void ok(String results) {
                                            switch (results) {
                                                case "1":
                                                    // The "1" result opens either the membership web
                                                    // page or PayFragment, depending on whether the
                                                    // configured address contains "http".
                                                    if(SHARED.GET_APPCONFIG().getVueVipByAndroid().contains("http")){
                                                        Common.WEBVIEWURL = ApiCommon.getVueParas(SHARED.GET_APPCONFIG().getVueVipByAndroid(),null);
                                                        WebViewFixFragment fragment = new WebViewFixFragment();
                                                        callback.openFragment(fragment);
                                                    }else {
                                                        PayFragment mFragment = new PayFragment();
                                                        callback.openFragment(mFragment);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    } );
                        }
                    }
                }
            }
        });

        // Tapping the account line behaves exactly like tapping the status button.
        item_account_wxhao.setOnClickListener(view->{
            mBtnLinkStatusTip.callOnClick();
        });
    }

    /**
     *  设置主微信号
     */
    private void btn_setmainaccountClickListener(String WxHao){
        // When randcode is 200 or 300, the tap is handed to the status button instead of opening
        // setup. Otherwise SetMainAccountFragment opens with the account name captured at build
        // time.
        btn_setmainaccount.setOnClickListener(view->{
             boolean flag=true;
             if(mAccount!=null&&(mAccount.getRandcode()==200||mAccount.getRandcode()==300)){
                 flag=false;
                 mBtnLinkStatusTip.callOnClick();
             }
             if(flag){
                 SetMainAccountFragment mFragment = new SetMainAccountFragment();
                 Bundle bundle = new Bundle();
                 bundle.putString("mWxhao", WxHao);
                 mFragment.setArguments(bundle);
                 callback.openFragment(mFragment);
             }
        });
        // The name text and the edit icon both reuse the setup button's logic.
        item_account_name.setOnClickListener(view -> {
            btn_setmainaccount.callOnClick();
        });
        img_editWxHao.setOnClickListener(view->{
            btn_setmainaccount.callOnClick();
        });
    }

    /**
     * Must be called before any click or dialog confirmation, because every handler calls
     * openFragment on this callback.
     */
    public void onClickStartFragment(CallFragmentInterface callback){
        this.callback=callback;
    }
}
