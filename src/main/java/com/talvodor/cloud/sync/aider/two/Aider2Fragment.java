package com.talvodor.cloud.sync.aider.two;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.callback.SuccessInterface;
import com.talvodor.cloud.sync.db.AnalyzerDao;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.LinksDao;
import com.talvodor.cloud.sync.db.ProductDao;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.vip.PayFragment;
import com.talvodor.cloud.sync.wsync.me.SettingFragment;
import com.talvodor.cloud.sync.wsync.tools.Popup;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * Member page showing the main account, VIP expiry and the WeChat and Weibo sync slots. It
 * registers with MListener and rebuilds itself when it becomes visible or when callback code 1
 * arrives.
 */
public class Aider2Fragment extends BaseFragment implements IListener {
    private static final String TAG = "PayFragment";

    @BindView(R.id.user_base_info)
    TextView user_base_info;
    @BindView(R.id.tv_vipexp)
    TextView tv_vipexp;
    @BindView(R.id.item_account_icon)
    QMUIRadiusImageView item_account_icon;
    @BindView(R.id.btnPayVip)
    QMUIRoundButton btnPayVip;
    @BindView(R.id.groupListView_me)
    QMUIGroupListView mGroupListView;
    private QMUICommonListItemView syncItem;


    @BindView(R.id.tv_mevip_weixin_nikename)
    TextView tv_mevip_weixin_nikename;
    @BindView(R.id.tv_mevip_weixin_exptime)
    TextView tv_mevip_weixin_exptime;
    @BindView(R.id.tv_mevip_weixin_hit)
    TextView tv_mevip_weixin_hit;
    @BindView(R.id.image_mevip_avatar_weixin)
    QMUIRadiusImageView image_mevip_avatar_weixin;


    @BindView(R.id.tv_mevip_weibo_nikename)
    TextView tv_mevip_weibo_nikename;
    @BindView(R.id.tv_mevip_weibo_exptime)
    TextView tv_mevip_weibo_exptime;
    @BindView(R.id.tv_mevip_weibo_hit)
    TextView tv_mevip_weibo_hit;
    @BindView(R.id.image_mevip_avatar_weibo)
    QMUIRadiusImageView image_mevip_avatar_weibo;
    @BindView(R.id.llytd_weibo)
    LinearLayout llytd_weibo;
    @BindView(R.id.llytd_weixin)
    LinearLayout llytd_weixin;


    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private View view;
    /**
     * Static, so every instance shares these values. reSetInit reloads them from SHARED, and
     * initHeader treats a null user as fatal and exits the app.
     */
    private static User user;
    private static Account mAccount;
    private Account cAccount = null;
    private int isVip = 0;
    private String isVipTitle = "";

    @Override
    protected View onCreateView() {

        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_aider2, null);
        ButterKnife.bind(this, view);

        MListener.getInstance().regListener(this);


        // A config value of 0 hides the pay button. The click listener below is still attached
        // when a user is present.
        if(SHARED.GET_APPCONFIG().getAiderIsVipPage() == 0){
            btnPayVip.setVisibility(View.GONE);
        }

