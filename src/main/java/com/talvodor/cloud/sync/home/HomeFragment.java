package com.talvodor.cloud.sync.home;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.wsync.bigdata.BigDataFragment;
import com.talvodor.cloud.sync.wsync.dyna.DynaFragment;
import com.talvodor.cloud.sync.wsync.links.LinkFragment;
import com.talvodor.cloud.sync.wsync.me.MeFragment;
import com.talvodor.cloud.sync.wsync.sync.SyncFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUIPagerAdapter;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.Arrays;

/**
 * 首页: 动态, 同步, 微相册, 关联, 我的 in a pager with the tab bar at the bottom.
 * In helper mode (SHARED.GET_APPMODEL_LOGIN() == 1) it shows {@link HomeAiderFragment} instead.
 * <p>
 * Events (MListener, target HomeFragment.class): 1 = "去关联", show the 关联 tab;
 * 2 = the login state changed, the tab pages are built again (after a QR login, the helper home shows).
 */
public class HomeFragment extends BaseFragment implements IListener {
    private final String TAG = getClass().getSimpleName();

    public static final int TAB_DYNA = 0;
    public static final int TAB_SYNC = 1;
    public static final int TAB_BIGDATA = 2;
    public static final int TAB_LINK = 3;
    public static final int TAB_ME = 4;

    /** 去关联: show the 关联 tab */
    public static final int EVENT_GO_LINK = 1;
    /** 登录状态改变: build the tab pages again */
    public static final int EVENT_LOGIN_CHANGED = 2;

    private static final String TAG_AIDER = "HomeAiderFragment";

    /** The home's view: the five tabs, or the helper home in helper mode. */
    private FrameLayout mRoot;
    private QMUITabSegment mTabSegment;
    private QMUIViewPager mViewPager;
    /** The five pages, in tab order; kept while the fragment lives, made again after a login change. */
    private BaseFragment[] mPages;
    /** The page to show when the pages are built again. */
    private int mCurrentTab = TAB_DYNA;

    private boolean isAiderModel() {
        return SHARED.GET_APPMODEL_LOGIN() == 1;
    }

