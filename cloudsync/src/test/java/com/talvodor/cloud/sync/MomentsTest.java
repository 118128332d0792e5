package com.talvodor.cloud.sync;

import static com.talvodor.cloud.sync.Screen.clickText;
import static com.talvodor.cloud.sync.Screen.dialogShows;
import static com.talvodor.cloud.sync.Screen.findExact;
import static com.talvodor.cloud.sync.Screen.findText;
import static com.talvodor.cloud.sync.Screen.idle;
import static com.talvodor.cloud.sync.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvodor.cloud.sync.activity.messagecenter.MessageCenterFragment;
import com.talvodor.cloud.sync.aider.two.TaskListFragment;
import com.talvodor.cloud.sync.util.SharedUtil;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.wsync.dyna.MoreDynaFragment;
import com.talvodor.cloud.sync.wsync.dyna.SyncDetailFragment;
import com.talvodor.server.ApiServer;
import com.talvodor.server.Store;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * The moments jobs from the app's start: the synced-moments feed on the 动态 tab and its
 * message-center / 最近同步 entries, all moments paged and searched, one moment's result per
 * sub-account and re-sync, save a moment to the micro-album.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
    static ApiServer api;
    static final String PASSWD = "secret1";
    static final String FEED = "13800138001";
    static final String EMPTY = "13800138002";
    static final String MANY = "13800138003";
    static final String DETAIL = "13800138004";
    static final String SAVE = "13800138005";
    static final String EXPIRED = "13800138006";
    static final String DONE = "13800138007";
    static final String DATES = "13800138008";

    ActivityController<MainActivity> controller;
    MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiServer.start(ApiServer.DEFAULT_PORT);
        Store s = api.store();
        for (String m : new String[]{FEED, EMPTY, MANY, DETAIL, SAVE, EXPIRED, DONE, DATES}) {
            s.addUser(m, PASSWD);
            subAccount(s, m, "副号甲");
            subAccount(s, m, "副号乙");
        }
        s.addDyna(FEED, "今天的新品上架了", "http://api.cloudsync.example:58138/res/a.jpg", "_s", 0, 0);
        s.addDyna(FEED, "周末活动开始报名", "", "", 0, 1);
        for (int i = 1; i <= 35; i++) s.addDyna(MANY, (i == 7 ? "春季特价 " : "日常分享 ") + i, "", "", 0, 0);
        s.addDyna(DETAIL, "一条要看明细的朋友圈", "", "", 0, 0);
        s.addDyna(SAVE, "值得收藏的一条", "http://api.cloudsync.example:58138/res/b.jpg", "_s", 0, 0);
        s.addDyna(EXPIRED, "会员过期后的一条", "", "", 0, 0);
        // only the test's own call makes a product: this one ran out yesterday
        s.putProduct(EXPIRED, 1, 1, 2, System.currentTimeMillis() - 86_400_000L);
    }

    /** A WeChat sub-account linked and switched on, bound to a helper phone. */
    static void subAccount(Store s, String mobile, String name) {
        Store.Account a = s.addAccount(mobile, 1, name);
        a.isswitch = 1;
        a.sync = 1;
        a.devicedid = "device-of-" + name + "-0123456789abcdef";
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    /**
     * Each test stands for a fresh start of the app, but the tests share one JVM: the screens of
     * earlier tests are still registered on the app's event bus and would take this start's answers.
     */
    @Before
    public void freshProcess() {
        NewProcess.reset();
    }

    @After
    public void closeApp() {
        if (controller != null) controller.pause().stop().destroy();
        SharedUtil.putInt("INT_APPMODEL_LOGIN", 0);   // the app keeps its settings across tests: back to the main-phone mode
    }

    @Test
    public void feedListsTheMomentsAndItsEntriesOpenTheirScreens() {
        login(FEED);
        waitFor(() -> findText(root(), "周末活动开始报名") != null);
        assertNotNull(findText(root(), "今天的新品上架了"));
        assertNotNull(findText(root(), "已同步 0/2"));
        assertNotNull(findText(root(), "来自微相册"));
        assertTrue(findText(root(), "今天的新品上架了.").performLongClick());   // copies, and takes the press

        // a moment with a picture opens its detail; back on the feed, the other moment opens too
        clickText(main, "今天的新品上架了.");
        assertTrue(main.getCurrentFragment() instanceof SyncDetailFragment);
        waitFor(() -> ((android.view.ViewGroup) main.findViewById(R.id.floatlayout_syncdetail_image)).getChildCount() == 1);
        main.onBackPressed();
        idle();
        clickText(main, "周末活动开始报名.");
        assertTrue(main.getCurrentFragment() instanceof SyncDetailFragment);
        main.onBackPressed();
        idle();

        clickText(main, "消息中心");
        assertTrue(main.getCurrentFragment() instanceof MessageCenterFragment);
        main.onBackPressed();
        idle();
        clickText(main, "最近同步");
        assertTrue(main.getCurrentFragment() instanceof MoreDynaFragment);
    }

    @Test
    public void emptyFeedShowsTheSetupStep() {
        login(EMPTY);
        waitFor(() -> findText(root(), "请在同步页,完成关联") != null);
        assertNotNull(findText(root(), "去开启"));
        assertNotNull(findText(root(), "总共0条"));
        assertNull(findText(root(), "已同步"));
    }

    @Test
    public void recentMomentsArePagedAndSearched_aBlankOrOneLetterSearchSendsNothing() {
        login(MANY);
        waitFor(() -> findText(root(), "日常分享 35") != null);
        clickText(main, "最近同步");
        MoreDynaFragment more = (MoreDynaFragment) main.getCurrentFragment();
        RecyclerView list = more.getView().findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) == 30);

        scrollToEnd(list);
        waitFor(() -> rows(list) == 35);

        list.scrollToPosition(0);
        idle();
        SearchView search = more.getView().findViewById(R.id.mSearchAlbum);
        search.setQuery("", true);
        idle();
        search.setQuery("春", true);
        idle();
        assertEquals(35, rows(list));   // the screen's own rule: two letters at least, else no request

        search.setQuery("春季", true);
        waitFor(() -> rows(list) == 1);
        list.scrollToPosition(0);
        idle();
        assertNotNull(findText(more.getView(), "春季特价 7"));
    }

    @Test
    public void detailShowsEachSubAccountAndResyncsOneOrAll_withTheirThrottles() {
        login(DETAIL);
        waitFor(() -> findText(root(), "一条要看明细的朋友圈") != null);
        clickText(main, "一条要看明细的朋友圈.");
        assertTrue(main.getCurrentFragment() instanceof SyncDetailFragment);
        waitFor(() -> findText(root(), "副号乙") != null);
        assertNotNull(findText(root(), "副号甲"));
        assertNotNull(findText(root(), "等待同步  查看"));

        Map<String, Object> dyna = api.store().dynas.where("mobile", DETAIL).get(0);
        java.util.List<Map<String, Object>> tasks = api.store().dynaTasks.where("dynaId", dyna.get("id"));
        clickText(main, "再次同步");
        clickText(main, "确定");
        waitFor(() -> shown("已重新提交同步"));
        assertEquals(1, tasks.get(0).get("restarts"));
        assertEquals(0, tasks.get(1).get("restarts"));
        clickText(main, "再次同步");
        clickText(main, "确定");
        assertTrue(shown("不能频繁操作"));
        assertEquals(1, tasks.get(0).get("restarts"));

        main.findViewById(R.id.mBtnReAgainSync).performClick();
        idle();
        clickText(main, "提交");    // 仅未完成的副号, the dialog's default: both are still waiting
        waitFor(() -> shown("已重新提交2个副号同步"));
        assertEquals(2, tasks.get(0).get("restarts"));
        assertEquals(1, tasks.get(1).get("restarts"));
        main.findViewById(R.id.mBtnReAgainSync).performClick();
        idle();
        clickText(main, "提交");
        assertTrue(shown("不能频繁批量同步"));
    }

    @Test
    public void resyncOfUnfinishedWhenAllAreSyncedIsRefused() {
        Map<String, Object> dyna = api.store().addDyna(DONE, "已经全部同步的一条", "", "", 0, 0);
        for (Map<String, Object> t : api.store().dynaTasks.where("dynaId", dyna.get("id"))) t.put("istatus", 1);
        login(DONE);
        waitFor(() -> findText(root(), "已同步 2/2") != null);
        clickText(main, "已经全部同步的一条.");
        waitFor(() -> findText(root(), "同步成功") != null);
        main.findViewById(R.id.mBtnReAgainSync).performClick();
        idle();
        clickText(main, "提交");
        waitFor(() -> shown("没有需要重新同步的副号"));
        for (Map<String, Object> t : api.store().dynaTasks.where("dynaId", dyna.get("id"))) assertEquals(0, t.get("restarts"));
    }

    @Test
    public void expiredVipKeepsResyncClosed() {
        login(EXPIRED);
        waitFor(() -> findText(root(), "会员过期后的一条") != null);
        assertNotNull(findText(root(), "会员已过期"));
        clickText(main, "会员过期后的一条.");
        waitFor(() -> findText(root(), "副号甲") != null);
        main.findViewById(R.id.mBtnReAgainSync).performClick();
        idle();
        assertTrue(dialogShows("当前会员已过期"));
        clickText(main, "放弃");
        clickText(main, "再次同步");
        assertTrue(dialogShows("当前会员已过期"));
        clickText(main, "放弃");
        Map<String, Object> dyna = api.store().dynas.where("mobile", EXPIRED).get(0);
        for (Map<String, Object> t : api.store().dynaTasks.where("dynaId", dyna.get("id"))) assertEquals(0, t.get("restarts"));
    }

    @Test
    public void savedMomentGoesIntoTheAlbum() {
        login(SAVE);
        waitFor(() -> findText(root(), "值得收藏的一条") != null);
        clickText(main, "保存到微相册");
        waitFor(() -> shown("已保存") && findExact(root(), "已保存") != null);
        java.util.List<Map<String, Object>> album = api.store().albumItems.where("mobile", SAVE);
        assertEquals(1, album.size());
        Map<String, Object> dyna = api.store().dynas.where("mobile", SAVE).get(0);
        assertEquals(dyna.get("itxt"), album.get(0).get("itxt"));
        assertEquals(dyna.get("res"), album.get(0).get("res"));
        assertEquals(5, dyna.get("i2"));
    }

    @Test
    public void helperTaskListShowsFinishedAndUnfinishedMoments() {
        Map<String, Object> done = api.store().addDyna(DATES, "副号都已发出的一条", "", "", 0, 0);
        for (Map<String, Object> t : api.store().dynaTasks.where("dynaId", done.get("id"))) t.put("istatus", 1);
        api.store().addDyna(DATES, "还在等副号的一条", "", "", 0, 0);
        login(DATES);
        waitFor(() -> findText(root(), "还在等副号的一条") != null);
        controller.pause().stop().destroy();
        SharedUtil.putInt("INT_APPMODEL_LOGIN", 1);   // the app in helper mode on a sub phone
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        main.findViewById(R.id.btnSnsTime).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof TaskListFragment);
        waitFor(() -> findText(root(), "副号都已发出的一条") != null);
        assertNull(findText(root(), "还在等副号的一条"));
        android.widget.AdapterView<?> strip = main.findViewById(R.id.horizontalList_hlv);
        View tab = findExact(strip, "未完成");
        while (tab.getParent() != strip) tab = (View) tab.getParent();
        strip.performItemClick(tab, 1, 1);
        waitFor(() -> findText(root(), "还在等副号的一条") != null);
        assertNull(findText(root(), "副号都已发出的一条"));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in with the mobile and PASSWD from the 动态 tab's '登录 | 注册' and waits for the home screen. */
    private void login(String mobile) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        if (dialogShows("请您务必审慎阅读")) clickText(main, "同意");
        View button = findText(root(), "登录  |  注册");
        assertNotNull(button);
        button.performClick();
        idle();
        ((EditText) main.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) main.findViewById(R.id.login_passwd)).setText(PASSWD);
        // typing takes a user a while: the app refuses to load the account data twice within 1.8 s
        long typed = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > typed);
        main.findViewById(R.id.login_submit).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        waitFor(() -> AccountDAO.ins().queryAllSubListByDeviceId().size() == 2);
    }

    /** The rows the list's adapter holds (without header and footers). */
    private static int rows(RecyclerView list) {
        return ((com.talvodor.cloud.sync.wsync.dyna.DynaListAdapter) ((com.yanzhenjie.recyclerview.SwipeRecyclerView) list).getOriginAdapter()).getData().size();
    }

    /** Drags the list up past its end, as a finger does, so its load-more listener fires. */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 6);
        idle();
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 100, 0));
            idle();
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 2000, 0));
        idle();
    }

    /** Whether a dialog with the text was shown (tips close themselves after a while). */
    private static boolean shown(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && findText(d.getWindow().getDecorView(), text) != null) return true;
        }
        return false;
    }

    private View root() {
        return main.getWindow().getDecorView();
    }
}
