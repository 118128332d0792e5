/*
 * Builds the VIP purchase screen. The header shows the avatar and membership state, a horizontal
 * snapping list picks a price tier, and three boxes pick a 12-, 6- or 3-month period. clickVipType
 * sets payMon and monType, then calls payType. payType reads the tier at payPostion from
 * SHARED.GET_VIPPRICE(), fills the prices and sets payPrice. setButtomView then wires the pay
 * button to launch PayDemoActivity with amount, count, months and isPayUpdate. isPayUpdate, set
 * for an active non-trial membership, switches to upgrade mode, where only the selected period box
 * is shown. The fragment registers with MListener and closes itself one second after receiving
 * message type 1.
 */
package com.talvodor.cloud.sync.vip;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.Product;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.entity.VipPrice;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SpanUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.adpter.QDRecyclerViewAdapter;
import com.talvodor.cloud.sync.wsync.me.ContactFragment;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class PayFragment extends BaseFragment implements IListener {

    private final String TAG = getClass().getSimpleName();
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.tv_oprice3)
    TextView tv_oprice3;
    @BindView(R.id.tv_oprice2)
    TextView tv_oprice2;
    @BindView(R.id.tv_oprice1)
    TextView tv_oprice1;
    @BindView(R.id.tv_price3)
    TextView tv_price3;
    @BindView(R.id.tv_price2)
    TextView tv_price2;
    @BindView(R.id.tv_price1)
    TextView tv_price1;
    @BindView(R.id.item_account_avatar)
    QMUIRadiusImageView item_account_avatar;
    @BindView(R.id.user_base_info)
    TextView textView_info;
    @BindView(R.id.textview_vipinfo)
    TextView textview_vipinfo;
    @BindView(R.id.tv_linkNumber)
    TextView tv_linkNumber;
    @BindView(R.id.tv_contact)
    TextView tv_contact;
    @BindView(R.id.tv_pay_money)
    TextView tv_pay_money;
    @BindView(R.id.btn_qk_pay)
    QMUIRoundButton btn_qk_pay;
    @BindView(R.id.btnPayVip)
    QMUIRoundButton btnPayVip;
    @BindView(R.id.btn_notice_mssage)
    TextView btn_notice_mssage;
    @BindView(R.id.tv_priceMore)
    TextView tv_priceMore;
    @BindView(R.id.rbtn_ok)
    CheckBox rbtn_ok;
    @BindView(R.id.tv_Policy)
    TextView tv_Policy;
    @BindView(R.id.lyt_mevip1)
    LinearLayout lyt_mevip1;
    @BindView(R.id.lyt_mevip2)
    LinearLayout lyt_mevip2;
    @BindView(R.id.lyt_mevip3)
    LinearLayout lyt_mevip3;
    @BindView(R.id.tv_giveWb)
    TextView tv_giveWb;

    @BindView(R.id.pagerWrap)
    ViewGroup mPagerWrap;

    QDRecyclerViewAdapter mRecyclerViewAdapter;
    RecyclerView mRecyclerView1;
    LinearLayoutManager mPagerLayoutManager;
    SnapHelper mSnapHelper;
    private User user;
    /**
     * payMon is the month span sent with the order. monType selects which price payType copies
     * into payPrice: 1 is 12 months, 2 is 6 and 3 is 3.
     */
    private int payPrice = 200, payNumber = 0,payMon=12;
    private int payPostion = 0, monType = 1;
    private String mevip = "普通用户";
    /**
     * isPayUpdate 1 means upgrade mode; vipOverDay is the remaining membership day count from
     * AccountDAO.
     */
    private int isPayUpdate=0,vipOverDay=0;
    int netPrice = 0;

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_pay, null);
        ButterKnife.bind(this, root);
        tv_priceMore.setText(SHARED.APPCONFIG().getVipUpdateMore());
        btn_notice_mssage.setText(SHARED.APPCONFIG().getPayOpenVip());
        user = SHARED.GET_MODEL_USER();
        InItDAO.initAppConfig();
        initTopBar();
        MListener.getInstance().regListener(this);

        // vipOverDay has to be read before initRecyclerView1, which uses it to choose the default
        // period.
        vipOverDay = AccountDAO.ins().getVipOverDay();
        // initHeader must run before initRecyclerView1, because it sets isPayUpdate, which the
        // default-period choice and clickVipType depend on.
        initHeader();
        initDeviceNumber();
        initRecyclerView1();
        setPolicy();

        return root;
    }

    private void initRecyclerView1() {
        mRecyclerView1 = new RecyclerView(getContext());
        mPagerLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mPagerLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView1.setLayoutManager(mPagerLayoutManager);
        mRecyclerViewAdapter = new QDRecyclerViewAdapter();
        // The list shows 10 tiers, and a tapped position is later used as an index into
        // SHARED.GET_VIPPRICE(), so that list needs at least position plus one entries.
        mRecyclerViewAdapter.setItemCount(10);

        mRecyclerViewAdapter.setOnItemClickListener((parent,itemView, position, id) -> {
            payPostion = position;
            // clickVipType below overwrites monType and payMon, so a tier tap always resets the
            // period to the default for the current mode.
            monType=3;
            int vipType=2;
            // Upgrading with more than 186 days left defaults to 12 months; for example, 200 days
            // gives vipType 3. Otherwise, such as with 100 days, it defaults to 6 months.
            if ( isPayUpdate==1&& vipOverDay >186  ) vipType=3;
            mRecyclerViewAdapter.setThisPosition(position);
            mRecyclerViewAdapter.notifyDataSetChanged();
            clickVipType( vipType );
        });
        mRecyclerView1.setAdapter(mRecyclerViewAdapter);

        mPagerWrap.addView(mRecyclerView1);

        mSnapHelper = new LinearSnapHelper();
        mSnapHelper.attachToRecyclerView(mRecyclerView1);
        int vipType=2;
        if ( isPayUpdate==1&& vipOverDay >186  ) vipType=3;
        // The initial selection is the first tier; the same default-period rule as a tier tap is
        // applied.
        payPostion = 0;
        monType=1;
        clickVipType( vipType );
    }

    private void payType() {
        // payPostion is the tapped tier's position (0 for the first), used directly as the list
        // index.
        VipPrice vipPrice = SHARED.GET_VIPPRICE().get(payPostion);
        int mon12Price = vipPrice.getMon12Price();
        int mon6Price = vipPrice.getMon6Price();
        int mon3Price = vipPrice.getMon3Price();
        tv_price1.setText(String.valueOf(mon12Price));
        tv_price2.setText(String.valueOf(mon6Price));
        tv_price3.setText(String.valueOf(mon3Price));
        tv_oprice1.setText( "节省"+vipPrice.getDis12Price());
        tv_oprice2.setText( "节省"+vipPrice.getDis6Price());
        tv_oprice3.setText( "节省"+vipPrice.getDis3Price());
        payNumber = vipPrice.getNumber();
        // For example, with monType 2, payPrice becomes the tier's 6-month price.
        if (monType==1)         payPrice = mon12Price;
        else if (monType==2)    payPrice = mon6Price;
        else if (monType==3)    payPrice = mon3Price;


        // Only outside upgrade mode do the boxes hide or show by whether their price is above
        // zero; in upgrade mode clickVipType alone controls visibility.
        if ( isPayUpdate==0  ) {
            if (mon12Price > 0) lyt_mevip1.setVisibility(View.VISIBLE);
            else lyt_mevip1.setVisibility(View.GONE);
            if (mon6Price > 0) lyt_mevip2.setVisibility(View.VISIBLE);
            else lyt_mevip2.setVisibility(View.GONE);
            if (mon3Price > 0) lyt_mevip3.setVisibility(View.VISIBLE);
            else lyt_mevip3.setVisibility(View.GONE);
        }
        // Listeners are set again on every call. The first box maps to type 3 (12 months), the
        // second to type 2 (6 months) and the third to type 1 (3 months).
        lyt_mevip1.setOnClickListener(v -> {
            clickVipType(3);
        });
        lyt_mevip2.setOnClickListener(v -> {
            clickVipType(2);
        });
        lyt_mevip3.setOnClickListener(v -> {
            clickVipType(1);
        });

        // With a price of zero or less the button is not rebound, so it keeps whatever netPrice
        // and listener were last set.
        if (payPrice>0 )     setButtomView();
    }

    private void clickVipType(int type ) {
        // Upgrade mode hides the extra-price note and all three boxes, then shows only the chosen
        // box with the red border. payType runs first, and its own visibility block is skipped in
        // this mode.
        if (isPayUpdate ==1){
            tv_priceMore.setVisibility(View.GONE);
            lyt_mevip3.setVisibility(View.GONE);
            lyt_mevip2.setVisibility(View.GONE);
            lyt_mevip1.setVisibility(View.GONE);
            if ( type==1 ) {
                payMon=3;
                monType=3;
                payType();
                lyt_mevip3.setVisibility(View.VISIBLE);
                lyt_mevip3.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip_red));
            }else if (type == 2) {
                payMon=6;
                monType=2;
                payType();
                lyt_mevip2.setVisibility(View.VISIBLE);
                lyt_mevip2.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip_red));
            }else if(type == 3) {
                payMon=12;
                monType=1;
                payType();
                lyt_mevip1.setVisibility(View.VISIBLE);
                lyt_mevip1.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip_red));
            }
        }else {
            // The 6- and 3-month boxes are forced visible before payType, which may hide any
            // priced at zero. The red border marks the chosen period and the others get the plain
            // border.
            lyt_mevip2.setVisibility(View.VISIBLE);
            lyt_mevip3.setVisibility(View.VISIBLE);
            switch (type){
                case 1:
                    monType=3;
                    payMon=3;
                    payType();
                    lyt_mevip1.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip));
                    lyt_mevip2.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip));
                    lyt_mevip3.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip_red));
                    break;
                case 2:
                    payMon=6;
                    monType=2;
                    payType();
                    lyt_mevip1.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip));
                    lyt_mevip2.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip_red));
                    lyt_mevip3.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip));
                    break;
                case 3:
                    payMon=12;
                    monType=1;
                    payType();
                    lyt_mevip1.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip_red));
                    lyt_mevip2.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip));
                    lyt_mevip3.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip));
                    break;
            }
        }

    }

    private void initHeader() {
        user = SHARED.GET_MODEL_USER();
        Account account = AccountDAO.ins().getMainAccount();
        if (account != null && !TextUtils.isEmpty(account.getAvatar())) {
            Glide.with(getContext())
                    .load(account.getAvatar())
                    .into(item_account_avatar);
        } else {
            item_account_avatar.setImageDrawable(getResources().getDrawable(R.mipmap.u_avatar));
        }
        // showRight adds the renew button to the top bar for an active non-trial member or an
        // expired one.
        boolean showRight =false;
        Product product = SHARED.GET_PRODUCT();
        if (product != null) {
            // The agreement checkbox starts checked only when a stored product exists; otherwise
            // the label stays at the default ordinary-user text.
            rbtn_ok.setChecked(true);
            // Membership is active while expTime exceeds systime. Level 2 counts as a trial and
            // leaves isPayUpdate at 0; any other level enters upgrade mode.
            if (product.getExpTime() > product.getSystime()) {
                mevip = "VIP会员";
                if (product.getViplevel()==2){
                    mevip = "试用会员";
                }else {
                    btn_notice_mssage.setVisibility(View.GONE);
                    isPayUpdate=1;
                    showRight=true;
                }


            } else {
                btn_notice_mssage.setVisibility(View.VISIBLE);
                mevip = "会员已过期";
                showRight=true;
            }
        }
        btnPayVip.setText(mevip);
        if (showRight){
            mTopBar.addRightTextButton(   "续费", R.id.topbar_right_about_button).setOnClickListener(v -> {
                startFragment(new VipReNewFragment());
            });
        }

        tv_contact.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tv_contact.getPaint().setAntiAlias(true);//抗锯齿

        tv_contact.setOnClickListener(v -> {
            startFragment(new ContactFragment());
        });
        // Tapping the extra-price note acts as a tap on the contact link.
        tv_priceMore.setOnClickListener(v -> {
            tv_contact.callOnClick();
        });
    }

    private void initDeviceNumber() {
        // Fills the expiry, mobile and sync-count labels; user comes from SHARED.GET_MODEL_USER().
        int useVipCount = AccountDAO.ins().useVipCount();
        String productExpTime = AccountDAO.ins().getProductExpTime(1);
        textview_vipinfo.setText("有效期:" + productExpTime);
        textView_info.setText(user.getMobile());
        tv_linkNumber.setText("同步数:" + useVipCount + "个");
    }

    private void setButtomView() {
        // netPrice is captured from payPrice each time this runs and is what the order carries as
        // payMoney.
        netPrice = payPrice;
        // Only the exact label set for an active non-trial member switches the button to upgrade
        // text and forces isPayUpdate to 1; otherwise the amount is shown as "支付:<price>元".
        if (mevip.equals("VIP会员") ) {
            btn_qk_pay.setText("增加升级");
            isPayUpdate=1;
        }else {
            String payPayString="支付:"+netPrice+"元";
            tv_pay_money.setText(SpanUtil.spanAfter( payPayString,R.color.qmui_config_color_red,10,1));
        }

        btn_qk_pay.setOnClickListener(v -> {
            // Without the agreement box checked, the policy text is rebuilt and no order is
            // started.
            if ( !rbtn_ok.isChecked()){
                GoLog.makeToast("会员服务协议没勾选～");
                setPolicy();
                return;
            }
            // The price must exceed 10 and a period must be chosen; for example, a price of 10
            // shows the choose-duration tip. PayDemoActivity then rejects a payMoney below 1 on
            // its own.
            if (payPrice > 10&&payMon>0) {
                String orderDesc = payMon + "个月VIP,同步到"+payNumber+"个(" +user.getMobile()+ ")";
                Intent it = new Intent( getContext(), PayDemoActivity.class);
                it.putExtra("payMoney", netPrice);
                it.putExtra("payCount", payNumber);
                it.putExtra("payTitle", orderDesc);
                it.putExtra("payMonth", payMon);
                it.putExtra("isPayUpdate", isPayUpdate);
                startActivity(it);
            }else {
                TIpUtil.tipFail( "请选择时长!", getContext());
            }

        });
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_color_theme_14));
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("会员中心");
    }

    private void setPolicy() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Characters 7 to 12 of this text are the agreement title inside the book-title marks,
        // which the two spans below cover.
        ssb.append("开通前请阅读《会员服务协议》");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String htmlPolicyUrl = "http://www.vipclub.example/pub/wesync_club.html";
                // The policy address is stored in Common.WEBVIEWURL before WebViewFixFragment is
                // started.
                Common.WEBVIEWURL = htmlPolicyUrl;
                WebViewFixFragment fragment = new WebViewFixFragment();
                startFragment(fragment);
            }
        }, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int linkColor = ContextCompat.getColor(MainApplication.getContext(), R.color.qmui_config_color_link);
        ssb.setSpan(new ForegroundColorSpan(linkColor), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the link text
        // would not respond.
        tv_Policy.setMovementMethod(LinkMovementMethod.getInstance());
        tv_Policy.setText(ssb);
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the regListener call in onCreateView, so broadcasts stop reaching a destroyed
        // fragment.
        MListener.getInstance().unRegisterListener(this);
    }

    @Override
    public void callback(Class ccls, int type, String msg) {
        // Only messages addressed to this class are handled. Type 1, sent by PayDemoActivity after
        // a successful payment, pops this fragment after 1000 ms.
        if (getClass().equals(ccls)) {
            switch (type) {
                case  1:
                    new Handler().postDelayed(() -> {
                        popBackStack();
                    }, 1000);
                    break;
            }
        }
    }

}
