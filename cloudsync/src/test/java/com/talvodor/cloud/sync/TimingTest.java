package com.talvodor.cloud.sync;

import static com.talvodor.cloud.sync.Screen.clickText;
import static com.talvodor.cloud.sync.Screen.dialogShows;
import static com.talvodor.cloud.sync.Screen.findExact;
import static com.talvodor.cloud.sync.Screen.findText;
import static com.talvodor.cloud.sync.Screen.findView;
import static com.talvodor.cloud.sync.Screen.idle;
import static com.talvodor.cloud.sync.Screen.showTab;
import static com.talvodor.cloud.sync.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.necer.calendar.Miui10Calendar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.wsync.bigdata.BigDataFragment;
import com.talvodor.cloud.sync.wsync.me.FilterFragment;
import com.talvodor.cloud.sync.wsync.me.MarkFragment;
import com.talvodor.cloud.sync.wsync.me.RegulateCheckFragment;
import com.talvodor.cloud.sync.wsync.me.RegulateFragment;
import com.talvodor.cloud.sync.wsync.me.SyncSettingFragment;
import com.talvodor.cloud.sync.wsync.timing.TimingFragment;
import com.talvodor.cloud.sync.wsync.timing.TimingListAdapter;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The timed jobs from the app's start: the timed posting calendar (定时同步 on the sync tab), the
 * timed sync switch (我的 → 定时任务), the sync rules (我的 → 同步设置, 文案校正, 默认水印, 过滤规则).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")   // a phone's screen: the calendar leaves the list room for its rows
public class TimingTest {
    static ApiServer api;
    static final String PASSWD = "secret1";
    static final String TIMER = "13600136001";
    static final String PAST = "13600136002";
    static final String NO_TIMING = "13600136003";
    static final String RULES = "13600136004";

