/*
 * Reads an info id, a text and a comma-separated list of image URLs from the launching intent,
 * downloads each image into a shared file list once storage permission is granted, and lets the
 * user send the text and images to Weibo or, through WxShare, to Weixin. Each share click starts a
 * 20-second CountDownTimer that checks every 2 seconds whether enough files have arrived; on
 * finish it dismisses the loading tip and shares whatever files exist by then. Weibo results come
 * back through onNewIntent into WbShareHandler, which calls this class's WbShareCallback methods.
 * Successful shares are logged through InItDAO.
 */
package com.talvodor.cloud.sync.wsync.dyna.share;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.DownloadUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分享图片到微博和微信
 */

public class ShareActivity extends AppCompatActivity implements WbShareCallback {

    private static final String TAG = "ShareActivity";

    @BindView(R.id.topbar)
    QMUITopBar mTopBar;
    @BindView(R.id.btn_weiboshared)
    Button btn_weiboshared;
    @BindView(R.id.btn_weixinshared)
    Button btn_weixinshared;
    /**
     * URLs split from the "info_images" extra; an absent extra becomes "", which splits to one
     * empty string, so the length is 1 rather than 0.
     */
    private String[] imgs;
    /** Filled on the download threads (DownloadUtil calls back there), read on the main thread. */
    private List<File> imgFileList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set from the "info_text" extra, which replaces this default and is null when the extra is
     * absent; copied to the clipboard and used as the Weibo text.
     */
    private String info_text = "";
    private long info_id = 0;
    /**
     * Matched in onRequestPermissionsResult to recognise the storage request made by
     * openPermissions.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Created and registered in the Weibo click handler, then used by sendMultiMessage and
     * onNewIntent.
     */
    private WbShareHandler shareHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are bound on the inflated view before setContentView, so mTopBar is set when
        // initTopBar runs.
        View v = LayoutInflater.from(this).inflate(R.layout.activity_share, null);
        ButterKnife.bind(this, v);
        setContentView(v);
        initTopBar();
        Intent intent = getIntent();
        info_id = intent.getLongExtra("info_id", 0);
        info_text = intent.getStringExtra("info_text");
        String info_images = intent.getStringExtra("info_images");
        if (info_images == null) info_images = "";
        // For example "a.jpg,b.jpg" gives two entries, and each one is downloaded once by
        // beginDowning.
        imgs = info_images.split(",");

