/*
 * Runs one VIP purchase from order request to payment result. onCreate reads the amount, count,
 * month span and upgrade flag from the launching intent and asks VipAPI2.refill for an order.
 * mHandlerRefill turns the server reply into payDTO and shows it, or closes the screen on any
 * error. A tap on the pay button hands payDTO's code URL to PayTask on a worker thread. mHandler
 * receives the result map on the main thread, logs it, and on success broadcasts refresh messages
 * before finishing. Payment can only start after the refill reply has set payDTO.
 */
package com.talvodor.cloud.sync.vip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.VipAPI2;
import com.talvodor.cloud.sync.entity.PayDTO;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.vip.pay.PayResult;
import com.talvodor.cloud.sync.wsync.me.MeFragment;
import com.talvodor.cloud.sync.wsync.sync.SyncFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

public class PayDemoActivity extends AppCompatActivity {
    private String TAG = "PayDemoActivity";
    private Button btn_pay;
    private TextView mTvDesc;
    private TextView mTvExpDate;
    private TextView mTvPrice;
    private TextView mTvtitle;
    private String mobile;
    private PayDTO payDTO;
    private LinearLayout lyt_mevip;
    /**
     * These defaults apply only when an intent extra is absent; onCreate overwrites each one with
     * the same fallback values.
     */
    private int payCount = 5, payMoney = 450,isPayUpdate=0,payMonth=12;
    private QMUITipDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        lyt_mevip = findViewById(R.id.lyt_mevip);
        lyt_mevip.setVisibility(View.GONE);
        mTvtitle = findViewById(R.id.textView_mevip_title);
        mTvDesc = findViewById(R.id.textView_number);
        mTvPrice = findViewById(R.id.tv_price);
        mTvExpDate = findViewById(R.id.tv_vipexptime);
        // Read once at creation; an empty mobile blocks every payment attempt in the click
        // listener.
        mobile = SHARED.GET_USER_MOBILE();
        Intent intent = getIntent();
        payMoney = intent.getIntExtra("payMoney", 450);
        payCount = intent.getIntExtra("payCount", 5);
        isPayUpdate = intent.getIntExtra("isPayUpdate", 0);
        payMonth= intent.getIntExtra("payMonth",12);
        // The order request goes out before the button is wired up; its reply lands in
        // mHandlerRefill, which is the only place payDTO is set.
        VipAPI2.refill(isPayUpdate,payMoney, payMonth,payCount, mHandlerRefill);

        btn_pay = findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(v -> {
            if (TextUtils.isEmpty(mobile)) {
                TIpUtil.tipFail("出错,返回重试!", PayDemoActivity.this);
                return;
            }
            if (payMoney < 1) {
                TIpUtil.tipFail("无法完成支付,请联系客服!", PayDemoActivity.this);
                return;
            }
            // While no order has been parsed yet, a tap re-sends the request instead of paying, so
            // the user must tap again once the reply arrives.
            if (payDTO == null) {
                VipAPI2.refill(isPayUpdate,payMoney, payMonth,payCount, mHandlerRefill);
                return;
            }
            toPayOpen();

        });
        // This loading dialog stays up until updateViews hides it on a good reply, or mHandler
        // hides it after payment.
        tipDialog = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("请稍候.").create();
        tipDialog.show();

    }

    private void toPayOpen() {
        // payV2 blocks until the payment UI returns, so it runs off the main thread and passes the
        // result map back through a Message to mHandler.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(PayDemoActivity.this);
            //调用支付接口,获取支付结果
            Map<String, String> result = alipay.payV2(payDTO.getCodeUrl(), true);
            Message msg = new Message();
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        //必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it binds to the
     * main looper and handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            //对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                InItDAO.addLogs("支付VIP", "支付成功:" + payResult);
                // checkUpdate finishes the activity; the hide below still runs afterwards.
                checkUpdate();
            } else {
                InItDAO.addLogs("支付VIP", "支付失败:" + payResult);
                GoLog.makeToast("支付未完成,未开通会员!");
            }
            tipDialog.hide();
        }
    };

    /**
     * Any unparseable body, a code other than 200, or a network failure ends the activity, sending
     * the user back to choose again.
     */
    protected AsyncHttpResponseHandler mHandlerRefill = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            Result result = ApiCommon.getFromJson(responseBody);
            if ( result == null ){
                GoLog.makeToast( "请返回重新支付~" );
                finish();
                return;
            }
            if (result.getCode() ==  200 ) {
                lyt_mevip.setVisibility(View.VISIBLE);
                payDTO = GsonUtils.fromJson(result.getData(),PayDTO.class);
                updateViews();
            } else {
                GoLog.makeToast( result.getMessage() );
                finish();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            GoLog.makeToast( "网络连接失败! 请返回重新支付~" );
            finish();
        }
    };
    private void updateViews() {
        // Guards against a null result from GsonUtils.fromJson.
        if ( payDTO == null ) return;
        tipDialog.hide();
        if (!TextUtils.isEmpty(payDTO.getTitle())) {
            mTvtitle.setText(payDTO.getTitle());
            mTvtitle.setVisibility(View.VISIBLE);
        } else {
            mTvtitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(payDTO.getDescription())) {
            mTvDesc.setText(payDTO.getDescription());
            mTvDesc.setVisibility(View.VISIBLE);
        } else {
            mTvDesc.setVisibility(View.GONE);
        }
        // The fee is truncated to an int for display, so a fee of 29.9 shows as "29".
        mTvPrice.setText( String.valueOf( (int) payDTO.getFee() ) );
        mTvExpDate.setText(payDTO.getExpDate());
        // Outside an upgrade purchase (isPayUpdate other than 1), the title is shown in gray at
        // 16sp.
        if ( isPayUpdate!=1) {
            mTvtitle.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
            mTvtitle.setTextSize(16);
        }
    }

    /**
     * Sends type 1 to VipReNewFragment and PayFragment; PayFragment's callback pops it after one
     * second. It then runs the version check for SyncFragment, sends type 10 to MeFragment, and
     * closes this screen.
     */
    private void checkUpdate(){
        MListener.getInstance().sendBroadcast(VipReNewFragment.class,1,"");
        MListener.getInstance().sendBroadcast(PayFragment.class,1,"");
        InItDAO.checkVersionUpdate(SyncFragment.class);

        MListener.getInstance().sendBroadcast(MeFragment.class,10,"");
        GoLog.makeToast( "支付成功!" );
        finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed only if it is still showing when the activity is torn down.
        super.onDestroy();
        if (tipDialog!=null&&tipDialog.isShowing()){
            tipDialog.dismiss();
        }
    }
}
