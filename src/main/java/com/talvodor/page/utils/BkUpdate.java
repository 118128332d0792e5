/*
 * Checks a server for a newer app version and, once the user agrees, downloads the APK and hands
 * it to the installer while a progress dialog runs. checkUpdate needs storage permission and sends
 * device parameters to the given URL. onVersionResponse parses the JSON reply and shows either a
 * single-button forced dialog or an upgrade/cancel dialog. Confirming leads to showDownloadDialog,
 * which shows the progress dialog and then starts downloadApk. The show listener stores the dialog
 * in progressDialog so download callbacks can update it, and downloadCancelled, set by the cancel
 * button, makes a finished download skip installation.
 */
package com.talvodor.page.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.talvodor.lib.BkConsts;
import com.talvodor.lib.api.OkHttpBase;
import com.talvodor.lib.bean.AppUpdateVersion;
import com.talvodor.lib.bkhttp.async.ApiCommon;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.BkDialogUtils;
import com.talvodor.lib.utils.GsonUtils;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.lib.utils.SystemUtil;
import com.xuexiang.xui.utils.XToastUtils;
import com.xuexiang.xui.widget.dialog.materialdialog.GravityEnum;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate._XUpdate;
import com.xuexiang.xupdate.service.OnFileDownloadListener;

import java.io.File;
import java.util.Map;

/**
 * 版本更新
 */
public class BkUpdate {

    private static final Class logClass = BkUpdate.class;

    /**
     * Host activity used for every dialog, for the downloader and for starting the APK install.
     */
    private Activity activity;


    public BkUpdate(Activity activity) {
        this.activity = activity;
    }

    /****************************版本更新*********************************/

    /**
     * 版本更新 进度条
     */
    protected MaterialDialog progressDialog = null;

    /**
     * Reset on each showDownloadDialog call and set only by the cancel button. It is read only
     * when the download completes, so a cancel lets the transfer finish and only skips the
     * install.
     */
    private boolean downloadCancelled = false;

