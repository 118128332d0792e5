package com.talvodor.cloud.sync;

import static com.talvodor.cloud.sync.Screen.findText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.talvodor.cloud.sync.activity.messagecenter.MessageCenterFragment;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.wsync.me.ContactFragment;
import com.talvodor.cloud.sync.wsync.me.SettingFragment;
import com.talvodor.cloud.sync.wsync.me.YaoQinFragment;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The "me" jobs from the app's start: 23 the message center, 24 contact customer service, 25 invite
 * friends, 28 check for and install an update, and the 我的 tab with its settings pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the shared pictures are real images (MediaStore decodes them)
public class MeTest {
    static ApiServer api;
    static final String MOBILE = "13700137000";
    static final String VIP_MOBILE = "13700137001";
    static final String PASSWD = "secret1";

    ActivityController<MainActivity> controller;
    MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiServer.start(ApiServer.DEFAULT_PORT);
        api.store().addUser(MOBILE, PASSWD);
        api.store().addUser(VIP_MOBILE, PASSWD);
        api.store().putProduct(VIP_MOBILE, 1, 1, 3, System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    @After
    public void closeApp() {
        if (controller != null) controller.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- 我的 and 关于

    @Test
    public void meTabShowsTheVipStateAndTheConfigItems_settingsOpenTheHelpPage() {
        String guide = api.baseUrl() + "page/use/guide.html";
        synchronized (api.store()) {
            api.store().config.put("meItemOsByAndroid", "使用教程@@@" + guide);
        }
        try {
            login(VIP_MOBILE);
            showTab(HomeFragment.TAB_ME);
            assertNotNull(findText(main.getWindow().getDecorView(), "会员中心"));
            clickText("使用教程");
            assertTrue(main.getCurrentFragment() instanceof WebViewFixFragment);
            assertTrue(lastLoadedUrl(), lastLoadedUrl().startsWith(guide + "?"));   // with the app's parameters

            main.getCurrentFragment().getParentFragmentManager().popBackStackImmediate();
            click(R.id.topbar_right_about_button);
            assertTrue(main.getCurrentFragment() instanceof SettingFragment);
            clickText("常见问题");
            assertTrue(main.getCurrentFragment() instanceof WebViewFixFragment);
            assertEquals(SHARED.APPCONFIG().getHelpUrl(), lastLoadedUrl());
        } finally {
            synchronized (api.store()) {
                api.store().config.put("meItemOsByAndroid", "");
            }
        }
    }

    @Test
    public void settingsStayClosedForANonVipUser() {
        login(MOBILE);
        showTab(HomeFragment.TAB_ME);
        assertNotNull(findText(main.getWindow().getDecorView(), "普通用户"));
        clickText("同步设置");
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
        assertTrue(dialogShows("您未完成账号关联"));
    }

    // ---------------------------------------------------------------- message center

    @Test
    public void questionWithAnImageIsSentAndTheReplyArrivesWithABadge() throws Exception {
        login(MOBILE);
        clickText("消息中心");
        assertTrue(main.getCurrentFragment() instanceof MessageCenterFragment);
        long read = System.currentTimeMillis() + 2500;   // the list is read, then the user starts typing
        waitFor(() -> System.currentTimeMillis() >= read);
        grantStorage();
        click(R.id.iv_message);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(main.getCacheDir(), "question-photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(api.store().files.get("/res/app/qiyewx500.jpg"));
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        type(R.id.edt_message, "同步停了,怎么办?");
        click(R.id.btn_message);

        waitFor(() -> findText(main.findViewById(R.id.listview_message), "同步停了,怎么办?") != null);
        List<Map<String, Object>> mine = api.store().messages.where("mobile", MOBILE);
        assertEquals(1, mine.size());
        String imgUrl = (String) mine.get(0).get("imgUrl");
        assertTrue(imgUrl, imgUrl.startsWith(api.baseUrl() + "res/message/"));
        assertNotNull(api.store().files.get(imgUrl.substring(api.baseUrl().length() - 1)));

        // the service answers a while later; its push notice counts on the badge and refreshes the open list
        long later = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() >= later);
        api.store().messages.add(Map.of("mobile", MOBILE, "msgTitle", "客服回复", "msgText", "请重新打开同步开关",
                "author", "客服", "mType", 1, "isRead", 0, "ctime", System.currentTimeMillis() + 1, "httpUrl", ""));
        PushServiceFactory.deliverNotification(main, "客服回复", "请重新打开同步开关");
        waitFor(() -> findText(main.findViewById(R.id.listview_message), "请重新打开同步开关") != null);
        assertEquals(1, SHARED.GET_BADGENUMBER());
    }

    @Test
    public void emptyQuestionIsRefusedByTheScreen() {
        login(MOBILE);
        clickText("消息中心");
        int before = api.store().messages.size();
        click(R.id.btn_message);
        assertTrue(dialogShows("请输入要提交的问题"));
        assertFalse(dialogShows("正在提交.."));
        assertEquals(before, api.store().messages.size());
    }

    // ---------------------------------------------------------------- contact, invite

    @Test
    public void contactCopiesTheEmailSavesAndSharesTheQrCodeAndOpensTheMessageCenter() throws Exception {
        login(MOBILE);
        showTab(HomeFragment.TAB_ME);
        click(R.id.topbar_right_about_button);
        clickText("联系客服");
        assertTrue(main.getCurrentFragment() instanceof ContactFragment);
        assertNotNull(findText(main.getWindow().getDecorView(), "service@mail.example"));
        click(R.id.btn_Contact_Copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        grantStorage();
        byte[] qr = api.store().files.get("/res/app/qiyewx500.jpg");
        File saved = new File(SHARED.TAKE_DIR_LOCALAPP(), "qiyewx500.jpg");
        main.findViewById(R.id.img_yaoqin_qcode).performLongClick();   // saves it to the phone
        waitFor(() -> saved.length() == qr.length);
        assertArrayEquals(qr, Files.readAllBytes(saved.toPath()));

        installWeChat();
        click(R.id.btn_yaoqin_shared);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        clickText("在线咨询");
        assertTrue(main.getCurrentFragment() instanceof MessageCenterFragment);
    }

    @Test
    public void inviteSharesTheImageToAFriendAndToMoments() {
        login(MOBILE);
        showTab(HomeFragment.TAB_ME);
        clickText("邀请好友");
        assertTrue(main.getCurrentFragment() instanceof YaoQinFragment);
        grantStorage();
        installWeChat();
        click(R.id.btn_yaoqin_shared);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(R.id.btn_yaoqin_shared_sns);
        Intent moments = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", moments.getComponent().getClassName());
        assertNotNull(moments.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // ---------------------------------------------------------------- update

    @Test
    public void pushedUpdateDownloadsTheApkAndHandsItToTheInstaller() {
        byte[] apk = "PK\3\4 cloudsync 1.1".getBytes();
        synchronized (api.store()) {
            api.store().update.put("update", "Yes");
            api.store().update.put("new_version", "1.1");
            api.store().files.put("/download/cloudsync.apk", apk);
        }
        try {
            start();
            PushServiceFactory.deliverMessage(main, "DATE-AIDER-VERSIONUP", "WSYNC");
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            waitFor(() -> dialogShows("发现新版本 1.1"));
            clickText("立即升级");
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        } finally {
            synchronized (api.store()) {
                api.store().update.put("update", "No");
                api.store().update.put("new_version", "1.0");
            }
        }
    }

    @Test
    public void noUpdateWhenTheServedVersionIsNotNewer() {
        start();
        showTab(HomeFragment.TAB_ME);
        click(R.id.topbar_right_about_button);
        int shown = ShadowDialog.getShownDialogs().size();
        clickText("版本更新");
        waitFor(() -> dialogShows("当前是最新版!"));
        assertFalse(dialogShows("发现新版本"));
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertTrue(ShadowDialog.getShownDialogs().size() > shown);
    }

    // ---------------------------------------------------------------- helpers

    private void start() {
        NewProcess.reset();
        SHARED.PUT_APP_POLICY(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    /** Logs in with the mobile and PASSWD from the 动态 tab's '登录 | 注册' and waits for the home screen. */
    private void login(String mobile) {
        start();
        View button = findText(main.getWindow().getDecorView(), "登录  |  注册");
        assertNotNull(button);
        button.performClick();
        idle();
        type(R.id.login_mobile, mobile);
        type(R.id.login_passwd, PASSWD);
        click(R.id.login_submit);
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
    }

    private void showTab(int tab) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(tab, false);
        idle();
    }

    private String lastLoadedUrl() {
        WebView web = findView(main.getCurrentFragment().getView(), WebView.class);
        assertNotNull(web);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The device has WeChat (the share target); its screens are the device's part. */
    private static void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** Clicks the clickable view around the text that is exactly the given one: in a shown dialog, else in the window. */
    private void clickText(String text) {
        View v = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (v == null && d.isShowing() && d.getWindow() != null) v = findExact(d.getWindow().getDecorView(), text);
        }
        if (v == null) v = findExact(main.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    private static View findExact(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findExact(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static <T extends View> T findView(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = findView(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock following real time, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static boolean dialogShows(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && findText(d.getWindow().getDecorView(), text) != null) return true;
        }
        return false;
    }
}
