/*
 * Base fragment for the dynamic-sync screen that draws a top notice banner and a small
 * message-center list. updateDyncGroupViews first decides the banner's text, color and click
 * target from the network flag, the VIP state and a cached notice string. It then rebuilds the
 * list with two items that share one click listener and dispatch by view id. A badge bound to the
 * list shows the stored unread count. updateBadgeView can be called on its own to refresh just
 * that number.
 */
package com.talvodor.cloud.sync.wsync.dyna;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.activity.messagecenter.MessageCenterFragment;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.user.LoginFragment;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.SpanUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.vip.PayFragment;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import q.rorbin.badgeview.QBadgeView;

public class SyncGroupBaseFragment extends DynaBaseFragment {

    /**
     * Only index 1 is read, as the web page to open when an item with id 3 is clicked.
     */
    protected String[] arrTip; //提示消息
    protected QMUICommonListItemView helplItem;
    protected QMUICommonListItemView moreItem;
    protected QBadgeView qBadgeView;


    /**
     * The banner is updated before the list. Call this again whenever login, network or VIP state
     * changes, because both parts are rebuilt from scratch.
     */
    protected void updateDyncGroupViews() {
        updateTopViews();
        updateMessgeCenterViews();
    }


    private void updateTopViews() {


        // With no network the banner only shows the offline text, and the VIP and notice checks
        // below are skipped.
        if(!Common.NETWORK_CONNECTION_STATUS){
            mBtnTopNotice.setVisibility(View.VISIBLE);
            mBtnTopNotice.setText("没有网络连接");
            return ;
        }
        mBtnTopNotice.setVisibility(View.GONE);

        // A negative isVip means the membership has expired. Zero and positive values fall through
        // to the cached notice.
        if (Common.isVip < 0) {
            mBtnTopNotice.setVisibility(View.VISIBLE);
            mBtnTopNotice.setText("会员已过期! 请续开后使用哦~");
            mBtnTopNotice.setOnClickListener((view) -> {
                String vueVipByAndroid = SHARED.APPCONFIG().getVueVipByAndroid();
                // If no configured VIP page containing "http" exists, the native PayFragment
                // opens. Otherwise the page URL, with parameters added by ApiCommon.getVueParas,
                // is handed to the web view through Common.WEBVIEWURL.
                if (vueVipByAndroid == null || !vueVipByAndroid.contains("http")) {
                    startFragment(new PayFragment());
                } else {
                    Common.WEBVIEWURL = ApiCommon.getVueParas(vueVipByAndroid, null);
                    startFragment(new WebViewFixFragment());
                }

            });

        } else {
            String appTopNotice = Common.CACHE_APPDATA.getAppTopNotice();
            // 格式: 颜色@@@提示文字[@@@链接]
            if (!TextUtils.isEmpty(appTopNotice) && appTopNotice.length() > 5) {
                // For example, "red@@@Maintenance tonight" splits into two parts: the banner turns
                // red, shows the text, and has no link. A third part containing "http" would also
                // make the banner open that page.
                String[] arrInfo = appTopNotice.split("@@@");
                if (arrInfo.length >= 2) {
                    mBtnTopNotice.setVisibility(View.VISIBLE);
                    final String orange = arrInfo[0];
                    final String tips = arrInfo[1];
                    // Only orange, green and red are recognized. Any other first part gives a gray
                    // background.
                    if (orange.equals("orange")) {
                        mBtnTopNotice.setBackgroundColor(MainApplication.getContext().getResources().getColor(R.color.app_color_theme_2));
                    } else if (orange.equals("green")) {
                        mBtnTopNotice.setBackgroundColor(MainApplication.getContext().getResources().getColor(R.color.app_color_theme_5));
                    } else if (orange.equals("red")) {
                        mBtnTopNotice.setBackgroundColor(MainApplication.getContext().getResources().getColor(R.color.qmui_config_color_red));
                    } else {
                        mBtnTopNotice.setBackgroundColor(MainApplication.getContext().getResources().getColor(R.color.qmui_config_color_gray_3));
                    }
                    mBtnTopNotice.setText(tips);

                    // With only color and text the banner stays visible but gets no click listener
                    // here.
                    if (arrInfo.length < 3) {
                        return;
                    }
                    String nextUrl = arrInfo[2];
                    if (!TextUtils.isEmpty(nextUrl) && nextUrl.contains("http")) {
                        mBtnTopNotice.setOnClickListener((view) -> {
                            Common.WEBVIEWURL = nextUrl;
                            startFragment(new WebViewFixFragment());
                        });
                    }
                }
            }
        }
    }

