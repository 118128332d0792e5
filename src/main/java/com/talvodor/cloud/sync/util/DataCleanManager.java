package com.talvodor.cloud.sync.util;

import android.content.Context;

import java.io.File;

/**
 * 本应用数据清除管理器
 */
public class DataCleanManager {

    /**
     * 清除本应用的 SharedPreference 文件(/data/data/包名/shared_prefs)
     */
    public static void cleanSharedPreference(Context context) {
        deleteFilesByDirectory(new File(context.getApplicationInfo().dataDir, "shared_prefs"));
    }

    /**
     * 只删除目录下的文件, 不处理子目录
     */
    private static void deleteFilesByDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files == null) return;
        for (File item : files) {
            if (item.isFile()) {
                item.delete();
            }
        }
    }
}
