/*
 * Sets up a customer-service screen with an email section and a QR-code section. onCreateView
 * inflates the layout and binds the view fields, then wires the top bar, the email section and the
 * QR section in that order. The QR image URL comes from config, with a fallback under the API
 * image base. The image is shared by rendering the view to a file, or saved by downloading that
 * URL, and both paths first require write-storage permission. openPermissions and
 * onRequestPermissionsResult share REQUEST_CODE, and the result is stored in SHARED as 1 or 0.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.activity.messagecenter.MessageCenterFragment;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.DownloadUtil;
import com.talvodor.cloud.sync.util.FileUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SpanUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.dyna.share.WxShare;
import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BaseFragment {
    private String TAG=getClass().getSimpleName();
    @BindView(R.id.topbar)             QMUITopBarLayout       mTopBar;
    @BindView(R.id.btn_yaoqin_shared)       Button                 btn_yaoqin_shared;//分享
    @BindView(R.id.btn_yaoqin_shared_sns)   Button                 btn_yaoqin_shared_sns;//保存图片
    @BindView(R.id.img_yaoqin_qcode)   ImageView                 img_yaoqin_qcode;//二维码
    @BindView(R.id.lyt_Contact1)    ScrollView lyt_Contact1;
    @BindView(R.id.lyt_Contact2)  LinearLayout lyt_Contact2;

    @BindView(R.id.tv_Contact_email)  TextView tv_Contact_email;
    @BindView(R.id.tv_Contact_vip)  TextView tv_Contact_vip;
    @BindView(R.id.btn_Contact_OpenVIP) QMUIRoundButton btn_Contact_OpenVIP;
    @BindView(R.id.btn_Contact_Copy) QMUIRoundButton btn_Contact_Copy;

    /**
     * Default contact address. initEmailService replaces it with the configured one when present,
     * and the copy button copies whatever this field holds.
     */
    private String email="service@app.example";

    @Override
    protected View onCreateView() {
        View      inflate           = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_contact, null);
        // Binding must come before the init calls, since each of them reads the bound view fields.
        ButterKnife.bind(this, inflate);
        initTopBar();
        initEmailService();//邮箱客服
        initWeChatService();//微信客服
        return inflate;
    }

    /**
     * URL of the QR image, used both by the Glide load and by the save download, so both read the
     * same source.
     */
    private String spath="";
    /**
     * Null until a download succeeds. Once it is set, later save clicks skip the download and only
     * repeat the saved tip.
     */
    private File saveFile;
    private void initWeChatService(){
        lyt_Contact1.setVisibility(View.VISIBLE);
        lyt_Contact2.setVisibility(View.VISIBLE);
        // An empty configured URL falls back to a fixed image path under the API image base.
        spath=SHARED.APPCONFIG().getUrlContact();
        if(TextUtils.isEmpty(spath))
            spath=SHARED.GET_API_IMGURL()+"/res/qiyewx500.png";



        GoLog.logError(TAG,"UrlContact:"+spath);
        Glide.with(MainApplication.getContext()).load(spath).into(img_yaoqin_qcode);
        // The save button is hidden, so a long press on the QR image is its trigger here;
        // callOnClick runs its listener even though the view is gone. Returning false reports the
        // long press as not consumed.
        img_yaoqin_qcode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                btn_yaoqin_shared_sns.callOnClick();
                return false;
            }
        });
        btn_yaoqin_shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    openPermissions();
                }else {
                    // The image view is rendered to a file, and its path is shared as a one-item
                    // list. A return value of 1 from the share call is the only case that writes a
                    // log entry.
                    String qrimage = FileUtil.viewSaveToImage(img_yaoqin_qcode);
                    File file=new File(qrimage);
                    List<File> images=new ArrayList<>();
                    images.add(file);
                    int intShared = new WxShare().shareImagesToWeiXinFirend(getContext(), images);
                    if(intShared==1){
                        InItDAO.addLogs("企业客服", "企业微信二维码");//日志
                    }

                }
            }
        });


        btn_yaoqin_shared_sns.setVisibility(View.GONE);
        btn_yaoqin_shared_sns.setText("保存到手机相册");
        btn_yaoqin_shared_sns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no saved file yet, the button is disabled before downloading so repeated
                // taps cannot start more downloads. Only the failure callback enables it again.
                if(saveFile==null) {
                    if (!CommonUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openPermissions();
                    } else {
                        btn_yaoqin_shared_sns.setEnabled(false);
                        downloadUrl(spath);
                    }
                }

                // The check runs once, 600 ms after the click, on the clicking thread's looper. A
                // download that finishes later sets saveFile, but no tip appears until the
                // listener runs again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(saveFile!=null) {
                            btn_yaoqin_shared_sns.setText("已保存到相册");

                            TIpUtil.tipSuccessMin(15000, "已保存,打开微信扫一扫\n从相册选取二维码", getContext());
                        }
                    }
                },600);
            }
        });
    }

    private void initEmailService(){
        lyt_Contact1.setVisibility(View.VISIBLE);
        lyt_Contact2.setVisibility(View.VISIBLE);
        // The configured email is used only when the app data cache is loaded and the configured
        // value is non-empty.
        if(Common.CACHE_APPDATA!=null&&!TextUtils.isEmpty(SHARED.APPCONFIG().getServiceEmail()))
            email=SHARED.APPCONFIG().getServiceEmail();
        tv_Contact_email.setText(SpanUtil.getSpanBlock("客服邮箱\n",email));
        tv_Contact_vip.setText("VIP会员");
        btn_Contact_OpenVIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the message center needs a valid login; without one, a short failure tip
                // is shown and nothing opens.
                if(!InItDAO.isValidLogin()){
                    TIpUtil.tipFailMin(2000, "未登录!", getContext());
                    return;
                }
                MessageCenterFragment maffs = new MessageCenterFragment();
                startFragment(maffs);
            }
        });
        btn_Contact_Copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtil.copyText(email);
                GoLog.makeToast("邮箱已复制");
                btn_Contact_Copy.setText("已复制");
            }
        });
    }
    private void initTopBar(){
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        mTopBar.setTitle("客服中心");
    }

    public void downloadUrl(String dowurl){

        // On success the file is kept in saveFile and added to the gallery; progress updates are
        // ignored.
        DownloadUtil.get().download(dowurl, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                saveFile=file;

                FileUtil.updateGallery(file);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(Exception e) {
                // Failure handling is posted to the main looper. It is skipped when getContext is
                // null, because the fragment is then no longer attached.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() == null) return;
                        btn_yaoqin_shared_sns.setEnabled(true);
                        TIpUtil.tipFailMin(2000, "保存失败", getContext());
                    }
                });
            }
        });
    }

    /**
     * Shared with onRequestPermissionsResult, which ignores results carrying any other code.
     */
    private static final int REQUEST_CODE = 0; // 请求码
    /**
     * Asks for read and write storage access. Below Android M nothing is requested, since those
     * versions grant it at install time. On M and later, nothing happens when write access is
     * already granted. If a rationale should be shown, a non-cancelable dialog explains the need
     * and requests only on confirm; otherwise the request is made directly.
     */
    private void openPermissions(){
        // Storage Permissions
        String[] PERMISSIONS_STORAGE = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        // Check if we have write permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(getContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new android.app.AlertDialog.Builder(getContext()).setCancelable(false)
                            .setMessage("应用需要存储权限来保存二维码图片！").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(getContext(), "点击了取消按钮", Toast.LENGTH_LONG).show();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(
                                    PERMISSIONS_STORAGE,
                                    REQUEST_CODE
                            );
                        }
                    }).show();
                } else {
                    // 申请权限
                            requestPermissions(
                            PERMISSIONS_STORAGE,
                    REQUEST_CODE
                    );
                }

            }

        }
    }

    /**
     * 请求权限结果, 对应 {@link #openPermissions()}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // grantResults[0] is the result for the first entry of PERMISSIONS_STORAGE, the read
            // permission. An empty array, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // MainActivity no longer sees this result; its storage flag is kept here.
            SHARED.PUT_IS_WRITESTORAGE(granted ? 1 : 0);
            if (!granted) {
                // 用户拒绝了权限申请
                TIpUtil.tipFail("您拒绝了选择图片权限", getContext());
            }
        }
    }


    /**
     * Returns the scale transition config for this fragment's enter and exit animations.
     */
    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }
}
