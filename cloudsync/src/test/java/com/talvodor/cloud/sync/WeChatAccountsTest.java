package com.talvodor.cloud.sync;

import static com.talvodor.cloud.sync.Screen.click;
import static com.talvodor.cloud.sync.Screen.clickText;
import static com.talvodor.cloud.sync.Screen.dialogShows;
import static com.talvodor.cloud.sync.Screen.findExact;
import static com.talvodor.cloud.sync.Screen.findText;
import static com.talvodor.cloud.sync.Screen.findView;
import static com.talvodor.cloud.sync.Screen.idle;
import static com.talvodor.cloud.sync.Screen.idleFor;
import static com.talvodor.cloud.sync.Screen.realPause;
import static com.talvodor.cloud.sync.Screen.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.wsync.links.AddSubAccountFragment;
import com.talvodor.cloud.sync.wsync.links.QrCodeFragment;
import com.talvodor.cloud.sync.wsync.links.ReadyMainWxFragment;
import com.talvodor.cloud.sync.wsync.links.SetMainAccountFragment;
import com.talvodor.cloud.sync.wsync.links.UnMainAccountFragment;
import com.talvodor.cloud.sync.wsync.links.WeixinAccountFragment;
import com.talvodor.cloud.sync.wsync.sync.MainAccountFragment;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.talvodor.server.ApiServer;
import com.talvodor.server.Store;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The main and sub WeChat account jobs from the app's start: set / switch / unbind the main
 * account, link it to the work phone by QR, register a sub-account and reach the helper's
 * download page, manage one sub-account, sync on/off for all sub-accounts and their online
 * status; and the checks they rest on (a sub WeChat id refused by the screen and by the server, a
 * VIP-only switch refused for a user who is not VIP).
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatAccountsTest {
    static ApiServer api;
    static final String PASSWD = "secret1";
    static final long DAY = 24L * 3600 * 1000;

    ActivityController<MainActivity> controller;
    MainActivity main;
    /** The app's main screen, named when a wait times out. */
    static MainActivity shown;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    @After
    public void closeApp() {
        if (controller != null) controller.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- the main account

    @Test
    public void mainAccountIsSetFromTheLinkTabAndSwitchedOnItsPage() {
        String mobile = "13700137001";
        Store.Account older = addMain(mobile, "wxolder01");
        synchronized (api.store()) {
            older.isvaild = 0;   // a main account linked before
        }
        login(mobile);
        showTab(main, HomeFragment.TAB_LINK);
        click(main, R.id.btn_setmainaccount);
        assertTrue(main.getCurrentFragment() instanceof SetMainAccountFragment);
        type(R.id.et_mainwxhao, "wxmain001");
        realPause();   // the account data is asked for at most once per 1.8 s (the login just did)
        click(main, R.id.topbar_right_about_button);
        clickText(main, "确定");

        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        Store.Account set = findAccount(mobile, "wxmain001");
        assertEquals(1, set.ismainaccount);
        assertEquals(1, set.isvaild);
        assertEquals(0, older.isvaild);
        waitFor(() -> SHARED.GET_MAIN_ACCOUNT() != null && "wxmain001".equals(SHARED.GET_MAIN_ACCOUNT().getAccountname()));
        // 关联 shows it at once
        waitFor(() -> "未完成".equals(((TextView) main.findViewById(R.id.mBtnLinkStatusTip)).getText().toString()));

        // 同步 tab: 发圈主号 → MainAccountFragment → 主号 → the earlier main account
        showTab(main, HomeFragment.TAB_SYNC);
        clickText(main, "发圈主号");
        assertTrue(main.getCurrentFragment() instanceof MainAccountFragment);
        idleFor(2000);   // the list of main accounts is asked for 300 ms after the page opens
        waitFor(() -> findText(main.getWindow().getDecorView(), "wxmain001") != null);
        realPause();   // the list of main accounts comes back
        idleFor(200);
        clickText(main, "主号");
        clickText(main, "wxolder01");
        realPause();
        clickText(main, "确定");
        waitFor(() -> { synchronized (api.store()) { return older.isvaild == 1 && set.isvaild == 0; } });
        waitFor(() -> SHARED.GET_MAIN_ACCOUNT() != null && "wxolder01".equals(SHARED.GET_MAIN_ACCOUNT().getAccountname()));
        idleFor(7500);   // the page is drawn again 7 s after the switch
        assertNotNull(findText(main.getWindow().getDecorView(), "wxolder01"));

        // switched back and left at once: the redraw 7 s later finds the page gone
        realPause();
        clickText(main, "主号");
        clickText(main, "wxmain001");
        realPause();
        clickText(main, "确定");
        waitFor(() -> { synchronized (api.store()) { return set.isvaild == 1; } });
        main.onBackPressed();
        idleFor(7500);
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
    }

    @Test
    public void linkedMainAccountIsUnboundAfterTwoConfirmations() {
        String mobile = "13700137002";
        Store.Account m = addMain(mobile, "wxmain002");
        synchronized (api.store()) {
            m.randcode = 200;     // the work phone accepted it
            m.workphoneid = 1;
        }
        login(mobile);
        showTab(main, HomeFragment.TAB_LINK);
        assertEquals("主号", ((TextView) main.findViewById(R.id.mBtnLinkStatusTip)).getText().toString());
        click(main, R.id.mBtnLinkStatusTip);
        assertTrue(main.getCurrentFragment() instanceof UnMainAccountFragment);
        realPause();
        click(main, R.id.topbar_right_about_button);   // 解绑
        waitFor(() -> dialogShows("确定要解绑主号 wxmain002 吗?"));
        clickText(main, "确定");
        idleFor(5200);
        assertTrue(dialogShows("解除后将会清空所有同步数据"));
        clickText(main, "确定");

        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        synchronized (api.store()) {
            assertEquals(0, m.isvaild);
        }
        waitFor(() -> SHARED.GET_MAIN_ACCOUNT() == null);
    }

    // ---------------------------------------------------------------- link by QR

    @Test
    public void mainAccountIsLinkedToTheWorkPhoneByQrCode() {
        String mobile = "13700137003";
        synchronized (api.store()) {
            api.store().config.put("vueQrCodeByAndroid", "");   // no web page: the app's own screens
        }
        Store.User u = api.store().addUser(mobile, PASSWD);
        synchronized (api.store()) {
            u.ctime = System.currentTimeMillis() - 40 * DAY;
        }
        addMain(mobile, "wxmain003");
        addBoundSub(mobile, "wxsub0031", "d0031");
        api.store().putProduct(mobile, 1, 1, 3, System.currentTimeMillis() + 30 * DAY);
        try {
            login(mobile);
            assertEquals(1, Common.isVip);
            showTab(main, HomeFragment.TAB_LINK);
            assertEquals("未完成", ((TextView) main.findViewById(R.id.mBtnLinkStatusTip)).getText().toString());
            // the QR page was first opened 16 minutes ago: 已扫码,催一下 is open again
            SHARED.PUT_URGEQRCODE_TIME(System.currentTimeMillis() - 16 * 60 * 1000);
            click(main, R.id.mBtnLinkStatusTip);
            assertTrue(main.getCurrentFragment() instanceof ReadyMainWxFragment);
            assertNotNull(findText(main.getWindow().getDecorView(), "wxmain003"));
            idleFor(10_500);   // 下一步 waits 10 s
            click(main, R.id.btn_check_next);
            waitFor(() -> dialogShows("请用微信 wxmain003 扫码添加服务号"));
            idleFor(7_500);
            waitFor(() -> main.getCurrentFragment() instanceof QrCodeFragment);

            waitFor(() -> ((TextView) main.findViewById(R.id.tv_qrcode_msg)).getText().toString().contains("必须用(微信:wxmain003)扫码"));
            Map<String, Object> wp;
            synchronized (api.store()) {
                wp = api.store().workPhones.where("mobile", mobile).get(0);
                assertEquals(((Number) wp.get("id")).longValue(), findAccount(mobile, "wxmain003").workphoneid);
                String path = String.valueOf(wp.get("qrcode")).replace(api.baseUrl(), "/");
                assertNotNull(api.store().files.get(path));   // the PNG it serves
            }

            idleFor(200);
            click(main, R.id.btn_tellme);
            waitFor(() -> dialogShows("已通知服务号"));
            synchronized (api.store()) {
                assertEquals(1, ((Number) wp.get("urgecount")).intValue());
            }

            // the account is older than reBindQrCodeDady (30 days): 重新绑定 starts the link again
            click(main, R.id.tv_reBind);
            waitFor(() -> dialogShows("已重新开始关联"));
            synchronized (api.store()) {
                assertTrue(api.store().workPhones.where("mobile", mobile).isEmpty());
                assertEquals(0, findAccount(mobile, "wxmain003").workphoneid);
            }
        } finally {
            synchronized (api.store()) {
                api.store().config.put("vueQrCodeByAndroid", api.baseUrl() + "wesync/qrcode");
            }
        }
    }

    // ---------------------------------------------------------------- register a sub-account

    @Test
    public void subAccountIsRegisteredAndTheDownloadPageOpens() {
        String mobile = "13700137004";
        addMain(mobile, "wxmain004");
        api.store().putProduct(mobile, 1, 2, 3, System.currentTimeMillis() + 7 * DAY);   // a trial
        login(mobile);
        assertEquals(2, Common.isVip);
        showTab(main, HomeFragment.TAB_LINK);
        clickCell(R.id.recyclerView_weixin, 0);
        assertTrue(main.getCurrentFragment() instanceof AddSubAccountFragment);

        // the main account's id is refused by the server, the loading dialog goes away
        type(R.id.et_mainwxhao, "wxmain004");
        click(main, R.id.topbar_right_about_button);
        clickText(main, "确定");
        waitFor(() -> dialogShows("wxmain004 是发圈主号,不能登记为副号"));
        assertTrue(main.getCurrentFragment() instanceof AddSubAccountFragment);

        type(R.id.et_mainwxhao, "wxsub0041");
        realPause();
        click(main, R.id.topbar_right_about_button);
        clickText(main, "确定");
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        Store.Account sub = findAccount(mobile, "wxsub0041");
        assertEquals(0, sub.ismainaccount);
        assertEquals(1, sub.isvaild);

        // the helper's download page opens from the 同步 tab
        waitFor(() -> appSubCount() == 1);
        showTab(main, HomeFragment.TAB_SYNC);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.mRecyclerViewWechat)).getChildCount() > 0);
        clickCell(R.id.mRecyclerViewWechat, 0);
        waitFor(() -> main.getCurrentFragment() instanceof WebViewFixFragment);
        assertTrue(Common.WEBVIEWURL.startsWith(api.baseUrl() + "wesync/subbind?"));
        assertTrue(Common.WEBVIEWURL.contains("mobile=" + mobile));
    }

    @Test
    public void invalidSubWeChatIdsAreCaughtByTheScreen() {
        String mobile = "13700137005";
        addMain(mobile, "wxmain005");
        login(mobile);
        showTab(main, HomeFragment.TAB_LINK);
        clickCell(R.id.recyclerView_weixin, 0);
        assertTrue(main.getCurrentFragment() instanceof AddSubAccountFragment);

        type(R.id.et_mainwxhao, "");
        assertNull(main.findViewById(R.id.topbar_right_about_button));   // nothing to save
        type(R.id.et_mainwxhao, "1wxsub");
        click(main, R.id.topbar_right_about_button);
        assertTrue(dialogShows("请仔细填写,否则无法通过验证!"));
        type(R.id.et_mainwxhao, "13700137005");
        click(main, R.id.topbar_right_about_button);
        assertTrue(dialogShows("请仔细填写,否则无法通过验证!"));
        type(R.id.et_mainwxhao, "wx 01");
        click(main, R.id.topbar_right_about_button);
        assertTrue(dialogShows("输入了错误的字符!"));
        type(R.id.et_mainwxhao, "微信号码");
        click(main, R.id.topbar_right_about_button);
        assertTrue(dialogShows("您输入的不是微信号!"));
        assertFalse(dialogShows("确定输入的是正确的微信号吗?"));
        synchronized (api.store()) {
            assertEquals(1, api.store().accountsOf(mobile).size());   // only the main account
        }
    }

    // ---------------------------------------------------------------- one sub-account

    @Test
    public void oneSubAccountIsManaged() {
        String mobile = "13700137006";
        addMain(mobile, "wxmain006");
        Store.Account sub = addBoundSub(mobile, "wxsub0061", "d0061");
        api.store().putProduct(mobile, 1, 1, 3, System.currentTimeMillis() + 30 * DAY);
        login(mobile);
        showTab(main, HomeFragment.TAB_SYNC);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.mRecyclerViewWechat)).getChildCount() > 0);
        clickCell(R.id.mRecyclerViewWechat, 0);
        assertTrue(main.getCurrentFragment() instanceof WeixinAccountFragment);
        waitFor(() -> findText(main.getWindow().getDecorView(), "同步中") != null);
        assertNotNull(findText(main.getWindow().getDecorView(), "在线"));

        // 同步开关 off
        View row = findExact(main.getWindow().getDecorView(), "同步开关");
        while (!(row instanceof QMUICommonListItemView)) row = (View) row.getParent();
        CompoundButton syncSwitch = ((QMUICommonListItemView) row).getSwitch();
        assertTrue(syncSwitch.isChecked());
        idleFor(2300);
        syncSwitch.performClick();
        waitFor(() -> { synchronized (api.store()) { return sub.sync == 0; } });

        // 副号状态 → 将副号暂停挂起
        waitFor(() -> findText(main.getWindow().getDecorView(), "同步已关闭") != null);
        clickText(main, "副号状态");
        clickText(main, "将副号暂停挂起");
        clickText(main, "提交");
        waitFor(() -> findText(main.getWindow().getDecorView(), "暂停挂起") != null);

        // 设置别名
        clickText(main, "设置别名");
        EditText alias = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) alias = findView(d.getWindow().getDecorView(), EditText.class);
        }
        assertNotNull(alias);
        alias.setText("1号微信");
        clickText(main, "确定");
        waitFor(() -> { synchronized (api.store()) { return "1号微信".equals(sub.nikename); } });
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);

        // 解除关联, then 删除绑定
        idleFor(2000);
        clickCell(R.id.mRecyclerViewWechat, 0);
        assertTrue(main.getCurrentFragment() instanceof WeixinAccountFragment);
        realPause();
        click(main, R.id.btn_unbind);
        clickText(main, "确定");
        idleFor(4200);
        clickText(main, "确定");
        waitFor(() -> { synchronized (api.store()) { return sub.isswitch == 0; } });
        waitFor(() -> SHARED.GET_LIST_ALL_ACCOUNT().stream().anyMatch(a -> a.getId() == sub.id && a.getIsswitch() == 0));
        idle();
        clickCell(R.id.mRecyclerViewWechat, 0);
        assertTrue(main.getCurrentFragment() instanceof WeixinAccountFragment);
        realPause();   // the account data is asked for at most once per 1.8 s (the unbind just did)
        click(main, R.id.btn_del_bindaccount);
        clickText(main, "确定");
        waitFor(() -> { synchronized (api.store()) { return api.store().account(sub.id) == null; } });
        waitFor(() -> SHARED.GET_LIST_ALL_ACCOUNT().stream().noneMatch(a -> a.getId() == sub.id));
    }

    // ---------------------------------------------------------------- all sub-accounts

    @Test
    public void allSubAccountsAreSwitchedOffAndTheirStatusRefreshed() {
        String mobile = "13700137007";
        addMain(mobile, "wxmain007");
        Store.Account s1 = addBoundSub(mobile, "wxsub0071", "d0071");
        Store.Account s2 = addBoundSub(mobile, "wxsub0072", "d0072");
        synchronized (api.store()) {
            s2.online = 0;
        }
        api.store().putProduct(mobile, 1, 1, 3, System.currentTimeMillis() + 30 * DAY);
        login(mobile);
        showTab(main, HomeFragment.TAB_SYNC);
        idleFor(600);
        click(main, R.id.mTvRefreshOnline);
        waitFor(() -> SHARED.GET_SUBSTATUS_LIST() != null && SHARED.GET_SUBSTATUS_LIST().size() == 2);
        idleFor(1100);
        waitFor(() -> findText(main.findViewById(R.id.mRecyclerViewWechat), "离线") != null);
        assertNotNull(findText(main.findViewById(R.id.mRecyclerViewWechat), "在线"));

        CompoundButton all = (CompoundButton) main.findViewById(R.id.mSwitchSubSync);
        assertEquals(View.VISIBLE, all.getVisibility());
        assertTrue(all.isChecked());
        realPause();   // the grid is drawn again at most once a second
        all.performClick();
        idle();
        clickText(main, "确定");
        waitFor(() -> { synchronized (api.store()) { return s1.sync == 0 && s2.sync == 0; } });
        waitFor(() -> !((CompoundButton) main.findViewById(R.id.mSwitchSubSync)).isChecked());
        assertNotNull(findText(main.findViewById(R.id.mRecyclerViewWechat), "关闭中"));
    }

    @Test
    public void syncSwitchOfTheLinkTabStaysOffForAUserWhoIsNotVip() {
        String mobile = "13700137008";
        addMain(mobile, "wxmain008");
        Store.Account sub = addBoundSub(mobile, "wxsub0081", "d0081");
        login(mobile);
        assertEquals(0, Common.isVip);
        showTab(main, HomeFragment.TAB_LINK);
        idleFor(1100);
        QMUIGroupListView group = main.findViewById(R.id.groupListView_links);
        CompoundButton sync = ((QMUICommonListItemView) group.findViewById(2)).getSwitch();
        sync.performClick();
        idle();
        assertFalse(sync.isChecked());
        assertTrue(dialogShows("仅支持会员开启!"));
        synchronized (api.store()) {
            assertEquals(1, sub.sync);   // nothing sent
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Store.Account addMain(String mobile, String wx) {
        if (api.store().user(mobile) == null) api.store().addUser(mobile, PASSWD);
        synchronized (api.store()) {
            Store.Account a = api.store().addAccount(mobile, 1, wx);
            a.accountname = wx;
            a.ismainaccount = 1;
            a.isswitch = 1;
            a.sync = 1;
            return a;
        }
    }

    /** A sub-account as the helper app on the sub phone leaves it: bound (isswitch 1) on a device, online. */
    private static Store.Account addBoundSub(String mobile, String wx, String device) {
        synchronized (api.store()) {
            Store.Account a = api.store().addAccount(mobile, 1, wx);
            a.accountname = wx;
            a.isswitch = 1;
            a.sync = 1;
            a.online = 1;
            a.lastruntime = 3;
            a.devicedid = device + "0123456789abcdef0123456789";
            return a;
        }
    }

    /** The sub-accounts the app holds. */
    private static int appSubCount() {
        return com.talvodor.cloud.sync.db.AccountDAO.ins().queryAllSubList().size();
    }

    private static Store.Account findAccount(String mobile, String wx) {
        synchronized (api.store()) {
            for (Store.Account a : api.store().accountsOf(mobile)) if (wx.equals(a.accountname)) return a;
        }
        throw new AssertionError("no account " + wx);
    }

    /** Starts the app, logs in with the mobile and PASSWD from the 动态 tab and waits for the home screen. */
    private void login(String mobile) {
        NewProcess.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shown = main;
        idle();
        if (dialogShows("请您务必审慎阅读")) clickText(main, "同意");
        View button = findText(main.getWindow().getDecorView(), "登录  |  注册");
        assertNotNull(button);
        button.performClick();
        idle();
        type(R.id.login_mobile, mobile);
        type(R.id.login_passwd, PASSWD);
        click(main, R.id.login_submit);
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
    }

    private void clickCell(int recyclerId, int position) {
        waitFor(() -> ((RecyclerView) main.findViewById(recyclerId)).getChildCount() > position);
        ((RecyclerView) main.findViewById(recyclerId)).getChildAt(position).performClick();
        idle();
    }

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
        idle();
    }

    /** Screen.waitFor, naming the screen shown when it times out. */
    private static void waitFor(BooleanSupplier condition) {
        Screen.waitFor(condition, () -> "timed out on " + (shown == null ? null : shown.getCurrentFragment()));
    }
}
