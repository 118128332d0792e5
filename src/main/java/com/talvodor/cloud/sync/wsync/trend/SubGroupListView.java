/*
 * Builds one QMUI group-list section with a message-centre item and a "more" item, and puts a
 * QBadgeView on the list for the unread message count. initSubGroupListView is the entry point. It
 * registers with MListener, hides the list when the login is not valid, and otherwise builds the
 * items and badge. It then calls callback on itself so the badge shows the current count. A single
 * click listener routes by view id to fragments opened through the CallFragmentInterface set with
 * onClickStartFragment. Later broadcasts addressed to this class refresh the badge.
 */
package com.talvodor.cloud.sync.wsync.trend;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.activity.messagecenter.MessageCenterFragment;
import com.talvodor.cloud.sync.activity.messagecenter.MessageDao;
import com.talvodor.cloud.sync.callback.CallFragmentInterface;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.LinksDao;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.SpanUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import q.rorbin.badgeview.QBadgeView;

public class SubGroupListView implements IListener {
    private CallFragmentInterface callback;
    private QMUIGroupListView mGroupListView;
    private QMUICommonListItemView helplItem;
    private QMUICommonListItemView moreItem;
    private QBadgeView qBadgeView;

    private String[] arrTip;

    public void onClickStartFragment(CallFragmentInterface callback) {
        this.callback = callback;
    }

    private Context mContext;

    public void initSubGroupListView(QMUIGroupListView groupListView, Context pContext) {
        MListener.getInstance().regListener(this);
        this.mGroupListView = groupListView;
        this.mContext = pContext;
        // When the login is invalid, no items or badge are created. qBadgeView then stays null,
        // and callback's null checks skip the badge updates.
        if (!InItDAO.isValidLogin()) {
            groupListView.setVisibility(View.GONE);
        } else {
            initGroupListView();

            qBadgeView = new QBadgeView(pContext);
            qBadgeView.bindTarget(groupListView);
            qBadgeView.setBadgePadding(10, true);
            qBadgeView.setGravityOffset(8, 27, true);
            // Passing its own class makes the equality check in callback pass, so the badge gets
            // its initial unread count right away.
            this.callback(getClass(), 0, "");
        }
    }

    private void initGroupListView() {
        if (mGroupListView != null) {
            // Clearing first keeps repeated initialisation from stacking duplicate sections.
            mGroupListView.removeAllViews();
        }
        helplItem = mGroupListView.createItemView("消息中心");
        helplItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // Ids 1 and 2 are how the shared click listener below tells the two items apart.
        helplItem.setId(1);
        helplItem.setDetailText(SpanUtil.spanAfter("在线提问", R.color.qmui_config_color_gray_4, 12, 4));
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_notifications_none_black_24dp);
        helplItem.setImageDrawable(drawable);
        helplItem.setMinimumHeight(25);

        // The "more" item's title is empty when isVip is 0, and otherwise shows the
        // pull-to-refresh text.
        String ss = "";
        if (Common.isVip != 0) {
            ss = "下拉刷新";
        }
        moreItem = mGroupListView.createItemView(ss);
        moreItem.setId(2);
        moreItem.setDetailText("MORE");

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    int vId = ((QMUICommonListItemView) v).getId();
                    if (vId == 1) {
                        MessageCenterFragment fragment = new MessageCenterFragment();
                        callback.openFragment(fragment);
                    } else if (vId == 2) {
                        // The "more" item opens content only when the login is invalid or isVip is
                        // non-zero. It uses the configured Android page when that value contains
                        // "http", passed through ApiCommon.getVueParas, and otherwise uses
                        // MoreDynaFragment. Otherwise it shows a failure tip. For example, logged
                        // in with isVip 0 and two linked accounts, the user is told to turn on
                        // sync in the link screen.
                        if (!InItDAO.isValidLogin() || Common.isVip != 0) {
                            if (SHARED.GET_APPCONFIG() != null && SHARED.GET_APPCONFIG().getVueMoreSnsByAndroid().contains("http")) {
                                Common.WEBVIEWURL = ApiCommon.getVueParas(SHARED.GET_APPCONFIG().getVueMoreSnsByAndroid(), null);
                                WebViewFixFragment fragment = new WebViewFixFragment();
                                callback.openFragment(fragment);
                            } else {
                                MoreDynaFragment fragment = new MoreDynaFragment();
                                callback.openFragment(fragment);
                            }
                        } else {
                            if (LinksDao.getInstance().getAllListAccount().size() > 0) {
                                TIpUtil.tipFail("请在关联中,开启同步", mContext);
                            } else {
                                TIpUtil.tipFail("您未完成账号关联", mContext);
                            }
                        }
                    } else if (vId == 3) {

                        // Id 3 adds one to the stored click counter before opening the second tip
                        // segment as a web page.
                        SHARED.PUT_TIP_WSYNC_TOP_CLICK_COUNT(SHARED.GET_TIP_WSYNC_TOP_CLICK_COUNT() + 1);
                        Common.WEBVIEWURL = arrTip[1];
                        WebViewFixFragment fragment = new WebViewFixFragment();
                        callback.openFragment(fragment);
                    }
                }

            }
        };

        QMUIGroupListView.newSection(mContext)
                .addItemView(helplItem, listener)
                .addItemView(moreItem, listener)
                .addTo(mGroupListView);
    }

    /**
     * Colours the whole text with the blue app colour; empty text is returned without a span.
     */
    private SpannableString getFormatItemValueSuccess(CharSequence value) {
        SpannableString spannedValue = new SpannableString(value);
        if (!TextUtils.isEmpty(spannedValue)) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.app_color_blue_2));
            spannedValue.setSpan(colorSpan, 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannedValue;
    }

    @Override
    public void callback(Class clazz, int msg_tag, String msg_content) {
        // Only broadcasts addressed to this class update the badge; all others are ignored.
        if (getClass().equals(clazz)) {
            // A count above zero is shown on the badge; zero or less hides it.
            int number = new MessageDao().getNoReadNumber();
            if (number > 0 && qBadgeView != null) {
                qBadgeView.setBadgeNumber(number);
                qBadgeView.showContextMenu();
            } else {
                if (qBadgeView != null) {
                    qBadgeView.hide(false);
                }
            }
        }
    }
}
