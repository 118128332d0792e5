package com.talvodor.lib;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the library code (preferences, media store, dialogs on the
 * app context). The app's Application either extends this class or calls init from its own
 * onCreate; until then getContext returns null.
 */
public class BkApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
    }

    /**
     * Keeps the application context of the given context, never an Activity.
     */
    public static void init(Context ctx) {
        if (ctx == null) {
            return;
        }
        Context app = ctx.getApplicationContext();
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
