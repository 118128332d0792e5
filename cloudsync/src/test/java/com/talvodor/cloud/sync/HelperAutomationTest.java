package com.talvodor.cloud.sync;

import static com.talvodor.cloud.sync.Screen.boundSub;
import static com.talvodor.cloud.sync.Screen.findExact;
import static com.talvodor.cloud.sync.Screen.idle;
import static com.talvodor.cloud.sync.Screen.qrLogin;
import static com.talvodor.cloud.sync.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvodor.cloud.sync.aider.accessibility.accnote.LabelBean;
import com.talvodor.cloud.sync.aider.accessibility.accnote.LogicalControl;
import com.talvodor.cloud.sync.aider.accessibility.accnote.LogicalInterface;
import com.talvodor.cloud.sync.aider.accessibility.controller.AccessibilityCenter;
import com.talvodor.cloud.sync.aider.accessibility.controller.SyncAccessibilityService;
import com.talvodor.cloud.sync.aider.c.DbTask;
import com.talvodor.cloud.sync.aider.floatball.D2DInfoFBService;
import com.talvodor.cloud.sync.db.TaskDao;
import com.talvodor.cloud.sync.entity.Task;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.SharedUtil;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The helper phone's automation: the floating ball (D2DInfoFBService and
 * FloatBallManager) started by the helper page for the waiting moments and stopped by a tap on the ball, and the
 * accessibility service (SyncAccessibilityService) through which a list of steps (LogicalControl)
 * acts on WeChat and the task's result goes to the server. WeChat is the device's part: its screens
 * reach the service as node trees built here, and its reactions to a click are played here.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperAutomationTest {
    static ApiServer api;
    static final String PASSWD = "secret1";
    static final String BALL = "13700137101";
    static final String STEPS = "13700137102";
    static final String MISSING = "13700137103";
    static final String MM = "com.tencent.mm:id/";

    /** The steps that post a moment, as the server's analyzer config gives them. */
    static final String POST_STEPS = "["
            + "{ltype:1, ldesc:'打开发朋友圈', resource_id:'" + MM + "camera', sleep:100, arrIsOnUI:['这一刻的想法']},"
            + "{ltype:4, ldesc:'填写文字', resource_id:'" + MM + "edit', pasteText:'主号今天发的一条', sleep:100,"
            + " arrIsOnUI:['这一刻的想法', '主号今天发的一条']},"
            + "{ltype:2, ldesc:'发表', tagText:'发表', sleep:100, arrIsOnUI:['朋友圈'], arrExist:['主号今天发的一条']}]";

    ActivityController<MainActivity> controller;
    MainActivity main;
    ServiceController<SyncAccessibilityService> service;
    final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiServer.start(ApiServer.DEFAULT_PORT);
        for (String m : new String[]{BALL, STEPS, MISSING}) {
            api.store().addUser(m, PASSWD);
            Store.Account a = api.store().addAccount(m, 1, "主号微信");
            a.accountname = "wxid_main";
            a.ismainaccount = 1;
            a.isswitch = 1;
            a.sync = 1;
        }
    }

    @AfterClass
    public static void stopServer() {
        api.stop();
    }

    @Before
    public void freshProcess() {
        NewProcess.reset();
        Common.ISBALL = 0;
        D2DInfoFBService.curStatus = 1;
    }

    @After
    public void closeApp() {
        if (controller != null) controller.pause().stop().destroy();
        if (service != null) service.destroy();
        SharedUtil.putInt("INT_APPMODEL_LOGIN", 0);
        DbTask.REMOVE_ALL_TASKID();
        Common.ISBALL = 0;
        Common.isAccessibility = false;
        if (Common.qmuiDialog != null) Common.qmuiDialog.dismiss();
        AccessibilityCenter.getInstance().setCallBack(null);
    }

    @Test
    public void helperPageStartsTheFloatBallForWaitingMomentsAndATapStopsIt() {
        connectService();
        ShadowSettings.setCanDrawOverlays(true);
        SharedUtil.putList("LIST_TASKID", new ArrayList<>(Arrays.asList(21L, 22L)));
        helperHome(BALL);

        // the helper page's checklist finds the waiting moments and starts the ball (its 手动开始 button does the same)
        assertNotNull(findExact(root(), "手动开始(2条)"));
        runService(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(0, D2DInfoFBService.curStatus);
        assertEquals(1, Common.ISBALL);
        View ball = overlay(R.id.float_ball);
        assertNotNull(ball);

        // the info panel over WeChat with the count of waiting moments
        com.talvodor.cloud.sync.aider.floatball.FBallUtil.showD2DInFo("");
        waitFor(() -> overlay(R.id.tv_floatball_tip) != null);
        assertTrue(((TextView) overlay(R.id.tv_floatball_tip)).getText().toString().contains("2条等待同步"));

        tap(ball.findViewById(R.id.fl_button));
        runService(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(1, D2DInfoFBService.curStatus);
        assertEquals(-1, Common.ISBALL);   // stopped by hand: the automation ends with 1000
        assertEquals(null, overlay(R.id.float_ball));
        assertEquals(null, overlay(R.id.tv_floatball_tip));
    }

    @Test
    public void stepsPastePostAndReportTheTaskDone() {
        controller = qrLogin(STEPS, PASSWD);
        Store.Account sub = boundSub(api.store(), STEPS, "副号微信", "wxid_sub");
        Map<String, Object> dyna = api.store().addDyna(STEPS, "主号今天发的一条", "", "", 0, 0);
        Map<String, Object> row = api.store().dynaTasks.where("dynaId", dyna.get("id")).get(0);
        SharedUtil.putList("LIST_TASKID", new ArrayList<>(Arrays.asList(((Number) dyna.get("id")).longValue())));
        connectService();
        WeChat wx = new WeChat();
        shadowService().setRootInActiveWindow(wx.timeline);

        runSteps(POST_STEPS, task(row, dyna));
        waitFor(() -> !results.isEmpty());
        assertEquals("success 20", results.get(0));
        assertEquals(Arrays.asList("主号今天发的一条"), wx.posted);
        waitFor(() -> Integer.valueOf(1).equals(row.get("istatus")));
        assertEquals("同步成功", row.get("sdesc"));
        assertEquals(sub.id, ((Number) row.get("accountId")).longValue());
        waitFor(() -> DbTask.getTaskCount() == 0);   // the moment is off the waiting list
    }

    @Test
    public void aStepWhoseTargetIsNotOnTheScreenFailsWith200AndReportsTheFailure() {
        controller = qrLogin(MISSING, PASSWD);
        boundSub(api.store(), MISSING, "副号微信", "wxid_sub2");
        Map<String, Object> dyna = api.store().addDyna(MISSING, "主号今天发的一条", "", "", 0, 0);
        Map<String, Object> row = api.store().dynaTasks.where("dynaId", dyna.get("id")).get(0);
        connectService();
        // WeChat shows its chats, where the camera button of the moments page is not
        AccessibilityNodeInfo chats = node(null, "微信", null, false);
        node(chats, "文件传输助手", MM + "chat", true);
        shadowService().setRootInActiveWindow(chats);

        runSteps(POST_STEPS, task(row, dyna));
        waitFor(() -> !results.isEmpty());
        assertEquals("fail 200 -1", results.get(0));
        waitFor(() -> Integer.valueOf(2).equals(row.get("istatus")));
        assertEquals("步骤失败200", row.get("sdesc"));
    }

    // ---------------------------------------------------------------- the automation's run

    /** The steps run on the main thread, their result reported as the helper's sync reports it. */
    private void runSteps(String json, Task task) {
        List<LabelBean> steps = new Gson().fromJson(json, new TypeToken<List<LabelBean>>() {}.getType());
        LogicalControl control = new LogicalControl(steps, 1, "朋友圈");
        control.setCallback(new LogicalInterface() {
            @Override
            public void onSuccess(int section, int code) {
                results.add("success " + code);
                TaskDao.getInstance().exeEndAndClearTask(task, "同步成功", 1);
            }

            @Override
            public void onFail(int section, int code, int errorstep) {
                results.add("fail " + code + " " + errorstep);
                TaskDao.getInstance().exeEndAndClearTask(task, "步骤失败" + code, 0);
            }
        });
        control.run(0);
    }

    private static Task task(Map<String, Object> row, Map<String, Object> dyna) {
        Task task = new Task();
        task.setId(((Number) row.get("id")).longValue());
        task.setMsgId(((Number) dyna.get("id")).longValue());
        return task;
    }

    /** The system binds the service once the user has turned it on in the accessibility settings. */
    private void connectService() {
        service = Robolectric.buildService(SyncAccessibilityService.class).create();
        service.get().onServiceConnected();
        assertTrue(Common.isAccessibility);
    }

    private org.robolectric.shadows.ShadowAccessibilityService shadowService() {
        return Shadow.extract(service.get());
    }

    /** The system runs a started service with its intent. */
    private static void runService(Intent intent) {
        assertNotNull(intent);
        Robolectric.buildService(D2DInfoFBService.class, intent).create().startCommand(0, 1);
        idle();
    }

    // ---------------------------------------------------------------- WeChat, the device's part

    /**
     * WeChat's moments page and its compose page as the accessibility framework shows them: the
     * camera button opens the compose page, 发表 posts the text and goes back to the moments page.
     */
    class WeChat {
        final List<String> posted = new ArrayList<>();
        final AccessibilityNodeInfo timeline = node(null, "朋友圈", null, false);
        final AccessibilityNodeInfo compose = node(null, null, null, false);
        final AccessibilityNodeInfo edit;

        WeChat() {
            AccessibilityNodeInfo camera = node(timeline, null, MM + "camera", true);
            camera.setContentDescription("拍照分享");
            node(compose, "这一刻的想法...", MM + "hint", false);
            edit = node(compose, null, MM + "edit", false);
            edit.setClassName("android.widget.EditText");
            AccessibilityNodeInfo send = node(compose, "发表", MM + "send", true);
            shadowNode(camera).setOnPerformActionListener((action, args) -> {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) shadowService().setRootInActiveWindow(compose);
                return true;
            });
            shadowNode(edit).setOnPerformActionListener((action, args) -> {
                if (action == AccessibilityNodeInfo.ACTION_SET_TEXT) {
                    edit.setText(args.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
                }
                return true;
            });
            shadowNode(send).setOnPerformActionListener((action, args) -> {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    posted.add(String.valueOf(edit.getText()));
                    node(timeline, String.valueOf(edit.getText()), MM + "sns_text", false);
                    shadowService().setRootInActiveWindow(timeline);
                }
                return true;
            });
        }
    }

    /** A node under the parent; its searches by id and text look through its subtree, as the framework's do. */
    static AccessibilityNodeInfo node(AccessibilityNodeInfo parent, String text, String id, boolean clickable) {
        AccessibilityNodeInfo n = new AccessibilityNodeInfo() {
            @Override
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String viewId) {
                List<AccessibilityNodeInfo> found = new ArrayList<>();
                collect(this, viewId, true, found);
                return found;
            }

            @Override
            public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String t) {
                List<AccessibilityNodeInfo> found = new ArrayList<>();
                collect(this, t, false, found);
                return found;
            }
        };
        if (text != null) n.setText(text);
        if (id != null) n.setViewIdResourceName(id);
        n.setClassName(clickable ? "android.widget.Button" : "android.widget.TextView");
        n.setClickable(clickable);
        n.setEnabled(true);
        n.setVisibleToUser(true);
        if (parent != null) shadowNode(parent).addChild(n);
        return n;
    }

    private static void collect(AccessibilityNodeInfo n, String key, boolean byId, List<AccessibilityNodeInfo> found) {
        boolean match = byId ? key.equals(n.getViewIdResourceName())
                : (n.getText() != null && n.getText().toString().toLowerCase().contains(key.toLowerCase()))
                || (n.getContentDescription() != null && n.getContentDescription().toString().toLowerCase().contains(key.toLowerCase()));
        if (match) found.add(n);
        for (int i = 0; i < n.getChildCount(); i++) collect(n.getChild(i), key, byId, found);
    }

    private static ShadowAccessibilityNodeInfo shadowNode(AccessibilityNodeInfo n) {
        return Shadow.extract(n);
    }

    // ---------------------------------------------------------------- helpers

    /** Helper mode entered from the login page's 扫码登录: the running main screen shows the helper home. */
    private void helperHome(String mobile) {
        controller = qrLogin(mobile, PASSWD);
        main = controller.get();
        idle();
        waitFor(() -> main.getCurrentFragment() instanceof HomeFragment && findExact(root(), "清空") != null);
        long loaded = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > loaded);
    }

    /** The view with that id in the app's overlay windows, or null. */
    private static View overlay(int id) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        for (View v : shadow.getViews()) {
            View found = v.findViewById(id);
            if (found != null && found.isAttachedToWindow()) return found;
        }
        return null;
    }

    /** A finger down and up on the same spot of the view. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    private View root() {
        return main.getWindow().getDecorView();
    }
}
