package com.talvodor.cloud.sync.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.MediaBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * 图片/视频文件工具; 临时文件放在 DIR_LOCALAPP/tmp/
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    private static File tmpDir() {
        String base = SHARED.TAKE_DIR_LOCALAPP();
        File dir = TextUtils.isEmpty(base)
                ? new File(MainApplication.getContext().getCacheDir(), "tmp")
                : new File(base, "tmp");
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }

    /**
     * 缩放到短边为 edgeLength 后取中间的正方形
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength, boolean filter) {
        if (bitmap == null || edgeLength <= 0) return bitmap;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= edgeLength && height <= edgeLength) return bitmap;
        int shortSide = Math.min(width, height);
        int scaledWidth = Math.max(edgeLength * width / shortSide, edgeLength);
        int scaledHeight = Math.max(edgeLength * height / shortSide, edgeLength);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, filter);
        return Bitmap.createBitmap(scaled, (scaledWidth - edgeLength) / 2, (scaledHeight - edgeLength) / 2, edgeLength, edgeLength);
    }

    public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        return centerSquareScaleBitmap(bitmap, edgeLength, true);
    }

    /**
     * 删除文件或整个目录
     */
    public static void delFile(File file) {
        if (file == null || !file.exists()) return;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delFile(child);
            }
        }
        file.delete();
    }

    /**
     * 清空临时图片
     */
    public static void delTmpPicFile() {
        File[] files = tmpDir().listFiles();
        if (files == null) return;
        for (File file : files) {
            delFile(file);
        }
    }

    /**
     * 上传时补位用的占位图(白色小图)
     */
    public static File getImageFromAssetsFile() {
        File file = new File(tmpDir(), "placeholder.jpg");
        if (!file.exists()) {
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            writeJpg(bitmap, file, 90);
        }
        return file;
    }

    /**
     * 读取本地视频的宽高、大小、时长和首帧; 读不出来时为 null
     */
    public static MediaBean getVideMediaBean(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (rotation == 90 || rotation == 270) {
                int w = width;
                width = height;
                height = w;
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return new MediaBean(width, height, new File(path).length(), duration, retriever.getFrameAtTime());
        } catch (Exception e) {
            GoLog.logError(TAG, "getVideMediaBean " + path + ": " + e);
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * 视频(本地路径或网络地址)的首帧
     */
    public static Bitmap getVideoFrame(String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<>());
            } else {
                retriever.setDataSource(url);
            }
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            GoLog.logError(TAG, "getVideoFrame " + url + ": " + e);
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * 保存为临时 jpg 文件
     */
    public static File saveBitmapTmpFile(Bitmap bitmap) {
        return saveBitmapTmpFile(bitmap, 90);
    }

    /**
     * 按 quality(1-100)保存为临时 jpg 文件
     */
    public static File saveBitmapTmpFile(Bitmap bitmap, int quality) {
        File file = new File(tmpDir(), "tmp_" + System.nanoTime() + ".jpg");
        writeJpg(bitmap, file, quality);
        return file;
    }

    public static String toMb(long size) {
        return String.format(Locale.CHINA, "%.2fMB", size / 1024f / 1024f);
    }

    /**
     * 通知系统相册扫描该文件
     */
    public static void updateGallery(File file) {
        if (file == null) return;
        MediaScannerConnection.scanFile(MainApplication.getContext(), new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * 把 ImageView 当前显示的内容保存为图片, 返回文件路径
     */
    public static String viewSaveToImage(ImageView view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File file = saveBitmapTmpFile(bitmap);
        updateGallery(file);
        return file.getPath();
    }

    private static void writeJpg(Bitmap bitmap, File file, int quality) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            GoLog.logError(TAG, "writeJpg " + file + ": " + e);
        }
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
