/*
 * Base screen that inflates the link panel and binds its views with ButterKnife, and does nothing
 * more. The account fields aMain and subList are protected and are not assigned here, so they stay
 * null until code elsewhere sets them. The bound views cover a top bar, a group list, two recycler
 * lists, main-account display and setting rows, and several buttons.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.entity.Account;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIVerticalTextView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class LinkBaseFragment extends BaseFragment {
    /**
     * Per-instance and built from the runtime class, so a subclass reports its own simple name.
     */
    private final String TAG = this.getClass().getSimpleName();
    protected Account aMain;

    /**
     * Null until assigned; nothing in this class fills it.
     */
    protected List<Account> subList;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView_links)
    QMUIGroupListView mGroupListView;

    @BindView(R.id.mBtnLinkStatusTip)
    Button mBtnLinkStatusTip;

    @BindView(R.id.popup_TextView_weibo)
    QMUIVerticalTextView popup_TextView_weibo;
    @BindView(R.id.recyclerView_weibo)
    RecyclerView recyclerView_weibo;
    @BindView(R.id.recyclerView_weixin)
    RecyclerView recyclerView_weixin;


    @BindView(R.id.layout_link_weixin)
    LinearLayout layout_link_weixin;
    @BindView(R.id.popup_TextView_weixin)
    QMUIVerticalTextView popup_TextView_weixin;
    @BindView(R.id.btn_setmainaccount)
    QMUIRoundButton btn_setmainaccount;
    @BindView(R.id.layt_mainsetting)
    LinearLayout layt_mainsetting;


    @BindView(R.id.layt_viewmainaccount)
    LinearLayout layt_viewmainaccount;
    @BindView(R.id.item_account_icon)
    QMUIRadiusImageView item_account_icon;
    @BindView(R.id.item_account_name)
    TextView item_account_name;
    @BindView(R.id.item_account_wxhao)
    TextView item_account_wxhao;
    @BindView(R.id.tv_RefreshOnline)
    TextView tv_RefreshOnline;
    @BindView(R.id.img_editWxHao)
    ImageView img_editWxHao;
    @BindView(R.id.btn_OpenSyncLink)
    Button btn_OpenSyncLink;

    @BindView(R.id.mBtnLinkAppSendSns)
    QMUIRoundButton mBtnLinkAppSendSns;
    @BindView(R.id.mLlyLinkAppSendSns)
    LinearLayout mLlyLinkAppSendSns;

    @Override
    protected View onCreateView() {

        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_link, null);
        ButterKnife.bind(this, root);

        return root;
    }

}
