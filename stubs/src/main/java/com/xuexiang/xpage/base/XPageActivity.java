// Stand-in for XPage (com.github.xuexiangjys.XPage, not served here): the activity that hosts pages
// (fragments marked with @Page). Written from the app's calls: openPage(Class, Bundle) shows a page in this
// activity, openNewPage(Class) starts a container activity that shows it, getTopActivity() names the
// XPageActivity the user sees. Navigation is the androidx FragmentManager's: a page replaces the previous page
// in getContainerId() and goes on the back stack, so Back (or XPageFragment.popToBack()) returns to it.
// XPageActivity itself is the default container of openNewPage, so the app's manifest declares it (or the
// app passes its own container class to openNewPage).
package com.xuexiang.xpage.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class XPageActivity extends AppCompatActivity {
    private static final String TAG = "XPage";
    /** Intent extra: the class name of the page a container activity opens when it is created. */
    public static final String KEY_PAGE_CLASS = "com.xuexiang.xpage.key_page_class";
    /** Intent extra: the arguments (a Bundle) of that page. */
    public static final String KEY_PAGE_ARGS = "com.xuexiang.xpage.key_page_args";

    /** Live XPageActivities, the one resumed last at the end. */
    private static final List<WeakReference<XPageActivity>> sActivities = new ArrayList<>();

    /** The XPageActivity resumed last that is not finishing, or null when there is none. */
    @Nullable
    public static XPageActivity getTopActivity() {
        synchronized (sActivities) {
            for (int i = sActivities.size() - 1; i >= 0; i--) {
                XPageActivity activity = sActivities.get(i).get();
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moveToTop(this);
        String pageClass = getIntent() != null ? getIntent().getStringExtra(KEY_PAGE_CLASS) : null;
        // After a re-creation the FragmentManager restores the page itself.
        if (savedInstanceState == null && pageClass != null) {
            try {
                openPage(Class.forName(pageClass, true, getClassLoader()), getIntent().getBundleExtra(KEY_PAGE_ARGS));
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "no page class " + pageClass, e);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        moveToTop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (sActivities) {
            for (int i = sActivities.size() - 1; i >= 0; i--) {
                XPageActivity activity = sActivities.get(i).get();
                if (activity == null || activity == this) {
                    sActivities.remove(i);
                }
            }
        }
    }

    private static void moveToTop(XPageActivity activity) {
        synchronized (sActivities) {
            for (int i = sActivities.size() - 1; i >= 0; i--) {
                XPageActivity a = sActivities.get(i).get();
                if (a == null || a == activity) {
                    sActivities.remove(i);
                }
            }
            sActivities.add(new WeakReference<>(activity));
        }
    }

    /** The view that holds the pages: the content frame, unless a subclass names another view. */
    protected int getContainerId() {
        return android.R.id.content;
    }

    public Fragment openPage(Class<?> pageClass) {
        return openPage(pageClass, null);
    }

    /**
     * Shows the page {@code pageClass} (a Fragment) with {@code args} in this activity's container. The first
     * page of a container that holds nothing else is its root: Back from it finishes the activity. Any other
     * page goes on the back stack over what is shown.
     */
    public Fragment openPage(Class<?> pageClass, @Nullable Bundle args) {
        if (!Fragment.class.isAssignableFrom(pageClass)) {
            throw new IllegalArgumentException(pageClass.getName() + " is not a Fragment");
        }
        FragmentManager manager = getSupportFragmentManager();
        Fragment page = manager.getFragmentFactory().instantiate(getClassLoader(), pageClass.getName());
        if (args != null) {
            page.setArguments(args);
        }
        int containerId = getContainerId();
        View container = findViewById(containerId);
        boolean root = manager.findFragmentById(containerId) == null
                && (!(container instanceof ViewGroup) || ((ViewGroup) container).getChildCount() == 0);
        String tag = pageClass.getSimpleName();
        FragmentTransaction transaction = manager.beginTransaction();
        if (!root) {
            int[] anim = animations(pageClass);
            transaction.setCustomAnimations(anim[0], anim[1], anim[2], anim[3]);
        }
        transaction.replace(containerId, page, tag);
        if (!root) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
        return page;
    }

    private static int[] animations(Class<?> pageClass) {
        Page page = pageClass.getAnnotation(Page.class);
        CoreAnim anim = page != null ? page.anim() : CoreAnim.slide;
        switch (anim) {
            case slide:
                return new int[]{android.R.anim.slide_in_left, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.slide_out_right};
            case fade:
                return new int[]{android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out};
            default:
                return new int[]{0, 0, 0, 0};
        }
    }

    public void openNewPage(Class<?> pageClass) {
        openNewPage(pageClass, null);
    }

    public void openNewPage(Class<?> pageClass, @Nullable Bundle args) {
        openNewPage(this, pageClass, args, XPageActivity.class);
    }

    /** Starts {@code container} (an XPageActivity declared in the manifest), which shows the page as its root. */
    public static void openNewPage(Context context, Class<?> pageClass, @Nullable Bundle args,
                                   Class<? extends XPageActivity> container) {
        Intent intent = new Intent(context, container);
        intent.putExtra(KEY_PAGE_CLASS, pageClass.getName());
        if (args != null) {
            intent.putExtra(KEY_PAGE_ARGS, args);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Closes the page on top: pops the back stack, or finishes the activity when no page is left to go back to. */
    public void popPage() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0 && !manager.isStateSaved()) {
            manager.popBackStack();
        } else {
            finish();
        }
    }
}
