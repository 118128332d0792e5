package com.talvodor.page.apps.material;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.api.BkHttps;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.databinding.FragmentMaterialEditBinding;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.XToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑素材: a new material's title and text, saved on the server; the page closes once it is saved.
 */
@Page(name = "编辑素材")
public class MaterialEditFragment extends BasePageFragment<FragmentMaterialEditBinding> {

    private static final String API_ADD_MATERIAL = "/wetools/material/addMaterial";

    @NonNull
    @Override
    protected FragmentMaterialEditBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentMaterialEditBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    protected void initViews() {
        binding.btnSubmit.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View view) {
        String title = binding.etMaterialTitle.getText() == null ? "" : binding.etMaterialTitle.getText().toString().trim();
        String content = binding.etMaterialContent.getContentText();
        if (TextUtils.isEmpty(title)) {
            XToastUtils.info("请输入素材标题!");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("content", content == null ? "" : content);
        binding.btnSubmit.setEnabled(false);
        getMessageLoader("保存中..").showLoading();
        BkHttps.requestResultAlt((msg, code) -> {
            dismissLoading();
            binding.btnSubmit.setEnabled(true);
            if (code == Result.SUCCESS) {
                XToastUtils.success("保存成功");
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
