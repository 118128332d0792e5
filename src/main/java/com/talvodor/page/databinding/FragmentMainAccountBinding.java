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
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * Typed references for fragment_main_account: the main account and its WeChat rows, the picked member's row and the set button.
 */
public final class FragmentMainAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SuperTextView tvMainAccount;

  @NonNull
  public final SuperTextView tvMainWechat;

  @NonNull
  public final SuperTextView tvMember;

  @NonNull
  public final Button btnSetMain;

  private FragmentMainAccountBinding(@NonNull LinearLayout rootView,
      @NonNull SuperTextView tvMainAccount, @NonNull SuperTextView tvMainWechat,
      @NonNull SuperTextView tvMember, @NonNull Button btnSetMain) {
    this.rootView = rootView;
    this.tvMainAccount = tvMainAccount;
    this.tvMainWechat = tvMainWechat;
    this.tvMember = tvMember;
    this.btnSetMain = btnSetMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainAccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_main_account;
      SuperTextView tvMainAccount = rootView.findViewById(id);
      if (tvMainAccount == null) {
        break missingId;
      }

      id = R.id.tv_main_wechat;
      SuperTextView tvMainWechat = rootView.findViewById(id);
      if (tvMainWechat == null) {
        break missingId;
      }

      id = R.id.tv_member;
      SuperTextView tvMember = rootView.findViewById(id);
      if (tvMember == null) {
        break missingId;
      }

      id = R.id.btn_set_main;
      Button btnSetMain = rootView.findViewById(id);
      if (btnSetMain == null) {
        break missingId;
      }

      return new FragmentMainAccountBinding((LinearLayout) rootView, tvMainAccount, tvMainWechat, tvMember, btnSetMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
