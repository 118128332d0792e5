/*
 * Lets a logged-in user set a new password. initViews shows the account name and wires the submit
 * button. onSubmitClick validates both fields and checks that they match, then submitNewPassword
 * posts the common parameters plus newPwd to the reset endpoint. While the request runs, the
 * button is disabled and a loader is shown, and both callback paths undo both.
 */
package com.talvodor.wesync.fragment.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.api.OkHttpBase;
import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.ApiCommon;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.lib.utils.SystemUtil;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.wesync.databinding.FragmentEditPasswdBinding;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.utils.XToastUtils;

import java.util.Map;

/**
 * 编辑密码
 */
@Page(name = "编辑密码")
public class EditPasswdFragment extends BasePageFragment<FragmentEditPasswdBinding> {

    @Override
    protected void initViews() {
        // When the user is not logged in, no submit listener is attached, so tapping the button
        // does nothing.
        if(!SHARED.isLoggedIn()){
            return;
        }
        binding.tvAccount.setText(SHARED.getUserName());

        binding.btnSubmit.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View view) {
        // `||` short-circuits: if the first field fails validation, the confirm field is not
        // validated on that tap.
        if(!binding.etPassword.validate() || !binding.etPasswordConfirm.validate()){
            return;
        }

        String newPasswd = binding.etPassword.getText().toString();
        // The match check runs only after both fields pass their own rules. On a mismatch an error
        // toast appears and nothing is sent.
        if(!newPasswd.equals(binding.etPasswordConfirm.getText().toString())){
            XToastUtils.error("2次密码不一样!");
            return;
        }
        submitNewPassword(newPasswd);
    }

    private void submitNewPassword(String newPasswd){
        // Disabling the button first blocks duplicate submissions until one of the callbacks
        // re-enables it.
        binding.btnSubmit.setEnabled(false);
        getMessageLoader("Loading..").showLoading();
        String url = SHARED.buildUrl("/data/app/appResetPwd");
        // The shared request parameters are converted to a string map, and the new password is
        // added under the key "newPwd".
        Map<String, String> params = ApiCommon.trans(SystemUtil.getCommonParams());
        params.put("newPwd", newPasswd);
        OkHttpBase.request(url, params,  new Callback() {
            @Override
            public void onResult(Result result) {
                dismissLoading();
                binding.btnSubmit.setEnabled(true);
                // A null result counts as failure and shows a generic error toast.
                if (result == null) {
                    XToastUtils.error("失败!");
                    return;
                } else if (result.getCode()== Result.SUCCESS) {
                    XToastUtils.success(result.getMsg());
                    // Only a SUCCESS code leaves the page. Any other code shows the server message
                    // and keeps the form open for a retry.
                    popToBack();
                } else {
                    XToastUtils.error( result.getMsg());
                }
            }

            @Override
            public void onError(Throwable error) {
                dismissLoading();
                binding.btnSubmit.setEnabled(true);
                error.printStackTrace();
                XToastUtils.error("服务异常!");
            }
        });
    }

    @NonNull
    @Override
    protected FragmentEditPasswdBinding inflateBinding( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
        return FragmentEditPasswdBinding.inflate(inflater, container, attachToParent);
    }

}
