/*
 * Shows a top bar over a five-tab strip tied to a ViewPager. Each tab's page is a
 * PageAlbumRelativeLayout that getPageView inflates once and caches in mPageMap, so the pager and
 * onTabPagerClick share one instance per page. A tab selection or becoming visible loads a page's
 * data, throttled by time. callback moves an album between two pages when MListener reports an
 * event for this class. When the tyear, tmonth and tday arguments are all set, the fragment shows
 * a back button, loads tab 0 at once and sets a global refresh flag when destroyed.
 */
package com.talvodor.cloud.sync.wsync.bigdata;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.entity.AlbumInfo;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.user.LoginFragment;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.Utils;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;
import java.util.Map;

public class BigDataFragment extends BaseFragment implements IListener {

  private String TAG = getClass().getSimpleName();

  @BindView(R.id.tabSegment)
  QMUITabSegment mTabSegment;

  @BindView(R.id.contentViewPager)
  ViewPager mContentViewPager;

  /**
   * Time in milliseconds of the last tab selection that loaded data; it starts at 0, so the first
   * selection always passes the 300 ms check.
   */
  long mills = 0;

  @BindView(R.id.topbar)
  QMUITopBarLayout mTopBar;

  /**
   * Pages whose data has been requested, indexed by tab position; a slot stays null until
   * onTabPagerClick resolves that page, and callback skips tabs whose slot is null.
   */
  private PageAlbumRelativeLayout tabRly[] = new PageAlbumRelativeLayout[ContentPage.SIZE];

  /**
   * Date from the arguments, 0 when absent; the fragment is in date mode only if tyear > 1, tmonth
   * > 0 and tday > 0 all hold.
   */
  int tyear = 0;
  int tmonth = 0;
  int tday = 0;


  public enum ContentPage {
    Item1(0),
    Item2(1),
    Item3(2),
    Item4(3),
    Item5(4);

    public static final int SIZE = 5;
    private final int position;

    ContentPage(int position) {
      this.position = position;
    }

    /**
     * Any position outside 1 to 4, including negative ones, falls back to Item1.
     */
    public static ContentPage getPage(int position) {
      switch (position) {
        case 1:
          return Item2;
        case 2:
          return Item3;
        case 3:
          return Item4;
        case 4:
          return Item5;
      }
      return Item1;
    }

    public int getPosition() {
      return position;
    }
  }

  /**
   * Filled only by getPageView, so each page is inflated at most once while this fragment lives.
   */
  private Map<ContentPage, Object> mPageMap = new HashMap<>();


  private PagerAdapter mPagerAdapter = new PagerAdapter() {

    @Override
    public int getCount() {
      return ContentPage.SIZE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      ContentPage page = ContentPage.getPage(position);
      // Returns the cached view, so a page removed in destroyItem keeps its state when the pager
      // adds it back.
      PageAlbumRelativeLayout contentPage = getPageView(page);
      container.addView(contentPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      return contentPage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Pager items are the page views themselves, so an identity check is enough.
      return view == object;
    }


  };

  @Override
  protected View onCreateView() {
    // Registers for callback, which moves albums between tabs.
    MListener.getInstance().regListener(this);
    View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_bigdata, null);
    ButterKnife.bind(this, rootView);
    // Without arguments all three date fields stay 0 and the date-mode checks below fail.
    if(getArguments() != null){
      tyear = getArguments().getInt("tyear", 0);
      tmonth = getArguments().getInt("tmonth", 0);
      tday = getArguments().getInt("tday", 0);
    }

    initTopBar();

    initTabAndPager();

    // In date mode tab 0 loads right away instead of waiting for a tab selection or a visibility
    // change.
    if(tyear > 1 && tmonth > 0 &&tday>0){
      onTabPagerClick(0);
    }

    return rootView;
  }

  @Override
  public void opensFragment(BaseFragment fragment) {
    startFragment(fragment);
  }


