/*
 * Base screen that inflates panel_layout_trend, binds its views with ButterKnife and offers
 * protected helpers for subclasses. updateBaseViews shows an optional fast-sync button.
 * initSettingStepView switches between the list and a setup panel whose text and buttons depend on
 * VIP, trial and linked-account state. openPrivacyView shows a terms dialog that cannot be
 * cancelled. Web pages are opened by writing the shared static Common.WEBVIEWURL and then starting
 * a WebViewFixFragment. The bound fields are null until onCreateView has run, so the helpers must
 * be called after it.
 */
package com.talvodor.cloud.sync.wsync.dyna;

import android.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.SpanUtil;
import com.talvodor.cloud.sync.util.Utils;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

public class DynaBaseFragment extends BaseFragment {
    private String TAG = this.getClass().getSimpleName();
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.btn_notice_mssage)
    Button mBtnTopNotice;
    @BindView(R.id.groupListView_trend)
    QMUIGroupListView mGroupListView;
    @BindView(R.id.view_loading_thred)
    QMUIEmptyView mEmptyView;
    @BindView(R.id.listview_frinedscirle)
    SwipeRecyclerView listview_frinedscirle;
    @BindView(R.id.pull_to_refresh_frinedscirle)
    QMUIPullRefreshLayout mRefresh;
    @BindView(R.id.llt_trend_setting)
    LinearLayout mLLyInitSetting;
    @BindView(R.id.tv_step_desc)
    TextView mTvInitSettingTxt;
    @BindView(R.id.tv_step_help)
    TextView tv_step_help;
    @BindView(R.id.btn_GoLink)
    Button btn_GoLink;
    @BindView(R.id.btnFastSync)
    Button btnFastSync;

    /**
     * Filled by initSettingStepView: VIP and trial users get the sub list for this device,
     * everyone else gets every stored account.
     */
    protected List<Account> subList;

    protected DynaListAdapter mTrendAdapter;

    @Override
    protected View onCreateView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_trend, null);
        // Binding must happen before any helper touches the annotated fields; the generated binder
        // throws if one of the ids is missing from the layout.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    protected void updateBaseViews() {
        // Hidden first, so the button stays hidden whenever any check below fails.
        btnFastSync.setVisibility(View.GONE);
        final String vueFastSyncByAndroid = SHARED.APPCONFIG().getVueFastSyncByAndroid();
        // The button needs a VIP flag of exactly 1, a valid login and a config value that is
        // non-empty and contains "http".
        if (Common.isVip == 1 && InItDAO.isValidLogin() && !TextUtils.isEmpty(vueFastSyncByAndroid) && SHARED.APPCONFIG().getVueFastSyncByAndroid().contains("http")) {
            // The config holds a label and a target joined by "@@@". For "A@@@B", ss[0] "A"
            // becomes the button text and ss[1] "B" is the page target; anything after a second
            // separator is ignored.
            String[] ss = SHARED.APPCONFIG().getVueFastSyncByAndroid().split("@@@");
            if (ss.length >= 2) {
                btnFastSync.setVisibility(View.VISIBLE);
                btnFastSync.setText(ss[0]);
                // The listener captures this ss array, so later config changes only apply after
                // updateBaseViews runs again.
                btnFastSync.setOnClickListener(view -> {
                    // The page address is passed only through the static Common.WEBVIEWURL, so it
                    // must be written before startFragment.
                    Common.WEBVIEWURL = ApiCommon.getVueParas(ss[1], (String[][]) null);
                    startFragment(new WebViewFixFragment());
                });
            }
        }
    }

    // 概要：初始化设置图文步骤
    protected void initSettingStepView(int listSize) {
        // The setup panel is hidden on every call and shown again only for an empty list.
        mLLyInitSetting.setVisibility(View.GONE);
        if (listSize > 0) {
            mRefresh.setVisibility(View.VISIBLE);
        } else {
            // With no items the loading view is hidden and the setup panel takes its place;
            // mRefresh is not hidden here.
            mEmptyView.hide();
            mLLyInitSetting.setVisibility(View.VISIBLE);
        }
        // Both controls are shown by default; the branches below hide them once linking is done.
        tv_step_help.setVisibility(View.VISIBLE);
        btn_GoLink.setVisibility(View.VISIBLE);

        btn_GoLink.setOnClickListener(view -> {
            MListener.getInstance().sendBroadcast(HomeFragment.class, HomeFragment.EVENT_GO_LINK, "");
        });
        tv_step_help.setOnClickListener(view -> {
            String url = SHARED.APPCONFIG().getHelpUrl();
            // Help opens only when the configured address is non-empty and contains "http";
            // otherwise the tap does nothing.
            if (!TextUtils.isEmpty(url) && url.contains("http")) {
                Common.WEBVIEWURL = url;
                startFragment(new WebViewFixFragment());
            }
        });

        // VIP users check the sub accounts bound to this device; with none, the panel only reports
        // that nothing is linked.
        if (Common.isVip == 1) {
            subList = AccountDAO.ins().queryAllSubListByDeviceId();
            if (subList.size() < 1) {
                mTvInitSettingTxt.setText("副号未关联");
            } else {
                tv_step_help.setVisibility(View.GONE);
                btn_GoLink.setVisibility(View.GONE);
                // Once linked, the panel turns into gray instructions with a tappable span and no
                // longer offers help or go-link.
                mTvInitSettingTxt.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_5));
                String western_part = "完成关联\n请发布微相册素材同步试试\n大约1分钟左右跟圈手机将会启动同步\n\n刷新";
                mTvInitSettingTxt.setText(SpanUtil.spanAfter(western_part, R.color.qmui_config_color_link, 16, 2));

                mTvInitSettingTxt.setOnClickListener(view -> {
                    // Taps are skipped whenever Utils.mayRun returns false for this key and 3000.
                    if (!Utils.mayRun("DynaBaseFragment_refersh_datalist", 3000))
                        return;
                    // Event code 1 goes to DynaFragment with the text "reinitialise all views".
                    MListener.getInstance().sendBroadcast(DynaFragment.class, 1, "重新初始化所有views");
                });
            }
            // Returning here keeps VIP users out of the trial and default branches below.
            return;
        }

        // Default prompt for non-VIP users; the branches below may replace it.
        mTvInitSettingTxt.setText("请在同步页,完成关联");
        // 试用用户
        if (Common.CACHE_APPDATA.getFreeOs() == 1) {
            // Trial users (free flag 1) get the same linked or not-linked handling as VIP, with
            // different wording for the empty case.
            subList = AccountDAO.ins().queryAllSubListByDeviceId();
            if (subList.size() < 1) {
                mTvInitSettingTxt.setText("您未关联副号");
                return;
            }
            tv_step_help.setVisibility(View.GONE);
            btn_GoLink.setVisibility(View.GONE);
            mTvInitSettingTxt.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_5));
            String western_part = "完成关联\n请发布微相册素材同步试试\n大约1分钟左右跟圈手机将会启动同步\n\n刷新";
            mTvInitSettingTxt.setText(SpanUtil.spanAfter(western_part, R.color.qmui_config_color_link, 16, 2));

            mTvInitSettingTxt.setOnClickListener(view -> {
                if (!Utils.mayRun("DynaBaseFragment_refersh_datalist", 3000))
                    return;
                MListener.getInstance().sendBroadcast(DynaFragment.class, 1, "重新初始化所有views");
            });
            return;
        }

        // Users who are neither VIP nor trial are checked against all stored accounts, not only
        // this device's sub accounts.
        subList = AccountDAO.ins().getAllListAccount();
        if (subList.size() < 1) {
            mTvInitSettingTxt.setText("您未关联副号");
        }
        // In this branch the go-link button stays visible and is relabelled "go enable".
        btn_GoLink.setText("去开启");
    }

    /**
     * Kept as fields so a second call can detect a dialog that is still showing.
     */
    private AlertDialog alertDialog;
    private Window window;

    protected void openPrivacyView() {
        //第一步：创建AlertDialog对象
        if (alertDialog != null && alertDialog.isShowing()) {
            // Prevents stacking a second dialog while one is on screen.
            return;
        }
        // A fresh dialog is built on every call that gets past the guard.
        alertDialog = new AlertDialog.Builder(getContext()).create();
        //第二步：注意创建之后先show()一下
        alertDialog.show();
        //第三步：设置弹框窗口不消失
        alertDialog.setCancelable(false);
        //第四步：获取window对象
        window = alertDialog.getWindow();
        // getWindow can return null, in which case the dialog shows without the custom layout or
        // buttons.
        if (window != null) {
            //第五步： 给window对象设置要显示的xml文件视图
            window.setContentView(R.layout.dialog_initmate);
            window.setGravity(Gravity.CENTER);
            TextView content = (TextView) window.findViewById(R.id.tv_content);
            TextView cancel = (TextView) window.findViewById(R.id.tv_cancel);
            TextView agree = (TextView) window.findViewById(R.id.tv_agree);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("        请您务必审慎阅读、充分理解服务协议和隐私政策各项条款，包括介于不限于用户注意事项、用户行为规范以及为了向您提供服务而收集、使用、存储你个人信息的情况等。\n\n" +
                    "        你可阅读《服务协议》和《隐私政策》了解详细信息。如您同意，请点击下方按钮开始接受我们的服务。");

            // Both links cancel the dialog before opening the page, so the policy flag stays unset
            // until the user agrees.
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    alertDialog.cancel();
                    Common.WEBVIEWURL = "http://www.app.example/pub/policy_p1.html";// 服务协议
                    WebViewFixFragment fragment = new WebViewFixFragment();
                    startFragment(fragment);
                }
            };
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    alertDialog.cancel();
                    Common.WEBVIEWURL = "http://www.app.example/pub/policy_p2.html";// 隐私政策
                    WebViewFixFragment fragment = new WebViewFixFragment();
                    startFragment(fragment);
                }
            };
            // The span ranges are fixed character offsets into the text appended above: 98 to 104
            // and 105 to 111, six characters each. Any edit to the text before or inside them
            // shifts which characters become links.
            ssb.setSpan(clickableSpan1, 98, 104, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MainApplication.getContext(), R.color.qmui_config_color_link)), 98, 104, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(clickableSpan2, 105, 111, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MainApplication.getContext(), R.color.qmui_config_color_link)), 105, 111, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // LinkMovementMethod is needed for the ClickableSpans to receive taps.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setText(ssb);

            cancel.setOnClickListener(v -> {
                alertDialog.hide();
                // Declining ends the whole process, not just this screen.
                System.exit(0);
            });

            agree.setOnClickListener(v -> {
                alertDialog.dismiss();
                // Agreement is persisted only after the dialog is dismissed; it is the only path
                // here that sets the flag.
                SHARED.PUT_APP_POLICY(true);
            });
        }
    }
}
