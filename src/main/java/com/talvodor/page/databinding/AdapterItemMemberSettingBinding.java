/*
 * Wraps one LinearLayout as a ViewBinding with no child view references, so getRoot hands back the
 * layout passed to the constructor.
 */
package com.talvodor.page.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class AdapterItemMemberSettingBinding implements ViewBinding {
  /**
   * The root view of this binding.
   */
  @NonNull
  private LinearLayout rootView;

  public AdapterItemMemberSettingBinding(@NonNull LinearLayout rootView) {
    // Keeps the given layout itself; getRoot returns this same instance.
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
