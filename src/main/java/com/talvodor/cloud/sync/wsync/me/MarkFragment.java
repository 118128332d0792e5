/*
 * Settings screen for image watermarks: a switch to turn the watermark on or off, its position and
 * its text. The rule object starts from the shared store and is shown through three list rows.
 * Each change made through a row is written into that object and pushed to the server by
 * updateMark. Only after the server answers with code 200 is the rule written back to the shared
 * store. So after a failed save, the in-memory rule and the stored one can differ.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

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
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import cz.msebera.android.httpclient.Header;

public class MarkFragment extends BaseFragment {
    private static final String TAG = "SetXuanFuChuangFragment";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupList_mark)
    QMUIGroupListView mGroupListView;
    /**
     * Dialog theme passed to the edit-text dialog's create call.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * Read when the fragment instance is created, before any view exists; a null result is
     * replaced in onCreateView.
     */
    private SyncRule syncRule = SHARED.GET_MODEL_SYNC_RULE();

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_mark, null);
        ButterKnife.bind(this, root);
        initTopBar();
        // Must happen before initGroupListView, which reads the rule's fields to set each row's
        // initial state.
        if (syncRule == null) {
            syncRule = new SyncRule();
        }
        initGroupListView();
        return root;
    }


    private void initGroupListView() {
        // 水印
        QMUICommonListItemView mark = mGroupListView.createItemView("图片水印");
        // The ids 1, 2 and 3 are what the shared click listener switches on, so they must stay
        // distinct and match its cases.
        mark.setId(1);
        mark.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        // Only the value 1 shows as on; 0 or any other value shows as off.
        if (syncRule.getMark_open() == 1) {
            mark.getSwitch().setChecked(true);
        } else {
            mark.getSwitch().setChecked(false);
        }
        // Registered after setChecked, so filling in the initial state does not trigger a save.
        // Each later toggle stores 1 for on or 0 for off and saves immediately.
        mark.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    syncRule.setMark_open(1);
                } else {
                    syncRule.setMark_open(0);
                }
                updateMark();
            }
        });

        // 水印位置
        final QMUICommonListItemView siteItem = mGroupListView.createItemView("水印位置");
        siteItem.setId(2);
        String value = "";
        // Positions 1 to 4 map to the four corners. Any other stored value, including 0, is
        // labelled as the centre.
        if (syncRule.getMark_position() == 1) {
            value = "左上角";
        } else if (syncRule.getMark_position() == 2) {
            value = "右上角";
        } else if (syncRule.getMark_position() == 3) {
            value = "左下角";
        } else if (syncRule.getMark_position() == 4) {
            value = "右下角";
        } else {
            value = "正中间";
        }
        siteItem.setDetailText(value);
        siteItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // 水印文字
        final QMUICommonListItemView markTextItem = mGroupListView.createItemView("水印文字");
        markTextItem.setId(3);
        markTextItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        markTextItem.setDetailText(syncRule.getMark_stext());
        QMUIGroupListView.OnClickListener listener = new QMUIGroupListView.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the switch row (id 1) does nothing here; toggling happens only
                // through its switch listener.
                if (v instanceof QMUICommonListItemView) {
                    int id = ((QMUICommonListItemView) v).getId();
                    switch (id) {
                        case 1:
                            break;
                        case 2:
                            showSiteBottomSheetList(siteItem);
                            break;
                        case 3:
                            showEditTextDialog(markTextItem);
                            break;
                    }
                }
            }

        };
        // One listener serves all three rows and tells them apart by the ids set above.
        QMUIGroupListView.newSection(getContext())
                .addItemView(mark, listener)
                .addItemView(siteItem, listener)
                .addItemView(markTextItem, listener)
                .addTo(mGroupListView);
    }

    /**
     * 水印文字
     */
    private void showEditTextDialog(final QMUICommonListItemView markTextItem) {
        // builder is final so the confirm action can read the dialog's text field through it.
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
        builder.setTitle("文字")
                .setPlaceholder("在此输入水印文字")
                .setDefaultText(syncRule.getMark_stext())
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // The text is saved without trimming or an empty check, so confirming an
                        // empty field stores and uploads an empty string.
                        CharSequence text = builder.getEditText().getText();
                        markTextItem.setDetailText(text.toString());
                        syncRule.setMark_stext(text.toString());
                        updateMark();
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    private void showSiteBottomSheetList(final QMUICommonListItemView siteItem) {
        // Only the four corners are offered, so this sheet never selects the centre value.
        new QMUIBottomSheet.BottomListSheetBuilder(getActivity())
                .addItem("左上角")
                .addItem("右上角")
                .addItem("左下角")
                .addItem("右下角")
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        // The tag is matched against the same four labels added above. For
                        // example, the fourth label gives position 4, and an unmatched tag gives
                        // 0.
                        siteItem.setDetailText(tag);
                        dialog.dismiss();
                        int p = 0;
                        if (tag.equals("左上角")) {
                            p = 1;
                        } else if (tag.equals("右上角")) {
                            p = 2;
                        } else if (tag.equals("左下角")) {
                            p = 3;
                        } else if (tag.equals("右下角")) {
                            p = 4;
                        } else {
                            p = 0;
                        }
                        // The row text is updated before the request and is not reverted if the
                        // save fails.
                        syncRule.setMark_position(p);
                        updateMark();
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
        mTopBar.setTitle("图片水印设置");
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    public void updateMark(){
        // Sends the whole rule object, so every change re-uploads the switch state, position and
        // text together.
        RuleAPI2.updateMark(syncRule,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                Result result = ApiCommon.getFromJson(responseBytes);
                // Any code except 200 counts as a failed save. The shared store keeps the previous
                // rule while syncRule keeps the change.
                if (result.getCode() == 200) {
                    SHARED.PUT_MODEL_SYNC_RULE(syncRule);
                }else{
                    GoLog.makeToast("保存失败");
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                // Network errors get the same toast as a rejected save, and nothing is retried.
                GoLog.makeToast("保存失败");

            }
        });
    }
}
