/*
 * Builds the "me" screen: a top bar with a settings button, a header with avatar and status line,
 * an optional membership row, and a list of feature entries. onCreateView inflates and binds the
 * layout, registers this fragment with MListener, reloads the main account and user from SHARED,
 * then fills the header and the lists. The feature list comes from a configured string of
 * title@@@address pairs when the user is logged in and that string contains "http"; otherwise a
 * fixed set of items is used. The avatar, the membership row and most fixed items check
 * InItDAO.isValidLogin() at click time and open LoginFragment when it fails. callback lets a
 * message addressed to this class relabel the membership row.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.base.QDLazyTestObserver;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.Product;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.user.LoginFragment;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.util.List;

/**
 * 我的
 */
public class MeFragment  extends BaseFragment implements IListener {
    private static final String TAG = "MeFragment";
    //头部顶部标题布局
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView)
    QMUIGroupListView mGroupListView;

    /**
     * Holds only the membership section, which initHeader adds when the config flag
     * getAndroidIsVipPage() is 1 and the user is logged in; the feature sections go into
     * mGroupListView instead.
     */
    @BindView(R.id.listView_vip)
    QMUIGroupListView listView_vip;

    /**
     * Shows the output of CommonUtil.getMobilexxx for the user's mobile when logged in, and the
     * not-logged-in greeting otherwise.
     */
    @BindView(R.id.user_base_info)
    TextView textView_info;

    @BindView(R.id.item_account_avatar)
    QMUIRadiusImageView item_account_avatar;


    /**
     * Read again on each onCreateView, and only used after isValidLogin() passes.
     */
    private User user =   SHARED.GET_MODEL_USER();
    /**
     * Membership row created in initHeader and relabelled by callback code 10, so initHeader must
     * have run before such a callback arrives.
     */
    QMUICommonListItemView meItem;

    Account mAccount;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).
                inflate(R.layout.panel_layout_me, null);
        // Binding has to come first because every init method below reads the bound view fields.
        ButterKnife.bind(this, root);
        // Registers this fragment as an IListener so that callback receives messages sent through
        // MListener.
        MListener.getInstance().regListener(this);
        mAccount = SHARED.GET_MAIN_ACCOUNT();
        user = SHARED.GET_MODEL_USER();
        // initHeader reads the user field, so the SHARED reads above must run before it.
        initTopBar();
        initHeader();


        // The configured list is used only when all three checks pass: logged in, non-empty
        // string, and "http" somewhere in it. A logged-out user or an empty string falls back to
        // the fixed list.
        if(InItDAO.isValidLogin()&&!TextUtils.isEmpty(SHARED.APPCONFIG().getMeItemOsByAndroid())&&
                SHARED.APPCONFIG().getMeItemOsByAndroid().contains("http")){
            initVueGroupListView();
        }else {
            initGroupListView();
        }

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observes the lazy view lifecycle with a QDLazyTestObserver tagged with this class name,
        // once the superclass has finished its own setup.
        getLazyViewLifecycleOwner().getLifecycle().addObserver(new QDLazyTestObserver("MeFragment"));
    }

    private void initTopBar() {
        mTopBar.setTitle("我的");
        // The settings button opens SettingFragment whether or not the user is logged in.
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_about, R.id.topbar_right_about_button).setOnClickListener(v -> startFragment(new SettingFragment()));
    }

    private void initHeader() {
        String vipinfo = "普通用户";
        String myinfo = "Hi,您未登录";
        if(InItDAO.isValidLogin()){
            // A logged-out user keeps both defaults: the plain-user label and the not-logged-in
            // greeting.
            myinfo = CommonUtil.getMobilexxx(user.getMobile());

            final Product pd = SHARED.GET_PRODUCT();
            AccountDAO.ins().getVipLevelTitle(1);
            if(pd!=null){
                // Both times come from the same product, so only their order matters. With expTime
                // 200 and systime 100 the label is the membership-center text, or the trial text
                // when viplevel is 2. With expTime 100 and systime 100 the check fails and the
                // expired text is used. A null product keeps the plain-user label.
                if (pd.getExpTime() > pd.getSystime()) {
                    vipinfo = "会员中心";
                    if(pd.getViplevel()==2){
                        vipinfo = "试用会员";
                    }
                } else {
                    vipinfo = "会员已过期 请充值!";
                }
            }
        }

        // The avatar image is fixed. The click checks login state when tapped, not when built, so
        // a later login changes where the tap leads.
        item_account_avatar.setImageDrawable(getResources().getDrawable(R.mipmap.avatar_female3));
        item_account_avatar.setOnClickListener(v -> {
            if(InItDAO.isValidLogin()){
                startFragment(new EditUserFragment());
            }else{
                startFragment(new LoginFragment());
            }
        });

        textView_info.setText(myinfo);

        meItem = mGroupListView.createItemView(CommonUtil.getFormatItemColor(vipinfo,R.color.app_color_theme_10));
        // The expired label is detected by the substring 过期. It replaces the row with one coloured
        // by theme_1 instead of theme_10.
        if(vipinfo.contains("过期")){
            meItem = mGroupListView.createItemView(CommonUtil.getFormatItemColor(vipinfo,R.color.app_color_theme_1));
        }
        meItem.setId(1);
        meItem.setImageDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.vip_club));
        meItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        View.OnClickListener onClickListener = v -> {
            if(InItDAO.isValidLogin()){
                TIpUtil.toPayViewPage(this);
            }else{
                startFragment(new LoginFragment());
            }
        };
        // When the flag or login check fails, meItem is built but never added to a section. It
        // still exists, so callback can set its text safely.
        if (SHARED.APPCONFIG().getAndroidIsVipPage() == 1&&InItDAO.isValidLogin()) {
            QMUIGroupListView.newSection(getContext())
                    .addItemView(meItem, onClickListener)
                    .addTo(listView_vip);
        }
    }


    /**
     * Each row keeps its address in its content description. A tap runs that address with null
     * through ApiCommon.getVueParas and stores the result in the static Common.WEBVIEWURL before
     * opening WebViewFixFragment, so the assignment has to come before the fragment starts. Login
     * is not checked here, because onCreateView only takes this path when logged in.
     */
    private void initVueGroupListView() {
        View.OnClickListener onClickListener = v -> {
            if (v instanceof QMUICommonListItemView) {
                CharSequence text = ((QMUICommonListItemView) v).getContentDescription();
                Common.WEBVIEWURL = ApiCommon.getVueParas(text.toString(),null);
                startFragment(new WebViewFixFragment());
            }
        };
        QMUIGroupListView.Section section = QMUIGroupListView.newSection(getContext());
        String osByandroid = SHARED.APPCONFIG().getMeItemOsByAndroid();
        // 每项格式: 标题@@@地址, 多项以逗号分隔
        String[] meOsByandroid = osByandroid.split(",");
        for(int i=0;i<meOsByandroid.length;i++){
            // Entries without @@@ are skipped, and any parts after the second are ignored. For
            // example, "Orders@@@/o,Bad,Help@@@/h" yields two rows, Orders and Help.
            String[] item = meOsByandroid[i].split("@@@");
            if(item.length>=2){
                QMUICommonListItemView itemView = mGroupListView.createItemView(item[0]);
                itemView.setContentDescription(item[1]);
                itemView.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                section.addItemView(itemView, onClickListener);
            }
        }
        // Every parsed row goes into one section appended to mGroupListView.
        section.addTo(mGroupListView);
    }

    /**
     * 初始化功能列表
     */
    private void initGroupListView() {
        // Each item gets a numeric id, and the shared listener below dispatches on that id rather
        // than on the item's title.
        QMUICommonListItemView multipleItem = mGroupListView.createItemView("定时任务");
        multipleItem.setId(3);
        multipleItem.setImageDrawable(getResources().getDrawable(R.drawable.ic_timer_black_24dp_blue));
        multipleItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView multipleItemreg = mGroupListView.createItemView("文案校正");
        multipleItemreg.setId(4);
        multipleItemreg.setImageDrawable(getResources().getDrawable(R.drawable.ic_assignment_turned_in_black_24dp_blue));
        multipleItemreg.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView multipleItemfil = mGroupListView.createItemView("过滤规则");
        multipleItemfil.setId(8);
        multipleItemfil.setImageDrawable(getResources().getDrawable(R.drawable.ic_donut_large_black_24dp));
        multipleItemfil.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView multipleItemmar = mGroupListView.createItemView("默认水印");
        multipleItemmar.setId(5);
        multipleItemmar.setImageDrawable(getResources().getDrawable(R.drawable.ic_format_color_text_black_24dp_blue));
        multipleItemmar.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView multipleItemweibo = mGroupListView.createItemView("微博链接");
        multipleItemweibo.setId(9);
        multipleItemweibo.setImageDrawable(getResources().getDrawable(R.drawable.ic_all_inclusive_black_24dp));
        multipleItemweibo.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView multipleItemyii = mGroupListView.createItemView("同步设置");
        multipleItemyii.setId(6);
        multipleItemyii.setImageDrawable(getResources().getDrawable(R.drawable.ic_low_priority_black_24dp_blue));
        multipleItemyii.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView multipleItemyii3 = mGroupListView.createItemView("邀请好友");
        multipleItemyii3.setId(7);
        multipleItemyii3.setImageDrawable(getResources().getDrawable(R.drawable.ic_share_black_24dp_blue));
        multipleItemyii3.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        // Ids 3, 4, 5, 6 and 8 map to their fragments, and 1 maps to EditUserFragment. Id 7 opens
        // YaoQinFragment at once, with no login or membership check. Any other id leaves fragment
        // null, so a logged-in tap does nothing.
        View.OnClickListener onClickListener = v -> {
            if (v instanceof QMUICommonListItemView) {
                int id = ((QMUICommonListItemView) v).getId();
                BaseFragment fragment = null;
                if (id == 1) {
                    fragment = new EditUserFragment();
                } else if (id == 3) {
                    fragment = new TimingFragment();
                } else if (id == 4) {
                    fragment = new RegulateFragment();
                } else if (id == 5) {
                    fragment = new MarkFragment();
                } else if (id == 6) {
                    fragment = new SyncSettingFragment();
                } else if (id == 7) {
                    startFragment(new YaoQinFragment());
                    return ;
                } else if (id == 8) {
                    fragment = new FilterFragment();
                }
                if(InItDAO.isValidLogin()){
                    if (fragment != null) {
                        // A logged-in user opens the target only while Common.isVip is non-zero.
                        // Otherwise the tip depends on getAllListAccount: with at least one linked
                        // account it asks the user to enable sync in linking, and with none it
                        // says linking is not done.
                        if (Common.isVip != 0) {
                            startFragment(fragment);
                        } else {
                            List<Account> accounts =   AccountDAO.ins().getAllListAccount();
                            if(accounts.size()>0){
                                TIpUtil.tipFail("请在关联中,开启同步",getContext());
                            }
                            else{
                                TIpUtil.tipFail("您未完成账号关联",getContext());
                            }

                        }
                    }
                }else{
                    // Logged-out taps on every id except 7 go to LoginFragment, including ids with
                    // no mapped fragment.
                    startFragment(new LoginFragment());
                }

            }
        };

        // The row order here, not the creation order above, decides what the user sees: timing,
        // correction, sync settings, watermark, filter. The invite row sits alone in a second
        // section.
        QMUIGroupListView.newSection(getContext())
                .addItemView(multipleItem, onClickListener)
                .addItemView(multipleItemreg, onClickListener)
                .addItemView(multipleItemyii, onClickListener)
                .addItemView(multipleItemmar, onClickListener)
                .addItemView(multipleItemfil, onClickListener)
                .addTo(mGroupListView);

        QMUIGroupListView.newSection(getContext())
                .addItemView(multipleItemyii3, onClickListener)
                .addTo(mGroupListView);
    }

    @Override
    public void callback(Class src, int code, String msg) {
        // Acts only when src equals this object's runtime class. Code 10 sets the
        // membership-center label in theme_10 colour, and every other code is ignored.
        if(this.getClass().equals(src)){
            switch (code){
                case 10://显示会员中心
                    meItem.setText(CommonUtil.getFormatItemColor("会员中心",R.color.app_color_theme_10));
                    break;
            }

        }
    }
}