    ActivityController<MainActivity> controller;
    MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiServer.start(ApiServer.DEFAULT_PORT);
        Store s = api.store();
        long month = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        for (String m : new String[]{TIMER, PAST, NO_TIMING, RULES}) {
            s.addUser(m, PASSWD);
            // only the test's own call makes a product and opens timed posts
            s.putProduct(m, 1, 1, 2, month);
            if (!m.equals(NO_TIMING)) s.user(m).timingOs = 3;
        }
        albumItem(s, TIMER, "早上好的文案");
        albumItem(s, TIMER, "新品上架的文案");
        long past = albumItem(s, PAST, "昨天定时的文案");
        LocalDate yesterday = LocalDate.now().minusDays(1);
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("kind", "task");
        t.put("mobile", PAST);
        t.put("albumId", past);
        t.put("tyear", yesterday.getYear());
        t.put("tmonth", yesterday.getMonthValue());
        t.put("tday", yesterday.getDayOfMonth());
        t.put("thour", 10);
        t.put("tmin", 30);
        t.put("sortidx", 1);
        t.put("tstatus", 0);
        s.timedTasks.add(t);
    }

    /** An album item as the server keeps one (a text item). */
    static long albumItem(Store s, String mobile, String text) {
        long now = System.currentTimeMillis();
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("mobile", mobile);
        v.put("infoid", s.nextId());
        v.put("tid", "");
        v.put("isvalid", 1);
        v.put("atype", 0);
        v.put("isauto", 1);
        v.put("ctime", now);
        v.put("utime", now);
        v.put("itxt", new LinkedHashMap<>(Map.of("id", v.get("infoid"), "ctxt", text)));
        Map<String, Object> row = s.albumItems.add(v);
        row.put("ablumid", row.get("id"));
        return (Long) row.get("id");
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    /**
     * Each test stands for a fresh start of the app in the one JVM the tests share: the app's static
     * throttles (Utils.mayRun), event bus and cached user data are emptied as in a new process.
     */
    @Before
    public void freshProcess() {
        NewProcess.reset();
        Common.CACHE_REFRESH_ALBUMLIST = true;
        Common.CACHE_APPDATA = new com.talvodor.cloud.sync.entity.AppData();
    }

    @After
    public void closeApp() {
        if (controller != null) controller.pause().stop().destroy();
    }

    // ---------------------------------------------------------------- timed posting calendar

    @Test
    public void calendarDay_addPosts_setRule_editTimeAndOrder_redistribute_copy_delete() {
        login(TIMER);
        TimingFragment timing = openTiming();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        pickDay(timing, tomorrow);
        TextView rule = timing.getView().findViewById(R.id.mTvRule);
        waitFor(() -> rule.getText().toString().equals("9:00开始,每条间隔5分钟"));

        // add: the album in date mode, each row's 定时 button
        click(timing.getView().findViewById(R.id.mBtnAdd));
        waitFor(() -> main.getCurrentFragment() instanceof BigDataFragment);
        BigDataFragment album = (BigDataFragment) main.getCurrentFragment();
        RecyclerView albumList = albumList(album);
        waitFor(() -> timingButtons(albumList).size() == 2);
        click(timingButtons(albumList).get(0));
        waitFor(() -> tasks(TIMER, tomorrow).size() == 1 && Common.CACHE_TIMING_CUR_LAST_SORTIDX == 2);   // the app took the answer
        click(timingButtons(albumList).get(0));   // the first row's button is gone once it was used
        waitFor(() -> tasks(TIMER, tomorrow).size() == 2);
        assertEquals("9:00 9:05", times(TIMER, tomorrow));
        pause();
        back();
        waitFor(() -> main.getCurrentFragment() instanceof TimingFragment);
        waitFor(() -> adapter(timing).getData().size() == 2 && rows(timing.getView().findViewById(R.id.recyclerView)).size() == 2);
        RecyclerView list = timing.getView().findViewById(R.id.recyclerView);
        assertEquals("9:0", ((TextView) rows(list).get(0).findViewById(R.id.mTvTimingTime)).getText().toString());

        // the day's rule: 每条间隔 10 (the screen's view is made anew on return)
        TextView ruleLine = timing.getView().findViewById(R.id.mTvRule);
        waitFor(() -> ruleLine.getText().toString().equals("9:00开始,每条间隔5分钟"));
        click(ruleLine);
        clickText(main, "每条间隔");
        enterAndConfirm("10");
        waitFor(() -> ruleLine.getText().toString().equals("9:00开始,每条间隔10分钟"));

        // a post's time and its order
        long first = adapter(timing).getData().get(0).getId();
        click(rows(list).get(0).findViewById(R.id.mTvTimingTime));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(10, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "10:30".equals(time(api.store().timedTasks.get(first))));
        click(rows(list).get(0).findViewById(R.id.mTvTimingSortIdx));
        enterAndConfirm("5");
        waitFor(() -> Long.valueOf(5).equals(num(api.store().timedTasks.get(first).get("sortidx"))));
        assertEquals("NO.5", ((TextView) rows(list).get(0).findViewById(R.id.mTvTimingSortIdx)).getText().toString());

        // redistribute in order: from 9:00, 5 minutes apart, the first post now second
        pause();
        click(timing.getView().findViewById(R.id.mBtnReNewAssignment));
        clickText(main, "确定");
        waitFor(() -> "9:00 9:05".equals(times(TIMER, tomorrow)) && num(api.store().timedTasks.get(first).get("sortidx")) == 2);
        waitFor(() -> adapter(timing).getData().size() == 2 && adapter(timing).getData().get(1).getId() == first);

        // copy the (long-pressed) first row to the day after tomorrow
        rows(list).get(0).performLongClick();
        idle();
        click(timing.getView().findViewById(R.id.mBtnCopy));
        assertTrue(dialogShows("复制1条到哪天?"));
        clickText(main, "后天(" + String.format("%02d", tomorrow.plusDays(1).getDayOfMonth()) + "日)");
        clickText(main, "确定");
        waitFor(() -> tasks(TIMER, tomorrow.plusDays(1)).size() == 1);

        // delete the second row
        pause();
        waitFor(() -> rows(list).size() == 2);
        click(rows(list).get(1).findViewById(R.id.mTvAlbumDel));
        waitFor(() -> tasks(TIMER, tomorrow).size() == 1 && api.store().timedTasks.get(first) == null);
        waitFor(() -> adapter(timing).getData().size() == 1);
    }

    @Test
    public void aPastDayListsItsPostsButTakesNoNewOnesNorNewTimes() {
        login(PAST);
        TimingFragment timing = openTiming();
        pickDay(timing, LocalDate.now().minusDays(1));
        RecyclerView list = timing.getView().findViewById(R.id.recyclerView);
        waitFor(() -> adapter(timing).getData().size() == 1 && rows(list).size() == 1);
        assertEquals(View.GONE, timing.getView().findViewById(R.id.mBtnAdd).getVisibility());
        assertEquals(View.GONE, timing.getView().findViewById(R.id.mBtnReNewAssignment).getVisibility());
        View row = rows(list).get(0);
        assertFalse(row.findViewById(R.id.mTvTimingTime).isEnabled());
        assertFalse(row.findViewById(R.id.mTvTimingSortIdx).isEnabled());
        assertEquals(View.GONE, row.findViewById(R.id.mTvAlbumDel).getVisibility());
    }

    @Test
    public void timedPostsStayClosedWithoutTimingOs() {
        login(NO_TIMING);
        showTab(main, HomeFragment.TAB_SYNC);
        click(main.findViewById(R.id.mLLyTiming));
        waitFor(() -> dialogShows(SHARED.APPCONFIG().getPageSyncS13()));
        assertTrue(main.getCurrentFragment() instanceof HomeFragment);
    }

    // ---------------------------------------------------------------- timed sync switch

    @Test
    public void timedSyncSwitch_onAtATime() {
        login(RULES);
        showTab(main, HomeFragment.TAB_ME);
        clickText(main, "定时任务");
        assertTrue(main.getCurrentFragment() instanceof com.talvodor.cloud.sync.wsync.me.TimingFragment);
        item("定时开启").getSwitch().performClick();
        waitFor(() -> Long.valueOf(1).equals(num(rule(RULES).get("timing_open"))));
        clickText(main, "开启时间");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "7:45".equals(rule(RULES).get("timing_open_time")));
        // kept on the phone once the server took it
        waitFor(() -> SHARED.GET_MODEL_SYNC_RULE() != null && "7:45".equals(SHARED.GET_MODEL_SYNC_RULE().getTiming_open_time()));
        assertEquals(1, SHARED.GET_MODEL_SYNC_RULE().getTiming_open());
        // the days shown as 每天 come checked, so a submit unchanged keeps them
        clickText(main, "重复");
        clickText(main, "提交");
        assertEquals("每天", item("重复").getDetailText().toString());
    }

    // ---------------------------------------------------------------- sync rules

    @Test
    public void syncRules_gap_textCorrection_watermark_filter() {
        login(RULES);
        showTab(main, HomeFragment.TAB_ME);

        clickText(main, "同步设置");
        assertTrue(main.getCurrentFragment() instanceof SyncSettingFragment);
        clickText(main, "发圈间隔");
        clickText(main, "3分钟");
        back();
        waitFor(() -> Long.valueOf(3).equals(num(rule(RULES).get("gap_weixin"))) && local().getGap_weixin() == 3);

        clickText(main, "文案校正");
        assertTrue(main.getCurrentFragment() instanceof RegulateFragment);
        clickText(main, "剔除文词");
        assertTrue(main.getCurrentFragment() instanceof RegulateCheckFragment);
        click(main.findViewById(R.id.btn_relucheck));
        enterAndConfirm("加微信");
        click(main.findViewById(R.id.btn_relucheck));
        enterAndConfirm("私聊");
        back();
        waitFor(() -> "加微信,私聊".equals(rule(RULES).get("rule_del_stext")) && "加微信,私聊".equals(local().getRule_del_stext()));
        clickText(main, "添加前缀");
        enterAndConfirm("【新品】");
        waitFor(() -> "【新品】".equals(rule(RULES).get("rule_prefix")) && "【新品】".equals(local().getRule_prefix()));
        assertEquals("加微信,私聊", rule(RULES).get("rule_del_stext"));
        assertEquals("加微信,私聊", local().getRule_del_stext());
        back();

        clickText(main, "默认水印");
        assertTrue(main.getCurrentFragment() instanceof MarkFragment);
        clickText(main, "水印文字");
        enterAndConfirm("小店出品");
        waitFor(() -> "小店出品".equals(rule(RULES).get("mark_stext")) && "小店出品".equals(local().getMark_stext()));
        back();

        clickText(main, "过滤规则");
        assertTrue(main.getCurrentFragment() instanceof FilterFragment);
        clickText(main, "添加关键词");
        enterAndConfirm("广告");
        waitFor(() -> "广告".equals(rule(RULES).get("sdesc")));
        waitFor(() -> findExact(main.getWindow().getDecorView(), "广告") != null);
        // each save kept the others
        Map<String, Object> r = rule(RULES);
        assertEquals("【新品】", r.get("rule_prefix"));
        assertEquals("小店出品", r.get("mark_stext"));
        assertEquals(Long.valueOf(3), num(r.get("gap_weixin")));
    }

    // ---------------------------------------------------------------- helpers

    private void login(String mobile) {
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
        click(main.findViewById(R.id.login_submit));
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment);
        waitFor(() -> Common.isVip == 1);
        // the user's flags (timingOs) have come
        waitFor(() -> Common.CACHE_APPDATA.getUser() != null && mobile.equals(Common.CACHE_APPDATA.getUser().getMobile()));
    }

    /** 定时同步 on the sync tab. */
    private TimingFragment openTiming() {
        showTab(main, HomeFragment.TAB_SYNC);
        waitFor(() -> Common.CACHE_APPDATA.getTimingOs() > 0);
        clickText(main, "定时同步");
        waitFor(() -> main.getCurrentFragment() instanceof TimingFragment);
        return (TimingFragment) main.getCurrentFragment();
    }

    /** Taps the day in the screen's calendar (turning to its month first); a second after the screen's own load. */
    private void pickDay(TimingFragment timing, LocalDate date) {
        pause();
        Miui10Calendar calendar = findView(timing.getView(), Miui10Calendar.class);
        View cell = findTag(calendar, date);
        if (cell == null) {
            click(findExact(calendar, date.isAfter(LocalDate.now()) ? "›" : "‹"));
            pause();
            cell = findTag(calendar, date);
        }
        assertNotNull(cell);
        click(cell);
        assertEquals(date.toString(), ((TextView) timing.getView().findViewById(R.id.tv_result)).getText().toString());
    }

    /** The screen drops a reload within 1 s of the last one: the user looks a moment first. */
    private static void pause() {
        long until = System.currentTimeMillis() + 1200;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    private static View findTag(View v, Object tag) {
        if (tag.equals(v.getTag())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findTag(((ViewGroup) v).getChildAt(i), tag);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static TimingListAdapter adapter(TimingFragment timing) {
        RecyclerView list = timing.getView().findViewById(R.id.recyclerView);
        return (TimingListAdapter) ((com.yanzhenjie.recyclerview.SwipeRecyclerView) list).getOriginAdapter();
    }

    /** The list of the album's first tab (the date mode loads it at once). */
    private static RecyclerView albumList(BigDataFragment album) {
        ViewPager pager = album.getView().findViewById(R.id.contentViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) return page.findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no album list");
    }

    /** The timed posts' rows on screen (the list's footer line is no row). */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.mTvTimingTime) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The rows' shown 定时 buttons of an album list. */
    private static List<View> timingButtons(RecyclerView list) {
        List<View> buttons = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View b = list.getChildAt(i).findViewById(R.id.mBtnAlbumTiming);
            if (b != null && b.getVisibility() == View.VISIBLE) buttons.add(b);
        }
        return buttons;
    }

    private static List<Map<String, Object>> tasks(String mobile, LocalDate d) {
        List<Map<String, Object>> l = api.store().timedTasks.where(t -> "task".equals(t.get("kind")) && mobile.equals(t.get("mobile"))
                && num(t.get("tyear")) == d.getYear() && num(t.get("tmonth")) == d.getMonthValue() && num(t.get("tday")) == d.getDayOfMonth());
        l.sort(java.util.Comparator.comparingLong(t -> num(t.get("sortidx"))));
        return l;
    }

    /** The day's post times by sortidx, e.g. "9:00 9:05". */
    private static String times(String mobile, LocalDate d) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> t : tasks(mobile, d)) sb.append(sb.length() > 0 ? " " : "").append(time(t));
        return sb.toString();
    }

    private static String time(Map<String, Object> t) {
        return t == null ? "" : t.get("thour") + ":" + String.format("%02d", num(t.get("tmin")));
    }

    private static Map<String, Object> rule(String mobile) {
        List<Map<String, Object>> rows = api.store().rules.where("mobile", mobile);
        return rows.isEmpty() ? new LinkedHashMap<>() : rows.get(0);
    }

    /** The rule the phone keeps (an empty one before the first save). */
    private static com.talvodor.cloud.sync.entity.SyncRule local() {
        com.talvodor.cloud.sync.entity.SyncRule r = SHARED.GET_MODEL_SYNC_RULE();
        return r == null ? new com.talvodor.cloud.sync.entity.SyncRule() : r;
    }

    private static Long num(Object o) {
        return o == null ? null : Long.valueOf(o.toString());
    }

    private void back() {
        main.getCurrentFragment().getParentFragmentManager().popBackStackImmediate();
        idle();
    }

    private QMUICommonListItemView item(String text) {
        View v = findExact(main.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!(v instanceof QMUICommonListItemView)) v = (View) v.getParent();
        return (QMUICommonListItemView) v;
    }

    /** Types into the shown text dialog and taps its 确定. */
    private void enterAndConfirm(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        EditText edit = findView(d.getWindow().getDecorView(), EditText.class);
        assertNotNull(edit);
        edit.setText(text);
        clickText(main, "确定");
    }

    private static void click(View v) {
        assertNotNull(v);
        v.performClick();
        idle();
    }
}
