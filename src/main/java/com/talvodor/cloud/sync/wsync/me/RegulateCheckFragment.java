/*
 * Edits the list of texts to strip, which a SyncRule stores as one comma-separated string in
 * rule_del_stext. onCreateView binds views, creates the shared row list, builds the adapter and,
 * when the rule has text, splits it into rows of text plus an unchecked flag. A single button
 * either adds a text through a dialog or, while any row is checked, deletes all checked rows. Adds
 * and deletes set isUpdate, and onDestroy then joins the remaining rows with commas and sends the
 * rule through RuleAPI2.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api2.RuleAPI2;
import com.talvodor.cloud.sync.entity.SyncRule;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 剔除文字
 */
public class RegulateCheckFragment extends BaseFragment {
    private static final String TAG = "RegulateCheckFragment";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.btn_relucheck)
    Button btn_relucheck;
    @BindView(R.id.list_regulate_add)
    ListView mListView;
    /**
     * Dialog theme passed to create() in showEditTextDialog.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    /**
     * Read once when the fragment is created, or the rule of the RegulateFragment that opens it, so
     * both screens save one rule; a null rule is replaced in onCreateView so later code can
     * dereference it.
     */
    SyncRule syncRule =  SHARED.GET_MODEL_SYNC_RULE();
    /**
     * Set by any add or delete. Opening and closing the screen with no changes therefore sends
     * nothing in onDestroy.
     */
    private boolean isUpdate =false;
    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).
                inflate(R.layout.panel_layout_regulate_check, null);
        ButterKnife.bind(this, root);
        initTopBar();
        // The list must exist before initMultipleCheckList, which hands this same list object to
        // the adapter. Later clear and remove calls show up after notifyDataSetChanged.
        data = new ArrayList<HashMap>();
        if(syncRule==null){
            syncRule = new SyncRule();
        }

        btn_relucheck.setOnClickListener((v -> {
            // The button label is the mode, and the checkbox listener switches it. Deletion walks
            // from the end so each removal does not shift rows not yet visited. For example, with
            // rows 0, 1 and 2 where 1 and 2 are checked, it removes 2 and then 1, leaving row 0.
            if (btn_relucheck.getText().toString().equals("删除")) {
                for (int i = data.size()-1; i >=0; i--) {
                    Boolean isCheck = (Boolean) data.get(i).get("isChecked");
                    if (isCheck) {
                        isUpdate = true;
                        data.remove(i);
                    }
                }
                mListView.removeAllViewsInLayout();
                adapter.notifyDataSetChanged();
                CommonUtil.setListViewHeightBasedOnChildren(mListView);
                // No checked rows remain after deletion, so the button returns to add mode.
                btn_relucheck.setText("添加");
            } else {
                showEditTextDialog();
            }

        }));
        initMultipleCheckList();
        // A stored literal "null" is treated like an empty rule, so no rows are built from it.
        if(syncRule.getRule_del_stext()!=null&&!syncRule.getRule_del_stext().equals("")&&!syncRule.getRule_del_stext().equals("null")){
            addData();
        }
        return root;
    }

    /**
     * 显示添加剔除文字的输入框
     */
    private void showEditTextDialog() {
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
        builder.setTitle("剔除").setPlaceholder("在此输入剔除文字").setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        CharSequence text = builder.getEditText().getText();
                        // Empty input is ignored and leaves the dialog open. Otherwise the trimmed
                        // text is checked against existing rows and appended after a comma: old
                        // "a,b" plus input " c " gives "a,b,c".
                        if (text != null && text.length() > 0) {
                            if (!isInDate(text.toString().trim())) {
                                String oldtext = syncRule.getRule_del_stext();
                                if(oldtext==null||oldtext.equals("")||oldtext.equals("null")){
                                    oldtext = "";
                                }
                                String newtext = "";
                                if(oldtext.equals("")){
                                    newtext = text.toString().trim();
                                }
                                else{
                                    newtext = oldtext+","+text.toString().trim();
                                }
                                syncRule.setRule_del_stext(newtext);
                                addData();
                                isUpdate = true;
                            } else GoLog.makeToast("不需要重复添加");

                            // Closes the dialog both after an add and after the duplicate toast.
                            dialog.dismiss();
                        }
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    private void addData() {

        // Rebuilds every row from the rule string instead of appending one, so all rows start
        // unchecked again after an add.
        String oldtext = syncRule.getRule_del_stext();
        if(oldtext!=null){
            String[] split = oldtext.split(",");
            HashMap<String, Object> map = null;
            data.clear();
            for (int i = 0; i < split.length; i++) {
                map = new HashMap<String, Object>();
                map.put("isChecked", false);
                map.put("stext", split[i]);
                data.add(map);
            }
            if(map!=null){
                // The same three steps follow every data change here and in the delete path: clear
                // the laid-out children, notify the adapter, then recompute the list height from
                // its children.
                mListView.removeAllViewsInLayout();
                adapter.notifyDataSetChanged();
                CommonUtil.setListViewHeightBasedOnChildren(mListView);
            }

        }


    }

    /**
     * Exact, case-sensitive match against the texts currently shown, scanning every row.
     */
    private boolean isInDate(String text) {
        for (int i = 0; i < data.size(); i++) {
            String val = (String)data.get(i).get("stext");
            if(val.equals(text)){
                return true;
            }
        }
        return false;
    }



    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegulateCheckFragment.this.popBackStack();
            }
        });
        mTopBar.setTitle("剔除文字");
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        // Uses QMUIFragment's SCALE_TRANSITION_CONFIG for entering and leaving this screen.
        return SCALE_TRANSITION_CONFIG;
    }

    ArrayList<HashMap> data;
    RegulateAdapter adapter;

    /**
     * 初始化剔除文字列表
     */
    public void initMultipleCheckList() {
        adapter = new RegulateAdapter(getContext(), data);
        mListView.setAdapter(adapter);
        CommonUtil.setListViewHeightBasedOnChildren(mListView);
    }


    //加载适配器
    class RegulateAdapter extends BaseAdapter {
        /**
         * The same list object as the fragment's data field, so getCount and getItem follow its
         * adds and removals.
         */
        private ArrayList<HashMap> mData;
        private LayoutInflater mInflater = null;

        public RegulateAdapter(Context context, ArrayList<HashMap> data) {
            this.mData = data;
            this.mInflater = LayoutInflater.from(context);

        }

        //每一项由文字和复选框构成
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            //convertView为空时新建布局，否则直接重用
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.addbigdata_item_listview, null);
                holder.content = convertView.findViewById(R.id.item_listview_content);
                holder.checkBox = convertView.findViewById(R.id.item_listview_checkbox);
                convertView.setTag(holder);
            } else {
                //使用ConvertView对其中的控件进行层层封装，不用多次绑定id
                holder = (ViewHolder) convertView.getTag();
            }
            // 绑定数据
            holder.content.setText(data.get(position).get("stext").toString());
            // The listener is replaced on each getView, so a recycled row captures its current
            // position. A change stores the flag for that position, then scans all rows. For
            // example, with rows a and b, checking b sets the delete label and unchecking it
            // restores the add label.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    boolean isFind = false;
                    for (int i = 0; i < data.size(); i++) {
                        if (i == position) {
                            data.get(i).put("isChecked", isChecked);
                        }
                        Boolean isCheck = (Boolean) data.get(i).get("isChecked");
                        if (isCheck) {
                            isFind = true;
                        }
                    }
                    if (isFind) {
                        btn_relucheck.setText("删除");
                    } else {
                        btn_relucheck.setText("添加");
                    }
                }
            });
            return convertView;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable key, so the position serves as the id.
            return position;
        }
    }


    class ViewHolder {
        CheckBox checkBox;
        TextView content;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Joins the remaining rows in order: rows a and c give "a,c", and no rows give an empty
        // string, which is still sent.
        if(isUpdate){
            String newRule = "";
            for (int i = 0; i < data.size(); i++) {
                if(i==0){
                    newRule = (String)data.get(i).get("stext");
                }
                else{
                    newRule += ","+(String) data.get(i).get("stext");
                }
            }
            syncRule.setRule_del_stext(newRule);
            updateTextRule();
        }
    }
    /**
     * 更新规则数据
     */
    public void updateTextRule() {
        // The local copy is stored only when the server returns code 200; a network failure
        // shows the same failure toast.
        RuleAPI2.updateTextRule(syncRule, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (ApiCommon.getFromJson(response).getCode() == 200) {
                    SHARED.PUT_MODEL_SYNC_RULE(syncRule);
                } else {
                    GoLog.makeToast("保存失败");
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                GoLog.makeToast("保存失败");
            }
        });
    }
}
