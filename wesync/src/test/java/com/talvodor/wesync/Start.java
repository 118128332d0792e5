package com.talvodor.wesync;

import static com.talvodor.wesync.Screen.findText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.talvodor.server.ApiServer;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the API server stand-in (unless one already listens on its port), then the app under Robolectric as the device would (not part of the test run: its name matches no
 * surefire include): the manifest's Application, the MAIN/LAUNCHER activity, then each activity that one
 * starts, with the main looper running for start.seconds of real time. Prints the window's visible texts
 * and writes target/start.png.
 *
 *   mvn -q test -pl wesync -am -Dtest=Start [-Dstart.seconds=5] [-Dstart.click=同意] [-Dstart.push='TITLE|content']
 *
 * A dialog that shows is printed and drawn to target/start-dialog.png; start.click taps its button with that text, as the
 * user would, and the start goes on. start.push: then the push stand-in delivers that message to the app (as Aliyun push
 * would) and the run goes on for start.seconds more; the texts of the dialogs that show are printed too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    static ApiServer server;

    /** Before the Application is created, which makes the first API calls. */
    @BeforeClass
    public static void startServer() throws Exception {
        try (java.net.Socket probe = new java.net.Socket("127.0.0.1", ApiServer.DEFAULT_PORT)) {
            System.out.println("[start] using the API server already on port " + ApiServer.DEFAULT_PORT);
        } catch (java.io.IOException free) {
            server = ApiServer.start(ApiServer.DEFAULT_PORT);
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("[start] application " + app.getClass().getName());
        Activity activity = launch(intent);
        activity = run(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dv = dialog.getWindow().getDecorView();
            System.out.println("[start] visible texts of the dialog:");
            printTexts(dv);
            draw(dv, new File("target/start-dialog.png"));
            String click = System.getProperty("start.click", "");
            View button = click.isEmpty() ? null : findText(dv, click);
            if (button != null) {
                System.out.println("[start] tap " + click);
                button.performClick();
                activity = run(activity);
            }
        }
        String push = System.getProperty("start.push", "");
        if (!push.isEmpty()) {
            String[] tc = push.split("\\|", 2);
            System.out.println("[start] push message, title: " + tc[0] + ", content: " + (tc.length > 1 ? tc[1] : ""));
            PushServiceFactory.deliverMessage(app, tc[0], tc.length > 1 ? tc[1] : "");
            activity = run(activity);
        }
        View decor = activity.getWindow().getDecorView();
        System.out.println("[start] visible texts of " + activity.getClass().getName() + ":");
        printTexts(decor);
        draw(decor, new File("target/start.png"));
        if (!push.isEmpty()) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (!d.isShowing() || d.getWindow() == null) continue;
                System.out.println("[start] dialog:");
                printTexts(d.getWindow().getDecorView());
            }
        }
    }

    /** Runs the main looper for start.seconds of real time, following the activities that get started. */
    static Activity run(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 3) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) activity = launch(next);
        }
        return activity;
    }

    static void draw(View view, File png) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screenshot " + png.getAbsolutePath());
    }

    /** What the system does for startActivity: creates the activity named by the intent and resumes it. */
    static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("[start] activity " + intent.getComponent().getClassName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Texts of the views that show on screen. */
    static void printTexts(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        CharSequence text = textOf(v);
        if (text != null && text.length() > 0) System.out.println("[start]   " + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }

    /** A TextView's text, or what a custom-drawn QMUI view (top bar title, tab) draws. */
    static CharSequence textOf(View v) {
        if (v instanceof TextView) return ((TextView) v).getText();
        try {
            return (CharSequence) v.getClass().getMethod("getText").invoke(v);
        } catch (ReflectiveOperationException | ClassCastException noText) {
            try {
                java.lang.reflect.Field tab = v.getClass().getDeclaredField("mTab");
                tab.setAccessible(true);
                Object t = tab.get(v);
                return t == null ? null : (CharSequence) t.getClass().getMethod("getText").invoke(t);
            } catch (ReflectiveOperationException | ClassCastException none) {
                return null;
            }
        }
    }
}
