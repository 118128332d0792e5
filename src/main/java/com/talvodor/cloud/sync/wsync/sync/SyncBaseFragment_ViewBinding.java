/*
 * Wires each view field of SyncBaseFragment to its view in the inflated layout and later clears it
 * again. ButterKnife.bind(this, root) builds this class by name for the fragment. The constructor
 * looks up every listed id in the given root and stores the view in the matching field, and unbind
 * sets the same fields back to null. Both lists must stay in step with the @BindView fields: a
 * field declared there but not handled here stays null.
 */
package com.talvodor.cloud.sync.wsync.sync;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SyncBaseFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. It becomes null once unbind has run, which is how a second unbind
     * is detected.
     */
    private SyncBaseFragment target;


    public SyncBaseFragment_ViewBinding(SyncBaseFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException when the id is missing from the
        // layout or the view has another type. The quoted field text names the field in that
        // message, so the root passed in must hold every one of these views.
        target.mTvPageSyncS2 = Utils.findRequiredViewAsType(source, R.id.mTvPageSyncS2, "field 'mTvPageSyncS2'", TextView.class);
        target.mTvPageSyncS3 = Utils.findRequiredViewAsType(source, R.id.mTvPageSyncS3, "field 'mTvPageSyncS3'", TextView.class);
        target.mTvPageSyncS4 = Utils.findRequiredViewAsType(source, R.id.mTvPageSyncS4, "field 'mTvPageSyncS4'", TextView.class);
        target.mTvPageSyncS5 = Utils.findRequiredViewAsType(source, R.id.mTvPageSyncS5, "field 'mTvPageSyncS5'", TextView.class);
        target.mTvPageSyncS7 = Utils.findRequiredViewAsType(source, R.id.mTvPageSyncS7, "field 'mTvPageSyncS7'", TextView.class);
        target.mTvPageSyncS8 = Utils.findRequiredViewAsType(source, R.id.mTvPageSyncS8, "field 'mTvPageSyncS8'", TextView.class);
        target.mTvPageSyncS10 = Utils.findRequiredViewAsType(source, R.id.mTvPageSyncS10, "field 'mTvPageSyncS10'", TextView.class);
        target.mTvPageSyncS11 = Utils.findRequiredViewAsType(source, R.id.mTvPageSyncS11, "field 'mTvPageSyncS11'", TextView.class);
        // Field name and id differ here: R.id.topbar fills mTopBar.
        target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", QMUITopBarLayout.class);
        target.mRecyclerViewWechat = Utils.findRequiredViewAsType(source, R.id.mRecyclerViewWechat, "field 'mRecyclerViewWechat'", RecyclerView.class);
        target.mTvRefreshOnline = Utils.findRequiredViewAsType(source, R.id.mTvRefreshOnline, "field 'mTvRefreshOnline'", TextView.class);
        target.mLLySendAlbum = Utils.findRequiredViewAsType(source, R.id.mLLySendAlbum, "field 'mLLySendAlbum'", LinearLayout.class);
        target.mIvSendAlbum = Utils.findRequiredViewAsType(source, R.id.mIvSendAlbum, "field 'mIvSendAlbum'", QMUIRadiusImageView.class);
        target.mLLyMainhao = Utils.findRequiredViewAsType(source, R.id.mLLyMainhao, "field 'mLLyMainhao'", LinearLayout.class);
        target.mIvMainhao = Utils.findRequiredViewAsType(source, R.id.mIvMainhao, "field 'mIvMainhao'", QMUIRadiusImageView.class);
        target.mTvMainhaoDesc = Utils.findRequiredViewAsType(source, R.id.mTvMainhaoDesc, "field 'mTvMainhaoDesc'", TextView.class);
        target.mLLyTiming = Utils.findRequiredViewAsType(source, R.id.mLLyTiming, "field 'mLLyTiming'", LinearLayout.class);
        target.mIvTiming = Utils.findRequiredViewAsType(source, R.id.mIvTiming, "field 'mIvTiming'", QMUIRadiusImageView.class);
        target.mTvTimingDesc = Utils.findRequiredViewAsType(source, R.id.mTvTimingDesc, "field 'mTvTimingDesc'", TextView.class);
        target.mSwitchSubSync = Utils.findRequiredViewAsType(source, R.id.mSwitchSubSync, "field 'mSwitchSubSync'", SwitchCompat.class);
        target.mBtnOpenLink = Utils.findRequiredViewAsType(source, R.id.mBtnOpenLink, "field 'mBtnOpenLink'", Button.class);
        target.mTvSyncTopNotice = Utils.findRequiredViewAsType(source, R.id.mTvSyncTopNotice, "field 'mTvSyncTopNotice'", TextView.class);
    }

    @Override
    public void unbind() {
        SyncBaseFragment target = this.target;
        // A second unbind fails loudly instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the check above catches any
        // later call.
        this.target = null;

        // Nulling every field lets the views be released while the fragment object lives on.
        // Fragment code must not touch these fields after unbind.
        target.mTvPageSyncS2 = null;
        target.mTvPageSyncS3 = null;
        target.mTvPageSyncS4 = null;
        target.mTvPageSyncS5 = null;
        target.mTvPageSyncS7 = null;
        target.mTvPageSyncS8 = null;
        target.mTvPageSyncS10 = null;
        target.mTvPageSyncS11 = null;
        target.mTopBar = null;
        target.mRecyclerViewWechat = null;
        target.mTvRefreshOnline = null;
        target.mLLySendAlbum = null;
        target.mIvSendAlbum = null;
        target.mLLyMainhao = null;
        target.mIvMainhao = null;
        target.mTvMainhaoDesc = null;
        target.mLLyTiming = null;
        target.mIvTiming = null;
        target.mTvTimingDesc = null;
        target.mSwitchSubSync = null;
        target.mBtnOpenLink = null;
        target.mTvSyncTopNotice = null;
    }
}
