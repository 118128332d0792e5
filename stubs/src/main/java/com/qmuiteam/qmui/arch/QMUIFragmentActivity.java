// Stand-in for QMUI's arch module (com.qmuiteam:arch, not served here): the activity that hosts QMUIFragments.
// Written from the app's calls: a subclass names its container with getContextViewId(); screens are opened
// with startFragment(..) (replace in the container + back stack) and read back with getCurrentFragment().
// The container is QMUI 2.0.1's QMUIWindowInsetLayout, as in QMUI.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

public abstract class QMUIFragmentActivity extends AppCompatActivity {

    /** Id of the container that holds the fragments; set on the content view made in onCreate. */
    protected abstract int getContextViewId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIWindowInsetLayout root = new QMUIWindowInsetLayout(this);
        root.setId(getContextViewId());
        setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The fragment now shown in the container, or null. */
    public QMUIFragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContextViewId());
        return fragment instanceof QMUIFragment ? (QMUIFragment) fragment : null;
    }

    /**
     * Replaces the container's fragment with {@code fragment} and adds the switch to the back stack under the
     * fragment's simple class name. The fragment's TransitionConfig is not played: the switch is immediate, so
     * the old view leaves the container at once.
     */
    public void startFragment(QMUIFragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .replace(getContextViewId(), fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /** Goes back one screen; with one screen (or none) left on the back stack the activity finishes. */
    public void popBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() <= 1) {
            finish();
        } else if (!manager.isStateSaved()) {
            manager.popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        popBackStack();
    }
}
