package com.talvodor.cloud.sync;

import static com.talvodor.cloud.sync.Screen.clickText;
import static com.talvodor.cloud.sync.Screen.dialogShows;
import static com.talvodor.cloud.sync.Screen.findExact;
import static com.talvodor.cloud.sync.Screen.findText;
import static com.talvodor.cloud.sync.Screen.grantStorage;
import static com.talvodor.cloud.sync.Screen.idle;
import static com.talvodor.cloud.sync.Screen.idleFor;
import static com.talvodor.cloud.sync.Screen.installApp;
import static com.talvodor.cloud.sync.Screen.realPause;
import static com.talvodor.cloud.sync.Screen.showTab;
import static com.talvodor.cloud.sync.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.wsync.dyna.share.ShareActivity;
import com.talvodor.cloud.sync.wsync.links.WBAuthActivity;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The Weibo jobs from the app's start: link a Weibo account from the 关联 tab and toggle its sync
 * (and a cancelled authorisation leaving no account), share a moment to Weibo and WeChat with
 * ShareActivity (a screen of another version of the app: no present screen opens it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the shared pictures are real images (MediaStore decodes them)
public class WeiboShareTest {
    static ApiServer api;
    static final String PASSWD = "secret1";

    ActivityController<MainActivity> controller;
    MainActivity main;
    /** The activities the test started (the app's screens the main screen opened). */
    final List<ActivityController<?>> others = new ArrayList<>();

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
        for (ActivityController<?> c : others) c.pause().stop().destroy();
        if (controller != null) controller.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- Weibo account

    @Test
    public void weiboAccountIsLinkedFromTheLinkTabAndItsSyncTurnedOffThenUnbound() {
        String mobile = "13700139001";
        Store.Account m = addMain(mobile, "wxmain901");
        login(mobile);
        showTab(main, HomeFragment.TAB_LINK);
        WBAuthActivity auth = openWeiboCell(0);   // 增加关联
        assertEquals(View.GONE, auth.findViewById(R.id.logout).getVisibility());   // a new account: sign-in only
        realPause();   // the account data is asked for at most once per 1.8 s (the login just did)
        auth.findViewById(R.id.obtain_token_via_signature).performClick();
        idle();
        clickText(auth, "授权");   // the Weibo sign-in page

        waitFor(auth::isFinishing);
        Store.Account wb = weiboOf(mobile);
        assertEquals(m.id, wb.bindaccountid);
        assertFalse(wb.token.isEmpty());
        assertTrue(wb.lastruntime > System.currentTimeMillis());
        assertEquals(1, wb.sync);
        waitFor(() -> SHARED.GET_LIST_ALL_ACCOUNT().stream().anyMatch(a -> a.getId() == wb.id));

        // back on the 关联 tab, the account is in the Weibo slot; its page shows it with the sync switch on
        controller.resume();
        idle();
        waitFor(() -> findText(main.findViewById(R.id.recyclerView_weibo), wb.nikename) != null);
        auth = openWeiboCell(0);
        assertNotNull(findText(auth.getWindow().getDecorView(), wb.nikename));
        CompoundButton sync = syncSwitch(auth);
        assertTrue(sync.isChecked());
        sync.performClick();
        waitFor(() -> { synchronized (api.store()) { return wb.sync == 0; } });

        // 退出授权 → 解除
        realPause();
        auth.findViewById(R.id.logout).performClick();
        idle();
        clickText(auth, "解除");
        waitFor(() -> { synchronized (api.store()) { return api.store().account(wb.id) == null; } });
        assertTrue(auth.isFinishing());
        waitFor(() -> SHARED.GET_LIST_ALL_ACCOUNT().stream().noneMatch(a -> a.getId() == wb.id));
        controller.resume();
        waitFor(() -> findText(main.findViewById(R.id.recyclerView_weibo), wb.nikename) == null);
    }

    @Test
    public void cancelledWeiboAuthorisationLeavesNoAccount() {
        String mobile = "13700139002";
        addMain(mobile, "wxmain902");
        login(mobile);
        showTab(main, HomeFragment.TAB_LINK);
        WBAuthActivity auth = openWeiboCell(0);
        auth.findViewById(R.id.obtain_token_via_signature).performClick();
        idle();
        clickText(auth, "取消");
        assertEquals("微博授权已取消", ShadowToast.getTextOfLatestToast());
        idleFor(2000);
        assertFalse(auth.isFinishing());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.obtain_token_via_signature).getVisibility());
        synchronized (api.store()) {
            assertEquals(1, api.store().accountsOf(mobile).size());   // only the main account
        }
        assertTrue(SHARED.GET_LIST_ALL_ACCOUNT().stream().noneMatch(a -> a.getAtype() == 2));
    }

    // ---------------------------------------------------------------- share a moment

    @Test
    public void momentIsSharedToWeiboAndWeChatFromItsDetail() {
        String mobile = "13700139003";
        addMain(mobile, "wxmain903");
        synchronized (api.store()) {
            api.store().files.put("/res/sns/903_1.jpg", api.store().files.get("/res/app/qiyewx500.jpg"));
            api.store().files.put("/res/sns/903_2.png", api.store().files.get("/res/app/yaoqin_1.png"));
        }
        String images = api.baseUrl() + "res/sns/903_1.jpg," + api.baseUrl() + "res/sns/903_2.png";
        login(mobile);
        grantStorage();
        installApp("com.sina.weibo");
        installApp("com.tencent.mm");

        // no screen of the present code opens it: started by its intent, as a caller would
        Intent intent = new Intent(main, ShareActivity.class);
        intent.putExtra("info_id", 903L);
        intent.putExtra("info_text", "春天的第一束花");
        intent.putExtra("info_images", images);
        ShareActivity share = startActivity(ShareActivity.class, intent);
        waitFor(() -> downloaded(share) == 2);

        clickText(share, "分享到微博");
        waitFor(() -> logged(mobile, "分享到微博", 903));
        assertTrue(dialogShows("分享成功"));

        clickText(share, "分享到微信");
        waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent wx = shadowOf(share).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", wx.getComponent().getClassName());
        assertNotNull(wx.getParcelableExtra(Intent.EXTRA_STREAM));
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("春天的第一束花", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        waitFor(() -> logged(mobile, "分享到微信", 903));
    }

    // ---------------------------------------------------------------- helpers

    private static Store.Account addMain(String mobile, String wx) {
        api.store().addUser(mobile, PASSWD);
        synchronized (api.store()) {
            Store.Account a = api.store().addAccount(mobile, 1, wx);
            a.accountname = wx;
            a.ismainaccount = 1;
            a.isswitch = 1;
            a.sync = 1;
            return a;
        }
    }

    private static Store.Account weiboOf(String mobile) {
        synchronized (api.store()) {
            for (Store.Account a : api.store().accountsOf(mobile)) if (a.atype == 2) return a;
        }
        throw new AssertionError("no Weibo account of " + mobile);
    }

    /** Whether the app logged the action on the moment (InItDAO.addLogs: /api/tUser/addLogs). */
    private static boolean logged(String mobile, String action, long momentId) {
        synchronized (api.store()) {
            return api.store().logs.where(r -> mobile.equals(r.get("mobile")) && action.equals(r.get("phrase"))
                    && ("成功,信息ID:" + momentId).equals(r.get("ldesc"))).size() == 1;
        }
    }

    @SuppressWarnings("unchecked")
    private static int downloaded(ShareActivity share) {
        try {
            java.lang.reflect.Field f = ShareActivity.class.getDeclaredField("imgFileList");
            f.setAccessible(true);
            return ((List<Object>) f.get(share)).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the Weibo grid's cell and starts the screen it opens. */
    private WBAuthActivity openWeiboCell(int position) {
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.recyclerView_weibo)).getChildCount() > position);
        ((RecyclerView) main.findViewById(R.id.recyclerView_weibo)).getChildAt(position).performClick();
        idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(WBAuthActivity.class.getName(), intent.getComponent().getClassName());
        return startActivity(WBAuthActivity.class, intent);
    }

    /** Starts the screen the intent names in front of the main screen. */
    private <T extends Activity> T startActivity(Class<T> type, Intent intent) {
        controller.pause();
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        others.add(c);
        idle();
        return c.get();
    }

    private static CompoundButton syncSwitch(Activity activity) {
        View row = findExact(activity.getWindow().getDecorView(), "同步");
        while (!(row instanceof QMUICommonListItemView)) row = (View) row.getParent();
        return ((QMUICommonListItemView) row).getSwitch();
    }

    /** Starts the app, logs in with the mobile and PASSWD from the 动态 tab and waits for the home screen. */
    private void login(String mobile) {
        NewProcess.reset();
        SHARED.PUT_APP_POLICY(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        View button = findText(main.getWindow().getDecorView(), "登录  |  注册");
        assertNotNull(button);
        button.performClick();
        idle();
        ((EditText) main.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) main.findViewById(R.id.login_passwd)).setText(PASSWD);
        main.findViewById(R.id.login_submit).performClick();
        idle();
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        waitFor(() -> SHARED.GET_MAIN_ACCOUNT() != null);
    }
}
