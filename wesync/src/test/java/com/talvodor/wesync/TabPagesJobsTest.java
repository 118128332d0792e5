package com.talvodor.wesync;

import static com.talvodor.wesync.Screen.findText;
import static com.talvodor.wesync.Screen.idle;
import static com.talvodor.wesync.Screen.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.talvodor.lib.bean.AuthToken;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.apps.dyna.AppDyncFragment;
import com.talvodor.server.ApiServer;
import com.talvodor.server.Store;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/**
 * The tab pages' jobs from the wesync start against the server stand-in: the moments page by
 * page, the team (bind a member, set a tapped member as main account, a pushed CK_USER_INFO), the material
 * editor (save a text with a picked image, and a blank text refused), and the membership page from the 我的 tab.
 */
@RunWith(RobolectricTestRunner.class)
public class TabPagesJobsTest {
    static ApiServer api;

    ActivityController<MainActivity> controller;
    ActivityController<XPageActivity> pageController;
    MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiServer.start(ApiServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    /** A new start of the app's process (see StartupApiTest). */
    @Before
    public void newProcess() throws Exception {
        NewProcess.reset();
    }

    @After
    public void closeApp() {
        if (pageController != null) pageController.pause().stop().destroy();
        if (controller != null) controller.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- 微同步: moments

    @Test
    public void moments_theNextPageLoadsWhenTheListIsScrolledToItsEnd() {
        Store s = api.store();
        Store.WeUser user = s.addWeUser("13700137001", "secret1");
        for (int i = 1; i <= 25; i++) {
            s.weMoments.add(Map.of("ownerId", user.userId, "workId", 1, "title", "动态" + i, "snsText", "文" + i, "createTime", "2026-03-01 10:00:00"));
        }
        loggedIn(user);

        RecyclerView list = shownList();
        waitFor(() -> list.getAdapter().getItemCount() == 20);        // page 0: 动态25 .. 动态6
        // the reload InitDAO sends after a user-info save; the end is reached while it runs
        MListener.getInstance().sendBroadcast(AppDyncFragment.class, EM_BROAD.REFRESH_DATA, "UPDATE");
        list.scrollToPosition(19);
        waitFor(() -> list.getAdapter().getItemCount() == 25);        // page 1 added at the end
        list.scrollToPosition(24);
        waitFor(() -> shows("动态1"));
    }

    // ---------------------------------------------------------------- 同步管理: team

    @Test
    public void team_bindAMember_thenSetItAsTheMainAccount() {
        Store s = api.store();
        Store.WeUser user = s.addWeUser("13700137002", "secret1");
        Store.WeUser member = s.addWeUser("13700137003", "secret1");
        member.nickName = "小李";
        loggedIn(user);
        tapTab(1);

        findText(main.getWindow().getDecorView(), "绑定队员").performClick();   // title bar action
        idle();
        type(com.talvodor.page.R.id.et_phone_number, member.userName);
        main.findViewById(com.talvodor.page.R.id.btn_bind).performClick();     // POST /wetools/device/bindMember
        waitFor(() -> "绑定成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(Long.valueOf(user.userId), member.parentId);
        waitFor(() -> shows("小李"));                                            // back on the team, reloaded

        View row = findText(main.getWindow().getDecorView(), "小李");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();                                                      // onMemberSelected
        idle();
        main.findViewById(com.talvodor.page.R.id.btn_set_main).performClick(); // POST /wetools/device/setMainAccount
        waitFor(() -> "设置成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("小李", s.weMainLinks.get(user.userId).get("nickName"));
    }

    @Test
    public void team_bindingAnUnregisteredNumberIsRefused() {
        Store.WeUser user = api.store().addWeUser("13700137004", "secret1");
        loggedIn(user);
        tapTab(1);
        findText(main.getWindow().getDecorView(), "绑定队员").performClick();
        idle();
        type(com.talvodor.page.R.id.et_phone_number, "13700137999");
        main.findViewById(com.talvodor.page.R.id.btn_bind).performClick();
        waitFor(() -> "该手机号未注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(api.store().weDevices.where("ownerId", user.userId).isEmpty());
    }

    @Test
    public void team_aPushedUserInfoCheckReloadsTheTeam() {
        Store s = api.store();
        Store.WeUser user = s.addWeUser("13700137005", "secret1");
        loggedIn(user);
        tapTab(1);
        s.weDevices.add(Map.of("ownerId", user.userId, "deviceId", "dev-p1", "title", "推送后的手机"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));        // past the 3 s user-info gate
        com.talvodor.lib.bean.PMessage pm = new com.talvodor.lib.bean.PMessage();
        pm.setTitle("CK_USER_INFO");
        pm.setTxt("");
        android.os.Message msg = android.os.Message.obtain();
        msg.arg1 = 1;
        msg.obj = pm;
        MyApp.sendMessage(msg);                                                  // as MyMessageReceiver hands it on
        waitFor(() -> shows("推送后的手机"));
    }

    // ---------------------------------------------------------------- 素材: material

    @Test
    public void material_writeATextWithAnImageAndSave_theListShowsIt() throws Exception {
        Store.WeUser user = api.store().addWeUser("13700137006", "secret1");
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "material.png");  // a picture on the device
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        loggedIn(user);
        tapTab(2);
        titleBarImageAction().performClick();                                   // camera: the editor
        idle();
        main.findViewById(com.talvodor.page.R.id.iv_image).performClick();     // the gallery
        idle();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(LocalMedia.generateLocalMedia(main, photo.getAbsolutePath()));
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);  // the user's pick
        idle();
        assertEquals("1/9", ((TextView) main.findViewById(com.talvodor.page.R.id.tv_image_count)).getText().toString());
        ((MultiLineEditText) main.findViewById(com.talvodor.page.R.id.et_material_content)).setContentText("夏季新品到店");
        main.findViewById(com.talvodor.page.R.id.btn_submit).performClick();   // COS upload, then POST /wetools/material/addMaterial
        waitFor(() -> "保存成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        waitFor(() -> shows("夏季新品到店"));
        java.util.List<Map<String, Object>> saved = api.store().weMaterials.where("ownerId", user.userId);
        assertEquals(1, saved.size());
        String key = String.valueOf(saved.get(0).get("resIds"));
        assertTrue(key, key.startsWith("/app/materials/") && key.endsWith(".png"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), api.store().cosObjects.get(api.store().weCosBucket + key));
    }

    @Test
    public void material_aBlankTextIsRefusedByTheEditor() {
        Store.WeUser user = api.store().addWeUser("13700137007", "secret1");
        loggedIn(user);
        tapTab(2);
        titleBarImageAction().performClick();
        idle();
        type(com.talvodor.page.R.id.et_material_title, "只有标题");
        main.findViewById(com.talvodor.page.R.id.btn_submit).performClick();
        idle();
        assertEquals("请输入素材内容!", ShadowToast.getTextOfLatestToast());
        assertTrue(api.store().weMaterials.where("ownerId", user.userId).isEmpty());
    }

    // ---------------------------------------------------------------- membership

    @Test
    public void membership_fromProfile_showsTheMembershipTheStoreGranted() {
        Store.WeUser user = api.store().addWeUser("13700137008", "secret1");
        api.store().putProduct(user.userName, 1, 1, 1, System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        loggedIn(user);
        tapTab(3);
        main.findViewById(R.id.tv_club).performClick();                         // 会员中心
        Activity page = launchNext();
        View account = findText(page.getWindow().getDecorView(), user.userName);
        assertNotNull(account);
        assertNotNull(findText(page.getWindow().getDecorView(), "会员"));       // not 非会员, nor 已过期
        View row = page.findViewById(R.id.tv_club_account);                     // 账号 at the left, the number at the right
        int[] at = new int[2], rowAt = new int[2];
        account.getLocationInWindow(at);
        row.getLocationInWindow(rowAt);
        assertEquals(rowAt[0] + row.getWidth() - row.getPaddingRight(), at[0] + account.getWidth());
    }

    // ---------------------------------------------------------------- helpers

    private void loggedIn(Store.WeUser user) {
        AuthToken token = new AuthToken();
        token.setAccess_token(user.token);
        SHARED.saveAuthToken(token);
        startApp();
        waitFor(() -> user.userName.equals(SHARED.getUserName()));
    }

    /** The list of the page on show. */
    private RecyclerView shownList() {
        RecyclerView[] found = new RecyclerView[1];
        walk(main.getWindow().getDecorView(), v -> {
            if (found[0] == null && v instanceof RecyclerView && v.isShown()) found[0] = (RecyclerView) v;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    /** The image action of the title bar on show (素材's camera). */
    private View titleBarImageAction() {
        View[] found = new View[1];
        walk(main.getWindow().getDecorView(), v -> {
            if (v instanceof TitleBar && v.isShown()) {
                walk(v, a -> {
                    if (a instanceof ImageView && a.hasOnClickListeners() && a.isShown()) found[0] = a;
                });
            }
        });
        assertNotNull(found[0]);
        return found[0];
    }

    private static void walk(View v, java.util.function.Consumer<View> each) {
        each.accept(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), each);
        }
    }

    private void type(int id, String text) {
        TextView t = null;
        View[] found = new View[1];
        walk(main.getWindow().getDecorView(), v -> {
            if (v.getId() == id && v.isShown()) found[0] = v;
        });
        t = (TextView) found[0];
        t.setText(text);
    }

    private boolean shows(String text) {
        View v = findText(main.getWindow().getDecorView(), text);
        return v != null && v.isShown();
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

    /** A tap on the tab, then 200 ms on. */
    private void tapTab(int index) {
        Screen.tapTab(main, index);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }
}
