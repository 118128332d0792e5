/*
 * Lets the user share the image shown in binding.ivYaoqin through two buttons. Each button first
 * checks a storage-permission flag kept in SHARED. If the flag is off, showStoragePermissionDialog
 * leads into requestStoragePermission, which stores the outcome back in SHARED. If the flag is on,
 * shareQrCode saves the view as a JPEG and passes it to ShareWechatUtils.
 */
package com.talvodor.wesync.fragment.profile;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.files.XFileUtils;
import com.talvodor.lib.utils.BkDialogUtils;
import com.talvodor.lib.utils.GalleryUtils;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.utils.ShareWechatUtils;
import com.talvodor.wesync.databinding.FragmentYaoqinBinding;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.XToastUtils;
import com.xuexiang.xutil.system.PermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Page(name = "分享邀请")
public class YaoQinFragment extends BasePageFragment<FragmentYaoqinBinding> {
    /**
     * The list button shares with type 1 (the multi-image call). The single button below uses type
     * 0.
     */
    private void onShareListClick(View view) {
        // Only the stored flag is read here; the system permission is not queried, so the flag
        // must be set by requestStoragePermission first.
        if(!SHARED.hasStoragePermission()){
            showStoragePermissionDialog();
        }else{
            shareQrCode(1);
        }

    }
    private void onShareSingleClick(View view) {
        if(!SHARED.hasStoragePermission()){
            showStoragePermissionDialog();
        }else{
            shareQrCode(0);
        }
    }


    /**
     * 请求存储权限
     */
    private void requestStoragePermission(boolean iscommit) {
        // A declined explanation dialog passes false, so no permission request is made.
        if(!iscommit){
            return;
        }
        PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        XToastUtils.success("已开启");
                        // Setting the flag means the next button click goes straight to
                        // shareQrCode.
                        SHARED.setStoragePermission(true);
                    }
                    @Override
                    public void onDenied() {
                        BkDialogUtils.showConfirmDialog("请在手机--设置--应用管理--权限\n开启[存储/读写]","确定","取消",getContext(), yes -> {
                            if(yes){
                                PermissionUtils.openAppSettings();
                            }
                        });
                        // The flag is stored as false, so the next click shows the explanation
                        // dialog again.
                        SHARED.setStoragePermission(false);
                    }
                })
                .request();
    }

    /**
     * 显示存储权限请求对话框
     */
    @SuppressLint("WrongConstant")
    private void showStoragePermissionDialog() {
        BkDialogUtils.showConfirmDialog("需要您开启存储权限，以便保存二维码图片。", "确定", "取消", getContext(), yes -> {
            requestStoragePermission(yes);
        });
    }

    /**
     * 分享二维码图片
     * @param type 分享类型：0表示单图分享，1表示多图分享
     */
    private void shareQrCode(int type) {
        // Renders the view into a file with a fixed name, so each share writes to the same file
        // name.
        String path = XFileUtils.saveViewAsImage(binding.ivYaoqin, "yaoqinwesync.jpg");
        File file = new File(path);
        // A file under 10 bytes is treated as a failed save, and nothing is shared.
        if(file.length()<10){
            XToastUtils.error("分享失败");
            return;
        }
        //通知相册更新文件列表
        GalleryUtils.notifyGallery(file.getPath(),System.currentTimeMillis());
        List<File> files = new ArrayList<>();
        files.add(file);
        // With type 1, a one-element list goes through the multi-image call; any other type uses
        // the single-image call.
        if(type == 1){
            //多图分享
            ShareWechatUtils.shareImages(getContext(),files);
        }else{
            //单图分享
            ShareWechatUtils.shareImage(getContext(),file);
        }

    }

    @Override
    protected void initViews() {
        binding.btnSns.setOnClickListener(v -> onShareListClick(v));
        binding.btnFriend.setOnClickListener(v -> onShareSingleClick(v));
    }

    @NonNull
    @Override
    protected FragmentYaoqinBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentYaoqinBinding.inflate(inflater,container,attachToRoot);
    }
}
