// Stand-in for QMUI's arch module (com.qmuiteam:arch, not served here): the fragment base class that the
// cloudsync screens extend (through the app's own BaseFragment). Written from the app's calls: a screen builds
// its root view once, in onCreateView(), and keeps it while the fragment lives (back from a screen opened over it,
// its lists, adapters and fields stand as they were); it opens the next screen with startFragment(..), goes back with
// popBackStack() and names its transition with onFetchTransitionConfig(). Navigation is done by the hosting
// QMUIFragmentActivity with the androidx FragmentManager.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

public abstract class QMUIFragment extends Fragment {

    /** The four animations of a fragment switch (enter, exit, pop enter, pop exit), as anim resource ids. */
    public static final class TransitionConfig {
        public final int enter;
        public final int exit;
        public final int popenter;
        public final int popout;

        public TransitionConfig(int enter, int exit, int popenter, int popout) {
            this.enter = enter;
            this.exit = exit;
            this.popenter = popenter;
            this.popout = popout;
        }
    }

    /** The transition every cloudsync screen asks for. Framework fades stand for QMUI's scale animations. */
    public static final TransitionConfig SCALE_TRANSITION_CONFIG = new TransitionConfig(
            android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);

    /** The root view made by onCreateView(), shown again each time the fragment's view is made. */
    private View mCachedView;

    /** Builds the screen's root view, once per fragment; it is attached by the fragment. */
    protected abstract View onCreateView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mCachedView == null) {
            mCachedView = onCreateView();
        } else if (mCachedView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCachedView.getParent()).removeView(mCachedView);
        }
        return mCachedView;
    }

    /** The transition used when this fragment is opened or closed. */
    public TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    /** Whether the screen may be closed by a drag from the edge (the 1.x form; the stand-in has no drag). */
    protected boolean canDragBack() {
        return true;
    }

    /** The hosting activity, or null when the fragment is not hosted by a QMUIFragmentActivity. */
    public QMUIFragmentActivity getBaseFragmentActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof QMUIFragmentActivity ? (QMUIFragmentActivity) activity : null;
    }

    /** Opens {@code fragment} in the hosting activity's container and puts it on the back stack. */
    public void startFragment(QMUIFragment fragment) {
        QMUIFragmentActivity activity = getBaseFragmentActivity();
        if (activity == null) {
            android.util.Log.w("QMUIFragment", "startFragment: " + getClass().getSimpleName()
                    + " is not hosted by a QMUIFragmentActivity");
            return;
        }
        activity.startFragment(fragment);
    }

    /** Closes this screen: pops the hosting activity's fragment stack (the activity finishes at the last one). */
    public void popBackStack() {
        QMUIFragmentActivity activity = getBaseFragmentActivity();
        if (activity != null) {
            activity.popBackStack();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /** The lifecycle owner of the fragment's view (QMUI's lazy owner follows it here). */
    public LifecycleOwner getLazyViewLifecycleOwner() {
        return getViewLifecycleOwner();
    }
}
