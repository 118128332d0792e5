package com.talvodor.cloud.sync.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class CommonUtil {

    private static final String[] WEEKS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    /**
     * 是否已获得某项运行时权限
     */
    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(MainApplication.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 非空且全是数字
     */
    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && Pattern.matches("[0-9]+", str);
    }

    public static boolean isContainChinese(String str) {
        return !TextUtils.isEmpty(str) && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /**
     * 11位手机号: 1开头, 第二位3-9
     */
    public static boolean isMobileNO(String mobile) {
        return !TextUtils.isEmpty(mobile) && Pattern.matches("1[3-9]\\d{9}", mobile);
    }

    /**
     * 整段文字设为某个颜色(颜色资源ID)
     */
    public static SpannableString getFormatItemColor(CharSequence text, int colorRes) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MainApplication.getContext(), colorRes)),
                0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 整段文字设为某个颜色和字号(sp)
     */
    public static SpannableString getFormatItemColor(CharSequence text, int colorRes, int sizeSp) {
        SpannableString span = getFormatItemColor(text, colorRes);
        span.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 按钮样式: -1=白底灰字不可点(已保存/来源) 0=灰底白字不可点(已发送) 1=蓝底白字 2=白底蓝字(可操作)
     * 3=红底白字(失败/未关联) 4=白底绿字(已同步); 其他值当作文字颜色, 白底
     */
    public static void setButtonColor(Button button, int style, String text, Context context) {
        int white = ContextCompat.getColor(context, R.color.qmui_config_color_white);
        int bg = white;
        int textColor;
        switch (style) {
            case -1:
                textColor = ContextCompat.getColor(context, R.color.qmui_config_color_gray_5);
                break;
            case 0:
                bg = ContextCompat.getColor(context, R.color.qmui_config_color_gray_6);
                textColor = white;
                break;
            case 1:
                bg = ContextCompat.getColor(context, R.color.qmui_config_color_blue);
                textColor = white;
                break;
            case 2:
                textColor = ContextCompat.getColor(context, R.color.qmui_config_color_blue);
                break;
            case 3:
                bg = ContextCompat.getColor(context, R.color.qmui_config_color_red);
                textColor = white;
                break;
            case 4:
                textColor = ContextCompat.getColor(context, R.color.app_color_green);
                break;
            default:
                textColor = style;
                break;
        }
        button.setText(text);
        button.setTextColor(textColor);
        button.setEnabled(style != -1 && style != 0);
        if (button.getBackground() instanceof QMUIRoundButtonDrawable) {
            QMUIRoundButtonDrawable drawable = (QMUIRoundButtonDrawable) button.getBackground();
            drawable.setBgData(ColorStateList.valueOf(bg));
            drawable.setStrokeData(1, ColorStateList.valueOf(bg == white ? textColor : bg));
        } else {
            button.setBackgroundColor(bg);
        }
    }

    /**
     * 毫秒 -> yyyy-MM-dd
     */
    public static String getYearMD(long time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * 毫秒 -> yyyy-MM-dd HH:mm
     */
    public static String getHourSoced(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 毫秒 -> MM-dd HH:mm:ss
     */
    public static String getHourSoceds(long time) {
        return format(time, "MM-dd HH:mm:ss");
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 超过 length 个字时截断并加上"..."
     */
    public static String curText(String text, int length) {
        if (text == null) return "";
        return text.length() > length ? text.substring(0, length) + "..." : text;
    }

    /**
     * 列表里的摘要: 换行变为空格, 超过 length 个字时截断并加上".."
     */
    public static String getTmpCtext(String text, int length) {
        if (text == null) return "";
        String line = text.replaceAll("[\\r\\n]+", " ");
        return line.length() > length ? line.substring(0, length) + ".." : line;
    }

    public static void copyText(String text) {
        ClipboardManager cm = (ClipboardManager) MainApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * 屏幕宽度(dp)
     */
    public static int getScreenWidth() {
        DisplayMetrics dm = MainApplication.getContext().getResources().getDisplayMetrics();
        return (int) (dm.widthPixels / dm.density);
    }

    /**
     * View 在屏幕上的 Y 坐标(px)
     */
    public static int getObjectY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    public static String getAccountType(int atype) {
        return atype == 2 ? "微博" : "微信";
    }

    /**
     * 138****5678
     */
    public static String getMobilexxx(String mobile) {
        if (mobile == null || mobile.length() < 11) return mobile == null ? "" : mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * "星期一".."星期日" -> 0..6, 其他 -1
     */
    public static int getWeek(String weekText) {
        for (int i = 0; i < WEEKS.length; i++) {
            if (WEEKS[i].equals(weekText)) return i;
        }
        return -1;
    }

    public static String getWeekText(int index) {
        return index >= 0 && index < WEEKS.length ? WEEKS[index] : "";
    }

    /**
     * 0 为灰色显示, 大于 0 恢复原色
     */
    public static void setImageViewColorMatrix(ImageView imageView, int saturation) {
        if (saturation > 0) {
            imageView.clearColorFilter();
        } else {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }

    /**
     * 嵌在 ScrollView 里的 ListView 按所有子项撑开高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * 首字母小写: "Mobile" -> "mobile"
     */
    public static String tranLowerCase(String name) {
        if (TextUtils.isEmpty(name)) return name;
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * 按点号分段逐段比较版本号, e.g. "1.0.9" < "1.1"; 返回负数、0 或正数
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }
}
