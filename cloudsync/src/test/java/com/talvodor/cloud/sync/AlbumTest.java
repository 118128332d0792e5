package com.talvodor.cloud.sync;

import static com.talvodor.cloud.sync.Screen.clickText;
import static com.talvodor.cloud.sync.Screen.dialogShows;
import static com.talvodor.cloud.sync.Screen.findExact;
import static com.talvodor.cloud.sync.Screen.findText;
import static com.talvodor.cloud.sync.Screen.idle;
import static com.talvodor.cloud.sync.Screen.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.wsync.bigdata.AblumDetailFragment;
import com.talvodor.cloud.sync.wsync.bigdata.BigDataFragment;
import com.talvodor.cloud.sync.wsync.bigdata.SendSnsFragment;
import com.talvodor.cloud.sync.wsync.bigdata.adapter.AlbumListAdapter;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The micro-album jobs from the app's start (微相册 tab): browse the five tabs, search and delete,
 * an item's detail: featured flag and push to the sub-phones now, publish or edit material.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the picked photo is a real image, decoded and compressed by the app
public class AlbumTest {
    static ApiServer api;
    static final String PASSWD = "secret1";
    static final String BROWSE = "13900139001";
    static final String VIP = "13900139002";
    static final String PLAIN = "13900139003";
    static final String PUBLISH = "13900139004";
    static final String VIDEO = "13900139005";

