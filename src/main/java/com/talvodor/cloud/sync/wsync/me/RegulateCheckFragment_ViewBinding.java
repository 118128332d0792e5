/*
 * Looks up RegulateCheckFragment's top bar, action button and list view by id in the inflated
 * root. Each lookup is required and type-checked, so a missing or mismatched view fails at bind
 * time. unbind sets those fields back to null.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class RegulateCheckFragment_ViewBinding implements Unbinder {
  private RegulateCheckFragment target;

  public RegulateCheckFragment_ViewBinding(RegulateCheckFragment target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
    target.btn_relucheck = Utils.findRequiredViewAsType(source, R.id.btn_relucheck, "field 'btn_relucheck'", Button.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_regulate_add, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    RegulateCheckFragment target = this.target;
    // A null target means unbind already ran, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.btn_relucheck = null;
    target.mListView = null;
  }
}
