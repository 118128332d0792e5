package com.talvodor.lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.talvodor.lib.BkApp;
import com.talvodor.lib.bean.DeviceObj;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * Device and app information for requests. Each get*Params/get*Info answers a new bean whose
 * getters ApiCommon.trans turns into request parameters.
 */
public class SystemUtil {
    private static final Class logTag = SystemUtil.class;

    /**
     * 客户端ID (header clientid and LoginBody.clientId): the 32-character lowercase hex MD5 of the
     * app's package name, the same on every install of this app.
     */
    public static String getClientId() {
        Context context = BkApp.getContext();
        return toMD5(context == null ? "" : context.getPackageName());
    }

    /**
     * 设备信息 of this install (parameters of the update check and of operation logs).
     */
    public static DeviceObj getDeviceParams() {
        DeviceObj obj = new DeviceObj();
        obj.setDeviceId(SHARED.getDeviceId());
        obj.setBrand(Build.BRAND);
        obj.setModel(Build.MODEL);
        obj.setSysVersion(Build.VERSION.RELEASE);
        obj.setAppVersion(getAppVersionName());
        obj.setVersionCode(getAppVersionCode());
        obj.setTitle("");
        return obj;
    }

    /**
     * 系统信息 (app config, user info, logout, and the sysJson of a login).
     */
    public static SysInfo getSysInfo() {
        SysInfo info = new SysInfo();
        Context context = BkApp.getContext();
        info.deviceId = SHARED.getDeviceId();
        info.clientId = getClientId();
        info.packageName = context == null ? "" : context.getPackageName();
        info.appVersion = getAppVersionName();
        info.versionCode = getAppVersionCode();
        info.brand = Build.BRAND;
        info.model = Build.MODEL;
        info.sysVersion = Build.VERSION.RELEASE;
        info.sdkInt = Build.VERSION.SDK_INT;
        info.language = Locale.getDefault().getLanguage();
        return info;
    }

    /**
     * 公共参数 sent with every business request (BkHttps puts the caller's parameters over them).
     */
    public static CommonParams getCommonParams() {
        CommonParams params = new CommonParams();
        params.deviceId = SHARED.getDeviceId();
        params.clientId = getClientId();
        params.appVersion = getAppVersionName();
        params.versionCode = getAppVersionCode();
        return params;
    }

    private static PackageInfo packageInfo() {
        Context context = BkApp.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    private static long getAppVersionCode() {
        PackageInfo info = packageInfo();
        if (info == null) {
            return 0L;
        }
        return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
    }

    private static String toMD5(String text) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte value : b) {
                int v = value & 0xff;
                if (v < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (Exception e) {
            BLog.error(logTag, "MD5: " + e.getMessage());
            return "";
        }
    }

    /**
     * 系统信息 bean.
     */
    public static class SysInfo {
        private String deviceId;
        private String clientId;
        private String packageName;
        private String appVersion;
        private long versionCode;
        private String brand;
        private String model;
        private String sysVersion;
        private int sdkInt;
        private String language;

        public String getDeviceId() {
            return deviceId;
        }

        public String getClientId() {
            return clientId;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public long getVersionCode() {
            return versionCode;
        }

        public String getBrand() {
            return brand;
        }

        public String getModel() {
            return model;
        }

        public String getSysVersion() {
            return sysVersion;
        }

        public int getSdkInt() {
            return sdkInt;
        }

        public String getLanguage() {
            return language;
        }
    }

    /**
     * 公共参数 bean.
     */
    public static class CommonParams {
        private String deviceId;
        private String clientId;
        private String appVersion;
        private long versionCode;

        public String getDeviceId() {
            return deviceId;
        }

        public String getClientId() {
            return clientId;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public long getVersionCode() {
            return versionCode;
        }
    }
}