    ActivityController<MainActivity> controller;
    MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiServer.start(ApiServer.DEFAULT_PORT);
        Store s = api.store();
        for (String m : new String[]{BROWSE, VIP, PLAIN, PUBLISH, VIDEO}) {
            s.addUser(m, PASSWD);
            Store.Account a = s.addAccount(m, 1, "副号甲");
            a.isswitch = 1;
            a.sync = 1;
            a.devicedid = "device-of-副号甲-0123456789abcdef";
        }
        String pic = api.baseUrl() + "res/app/qiyewx500.jpg";
        albumItem(s, BROWSE, "一条普通的文字素材", "", 0, 0);
        albumItem(s, BROWSE, "热门 春季新品上架", pic, 2, 1);
        albumItem(s, BROWSE, "精选的穿搭图", pic, 2, 2);
        albumItem(s, BROWSE, "收藏的好句子", "", 0, 3);
        albumItem(s, BROWSE, "一段店铺视频", api.baseUrl() + "res/app/shop.mp4", 6, 0);
        albumItem(s, VIP, "会员要推送的素材", pic, 2, 0);
        albumItem(s, PLAIN, "普通用户的素材", pic, 2, 0);
        albumItem(s, PUBLISH, "要修改的旧文字", pic, 2, 0);
        // only the test's own call makes a product
        s.putProduct(VIP, 1, 1, 2, System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        s.putProduct(PUBLISH, 1, 1, 2, System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
    }

    /** An album item as the server keeps one (AlbumInfo's fields); atype 0 text, 2 pictures, 6 video; i1 the featured tab. */
    static void albumItem(Store s, String mobile, String text, String url, int atype, int i1) {
        long now = System.currentTimeMillis();
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("mobile", mobile);
        v.put("infoid", s.nextId());
        v.put("tid", "");
        v.put("isvalid", 1);
        v.put("isprivate", 0);
        v.put("atype", atype);
        v.put("isauto", 1);
        v.put("i1", i1);
        v.put("ctime", now);
        v.put("utime", now);
        v.put("commentid", 0L);
        v.put("lastsync", 0);
        v.put("itxt", new LinkedHashMap<>(Map.of("id", v.get("infoid"), "ctxt", text)));
        if (!url.isEmpty()) {
            v.put("res", new LinkedHashMap<>(Map.of("imgurl", url, "imgsmall", atype == 6 ? url.replace(".mp4", ".jpg") : "", "itype", atype, "tid", "")));
        }
        Map<String, Object> row = s.albumItems.add(v);
        row.put("ablumid", row.get("id"));
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    /**
     * Each test stands for a fresh start of the app, but the tests share one JVM: the earlier tests'
     * screens leave the app's statics (NewProcess), and the album list is unloaded again as in a new process.
     */
    @Before
    public void freshProcess() {
        NewProcess.reset();
        Common.CACHE_REFRESH_ALBUMLIST = true;
    }

    @After
    public void closeApp() {
        if (controller != null) controller.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- browse, search, delete

    @Test
    public void tabsListTheirItems_searchFinds_deleteRemoves() {
        login(BROWSE);
        BigDataFragment album = showAlbum();
        RecyclerView all = list(album, 0);
        waitFor(() -> rows(all) == 5);

        clickTab(album, 1);
        waitFor(() -> rows(list(album, 1)) == 1);
        assertEquals("热门 春季新品上架", rowText(list(album, 1), 0));
        clickTab(album, 3);
        waitFor(() -> rows(list(album, 3)) == 1);
        assertEquals("收藏的好句子", rowText(list(album, 3), 0));
        clickTab(album, 4);
        waitFor(() -> rows(list(album, 4)) == 1);
        assertEquals("一段店铺视频", rowText(list(album, 4), 0));

        clickTab(album, 0);
        SearchView search = list(album, 0).getRootView().findViewById(R.id.mSearchAlbum);
        search.setQuery("春季", true);
        waitFor(() -> rows(all) == 1);
        assertEquals("热门 春季新品上架", rowText(all, 0));

        View row = all.findViewHolderForAdapterPosition(1).itemView;   // position 0 is the search header
        row.findViewById(R.id.mTvAlbumDel).performClick();
        idle();
        assertTrue(dialogShows("确定要删除吗?"));
        clickText(main, "确定");
        waitFor(() -> rows(all) == 0);
        assertTrue(api.store().albumItems.where(r -> "热门 春季新品上架".equals(text(r))).isEmpty());
        assertEquals(4, api.store().albumItems.where("mobile", BROWSE).size());
    }

    // ---------------------------------------------------------------- detail

    @Test
    public void detailMarksTheItemFeaturedAndPushesItToTheSubPhones() {
        login(VIP);
        BigDataFragment album = showAlbum();
        waitFor(() -> rows(list(album, 0)) == 1);
        clickText(main, "会员要推送的素材");
        assertTrue(main.getCurrentFragment() instanceof AblumDetailFragment);
        Map<String, Object> item = api.store().albumItems.where("mobile", VIP).get(0);

        clickText(main, "精选");
        waitFor(() -> Integer.valueOf(2).equals(item.get("i1")));

        clickText(main, "立即发布");
        assertTrue(dialogShows("同步到副号手机朋友圈"));
        assertTrue(dialogShows("副号甲"));
        clickText(main, "确定");
        waitFor(() -> !api.store().dynas.where("mobile", VIP).isEmpty());
        Map<String, Object> moment = api.store().dynas.where("mobile", VIP).get(0);
        assertEquals(item.get("id"), moment.get("albumId"));
        assertEquals(1, api.store().dynaTasks.where("dynaId", moment.get("id")).size());
        assertTrue(((Number) item.get("lastsync")).longValue() > 1000);

        main.onBackPressed();   // 全部 still lists the flagged item
        idle();
        assertEquals(1, rows(list(album, 0)));
    }

    @Test
    public void pushToSubPhonesStaysClosedForANonVipUser() {
        login(PLAIN);
        BigDataFragment album = showAlbum();
        waitFor(() -> rows(list(album, 0)) == 1);
        clickText(main, "普通用户的素材");
        clickText(main, "立即发布");
        assertTrue(dialogShows("仅支持会员同步!"));
        clickText(main, "放弃");
        assertTrue(api.store().dynas.where("mobile", PLAIN).isEmpty());
    }

    // ---------------------------------------------------------------- publish, edit

    @Test
    public void publishTextWithAPickedPhotoAndSyncToSubAccounts() throws Exception {
        login(PUBLISH);
        BigDataFragment album = showAlbum();
        waitFor(() -> rows(list(album, 0)) == 1);
        main.findViewById(R.id.topbar_right_about_button).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof SendSnsFragment);
        ((EditText) main.findViewById(R.id.mEtSendSnsSnsTxt)).setText("新品到店,欢迎选购");
        ((android.widget.CheckBox) main.findViewById(R.id.ckbSyncComment)).performClick();
        ((EditText) main.findViewById(R.id.mEtSendCommentTxt)).setText("价格私聊");

        File photo = new File(main.getCacheDir(), "new-arrival.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(api.store().files.get("/res/app/qiyewx500.jpg"));
        }
        pickPhoto(photo);
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.mFLLSendSns)).getChildCount() == 2);   // the photo and the add button

