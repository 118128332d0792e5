package com.talvodor.wesync.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talvodor.wesync.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * Typed references for fragment_profile: the account row and the menu rows, all SuperTextViews.
 */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SuperTextView menuAbout;

  @NonNull
  public final SuperTextView menuContact;

  @NonNull
  public final SuperTextView menuExitRun;

  @NonNull
  public final SuperTextView menuHelp;

  @NonNull
  public final SuperTextView menuReboot;

  @NonNull
  public final SuperTextView menuYaoqin;

  @NonNull
  public final SuperTextView tvClub;

  @NonNull
  public final SuperTextView tvUserInfo;

  private FragmentProfileBinding(@NonNull ScrollView rootView, @NonNull SuperTextView menuAbout,
      @NonNull SuperTextView menuContact, @NonNull SuperTextView menuExitRun,
      @NonNull SuperTextView menuHelp, @NonNull SuperTextView menuReboot,
      @NonNull SuperTextView menuYaoqin, @NonNull SuperTextView tvClub,
      @NonNull SuperTextView tvUserInfo) {
    this.rootView = rootView;
    this.menuAbout = menuAbout;
    this.menuContact = menuContact;
    this.menuExitRun = menuExitRun;
    this.menuHelp = menuHelp;
    this.menuReboot = menuReboot;
    this.menuYaoqin = menuYaoqin;
    this.tvClub = tvClub;
    this.tvUserInfo = tvUserInfo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.menu_about;
      SuperTextView menuAbout = rootView.findViewById(id);
      if (menuAbout == null) {
        break missingId;
      }

      id = R.id.menu_contact;
      SuperTextView menuContact = rootView.findViewById(id);
      if (menuContact == null) {
        break missingId;
      }

      id = R.id.menu_exit_run;
      SuperTextView menuExitRun = rootView.findViewById(id);
      if (menuExitRun == null) {
        break missingId;
      }

      id = R.id.menu_help;
      SuperTextView menuHelp = rootView.findViewById(id);
      if (menuHelp == null) {
        break missingId;
      }

      id = R.id.menu_reboot;
      SuperTextView menuReboot = rootView.findViewById(id);
      if (menuReboot == null) {
        break missingId;
      }

      id = R.id.menu_yaoqin;
      SuperTextView menuYaoqin = rootView.findViewById(id);
      if (menuYaoqin == null) {
        break missingId;
      }

      id = R.id.tv_club;
      SuperTextView tvClub = rootView.findViewById(id);
      if (tvClub == null) {
        break missingId;
      }

      id = R.id.tv_user_info;
      SuperTextView tvUserInfo = rootView.findViewById(id);
      if (tvUserInfo == null) {
        break missingId;
      }

      return new FragmentProfileBinding((ScrollView) rootView,
          menuAbout, menuContact, menuExitRun, menuHelp, menuReboot, menuYaoqin, tvClub,
          tvUserInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
