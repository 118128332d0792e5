/*
 * Hosts a two-tab home screen: a QMUI tab strip bound to a view pager whose pages are an
 * Aider1Fragment and an Aider2Fragment held as child fragments. onCreateView binds the views,
 * registers with MListener, builds the tabs and the page map, then installs a custom pager
 * adapter. The adapter adds, attaches and detaches pages through the child fragment manager and
 * commits each update as one transaction. The shared mPages map feeds both the adapter's count and
 * its page lookup. A listener callback can switch the pager to the second tab.
 */
package com.talvodor.cloud.sync.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.aider.one.Aider1Fragment;
import com.talvodor.cloud.sync.aider.two.Aider2Fragment;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUIPagerAdapter;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 显示动态和功能
 */
public class HomeAiderFragment extends BaseFragment implements IListener{
    private String TAG = getClass().getSimpleName();
    //顶部导航条
    @BindView(R.id.tabs)
    QMUITabSegment mTabSegment;
    //viewPager
    @BindView(R.id.pager)
    QMUIViewPager mViewPager;
    /**
     * Pages keyed by tab position 0 and 1; it is rebuilt in initTabs and read by the adapter for
     * its count and lookup, so it must be filled before initPagers runs.
     */
    private HashMap<Integer, BaseFragment> mPages;

    @Override
    protected View onCreateView() {
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_fsw_viewpager, null);
        // Binding must come before initTabs and initPagers, which both use mTabSegment and
        // mViewPager.
        ButterKnife.bind(this, frameLayout);
        // Registers this fragment so callback can receive events routed through MListener.
        MListener.getInstance().regListener(this);
        initTabs();
        // Runs after initTabs because the adapter's getCount reads mPages.
        initPagers();
        return frameLayout;
    }
    /**
     * 初始化tab
     */
    private void initTabs() {
        int normalColor = QMUIResHelper.getAttrColor(getActivity(), R.attr.qmui_config_color_gray_6);
        mTabSegment.setDefaultNormalColor(normalColor);
        mTabSegment.setDefaultSelectedColor(getResources().getColor(R.color.app_color_gray1));
        // Drops listeners left by an earlier call so repeated view creation does not stack them.
        mTabSegment.clearOnTabSelectedListeners();
        // Any old map is emptied before a new one replaces it below.
        if (mPages!=null){
            mPages.clear();
        }
        QMUITabSegment.Tab dai1 = new QMUITabSegment.Tab(ContextCompat.getDrawable(getContext(), R.drawable.ic_low_priority_black_24dp_hui), ContextCompat.getDrawable(getContext(), R.drawable.ic_low_priority_black_24dp),
                "动态", false);
        QMUITabSegment.Tab dai2 = new QMUITabSegment.Tab(ContextCompat.getDrawable(getContext(), R.drawable.ic_widgets_black_24dp_gray), ContextCompat.getDrawable(getContext(), R.drawable.ic_widgets_black_24dp),
                "功能", false);
        mPages = new HashMap<>();
        mPages.put(0, new Aider1Fragment());
        mPages.put(1, new Aider2Fragment());
        //添加tab
        mTabSegment.addTab(dai1).addTab(dai2);
        // Both InItDAO calls run every time the view is created, after the tabs are in place.
        InItDAO.initAPP();//初始化表
        InItDAO.initAppConfig();//初始化配置表数据
    }

    private void initPagers() {
        QMUIPagerAdapter pagerAdapter = new QMUIPagerAdapter() {
            // Pending child-fragment transaction, opened lazily by populate or destroy and
            // committed and cleared in finishUpdate.
            private FragmentTransaction mCurrentTransaction;
            // Page currently shown; used so that only that page has its menu and user-visible hint
            // turned on.
            private QMUIFragment mCurrentPrimaryItem = null;

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == ((Fragment) o).getView();
            }

            @Override
            public int getCount() {
                return mPages.size();
            }

            // Scans entries for a key equal to position; if none matches it falls back to
            // mPages.get(size - 1), e.g. position 5 with two pages returns the page keyed 1.
            private  BaseFragment getFragment(int position){
                Iterator<Map.Entry<Integer, BaseFragment>> mPagesIterator = mPages.entrySet().iterator();
                while (mPagesIterator.hasNext()) {
                    Map.Entry<Integer, BaseFragment> mPage = mPagesIterator.next();
                    if (mPage.getKey() == position) {
                        return mPage.getValue();
                    }
                }
                return mPages.get(mPages.size() - 1);
            }

            @Override
            protected Object hydrate(ViewGroup container, int position) {
                return getFragment(position);
            }

            @Override
            protected void populate(ViewGroup container, Object item, int position) {
                // Tag built from container id and position, e.g. container 42 and position 1 give
                // a tag ending in ":42:1", so a page detached earlier can be found again.
                String name = makeFragmentName(container.getId(), position);
                if (mCurrentTransaction == null) {
                    mCurrentTransaction = getChildFragmentManager().beginTransaction();
                }

                // A fragment already registered under this tag is reattached instead of adding the
                // item, which keeps its state.
                Fragment fragment = getChildFragmentManager().findFragmentByTag(name);
                if (fragment != null) {
                    mCurrentTransaction.attach(fragment);
                } else {
                    fragment = (Fragment) item;
                    mCurrentTransaction.add(container.getId(), fragment, name);
                }
                // Pages other than the current primary start hidden; setPrimaryItem turns on the
                // one that is shown.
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
                // Detaching rather than removing keeps the fragment in the manager under its tag,
                // so populate can reattach it.
                mCurrentTransaction.detach((Fragment) item);
            }

            @Override
            public void startUpdate(ViewGroup container) {
                // A view id is required because it goes into every fragment tag and serves as the
                // container id for add.
                if (container.getId() == View.NO_ID) {
                    throw new IllegalStateException("ViewPager with adapter " + this
                            + " requires a view id");
                }
            }

            @Override
            public void finishUpdate(ViewGroup container) {
                if (mCurrentTransaction != null) {
                    // Commits all queued add, attach and detach steps at once and synchronously,
                    // and does not throw if state has already been saved.
                    mCurrentTransaction.commitNowAllowingStateLoss();
                    mCurrentTransaction = null;
                }
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // Moves menu visibility and the user-visible hint from the old primary page to the
                // new one, and only when the page actually changes.
                QMUIFragment fragment = (QMUIFragment) object;
                if (fragment != mCurrentPrimaryItem) {
                    if (mCurrentPrimaryItem != null) {
                        mCurrentPrimaryItem.setMenuVisibility(false);
                        mCurrentPrimaryItem.setUserVisibleHint(false);
                    }

                    if (fragment != null) {
                        fragment.setMenuVisibility(true);
                        fragment.setUserVisibleHint(true);
                    }

                    mCurrentPrimaryItem = fragment;
                }
            }

            private String makeFragmentName(int viewId, long id) {
                return "QDFitSystemWindowViewPagerFragment:" + viewId + ":" + id;
            }
        };
        mViewPager.setAdapter(pagerAdapter);
        // Passing false keeps the two tabs built in initTabs instead of taking titles from the
        // adapter.
        mTabSegment.setupWithViewPager(mViewPager, false);
    }
    @Override
    protected boolean canDragBack() {
        // Drag-back is allowed only while the first tab is showing.
        return (mViewPager.getCurrentItem() == 0);
    }

    @Override
    public void callback(Class clazz, int what, String obj) {
        // Only events addressed to this class with what equal to 1 act, switching to the second
        // tab; any other value is ignored.
        if (getClass().equals(clazz)){
            if (what==1){
                mViewPager.setCurrentItem(1);
            }
        }
    }
}
