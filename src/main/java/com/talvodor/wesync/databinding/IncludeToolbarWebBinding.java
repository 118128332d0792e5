/*
 * Exposes a caller-supplied Toolbar as the root of a ViewBinding; it looks up no children and has
 * no inflate or bind factory.
 */
package com.talvodor.wesync.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

public final class IncludeToolbarWebBinding implements ViewBinding {
  @NonNull
  private Toolbar rootView;

  public IncludeToolbarWebBinding(@NonNull Toolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }
}
