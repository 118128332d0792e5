/*
 * Screen that shows a VIP purchase summary in one of three modes chosen by an intent extra, then
 * runs an Alipay payment and records it with the server. onCreate reads the amounts and mode,
 * fills the labels and creates the loading dialog. The pay button leads to payV2, which signs the
 * order and calls the Alipay SDK on a worker thread. The result comes back through mHandler, and
 * only a success status reaches payVIP. Its server callback ends in checkUpdate, which notifies
 * other screens and closes the activity.
 */
package com.talvodor.cloud.sync.vip;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.aider.two.Aider2Fragment;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.LinksDao;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.UserApi;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.vip.pay.OrderInfoUtil2_0;
import com.talvodor.cloud.sync.vip.pay.PayResult;
import com.talvodor.cloud.sync.wsync.links.LinkFragment;
import com.talvodor.cloud.sync.wsync.me.MeFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

public class SubPayActivity extends AppCompatActivity {
    private String TAG = "PayDemoActivity";
    /*
        APPID 支付宝支付业务：入参App_id。
     */
    public static final String APPID = "YOUR_ALIPAY_APP_ID";
    /*
        RSA2 私钥（pkcs8格式），用于订单加签
     */
    public static final String RSA2_PRIVATE = "YOUR_RSA2_PRIVATE_KEY";
    private static final int PERMISSIONS_REQUEST_CODE = 1002;
    /**
     * The defaults below are overwritten in onCreate by intent extras, which fall back to the same
     * values.
     */
    private int payCount = 5;
    private int payMoney = 450;
    private String payTitle = "1年VIP";
    private Button btn_pay;
    private TextView tv_pay1;
    private TextView tv_pay2;
    private TextView tv_pay3;
    private TextView tv_price;
    /**
     * Mode selector: 1 adds syncs to an existing membership, 2 renews it, and any other value is a
     * first purchase; the value is also sent to the server in payVIP.
     */
    private int isPayUpdate = 0;
    private int payMonth = 12;
    private User user;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subpay);
        user = SHARED.GET_MODEL_USER();
        // mobile must be non-empty for the pay button to proceed, and it is embedded in both the
        // order passback text and the server request.
        mobile = SHARED.GET_MODEL_USER().getMobile();
        Intent intent = getIntent();
        payMoney = intent.getIntExtra("payMoney", 450);
        payCount = intent.getIntExtra("payCount", 5);
        isPayUpdate = intent.getIntExtra("isPayUpdate", 0);
        payMonth = intent.getIntExtra("payMonth", 12);
        // getStringExtra returns null when the caller sets no title, so unlike the other fields
        // payTitle has no default.
        payTitle = intent.getStringExtra("payTitle");
        tv_pay1 = findViewById(R.id.tv_pay1);
        tv_pay2 = findViewById(R.id.tv_pay2);
        tv_price = findViewById(R.id.tv_price);
        tv_pay3 = findViewById(R.id.tv_pay3);
        if (isPayUpdate == 1) {
            if (user != null) {
                // In upgrade mode the second label shows the current total plus the new count; for
                // example, 10 existing syncs and payCount 5 show 15.
                int totalSyncCount = LinksDao.getInstance().getVipTatol();
                tv_pay1.setText("新加" + payCount + "个");
                tv_pay2.setVisibility(View.VISIBLE);
                tv_pay2.setText("升级增加到" + (totalSyncCount + payCount) + "个");
                // The incoming price is replaced by the value computed from it and the month
                // count, and that replaced value is what the button checks and what gets charged.
                payMoney = LinksDao.getInstance().updateVipPayPrice(payMoney, payMonth);
                tv_price.setText(CommonUtil.getFormatItemColor(String.valueOf(payMoney), R.color.qmui_config_color_red));
                tv_pay3.setText("会员有效期至:" + LinksDao.getInstance().getProductExpTime(1));
            }
        } else if (isPayUpdate == 2) {
            tv_pay1.setText("续费" + payCount + "个同步");
            tv_pay1.setTextColor(getResources().getColor(R.color.qmui_config_color_60_pure_black));
            tv_pay1.setTextSize(16);
            tv_pay1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_pay2.setVisibility(View.GONE);
            tv_price.setText(CommonUtil.getFormatItemColor(String.valueOf(payMoney), R.color.qmui_config_color_red));
            long expTime = LinksDao.getInstance().getProductExpMills(1);
            long sysTime = LinksDao.getInstance().getProductSysMills(1);
            // Renewing a membership that has already expired counts from the current time instead
            // of the old expiry.
            if (expTime < sysTime) {
                expTime = sysTime;
            }
            // Days added per renewal: 184 for 6 months, 366 for 12, and 92 for any other month
            // value.
            int timeCount = 92;
            if (payMonth == 6) {
                timeCount = 184;
            } else if (payMonth == 12) {
                timeCount = 366;
            }
            // The day count times 86,400,000 ms is added to the start time; 366 days adds
            // 31,622,400,000 ms. The int product 366*24*60*60 still fits in an int before the
            // multiply by 1000L widens it to long.
            long time = expTime + timeCount * 24 * 60 * 60 * 1000L;

            tv_pay3.setText("有效期至:" + CommonUtil.getYearMD(time));
        } else {
            tv_pay1.setText("同步到手机" + payCount + "个");
            tv_pay1.setTextColor(getResources().getColor(R.color.qmui_config_color_60_pure_black));
            tv_pay1.setTextSize(16);
            tv_pay1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv_pay2.setVisibility(View.GONE);
            tv_price.setText(CommonUtil.getFormatItemColor(String.valueOf(payMoney), R.color.qmui_config_color_red));
            tv_pay3.setText("VIP会员:" + payMonth + "个月");
        }
        btn_pay = findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A payment starts only with a known mobile number and a price of at least 1; an
                // empty mobile falls through to the generic error tip.
                if (!TextUtils.isEmpty(mobile)) {
                    if (payMoney < 1) {
                        TIpUtil.tipFail("无法完成支付,请联系客服!", SubPayActivity.this);
                        return;
                    } else {
                        payV2(v);
                        return;
                    }
                }
                TIpUtil.tipFail("出错,返回重试!", SubPayActivity.this);
            }
        });
        // Created at the end of onCreate, before any click can reach payVIP, which shows and hides
        // it.
        tipDialog = new QMUITipDialog.Builder(SubPayActivity.this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("请稍候.")
                .create();
    }
    /**
     * 支付宝支付业务
     *
     * @param v
     */
    public void payV2(View v) {
        // Shows an alert and stops before any order is built if either credential constant is
        // empty.
        if (TextUtils.isEmpty(APPID) || (TextUtils.isEmpty(RSA2_PRIVATE))) {
            showAlert(this, "错误: 需要配置 PayDemoActivity 中的 APPID 和 RSA_PRIVATE");
            return;
        }

        // The last argument joins mobile and title with a colon as the passback text. The
        // signature is then appended to the parameter string after '&' to form the orderInfo the
        // SDK receives.
        Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(APPID, true, payMoney, payTitle, mobile + ":" + payTitle);
        String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

        String sign = OrderInfoUtil2_0.getSign(params, RSA2_PRIVATE, true);
        final String orderInfo = orderParam + "&" + sign;
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(SubPayActivity.this);
                // payV2 blocks until the Alipay flow finishes; the result map is posted to
                // mHandler so it is handled on the main thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝接入待数据返回后验证
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // Both outcomes are logged, but only a success records the purchase, passing the
                // whole PayResult text as order info.
                InItDAO.addLogs("支付VIP", "支付成功:" + payResult);
                payVIP(payResult.toString());
            } else {
                InItDAO.addLogs("支付VIP", "支付失败:" + payResult);
            }
        }
    };

    private QMUITipDialog tipDialog;

    /**
     * Shows the loading dialog while UserApi sends the purchase details; on a network failure it
     * only logs and hides the dialog, leaving the activity open.
     */
    public void payVIP(String orderInfo) {
        tipDialog.show();
        UserApi.bugVIP(mobile, payCount, payMoney, payMonth, isPayUpdate, orderInfo, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                checkUpdate();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                GoLog.r(TAG, "网络错误!" + getClass());
                tipDialog.hide();
            }
        });
    }

    private void checkUpdate() {
        // Code 1 goes to both VIP fragments; the login mode then decides which fragment gets the
        // version check and whether MeFragment gets code 10.
        MListener.getInstance().sendBroadcast(VipReNewFragment.class, 1, "");
        MListener.getInstance().sendBroadcast(PayFragment.class, 1, "");
        if (SHARED.GET_APPMODEL_LOGIN() == 1) {
            InItDAO.checkVersionUpdate(Aider2Fragment.class);
        } else {
            InItDAO.checkVersionUpdate(LinkFragment.class);
            MListener.getInstance().sendBroadcast(MeFragment.class, 10, "");//云同步到手机
        }
        // The success toast and finish run only after the server has accepted the purchase.
        GoLog.makeToast("支付成功!");
        finish();
        tipDialog.hide();
    }

    /**
     * Shorthand for an alert with no dismiss listener; the dialog has one confirm button that just
     * closes it.
     */
    private static void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }

    private static void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton("确定", null)
                .setOnDismissListener(onDismiss)
                .show();
    }

}
