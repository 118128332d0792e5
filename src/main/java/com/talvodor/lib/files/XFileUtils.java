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
        FileOutputStream fos;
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
        }
        BLog.debug(logTag,"imagePath=" + imagePath);
        if (!TextUtils.isEmpty(imagePath)){
            GalleryUtils.saveImageToGallery(imagePath, System.currentTimeMillis());
        }
        // 销毁视图的当前cache位图
        view.destroyDrawingCache();
        return imagePath;
    }


}
