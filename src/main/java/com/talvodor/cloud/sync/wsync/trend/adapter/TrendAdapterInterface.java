package com.talvodor.cloud.sync.wsync.trend.adapter;

import com.talvodor.cloud.sync.entity.DynaInfo;

/**
 * Callbacks from a trend adapter to its host. openSyncDetailFragment receives the tapped row.
 */
public interface TrendAdapterInterface {

    void openSyncDetailFragment(DynaInfo item);

    public int setNetWorkStatus();
}
