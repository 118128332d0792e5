package com.talvodor.wesync;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvodor.lib.BkApp;
import com.talvodor.lib.bean.PMessage;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.IListener;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.BLog;
import com.talvodor.wesync.aliyun.AliyunCloudPush;
import com.talvodor.wesync.aliyun.DoPushUtils;
import com.xuexiang.xui.XUI;
import com.xuexiang.xutil.XUtil;

/**
 * The application: hands its context to the library code (BkApp), starts the UI and utility
 * libraries, and then waits for REGISTER (sent once the privacy terms are agreed, or after a login)
 * to start the push channel. Push commands reach it through sendMessage and are run on the main
 * thread.
 */
public class MyApp extends Application implements IListener {
    private static final Class logTag = MyApp.class;
    /**
     * Message.arg1 of a push command (its obj is the PMessage).
     */
    private static final int MSG_PUSH_COMMAND = 1;

    private static Handler messageHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        BkApp.init(this);
        initLibs();
        // Registered for the whole life of the app, so REGISTER always finds it.
        MListener.getInstance().register(this);
    }

    /**
     * 初始化基础库
     */
    private void initLibs() {
        XUtil.init(this);
        XUI.init(this);
    }

    /**
     * 推送消息分发: posts the message to the main thread, where a push command (arg1 == 1) is run.
     */
    public static void sendMessage(Message msg) {
        getMessageHandler().sendMessage(msg);
    }

    private static synchronized Handler getMessageHandler() {
        if (messageHandler == null) {
            messageHandler = new Handler(Looper.getMainLooper(), MyApp::handleMessage);
        }
        return messageHandler;
    }

    private static boolean handleMessage(Message msg) {
        if (msg.arg1 == MSG_PUSH_COMMAND && msg.obj instanceof PMessage) {
            DoPushUtils.dispatchMessage((PMessage) msg.obj);
            return true;
        }
        return false;
    }

    @Override
    public void onBroadcast(Class targetClass, EM_BROAD type, String msg) {
        // Only events addressed to MyApp are handled.
        if (!getClass().getSimpleName().equals(targetClass.getSimpleName())) {
            return;
        }
        if (type == EM_BROAD.REGISTER) {
            BLog.info(logTag, "REGISTER: " + msg);
            AliyunCloudPush.initCloudPush(this);
        }
    }
}
