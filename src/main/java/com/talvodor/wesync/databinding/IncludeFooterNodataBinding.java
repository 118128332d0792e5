/*
 * Wraps an already-built LinearLayout as a ViewBinding whose getRoot returns it; no child views
 * are looked up and no inflate or bind factory exists.
 */
package com.talvodor.wesync.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludeFooterNodataBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  public IncludeFooterNodataBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