        btn_weiboshared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without storage permission the click only asks for it and stops; downloads then
                // start from onRequestPermissionsResult once it is granted.
                if (!CommonUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openPermissions();
                    return;
                }
                // The loading tip appears only while downloads are incomplete; sendShared's
                // onFinish dismisses it.
                if (imgs.length != imgFileList.size())
                    showTip("加载" + imgs.length + "张图片,请稍候..");
                // A new handler is made and registered on every Weibo click, replacing the
                // previous one.
                shareHandler = new WbShareHandler(ShareActivity.this);
                shareHandler.registerApp();
                sendShared(imgs, 2);
            }
        });

        btn_weixinshared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CommonUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openPermissions();
                    return;
                }
                int shareImgCount = imgs.length;
                // At a Weixin version code of 1360 or above only the first image is shared, so the
                // tip counts 1 image.
                if (SHARED.GET_VERSION_CODE_WEIXIN() >= 1360) {
                    shareImgCount = 1;
                }
                if (imgs.length != imgFileList.size())
                    showTip("加载" + shareImgCount + "张图片,请稍候..");
                sendShared(imgs, 1);
            }
        });

        // Downloads start here only if permission is already held; otherwise they wait for the
        // permission result.
        if (!CommonUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openPermissions();
        } else {
            beginDowning();
        }
    }

    /**
     * Each URL is fetched asynchronously, and the files are appended to imgFileList in the order
     * their success callbacks arrive.
     */
    private void beginDowning() {
        for (int i = 0; i < imgs.length; i++) {
            downloadUrl(imgs[i]);
        }
    }

    QMUITipDialog tipDialog;
    private CountDownTimer shareTimer;

    /**
     * atype 1 is the Weixin button and 2 is the Weibo button.
     */
    private void sendShared(final String[] imgs, final int atype) {
        // Cancelling the earlier timer keeps repeated clicks from sharing more than once.
        if (shareTimer != null) shareTimer.cancel();
        // The timer checks readiness every 2000 ms for up to 20000 ms; if the downloads are still
        // incomplete at the end, onFinish shares the files that exist.
        shareTimer = new CountDownTimer(20000, 2000) {
            @Override
            public void onTick(long l) {
                // When Weixin is at version code 1360 or above, one file is enough, so the share
                // starts early; otherwise it waits until every URL has a file.
                if (atype == 1 && SHARED.GET_VERSION_CODE_WEIXIN() >= 1360 && imgFileList.size() > 0) {
                    onFinish();
                } else if (imgs.length == imgFileList.size()) {
                    onFinish();
                }
            }

            @Override
            public void onFinish() {
                if (tipDialog != null && tipDialog.isShowing()) tipDialog.dismiss();
                if (atype == 2) {
                    if (isInstallWeibo()) {
                        sendMultiMessage();
                    } else {
                        TIpUtil.tipFail("没有安装微博", ShareActivity.this);
                    }
                } else if (atype == 1) {
                    // If no download has finished by the time this runs, Weixin sharing fails at
                    // once.
                    if (imgFileList.isEmpty()) {
                        TIpUtil.tipFail("分享失败", ShareActivity.this);
                        cancel();
                        return;
                    }
                    // The text goes to the clipboard, because WxShare is given only the first
                    // file.
                    onClickCopy();
                    WxShare wxShare = new WxShare();
                    // A return value of 1 is treated as success and logged with the info id.
                    if (wxShare.shareImagesToWeiXin(ShareActivity.this, imgFileList.get(0)) == 1) {
                        InItDAO.addLogs("分享到微信", "成功,信息ID:" + info_id);
                    }
                }

                // Stops the timer, so when onFinish is reached from onTick the real timeout does
                // not share a second time.
                cancel();
            }
        }.start();
    }

    public void onClickCopy() {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(info_text);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareActivity.this.finish();
            }
        });

        mTopBar.setTitle("分享");
    }

    /**
     * Dismisses any tip that is still showing, so at most one loading dialog is open at a time.
     */
    private void showTip(String tipstring) {
        if (tipDialog != null && tipDialog.isShowing()) tipDialog.dismiss();
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(tipstring)
                .create();
        tipDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending share from firing after the activity is gone.
        if (shareTimer != null) shareTimer.cancel();
        if (tipDialog != null && tipDialog.isShowing()) tipDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo client returns its result as a new intent; doResultIntent passes it to
        // onWbShareSuccess, onWbShareFail or onWbShareCancel.
        shareHandler.doResultIntent(intent, this);
    }

    private void sendMultiMessage() {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj();
        weiboMessage.multiImageObject = getMultiImageObject();

        // 2. 发送消息到微博，唤起微博分享界面
        shareHandler.shareMessage(weiboMessage, false);
    }


    /**
     * Builds file URIs from imgFileList, which can hold fewer files than imgs if the timer ran out
     * first.
     */
    private MultiImageObject getMultiImageObject() {
        MultiImageObject multiImageObject = new MultiImageObject();
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < imgFileList.size(); i++) {
            uris.add(Uri.fromFile(imgFileList.get(i)));
        }
        multiImageObject.setImageList(uris);
        return multiImageObject;
    }

    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = info_text;
        textObject.title = "xxxx";
        textObject.actionUrl = SHARED.GET_WB_REDIRECT_URL();
        return textObject;
    }

    @Override
    public void onWbShareSuccess() {
        TIpUtil.tipSuccess("分享成功", this);
        InItDAO.addLogs("分享到微博", "成功,信息ID:" + info_id);
    }

    @Override
    public void onWbShareFail() {
        TIpUtil.tipFail("分享失败", this);
    }

    @Override
    public void onWbShareCancel() {
        TIpUtil.tipFail("取消了分享", this);
    }

    /**
     * Weibo counts as installed when the package manager finds "com.sina.weibo"; a failed lookup
     * leaves packageInfo null and returns false.
     */
    private boolean isInstallWeibo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(
                    "com.sina.weibo", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            return true;
        } else
            return false;
    }

    public void downloadUrl(String imgUrl) {
        DownloadUtil.get().download(imgUrl, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                // The list is synchronized, so this add from the download callback is made under
                // the list's lock.
                imgFileList.add(file);
                GoLog.s(TAG, "下载完成" + imgFileList.size() + "张图片");
            }

            @Override
            public void onDownloading(int progress) {

            }

            // A failed download adds nothing, so the list never reaches imgs.length and sharing
            // waits for the full 20 s timeout.
            @Override
            public void onDownloadFailed(Exception e) {
            }
        });
    }

    /**
     * Asks for storage permission only on API 23 and above when write access is missing; a
     * rationale dialog comes first if the user has denied it before.
     */
    private void openPermissions() {
        String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(this).setCancelable(false)
                            .setMessage("应用需要存储权限来让您选择手机中的相片！")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancelling leaves the permission missing, so share clicks
                                    // keep calling openPermissions.
                                    Toast.makeText(ShareActivity.this, "点击了取消按钮", Toast.LENGTH_LONG).show();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ActivityCompat.requestPermissions(ShareActivity.this,
                                            PERMISSIONS_STORAGE,
                                            REQUEST_CODE);
                                }
                            })
                            .show();
                } else {
                    ActivityCompat.requestPermissions(this,
                            PERMISSIONS_STORAGE,
                            REQUEST_CODE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE:
                // Only the first result is checked, which belongs to READ_EXTERNAL_STORAGE, the
                // first entry in PERMISSIONS_STORAGE.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意授权
                    beginDowning();
                    TIpUtil.tipSuccess("获取到图片权限,请点击分享", this);
                } else {
                    //拒绝授权
                    TIpUtil.tipFail("您拒绝了选择图片权限", this);
                }
                break;
        }
    }
}
