package com.talvodor.page.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.xuexiang.xui.utils.XToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享图片到微信: one picture to a friend, a list of pictures to the moments. The files go out as
 * content:// URIs of the app's FileProvider.
 */
public final class ShareWechatUtils {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    /**
     * 微信好友
     */
    private static final String WECHAT_SHARE_IMG_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    /**
     * 微信朋友圈
     */
    private static final String WECHAT_SHARE_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private ShareWechatUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 单图分享给微信好友
     */
    public static void shareImage(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, WECHAT_SHARE_IMG_UI));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, getUri(context, file));
        start(context, intent);
    }

    /**
     * 多图分享到微信朋友圈
     */
    public static void shareImages(Context context, List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(getUri(context, file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, WECHAT_SHARE_TIMELINE_UI));
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        start(context, intent);
    }

    private static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            XToastUtils.error("未安装微信");
        }
    }
}
