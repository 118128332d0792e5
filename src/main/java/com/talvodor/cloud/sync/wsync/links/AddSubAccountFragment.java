/*
 * Lets the user register a secondary account's handle under the stored main account. onCreateView
 * reads the "wid" and optional "subwx" arguments and the main account id, fills the edit field
 * with any existing handle, and adds a device-type row. The top-bar save button appears only while
 * the text differs from that handle. Pressing it runs the input checks, asks for confirmation and
 * passes the trimmed handle to mpwxEnterSubAccount. That method sends wid, mainId and the handle
 * to the server and leaves the screen on success.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.AccountAPI2;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.sync.SyncFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import cz.msebera.android.httpclient.Header;

public class AddSubAccountFragment extends BaseFragment {
    private static final String TAG = AddSubAccountFragment.class.getSimpleName();

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.et_mainwxhao)
    EditText etWxhao;
    @BindView(R.id.tv_UseKnow)
    TextView tv_UseKnow;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;
    QMUICommonListItemView itemAnti;

    /**
     * Starts at -1 but is always overwritten in onCreateView; Bundle.getInt returns 0 when the
     * "wid" key is absent.
     */
    private int wid = -1;
    /**
     * Stays 0 when no main account is stored, and 0 is then sent with the request.
     */
    private int mainId = 0;
    /**
     * Handle already registered; the empty string means a new entry, and it is the value the save
     * button and save click compare against.
     */
    private String subwx = "";

    @Override
    protected View onCreateView() {

        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_addsubaccount, null);
        ButterKnife.bind(this, root);

        Account aLink = SHARED.GET_MAIN_ACCOUNT();
        // Requires an arguments bundle, because getArguments() is dereferenced directly.
        wid = getArguments().getInt("wid");
        subwx = getArguments().getString("subwx");
        // Turns a missing "subwx" into "" so the later equals calls on subwx cannot throw.
        if (subwx == null) subwx = "";
        if (aLink != null) mainId = aLink.getId();
        if (!subwx.equals("")) {
            etWxhao.setText(subwx);
        }

        itemAnti = mGroupListView.createItemView("副号微信所在手机");
        itemAnti.setDetailText("安卓手机");
        itemAnti.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        View.OnClickListener onClickListener = v -> {
            showSimpleBottomSheetList();
        };
        if (!TextUtils.isEmpty("")) {
            tv_UseKnow.setText("");
        }
        QMUIGroupListView.newSection(getContext())
                .addItemView(itemAnti, onClickListener)
                .addTo(mGroupListView);
        initTopBar();
        return root;
    }

    private void showSimpleBottomSheetList() {
        final QMUIBottomSheet.BottomListSheetBuilder builder = new QMUIBottomSheet.BottomListSheetBuilder(getActivity());
        // Position 0 is the first item added below; choosing any other item keeps the row text
        // unchanged and only shows the failure tip.
        builder.setOnSheetItemClickListener((dialog, itemView, position, tag) -> {
            dialog.dismiss();
            if (position == 0) {
                itemAnti.setDetailText("安卓手机");
                TIpUtil.tipSuccess("已设置", getContext());
            } else {
                builder.setCheckedIndex(0);
                TIpUtil.tipFailMin(3000, "副号微信须使用安卓手机!", getContext());
            }
        });
        builder.addItem("所有安卓手机(小米,OPPO,华为,VIVO..等等)");
        builder.addItem("苹果手机(不支持)");
        builder.build().show();
    }

    private void initTopBar() {

        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("登记副号");

        etWxhao.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Measures the untrimmed text, so "a " (length 2) gets past this check and is then
                // compared trimmed as "a".
                if (s.toString().length() < 2) {//小于两个字就隐藏
                    mTopBar.removeAllRightViews();
                } else {
                    // Typing back exactly the existing handle hides the button, so an unchanged
                    // value is never offered for saving.
                    if (s.toString().trim().equals(subwx)) {
                        mTopBar.removeAllRightViews();
                        return;
                    }
                    // Clearing before adding keeps at most one save button, since this runs on
                    // every keystroke.
                    mTopBar.removeAllRightViews();
                    addRightButton();
                }
            }
        });
    }

    private void addRightButton() {

        TextView RightView = mTopBar.addRightTextButton("保存", R.id.topbar_right_about_button);
        RightView.setOnClickListener(v -> {
            String input = etWxhao.getText().toString().trim();

            if (!TextUtils.isEmpty(input)) {
                if (subwx.equals(input)) {
                    popBackStack();
                    return;
                } else if (CommonUtil.isNumeric(input.substring(0, 1))) {
                    TIpUtil.tipFailMin(3000, "请仔细填写,否则无法通过验证!", getContext());
                    return;
                } else if (input.length() < 4) {
                    TIpUtil.tipFailMin(2000, "请输入正确的微信号!", getContext());
                    return;
                } else if (CommonUtil.isContainChinese(input)) {
                    TIpUtil.tipFailMin(2000, "您输入的不是微信号!", getContext());
                    return;
                } else if (input.contains(" ")) {
                    TIpUtil.tipFailMin(2000, "输入了错误的字符!", getContext());
                    return;
                } else if (CommonUtil.isMobileNO(input)) {
                    TIpUtil.tipFailMin(3000, "必须是微信号,手机号无法关联!", getContext());
                    return;
                }

                String Ask = "确定输入的是正确的微信号吗?";
                // Only the callback value "1" submits; any other value leaves the screen as it is.
                TIpUtil.normalDialog("", Ask, false, "取消", "确定", getContext(), val -> {
                    if (val.equals("1")) {
                        mpwxEnterSubAccount(input.trim());
                    }
                });

            } else {
                TIpUtil.tipFail("请输入微信号!", getContext());
            }
        });
    }


    /**
     * Shows a loading dialog, then posts the handle. Code 200 calls checkVersionUpdate with
     * SyncFragment and closes the screen after 2000 ms. Any other code dismisses the loading dialog and
     * shows the server message.
     */
    public void mpwxEnterSubAccount(String mWxHao1) {
        QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("请稍候..")
                .create();
        tipDialog.show();
        AccountAPI2.mpwxEnterSubAccount(wid, mainId, mWxHao1, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                // The JSON body carries its own code, so an HTTP success can still take the error
                // branch below.
                Result result = ApiCommon.getFromJson(responseBytes);
                if (result.getCode() == 200) {
                    InItDAO.checkVersionUpdate(SyncFragment.class);
                    Handler handler = new Handler();
                    // Keeps the loading dialog up for 2000 ms before closing both the dialog and
                    // the screen.
                    handler.postDelayed(() -> {
                        tipDialog.dismiss();
                        popBackStack();
                    }, 2000L);
                } else {
                    // Dismisses the loading dialog before showing the server message so the two do
                    // not overlap.
                    tipDialog.dismiss();
                    TIpUtil.tipFail(result.getMessage(), getContext());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Any transport failure gets the same generic network message, whatever statusCode
                // is.
                tipDialog.dismiss();
                TIpUtil.tipFail("网络连接错误！", getContext());
            }
        });
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }
}
