/*
 * Binds a FrameLayout-rooted layout to a BottomNavigationView and a ViewPager. Only bind is
 * offered, so callers supply a view tree that is already inflated. bind looks up bottom_navigation
 * and then view_pager, and throws a NullPointerException naming the first one missing.
 */
package com.talvodor.wesync.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.talvodor.wesync.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class LayoutMainContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final ViewPager viewPager;

  private LayoutMainContentBinding(@NonNull FrameLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMainContentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that breaking out leaves it on the missing view's ID for the
    // message below.
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = rootView.findViewById(id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the view passed in to be a FrameLayout.
      return new LayoutMainContentBinding((FrameLayout) rootView, bottomNavigation, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