    @Override
    protected View onCreateView() {
        // 注册事件: 去关联, 登录状态改变
        MListener.getInstance().regListener(this);
        mRoot = new FrameLayout(getActivity());
        mRoot.setId(R.id.home_aider_container);
        mRoot.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (isAiderModel()) {
            showAider();
            return mRoot;
        }
        LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, mRoot);
        mTabSegment = mRoot.findViewById(R.id.tabs);
        mViewPager = mRoot.findViewById(R.id.pager);
        createPages();
        // 已登录启动: the account data is loaded as after a login, the pages redrawn with it
        if (InItDAO.isValidLogin()) InItDAO.checkVersionUpdate(SyncFragment.class);
        initTabs();
        initPagers();
        return mRoot;
    }

    /**
     * 辅助模式: the helper home is a child of this fragment, so MainActivity keeps HomeFragment as
     * its first screen.
     */
    private void showAider() {
        if (getChildFragmentManager().findFragmentByTag(TAG_AIDER) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.home_aider_container, new HomeAiderFragment(), TAG_AIDER)
                    .commitAllowingStateLoss();
        }
    }

    private void createPages() {
        mPages = new BaseFragment[]{
                new DynaFragment(),
                new SyncFragment(),
                new BigDataFragment(),
                new LinkFragment(),
                new MeFragment()
        };
    }

    /**
     * 初始化tab
     */
    private void initTabs() {
        int normalColor = QMUIResHelper.getAttrColor(getActivity(), R.attr.qmui_config_color_gray_6);
        mTabSegment.setDefaultNormalColor(normalColor);
        mTabSegment.setDefaultSelectedColor(getResources().getColor(R.color.app_color_gray1));
        mTabSegment.setHasIndicator(false);
        mTabSegment.setMode(QMUITabSegment.MODE_FIXED);

        QMUITabSegment.Tab dyna = new QMUITabSegment.Tab(
                tabIcon(R.drawable.ic_low_priority_black_24dp_hui),
                tabIcon(R.drawable.ic_low_priority_black_24dp),
                "动态", false);
        QMUITabSegment.Tab sync = tintTab(R.drawable.ic_sync_black_24dp_blue, "同步");
        QMUITabSegment.Tab bigdata = tintTab(R.drawable.ic_baseline_photo_camera_24, "微相册");
        QMUITabSegment.Tab link = tintTab(R.drawable.ic_all_inclusive_black_24dp, "关联");
        QMUITabSegment.Tab me = tintTab(R.drawable.ic_contact_mail_black_24dp, "我的");
        mTabSegment.addTab(dyna).addTab(sync).addTab(bigdata).addTab(link).addTab(me);
    }

    /**
     * A tab whose one icon takes the normal and selected colours of the segment.
     */
    private QMUITabSegment.Tab tintTab(int iconRes, String title) {
        return new QMUITabSegment.Tab(tabIcon(iconRes), tabIcon(iconRes), title, true);
    }

    /**
     * The icon drawn at the tab icon size (24dp), whatever the size of the picture.
     */
    private Drawable tabIcon(int iconRes) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), iconRes);
        int size = QMUIDisplayHelper.dp2px(getContext(), 24);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return new BitmapDrawable(getResources(), bitmap);
    }

    private void initPagers() {
        mViewPager.setAdapter(new HomePagerAdapter());
        // false keeps the tabs added in initTabs()
        mTabSegment.setupWithViewPager(mViewPager, false);
        mViewPager.setCurrentItem(mCurrentTab, false);
    }

    /**
     * Each page is a child fragment of this fragment, added under a tag made from the pager id and
     * the position; a page that leaves the pager's range is detached, not removed.
     */
    private class HomePagerAdapter extends QMUIPagerAdapter {
        private FragmentTransaction mCurrentTransaction;
        private Fragment mCurrentPrimaryItem = null;
        /** A page that became the current one before its view was made. */
        private Fragment mPendingPrimaryItem = null;

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == ((Fragment) o).getView();
        }

        @Override
        public int getCount() {
            return mPages.length;
        }

        @Override
        protected Object hydrate(ViewGroup container, int position) {
            return mPages[position];
        }

        @Override
        protected void populate(ViewGroup container, Object item, int position) {
            String name = makeFragmentName(container.getId(), position);
            if (mCurrentTransaction == null) {
                mCurrentTransaction = getChildFragmentManager().beginTransaction();
            }
            Fragment fragment = getChildFragmentManager().findFragmentByTag(name);
            if (fragment == item) {
                mCurrentTransaction.attach(fragment);
            } else {
                // A page of an earlier set (before a login change or a restore) is dropped.
                if (fragment != null) {
                    mCurrentTransaction.remove(fragment);
                }
                fragment = (Fragment) item;
                mCurrentTransaction.add(container.getId(), fragment, name);
            }
            if (fragment != mCurrentPrimaryItem) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }
        }

        @Override
        protected void destroy(ViewGroup container, int position, Object item) {
            if (mCurrentTransaction == null) {
                mCurrentTransaction = getChildFragmentManager().beginTransaction();
            }
            if (isCurrentPage(item)) {
                mCurrentTransaction.detach((Fragment) item);
            } else {
                mCurrentTransaction.remove((Fragment) item);
            }
        }

        @Override
        public void startUpdate(ViewGroup container) {
            if (container.getId() == View.NO_ID) {
                throw new IllegalStateException("ViewPager with adapter " + this
                        + " requires a view id");
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurrentTransaction != null) {
                mCurrentTransaction.commitNowAllowingStateLoss();
                mCurrentTransaction = null;
            }
            // The pages read their views when they become visible, so a page that was made the
            // current one in the same pass is told once its view exists.
            if (mPendingPrimaryItem != null && mPendingPrimaryItem == mCurrentPrimaryItem
                    && mPendingPrimaryItem.getView() != null) {
                Fragment fragment = mPendingPrimaryItem;
                mPendingPrimaryItem = null;
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            if (fragment != mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setMenuVisibility(false);
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                mCurrentPrimaryItem = fragment;
                mCurrentTab = position;
                if (fragment != null) {
                    if (fragment.isAdded() && fragment.getView() != null) {
                        mPendingPrimaryItem = null;
                        fragment.setMenuVisibility(true);
                        fragment.setUserVisibleHint(true);
                    } else {
                        mPendingPrimaryItem = fragment;
                    }
                }
            }
        }

        private String makeFragmentName(int viewId, long id) {
            return "HomeFragment:" + viewId + ":" + id;
        }
    }

    private boolean isCurrentPage(Object item) {
        if (mPages == null) {
            return false;
        }
        return Arrays.asList((Object[]) mPages).contains(item);
    }

    /**
     * Builds the five pages again, e.g. after a login or a logout, so each page reads the new user.
     */
    private void rebuildPages() {
        BaseFragment[] oldPages = mPages;
        createPages();
        if (mViewPager != null) {
            // The old adapter removes the old pages it holds while it lets them go; while a pushed
            // page covers the home screen, the pager shows the new set once it is back on the window.
            mViewPager.setAdapter(new HomePagerAdapter());
            mViewPager.setCurrentItem(mCurrentTab, false);
        }
        if (oldPages != null) {
            removePages(oldPages);
        }
    }

    /**
     * Drops pages of an old set from the child fragments (also those the pager had detached) and
     * from MListener, so they neither come back with the next view nor answer events.
     */
    private void removePages(BaseFragment[] pages) {
        // Also while a pushed page covers the home screen (then this fragment is on the back
        // stack, not added, and its children wait there).
        if (getActivity() != null) {
            FragmentTransaction transaction = null;
            for (BaseFragment page : pages) {
                if (page != null && page.getParentFragment() == this && (page.isAdded() || page.isDetached())) {
                    if (transaction == null) {
                        transaction = getChildFragmentManager().beginTransaction();
                    }
                    transaction.remove(page);
                }
            }
            if (transaction != null) {
                try {
                    transaction.commitNowAllowingStateLoss();
                } catch (IllegalStateException e) {
                    GoLog.logWarn(TAG, "removePages: " + e.getMessage());
                }
            }
        }
        for (BaseFragment page : pages) {
            forgetListener(page);
        }
    }

    /**
     * Takes a page of the old set off MListener. A page registers once per view it makes, so it
     * is taken off as many times as it may be there.
     */
    private void forgetListener(BaseFragment page) {
        if (page instanceof IListener) {
            for (int i = 0; i < 16; i++) {
                MListener.getInstance().unRegisterListener((IListener) page);
            }
        }
    }

    /**
     * 切换到指定的tab
     */
    public void selectTab(int index) {
        if (mViewPager != null && index >= 0 && index < mPages.length) {
            mViewPager.setCurrentItem(index, false);
        }
        mCurrentTab = index;
    }

    @Override
    protected boolean canDragBack() {
        // The home screen is the first one: nothing to drag back to.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MListener.getInstance().unRegisterListener(this);
    }

    @Override
    public void callback(Class<?> clazz, int what, String obj) {
        if (!HomeFragment.class.equals(clazz)) {
            return;
        }
        if (what == EVENT_GO_LINK) {
            if (isAiderModel()) {
                // 辅助模式: the 功能 tab of the helper home holds the WeChat binding
                MListener.getInstance().sendBroadcast(HomeAiderFragment.class, 1, obj);
            } else {
                selectTab(TAB_LINK);
            }
        } else if (what == EVENT_LOGIN_CHANGED) {
            GoLog.logInfo(TAG, "登录状态改变, 重建首页");
            if (!isAiderModel()) {
                rebuildPages();
            } else if (mPages != null) {
                // 扫码登录: this phone became the helper, the tabs give way to the helper home
                removePages(mPages);
                mPages = null;
                mViewPager = null;
                mTabSegment = null;
                mRoot.removeAllViews();
                showAider();
            }
        }
    }
}
