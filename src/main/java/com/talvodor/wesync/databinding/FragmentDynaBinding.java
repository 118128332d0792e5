package com.talvodor.wesync.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.talvodor.wesync.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * Typed references for fragment_dyna: the question row above the pager of the dynamics page.
 */
public final class FragmentDynaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SuperTextView questionItem;

  @NonNull
  public final ViewPager viewPager;

  private FragmentDynaBinding(@NonNull LinearLayout rootView, @NonNull SuperTextView questionItem,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.questionItem = questionItem;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDynaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dyna, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDynaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.question_item;
      SuperTextView questionItem = rootView.findViewById(id);
      if (questionItem == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentDynaBinding((LinearLayout) rootView, questionItem, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
