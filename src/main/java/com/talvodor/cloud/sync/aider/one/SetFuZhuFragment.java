package com.talvodor.cloud.sync.aider.one;

import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * Opens the system accessibility settings or a web tutorial for turning on the accessibility
 * permission.
 */
public class SetFuZhuFragment extends BaseFragment {
    private static final String TAG = "SetXuanFuChuangFragment";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.btn1_OpenFuzhu)
    QMUIRoundButton btn1_OpenFuzhu;
    @BindView(R.id.tv_wath_fuzhu)
    TextView tv_wath_fuzhu;


    @Override
    protected View onCreateView() {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_setfuzhu, null);
        ButterKnife.bind(this, view);
        initTopBar();
        btn1_OpenFuzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 打开系统无障碍设置页面
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                getContext().startActivity(intent);
                // Pops this page right after leaving for settings, so coming back lands on the
                // previous page.
                popBackStack();
            }
        });
        tv_wath_fuzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转网页地址，显示设置教程
                String ugl = SHARED.GET_APIURL() + "/page/use/qx_fuzhu.jsp?pband=" + SystemUtil.getDeviceBrand() + "&pversion=" + SystemUtil.getSystemModel() + "&androidversion=" + SystemUtil.getSystemVersion() + "&mobile=" + SHARED.GET_MODEL_USER().getMobile();
                Common.WEBVIEWURL = ugl;
                WebViewFixFragment webViewFragment = new WebViewFixFragment();
                startFragment(webViewFragment);
            }
        });
        return view;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        mTopBar.setTitle("辅助权限");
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
