package com.talvodor.cloud.sync.wsync.me;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.RuleAPI2;
import com.talvodor.cloud.sync.entity.SyncRule;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤规则: moments whose text has one of these words are not synced. The words are kept in the
 * sync rule (SyncRule.sdesc, comma separated) and saved with the text rules.
 */
public class FilterFragment extends BaseFragment {

    private static final String TAG = "FilterFragment";
    /** 最多关键词数 */
    private static final int MAX_WORDS = 20;

    private QMUITopBarLayout mTopBar;
    private QMUIGroupListView mGroupListView;

    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    private SyncRule syncRule;

    public FilterFragment() {
        syncRule = SHARED.GET_MODEL_SYNC_RULE();
    }

    @Override
    protected View onCreateView() {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(getResources().getColor(R.color.qmui_config_color_background));
        mTopBar = new QMUITopBarLayout(getActivity());
        root.addView(mTopBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                QMUIDisplayHelper.dp2px(getContext(), 56)));
        ScrollView scrollView = new ScrollView(getActivity());
        mGroupListView = new QMUIGroupListView(getActivity());
        scrollView.addView(mGroupListView, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initTopBar();
        if (syncRule == null) {
            syncRule = new SyncRule();
        }
        initGroupListView();
        return root;
    }

    private List<String> getWords() {
        List<String> words = new ArrayList<>();
        String text = syncRule.getSdesc();
        if (!TextUtils.isEmpty(text) && !text.equals("null")) {
            for (String word : text.split(",")) {
                if (!TextUtils.isEmpty(word.trim())) {
                    words.add(word.trim());
                }
            }
        }
        return words;
    }

    private void initGroupListView() {
        mGroupListView.removeAllViews();
        List<String> words = getWords();

        QMUIGroupListView.Section section = QMUIGroupListView.newSection(getContext())
                .setTitle("不同步含有以下关键词的朋友圈")
                .setDescription(words.isEmpty() ? "还没有过滤关键词" : "点击关键词可删除");
        for (String word : words) {
            QMUICommonListItemView item = mGroupListView.createItemView(word);
            item.setDetailText("删除");
            section.addItemView(item, v -> showDeleteDialog(word));
        }
        QMUICommonListItemView addItem = mGroupListView.createItemView("添加关键词");
        addItem.setImageDrawable(getResources().getDrawable(R.mipmap.add_icon));
        addItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        section.addItemView(addItem, v -> showAddDialog());
        section.addTo(mGroupListView);
    }

    private void showAddDialog() {
        if (getWords().size() >= MAX_WORDS) {
            TIpUtil.tipFail("最多" + MAX_WORDS + "个关键词", getContext());
            return;
        }
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
        builder.setTitle("过滤关键词")
                .setPlaceholder("在此输入关键词")
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    // A comma would split the word, so it is dropped.
                    String word = builder.getEditText().getText().toString().replace(",", "").replace("，", "").trim();
                    if (TextUtils.isEmpty(word)) {
                        TIpUtil.tipFail("请输入关键词", getContext());
                        return;
                    }
                    dialog.dismiss();
                    List<String> words = getWords();
                    if (!words.contains(word)) {
                        words.add(word);
                        saveWords(words);
                    }
                }).create(mCurrentDialogStyle).show();
    }

    private void showDeleteDialog(String word) {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("")
                .setMessage("删除关键词 \"" + word + "\" ?")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, (dialog, index) -> {
                    dialog.dismiss();
                    List<String> words = getWords();
                    words.remove(word);
                    saveWords(words);
                }).create(mCurrentDialogStyle).show();
    }

    /**
     * 保存过滤规则; the list shows the words once the server took them.
     */
    private void saveWords(List<String> words) {
        final String oldText = syncRule.getSdesc();
        syncRule.setSdesc(TextUtils.join(",", words));
        RuleAPI2.updateTextRule(syncRule, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result result = ApiCommon.getFromJson(responseBody);
                if (result != null && result.getCode() == 200) {
                    SHARED.PUT_MODEL_SYNC_RULE(syncRule);
                } else {
                    syncRule.setSdesc(oldText);
                    GoLog.makeToast("保存失败");
                }
                if (mGroupListView != null) {
                    initGroupListView();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                syncRule.setSdesc(oldText);
                GoLog.makeToast("网络连接失败!");
            }
        });
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("过滤规则");
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }
}
