/*
 * Shows the current main account, as read from SHARED.GET_MAIN_ACCOUNT, and drives the unbind
 * flow. The screen lists avatar, nickname, ID, a status derived from randcode, and bind time. The
 * unbind button checks Common.isVip, then asks the server through queryCanUnBindMainWeXin whether
 * unbinding is allowed. On a 200 code the server's message becomes the first confirmation in
 * doUnbind. A loading tip and a second confirmation follow, and only then does
 * updateMainAccountById run, refreshing via checkVersionUpdate and leaving the screen on success.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.AccountAPI2;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.sync.SyncFragment;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import cz.msebera.android.httpclient.Header;

public class UnMainAccountFragment extends BaseFragment {
    private static final String TAG = "UnMainAccountFragment";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupList_unmainaccount)
    QMUIGroupListView mGroupListView;
    @BindView(R.id.mIvWechatIcon)
    ImageView iv_sns;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_unmainaccount, null);
        ButterKnife.bind(this, root);

        initTopBar();
        Account main_account = SHARED.GET_MAIN_ACCOUNT();
        String wechatId = main_account.getAccountname();
        if (!TextUtils.isEmpty(main_account.getAvatar())) {
            // Loads the avatar through Glide with the application context. When the avatar is
            // empty, a bundled mipmap image is shown instead.
            Glide.with(MainApplication.getContext())
                    .load(main_account.getAvatar())
                    .into(iv_sns);

        } else {
            iv_sns.setImageDrawable(getResources().getDrawable(R.mipmap.wx_sharefriend));
        }
        // A null ID is replaced with "" so the detail text and the status string built below never
        // contain the word "null" from concatenation.
        if (wechatId == null){
            wechatId = "";
        }
        QMUICommonListItemView itemWithName = mGroupListView.createItemView("昵称");
        itemWithName.setDetailText(main_account.getNikename());
        QMUICommonListItemView itemWithWechatId = mGroupListView.createItemView("微信号");
        itemWithWechatId.setDetailText(wechatId);
        int randcode = main_account.getRandcode();
        String status = "";
        // A randcode of 300 shows a pending-request notice and 400 shows a failure notice naming
        // the ID. Any other value, including 0, shows as valid.
        if (randcode == 300) {
            status = "收到微信好友请求,系统将在2~15分钟内完成";
        } else if(randcode == 400){
            status = "添加好友失败,"+wechatId+"微信号异常!";
        }else {
            status = "有效";
        }
        QMUICommonListItemView itemStatus = mGroupListView.createItemView("状态");
        itemStatus.setDetailText(status);
        QMUICommonListItemView itemWithTime = mGroupListView.createItemView("绑定时间");
        itemWithTime.setDetailText(CommonUtil.getYearMD(main_account.getCtime()));

        // The four items are added to the list in display order: nickname, ID, status, bind time.
        QMUIGroupListView.newSection(getContext())
                .addItemView(itemWithName, null)
                .addItemView(itemWithWechatId, null)
                .addItemView(itemStatus, null)
                .addItemView(itemWithTime, null)
                .addTo(mGroupListView);
        return root;
    }
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.addRightTextButton("解绑", R.id.topbar_right_about_button)
                .setOnClickListener(v -> {

                    // A negative isVip blocks unbinding and opens the membership prompt. Zero or
                    // any positive value continues to the server check.
                    if (Common.isVip < 0) {
                        TIpUtil.openVipUserView("你好,当前会员已过期,请开通后再使用哦~", this);
                        return;
                    }
                    queryCanUnBindMainWeXin();
                });
        mTopBar.setTitle("发圈主号");
    }

    private void doUnbind(String data) {
        // Two confirmations are needed. The first shows the server-supplied text. After a 5100 ms
        // delay, just past the 5000 passed to tipLoadingMin, a second dialog warns that sync data
        // will be cleared. Only "1" from both dialogs reaches updateMainAccountById.
        TIpUtil.normalDialog("", data, false, "取消", "确定", getContext(), choice -> {
            if (!choice.equals("1")) return;
            TIpUtil.tipLoadingMin(5000, "请稍候..", getContext());
            new Handler().postDelayed(() -> {
                TIpUtil.normalDialog("", "请谨慎操作\n解除后将会清空所有同步数据！", false, "取消", "确定", getContext(), c -> {
                    if (!c.equals("1")) return;
                    updateMainAccountById();
                });
            }, 5100);
        });
    }


    //查看关联的主号发圈微信是否能解绑的查询
    public void queryCanUnBindMainWeXin() {
        // Sends the id of the stored main account. A non-200 code shows the server's message for
        // 5000 ms instead of starting the confirmations.
        AccountAPI2.queryCanUnBindMainWeXin(SHARED.GET_MAIN_ACCOUNT().getId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Result result = ApiCommon.getFromJson(bytes);
                // An unparsable response ends the flow silently, with no tip shown.
                if (result == null)return;
                if (result.getCode() == 200) {
                    doUnbind(result.getMessage());
                } else {
                    TIpUtil.tipFailMin(5000, result.getMessage(), getContext());
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                TIpUtil.tipFail("网络连接错误!", getContext());
            }
        });
    }

    //解绑主号id
    public void updateMainAccountById() {
        // Passes 0 together with the stored main account id. Only a 200 code triggers
        // checkVersionUpdate and the pop back, while other codes show the server's message.
        AccountAPI2.updateMainAccountById(0, SHARED.GET_MAIN_ACCOUNT().getId(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Result result = ApiCommon.getFromJson(bytes);
                if (result == null)return;
                if (result.getCode() == 200) {
                    InItDAO.checkVersionUpdate(SyncFragment.class);
                    popBackStack();
                } else {
                    TIpUtil.tipFailMin(5000, result.getMessage(), getContext());
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                TIpUtil.tipFail("网络连接错误!", getContext());
            }
        });
    }

    /**
     * Enters and leaves this screen with the scale transition.
     */
    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }
}