    private void updateMessgeCenterViews() {
        // When not logged in, the list is hidden and no badge is created, but the items below are
        // still rebuilt.
        if (!InItDAO.isValidLogin()) {
            mGroupListView.setVisibility(View.GONE);
        } else {
            // The badge is created once per fragment and bound to the whole group list. Later
            // calls only update its number.
            if (qBadgeView == null) {
                qBadgeView = new QBadgeView(getContext());
                qBadgeView.bindTarget(mGroupListView);
                qBadgeView.setBadgePadding(8, true);
                qBadgeView.setGravityOffset(8, 27, true);
            }
            updateBadgeView();
        }

        // Removing the old views first keeps repeated calls from stacking duplicate sections.
        if (mGroupListView != null) {
            mGroupListView.removeAllViews();
        }
        //消息中心
        helplItem = mGroupListView.createItemView("消息中心");
        helplItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // The ids 1 and 2 are what the shared listener below switches on.
        helplItem.setId(1);
        helplItem.setDetailText(SpanUtil.spanAfter("在线提问", R.color.qmui_config_color_gray_4, 12, 4));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_notifications_none_black_24dp);
        helplItem.setImageDrawable(drawable);
        helplItem.setMinimumHeight(25);


        //最近同步
        moreItem = mGroupListView.createItemView("最近同步");
        moreItem.setId(2);
        moreItem.setDetailText("MORE");


        View.OnClickListener onClickListener = (v) -> {
            if (v instanceof QMUICommonListItemView) {
                int id = v.getId();
                if (id == 1) {
                    startFragment(new MessageCenterFragment());
                } else if (id == 2) {
                    if (InItDAO.isValidLogin()) {
                        // A user whose isVip is exactly 0 and who has no sub-accounts for this
                        // device gets a hint and stays on this screen. VIP users and logged-out
                        // users go straight to MoreDynaFragment.
                        if (Common.isVip == 0 && AccountDAO.ins().queryAllSubListByDeviceId().size() < 1) {
                            TIpUtil.tipFail("请在同步页,开启关联", getContext());
                            return;
                        }
                    }
                    startFragment(new MoreDynaFragment());
                } else if (id == 3) {
                    // The stored click count is increased before the page opens.
                    int nums = SHARED.GET_TIP_WSYNC_TOP_CLICK_COUNT();
                    SHARED.PUT_TIP_WSYNC_TOP_CLICK_COUNT(nums + 1);
                    Common.WEBVIEWURL = arrTip[1];
                    startFragment(new WebViewFixFragment());
                }
            }
        };

        QMUIGroupListView.newSection(getContext())
                .addItemView(helplItem, onClickListener)
                .addItemView(moreItem, onClickListener)
                .addTo(mGroupListView);
    }


    protected void updateEmptyView() {
        mEmptyView.show(false, "欢迎使用微同步", null, "登录  |  注册", (v) -> {
            startFragment(new LoginFragment());
        });
    }

    /**
     * A positive stored count is shown on the badge, and zero or less hides it. Nothing happens if
     * the badge was never created because the user was not logged in.
     */
    protected void updateBadgeView() {
        int uNum = SHARED.GET_BADGENUMBER();
        if (uNum > 0) {
            if (qBadgeView != null) {
                qBadgeView.setBadgeNumber(uNum);
                qBadgeView.showContextMenu();
            }
        } else {
            if (qBadgeView != null) {
                qBadgeView.hide(true);
            }
        }
    }

}
