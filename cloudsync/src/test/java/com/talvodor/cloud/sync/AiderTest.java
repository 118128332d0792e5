package com.talvodor.cloud.sync;

import static com.talvodor.cloud.sync.Screen.clickText;
import static com.talvodor.cloud.sync.Screen.dialogShows;
import static com.talvodor.cloud.sync.Screen.findExact;
import static com.talvodor.cloud.sync.Screen.findText;
import static com.talvodor.cloud.sync.Screen.findView;
import static com.talvodor.cloud.sync.Screen.idle;
import static com.talvodor.cloud.sync.Screen.qrLogin;
import static com.talvodor.cloud.sync.Screen.realPause;
import static com.talvodor.cloud.sync.Screen.showTab;
import static com.talvodor.cloud.sync.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.talvodor.cloud.sync.aider.accessibility.controller.AccessibilityCenter;
import com.talvodor.cloud.sync.aider.c.DbTask;
import com.talvodor.cloud.sync.aider.floatball.D2DInfoFBService;
import com.talvodor.cloud.sync.aider.one.SetXuanFuChuangFragment;
import com.talvodor.cloud.sync.aider.two.AddMarkFragment;
import com.talvodor.cloud.sync.aider.two.SyncBindWeixinFragment;
import com.talvodor.cloud.sync.aider.two.TaskListFragment;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.SharedUtil;
import com.talvodor.server.ApiServer;
import com.talvodor.server.Store;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The helper-phone jobs from the app's start: the sub phone logs in by scanning the main phone's
 * code (helper mode), its setup checklist, log and task buttons on the 动态 tab, binding the
 * WeChat logged in on it and setting its options from the 功能 tab. WeChat, the accessibility
 * service and the overlay permission are the device's part: the tests play them.
 */
@RunWith(RobolectricTestRunner.class)
public class AiderTest {
    static ApiServer api;
    static final String PASSWD = "secret1";
    static final String SETUP = "13700137001";
    static final String BIND = "13700137002";
    static final String OPTIONS = "13700137003";
    static final String OLD_WX = "13700137004";
    static final String WX = "com.tencent.mm";

    ActivityController<MainActivity> controller;
    MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiServer.start(ApiServer.DEFAULT_PORT);
        for (String m : new String[]{SETUP, BIND, OPTIONS, OLD_WX}) {
            api.store().addUser(m, PASSWD);
            // the main phone has set its posting WeChat before the helper is set up
            Store.Account a = api.store().addAccount(m, 1, "主号微信");
            a.accountname = "wxid_main";
            a.ismainaccount = 1;
            a.isswitch = 1;
            a.sync = 1;
        }
        api.store().addDyna(SETUP, "主号今天发的一条", "", "", 0, 0);
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    @Before
    public void freshProcess() {
        NewProcess.reset();
    }

    @After
    public void closeApp() {
        if (controller != null) controller.pause().stop().destroy();
        SharedUtil.putInt("INT_APPMODEL_LOGIN", 0);   // the app keeps its settings across tests: back to the main-phone mode
        Common.isAccessibility = false;
        Common.ISBALL = 0;
        if (Common.qmuiDialog != null) Common.qmuiDialog.dismiss();   // the app's one shared dialog slot
        AccessibilityCenter.getInstance().setCallBack(null);
    }

    @Test
    public void helperChecklistOpensTheSettingsPagesAndItsTaskButtonsWork() {
        SHARED.PUT_NEW_MESSAGE("一条同步日志");   // as the helper's sync writes its log (GoLog)
        helperHome(SETUP);
        assertNotNull(findText(root(), "一条同步日志"));
        assertNotNull(findText(root(), "辅助功能(同步失效)"));
        assertNotNull(findText(root(), "悬浮窗(请开启)"));
        assertNull(findText(root(), "手动开始"));   // nothing waits

        // 辅助功能: the system's accessibility settings, where the user turns the service on
        switchOf("辅助功能(同步失效)").performClick();
        idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, nextStarted().getAction());
        Common.isAccessibility = true;
        // two moments wait to be posted on this phone (the helper's push puts their ids)
        SharedUtil.putList("LIST_TASKID", new java.util.ArrayList<>(java.util.Arrays.asList(11L, 12L)));

