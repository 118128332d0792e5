package com.talvodor.page.apps.material;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.talvodor.lib.api.BkHttps;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.DateUtil;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.R;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.databinding.FragmentMaterialEditBinding;
import com.talvodor.page.utils.GlideEngine;
import com.talvodor.page.utils.PageUtils;
import com.talvodor.page.utils.cos.RemoteStorage;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.XToastUtils;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xutil.XUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑素材: a new material's text, optional title and up to nine images picked from the gallery,
 * saved on the server; the images are uploaded to COS first and their storage keys sent as resIds,
 * comma-joined. The page closes once it is saved. A material without text is refused here.
 */
@Page(name = "编辑素材")
public class MaterialEditFragment extends BasePageFragment<FragmentMaterialEditBinding> {

    private static final String API_ADD_MATERIAL = "/wetools/material/addMaterial";
    private static final int MAX_IMAGES = 9;

    private final List<LocalMedia> images = new ArrayList<>();

    @NonNull
    @Override
    protected FragmentMaterialEditBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentMaterialEditBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    protected void initViews() {
        binding.btnSubmit.setOnClickListener(this::onSubmitClick);
        binding.ivImage.setOnClickListener(this::onImageClick);
    }

    private void onImageClick(View view) {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .isDisplayCamera(false)
                .isMaxSelectEnabledMask(true)
                .setMaxSelectNum(MAX_IMAGES)
                .setSelectedData(images)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        onImagesPicked(result);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * The pick replaces the images; the first one is shown on the add button.
     */
    private void onImagesPicked(ArrayList<LocalMedia> result) {
        PageUtils.removeMissingFiles(result);
        images.clear();
        images.addAll(result);
        binding.tvImageCount.setText(images.size() + "/" + MAX_IMAGES);
        String path = images.isEmpty() ? "" : images.get(0).getRealPath();
        ImageLoader.get().loadImage(binding.ivImage, path, ResUtils.getDrawable(getContext(), R.drawable.ic_add_image), DiskCacheStrategyEnum.AUTOMATIC);
    }

    private void onSubmitClick(View view) {
        String title = binding.etMaterialTitle.getText() == null ? "" : binding.etMaterialTitle.getText().toString().trim();
        String content = binding.etMaterialContent.getContentText();
        if (TextUtils.isEmpty(content) || content.trim().isEmpty()) {
            XToastUtils.info("请输入素材内容!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Without a title the list shows the text.
        params.put("title", TextUtils.isEmpty(title) ? content.trim() : title);
        params.put("content", content);
        binding.btnSubmit.setEnabled(false);
        getMessageLoader("保存中..").showLoading();
        uploadImages(0, new ArrayList<>(), params);
    }

    /**
     * Uploads the images one after the other from index; once all are stored, saves the material
     * with their keys. A failed upload stops the save.
     */
    private void uploadImages(int index, List<String> keys, Map<String, String> params) {
        if (index == images.size()) {
            params.put("resIds", TextUtils.join(",", keys));
            saveMaterial(params);
            return;
        }
        LocalMedia media = images.get(index);
        String key = "/app/materials/" + SHARED.getAccountId() + "/" + DateUtil.getDateString() + "/T" + System.currentTimeMillis()
                + "_" + index + PictureMimeType.getLastSourceSuffix(media.getMimeType());
        RemoteStorage.getInstance().upload(index, key, media.getRealPath(), (idx, result) -> XUtil.runOnUiThread(() -> {
            if (binding == null) {
                return;
            }
            if (result == null) {
                dismissLoading();
                binding.btnSubmit.setEnabled(true);
                XToastUtils.error("图片上传失败");
                return;
            }
            keys.add(key);
            uploadImages(index + 1, keys, params);
        }));
    }

    private void saveMaterial(Map<String, String> params) {
        BkHttps.requestResultAlt((msg, code) -> {
            dismissLoading();
            binding.btnSubmit.setEnabled(true);
            if (code == Result.SUCCESS) {
                XToastUtils.success("保存成功");
                MListener.getInstance().sendBroadcast(AppMaterialFragment.class, EM_BROAD.REFRESH_DATA, "ADD");
                popToBack();
            }
        }, API_ADD_MATERIAL, params, getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }
}
