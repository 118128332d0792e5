/*
 * Static helpers used by page screens. They prune picked media whose files no longer exist, open a
 * URL in the in-app web activity, show a text bubble anchored to a view, read the shielding level
 * from shared app data, and build a placeholder work user. The class cannot be instantiated.
 */
package com.talvodor.page.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvodor.lib.bean.rpa.EiWorkUserVo;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.R;
import com.talvodor.page.core.webview.AgentWebActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.xuexiang.xui.XUI;
import com.xuexiang.xui.widget.popupwindow.popup.XUIPopup;
import com.xuexiang.xutil.display.DensityUtils;

import java.io.File;
import java.util.List;

public final class PageUtils {

    /**
     * Throws rather than staying silent, so even a reflective instantiation fails.
     */
    private PageUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 移除不存在的文件
     */
    public static void removeMissingFiles(List<LocalMedia> medias) {
        // A null or empty list is left unchanged.
        if (medias != null && !medias.isEmpty()) {
            // 从后往前遍历，删除不存在的文件
            for (int i = medias.size() - 1; i >= 0; i--) {
                LocalMedia media = medias.get(i);

                // 确定要检查的文件路径
                String pathToCheck = media.getPath();
                // Path choice: cut but not compressed uses the cut path; any compressed item uses
                // the compress path; an uncut, uncompressed video uses the real path; everything
                // else keeps the original path.
                if (media.isCut() && !media.isCompressed()) {
                    // 裁剪过的图片
                    pathToCheck = media.getCutPath();
                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过的路径为准
                    pathToCheck = media.getCompressPath();
                } else if (media.getMimeType() != null && media.getMimeType().contains("video")) {
                    // 视频
                    pathToCheck = media.getRealPath();
                }
                // 检查路径是否存在
                if (pathToCheck != null && !pathToCheck.contains(".com/")) {
                    // A content:// path is no file; its file is the real path.
                    String fileToCheck = PictureMimeType.isContent(pathToCheck) ? media.getRealPath() : pathToCheck;
                    // An item is removed only when its resolved path names a file that is missing
                    // on disk. Items whose path is null or contains ".com/", or whose content URI
                    // has no real path, are kept.
                    if (fileToCheck != null && !new File(fileToCheck).exists()) {
                        medias.remove(i);
                    }
                }
            }
        }
    }

    /**
     * 打开网页
     * @param context 上下文
     * @param url 网页地址
     */
    public static void openWebPage(Context context, String url) {
        // The URL travels under KEY_URL, the extra key the web activity defines.
        Intent intent = new Intent(context, AgentWebActivity.class);
        intent.putExtra(AgentWebActivity.KEY_URL, url);
        context.startActivity(intent);
    }

    /**
     * 显示任务相关的文本气泡
     *
     * @param jobDisplayContent 任务记录
     * @param anchorView 气泡源视图
     */
    public static void showTextPopup(String jobDisplayContent, View anchorView, Context context) {

        final XUIPopup popup = new XUIPopup(context);
        TextView textView = new TextView(context);
        // The bubble is fixed at 250dp wide with wrapped height, so long text wraps onto more
        // lines instead of widening it.
        ViewGroup.LayoutParams layoutParam = popup.generateLayoutParam(DensityUtils.dip2px(context, 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParam);
        textView.setLineSpacing(DensityUtils.dip2px(context, 4), 1.0f);
        // The same 20dp padding is applied on all four sides.
        int padding = DensityUtils.dip2px(context, 20);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(jobDisplayContent);
        textView.setTextColor(ContextCompat.getColor(context, R.color.rpa_primary_main));
        Typeface typeface = XUI.getDefaultTypeface();
        textView.setTypeface(typeface);

        popup.setContentView(textView);
        popup.setAnimStyle(3);
        popup.setPreferredDirection(0);
        popup.show(anchorView);
    }


    public static int getShieldingLevel() {
        // Reads the value from the app data held in SHARED at call time, with no caching here.
        return SHARED.getAppData().getShielding();
    }

    public static EiWorkUserVo createDefaultWorkUser() {
        // Returns a work user whose id and workId are both 1; every other field keeps its default.
        EiWorkUserVo userVo = new EiWorkUserVo();
        userVo.setId(1L);
        userVo.setWorkId(1L);
        return userVo;
    }

}
