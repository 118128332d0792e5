// Stand-in for XPage (com.github.xuexiangjys.XPage, not served here): the base class of a page, a fragment
// marked with @Page. Written from what the app's page base class needs: the page's title from @Page(name),
// openPage / openNewPage to go to another page and popToBack to come back. The work is the hosting
// XPageActivity's (see there); a page hosted by another activity opens pages in a new XPageActivity.
package com.xuexiang.xpage.base;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;

public class XPageFragment extends Fragment {

    /** The page's title: @Page(name) of this class, or "" when it names none. */
    public String getTitle() {
        Page page = getClass().getAnnotation(Page.class);
        return page != null ? page.name() : "";
    }

    /** The page's animation: @Page(anim) of this class. */
    public CoreAnim getPageAnim() {
        Page page = getClass().getAnnotation(Page.class);
        return page != null ? page.anim() : CoreAnim.slide;
    }

    /** The hosting XPageActivity, or null when the page is hosted by another activity. */
    @Nullable
    public XPageActivity getPageActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof XPageActivity ? (XPageActivity) activity : null;
    }

    public Fragment openPage(Class<?> pageClass) {
        return openPage(pageClass, null);
    }

    /**
     * Opens {@code pageClass} in the hosting XPageActivity (on its back stack) and returns the new page;
     * without an XPageActivity host the page opens in a new XPageActivity and null is returned.
     */
    @Nullable
    public Fragment openPage(Class<?> pageClass, @Nullable Bundle args) {
        XPageActivity activity = getPageActivity();
        if (activity != null) {
            return activity.openPage(pageClass, args);
        }
        openNewPage(pageClass, args);
        return null;
    }

    public void openNewPage(Class<?> pageClass) {
        openNewPage(pageClass, null);
    }

    /** Opens {@code pageClass} as the root page of a new XPageActivity. */
    public void openNewPage(Class<?> pageClass, @Nullable Bundle args) {
        XPageActivity.openNewPage(requireContext(), pageClass, args, XPageActivity.class);
    }

    /** Opens {@code pageClass} as the root page of a new {@code container} activity. */
    public void openNewPage(Class<?> pageClass, @Nullable Bundle args, Class<? extends XPageActivity> container) {
        XPageActivity.openNewPage(requireContext(), pageClass, args, container);
    }

    /** Goes back from this page: pops the host's back stack, or finishes the host when nothing is left. */
    public void popToBack() {
        XPageActivity activity = getPageActivity();
        if (activity != null) {
            activity.popPage();
        } else if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * A page shown in the activity's container may lie over the activity's own content: give its view the
     * theme's window background when it has none, and let it take the touches, so the content below is hidden.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        XPageActivity activity = getPageActivity();
        if (activity == null || getId() != activity.getContainerId()) {
            return;
        }
        if (view.getBackground() == null) {
            TypedArray a = requireContext().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            view.setBackground(a.getDrawable(0));
            a.recycle();
        }
        view.setClickable(true);
    }
}
