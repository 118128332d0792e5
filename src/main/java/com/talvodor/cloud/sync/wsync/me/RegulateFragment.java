/*
 * Shows and edits the text-cleanup settings of one SyncRule: a switch for the rule_del_price flag,
 * a row that opens RegulateCheckFragment, and prefix and suffix rows edited through a text dialog.
 * The rule is read from SHARED when the fragment is constructed. If that read gave null,
 * onCreateView replaces it with an empty SyncRule, and each control then mutates it in place.
 * Every change calls updateTextRule, which posts the whole rule through RuleAPI2 and writes it
 * back to SHARED only when the server answers with code 200.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api2.RuleAPI2;
import com.talvodor.cloud.sync.entity.SyncRule;
import com.talvodor.cloud.sync.util.GoLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import cz.msebera.android.httpclient.Header;

public class RegulateFragment extends BaseFragment {

    private static final String TAG = "RegulateFragment";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupList_regulate)
    QMUIGroupListView mGroupListView;

    /**
     * Dialog theme passed to create() in showEditTextDialog.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * Single rule object shared by all controls and handed by reference to RegulateCheckFragment,
     * so changes made there land in this same object.
     */
    private SyncRule syncRule;

    public RegulateFragment() {
        // May yield null; onCreateView substitutes a new SyncRule before any getter is called on
        // it.
        syncRule = SHARED.GET_MODEL_SYNC_RULE();
    }

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_regulate, null);
        ButterKnife.bind(this, root);
        initTopBar();
        // Must run before initGroupListView, which calls getters on syncRule without null checks.
        if(syncRule == null){
            syncRule = new SyncRule();
        }
        initGroupListView();
        return root;
    }

    private void initGroupListView() {
        QMUICommonListItemView itemWithSwitch = mGroupListView.createItemView("自动剔除内容中价格金额");
        // View ids double as dispatch tags: 1 opens the word list, and 2 and 3 edit the prefix and
        // suffix. Id 4 matches no branch in the click listener, so the switch's own listener
        // carries its change.
        itemWithSwitch.setId(4);
        itemWithSwitch.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);

        // Only the value 1 counts as on; any other stored value shows the switch off. The checked
        // state is set before the listener is attached, so building the view sends no update.
        if(syncRule.getRule_del_price() == 1){
            itemWithSwitch.getSwitch().setChecked(true);
        } else {
            itemWithSwitch.getSwitch().setChecked(false);
        }
        itemWithSwitch.getSwitch().setOnCheckedChangeListener((buttonView, isChecked) ->{
            if(isChecked){
                syncRule.setRule_del_price(1);
            }else {
                syncRule.setRule_del_price(0);
            }
            updateTextRule();
        });

        QMUICommonListItemView itemWithDetailBelow = mGroupListView.createItemView("剔除文词");
        itemWithDetailBelow.setId(1);
        itemWithDetailBelow.setDetailText("添加");
        itemWithDetailBelow.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView beginItem = mGroupListView.createItemView("添加前缀");
        beginItem.setId(2);
        beginItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // Shows the current prefix as detail text; showEditTextDialog rewrites it after a
        // confirmed edit.
        beginItem.setDetailText(syncRule.getRule_prefix());

        QMUICommonListItemView endItem = mGroupListView.createItemView("添加后缀" );
        endItem.setId(3);
        endItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        endItem.setDetailText(syncRule.getRule_suffix());

        //事件监听
        View.OnClickListener listener = v -> {
            if (v instanceof QMUICommonListItemView) {
                int tag = ((QMUICommonListItemView) v).getId();
                if(tag == 1){
                    RegulateCheckFragment checkFragment = new RegulateCheckFragment();
                    // Assigns the reference, so both fragments edit one rule object.
                    checkFragment.syncRule = syncRule;
                    startFragment(checkFragment);
                }else if(tag == 2){
                    showEditTextDialog(beginItem);
                }else if(tag == 3){
                    showEditTextDialog(endItem);
                }
            }
        };

        QMUIGroupListView.newSection(getContext())
                .addItemView(itemWithSwitch, listener)
                .addItemView(itemWithDetailBelow, listener)
                .addItemView(beginItem, listener)
                .addItemView(endItem, listener)
                .addTo(mGroupListView);

    }

    /**
     * 修改文词
     */
    private void showEditTextDialog(QMUICommonListItemView fixItem) {
        // Id 3 selects the suffix; any other id, including 2, starts from the prefix text and
        // label.
        int idx = fixItem.getId();
        String text = "前缀";
        String defaultText = syncRule.getRule_prefix();
        if(idx == 3){
            defaultText = syncRule.getRule_suffix();
            text = "后缀";
        }
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
        builder.setTitle("文字")
                .setPlaceholder("在此输入" + text + "文字")
                .setDefaultText(defaultText)
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    // The text is read when the confirm button is pressed, not when the dialog is
                    // built.
                    CharSequence content = builder.getEditText().getText();
                    if(idx == 2){
                        syncRule.setRule_prefix(content.toString());
                    }else if(idx == 3){
                        syncRule.setRule_suffix(content.toString());
                    }
                    // 更新配置
                    updateTextRule();
                    // The row shows the new text right away, whether or not the asynchronous
                    // server save started just above succeeds.
                    fixItem.setDetailText(content.toString());
                    dialog.dismiss();
                }).create(mCurrentDialogStyle).show();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("方案校正");
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 更新方案
     */
    public void updateTextRule(){
        // 更新配置
        RuleAPI2.updateTextRule(syncRule, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only a parsed code of 200 persists the rule locally. Otherwise the edited
                // syncRule stays in memory while SHARED keeps its older copy, and a toast is
                // shown.
                if(ApiCommon.getFromJson(responseBody).getCode() == 200){
                    SHARED.PUT_MODEL_SYNC_RULE(syncRule);
                } else {
                    GoLog.makeToast("保存失败");
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network or HTTP failure shows the same toast and persists nothing.
                GoLog.makeToast("保存失败");
            }

        });
    }
}
