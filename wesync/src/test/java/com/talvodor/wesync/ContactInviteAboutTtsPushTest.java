package com.talvodor.wesync;

import static com.talvodor.wesync.Screen.findText;
import static com.talvodor.wesync.Screen.findView;
import static com.talvodor.wesync.Screen.idle;
import static com.talvodor.wesync.Screen.tapDialog;
import static com.talvodor.wesync.Screen.tapTab;
import static com.talvodor.wesync.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.talvodor.lib.BkConsts;
import com.talvodor.lib.bean.AuthToken;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.apps.tts.AppTtsFragment;
import com.talvodor.page.core.webview.AgentWebActivity;
import com.talvodor.server.ApiServer;
import com.talvodor.server.Store;
import com.xuexiang.xpage.base.XPageActivity;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Map;

/**
 * wesync's 我的 extras from the start against the server stand-in:
 * contact us, invite friends to WeChat, about with its update and API line, the TTS floating player, and
 * the push commands (with an unknown title changing nothing and the update gate closed without storage
 * permission).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactInviteAboutTtsPushTest {
    static ApiServer api;

    ActivityController<MainActivity> controller;
    MainActivity main;
    ActivityController<XPageActivity> pageController;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    /**
     * A new start of the app's process (see StartupApiTest); the pages an earlier test left registered
     * with MListener are dropped too, as they would answer a push before this run's pages.
     */
    @Before
    public void newProcess() throws Exception {
        NewProcess.reset();
        BkConsts.downloadDir = Environment.getExternalStorageDirectory() + "/download/";  // this run's storage
        new File(BkConsts.downloadDir).mkdirs();
    }

    @After
    public void closeApp() {
        if (pageController != null && !pageController.get().isDestroyed()) pageController.pause().stop().destroy();
        if (controller != null) controller.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- contact, invite

    @Test
    public void contactUs_copiesTheEmail() {
        startApp();
        Activity page = openFromProfile(R.id.menu_contact);
        page.findViewById(R.id.btn_copy).performClick();

        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@vendor-one.example", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邮箱已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invite_asksForStorage_thenSavesThePictureAndSharesItToWechat() {
        startApp();
        Activity page = openFromProfile(R.id.menu_yaoqin);
        page.findViewById(R.id.btn_friend).performClick();                  // no storage permission yet
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE"); // the system's answer: allowed
        tapDialog("确定");
        assertEquals("已开启", ShadowToast.getTextOfLatestToast());
        assertTrue(SHARED.hasStoragePermission());

        page.findViewById(R.id.btn_friend).performClick();                  // tapped again: saved and shared
        File saved = new File(BkConsts.downloadDir, "yaoqinwesync.jpg");
        assertTrue(saved.length() >= 10);
        Intent share = shadowOf(page).getNextStartedActivity();
        assertNotNull(share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // ---------------------------------------------------------------- about

    @Test
    public void about_update_downloadsTheApkTheServerServes_andStartsItsInstall() {
        byte[] apk = new byte[4096];
        api.store().files.put("/download/wesync.apk", apk);
        api.store().weUpdate.put("versionCode", 99L);
        api.store().weUpdate.put("msg", "发现新版本 2.0");
        SHARED.setStoragePermission(true);                                  // granted on an earlier screen
        startApp();
        Activity page = openFromProfile(R.id.menu_about);
        clickText(page, "版本更新"); // GET /wetools/config/updateVersion

        waitFor(() -> dialogWith("升级") != null);
        findText(dialogWith("升级").getWindow().getDecorView(), "升级").performClick();
        File file = new File(BkConsts.downloadDir, "wesync.apk");
        waitFor(() -> file.length() == apk.length);
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent install = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void about_forcedUpdate_showsTheMessageAndTheNotes_andDownloadsOnItsOneButton() {
        byte[] apk = new byte[4096];
        api.store().files.put("/download/wesync.apk", apk);
        api.store().weUpdate.put("versionCode", 99L);
        api.store().weUpdate.put("forced", 1);
        api.store().weUpdate.put("msg", "发现新版本 2.0");
        api.store().weUpdate.put("modifyContent", "修复同步失败的问题");
        SHARED.setStoragePermission(true);
        startApp();
        Activity page = openFromProfile(R.id.menu_about);
        clickText(page, "版本更新");

        waitFor(() -> dialogWith("立即升级") != null);
        api.store().weUpdate.put("forced", 0);                              // an optional update for the next tests
        AlertDialog update = (AlertDialog) dialogWith("立即升级");
        assertNotNull(findText(update.getWindow().getDecorView(), "发现新版本 2.0"));
        assertEquals("修复同步失败的问题", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        assertEquals("立即升级", update.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(update.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File file = new File(BkConsts.downloadDir, "wesync.apk");
        waitFor(() -> file.length() == apk.length);
    }

    @Test
    public void about_update_withoutStoragePermission_asksNothingOfTheServer() {
        api.store().weUpdate.put("versionCode", 99L);
        SHARED.setStoragePermission(false);
        startApp();
        Activity page = openFromProfile(R.id.menu_about);
        clickText(page, "版本更新");
        idle();
        assertEquals("没有存储权限,请到应用管理中开启!", ShadowToast.getTextOfLatestToast());
        assertNull(dialogWith("升级"));
    }

    @Test
    public void about_lineSwitch_sendsTheNextCallsToTheChosenLine() {
        startApp();
        Activity page = openFromProfile(R.id.menu_about);
        page.findViewById(R.id.line_switch).performClick();
        Dialog lines = dialogWith("线路切换");
        ListView list = findView(lines.getWindow().getDecorView(), ListView.class);
        list.performItemClick(null, 1, 1);                                   // 测试1
        findText(lines.getWindow().getDecorView(), "确定").performClick();
        idle();
        assertEquals("http://api9.vendor-two.example/v2/data/app/config", SHARED.buildUrl("/data/app/config"));
        SHARED.setHttpAddress("");                                           // the default line for the next tests
    }

    @Test
    public void about_privacy_opensThePrivacyPage() {
        startApp();
        Activity page = openFromProfile(R.id.menu_about);
        clickText(page, "隐私协议");
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(AgentWebActivity.class.getName(), web.getComponent().getClassName());
        Activity webPage = Robolectric.buildActivity(AgentWebActivity.class, web).setup().get();
        WebView view = findView(webPage.getWindow().getDecorView(), WebView.class);
        assertEquals("http://www.vendor-two.example/pub/wesync_p2.html", shadowOf(view).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- TTS player

    @Test
    public void ttsPlayer_openedByPush_playsTheMaterialsAudio_andReportsThePlay() {
        Store.WeUser user = loggedIn("13900139101");
        String audio = "http://www.vendor-one.example/res/tts/1.mp3";
        api.store().weMaterials.add(Map.of("ownerId", user.userId, "title", "开场白", "resIds", audio));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowSettings.setCanDrawOverlays(true);                            // the user allowed the floating window
        tapTab(main, 3);
        push("REFLECT_OPEN_FRAGMENT", AppTtsFragment.class.getName());
        Activity page = launchNext();
        waitFor(() -> findText(page.getWindow().getDecorView(), "开场白") != null);
        clickText(page, "播放");

        waitFor(() -> !api.store().weTtsPlays.where("ownerId", user.userId).isEmpty());   // POST /wetools/tts/ttsRealTime
        Map<String, Object> play = api.store().weTtsPlays.where("ownerId", user.userId).get(0);
        assertEquals("播放", play.get("opera"));
        assertTrue(String.valueOf(play.get("track")).contains("开场白"));
        assertTrue(BkConsts.enabled);
    }

    // ---------------------------------------------------------------- push

    @Test
    public void pushedNotification_raisesTheUnreadCountAndTheBadge() {
        startApp();
        int before = SHARED.getUnreadCount();
        PushServiceFactory.deliverNotification(main, "新消息", "你有一条新消息");
        idle();
        assertEquals(before + 1, SHARED.getUnreadCount());
    }

    @Test
    public void pushedCheckAppUpdate_showsTheUpdate() {
        api.store().weUpdate.put("versionCode", 99L);
        api.store().weUpdate.put("msg", "发现新版本 2.0");
        SHARED.setStoragePermission(true);
        startApp();
        push("CHECK_APP_UPDATE", "");
        waitFor(() -> dialogWith("升级") != null);
        assertFalse(SHARED.isUpdateEnabled());                              // the check has started
    }

    @Test
    public void pushedPopMessage_isShownOnTheMainScreen() {
        startApp();
        push("DIALOG_POP_MESSAGE", "系统维护通知");
        Dialog pop = dialogWith("系统维护通知");
        assertNotNull(pop);
        assertNotNull(findText(pop.getWindow().getDecorView(), "关闭"));
        assertEquals("", SHARED.getPopMessage());                           // shown once
    }

    @Test
    public void pushedCheckHttpConnection_switchesToTheBackupLine() {
        startApp();
        push("CheckHttpConnection", "");
        waitFor(() -> SHARED.buildUrl("/x").startsWith("http://api7.example/v2"));
        SHARED.setHttpAddress("");
    }

    @Test
    public void pushedCheckHttpConnection_keepsTheLineWhenTheBackupFails() throws Exception {
        startApp();
        String line = SHARED.buildUrl("/x");
        api.stop();                                                          // the backup line refuses too
        try {
            push("CheckHttpConnection", "");
            for (int i = 0; i < 40; i++) {                                   // the refusal comes back
                Thread.sleep(50);
                idle();
            }
            assertEquals(line, SHARED.buildUrl("/x"));
        } finally {
            api = ApiServer.start(ApiServer.DEFAULT_PORT);
        }
    }

    @Test
    public void unknownPushTitle_changesNothing() {
        startApp();
        String line = SHARED.buildUrl("/x");
        int unread = SHARED.getUnreadCount();
        String pop = SHARED.getPopMessage();
        boolean update = SHARED.isUpdateEnabled();
        push("NO_SUCH_COMMAND", "true");
        assertEquals(line, SHARED.buildUrl("/x"));
        assertEquals(unread, SHARED.getUnreadCount());
        assertEquals(pop, SHARED.getPopMessage());
        assertEquals(update, SHARED.isUpdateEnabled());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    /** A push message to the running app, through the push stand-in to its manifest receiver. */
    private void push(String title, String content) {
        PushServiceFactory.deliverMessage(main, title, content);
        idle();
    }

    /** A user of the store, logged in on this device by an earlier session; the app started and has its info. */
    private Store.WeUser loggedIn(String mobile) {
        Store.WeUser user = api.store().addWeUser(mobile, "secret1");
        AuthToken token = new AuthToken();
        token.setAccess_token(user.token);
        SHARED.saveAuthToken(token);
        startApp();
        waitFor(() -> mobile.equals(SHARED.getUserName()));
        return user;
    }

    /** 我的 tab, then one of its lines. */
    private Activity openFromProfile(int line) {
        Dialog ask = ShadowDialog.getLatestDialog();                   // the 动态 tab asks for a login: not now
        if (ask != null && ask.isShowing()) tapDialog("取消");
        tapTab(main, 3);
        main.findViewById(line).performClick();
        return launchNext();
    }

    /** Taps the view showing the text, as a finger would: the nearest clickable view around it. */
    private static void clickText(Activity page, String text) {
        View v = findText(page.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** The showing dialog with the text, or null. */
    private static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && findText(d.getWindow().getDecorView(), text) != null) return d;
        }
        return null;
    }

    /** The launcher as a user starts it; agrees to the privacy dialog, then MainActivity. */
    private void startApp() {
        controller = Screen.startApp();
        main = controller.get();
    }

    /** The page activity the main screen started last (see Screen.launchNext). */
    private Activity launchNext() {
        pageController = Screen.launchNext(controller);
        return pageController.get();
    }
}
