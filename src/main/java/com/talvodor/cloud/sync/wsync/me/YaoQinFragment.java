/*
 * Shows an invite screen with a QR-code image loaded from a configured URL and two buttons that
 * share that image, one to a single friend and one to the moments feed. Both button handlers first
 * check storage write permission; if it is missing they start the request flow in openPermissions
 * and stop, and the user must tap again after granting. onRequestPermissionsResult stores the
 * outcome as a shared flag. Each handler saves the image view to a file, passes it to WxShare, and
 * writes an activity log only when the share returns 1 and the login is valid.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.FileUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.dyna.share.WxShare;
import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户邀请管理
 */
public class YaoQinFragment extends BaseFragment {

    /**
     * Ties the storage request to its result; onRequestPermissionsResult ignores any other request
     * code.
     */
    private static final int REQUEST_CODE = 0;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.btn_yaoqin_shared)
    Button btn_yaoqin_shared;
    @BindView(R.id.btn_yaoqin_shared_sns)
    Button btn_yaoqin_shared_sns;
    @BindView(R.id.img_yaoqin_qcode)
    ImageView img_yaoqin_qcode;

    /**
     * Holds the invite image URL read in initTopBar.
     */
    private String spath = "";

    @Override
    protected View onCreateView() {

        View mRoot = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_yaoqin, null);
        // Binding must run before initTopBar, which uses mTopBar and img_yaoqin_qcode.
        ButterKnife.bind(this, mRoot);
        initTopBar();
        btn_yaoqin_shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean permission = CommonUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Without permission nothing is shared on this tap; the click is not replayed
                // after the user grants access.
                if (!permission) {
                    openPermissions();
                } else {
                    // Whatever the image view currently shows is saved, including the layout's own
                    // image when no URL was loaded.
                    String viewPath = FileUtil.viewSaveToImage(img_yaoqin_qcode);
                    File tl = new File(viewPath);
                    // The friend-share call takes a list, so the single file is wrapped in a
                    // one-element list.
                    List<File> ymgFiles = new ArrayList<>();
                    ymgFiles.add(tl);
                    int sflag = new WxShare().shareImagesToWeiXinFirend(getContext(), ymgFiles);
                    // The log is written only when the share call returns 1 and InItDAO reports a
                    // valid login; any other return value leaves no log.
                    if (sflag == 1 && InItDAO.isValidLogin() == true) {
                        InItDAO.addLogs("邀请好友", "分享给好友");
                    }
                }
            }
        });

        btn_yaoqin_shared_sns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean permission = CommonUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!permission) {
                    openPermissions();
                } else {
                    String viewPath = FileUtil.viewSaveToImage(img_yaoqin_qcode);
                    File tl = new File(viewPath);
                    // Same flow as the friend button, but the moments share takes one File and
                    // logs a different action text.
                    int sflag = new WxShare().shareImagesToWeiXin(getContext(), tl);
                    if (sflag == 1 && InItDAO.isValidLogin() == true) {
                        InItDAO.addLogs("邀请好友", "分享到朋友圈");
                    }
                }
            }
        });
        return mRoot;
    }

    /**
     * 初始化标题栏
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow pops this fragment off the stack.
                YaoQinFragment.this.popBackStack();
            }
        });
        mTopBar.setTitle("邀请好友");

        spath = SHARED.APPCONFIG().getUrlYaoQing();
        GoLog.logError("TAG", "UrlYaoQing:" + spath);
        // The image is loaded only when the URL is non-null and contains "http"; otherwise the
        // image view keeps its layout content.
        if (spath != null && spath.contains("http")) {
            Glide.with(MainApplication.getContext()).load(spath).into(img_yaoqin_qcode);
        }
    }

    /**
     * 申请SD卡权限
     */
    private void openPermissions() {
        // Both read and write access are requested, but every check below looks at
        // WRITE_EXTERNAL_STORAGE only.
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        //申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23, or when write access is already granted, the method does nothing.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授予该权限，就去提示用户请求
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 显示提示框说明为什么需要此权限
                    new AlertDialog.Builder(getContext())
                            .setCancelable(false)
                            .setMessage("应用需要存储权限来保存二维码图片！")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling only shows a toast and makes no request, so the
                                    // permission stays missing.
                                    Toast.makeText(getContext(), "点击了取消按钮", Toast.LENGTH_LONG).show();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Calling the fragment's requestPermissions sends the result to this
                            // fragment's onRequestPermissionsResult.
                            requestPermissions(PERMISSIONS_STORAGE, REQUEST_CODE);
                        }
                    }).show();
                } else {
                    // 弹出对话框请求授予权限，根据用户选择后自动回调到onRequestPermissionsResult()方法。
                    requestPermissions(PERMISSIONS_STORAGE, REQUEST_CODE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 该方法是在申请权限后调用的，跟申请之前请求是否已经授权无关，总之会回调一次；
        if (requestCode == REQUEST_CODE) {
            // Only grantResults[0] is read, which for this request is READ_EXTERNAL_STORAGE; an
            // empty array, as from an interrupted request, counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // MainActivity no longer sees this result; its storage flag is kept here.
            SHARED.PUT_IS_WRITESTORAGE(granted ? 1 : 0);
            // A grant shows nothing and does not retry the share; only a denial shows a failure
            // tip.
            if (!granted) {
                TIpUtil.tipFail("您拒绝了选择图片权限", getContext());
            }
        }
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        // Uses the base class's scale animation when entering and leaving this fragment.
        return SCALE_TRANSITION_CONFIG;
    }
}