        // 悬浮窗: the helper's explaining page, whose button opens the system's overlay page
        switchOf("悬浮窗(请开启)").performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof SetXuanFuChuangFragment);
        main.findViewById(R.id.btn1_OpenXuanFuChuang).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        if (main.getCurrentFragment() instanceof SetXuanFuChuangFragment) main.onBackPressed();
        idle();

        // back on the checklist: the service is on; the helper asks for the 后台弹出界面 permission
        waitFor(() -> findExact(root(), "辅助功能") != null);
        assertTrue(dialogShows("后台弹出界面"));
        clickText(main, "取消");
        // 手动开始 starts the float ball for the waiting posts
        clickText(main, "手动开始(2条)");
        waitFor(() -> Common.ISBALL == 1);
        Intent ball = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(D2DInfoFBService.class.getName(), ball.getComponent().getClassName());

        // 清空 empties the log and the waiting tasks
        clickText(main, "清空");
        clickText(main, "确定");
        assertNull(findText(root(), "一条同步日志"));
        assertEquals(0, DbTask.getTaskCount());
        assertNull(findText(root(), "手动开始"));

        // 动态圈: the day's moments of the main phone; a row opens the moment's detail
        clickText(main, "动态圈");
        assertTrue(main.getCurrentFragment() instanceof TaskListFragment);
        android.widget.AdapterView<?> strip = main.findViewById(R.id.horizontalList_hlv);
        View tab = findExact(strip, "未完成");   // not posted on every sub-account yet
        while (tab.getParent() != strip) tab = (View) tab.getParent();
        strip.performItemClick(tab, 1, 1);
        waitFor(() -> findText(root(), "主号今天发的一条") != null);
        View row = findText(root(), "主号今天发的一条");
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof com.talvodor.cloud.sync.wsync.trend.SyncDetailFragment);
        assertNotNull(findText(root(), "主号今天发的一条"));
    }

    @Test
    public void theWeChatLoggedInOnTheSubPhoneIsBoundThenItsOptionsAreSet_commentsAndGapStayClosedWithoutVip() {
        installWeChat(1500, "7.0.10");
        accessibilityShows("跟圈小号", "wxid_sub1");
        helperHome(BIND);
        clickText(main, "取消");   // the checklist's question on the 后台弹出界面 permission, now that the service is on
        functionTab();
        waitFor(() -> findText(root(), "未关联") != null);
        clickText(main, "同步到朋友圈");
        assertTrue(main.getCurrentFragment() instanceof SyncBindWeixinFragment);
        clickText(main, "检查跟圈微信状态");
        clickText(main, "确定");

        waitFor(() -> api.store().accountsOf(BIND).size() == 2);
        Store.Account sub = api.store().accountsOf(BIND).get(1);
        assertEquals("跟圈小号", sub.nikename);
        assertEquals("wxid_sub1", sub.remarkname);
        assertEquals(SHARED.GET_DEVICEID(), sub.devicedid);
        assertEquals(api.store().accountsOf(BIND).get(0).id, sub.bindaccountid);
        assertEquals(1, sub.isswitch);
        assertEquals(1, sub.sync);
        assertEquals(0, sub.ismainaccount);
        waitFor(() -> dialogShows("获取到微信状态"));

        // the top bar's back arrow: 功能 shows the bound WeChat, whose name opens its options
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        main.findViewById(R.id.qmui_topbar_item_left_back).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
        waitFor(() -> findText(root(), "跟圈小号") != null);
        assertNotNull(findText(root(), "同步已开启"));
        clickText(main, "跟圈小号");
        assertTrue(main.getCurrentFragment() instanceof SyncBindWeixinFragment);
        assertNotNull(findText(root(), "微信号: wxid_sub1"));

        switchOf("同步开关").performClick();
        waitFor(() -> sub.sync == 0);
        switchOf("朋友圈防折叠").performClick();
        waitFor(() -> sub.isAnti == 1);
        assertTrue(SHARED.GET_LONGTEXT_ANTI());
        switchOf("自动清理手机相册").performClick();
        assertTrue(SHARED.TAKE_DEL_ALBUM());

        // VIP only: the switch goes back off, no gap dialog
        switchOf("同步评论").performClick();
        idle();
        assertFalse(switchOf("同步评论").isChecked());
        assertFalse(SHARED.TAKE_SYNC_COMMENT());
        clickText(main, "每条同步间隔");
        assertFalse(dialogShows("10分钟"));
        assertEquals(0, SHARED.GET_SYNC_GAP_TIMING());

        clickText(main, "设置别名");
        findEdit().setText("");
        clickText(main, "确定");
        assertEquals("请输入一个别名", ShadowToast.getTextOfLatestToast());
        assertEquals("跟圈小号", sub.nikename);
        findEdit().setText("1号微信");
        clickText(main, "确定");
        waitFor(() -> "1号微信".equals(sub.nikename));

        clickText(main, "图片水印");
        assertTrue(main.getCurrentFragment() instanceof AddMarkFragment);
        clickText(main, "水印文字");
        findEdit().setText("小店上新");
        clickText(main, "确定");
        assertEquals("小店上新", SHARED.GET_WATERMARK().getMtext());

        // the next start of the app reads the binding back: the slot shows it under its alias
        realPause();   // the account data is asked for at most once per 1.8 s (the binding just did)
        controller.pause().stop().destroy();
        MListener.getInstance().unAllRegisterListener();
        startMain();
        functionTab();
        waitFor(() -> findText(root(), "1号微信") != null);
    }

    @Test
    public void aWeChatBelowTheSupportedVersionIsRefused() {
        installWeChat(1000, "6.7.3");
        helperHome(OLD_WX);
        functionTab();
        waitFor(() -> findText(root(), "未关联") != null);
        clickText(main, "同步到朋友圈");
        assertTrue(dialogShows("当前微信APP版本太低"));
        assertFalse(main.getCurrentFragment() instanceof SyncBindWeixinFragment);
    }

    // ---------------------------------------------------------------- helpers

    /** Helper mode entered from the login page's 扫码登录: the running main screen shows the helper home. */
    private void helperHome(String mobile) {
        controller = qrLogin(mobile, PASSWD);
        main = controller.get();
        homeShows();
    }

    /** A new start of the app in helper mode. */
    private void startMain() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        homeShows();
    }

    private void homeShows() {
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment && findExact(root(), "清空") != null);
        long loaded = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > loaded);
    }

    /** The helper home's 功能 tab. */
    private void functionTab() {
        showTab(main, 1);
    }

    /** The device has WeChat of that version, which can be launched. */
    private static void installWeChat(int versionCode, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = WX;
        info.versionCode = versionCode;
        info.versionName = versionName;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(WX, WX + ".ui.LauncherUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /**
     * The accessibility service is on and WeChat's 我 page shows the nickname and the WeChat id: the
     * window's root node as the system hands it to the service (its text search over the page).
     */
    private static void accessibilityShows(String nickname, String wxid) {
        Common.isAccessibility = true;
        AccessibilityNodeInfo header = new AccessibilityNodeInfo() {
            @Override
            public java.util.List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
                java.util.List<AccessibilityNodeInfo> found = new java.util.ArrayList<>();
                for (int i = 0; i < getChildCount(); i++) {
                    if (getChild(i).getText() != null && getChild(i).getText().toString().contains(text)) found.add(getChild(i));
                }
                return found;
            }
        };
        AccessibilityNodeInfo name = AccessibilityNodeInfo.obtain();
        name.setText(nickname);
        AccessibilityNodeInfo id = AccessibilityNodeInfo.obtain();
        id.setText("微信号：" + wxid);
        shadowOf(header).addChild(name);
        shadowOf(header).addChild(id);
        AccessibilityCenter.getInstance().setCallBack(() -> header);
    }

    private QMUICommonListItemView item(String title) {
        View v = findExact(root(), title);
        assertNotNull(title, v);
        while (!(v instanceof QMUICommonListItemView)) v = (View) v.getParent();
        return (QMUICommonListItemView) v;
    }

    private android.widget.CheckBox switchOf(String title) {
        return item(title).getSwitch();
    }

    private Intent nextStarted() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null) i = shadowOf(main).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    private EditText findEdit() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                EditText e = findView(d.getWindow().getDecorView(), EditText.class);
                if (e != null) return e;
            }
        }
        throw new AssertionError("no text field shown");
    }

    private View root() {
        return main.getWindow().getDecorView();
    }
}
