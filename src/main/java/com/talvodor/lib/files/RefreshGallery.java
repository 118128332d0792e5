/*
 * Registers a downloaded image or video with the device gallery. The video or image collection is
 * picked by whether the path contains ".mp4". On API 30 and later, the code creates a MediaStore
 * row under DCIM and streams the file's bytes into it. On older versions, it copies the file into
 * BkConsts.dcimDir, adds a row pointing at the copy and asks the media scanner to read it.
 * Failures are printed and the method returns normally.
 */
package com.talvodor.lib.files;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.talvodor.lib.BkApp;
import com.talvodor.lib.BkConsts;
import com.talvodor.lib.utils.BkFileUtils;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

public class RefreshGallery {
    /**
     * 将文件插入图库
     * @param filePath 文件路径
     */
    public static void insertIntoGallery(String filePath, long dateTaken) {
        try {
            File outFile = new File(filePath);
            Uri external = outFile.getPath().contains(".mp4")
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (Build.VERSION.SDK_INT >= 30) {
                ContentResolver mContentResolver = BkApp.getContext().getContentResolver();
                try {
                    ContentValues values = buildImageValues(outFile, dateTaken);
                    Uri insertUrl = mContentResolver.insert(external, values);
                    if (null != insertUrl) {
                        // The bytes are written through the row's Uri; try-with-resources closes
                        // the stream before the source is set for deletion at VM exit.
                        try (OutputStream image_out = mContentResolver.openOutputStream(insertUrl, "w")) {
                            Files.copy(outFile.toPath(), image_out);
                        }
                        outFile.deleteOnExit();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // The older path needs a real file under DCIM because the row's DATA column points
                // at this copy, not at the download.
                File copy2 = new File(BkConsts.dcimDir + outFile.getName());
                BkFileUtils.copyFile(outFile, copy2);
                ContentResolver localContentResolver = BkApp.getContext().getContentResolver();
                ContentValues localContentValues = buildImageValues(copy2, dateTaken);
                Uri insertUrl = localContentResolver.insert(external, localContentValues);
                // 通知图库扫描添加(正规途径添加到媒体库)
                BkApp.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(copy2)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static ContentValues buildImageValues(File f, long dateTaken) {
        ContentValues values = new ContentValues();
        // RELATIVE_PATH places the new row in DCIM; the older path relies instead on DATA and the
        // copy's location.
        if (Build.VERSION.SDK_INT >= 30) {
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "DCIM");
        }
        values.put(MediaStore.Images.ImageColumns.TITLE, f.getName());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, f.getName());
        if (f.getPath().contains(".mp4")) {
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "video/mp4");
        } else {
            // Every file whose path lacks ".mp4" is labelled image/jpeg, whatever its real format.
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
        }
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        // DATE_TAKEN is in milliseconds, while these two columns are in seconds, so 5250 ms gives
        // 5.
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateTaken / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.Images.ImageColumns.DATA, f.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.SIZE, f.length());
        return values;
    }

}
