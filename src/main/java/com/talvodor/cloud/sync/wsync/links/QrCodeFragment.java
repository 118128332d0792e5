/*
 * Shows the QR code that the user's main account must scan, lets the user save it to the gallery,
 * and offers an "already scanned" nudge at most once every 15 minutes. onCreateView registers with
 * MListener, requests the code through UserApi.assignQrCode into mHandler, and starts the polling
 * runnable r on mHandler1. A 200 response fills workPhone, and initView then builds the image URL
 * and attaches the listeners for saving, nudging and help. Saving goes through openPermissions or
 * downloadUrl, which sets saveFile. onDestroy stops the poll and unregisters, and callback closes
 * the page when MListener reports code 1 for this class.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.LinkApi;
import com.talvodor.cloud.sync.db.api.UserApi;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.WorkPhone;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.DownloadUtil;
import com.talvodor.cloud.sync.util.FileUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import cz.msebera.android.httpclient.Header;

import java.io.File;

public class QrCodeFragment extends BaseFragment implements IListener {
    /*此页面已登入微信帐号的*/
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.img_qrcode)
    ImageView img_qrcode;
    @BindView(R.id.tv_qrcode_msg)
    TextView tv_qrcode_msg;
    @BindView(R.id.btn_qrcode_save)
    Button btn_qrcode_save;
    @BindView(R.id.btn_tellme)
    Button btn_tellme;
    @BindView(R.id.tv_whatNoVia)
    TextView tv_whatNoVia;
    @BindView(R.id.tv_reBind)
    TextView tv_reBind;
    @BindView(R.id.tv_qrcode_desc)
    TextView tv_qrcode_desc;

    /**
     * Filled from the data of a 200 assignQrCode response; here only its qrcode path is read.
     */
    private WorkPhone workPhone;
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries both the 5-second
     * poll and the UI updates posted from the download callbacks.
     */
    private Handler mHandler1 = new Handler();
    /**
     * Kept so onDestroy can remove the poll from mHandler1; it stays null until urgeDelayed runs.
     */
    private Runnable r = null;
    private static final String TAG = "QrCodeFragment";
    private static final int REQUEST_CODE = 0;//请求码
    /**
     * Full image URL set in initView; the save button downloads from it, so it stays empty until
     * the server has answered.
     */
    private String spath = "";//二维码网络图片的地址

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_qrcode, null);
        ButterKnife.bind(this, root);
        initTopBar();
        /*监听*/
        MListener.getInstance().regListener(this);
        /*设置属性*/
        tv_qrcode_desc.setText(SHARED.GET_APPCONFIG().getQrCodeTip());
        /*获取二维码*/
        TIpUtil.tipLoadingMin(3000, "请稍候..", getContext());
        // Asynchronous: the answer arrives in mHandler, which calls initView, so the save, nudge
        // and help controls have no click listeners until a 200 response comes back.
        UserApi.assignQrCode(mHandler);
        urgeDelayed();
        // The rebind link appears only when Common.isVip is 1 and the user record is older than
        // the configured number of days.
        if (Common.isVip == 1) {
            /*提示更换微信号！~*/
            long tMIn = System.currentTimeMillis() - SHARED.GET_MODEL_USER().getCtime();
            // Configured days turned into milliseconds; for example a setting of 30 gives 30 ×
            // 86400000 = 2592000000 ms, and the link shows once the user's ctime lies further back
            // than that.
            long isTip = SHARED.GET_APPCONFIG().getReBindQrCodeDady() * 86400000L;
            if (tMIn > isTip) {
                tv_reBind.setVisibility(View.VISIBLE);
                tv_reBind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reBindMain();
                    }
                });
            }
        }
        return root;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        mTopBar.setTitle("加服务号为微信好友");
    }

    /*获取二维码请求后的处理*/
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Any code other than 200 shows the server message for 8 seconds and leaves the page
            // without an image or button listeners.
            Result result = ApiCommon.getFromJson(responseBody);
            if (result.getCode() == 200) {
                /*成功获得数据！-*/
                workPhone = GsonUtils.fromJson(result.getData(), WorkPhone.class);
                String qrcodeUrl = workPhone.getQrcode();/*qrcode的附件路径*/
                initView(qrcodeUrl);
            } else {
                TIpUtil.tipFailMin(8000, result.getMessage(), getContext());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            /*网络中断*/
            TIpUtil.tipFail("网络连接失败!", getContext());
        }
    };

    /*初始化界面*/
    private void initView(String qrcodeUrl) {
        /*设置显示的微信名*/
        Account account = SHARED.GET_MAIN_ACCOUNT();
        String name = account.getAccountname();
        tv_qrcode_msg.setText("重要提示!\n必须用(微信:" + name + ")扫码\n否则无法通过验证!");
        // A value without "http" is treated as a relative file name, so "a.png" becomes
        // GET_API_IMGURL() + "/uploadgallery/a.png"; a value containing "http" anywhere is used
        // unchanged.
        if (!qrcodeUrl.contains("http")) {
            spath = SHARED.GET_API_IMGURL() + "/uploadgallery/" + qrcodeUrl;
        } else {
            spath = qrcodeUrl;
        }

        GoLog.r("TAG", "QrCode Url:" + spath);
        // When this callback runs off the main thread the Glide load is skipped and the image view
        // keeps its layout content.
        if (Util.isOnMainThread()) {
            Glide.with(getContext()).load(spath).error(R.mipmap.waiting).into(img_qrcode);
        }
        btn_qrcode_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read before any download starts, so the delayed check below reports success only
                // when a file already existed at the moment of the press; a new download reports
                // its own success from downloadUrl.
                final boolean wasSaved = saveFile != null;
                if (saveFile == null) {
                    // Without write permission the press only asks for permission; the user has to
                    // press again after granting it.
                    if (!CommonUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        /*要求打开权限*/
                        openPermissions();
                    } else {
                        // The button stays grey and disabled while downloading; onDownloadFailed
                        // restores the blue style and re-enables it, while success leaves it
                        // disabled.
                        btn_qrcode_save.setBackground(getContext().getResources().getDrawable(R.drawable.biankuang_btn_gray));
                        btn_qrcode_save.setTextColor(getContext().getResources().getColor(R.color.qmui_config_color_gray_8));
                        btn_qrcode_save.setEnabled(false);
                        downloadUrl(spath);
                    }
                }
                /*600毫秒后检查是否已保存*/
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (wasSaved && saveFile != null) {
                            btn_qrcode_save.setText("已保存到相册");
                            TIpUtil.tipSuccessMin(15000, "已保存,打开微信扫一扫\n从相册选取二维码", getContext());
                        }
                    }
                }, 600);

            }
        });
        /*如果没有保存相册，长按默认会保存相册*/
        img_qrcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Runs the save button's listener directly; returning false reports the long press
                // as not consumed.
                btn_qrcode_save.callOnClick();
                return false;
            }
        });
        /*确定了已经扫码*/
        btn_tellme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_tellme.setBackground(getContext().getResources().getDrawable(R.drawable.biankuang_btn_gray));
                btn_tellme.setTextColor(getContext().getResources().getColor(R.color.qmui_config_color_gray_8));
                btn_tellme.setEnabled(false);
                // The previous time is kept so that a failed request can restore it; the 15-minute
                // wait therefore restarts only when the nudge reaches the server.
                final long lastUrgeTime = SHARED.GET_URGEQRCODE_TIME();
                SHARED.PUT_URGEQRCODE_TIME(System.currentTimeMillis());//这里点击要重新计时
                LinkApi.urgeQrCode(new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Result result = ApiCommon.getFromJson(responseBody);
                        // Any HTTP success shows the server message, whatever its code; the button
                        // is enabled again only by the poll once 15 minutes have passed.
                        TIpUtil.tipSuccessMin(6000, result.getMessage(), getContext());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // The button stays disabled here; the next poll tick re-enables it if the
                        // restored time is already 15 minutes old.
                        SHARED.PUT_URGEQRCODE_TIME(lastUrgeTime);
                        TIpUtil.tipFail("网络连接失败!", getContext());
                    }
                });
            }
        });
        /*什么是未验证服务号问题*/
        tv_whatNoVia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewFixFragment webViewFixFragment = new WebViewFixFragment();
                // The page address travels through the shared Common.WEBVIEWURL field, so it has
                // to be set before startFragment.
                Common.WEBVIEWURL = SHARED.GET_APIURL() + "/page/use/wath_qrcode_novia.html";
                startFragment(webViewFixFragment);
            }
        });
    }

    /*更换绑定的主微信帐号 以旧换新*/
    public void reBindMain() {
        // A tip appears only for code 200 with non-empty data, and it shows the message, not the
        // data; network failures are ignored.
        UserApi.reBindMain(new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result result = ApiCommon.getFromJson(responseBody);
                if (result.getCode() == 200) {
                    String msg = result.getData();
                    if (!TextUtils.isEmpty(msg)) {
                        TIpUtil.tipsGuide("提示", result.getMessage(), "知道了", getContext());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    //保存的文件
    private File saveFile;

    /**
     * 下载函数
     */
    public void downloadUrl(String url) {
        // UI work is posted to mHandler1, and each posted block returns early when getContext() is
        // null, which means the fragment has been detached.
        DownloadUtil.get().download(url, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final File file) {
                // Shown at once; later presses see it in the 600 ms check and skip the download,
                // so the file is downloaded once per fragment instance.
                saveFile = file;
                // Adds the file to the gallery so it can be picked from the album when scanning.
                FileUtil.updateGallery(file);
                mHandler1.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() == null) return;
                        btn_qrcode_save.setText("已保存到相册");
                        TIpUtil.tipSuccessMin(15000, "已保存,打开微信扫一扫\n从相册选取二维码", getContext());
                    }
                });
            }

            @Override
            public void onDownloading(int progress) {


            }

            @Override
            public void onDownloadFailed(Exception e) {
                mHandler1.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() == null) return;
                        btn_qrcode_save.setBackground(getContext().getResources().getDrawable(R.drawable.biankuang_btn_blue));
                        btn_qrcode_save.setTextColor(getContext().getResources().getColor(R.color.qmui_s_link_color));
                        btn_qrcode_save.setEnabled(true);
                        TIpUtil.tipFail("保存失败,请重试", getContext());
                    }
                });
            }
        });
    }

    /*催一下按钮倒计时*/
    private void urgeDelayed() {
        // A stored time of 0 means no timestamp yet; setting it to now makes the first visit start
        // the 15-minute wait.
        if (SHARED.GET_URGEQRCODE_TIME() == 0) {
            //第一次录入
            SHARED.PUT_URGEQRCODE_TIME(System.currentTimeMillis());
        }
        /*轮询间隔显示*/
        r = new Runnable() {
            public void run() {
                long urgeTime = SHARED.GET_URGEQRCODE_TIME();
                long offTime = System.currentTimeMillis() - urgeTime;
                // Whole minutes since the last nudge; for example 7.5 minutes gives 7, so the
                // label shows 15 - 7 = 8 minutes remaining.
                int minut = (int) (offTime / (60 * 1000));

                // From minute 15 on, the button is enabled; because the state is refreshed every 5
                // s, a change shows up at most about 5 s late.
                if (minut < 15) {
                    btn_tellme.setBackground(getContext().getResources().getDrawable(R.drawable.biankuang_btn_gray));
                    btn_tellme.setTextColor(getContext().getResources().getColor(R.color.qmui_config_color_gray_8));
                    btn_tellme.setText("已扫码,催一下(" + (15 - minut) + "分钟后)");
                    btn_tellme.setEnabled(false);
                } else {
                    btn_tellme.setBackground(getContext().getResources().getDrawable(R.drawable.biankuang_btn_blue));
                    btn_tellme.setTextColor(getContext().getResources().getColor(R.color.qmui_s_link_color));
                    btn_tellme.setText("已扫码,催一下");
                    btn_tellme.setEnabled(true);
                }
                //每5秒延迟
                mHandler1.postDelayed(this, 5 * 1000);
            }
        };
        // First tick after 100 ms, so the button state is set almost as soon as the view appears.
        mHandler1.postDelayed(r, 100);

    }

    /*申请存储权限*/
    String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void openPermissions() {
        // Below API 23 nothing is requested; on newer versions a request is made only while write
        // permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//外部存储权限
                // When the system asks for a rationale, a non-cancelable dialog comes first; its
                // cancel button only shows a toast and requests nothing.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(getContext())
                            .setCancelable(false)
                            .setMessage("应用需要存储权限来保存二维码图片！")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Toast.makeText(getContext(), "点击了取消按钮", Toast.LENGTH_LONG).show();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The fragment's own requestPermissions is used, so the result is
                            // delivered to this fragment's onRequestPermissionsResult.
                            requestPermissions(PERMISSIONS_STORAGE, REQUEST_CODE);
                        }
                    }).show();
                } else {
                    requestPermissions(PERMISSIONS_STORAGE, REQUEST_CODE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // Only the first result decides, and it belongs to READ_EXTERNAL_STORAGE, the first
            // entry in PERMISSIONS_STORAGE; an empty array, as from a cancelled request, counts as
            // denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // MainActivity no longer sees this result; its storage flag is kept here.
            SHARED.PUT_IS_WRITESTORAGE(granted ? 1 : 0);
            if (!granted) {
                TIpUtil.tipFail("您拒绝了选择图片权限", getContext());
            }
        }
    }

    @Override
    public TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        mHandler1.removeCallbacks(r); // 很重要 在关闭页面的时候停止轮询操作
        // After this call MListener no longer calls callback on a destroyed fragment.
        MListener.getInstance().unRegisterListener(this);

    }

    @Override
    public void callback(Class cls, int what, String data) {
        // Only events addressed to this fragment's class with what equal to 1 are handled; all
        // others are ignored.
        if (getClass().equals(cls)) {
            if (what == 1) {
                //状态变更回调 自动退出
                popBackStack();
            }
        }
    }

}
