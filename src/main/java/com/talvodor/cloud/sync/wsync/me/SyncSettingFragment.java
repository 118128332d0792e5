/*
 * Shows a settings screen for two sync interval values of a SyncRule, lets the user pick each one
 * from a bottom sheet, and sends the changed rule to the server when the fragment is destroyed.
 * The rule is read from SHARED when the fragment object is built, edited in memory by the sheet
 * callbacks, and marked as changed through isUpdate. onDestroy sends the rule with RuleAPI2 only
 * if that flag is set. The response handler writes the rule back to SHARED only when the server
 * reports code 200.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.RuleAPI2;
import com.talvodor.cloud.sync.entity.SyncRule;
import com.talvodor.cloud.sync.util.GoLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import cz.msebera.android.httpclient.Header;

public class SyncSettingFragment extends BaseFragment {
    private static final String TAG = "SyncSettingFragment";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupList_syncsetting)
    QMUIGroupListView mGroupListView;
    /**
     * Read once when the fragment object is created, before any view exists; onCreateView replaces
     * a null result with a new SyncRule, and all later edits change this one instance.
     */
    private SyncRule syncRule = SHARED.GET_MODEL_SYNC_RULE();
    /**
     * Set by either sheet callback on any pick, even one equal to the current value; onDestroy
     * sends the rule only while this is true.
     */
    private boolean isUpdate = false;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_syncsetting, null);
        // Binding has to come before initTopBar and initGroupListView, which both use the bound
        // fields mTopBar and mGroupListView.
        ButterKnife.bind(this, root);
        initTopBar();
        // The null check runs before initGroupListView, whose getter calls would fail on a null
        // rule.
        if (syncRule == null) {
            syncRule = new SyncRule();
        }
        initGroupListView();
        return root;
    }

    private void initGroupListView() {
        final QMUICommonListItemView gapWeiboItem = mGroupListView.createItemView("微博间隔");
        // The ids 1 and 2 set on the two rows are what the shared click listener compares against
        // to choose which sheet to open.
        gapWeiboItem.setId(1);
        int gap_weibo = syncRule.getGap_weibo();
        // Always shown as a number of minutes, since the sheet for this value offers no zero
        // entry.
        gapWeiboItem.setDetailText(gap_weibo+"分钟");
        gapWeiboItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView gapWeixinItem = mGroupListView.createItemView("发圈间隔");
        gapWeixinItem.setId(2);
        int gap_weixin = syncRule.getGap_weixin();
        // Zero is shown with the sheet's own zero label, so a stored 0 reads the same as the entry
        // that produced it.
        if (gap_weixin==0){
            gapWeixinItem.setDetailText("即刻");
        }else {
            gapWeixinItem.setDetailText(gap_weixin+"分钟");
        }
        gapWeixinItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // One listener serves both rows; a view that is not a list item, or has another id, is
        // ignored.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    int id = ((QMUICommonListItemView) v).getId();
                    if (id == 1){
                        showWeiboBottomSheetList(gapWeiboItem);
                    }else if (id == 2){
                        showWeixinBottomSheetList(gapWeixinItem);
                    }
                }
            }
        };
        QMUIGroupListView.newSection(getContext())
                .setTitle("微博同步每条间隔时间")
                .setDescription("微博官方限制,每条微博发布时间不得小于2分钟")
                .addItemView(gapWeiboItem, onClickListener)
                .addTo(mGroupListView);

        // A blank row in a section of its own, with no click listener, placed between the two
        // interval sections.
        QMUICommonListItemView testBtn = mGroupListView.createItemView("");
        QMUIGroupListView.newSection(getContext())
                .addItemView(testBtn, null)
                .addTo(mGroupListView);

        QMUIGroupListView.newSection(getContext())
                .setTitle("发圈同步每条间隔时间")
                .setDescription("建议每条间隔至少1分钟或以上.")
                .addItemView(gapWeixinItem , onClickListener)
                .addTo(mGroupListView);
    }

    private void showWeiboBottomSheetList(QMUICommonListItemView gapItem) {
        new QMUIBottomSheet.BottomListSheetBuilder(getActivity())
                .addItem("2分钟")
                .addItem("3分钟")
                .addItem("5分钟")
                .addItem("8分钟")
                .addItem("10分钟")
                .addItem("15分钟")
                .addItem("30分钟")
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        // tag is the text of the chosen entry; the row shows it unchanged and the
                        // value is turned into minutes. For example "15分钟" loses its unit suffix
                        // and gives 15. Every entry in this sheet becomes a plain number, so
                        // parseInt gets a digit string.
                        isUpdate = true;
                        gapItem.setDetailText(tag);
                        String new_tag = tag;
                        if (tag.equals("即刻")){
                            new_tag = "0";
                        }
                        new_tag = new_tag.replace("分钟","");
                        syncRule.setGap_weibo(Integer.parseInt(new_tag));
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    private void showWeixinBottomSheetList(QMUICommonListItemView gapItem) {
        new QMUIBottomSheet.BottomListSheetBuilder(getActivity())
                .addItem("即刻")
                .addItem("1分钟")
                .addItem("2分钟")
                .addItem("3分钟")
                .addItem("5分钟")
                .addItem("10分钟")
                .addItem("15分钟")
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        // Same conversion as the other sheet: "即刻" is first mapped to "0" and
                        // gives 0, and "5分钟" gives 5, stored as the second interval.
                        isUpdate = true;
                        gapItem.setDetailText(tag);
                        String new_tag = tag;
                        if (tag.equals("即刻")){
                            new_tag = "0";
                        }
                        new_tag = new_tag.replace("分钟","");
                        syncRule.setGap_weixin(Integer.parseInt(new_tag));
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("同步设置");
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The server call is made once, as the fragment goes away, so several picks in one visit
        // send only the final values; with no pick at all, nothing is sent.
        if (isUpdate){
            updateGapTime();
        }
    }

    /**
     * 修改时间间隔
     */
    public void updateGapTime() {
        // The request is asynchronous, so its handler runs after onDestroy has returned; the
        // handler only touches syncRule and static helpers, not views.
        RuleAPI2.updateGapTime(syncRule, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parse(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                GoLog.makeToast("保存失败");
            }

            // The local cache is overwritten only after the server answers with code 200. A
            // network failure leaves the cache unchanged and shows a toast.
            private void parse(byte[] responseBody){
                Result commonBean = ApiCommon.getFromJson(responseBody);
                if(commonBean.getCode()==200){
                    SHARED.PUT_MODEL_SYNC_RULE(syncRule);
                }else{
                    GoLog.makeToast("保存失败");
                }
            }
        });
    }

}
