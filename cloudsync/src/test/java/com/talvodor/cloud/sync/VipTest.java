package com.talvodor.cloud.sync;

import static com.talvodor.cloud.sync.Screen.click;
import static com.talvodor.cloud.sync.Screen.clickText;
import static com.talvodor.cloud.sync.Screen.dialogShows;
import static com.talvodor.cloud.sync.Screen.findText;
import static com.talvodor.cloud.sync.Screen.idle;
import static com.talvodor.cloud.sync.Screen.showTab;
import static com.talvodor.cloud.sync.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.talvodor.cloud.sync.activity.messagecenter.MessageCenterFragment;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.vip.PayDemoActivity;
import com.talvodor.cloud.sync.vip.PayFragment;
import com.talvodor.cloud.sync.vip.VipFragment;
import com.talvodor.cloud.sync.vip.VipReNewFragment;
import com.talvodor.cloud.sync.wsync.links.AccountLimitFragment;
import com.talvodor.cloud.sync.wsync.links.FreeTryFragment;
import com.talvodor.cloud.sync.wsync.me.ContactFragment;
import com.talvodor.cloud.sync.wsync.me.SettingFragment;
import com.talvodor.cloud.sync.wsync.me.SyncSettingFragment;
import com.talvodor.server.ApiServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The VIP jobs from the app's start: buy and renew VIP (我的 → 会员 row → PayFragment / 续费 →
 * PayDemoActivity → /api/vip/refill → the Alipay SDK, which answers unpaid here), apply for a free
 * trial (a message naming FreeTryFragment), the account-limit and VIP pages, and the VIP gate: closed
 * for a plain user, open once the test's own call to the store has made the user VIP and the session
 * is refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class VipTest {
    static ApiServer api;
    static final String PASSWD = "secret1";
    static final String BUY_MOBILE = "13700137001";
    static final String RENEW_MOBILE = "13700137002";
    static final String TRY_MOBILE = "13700137003";
    static final String GATE_MOBILE = "13700137004";
    static final String LIMIT_MOBILE = "13700137005";
    static final long DAY = 86_400_000L;

    ActivityController<MainActivity> controller;
    MainActivity main;
    ActivityController<PayDemoActivity> payController;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiServer.start(ApiServer.DEFAULT_PORT);
        for (String m : new String[]{BUY_MOBILE, RENEW_MOBILE, TRY_MOBILE, GATE_MOBILE, LIMIT_MOBILE}) api.store().addUser(m, PASSWD);
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    @After
    public void closeApp() {
        if (payController != null) payController.pause().stop().destroy();
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void buyVipEndsUnpaidAtAlipayAndGrantsNothing() {
        login(BUY_MOBILE);
        openMeTab();
        clickText(main, "普通用户");
        assertTrue(main.getCurrentFragment() instanceof PayFragment);
        assertEquals("100", textOf(R.id.tv_price1));          // tier 1 of the config's viplist: 1 seat, 12 months

        click(main, R.id.btn_qk_pay);                                 // the agreement is not ticked yet
        assertEquals("会员服务协议没勾选～", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        ((CheckBox) main.findViewById(R.id.rbtn_ok)).setChecked(true);
        click(main, R.id.btn_qk_pay);

        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(PayDemoActivity.class.getName(), it.getComponent().getClassName());
        PayDemoActivity pay = openPay(it);
        assertEquals("开通VIP", ((TextView) pay.findViewById(R.id.textView_mevip_title)).getText().toString());
        assertEquals("55", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        Map<String, Object> order = onlyOrderOf(BUY_MOBILE);
        assertEquals(0, order.get("isPayUpdate"));
        assertEquals(6, order.get("payMon"));
        assertEquals(1, order.get("payNumber"));

        payAndExpectUnpaid(pay);
        assertNull(api.store().productOf(BUY_MOBILE, 1));
        assertEquals(0, Common.isVip);
    }

    @Test
    public void renewVipSendsARenewalOrderAndTheExpiryStays() {
        long exp = System.currentTimeMillis() + 30 * DAY;
        api.store().putProduct(RENEW_MOBILE, 1, 1, 3, exp);    // the test's own grant
        login(RENEW_MOBILE);
        assertEquals(1, Common.isVip);
        openMeTab();
        clickText(main, "会员中心");
        assertTrue(main.getCurrentFragment() instanceof PayFragment);
        clickText(main, "续费");
        assertTrue(main.getCurrentFragment() instanceof VipReNewFragment);
        assertEquals("3个同步", textOf(R.id.tv_viprenew_count));
        click(main, R.id.btn_qk_pay);

        Intent it = shadowOf(main).getNextStartedActivity();
        assertEquals(2, it.getIntExtra("isPayUpdate", -1));
        assertEquals(165, it.getIntExtra("payMoney", -1));     // 6 months: 55 a seat × 3
        PayDemoActivity pay = openPay(it);
        assertEquals("续费VIP", ((TextView) pay.findViewById(R.id.textView_mevip_title)).getText().toString());
        Map<String, Object> order = onlyOrderOf(RENEW_MOBILE);
        assertEquals(2, order.get("isPayUpdate"));
        assertEquals(3, order.get("payNumber"));

        payAndExpectUnpaid(pay);
        assertEquals(exp, api.store().productOf(RENEW_MOBILE, 1).expTime);
    }

    @Test
    public void freeTrialApplicationIsRecordedAndGrantsNothing() {
        login(TRY_MOBILE);
        addMessage(TRY_MOBILE, "免费试用", "FreeTryFragment");
        openMessages();
        clickText(main, "免费试用");
        assertTrue(main.getCurrentFragment() instanceof FreeTryFragment);
        assertEquals("我已符号要求,申请开通试用", textOf(R.id.btn_trysq));

        click(main, R.id.btn_trysq);
        clickText(main, "确定");
        waitFor(() -> textOf(R.id.btn_trysq).equals("您的申请收到,稍候为您处理。"));
        List<Map<String, Object>> logs = api.store().logs.where(r -> "申请试用".equals(r.get("phrase")));
        assertEquals(1, logs.size());
        assertEquals(TRY_MOBILE, logs.get(0).get("mobile"));
        assertNull(api.store().productOf(TRY_MOBILE, 1));

        click(main, R.id.btn_trysq);                                  // applied already: no second request
        assertEquals(1, api.store().logs.where(r -> "申请试用".equals(r.get("phrase"))).size());
    }

    @Test
    public void vipOnlySettingsAreRefusedUntilTheStoreMakesTheUserVip() throws Exception {
        login(GATE_MOBILE);
        openMeTab();
        clickText(main, "同步设置");
        assertFalse(main.getCurrentFragment() instanceof SyncSettingFragment);
        assertTrue(dialogShows("您未完成账号关联"));

        api.store().putProduct(GATE_MOBILE, 1, 1, 5, System.currentTimeMillis() + 90 * DAY);   // the test's own grant
        Thread.sleep(1900);                                     // past checkVersionUpdate's 1.8 s throttle
        assertEquals(0, Common.isVip);                          // not before the session refresh
        PushServiceFactory.deliverMessage(RuntimeEnvironment.getApplication(), "USER_CHECK_STATUS", "");
        waitFor(() -> Common.isVip == 1);

        openMeTab();
        clickText(main, "同步设置");
        assertTrue(main.getCurrentFragment() instanceof SyncSettingFragment);
    }

    @Test
    public void accountLimitAndVipPagesShowTheStoredProduct() {
        api.store().putProduct(LIMIT_MOBILE, 1, 1, 5, System.currentTimeMillis() + 90 * DAY);   // the test's own grant
        login(LIMIT_MOBILE);
        addMessage(LIMIT_MOBILE, "账号限额", "AccountLimitFragment");
        addMessage(LIMIT_MOBILE, "会员页", "VipFragment");
        openMessages();
        clickText(main, "账号限额");
        assertTrue(main.getCurrentFragment() instanceof AccountLimitFragment);
        String shown = textOf(R.id.tv_accountlimit);
        assertTrue(shown, shown.contains("微信控总数:5"));
        assertTrue(shown, shown.contains("微信控数还有5个"));
        main.onBackPressed();
        idle();
        clickText(main, "会员页");
        assertTrue(main.getCurrentFragment() instanceof VipFragment);
        assertNotNull(findText(main.getWindow().getDecorView(), "会员中心"));
    }

    // ---------------------------------------------------------------- helpers

    /** Starts PayDemoActivity with the intent the app started it with and waits for the order. */
    private PayDemoActivity openPay(Intent it) {
        payController = Robolectric.buildActivity(PayDemoActivity.class, it).setup();
        PayDemoActivity pay = payController.get();
        waitFor(() -> pay.findViewById(R.id.lyt_mevip).getVisibility() == View.VISIBLE || pay.isFinishing());
        assertFalse(ShadowToast.getTextOfLatestToast(), pay.isFinishing());
        return pay;
    }

    /** Taps 支付 and waits for the Alipay SDK's answer, which is not paid here. */
    private void payAndExpectUnpaid(PayDemoActivity pay) {
        pay.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> "支付未完成,未开通会员!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertTrue(api.store().logs.where(r -> "支付VIP".equals(r.get("phrase"))
                && String.valueOf(r.get("ldesc")).startsWith("支付失败")).size() > 0);
        for (Map<String, Object> o : api.store().orders.all()) assertEquals("unpaid", o.get("status"));
    }

    private Map<String, Object> onlyOrderOf(String mobile) {
        List<Map<String, Object>> orders = api.store().orders.where("mobile", mobile);
        assertEquals(1, orders.size());
        return orders.get(0);
    }

    private void addMessage(String mobile, String title, String javaName) {
        api.store().messages.add(Map.of("mobile", mobile, "msgTitle", title, "msgText", "", "javaName", javaName,
                "ctime", System.currentTimeMillis()));
    }

    /** 我的 → 关于 → 联系客服 → 在线咨询 (the message center). */
    private void openMessages() {
        openMeTab();
        click(main, R.id.topbar_right_about_button);
        assertTrue(main.getCurrentFragment() instanceof SettingFragment);
        clickText(main, "联系客服");
        assertTrue(main.getCurrentFragment() instanceof ContactFragment);
        clickText(main, "在线咨询");
        assertTrue(main.getCurrentFragment() instanceof MessageCenterFragment);
        waitFor(() -> findText(main.getWindow().getDecorView(), "系统消息") != null
                || ((ViewGroup) main.findViewById(R.id.listview_message)).getChildCount() > 0);
    }

    private void openMeTab() {
        showTab(main, HomeFragment.TAB_ME);
    }

    /**
     * Starts the app as a new process and logs in with the mobile and PASSWD from the 动态 tab's
     * '登录 | 注册', and waits for this user's data.
     */
    private void login(String mobile) {
        NewProcess.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        findText(main.getWindow().getDecorView(), "登录  |  注册").performClick();
        idle();
        ((EditText) main.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) main.findViewById(R.id.login_passwd)).setText(PASSWD);
        click(main, R.id.login_submit);
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment && Common.CACHE_APPDATA != null
                && mobile.equals(Common.CACHE_APPDATA.getUser().getMobile()));
        idle();
    }

    private String textOf(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
