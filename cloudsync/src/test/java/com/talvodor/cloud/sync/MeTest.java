package com.talvodor.cloud.sync;

import static com.talvodor.cloud.sync.Screen.click;
import static com.talvodor.cloud.sync.Screen.clickText;
import static com.talvodor.cloud.sync.Screen.dialogShows;
import static com.talvodor.cloud.sync.Screen.findText;
import static com.talvodor.cloud.sync.Screen.findView;
import static com.talvodor.cloud.sync.Screen.grantStorage;
import static com.talvodor.cloud.sync.Screen.idle;
import static com.talvodor.cloud.sync.Screen.installApp;
import static com.talvodor.cloud.sync.Screen.showTab;
import static com.talvodor.cloud.sync.Screen.type;
import static com.talvodor.cloud.sync.Screen.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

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

/**
 * The "me" jobs from the app's start: the message center, contact customer service, invite
 * friends, check for and install an update, and the 我的 tab with its settings pages.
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
            showTab(main, HomeFragment.TAB_ME);
            assertNotNull(findText(main.getWindow().getDecorView(), "会员中心"));
            clickText(main, "使用教程");
            assertTrue(main.getCurrentFragment() instanceof WebViewFixFragment);
            assertTrue(lastLoadedUrl(), lastLoadedUrl().startsWith(guide + "?"));   // with the app's parameters

            main.getCurrentFragment().getParentFragmentManager().popBackStackImmediate();
            click(main, R.id.topbar_right_about_button);
            assertTrue(main.getCurrentFragment() instanceof SettingFragment);
            clickText(main, "常见问题");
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
        showTab(main, HomeFragment.TAB_ME);
        assertNotNull(findText(main.getWindow().getDecorView(), "普通用户"));
        clickText(main, "同步设置");
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
        assertTrue(dialogShows("您未完成账号关联", true));
    }

    // ---------------------------------------------------------------- message center

    @Test
    public void questionWithAnImageIsSentAndTheReplyArrivesWithABadge() throws Exception {
        login(MOBILE);
        clickText(main, "消息中心");
        assertTrue(main.getCurrentFragment() instanceof MessageCenterFragment);
        long read = System.currentTimeMillis() + 2500;   // the list is read, then the user starts typing
        waitFor(() -> System.currentTimeMillis() >= read);
        grantStorage();
        click(main, R.id.iv_message);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(main.getCacheDir(), "question-photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(api.store().files.get("/res/app/qiyewx500.jpg"));
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        type(main, R.id.edt_message, "同步停了,怎么办?");
        click(main, R.id.btn_message);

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
        clickText(main, "消息中心");
        int before = api.store().messages.size();
        click(main, R.id.btn_message);
        assertTrue(dialogShows("请输入要提交的问题", true));
        assertFalse(dialogShows("正在提交..", true));
        assertEquals(before, api.store().messages.size());
    }

    // ---------------------------------------------------------------- contact, invite

    @Test
    public void contactCopiesTheEmailSavesAndSharesTheQrCodeAndOpensTheMessageCenter() throws Exception {
        login(MOBILE);
        showTab(main, HomeFragment.TAB_ME);
        click(main, R.id.topbar_right_about_button);
        clickText(main, "联系客服");
        assertTrue(main.getCurrentFragment() instanceof ContactFragment);
        assertNotNull(findText(main.getWindow().getDecorView(), "service@mail.example"));
        click(main, R.id.btn_Contact_Copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@mail.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        grantStorage();
        byte[] qr = api.store().files.get("/res/app/qiyewx500.jpg");
        File saved = new File(SHARED.TAKE_DIR_LOCALAPP(), "qiyewx500.jpg");
        main.findViewById(R.id.img_yaoqin_qcode).performLongClick();   // saves it to the phone
        waitFor(() -> saved.length() == qr.length);
        assertArrayEquals(qr, Files.readAllBytes(saved.toPath()));

        installApp("com.tencent.mm");
        clickText(main, "分享给微信好友");
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        clickText(main, "在线咨询");
        assertTrue(main.getCurrentFragment() instanceof MessageCenterFragment);
    }

    @Test
    public void inviteSharesTheImageToAFriendAndToMoments() {
        login(MOBILE);
        showTab(main, HomeFragment.TAB_ME);
        clickText(main, "邀请好友");
        assertTrue(main.getCurrentFragment() instanceof YaoQinFragment);
        grantStorage();
        installApp("com.tencent.mm");
        click(main, R.id.btn_yaoqin_shared);
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.btn_yaoqin_shared_sns);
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
            waitFor(() -> dialogShows("发现新版本 1.1", true));
            clickText(main, "立即升级");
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
        showTab(main, HomeFragment.TAB_ME);
        click(main, R.id.topbar_right_about_button);
        int shown = ShadowDialog.getShownDialogs().size();
        clickText(main, "版本更新");
        waitFor(() -> dialogShows("当前是最新版!", true));
        assertFalse(dialogShows("发现新版本", true));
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
        type(main, R.id.login_mobile, mobile);
        type(main, R.id.login_passwd, PASSWD);
        click(main, R.id.login_submit);
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
    }

    private String lastLoadedUrl() {
        WebView web = findView(main.getCurrentFragment().getView(), WebView.class);
        assertNotNull(web);
        return shadowOf(web).getLastLoadedUrl();
    }
}
