/*
 * Looks up the ViewHolder's text view and linear layout in an item view when constructed and
 * stores them in the holder's fields, then clears both on unbind. unbind may run only once per
 * binding, because it nulls target and a second call throws.
 */
package com.talvodor.cloud.sync.wsync.tools;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;

public class HorizontalListViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HorizontalListViewAdapter.ViewHolder target;

  public HorizontalListViewAdapter$ViewHolder_ViewBinding(HorizontalListViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The description string is only used in the failure message when the id is missing or the
    // view has another type.
    target.tv = Utils.findRequiredViewAsType(source, R.id.horizontallis_tv, "field 'tv'", TextView.class);
    target.rl = Utils.findRequiredViewAsType(source, R.id.horizontallis_rl, "field 'rl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HorizontalListViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
    target.rl = null;
  }
}
