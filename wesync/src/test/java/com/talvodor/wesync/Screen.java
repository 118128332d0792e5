package com.talvodor.wesync;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talvodor.wesync.activity.SplashActivity;
import com.xuexiang.xpage.base.XPageActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers the wesync tests share: the app's start, its screens and dialogs, the main looper. */
final class Screen {
    private Screen() {
    }

    /** The first TextView, v itself or below it, whose text is exactly the given one, shown or not. */
    static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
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

    /** The launcher as a user starts it, agreeing to the privacy dialog: the intent it starts next (the shown dialogs forgotten). */
    static Intent splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            findText(privacy.getWindow().getDecorView(), "同意").performClick();
            idle();
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        ShadowDialog.reset();
        return next;
    }

    /** splash(), then MainActivity from its intent. */
    static ActivityController<MainActivity> startApp() {
        return startApp(splash());
    }

    /** MainActivity from that intent, 200 ms on: the tabs build their pages 50 ms on. */
    static ActivityController<MainActivity> startApp(Intent next) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return controller;
    }

    /** The page activity the main screen started last, created as the system would; the main screen goes to the back. */
    static ActivityController<XPageActivity> launchNext(ActivityController<MainActivity> controller) {
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(next);
        controller.pause().stop();
        ActivityController<XPageActivity> page = Robolectric.buildActivity(XPageActivity.class, next).setup();
        idle();
        return page;
    }

    /** A tap on the bottom navigation's item of that tab. */
    static void tapTab(MainActivity main, int index) {
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        nav.findViewById(nav.getMenu().getItem(index).getItemId()).performClick();
        idle();
    }

    /** Taps the button with that text in the latest dialog. */
    static void tapDialog(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        View b = findText(d.getWindow().getDecorView(), button);
        assertNotNull(button, b);
        b.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock following real time, until the condition holds (15 s at most; HTTP answers come back on it). */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
