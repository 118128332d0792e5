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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.talvodor.lib.bean.AuthToken;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.server.ApiServer;
import com.talvodor.server.Store;
import com.talvodor.wesync.fragment.Logs.RecLogsFragment;
import com.talvodor.wesync.fragment.user.LoginFragment;
import com.xuexiang.xpage.base.XPageActivity;
import com.xuexiang.xui.widget.edittext.MultiLineEditText;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * wesync's online questions (在线提问, from the 微同步 tab) and the task-log viewer against the server stand-in:
 * the thread with a reply, a text question, a question with a picked image
 * uploaded to COS and previewed, an empty question stopped by the page, a logged-out user asked to log in,
 * and the task logs opened by a push.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionLogsTest {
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

    /** A new start of the app's process (see StartupApiTest). */
    @Before
    public void newProcess() throws Exception {
        NewProcess.reset();
    }

    @After
    public void closeApp() {
        if (pageController != null && !pageController.get().isDestroyed()) pageController.pause().stop().destroy();
        if (controller != null) controller.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- online questions

    @Test
    public void question_theThreadShowsTheReply_andASentQuestionJoinsIt() {
        Store.WeUser user = loggedIn("13900139101");
        api.store().addWeMessage(user, 2, "客服", "您好,请问有什么可以帮您?", "", null);
        openQuestions();                                                        // POST /wetools/message/queryList
        waitFor(() -> rows() == 1);
        assertEquals("您好,请问有什么可以帮您?", rowText(0, R.id.tv_body));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));        // reading it: past the page's 4 s refresh gate
        typeQuestion("朋友圈怎么同步到小号?");
        main.findViewById(R.id.btn_send).performClick();                      // POST /wetools/message/newsMessage
        waitFor(() -> "发送成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        List<Map<String, Object>> mine = api.store().weMessages.where(m -> user.userId == (Long) m.get("ownerId") && (Integer) m.get("type") == 3);
        assertEquals(1, mine.size());
        assertEquals("朋友圈怎么同步到小号?", mine.get(0).get("body"));
        assertEquals(user.userId, mine.get(0).get("ownerId"));
        waitFor(() -> rows() == 2);
        assertEquals("朋友圈怎么同步到小号?", rowText(0, R.id.tv_body));          // newest first
        assertEquals("", ((MultiLineEditText) main.findViewById(R.id.et_content)).getContentText());
    }

    @Test
    public void questionWithAPickedImage_isUploadedToCos_andPreviewed() throws Exception {
        Store.WeUser user = loggedIn("13900139102");
        File picture = pictureFile();
        openQuestions();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.iv_image).performClick();
        tapDialog("确定");                                                       // 需要您开启存储权限 ...: the app stores it
        assertTrue(SHARED.hasStoragePermission());
        main.findViewById(R.id.iv_image).performClick();                      // PictureSelector's gallery: the user picks the file
        assertEquals(PictureSelectorSupporterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(LocalMedia.generateLocalMedia(main, picture.getAbsolutePath()));
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));        // past the page's 4 s refresh gate

        typeQuestion("这张截图里的报错怎么处理?");
        main.findViewById(R.id.btn_send).performClick();                      // getCosSecretToken, COS PUT, newsMessage
        waitFor(() -> rows() == 1);
        Map<String, Object> sent = api.store().weMessages.where("ownerId", user.userId).get(0);
        assertEquals("这张截图里的报错怎么处理?", sent.get("body"));
        String key = String.valueOf(((Map<?, ?>) ((List<?>) sent.get("oosList")).get(0)).get("url"));
        assertTrue(key, key.startsWith("/app/chats/"));
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(picture.toPath()), api.store().cosObjects.get("wesync" + key)));

        View thumbnail = row(0).findViewById(R.id.iv_image1);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        thumbnail.performClick();                                              // transPrivaeUrl, then XUI's preview
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ViewPager.class) != null);
    }

    @Test
    public void emptyQuestion_isStoppedByThePage_andNothingIsSent() {
        Store.WeUser user = loggedIn("13900139103");
        openQuestions();
        assertFalse(main.findViewById(R.id.btn_send).isEnabled());           // nothing typed: no sending
        main.findViewById(R.id.btn_send).performClick();
        assertEquals("没有输入文字!", ShadowToast.getTextOfLatestToast());
        idle();
        assertTrue(api.store().weMessages.where("ownerId", user.userId).isEmpty());
    }

    @Test
    public void loggedOut_sendingAsksToLogIn() {
        startApp();
        Dialog ask = ShadowDialog.getLatestDialog();                          // the 动态 tab asks for a login: not now
        if (ask != null && ask.isShowing()) tapDialog("取消");
        openQuestions();
        typeQuestion("还没登录能提问吗?");
        main.findViewById(R.id.btn_send).performClick();
        tapDialog("确定");                                                       // 请登录!
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoginFragment));
        assertTrue(api.store().weMessages.where("body", "还没登录能提问吗?").isEmpty());
    }

    // ---------------------------------------------------------------- task logs

    @Test
    public void taskLogs_openedByPush_showNewestFirst_andAreMarkedRead() {
        long now = System.currentTimeMillis();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("bk_shared", Context.MODE_PRIVATE).edit().putString("taskLogs",
                "[{\"title\":\"同步朋友圈\",\"time\":" + (now - 60000) + ",\"code\":200,\"message\":\"成功\"},"
                        + "{\"title\":\"下载素材\",\"time\":" + now + ",\"code\":500,\"message\":\"网络超时\"}]").apply();
        startApp();
        Dialog ask = ShadowDialog.getLatestDialog();
        if (ask != null && ask.isShowing()) tapDialog("取消");
        assertEquals(2, SHARED.getExtraUnreadCount());
        tapTab(main, 3);
        PushServiceFactory.deliverMessage(app, "REFLECT_OPEN_FRAGMENT", RecLogsFragment.class.getName());
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity page = launchNext();

        RecyclerView list = page.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        SuperTextView first = (SuperTextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_info);
        assertNotNull(findText(first, "下载素材"));
        assertNotNull(findText(first, "失败"));
        assertNotNull(findText(first, "网络超时"));
        assertEquals(0, SHARED.getExtraUnreadCount());
    }

    // ---------------------------------------------------------------- helpers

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

    /** 微同步 tab, its 在线提问 line. */
    private void openQuestions() {
        tapTab(main, 0);
        ((SuperTextView) main.findViewById(R.id.question_item)).performClick();
        idle();
        assertNotNull(main.findViewById(R.id.btn_send));
    }

    private void typeQuestion(String text) {
        ((MultiLineEditText) main.findViewById(R.id.et_content)).setContentText(text);
        idle();
    }

    /** The question page's list (the tabs have lists of their own). */
    private RecyclerView list() {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.talvodor.wesync.fragment.messages.QuestionFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    private int rows() {
        RecyclerView list = list();
        return list == null || list.getAdapter() == null ? -1 : ((com.yanzhenjie.recyclerview.SwipeRecyclerView) list).getOriginAdapter().getItemCount();
    }

    private View row(int position) {
        RecyclerView list = list();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    /** A JPEG the user took earlier, in the app's files. */
    private static File pictureFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "screenshot.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3377aa);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertTrue(file.length() > 0);
        return file;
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
