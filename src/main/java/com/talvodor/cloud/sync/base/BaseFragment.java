package com.talvodor.cloud.sync.base;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Base of every page of the app. Pages are QMUI fragments hosted by {@link BaseFragmentActivity};
 * the tab pages of the home screen open their sub pages through the same activity.
 */
public abstract class BaseFragment extends QMUIFragment {

    /**
     * 打开一个新页面
     * Pages, adapters and helper views call this to push a page on the activity's stack. A page
     * that is no longer attached opens nothing.
     */
    public void opensFragment(BaseFragment fragment) {
        if (fragment == null || getActivity() == null || !isAdded()) {
            return;
        }
        startFragment(fragment);
    }

    /**
     * 打开一个新页面, the same as {@link #opensFragment(BaseFragment)}.
     */
    public void openFragment(BaseFragment fragment) {
        opensFragment(fragment);
    }

    private QMUITipDialog tipLoading;

    /**
     * Shows a loading tip with the message, in place of one shown before.
     */
    protected void showLoading(String msg) {
        hideLoading();
        tipLoading = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        tipLoading.show();
    }

    protected void hideLoading() {
        if (tipLoading != null) {
            tipLoading.dismiss();
            tipLoading = null;
        }
    }
}