        main.findViewById(R.id.ckbSyncSub).performClick();
        typing();
        clickText(main, "发布");
        assertTrue(dialogShows("同步到副号手机朋友圈"));
        clickText(main, "确定");
        waitFor(() -> api.store().albumItems.where(r -> "新品到店,欢迎选购".equals(text(r))).size() == 1);
        Map<String, Object> item = api.store().albumItems.where(r -> "新品到店,欢迎选购".equals(text(r))).get(0);
        String url = (String) ((Map<?, ?>) item.get("res")).get("imgurl");
        String prefix = api.baseUrl() + "cos/" + api.store().cosBucket + "/";
        assertTrue(url, url.startsWith(prefix) && url.endsWith(".jpg"));
        byte[] uploaded = api.store().cosObjects.get(url.substring(prefix.length() - api.store().cosBucket.length() - 1));
        assertNotNull(uploaded);
        assertEquals(2, item.get("atype"));
        assertEquals("价格私聊", ((Map<?, ?>) item.get("icomment")).get("ctxt"));
        assertEquals(1, api.store().dynas.where("mobile", PUBLISH).size());   // pushed to the sub-phones too

        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        waitFor(() -> albumPage().getView() != null && rows(list(albumPage(), 0)) == 2);
    }

    @Test
    public void publishAPickedVideoUploadsItWithItsCover() throws Exception {
        login(VIDEO);
        showAlbum();
        main.findViewById(R.id.topbar_right_about_button).performClick();
        idle();
        ((EditText) main.findViewById(R.id.mEtSendSnsSnsTxt)).setText("店铺一分钟");
        File video = new File(main.getCacheDir(), "shop-tour.mp4");
        byte[] bytes = "a 15 s clip, as the media framework below measures it".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(bytes);
        }
        // the device's media framework: what it reads from the file (getFrameAtTime() is the shadow's frame at 1)
        String path = video.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        Bitmap frame = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(path, 1, frame);
        pickPhoto(video);
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.mFLLSendSns)).getChildCount() == 2);

        typing();
        clickText(main, "发布");
        waitFor(() -> api.store().albumItems.where("mobile", VIDEO).size() == 1);
        Map<String, Object> item = api.store().albumItems.where("mobile", VIDEO).get(0);
        assertEquals("店铺一分钟", text(item));
        assertEquals(6, item.get("atype"));
        String url = (String) ((Map<?, ?>) item.get("res")).get("imgurl");
        String prefix = api.baseUrl() + "cos/";
        assertTrue(url, url.startsWith(prefix + api.store().cosBucket + "/") && url.endsWith(".mp4"));
        String key = url.substring(prefix.length());
        assertArrayEquals(bytes, api.store().cosObjects.get(key));
        waitFor(() -> api.store().cosObjects.containsKey(key.replace(".mp4", ".jpg")));   // its cover, from the frame
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        assertTrue(video.exists());   // the picked clip itself is the user's, not a temporary copy
    }

    @Test
    public void editChangesTheTextAndKeepsThePicture() {
        login(PUBLISH);
        BigDataFragment album = showAlbum();
        waitFor(() -> findText(album.getView(), "要修改的旧文字") != null);
        RecyclerView all = list(album, 0);
        View row = null;
        for (int i = 1; i <= rows(all); i++) {
            View v = all.findViewHolderForAdapterPosition(i).itemView;
            if (findText(v, "要修改的旧文字") != null) row = v;
        }
        row.findViewById(R.id.mTvAlbumEdit).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof SendSnsFragment);
        EditText text = main.findViewById(R.id.mEtSendSnsSnsTxt);
        assertEquals("要修改的旧文字", text.getText().toString());
        assertNotNull(findExact(root(), "发布"));   // offered before any typing
        text.setText("改过的新文字");
        typing();
        clickText(main, "发布");
        Map<String, Object> item = api.store().albumItems.where("mobile", PUBLISH).get(0);
        waitFor(() -> "改过的新文字".equals(text(item)));
        assertEquals(api.baseUrl() + "res/app/qiyewx500.jpg", ((Map<?, ?>) item.get("res")).get("imgurl"));
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        waitFor(() -> albumPage().getView() != null && findText(albumPage().getView(), "改过的新文字") != null);
    }

    @Test
    public void postWithNoTextAndNoMediaIsNotOffered() {
        login(PLAIN);
        showAlbum();
        main.findViewById(R.id.topbar_right_about_button).performClick();
        idle();
        assertTrue(main.getCurrentFragment() instanceof SendSnsFragment);
        assertNull(findExact(root(), "发布"));
        EditText text = main.findViewById(R.id.mEtSendSnsSnsTxt);
        text.setText("写了又删");
        idle();
        assertNotNull(findExact(root(), "发布"));
        text.setText("");
        idle();
        assertNull(findExact(root(), "发布"));
        assertEquals(1, api.store().albumItems.where("mobile", PLAIN).size());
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
        long typed = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > typed);
        main.findViewById(R.id.login_submit).performClick();
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        waitFor(() -> Common.isVip == (mobile.equals(VIP) || mobile.equals(PUBLISH) ? 1 : 0));
    }

    /** Typing takes a user a while (the screen meanwhile fetches its upload key). */
    private static void typing() {
        long typed = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > typed);
    }

    /** The 微相册 tab, as the user taps it. */
    private BigDataFragment showAlbum() {
        tapTab(main.findViewById(R.id.tabs), HomeFragment.TAB_BIGDATA);
        waitFor(() -> ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem() == HomeFragment.TAB_BIGDATA);
        return albumPage();
    }

    /** The album page of the home screen on show. */
    private BigDataFragment albumPage() {
        for (androidx.fragment.app.Fragment f : main.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (f instanceof BigDataFragment) return (BigDataFragment) f;
        }
        throw new AssertionError("no album page");
    }

    /** Taps the album page's tab (0 全部, 1 热门, 2 精选, 3 收藏, 4 视频). */
    private void clickTab(BigDataFragment album, int tab) {
        // the user reads the list a moment first: the screen drops a list load within 1 s of the last one
        long read = System.currentTimeMillis() + 1200;
        waitFor(() -> System.currentTimeMillis() > read);
        tapTab(album.getView().findViewById(R.id.tabSegment), tab);
        waitFor(() -> ((ViewPager) album.getView().findViewById(R.id.contentViewPager)).getCurrentItem() == tab);
    }

    /** Taps the index-th tab of a tab segment (its tabs are drawn views: the segment's own tap handling). */
    private static void tapTab(View segment, int index) {
        ((com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment) segment).selectTab(index);
        idle();
    }

    /** The list of the album tab on screen (0 全部 .. 4 视频). */
    private static RecyclerView list(BigDataFragment album, int tab) {
        ViewPager pager = album.getView().findViewById(R.id.contentViewPager);
        assertEquals(tab, pager.getCurrentItem());
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return page.findViewById(R.id.recycler_view);
        }
        throw new AssertionError("tab " + tab + " not shown");
    }

    private static AlbumListAdapter adapter(RecyclerView r) {
        return (AlbumListAdapter) ((com.yanzhenjie.recyclerview.SwipeRecyclerView) r).getOriginAdapter();
    }

    private static int rows(RecyclerView r) {
        return adapter(r).getData().size();
    }

    private static String rowText(RecyclerView r, int row) {
        return adapter(r).getData().get(row).getItxt().getCtxt();
    }

    private static String text(Map<String, Object> row) {
        Object itxt = row.get("itxt");
        return itxt instanceof Map ? String.valueOf(((Map<?, ?>) itxt).get("ctxt")) : "";
    }

    /**
     * Taps the add tile, grants the storage permission the app asks for, and answers the picker (the
     * device's part) with the photo (or video), as PictureSelector hands back a pick.
     */
    private void pickPhoto(File photo) {
        ViewGroup grid = main.findViewById(R.id.mFLLSendSns);
        View add = grid.getChildAt(grid.getChildCount() - 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.performClick();
        idle();
        if (dialogShows("选择图片时需要权限")) {
            clickText(main, "确定");
            add.performClick();
            idle();
        }
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(LocalMedia.generateLocalMedia(main, photo.getAbsolutePath()));
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        idle();
    }

    private View root() {
        return main.getWindow().getDecorView();
    }
}
