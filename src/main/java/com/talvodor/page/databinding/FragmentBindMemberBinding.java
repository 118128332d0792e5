package com.talvodor.page.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talvodor.page.R;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;

/**
 * Typed references for fragment_bind_member: the member's phone number and bind.
 */
public final class FragmentBindMemberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnBind;

  @NonNull
  public final MaterialEditText etPhoneNumber;

  private FragmentBindMemberBinding(@NonNull LinearLayout rootView, @NonNull Button btnBind,
      @NonNull MaterialEditText etPhoneNumber) {
    this.rootView = rootView;
    this.btnBind = btnBind;
    this.etPhoneNumber = etPhoneNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBindMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bind_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBindMemberBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_bind;
      Button btnBind = rootView.findViewById(id);
      if (btnBind == null) {
        break missingId;
      }

      id = R.id.et_phone_number;
      MaterialEditText etPhoneNumber = rootView.findViewById(id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      return new FragmentBindMemberBinding((LinearLayout) rootView, btnBind, etPhoneNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
