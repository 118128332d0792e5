/*
 * Holds process-wide state as public static fields: an enable flag, a ball position, retry
 * counters, the current user and user list, login and push flags, and storage paths. Any class
 * reads or writes them directly, with no locking. Object fields start as null and the numbers as
 * zero until some caller assigns them.
 */
package com.talvodor.lib;

import android.os.Environment;

import com.talvodor.lib.bean.dto.FtActionComposeVo;
import com.talvodor.lib.bean.rpa.EiWorkUserVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BkConsts {

    public static boolean enabled;
    public static int ttsBallX;
    public static int ttsBallY;
    public static int statusFail;
    public static int retryCount;
    public static int maxRetries;

    static {
        new FtActionComposeVo();
        new ArrayList<>();
    }

    public static EiWorkUserVo currentUser;
    /**
     * Stays null until a caller assigns it, so check it before iterating.
     */
    public static List<EiWorkUserVo> userList;
    public static boolean loggedIn;
    /**
     * Set by the push registration: true once this device's alias is bound.
     */
    public static boolean cloudRegistered;


    public static String defaultName;

    public static String appTag = "BK";
    /**
     * Computed once when the class loads by appending to the external storage root. A later change
     * of that root is not picked up. The trailing slash lets file names be appended directly.
     */
    public static String downloadDir = Environment.getExternalStorageDirectory() + "/download/";
    public static String dcimDir = Environment.getExternalStorageDirectory() + "/DCIM/";

    static {
        String downloadF = Environment.getExternalStorageDirectory() + "/download/";
        Arrays.asList("超过5秒转为1秒", "超过5秒转为2秒", "超过8秒转为4秒", "超过10秒转为1秒", "超过10秒转为2秒", "超过15秒转为2秒", "超过15秒转为8秒", "超过20秒转为3秒", "超过25秒转为3秒", "超过60秒转为5秒", "无");

        Arrays.asList("透明", "透明灰", "透明红", "透明绿", "透明黄", "透明蓝");
        Arrays.asList("红色", "黄色", "蓝色", "白色", "黑色", "绿色");
    }

}
