package com.talvodor.page.apps.material;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.api.BkHttps;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.MListener;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.databinding.FragmentMaterialEditBinding;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.XToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 编辑素材: a new material's text and optional title, saved on the server; the page closes once it is
 * saved. A material without text is refused here.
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