        user = SHARED.GET_MODEL_USER();
        if (user != null) {
            mAccount = SHARED.GET_MAIN_ACCOUNT();
            initTopBar();
            initHeader();
            btnPayVip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any VIP URL containing "http" opens the web page; otherwise the native
                    // PayFragment opens. The URL goes through the static Common.WEBVIEWURL, so it
                    // is assigned before the fragment starts.
                    if (SHARED.GET_APPCONFIG() != null && SHARED.GET_APPCONFIG().getVueVipByAndroid().contains("http")) {
                        Common.WEBVIEWURL = ApiCommon.getVueParas(SHARED.GET_APPCONFIG().getVueVipByAndroid(), null);
                        WebViewFixFragment fragment = new WebViewFixFragment();
                        startFragment(fragment);
                    } else {
                        PayFragment fragment = new PayFragment();
                        startFragment(fragment);
                    }
                }
            });
        } else {
            TIpUtil.tipFailMin(4000, "加载登录信息发生错误！", getContext());
        }


        return view;
    }

    private void initHeader() {
        if (user == null) {
            InItDAO.addLogs("系统退出", "APP没有后台运行权限,在Aider2Fragent中User静态对象失效");
            GoLog.makeToast("APP没有后台运行权限!");
            TIpUtil.exitApp(getContext());
            return;
        }
        user_base_info.setText("账号: " + user.getMobile());
        if (mAccount != null) {
            if (!TextUtils.isEmpty(mAccount.getAvatar())) {
                // Glide is only called on the main thread. Off it, the avatar view keeps whatever
                // image it already had.
                if (Util.isOnMainThread()) {
                    Glide.with(getContext()).load(mAccount.getAvatar()).into(item_account_icon);
                }
            } else {
                item_account_icon.setImageDrawable(getResources().getDrawable(R.mipmap.u_avatar));
            }
        }

        // isVipTitle stays "" until reSetInit reads it, so the first call from onCreateView shows
        // an empty expiry line.
        tv_vipexp.setText(isVipTitle);

    }
    private void initTopBar() {
        mTopBar.setTitle("会员功能");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_about, R.id.topbar_right_about_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingFragment fragment = new SettingFragment();
                startFragment(fragment);
            }
        });
    }

    private void initGroupListView_Sync() {
        // Expects mAccount to be set, because the item title uses the main account's nickname.
        // Each call adds a new section.
        syncItem = mGroupListView.createItemView("从主号(" + mAccount.getNikename() + ")同步");
        Drawable drawable = getResources().getDrawable(R.drawable.ic_synci_black_24dp_blue);
        syncItem.setImageDrawable(drawable);

        QMUIGroupListView.Section section = QMUIGroupListView.newSection(getContext())
                .setTitle("")
                .setDescription(CommonUtil.getFormatItemColor("-", R.color.qmui_config_color_background))
                .addItemView(syncItem, null);
        section.addTo(mGroupListView);
    }


    /**
     * A negative isVip means membership expired. Tapping the avatar then offers recharge instead
     * of the bind flow.
     */
    private void isWeiXinVip() {
        if (isVip < 0) {
            // 会员过期
            tv_mevip_weixin_nikename.setText("会员已过期");
            tv_mevip_weixin_exptime.setText("请续费开通会员");
            image_mevip_avatar_weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TIpUtil.normalDialog("提示", "您的账号已过期,请充值!", false, "放弃", "充值", getContext(), new SuccessInterface() {
                        @Override
                        public void ok(String str) {
                            // The dialog result "1" continues to payment; any other value
                            // dismisses without action.
                            if (!str.equals("1")) {
                                return;
                            }

                            if (SHARED.GET_APPCONFIG() != null && SHARED.GET_APPCONFIG().getVueVipByAndroid().contains("http")) {
                                Common.WEBVIEWURL = ApiCommon.getVueParas(SHARED.GET_APPCONFIG().getVueVipByAndroid(), null);
                                WebViewFixFragment fragment = new WebViewFixFragment();
                                startFragment(fragment);
                            } else {
                                PayFragment fragment = new PayFragment();
                                startFragment(fragment);
                            }
                        }
                    });

                }
            });
        } else {
            initGroupListView_WeiXin();
        }
    }

    private void initGroupListView_WeiXin() {
        // Looks up the local account of type 1. A placeholder with isswitch 20 ("not linked")
        // stands in when none exists, so the code below never sees null.
        cAccount = ProductDao.getLocalAccount(1);
        if (cAccount == null) {
            //本地无关联账号时使用占位账号
            cAccount = new Account();
            cAccount.setNikename("同步到朋友圈");
            cAccount.setRemarkname("");
            cAccount.setAtype(1);
            cAccount.setIsswitch(20);
            // The hint popup is posted 300 ms later on the current thread's looper, and only for
            // the placeholder; not when the page has left its screen by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getContext() == null) return;
                    Popup.initNormalPopupIfNeed(getContext(), tv_mevip_weixin_nikename, "从这里关联跟圈小号微信，完成后请到主号手机APP上查看绑定状态", 0, false, 1, 250, 0);
                }
            }, 300);
        }
        tv_mevip_weixin_nikename.setText(cAccount.getNikename());
        String productExpTime = LinksDao.getInstance().getProductExpTime(1);
        tv_mevip_weixin_exptime.setText(!(productExpTime.equals("")) ? "有效期 " + productExpTime : "");
        if (isVip < 0) {
            tv_mevip_weixin_hit.setText(CommonUtil.getFormatItemColor("已过期", R.color.qmui_config_color_red));
            return;
        }
        // isswitch states: 10 unlinking, 0 unlinked, 1 linked (green, text by the sync flag), 20
        // not linked. Any other value leaves the previous hint text and background unchanged.
        if (cAccount.getIsswitch() == 10) {
            tv_mevip_weixin_hit.setText("解除关联中");
            llytd_weixin.setBackground(getResources().getDrawable(R.drawable.biankuang_botton_yellow));
        } else if (cAccount.getIsswitch() == 0) {
            tv_mevip_weixin_hit.setText("已解除");
            llytd_weixin.setBackground(getResources().getDrawable(R.drawable.biankuang_botton_yellow));
        } else if (cAccount.getIsswitch() == 1) {
            llytd_weixin.setBackground(getResources().getDrawable(R.drawable.biankuang_botton_green));

            if (cAccount.getSync() == 1) {
                tv_mevip_weixin_hit.setText(CommonUtil.getFormatItemColor("同步已开启", R.color.app_color_theme_4));
            } else {
                tv_mevip_weixin_hit.setText(CommonUtil.getFormatItemColor("同步关闭中", R.color.qmui_config_color_red));
            }
        } else if (cAccount.getIsswitch() == 20) {
            tv_mevip_weixin_hit.setText(CommonUtil.getFormatItemColor("未关联", R.color.qmui_config_color_red));
            llytd_weixin.setBackground(getResources().getDrawable(R.drawable.biankuang_botton_yellow));
        }
        // The avatar and nickname both start the bind flow with cAccount, which may be the
        // placeholder.
        image_mevip_avatar_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFragment(cAccount);
            }
        });

        tv_mevip_weixin_nikename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_mevip_avatar_weixin.callOnClick();
            }
        });

    }

    private void isWeiBoVip() {
        if (isVip < 0) {
            // 会员过期
            tv_mevip_weibo_nikename.setText("会员已过期");
            tv_mevip_weibo_exptime.setText("请续费开通会员");
            image_mevip_avatar_weibo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the WeChat avatar's listener. This relies on isWeiXinVip having run
                    // first, as reSetInit orders it.
                    image_mevip_avatar_weixin.callOnClick();
                }
            });
        } else {
            initGroupListView_WeiBo();
        }
    }

    private void initGroupListView_WeiBo() {
        Account account = ProductDao.getLocalAccount(2);
        if (account == null) {
            //本地无关联账号时使用占位账号
            account = new Account();
            account.setNikename("同步到微博");
            account.setRemarkname("");
            account.setAtype(2);
            account.setIsswitch(20);
        }
        tv_mevip_weibo_nikename.setText(account.getNikename());
        String productExpTime = LinksDao.getInstance().getProductExpTime(1);
        tv_mevip_weibo_exptime.setText(!(productExpTime.equals("")) ? "有效期 " + productExpTime : "");

        // Weibo needs level 1 or more, while WeChat accepts 0. Below 1 the method returns before
        // setting status colours or click listeners.
        if (isVip < 1) {
            tv_mevip_weibo_hit.setText(CommonUtil.getFormatItemColor("未开通", R.color.qmui_config_color_red));
            return;
        } else if (account.getIsswitch() == 10) {
            tv_mevip_weibo_hit.setText("解除关联中");
            llytd_weibo.setBackground(getResources().getDrawable(R.drawable.biankuang_botton_yellow));
        } else if (account.getIsswitch() == 0) {
            tv_mevip_weibo_hit.setText("已解除");
            llytd_weibo.setBackground(getResources().getDrawable(R.drawable.biankuang_botton_yellow));
        } else if (account.getIsswitch() == 1) {
            llytd_weibo.setBackground(getResources().getDrawable(R.drawable.biankuang_botton_green));

            if (account.getSync() == 1) {
                tv_mevip_weibo_hit.setText(CommonUtil.getFormatItemColor("同步已开启", R.color.app_color_theme_4));
            } else {
                tv_mevip_weibo_hit.setText(CommonUtil.getFormatItemColor("同步关闭中", R.color.qmui_config_color_red));
            }
        } else if (account.getIsswitch() == 20) {
            tv_mevip_weibo_hit.setText(CommonUtil.getFormatItemColor("未关联", R.color.qmui_config_color_red));
            llytd_weibo.setBackground(getResources().getDrawable(R.drawable.biankuang_botton_yellow));
        }
        image_mevip_avatar_weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a Weibo slot only shows a tip.
                TIpUtil.tipFail("此功能暂未开放", getContext());
            }
        });

        tv_mevip_weibo_nikename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image_mevip_avatar_weibo.callOnClick();
            }
        });

    }

    /**
     * Stores the installed WeChat version code, then checks the analyzer. On
     * Common.CACHE_IS_ANALYZER_SUCCESS == 1 it binds immediately; otherwise it polls behind a
     * loading dialog.
     */
    private void openFragment(Account account) {
        //判断微信版本
        int wxVersionCode = SystemUtil.getLocalVersionCode("com.tencent.mm");
        String wxversion = SystemUtil.getLocalVersionName("com.tencent.mm");
        SHARED.PUT_CUR_WEIXIN_VERSION_CODE(wxVersionCode);
        //判断通道
        AnalyzerDao.getInstance().getAnalyzerWeiXin();
        if (Common.CACHE_IS_ANALYZER_SUCCESS == 1) {
            //管道解析成功
            toSyncBindPage(account, wxVersionCode, wxversion);
        } else {
            final QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("请稍候..\n数据加载中\n")
                    .create();
            tipDialog.show();

            // 7000 ms total with 3000 ms ticks: checks run at about 0, 3 and 6 s, then onFinish
            // runs at 7 s.
            CountDownTimer countDownTimer = new CountDownTimer(7000L, 3000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    AnalyzerDao.getInstance().getAnalyzerWeiXin();
                    if (Common.CACHE_IS_ANALYZER_SUCCESS == 1) {
                        // Calling onFinish directly cancels the timer and dismisses the dialog. The
                        // flag is already 1, so no error dialog appears before the bind page
                        // opens.
                        this.onFinish();
                        toSyncBindPage(account, wxVersionCode, wxversion);
                    }
                }

                @Override
                public void onFinish() {
                    if (Common.CACHE_IS_ANALYZER_SUCCESS != 1) {
                        String str = "当前您的微信APP版本(" + wxversion + ")不支持,请打开微信检查!" +
                                "\n\n仅支持v7.0.5至v" + SHARED.GET_APPCONFIG().getWxHighVersionName() + "的微信版本" +
                                "\n\n防止微信自动更新版本\n请在微信->'我'->'设置'->'通用'中\n关闭微信自动升级";
                        loadUseVersionWx(str);
                        // When the analyzer never succeeds, sync for this account is set to 0
                        // along with the unsupported-version dialog.
                        LinksDao.getInstance().updateSyncById(account.getId(), 0);
                    }
                    this.cancel();
                    tipDialog.dismiss();
                }
            };
            countDownTimer.start();
        }
    }

    private void toSyncBindPage(Account account, int wxVersionCode, String wxversion) {
        String str = "";
        GoLog.s(TAG, "");
        // Version codes below 1420 are rejected as too old. Codes above the configured high
        // version are rejected only when that config value is positive; 0 disables the upper
        // bound.
        if (wxVersionCode < 1420) {
            str = "当前微信APP版本太低,请打开微信检查!\n支持使用v7.0.5至v" + SHARED.GET_APPCONFIG().getWxHighVersionName()
                    + "的微信版本\n\n如果微信版本是正确的,请退出APP,重新登录检查。\n\n防止微信自动更新版本,请在微信->'我'->'设置'->'通用'中关闭微信自动升级";
        } else if (wxVersionCode > SHARED.GET_APPCONFIG().getWxHighVersionCode() && SHARED.GET_APPCONFIG().getWxHighVersionCode() > 0) {
            str = "当前您的微信APP版本(" + wxversion + ")不支持,请打开微信检查!" +
                    "\n\n仅支持v7.0.5至v" + SHARED.GET_APPCONFIG().getWxHighVersionName() + "的微信版本" +
                    "\n\n防止微信自动更新版本\n请在微信->'我'->'设置'->'通用'中\n关闭微信自动升级";
        } else {
            //跳转页面
            SyncBindWeixinFragment fragment1 = new SyncBindWeixinFragment();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("accountModel", account);
            fragment1.setArguments(mBundle);
            startFragment(fragment1);
        }
        // str stays "" on the success path, and loadUseVersionWx ignores empty messages, so only
        // the two rejection branches show a dialog.
        loadUseVersionWx(str);
    }

    private void loadUseVersionWx(String message) {
        if (!TextUtils.isEmpty(message)) {
            //弹出框提示，是否要下载，下载连接指向最新版微信下载地址即可
            InItDAO.initAppConfig();
            TIpUtil.normalDialog("下载微信", message, false, "取消", "确定", getContext(), new SuccessInterface() {
                @Override
                public void ok(String str) {
                    if (!str.equals("1")) {
                        return;
                    }
                    // ACTION_VIEW on the download URL, handled by whatever app on the device opens
                    // such links.
                    Intent intent = new Intent("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(SHARED.GET_APPCONFIG().getWeChatApkDownUrl());
                    intent.setData(content_url);
                    startActivity(intent);
                }
            });
        }

    }


    /**
     * 有切换时，初始化控件
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            reSetInit();
        }
    }

    /**
     * Clears the list only after a previous build created syncItem. Otherwise each refresh would
     * stack another sync section. The VIP level and title are read before the header and slot
     * methods that depend on them.
     */
    private void reSetInit(){
        if(mGroupListView !=  null && syncItem != null ) {
            mGroupListView.removeAllViews();
        }

        user = SHARED.GET_MODEL_USER();
        mAccount = SHARED.GET_MAIN_ACCOUNT();

        isVip = LinksDao.getInstance().getVipLevel(1);
        isVipTitle = LinksDao.getInstance().getVipLevelTitle(1);

        initHeader();
        initGroupListView_Sync();
        isWeiXinVip();
        isWeiBoVip();

        // Runs after the UI rebuild, so the slots show the analyzer state from before this call.
        AnalyzerDao.getInstance().initAnalyzerVersion();

    }

    @Override
    public void callback(Class myClass, int code, String data) {
        // Refreshes only for code 1 sent by this class or SyncBindWeixinFragment; other senders
        // and codes are ignored.
        if ((this.getClass().equals(myClass) || myClass.equals(SyncBindWeixinFragment.class))) {
            switch (code) {
                case 1:
                    reSetInit();
                    break;
            }
        }
    }
}
