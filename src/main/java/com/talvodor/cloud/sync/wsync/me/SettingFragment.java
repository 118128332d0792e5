/*
 * Builds the about screen: a version label, a list of action rows, and a tappable two-link policy
 * line. One click listener dispatches on each row's view id to open help, contact, the website, an
 * update check, logout, or an exit confirmation. Web pages are shown by WebViewFixFragment, whose
 * target is written to the static Common.WEBVIEWURL just before the fragment starts. The update
 * check disables its row and asks UserAPI2 for the server version. Either callback re-enables the
 * row, and UpdateAppManager is launched unless the comparison shows the local build as current.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api2.UserAPI2;
import com.talvodor.cloud.sync.entity.VUpdate;
import com.talvodor.cloud.sync.user.LoginFragment;
import com.talvodor.cloud.sync.user.LogoutFragment;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.util.UpdateAppHttpUtil;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIPackageHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.vector.update_app.UpdateAppManager;

import cz.msebera.android.httpclient.Header;

public class SettingFragment extends BaseFragment {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.version)
    TextView mVersionTextView;
    @BindView(R.id.about_list)
    QMUIGroupListView mAboutGroupListView;

    @BindView(R.id.copyright)
    TextView mCopyrightTextView;

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;


    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_about, null);
        ButterKnife.bind(this,root);
        initTopBar();
        // The label shows the installed app version as read by QMUIPackageHelper.
        mVersionTextView.setText("版本 " + QMUIPackageHelper.getAppVersion(getContext()));

        QMUICommonListItemView normalItem = mAboutGroupListView.createItemView("常见问题");
        // Ids are dispatch keys, not positions: the rows are added in the order 1, 2, 4, 3, and
        // logout and exit use 9 and 10.
        normalItem.setId(1);
        normalItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_help_outline_black_24dp));
        normalItem.setOrientation(QMUICommonListItemView.VERTICAL);

        QMUICommonListItemView contactItem = mAboutGroupListView.createItemView("联系客服");
        contactItem.setId(2);
        contactItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_contact_mail_black_24dp));
        contactItem.setOrientation(QMUICommonListItemView.VERTICAL);

        QMUICommonListItemView updateItem = mAboutGroupListView.createItemView("版本更新");
        updateItem.setId(4);
        updateItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_system_update_black_24dp));
        updateItem.setOrientation(QMUICommonListItemView.VERTICAL);

        QMUICommonListItemView websiteItem = mAboutGroupListView.createItemView("官网");
        websiteItem.setId(3);
        websiteItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_call_made_black_24dp));
        websiteItem.setOrientation(QMUICommonListItemView.VERTICAL);

        QMUICommonListItemView logoutItem = mAboutGroupListView.createItemView("注销账户");
        logoutItem.setId(9);
        logoutItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_baseline_remove_24));
        logoutItem.setOrientation(QMUICommonListItemView.VERTICAL);

        QMUICommonListItemView exitItem = mAboutGroupListView.createItemView("退出");
        exitItem.setId(10);
        exitItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_exit_to_app_black_24dp));
        exitItem.setOrientation(QMUICommonListItemView.VERTICAL);



        QMUIGroupListView.OnClickListener listener = v -> {
            if (v instanceof QMUICommonListItemView) {
                int tag = ((QMUICommonListItemView) v).getId();
                if(tag == 1){
                    // The help page needs a logged-in user; otherwise the login screen opens
                    // instead. A help URL that is empty or lacks "http" makes the tap do nothing.
                    if(InItDAO.isValidLogin()){
                        String helpUrl = SHARED.APPCONFIG().getHelpUrl();
                        if(!TextUtils.isEmpty(helpUrl) && helpUrl.contains("http")){
                            // The target page is passed through this static field, so it must be
                            // set before the fragment starts.
                            Common.WEBVIEWURL = helpUrl;
                            WebViewFixFragment myFragment = new WebViewFixFragment();
                            startFragment(myFragment);
                        }
                    }else {
                        LoginFragment myFragment = new LoginFragment();
                        startFragment(myFragment);
                    }
                }else if(tag == 2){
                    ContactFragment myFragment = new ContactFragment();
                    startFragment(myFragment);
                }else if(tag == 3){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Only null falls back to the default site; any non-null stored value, even an
                    // empty one, is parsed as given.
                    if(SHARED.GET_WEBSITE() == null) {
                        intent.setData(Uri.parse("http://www.syncapp.example/"));
                    }else {
                        intent.setData(Uri.parse(SHARED.GET_WEBSITE()));
                    }
                    startActivity(intent);
                }else if(tag == 4){
                    // Disabled so repeated taps cannot stack requests; both callbacks of
                    // initAppNewVersion re-enable it through enableUpdateItem.
                    updateItem.setEnabled(false);
                    initAppNewVersion();
                }else if(tag == 9){
                    LogoutFragment logoutFragment = new LogoutFragment();
                    startFragment(logoutFragment);
                }else if(tag == 10){
                    showMessageNegativeDialog();
                }else if(tag == 5){
                    Common.WEBVIEWURL = "http://www.syncapp.example/pub/wesync_p2.html";
                    WebViewFixFragment myFragment = new WebViewFixFragment();
                    startFragment(myFragment);
                }
            }
        };


        QMUIGroupListView.newSection(getContext())
                .addItemView(normalItem, listener)
                .addItemView(contactItem, listener)
                .addItemView(updateItem, listener)
                .addItemView(websiteItem, listener)
                .addTo(mAboutGroupListView);
        // Login state is checked once while the view is built, so the logout section reflects the
        // state at that moment.
        if(InItDAO.isValidLogin()){
            QMUIGroupListView.newSection(getContext())
                    .addItemView(logoutItem, listener)
                    .addTo(mAboutGroupListView);
        }
        QMUIGroupListView.newSection(getContext())
                .addItemView(exitItem, listener)
                .addTo(mAboutGroupListView);
        showPolicy();

        return  root;
    }

    private void showPolicy() {
        SpannableStringBuilder spanText = new SpannableStringBuilder();
        // The text is 13 characters. The first bracketed title covers indices 0 to 5 and the
        // second 7 to 12, so the end-exclusive ranges 0..6 and 7..13 cover each title with its
        // brackets, leaving the joining character at 6 plain.
        spanText.append("《服务协议》和《隐私政策》");
        // Each title gets a click span and a link-colour span over the same range.
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Common.WEBVIEWURL = "http://www.syncapp.example/pub/wesync_p1.html";
                WebViewFixFragment myFragment = new WebViewFixFragment();
                startFragment(myFragment);
            }
        }, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MainApplication.getContext(), R.color.qmui_config_color_link)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Common.WEBVIEWURL = "http://www.syncapp.example/pub/wesync_p2.html";
                WebViewFixFragment myFragment = new WebViewFixFragment();
                startFragment(myFragment);
            }
        }, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MainApplication.getContext(), R.color.qmui_config_color_link)), 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        mCopyrightTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mCopyrightTextView.setText(spanText);
    }

    private void showMessageNegativeDialog() {
        new QMUIDialog.MessageDialogBuilder(getContext())
                .setTitle("退出")
                .setMessage("确定要退出吗？")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                    // Confirming hands the exit to TIpUtil.exitApp with this fragment's context.
                    TIpUtil.exitApp(getContext());
                }).create(mCurrentDialogStyle).show();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("关于");
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    public void initAppNewVersion(){
        UserAPI2.getAppNewVersion(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The row is re-enabled before parsing, so later steps cannot leave it disabled.
                enableUpdateItem();
                String json = new String(responseBody);
                String newVersion_local = QMUIPackageHelper.getAppVersion(getContext());
                // The body is decoded with the platform default charset and mapped to VUpdate; the
                // checks below use its new_version field.
                VUpdate vUpdte = GsonUtils.fromJson(json, VUpdate.class);
                String newVersion_server = vUpdte.getNew_version();
                GoLog.logWarn(TAG, "当前APP版本:" + newVersion_local + ", newVersion:" + newVersion_server);
                // If either version string is empty, the comparison is skipped and the decision
                // falls to the string inequality check below.
                if (!TextUtils.isEmpty(newVersion_local) && !TextUtils.isEmpty(newVersion_server)) {
                    // 按点号分段逐段比较版本
                    GoLog.logInfo(TAG, "curCode:" + newVersion_local + ", newCode:" + newVersion_server);
                    // A result of zero or more means the local build is not older, so a success
                    // tip is shown and no updater starts.
                    if (CommonUtil.compareVersion(newVersion_local, newVersion_server) >= 0) {
                        TIpUtil.tipSuccess("当前是最新版!",getContext());
                        return;
                    }
                }
                // Reached when the comparison found the local version older or could not run; the
                // updater starts whenever the two strings differ.
                if (!vUpdte.getNew_version().equals(newVersion_local)) {
                    String url = "http://www.syncapp.example/";
                    // The stored website is used as the base only when it is non-empty and
                    // contains "http"; the update JSON path is appended to whichever base is
                    // chosen.
                    if(!TextUtils.isEmpty(SHARED.GET_WEBSITE()) && SHARED.GET_WEBSITE().contains("http")){
                        url = SHARED.GET_WEBSITE();
                    }
                    new UpdateAppManager.Builder().setActivity(getActivity())
                            .setUpdateUrl(url + "/config/updateversion_wsync.json")
                            .setTopPic(R.mipmap.top_8)
                            .setThemeColor(getResources().getColor(R.color.qmui_config_color_red))
                            .setIgnoreDefParams(true)
                            .setHttpManager(new UpdateAppHttpUtil())
                            .build()
                            .update();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure only logs and re-enables the row; the user sees no tip.
                enableUpdateItem();
                GoLog.logError(TAG, "初始网络连接错误!");
            }
        });

    }

    private void enableUpdateItem() {
        // Looks the row up by its id 4 under the list and does nothing if the view is not found
        // there.
        View item = mAboutGroupListView.findViewById(4);
        if (item != null) {
            item.setEnabled(true);
        }
    }
}
