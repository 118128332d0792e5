package com.talvodor.cloud.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talvodor.cloud.sync.activity.QRLoginActivity;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.qrcode.activity.CaptureActivity;
import com.talvodor.cloud.sync.qrcode.activity.InitQrCodeActivity;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.talvodor.cloud.sync.util.ZXingUtils;
import com.talvodor.server.Store;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** Helpers the cloudsync tests share: the screen and its dialogs, the main looper, the device, the helper-phone login. */
final class Screen {
    private Screen() {
    }

    /** The first shown TextView whose text contains the given text. */
    static View findText(View v, String text) {
        return find(v, t -> t.contains(text));
    }

    /** The first shown TextView whose text is exactly the given text. */
    static View findExact(View v, String text) {
        return find(v, t -> t.equals(text));
    }

    private static View find(View v, Predicate<String> match) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && match.test(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of that type, v itself or below it, shown or not. */
    static <T extends View> T findView(View v, Class<T> type) {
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

    /** Whether a showing dialog has a text that contains the given one. */
    static boolean dialogShows(String text) {
        return dialogShows(text, false);
    }

    /** Whether a dialog has a text that contains the given one: a showing one or, with dismissedToo, any shown in this test. */
    static boolean dialogShows(String text, boolean dismissedToo) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if ((dismissedToo || d.isShowing()) && d.getWindow() != null && findText(d.getWindow().getDecorView(), text) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clicks the clickable view around the text that is exactly the given one: in a shown dialog, else in
     * the activity's window (with a null activity, in a dialog only).
     */
    static void clickText(Activity activity, String text) {
        View v = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (v == null && d.isShowing() && d.getWindow() != null) v = findExact(d.getWindow().getDecorView(), text);
        }
        if (v == null && activity != null) v = findExact(activity.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Shows that tab of the home pager. */
    static void showTab(Activity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(tab, false);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on by ms (the app's delays and countdowns). */
    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets 2 s of real time pass: InItDAO.checkVersionUpdate runs at most once per 1.8 s of the device's clock. */
    static void realPause() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper, its clock following real time, until the condition holds (30 s at most; HTTP answers come back on it). */
    static void waitFor(BooleanSupplier condition) {
        waitFor(condition, () -> "timed out");
    }

    /** As waitFor(condition), failing with that message. */
    static void waitFor(BooleanSupplier condition, Supplier<String> message) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) fail(message.get());
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The device has the app (a share target); its screens are the device's part. */
    static void installApp(String packageName) {
        PackageInfo p = new PackageInfo();
        p.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /**
     * From a fresh start, the sub phone's user taps 登录 | 注册 → 扫码登录, scans the code the main phone
     * shows for the helper (the user's mobile) and confirms it with the password: helper mode. Returns
     * the running main screen, brought back to the front by QRLoginActivity's intent.
     */
    static ActivityController<MainActivity> qrLogin(String mobile, String passwd) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        if (dialogShows("请您务必审慎阅读")) clickText(main, "同意");
        clickText(main, "登录  |  注册");
        clickText(main, "扫码登录");
        controller.pause();
        InitQrCodeActivity init = Robolectric.buildActivity(InitQrCodeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult scan = shadowOf(init).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        capture.findViewById(R.id.capture_take_photo).performClick();
        // the device's camera app hands back the photo of the QR code
        ShadowActivity.IntentForResult camera = shadowOf(capture).getNextStartedActivityForResult();
        Intent photo = new Intent().putExtra("data", ZXingUtils.createQRGradientImage(mobile, 300, 300));
        shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        shadowOf(init).clearNextStartedActivities();
        shadowOf(init).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
        QRLoginActivity qrLogin = Robolectric.buildActivity(QRLoginActivity.class, shadowOf(init).getNextStartedActivity()).setup().get();
        ((EditText) qrLogin.findViewById(R.id.login_passwd)).setText(passwd);
        // typing takes a user a while: the app refuses to load the account data twice within 1.8 s
        long typed = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > typed);
        qrLogin.findViewById(R.id.login_submit).performClick();
        waitFor(qrLogin::isFinishing);
        assertEquals(1, SHARED.GET_APPMODEL_LOGIN());
        controller.newIntent(shadowOf(qrLogin).getNextStartedActivity()).resume();
        idle();
        return controller;
    }

    /** A sub-account as the bind job leaves it: bound on this phone, sync on. */
    static Store.Account boundSub(Store store, String mobile, String nick, String wxid) {
        synchronized (store) {
            Store.Account a = store.addAccount(mobile, 1, nick);
            a.remarkname = wxid;
            a.isswitch = 1;
            a.sync = 1;
            a.devicedid = SystemUtil.getDeviceId(RuntimeEnvironment.getApplication());   // this phone's
            a.bindaccountid = store.accountsOf(mobile).get(0).id;
            return a;
        }
    }
}
