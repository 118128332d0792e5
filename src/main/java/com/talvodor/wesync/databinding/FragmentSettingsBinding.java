/*
 * Ties the fragment_settings layout, whose root is a SmartRefreshLayout, to typed fields for three
 * SuperTextView rows and one TextView. inflate builds the view tree detached, adds it to parent
 * only when asked, and then hands it to bind. bind looks up each child by ID and either returns a
 * fully filled binding or throws, naming the first ID it could not find.
 */
package com.talvodor.wesync.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talvodor.wesync.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final SmartRefreshLayout rootView;

  @NonNull
  public final SuperTextView menuLogout;

  @NonNull
  public final SuperTextView menuRunExit;

  @NonNull
  public final SuperTextView tvEditPasswd;

  @NonNull
  public final TextView tvLogoutAccount;

  private FragmentSettingsBinding(@NonNull SmartRefreshLayout rootView,
      @NonNull SuperTextView menuLogout, @NonNull SuperTextView menuRunExit,
      @NonNull SuperTextView tvEditPasswd, @NonNull TextView tvLogoutAccount) {
    this.rootView = rootView;
    this.menuLogout = menuLogout;
    this.menuRunExit = menuRunExit;
    this.tvEditPasswd = tvEditPasswd;
    this.tvLogoutAccount = tvLogoutAccount;
  }

  @Override
  @NonNull
  public SmartRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and then adding by hand means bind always gets the
    // inflated root itself; when attachToParent is true, parent must be non-null or addView cannot
    // run.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first, so a break out of this labeled block leaves id
    // holding the first view that was missing; the lookups run in field order.
    missingId: {
      id = R.id.menu_logout;
      SuperTextView menuLogout = rootView.findViewById(id);
      if (menuLogout == null) {
        break missingId;
      }

      id = R.id.menu_run_exit;
      SuperTextView menuRunExit = rootView.findViewById(id);
      if (menuRunExit == null) {
        break missingId;
      }

      id = R.id.tv_edit_passwd;
      SuperTextView tvEditPasswd = rootView.findViewById(id);
      if (tvEditPasswd == null) {
        break missingId;
      }

      id = R.id.tv_logout_account;
      TextView tvLogoutAccount = rootView.findViewById(id);
      if (tvLogoutAccount == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast requires the layout's root to be a
      // SmartRefreshLayout.
      return new FragmentSettingsBinding((SmartRefreshLayout) rootView, menuLogout, menuRunExit,
          tvEditPasswd, tvLogoutAccount);
    }
    // getResourceName turns the numeric ID into its resource name, so the exception names the
    // missing view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
