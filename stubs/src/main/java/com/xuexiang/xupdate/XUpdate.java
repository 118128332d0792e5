// Stand-in for XUpdate (com.github.xuexiangjys:XUpdate, not served here): the entry point. The app uses
// newBuild(context) to make an UpdateManager that downloads an APK.
package com.xuexiang.xupdate;

import android.content.Context;

public final class XUpdate {
    private XUpdate() {
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }
}
