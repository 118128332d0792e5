/*
 * Renewal screen that offers 12-, 6- and 3-month terms priced for the count returned by
 * AccountDAO.getVipTatol, shows the resulting expiry date and opens PayDemoActivity to pay.
 * onCreateView binds the views, registers with MListener, loads the count and selects the 6-month
 * term. clickVipType sets the term fields and calls payType, which recalculates the labels, the
 * expiry and which tiers are visible, then rewires the pay button through setButtomView. The
 * button reads the shared price, count and month fields at click time. A code-1 callback closes
 * the screen and sends PayFragment a code-1 broadcast, and onDestroy unregisters the listener.
 */
package com.talvodor.cloud.sync.vip;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.entity.VipPrice;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class VipReNewFragment extends BaseFragment implements IListener {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.tv_viprenew_count)
    TextView tv_viprenew_count;
    @BindView(R.id.tv_vipexptime)
    TextView tv_vipexptime;
    @BindView(R.id.tv_pay_money)
    TextView tv_pay_money;
    @BindView(R.id.lyt_mevip1)
    LinearLayout lyt_mevip1;
    @BindView(R.id.lyt_mevip2)
    LinearLayout lyt_mevip2;
    @BindView(R.id.lyt_mevip3)
    LinearLayout lyt_mevip3;
    @BindView(R.id.tv_price1)
    TextView tv_price1;
    @BindView(R.id.tv_price2)
    TextView tv_price2;
    @BindView(R.id.tv_price3)
    TextView tv_price3;
    @BindView(R.id.tv_oprice1)
    TextView tv_oprice1;
    @BindView(R.id.tv_oprice2)
    TextView tv_oprice2;
    @BindView(R.id.tv_oprice3)
    TextView tv_oprice3;
    @BindView(R.id.btn_qk_pay)
    QMUIRoundButton btn_qk_pay;
    private final String TAG =  this.getClass().getSimpleName();
    private User user;
    /**
     * payPrice holds the per-account price of the selected tier, not the total, and is multiplied
     * by payNumber only when the payment screen is opened. payNumber is the account count from
     * AccountDAO, and payMon is the number of months in the chosen term.
     */
    private int payPrice = 200, payNumber = 0, payMon = 12;//支付金额，帐号VIp类型
    /**
     * monType maps 1, 2 and 3 to 12, 6 and 3 months and drives payType. isPayUpdate is passed to
     * the payment screen and is set to 2 in setButtomView.
     */
    private int monType = 1, isPayUpdate = 2;//=1=12个月vip,2=6个月，3=3个月vip

    @Override
    protected View onCreateView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View root = layoutInflater.inflate(R.layout.panel_layout_viprenew, null);
        ButterKnife.bind(this, root);
        MListener.getInstance().regListener(this);
        user = SHARED.GET_MODEL_USER();
        InItDAO.initAppConfig();
        initTopBar();
        payNumber = AccountDAO.ins().getVipTatol();
        tv_viprenew_count.setText(payNumber + "个同步");
        // Index 2 selects the 6-month tier as the default. clickVipType runs payType, so the
        // prices and the pay button are ready before the view is returned.
        clickVipType(2);
        return root;
    }

    private void payType() {
        // Only the first VipPrice entry is used. Its prices cover getNumber() accounts, so each is
        // divided down to a per-account price with integer division. For example, a 12-month price
        // of 200 for 2 accounts gives d12 = 100, and with payNumber 3 the label shows 300.
        VipPrice vp = SHARED.GET_VIPPRICE().get(0);
        int d12 = vp.getMon12Price() / vp.getNumber();
        int d6 = vp.getMon6Price() / vp.getNumber();
        int d3 = vp.getMon3Price() / vp.getNumber();
        tv_price1.setText(String.valueOf(d12 * payNumber));
        tv_price2.setText(String.valueOf(d6 * payNumber));
        tv_price3.setText(String.valueOf(d3 * payNumber));
        // The saving is divided before it is multiplied, so any remainder is dropped. A discount
        // of 45 for 2 accounts gives 22 per account, which is 66 for 3 accounts, not 67.
        tv_oprice1.setText("节省" + (vp.getDis12Price() / vp.getNumber() * payNumber));
        tv_oprice2.setText("节省" + (vp.getDis6Price() / vp.getNumber() * payNumber));
        tv_oprice3.setText("节省" + (vp.getDis3Price() / vp.getNumber() * payNumber));
        int addTime = 0;// 续费天数
        if (monType == 1) {
            payPrice = d12;
            addTime = 366;
        } else if (monType == 2) {
            payPrice = d6;
            addTime = 184;
        } else {
            if (monType == 3) {
                payPrice = d3;
            }
            addTime = 92;
        }
        // If the current expiry is already earlier than the system time, the renewal counts from
        // now rather than from the old date.
        long expm = AccountDAO.ins().getProductExpMills(1);
        long syst = AccountDAO.ins().getProductSysMills(1);
        if (expm < syst) expm = syst;
        // The long literal keeps the product in long arithmetic. 366 days is 31,622,400,000 ms,
        // which would overflow an int.
        expm += addTime * 86400000L;
        tv_vipexptime.setText("续费到: " + CommonUtil.getYearMD(expm));
        // A tier whose per-account price rounds down to zero is hidden. This runs after
        // clickVipType has made tiers 2 and 3 visible, so this check decides.
        if (d12 > 0) lyt_mevip1.setVisibility(View.VISIBLE);
        else lyt_mevip1.setVisibility(View.GONE);
        if (d6 > 0) lyt_mevip2.setVisibility(View.VISIBLE);
        else lyt_mevip2.setVisibility(View.GONE);
        if (d3 > 0) lyt_mevip3.setVisibility(View.VISIBLE);
        else lyt_mevip3.setVisibility(View.GONE);
        // The indexes are reversed against clickVipType: the first (12-month) tier calls index 3
        // and the third (3-month) tier calls index 1. These listeners are replaced on every
        // payType call.
        lyt_mevip1.setOnClickListener(view -> clickVipType(3));
        lyt_mevip2.setOnClickListener(view -> clickVipType(2));
        lyt_mevip3.setOnClickListener(view -> clickVipType(1));
        if (payPrice > 0) setButtomView();
    }

    private void clickVipType(int index) {
        lyt_mevip2.setVisibility(View.VISIBLE);
        lyt_mevip3.setVisibility(View.VISIBLE);
        switch (index) {
            case 1:
                monType = 3;
                payMon = 3;
                payType();
                lyt_mevip1.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip));
                lyt_mevip2.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip));
                lyt_mevip3.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip_red));
                break;
            case 2:
                payMon = 6;
                monType = 2;
                payType();
                lyt_mevip1.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip));
                lyt_mevip2.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip_red));
                lyt_mevip3.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip));
                break;
            case 3:
                payMon = 12;
                monType = 1;
                payType();
                lyt_mevip1.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip_red));
                lyt_mevip2.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip));
                lyt_mevip3.setBackground(getResources().getDrawable(R.drawable.biankuang_mevip));
                break;
        }
    }

    private void setButtomView() {
        tv_pay_money.setText("");
        btn_qk_pay.setText("立即续费");
        isPayUpdate = 2;
        // The listener reads payPrice, payMon and payNumber when it is clicked, so it uses the
        // tier selected last. The per-account price must exceed 10, and the charge sent is
        // payPrice × payNumber, for example 100 × 3 = 300.
        btn_qk_pay.setOnClickListener(view -> {
            if (payPrice > 10 && payMon > 0) {
                String title = payMon + "个月VIP,续费" + payNumber + "个(" + user.getMobile() + ")";
                Intent it = new Intent(getContext(), PayDemoActivity.class);
                it.putExtra("payMoney", payPrice * payNumber);
                it.putExtra("payCount", payNumber);
                it.putExtra("payTitle", title);
                it.putExtra("payMonth", payMon);
                it.putExtra("isPayUpdate", isPayUpdate);
                startActivity(it);
            } else {
                TIpUtil.tipFail("不能完成支付!", getContext());
            }
        });
    }

    private void initTopBar() {
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_color_theme_14));
        mTopBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
        mTopBar.setTitle("会员续费");
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MListener.getInstance().unRegisterListener(this);
    }

    @Override
    public void callback(Class cls, int code, String msg) {
        // Only a code-1 message addressed to this class has any effect. After one second the
        // screen closes.
        if (VipReNewFragment.this.getClass().equals(cls) && code == 1) {
            Handler p = new Handler();
            p.postDelayed(() -> {
                popBackStack();
                MListener.getInstance().sendBroadcast(PayFragment.class, 1, "");//刷新支付界面
            }, 1 * 1000);
        }
    }
}
