package com.talvodor.lib.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talvodor.lib.BkApp;
import com.talvodor.lib.BkConsts;
import com.talvodor.lib.files.RefreshGallery;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * 相册 (media store) helpers.
 */
public class GalleryUtils {
    private static final Class logTag = GalleryUtils.class;

    /**
     * 保存图片到相册 (see RefreshGallery.insertIntoGallery).
     */
    public static void saveImageToGallery(String path, long dateTaken) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            BLog.warn(logTag, "saveImageToGallery: no file " + path);
            return;
        }
        RefreshGallery.insertIntoGallery(path, dateTaken);
    }

    /**
     * 保存视频到相册: from API 30 a new video row is written through the resolver; below, the
     * file is copied into the DCIM folder and that copy is scanned.
     */
    public static void saveVideoToGallery(String path) {
        Context context = BkApp.getContext();
        File file = TextUtils.isEmpty(path) ? null : new File(path);
        if (context == null || file == null || !file.isFile()) {
            BLog.warn(logTag, "saveVideoToGallery: no file " + path);
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, "DCIM");
                values.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
                values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
                long now = System.currentTimeMillis();
                values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, now);
                values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, now / 1000);
                values.put(MediaStore.Video.VideoColumns.DATE_ADDED, now / 1000);
                values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    try (OutputStream out = resolver.openOutputStream(uri, "w")) {
                        Files.copy(file.toPath(), out);
                    }
                }
            } else {
                File copy = new File(BkConsts.dcimDir + file.getName());
                if (BkFileUtils.copyFile(file, copy)) {
                    scanFile(copy.getPath());
                }
            }
        } catch (Exception e) {
            BLog.error(logTag, "saveVideoToGallery " + path + ": " + e.getMessage());
        }
    }

    /**
     * 通知相册更新: stamps the file with the given time and has the media scanner read it again.
     */
    public static void notifyGallery(String path, long time) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists() && time > 0) {
            file.setLastModified(time);
        }
        scanFile(path);
    }

    /**
     * 扫描文件 into the media store.
     */
    public static void scanFile(String path) {
        Context context = BkApp.getContext();
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
