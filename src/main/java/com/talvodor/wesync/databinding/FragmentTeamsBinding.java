/*
 * Binds the fragment_teams layout, rooted in a SmartRefreshLayout, to its single ViewPager child.
 * inflate creates the view tree without attaching it, adds it to parent only when asked, and
 * passes it to bind, which returns the binding or throws a NullPointerException naming view_pager
 * if that child is absent.
 */
package com.talvodor.wesync.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.talvodor.wesync.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentTeamsBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final ViewPager viewPager;

  private FragmentTeamsBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTeamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_teams, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTeamsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup so the code after this block can report which view was missing.
    missingId: {
      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the root to be a SmartRefreshLayout.
      return new FragmentTeamsBinding((SmartRefreshLayout) rootView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
