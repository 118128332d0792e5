package com.talvodor.lib.files;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.talvodor.lib.BkConsts;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.GalleryUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class XFileUtils {
    private static final Class logTag = XFileUtils.class;

    /**
     * Returns a path ending in "/bk/", or "/download/" when no directory is found. The directory
     * is not created here.
     */
    public static String getSavePath(Context context) {
        String path;
        File file;
        // 判断SD卡是否已挂载
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // From API 29 the app's own external files directory is used, which needs no storage
            // permission.
            if (Build.VERSION.SDK_INT >= 29) {
                file = context.getExternalFilesDir(null);
            } else {
                file = Environment.getExternalStorageDirectory();
            }
        } else {
            // Without mounted storage, the system root directory is used.
            file = Environment.getRootDirectory();
        }
        // getExternalFilesDir can return null.
        if (file == null) {
            path = Environment.getExternalStorageDirectory() + "/download/";
        } else {
            path = file.getPath() + "/bk/";
        }
        return path;
    }

    /**
     * Draws the view over white into a new bitmap. A width or height of 0 makes createBitmap
     * throw.
     */
    private static Bitmap captureView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        v.draw(c);
        return bmp;
    }

    /** 生成文件夹 */
    public static boolean createDirectory(String folderPath) {
        try {
            File destDir = new File(folderPath);
            if (!destDir.exists()) {
                return destDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 保存指定view控件为指定名称的图片到下载目录
     *
     * @param view 指定view控件
     * @param fileName 保存的图片名称(带扩展名)
     * @return 保存图片的完整路径名称
     */
    public static String saveViewAsImage(View view, String fileName) {
        // 设置是否可以进行绘图缓存
        view.setDrawingCacheEnabled(true);
        // 设置绘图缓存质量
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        //视图的背景颜色
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        // 把一个View转换成图像
        Bitmap cachebmp = captureView(view);
        FileOutputStream fos = null;
        // Stays empty if the file cannot be opened. Then nothing reaches the gallery and "" is
        // returned.
        String imagePath = "";
        try {
            File file = new File(BkConsts.downloadDir, fileName);
            // An existing file with this name is overwritten.
            fos = new FileOutputStream(file);
            imagePath = file.getAbsolutePath();
            // 保存图片
            cachebmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
        BLog.debug(logTag,"imagePath=" + imagePath);
        if (!TextUtils.isEmpty(imagePath)){
            GalleryUtils.saveImageToGallery(imagePath, System.currentTimeMillis());
        }
        // 销毁视图的当前cache位图
        view.destroyDrawingCache();
        return imagePath;
    }

    /**
     * 文件校验: true when the file's first bytes are those of an image (JPEG, PNG, GIF, BMP, WEBP).
     * DownloadCallback checks ".jpg" and ".mp*" downloads with it, so the audio/video containers
     * those names stand for (an MP4 "ftyp" box, MP3 with ID3 or a frame sync) pass as well; an
     * error page saved under such a name does not.
     */
    public static boolean isImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        byte[] head = new byte[12];
        int read;
        try (FileInputStream in = new FileInputStream(path)) {
            read = in.read(head);
        } catch (Exception e) {
            return false;
        }
        if (read < 4) {
            return false;
        }
        int b0 = head[0] & 0xff, b1 = head[1] & 0xff, b2 = head[2] & 0xff, b3 = head[3] & 0xff;
        if (b0 == 0xFF && b1 == 0xD8 && b2 == 0xFF) return true;                    // JPEG
        if (b0 == 0x89 && b1 == 'P' && b2 == 'N' && b3 == 'G') return true;         // PNG
        if (b0 == 'G' && b1 == 'I' && b2 == 'F' && b3 == '8') return true;          // GIF
        if (b0 == 'B' && b1 == 'M') return true;                                    // BMP
        if (read >= 12 && b0 == 'R' && b1 == 'I' && b2 == 'F' && b3 == 'F'
                && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') return true; // WEBP
        if (read >= 8 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') return true; // MP4
        if (b0 == 'I' && b1 == 'D' && b2 == '3') return true;                       // MP3 (ID3)
        return b0 == 0xFF && (b1 & 0xE0) == 0xE0;                                   // MP3 frame
    }

    /** The time given by the last updateFile. */
    private static long lastUpdateTime;

    /**
     * 更新文件: gives the file a new modified time and has the gallery read it again. Each call's
     * time is at least one second after the previous call's (the gallery sorts by seconds), so
     * files updated one after another are listed in that order. A file smaller than expectSize
     * (when known, above 0) is logged as incomplete.
     */
    public static synchronized void updateFile(File file, long expectSize) {
        if (file == null || !file.exists()) {
            BLog.warn(logTag, "updateFile: no file " + file);
            return;
        }
        if (expectSize > 0 && file.length() < expectSize) {
            BLog.warn(logTag, "updateFile: " + file.getPath() + " size " + file.length() + " < " + expectSize);
        }
        lastUpdateTime = Math.max(System.currentTimeMillis(), lastUpdateTime + 1000L);
        GalleryUtils.notifyGallery(file.getPath(), lastUpdateTime);
    }


}
