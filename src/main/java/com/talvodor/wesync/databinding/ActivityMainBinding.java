package com.talvodor.wesync.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talvodor.wesync.R;

/**
 * Typed references for activity_main; include_main is the included layout_main_content, bound
 * through LayoutMainContentBinding.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LayoutMainContentBinding includeMain;

  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutMainContentBinding includeMain) {
    this.rootView = rootView;
    this.includeMain = includeMain;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.include_main;
      View includeMain = rootView.findViewById(id);
      if (includeMain == null) {
        break missingId;
      }
      LayoutMainContentBinding binding_includeMain = LayoutMainContentBinding.bind(includeMain);

      return new ActivityMainBinding((FrameLayout) rootView, binding_includeMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
