/*
 * Collects device, locale and installed-package version details into a Tlogs record, and derives a
 * hashed device identifier. getTlog looks up version codes and names for three packages through
 * the PackageManager helpers, reads Build and Locale values and stamps the current time. As a side
 * effect it writes one of the looked-up version codes into SHARED. getDeviceId passes the id
 * chosen by getMoblieId through toMD5, which yields a 32-character lowercase hex string.
 */
package com.talvodor.cloud.sync.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.Tlogs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class SystemUtil {

    private static final String TAG = "SystemUtil";


    /**
     * The device id is read from SHARED, not from getDeviceId. The status, root and accessibility
     * flags are fixed at 0, and isfloatwin and ipaddress are filled from Common.isVip and
     * Common.CHANNEL as they stand.
     */
    public static Tlogs getTlog(String mobile, String fun_name, String ldesc){
        Tlogs tLogs = new Tlogs();
        tLogs.setMobile(mobile);
        tLogs.setDevicedid(SHARED.GET_DEVICEID());
        tLogs.setCtime(System.currentTimeMillis());
        tLogs.setAppname(MainApplication.getContext().getResources().getString(R.string.app_name));
        tLogs.setPhrase(fun_name);
        tLogs.setLdesc(ldesc);
        tLogs.setIstatus(0);
        tLogs.setIsroot(0);
        tLogs.setWxversioncode(getLocalVersionCode("com.tencent.mm"));
        // Stores the version code that was just read. When that package is absent the lookup
        // yields 0, and 0 is stored.
        SHARED.PUT_VERSION_CODE_WEIXIN(tLogs.getWxversioncode());
        tLogs.setWxversionname(getLocalVersionName("com.tencent.mm"));

        tLogs.setTxyouvercode(getLocalVersionCode("com.txy.anywhere"));
        tLogs.setTxyouvername(getLocalVersionName("com.txy.anywhere"));

        tLogs.setDevicebrand(getDeviceBrand());
        tLogs.setSystemmodel(getSystemModel());
        tLogs.setSystemlanguage(getSystemLanguage());
        tLogs.setSystemversion(getSystemVersion());

        tLogs.setIsaccessset(0);
        tLogs.setIsfloatwin(Common.isVip);
        tLogs.setIpaddress(Common.CHANNEL);

        tLogs.setAppversioncode(getLocalVersionCode(MainApplication.getContext().getPackageName()));
        tLogs.setAppsersionname(getLocalVersionName(MainApplication.getContext().getPackageName()));


      return   tLogs;
    }

    /**
     * Any failure, including a package that is not installed, is swallowed and leaves the default,
     * so 0 also stands for "not found".
     */
    public static int getLocalVersionCode(String pckName) {
        int versionCode = 0;
        try {
            PackageManager packageManager = MainApplication.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pckName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }
        return versionCode;

    }
    public static  String getLocalVersionName(String pckName) {
        // Starts as an empty string, and that empty string is returned when the lookup throws.
        String versionName = "";
        try {
            PackageManager packageManager = MainApplication.getContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(pckName, 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * 获取系统的语言
     * @return
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取系统的语言列表
     * @return
     */
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }

    /**
     * 获取系统版本
     * @return
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机型号
     * @return
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机厂商====制造品牌
     * @return
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
    public static String getDeviceId(Context context){
        // Always returns a hash of the id from getMoblieId, never the raw id.
        return toMD5(getMoblieId(context));
    }

    /**
     * 获取手机的唯一标识
     * @param context
     * @return
     */
    private static String getMoblieId(Context context){
        StringBuilder sb = new StringBuilder();
        // The "a" prefix tags the SIM and IMEI fallbacks. It is the whole result when every source
        // fails or throws.
        sb.append("a");
        try {

            String andoirdId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String SN = Build.SERIAL;
            // String concatenation turns a null part into "null". So the else branch is reached
            // only when both the Android ID and the serial are empty strings, and the combined
            // value is returned without the prefix.
            andoirdId = andoirdId + SN;
            if (!andoirdId.equals("")) {
                return andoirdId;
            } else {
                // Tries the SIM serial first, tagged "sn", then the IMEI, tagged "imei". Whichever
                // is non-empty first is returned.
                TelephonyManager  tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String ICCID =  tm.getSimSerialNumber();   /*SIM卡的序列号*/
                if (!TextUtils.isEmpty(ICCID)) {
                    sb.append("sn");
                    sb.append(ICCID);
                    return sb.toString();
                }
                String IMEI =  tm.getDeviceId(); /*手机的IMEI码*/
                if(!IMEI.equals("")){
                    sb.append("imei");
                    sb.append(IMEI);
                    return sb.toString();
                }
            }

        }catch (Exception e){
            // Exceptions, such as a denied phone permission, are printed, and the method then
            // returns just "a".
            e.printStackTrace();
        }

        return sb.toString();
    }

    private static String toMD5(String text) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        byte[] b = digest.digest(text.getBytes());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xff turns the signed byte into 0..255, so -1 becomes "ff" rather than
            // "ffffffff". Single-digit values are padded: 10 gives "a", which becomes "0a".
            int v = b[i] & 0xff;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }
}
