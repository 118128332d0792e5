package com.talvodor.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talvodor.page.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * Typed references for fragment_app_club: the account and its membership rows.
 */
public final class FragmentAppClubBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SuperTextView tvClubAccount;

  @NonNull
  public final SuperTextView tvClubEndTime;

  @NonNull
  public final SuperTextView tvClubVip;

  private FragmentAppClubBinding(@NonNull LinearLayout rootView,
      @NonNull SuperTextView tvClubAccount, @NonNull SuperTextView tvClubEndTime,
      @NonNull SuperTextView tvClubVip) {
    this.rootView = rootView;
    this.tvClubAccount = tvClubAccount;
    this.tvClubEndTime = tvClubEndTime;
    this.tvClubVip = tvClubVip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAppClubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_app_club, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAppClubBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_club_account;
      SuperTextView tvClubAccount = rootView.findViewById(id);
      if (tvClubAccount == null) {
        break missingId;
      }

      id = R.id.tv_club_end_time;
      SuperTextView tvClubEndTime = rootView.findViewById(id);
      if (tvClubEndTime == null) {
        break missingId;
      }

      id = R.id.tv_club_vip;
      SuperTextView tvClubVip = rootView.findViewById(id);
      if (tvClubVip == null) {
        break missingId;
      }

      return new FragmentAppClubBinding((LinearLayout) rootView,
          tvClubAccount, tvClubEndTime, tvClubVip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
