// Stand-in for XUpdate (com.github.xuexiangjys:XUpdate, not served here): the internal helper the app calls to
// install a downloaded APK. It starts the system installer (ACTION_VIEW on the file). From Android 7 the file
// is shared through a FileProvider with authority "<package>.updateFileProvider", which the app's manifest
// declares (with REQUEST_INSTALL_PACKAGES); without it the install is not started and false is returned.
package com.xuexiang.xupdate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public final class _XUpdate {
    private _XUpdate() {
    }

    public static boolean startInstallApk(Context context, File apkFile) {
        if (context == null || apkFile == null || !apkFile.isFile()) {
            return false;
        }
        Uri uri;
        try {
            uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(context, context.getPackageName() + ".updateFileProvider", apkFile)
                    : Uri.fromFile(apkFile);
        } catch (IllegalArgumentException e) {
            Log.e("XUpdate", "no FileProvider <package>.updateFileProvider for " + apkFile, e);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e("XUpdate", "no installer", e);
            return false;
        }
    }
}
