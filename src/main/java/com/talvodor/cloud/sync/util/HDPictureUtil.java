package com.talvodor.cloud.sync.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 上传前的图片压缩
 */
public class HDPictureUtil {

    private static final int DEFAULT_QUALITY = 80;
    private static final int DEFAULT_MAX_WIDTH = 1080;

    /**
     * 宽度大于 maxWidth 时按比例缩小, 再以 quality(1-100, 其他值按80)保存为临时 jpg; 返回新文件路径,
     * 图片读不出来时返回原路径
     */
    public static String compress(String path, int quality, int maxWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return path;
        if (maxWidth <= 0) maxWidth = DEFAULT_MAX_WIDTH;
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return path;
        if (bitmap.getWidth() > maxWidth) {
            int height = (int) ((long) bitmap.getHeight() * maxWidth / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, Math.max(height, 1), true);
        }
        int q = quality > 0 && quality <= 100 ? quality : DEFAULT_QUALITY;
        return FileUtil.saveBitmapTmpFile(bitmap, q).getPath();
    }

    /**
     * 按默认质量和宽度压缩, 返回压缩后的文件
     */
    public static File getCompressFile(String path) {
        return new File(compress(path, DEFAULT_QUALITY, DEFAULT_MAX_WIDTH));
    }
}