    /**
     * 关闭下载进度框
     */
    private void dismissDialog() {
        // Null until the dialog's show listener has fired, so callers must tolerate a missing
        // dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 下载跟新
     *
     * @param url app地址
     */
    private void downloadApk(String url) {
        //调用下载方法
        XUpdate.newBuild(activity)
                .apkCacheDir(BkConsts.downloadDir)
                .build().download(url, new OnFileDownloadListener() {
                    @Override
                    public boolean onCompleted(File file) {
                        // Runs when the download finishes: it installs the file, reports failure,
                        // or just closes the dialog if the user cancelled.
                        BLog.e("TAG".getClass(), "=====> file:" + file);
                        if (downloadCancelled) {
                            dismissDialog();
                            return false;
                        }
                        // A file shorter than 100 bytes counts as a failed download; for example,
                        // a 40-byte error body shows the failure toast instead of being installed.
                        if (file != null && file.length() >= 100) {
                            _XUpdate.startInstallApk(activity, file);
                        } else {
                            XToastUtils.error("更新失败!");
                        }
                        dismissDialog();
                        return false;
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        dismissDialog();
                        XToastUtils.error("更新失败!");
                        BLog.e("TAG".getClass(), "=====> throwable:" + throwable.getLocalizedMessage());
                    }

                    @Override
                    public void onProgress(float progress, long total) {
                        // The downloader reports a fraction from 0 to 1, scaled to the dialog's
                        // maximum of 100; for example, 0.375 becomes 37 because the cast
                        // truncates.
                        int num = (int) (progress * 100);
                        BLog.e("TAG".getClass(), "=====> progress:" + progress + ", num:" + num);
                        // Progress may arrive before the show listener has stored the dialog, so
                        // the update is skipped while it is null.
                        if (progressDialog != null) {
                            progressDialog.setProgress(num);
                        }
                    }

                    @Override
                    public void onStart() {
                        BLog.e("TAG".getClass(), "=====> onStart:" + url);
                    }
                });
    }

    private void onVersionResponse(String result) {
        // An empty reply or JSON that fails to parse ends the check silently, with no dialog or
        // toast.
        if (TextUtils.isEmpty(result)) return;
        AppUpdateVersion appup = GsonUtils.fromJson(result, AppUpdateVersion.class);
        if (appup == null) return;

        // Only code 0 leads to an update dialog; any other code shows the server message as an
        // info toast.
        if (appup.getCode() == 0) {
            // forced == 1 gives a dialog with no negative button; any other value allows
            // cancelling.
            if (appup.getForced() == 1) {
                BkDialogUtils.showChoiceDialog(appup.getMsg(), appup.getModifyContent(), "立即升级", null, activity,
                        confirmed -> onForceUpdateConfirm(appup, confirmed));
            } else {
                BkDialogUtils.showChoiceDialog(appup.getMsg(), appup.getModifyContent(), "升级", "取消",
                        activity, confirmed -> onOptionalUpdateConfirm(appup, confirmed));
            }
        } else {
            XToastUtils.info(appup.getMsg());
        }
    }

    /**
     * The confirmed flag is ignored, so any result of the forced dialog starts the download, in
     * mode 1, with no cancel button.
     */
    private void onForceUpdateConfirm(AppUpdateVersion appup, boolean confirmed) {
        showDownloadDialog(1, appup.getDownloadUrl());
    }

    private void onOptionalUpdateConfirm(AppUpdateVersion appup, boolean confirmed) {
        // The optional update downloads only on a positive choice; cancelling just closes the
        // dialog.
        if (confirmed) {
            showDownloadDialog(0, appup.getDownloadUrl());
        }
    }

    /**
     * Closes the dialog that fired the cancel event and also the stored progress dialog.
     */
    private void onUpdateCancelled(DialogInterface dialog) {
        dialog.dismiss();
        dialog.cancel();
        dismissDialog();
    }

    private void onDialogShown(DialogInterface dialog) {
        // Captures the shown dialog so the download callbacks can set progress and dismiss it
        // later.
        progressDialog = (MaterialDialog) dialog;
    }

    /**
     * Mode 0 adds a cancel button to the progress dialog; any other mode has none. Clearing the
     * flag first keeps an earlier cancel from suppressing this install.
     */
    private void showDownloadDialog(int mode, String downloadUrl){
        downloadCancelled = false;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title("版本更新");
        builder.content("请稍候,正在下载中..");
        builder.contentGravity(GravityEnum.CENTER);
        // A determinate bar with a maximum of 100, matching the percentage computed in onProgress.
        builder.progress(false, 100, true);
        builder.cancelable(false);
        builder.cancelListener(dialog -> onUpdateCancelled(dialog));
        builder.showListener(dialog -> onDialogShown(dialog));

        if (mode == 0){
            builder.negativeText("取消");
            builder.onNegative((dialog, which) -> downloadCancelled = true);
        }
        // The dialog is shown before the download starts so its show listener can set
        // progressDialog in time for the callbacks.
        builder.show();
        downloadApk(downloadUrl);
    }

    /**
     * 版本更新
     * @param durl 版本检查地址
     */
    public void checkUpdate(String durl) {
        //判断存取权限
        SHARED.setCheckUpdate(false);
        // Without storage permission the check stops at a toast and no request is sent.
        boolean updateWrite = SHARED.hasStoragePermission();
        if (updateWrite) {
            //版本检查
            Map<String, String> params = ApiCommon.trans(SystemUtil.getDeviceParams());
            BLog.e(logClass,"url:" + durl);
            // The response body goes to onVersionResponse, which decides which dialog, if any, to
            // show.
            OkHttpBase.getWithListener(durl, params, result -> onVersionResponse(result));
        }else {
            XToastUtils.info("没有存储权限,请到应用管理中开启!");
        }
    }


}
