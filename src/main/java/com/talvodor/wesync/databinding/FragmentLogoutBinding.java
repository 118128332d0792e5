package com.talvodor.wesync.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talvodor.wesync.R;

/**
 * Typed references for fragment_logout: the confirming tick and the cancel-account button.
 */
public final class FragmentLogoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogoutAccount;

  @NonNull
  public final CheckBox cbLogoutConfirm;

  private FragmentLogoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogoutAccount,
      @NonNull CheckBox cbLogoutConfirm) {
    this.rootView = rootView;
    this.btnLogoutAccount = btnLogoutAccount;
    this.cbLogoutConfirm = cbLogoutConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_logout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_logout_account;
      Button btnLogoutAccount = rootView.findViewById(id);
      if (btnLogoutAccount == null) {
        break missingId;
      }

      id = R.id.cb_logout_confirm;
      CheckBox cbLogoutConfirm = rootView.findViewById(id);
      if (cbLogoutConfirm == null) {
        break missingId;
      }

      return new FragmentLogoutBinding((LinearLayout) rootView, btnLogoutAccount, cbLogoutConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
