package com.talvodor.cloud.sync.wsync.dyna.share;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享图片到微信: hands image files to WeChat's own share screens (friends or Moments) through a
 * system share intent. The files go through the media store, so WeChat reads them as content URIs.
 * <p>
 * The share methods answer 1 when WeChat was opened, 0 when WeChat is not installed, -1 when
 * nothing could be shared.
 */
public class WxShare {
    private static final String TAG = "WxShare";
    private static final String WX_PACKAGE = "com.tencent.mm";
    /** 分享给好友 */
    private static final String WX_SHARE_FRIEND_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    /** 分享到朋友圈 */
    private static final String WX_SHARE_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    /**
     * 分享图片到朋友圈
     */
    public int shareImagesToWeiXin(Context context, File file) {
        if (!isWeixinInstalled(context)) {
            TIpUtil.tipFail("没有安装微信", context);
            return 0;
        }
        Uri uri = toContentUri(context, file);
        if (uri == null) {
            TIpUtil.tipFail("图片不存在", context);
            return -1;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WX_PACKAGE, WX_SHARE_TIMELINE_UI));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return start(context, intent);
    }

    /**
     * 分享图片给微信好友
     */
    public int shareImagesToWeiXinFirend(Context context, List<File> files) {
        if (!isWeixinInstalled(context)) {
            TIpUtil.tipFail("没有安装微信", context);
            return 0;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                Uri uri = toContentUri(context, file);
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty()) {
            TIpUtil.tipFail("图片不存在", context);
            return -1;
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setComponent(new ComponentName(WX_PACKAGE, WX_SHARE_FRIEND_UI));
        intent.setType("image/*");
        return start(context, intent);
    }

    private int start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return 1;
        } catch (ActivityNotFoundException | SecurityException e) {
            GoLog.logError(TAG, "微信分享失败: " + e.getMessage());
            TIpUtil.tipFail("微信分享失败", context);
            return -1;
        }
    }

    /**
     * The file as a media store image (content URI), or null when it can't be read.
     */
    private Uri toContentUri(Context context, File file) {
        if (file == null || !file.exists() || file.length() <= 0) {
            return null;
        }
        try {
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
            if (!TextUtils.isEmpty(url)) {
                return Uri.parse(url);
            }
        } catch (Exception e) {
            GoLog.logError(TAG, "图片读取失败: " + e.getMessage());
        }
        return null;
    }

    public static boolean isWeixinInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
