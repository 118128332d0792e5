/*
 * Binds the fragment_yaoqin layout, rooted in a LinearLayout, to two SuperButton children and an
 * ImageView. inflate builds the tree detached, optionally adds it to parent, and calls bind. bind
 * checks btn_friend, btn_sns and iv_yaoqin in that order and stops at the first one not found.
 */
package com.talvodor.wesync.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talvodor.wesync.R;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

public final class FragmentYaoqinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SuperButton btnFriend;

  @NonNull
  public final SuperButton btnSns;

  @NonNull
  public final ImageView ivYaoqin;

  private FragmentYaoqinBinding(@NonNull LinearLayout rootView, @NonNull SuperButton btnFriend,
      @NonNull SuperButton btnSns, @NonNull ImageView ivYaoqin) {
    this.rootView = rootView;
    this.btnFriend = btnFriend;
    this.btnSns = btnSns;
    this.ivYaoqin = ivYaoqin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYaoqinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate use parent only for layout parameters; attaching, when
    // requested, is done by addView so bind always receives the inflated root.
    View root = inflater.inflate(R.layout.fragment_yaoqin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYaoqinBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block early falls through to the throw below, with id set to the ID that
    // findViewById returned null for.
    missingId: {
      id = R.id.btn_friend;
      SuperButton btnFriend = rootView.findViewById(id);
      if (btnFriend == null) {
        break missingId;
      }

      id = R.id.btn_sns;
      SuperButton btnSns = rootView.findViewById(id);
      if (btnSns == null) {
        break missingId;
      }

      id = R.id.iv_yaoqin;
      ImageView ivYaoqin = rootView.findViewById(id);
      if (ivYaoqin == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast needs the root to be a LinearLayout.
      return new FragmentYaoqinBinding((LinearLayout) rootView, btnFriend, btnSns, ivYaoqin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
