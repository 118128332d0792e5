/*
 * Shows a screen that asks the user to grant the overlay permission. onCreateView inflates the
 * layout and lets ButterKnife fill the three view fields. It then sets up the top bar and two
 * click handlers: the button starts a permission request and leaves the screen at once, and the
 * help text opens a web page. The help URL goes into the static Common.WEBVIEWURL just before
 * WebViewFixFragment starts; nothing is passed to the fragment itself. A stored install notice is
 * shown once when the view is built.
 */
package com.talvodor.cloud.sync.aider.one;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.PermissionUtil;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.util.permission.rom.RomUtils;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * 申请悬浮窗
 */
public class SetXuanFuChuangFragment extends BaseFragment {

    private static final String TAG = "SetXuanFuChuangFragment";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.btn1_OpenXuanFuChuang)
    QMUIRoundButton btn1_OpenXuanFuChuang;
    @BindView(R.id.tv_wath_xuanfuchuang)
    TextView tv_wath_xuanfuchuang;
    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_setxuanfuchuan, null);
        // Binding has to come before initTopBar and the listeners, because the @BindView fields
        // stay null until ButterKnife fills them from root.
        ButterKnife.bind(this, root);
        initTopBar();
        btn1_OpenXuanFuChuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyPermission(getContext());
                // The screen is popped right after the request starts, without waiting for a
                // result, so coming back from whatever the request opened lands on the previous
                // fragment.
                popBackStack();
            }
        });
        tv_wath_xuanfuchuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query carries the device brand, model, Android version and the stored user's
                // mobile, each appended exactly as returned.
                Common.WEBVIEWURL= SHARED.GET_APIURL()+"/page/use/qx_xuanfuchuang.jsp?pband="+ SystemUtil.getDeviceBrand()+"&pversion="+ SystemUtil.getSystemModel()+"&androidversion="+ SystemUtil.getSystemVersion()+"&mobile="+SHARED.GET_MODEL_USER().getMobile();
                WebViewFixFragment fragment = new WebViewFixFragment();
                startFragment(fragment);
            }
        });
        tipIsOnInstall();
        return root;
    }

    /**
     * 安装提示，只显示一次
     */
    private void tipIsOnInstall() {
        // Clearing the cached text after showing it limits the notice to one showing for as long
        // as CACHE_APPINFO is not replaced.
        if(Common.CACHE_APPINFO!=null && !TextUtils.isEmpty(Common.CACHE_APPINFO.getInstallTipAider())){
            TIpUtil.singleDialog("\u8bf7\u6ce8\u610f",Common.CACHE_APPINFO.getInstallTipAider(),"\u77e5\u9053\u4e86",getContext());
            Common.CACHE_APPINFO.setInstallTipAider("");
        }
    }

    /**
     * 申请
     *
     * @param context
     */
    private void applyPermission(Context context) {
        //6.0以下按ROM申请，其他走通用申请
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 the ROM checks run in order and the first match picks the vendor
            // request; on a ROM matching none of the five checks, nothing is requested.
            if (RomUtils.checkIsMiuiRom()) {
                PermissionUtil.getInstance().miuiROMPermissionApply(context);
            } else if (RomUtils.checkIsMeizuRom()) {
                PermissionUtil.getInstance().meizuROMPermissionApply(context);
            } else if (RomUtils.checkIsHuaweiRom()) {
                PermissionUtil.getInstance().huaweiROMPermissionApply(context);
            } else if (RomUtils.checkIs360Rom()) {
                PermissionUtil.getInstance().ROM360PermissionApply(context);
            } else if (RomUtils.checkIsOppoRom()) {
                PermissionUtil.getInstance().oppoROMPermissionApply(context);
            }
        } else {
            //其他
            PermissionUtil.getInstance().commonROMPermissionApply(context);
        }
    }

    /**
     * 初始化主题栏
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("\u60ac\u6d6e\u7a97\u6743\u9650");
    }



    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