  private void initTopBar() {
    mTopBar.setTitle("微相册");
    mTopBar.addRightImageButton(R.drawable.ic_baseline_photo_camera_24, R.id.topbar_right_about_button)
        .setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Without a valid login the camera button opens the login screen instead of the
            // posting screen.
            if(!InItDAO.isValidLogin()){
              LoginFragment fragment = new LoginFragment();
              startFragment(fragment);
            }else{
              SendSnsFragment fragment = new SendSnsFragment();
              startFragment(fragment);
            }

          }
        });
    if(tyear > 1 && tmonth > 0 &&tday>0){
      mTopBar.addLeftBackImageButton().setOnClickListener(v -> BigDataFragment.this.popBackStack());
    }
  }


  private void initTabAndPager() {
    mContentViewPager.setAdapter(mPagerAdapter);
    mContentViewPager.setCurrentItem(0, false);
    mTabSegment.setHasIndicator(true);
    mTabSegment.setIndicatorPosition(false);
    mTabSegment.setIndicatorWidthAdjustContent(false);
    mTabSegment.addTab(new QMUITabSegment.Tab("全部"));
    mTabSegment.addTab(new QMUITabSegment.Tab("热门"));
    mTabSegment.addTab(new QMUITabSegment.Tab("精选"));
    mTabSegment.addTab(new QMUITabSegment.Tab("收藏"));
    mTabSegment.addTab(new QMUITabSegment.Tab("视频"));
    // With false the adapter, which supplies no titles, does not replace the five tabs added
    // above; their order must match ContentPage positions.
    mTabSegment.setupWithViewPager(mContentViewPager, false);
    mTabSegment.setMode(QMUITabSegment.MODE_FIXED);
    mTabSegment.addOnTabSelectedListener(new QMUITabSegment.OnTabSelectedListener() {
      @Override
      public void onTabSelected(int index) {
        // Selections less than 300 ms after the last accepted one load nothing. For example,
        // selections at 1000 and 1200 load data only once, while the badge is hidden both times.
        if (System.currentTimeMillis() - mills > 300) {
          mills = System.currentTimeMillis();
          onTabPagerClick(index);
        }

        mTabSegment.hideSignCountView(index);
      }

      @Override
      public void onTabUnselected(int index) {

      }

      @Override
      public void onTabReselected(int index) {
        mTabSegment.hideSignCountView(index);
      }

      @Override
      public void onDoubleTap(int index) {

      }
    });

  }

  private void onTabPagerClick(int index) {
    // The delayed retry below also passes through this guard, so it can be dropped like a tap.
    if (!Utils.mayRun("BigDataFragment_onTabPagerClick", 200)) {
      return;
    }
    // On a first visit the slot is filled even when the page is null, so the retry comes back into
    // this branch.
    if (tabRly[index] == null) {
      PageAlbumRelativeLayout contentPage = getPageView(ContentPage.getPage(index));
      tabRly[index] = contentPage;
      if (contentPage != null) {
        tabRly[index].initData(index);
      } else {
        // Page view not available yet (no activity), retry later
        new Handler().postDelayed(() -> {
          onTabPagerClick(index);
        }, 500);
      }
    } else {
      // Later visits reload data into the existing page.
      tabRly[index].initData(index);
    }
  }

  private PageAlbumRelativeLayout getPageView(ContentPage page) {
    PageAlbumRelativeLayout contentPage = (PageAlbumRelativeLayout) mPageMap.get(page);
    // Inflates only when the page is uncached and an activity is attached; otherwise it returns
    // the cached view or null.
    if (contentPage == null && getActivity() != null) {
      contentPage = (PageAlbumRelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.lyt_album_all, null);
      // Passes the tab position and the date, so each page knows what to load.
      contentPage.initViews(this, page.getPosition(), tyear, tmonth, tday);
      mPageMap.put(page, contentPage);
    }
    return contentPage;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Only date mode sets the shared flag that asks the album list to refresh.
    if(tyear > 1 && tmonth > 0 &&tday>0){
      Common.CACHE_REFRESH_ALBUMLIST = true;
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Each time the fragment becomes visible it reloads tab 0, subject to the same throttle as a
    // tap.
    if (getUserVisibleHint()) {
      onTabPagerClick(0);
    }
  }

  @Override
  public void callback(Class clz, int id, String data) {
    // Ignores events addressed to other classes. id is the album id, and values below 1 are
    // ignored.
    if (!BigDataFragment.this.getClass().equals(clz))
      return;
    if (id < 1)
      return;

    // data is "fromTab,toTab": move the album from one tab to the other; tab 0, 全部, holds every
    // album and keeps it
    String[] ss = data.split(",");
    if (ss.length != 2)
      return;
    // Both parts index tabRly directly, so they must be integers from 0 to 4.
    int index = Integer.parseInt(ss[0]);
    int index1 = Integer.parseInt(ss[1]);
    if (tabRly[index] == null) {
      return;
    }
    // If the source tab does not hold this album, nothing changes.
    AlbumInfo albumInfo = tabRly[index].getAlbumInfoById(id);
    if (albumInfo != null) {
      // The target tab may not have been created yet. The album is still removed from the source
      // tab, unless that is 全部.
      if (index1 != 0 && tabRly[index1] != null) {
        tabRly[index1].addItemRefresh(albumInfo);
      }
      // For example, "2,0" only removes the album from tab 2, and "0,3" adds it to tab 3 while tab
      // 0 keeps it.
      if (index != 0) {
        tabRly[index].delItemRefresh(albumInfo.getId());
      }
    }
  }
}
