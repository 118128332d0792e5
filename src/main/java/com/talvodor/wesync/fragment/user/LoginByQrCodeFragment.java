/*
 * Completes a phone login: the phone number comes from the "item" argument, and the user types a
 * 6-digit code. Every click goes through onClick, which builds an AspectJ join point by hand and
 * hands it to SingleClickAspectJ's around advice. When that advice proceeds, it runs
 * LoginByQrCodeClickClosure and then the static handleViewClick, which dispatches by view id. The
 * login button leads to doLogin, which validates input and calls UserAPI.loginByCode. On success
 * it stores the token, broadcasts REGISTER to MyApp after 2 seconds and closes the page.
 */
package com.talvodor.wesync.fragment.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.api.UserAPI;
import com.talvodor.lib.bean.AuthToken;
import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.ComUtil;
import com.talvodor.lib.utils.GsonUtils;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.wesync.MyApp;
import com.talvodor.wesync.R;
import com.talvodor.wesync.databinding.FragmentLoginQrcodeBinding;
import com.talvodor.wesync.db.InitDAO;
import com.talvodor.wesync.utils.Utils;
import com.xuexiang.xaop.annotation.SingleClick;
import com.xuexiang.xaop.aspectj.SingleClickAspectJ;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.ThemeUtils;
import com.xuexiang.xui.utils.XToastUtils;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Page(anim = CoreAnim.none)
public class LoginByQrCodeFragment extends BasePageFragment<FragmentLoginQrcodeBinding> implements View.OnClickListener {
    /**
     * Built once in the static initializer and reused for every click's join point.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    /**
     * Filled lazily on the first click and then reused by every later click.
     */
    private static Annotation onClickAnnotation;
    /**
     * Used only as the log tag in doLogin's callback.
     */
    private final Class fragmentClass = LoginByQrCodeFragment.class;
    /**
     * Stays null when no "item" argument is given; doLogin rejects a null phone.
     */
    private String phone;

    static {
        preClinit();
    }

    // 为 onClick 织入 @SingleClick 切面所需的连接点信息
    private static void preClinit() {
        Factory factory = new Factory("LoginByQrCodeFragment.java", LoginByQrCodeFragment.class);
        // Describes a method-execution join point for the public void onClick(View v) of this
        // class, matching the method the aspect wraps.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.talvodor.wesync.fragment.user.LoginByQrCodeFragment", "android.view.View",
                        "v", "", "void"), 96);
    }

    private void closePage(){
        popToBack();
    }

    @Override
    protected TitleBar getTitleBar() {
        TitleBar bar = super.getTitleBar().setImmersive(true);
        bar.setBackgroundColor(Color.TRANSPARENT);
        bar.setTitle("");
        bar.setLeftImageDrawable(ResUtils.getVectorDrawable(getContext(), R.drawable.ic_login_close));
        bar.setActionTextColor(ThemeUtils.resolveColor(getContext(), R.attr.colorAccent));
        return bar;
    }

    @Override
    protected void initListeners() {
        // All four views share this listener; handleViewClick tells them apart by id.
        binding.btnLogin.setOnClickListener(this);
        binding.tvOtherLogin.setOnClickListener(this);
        binding.tvUserProtocol.setOnClickListener(this);
        binding.tvPrivacyProtocol.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        Bundle bundles = getArguments();
        Object item = bundles.getSerializable("item");
        if(item!=null){
            // The phone is the argument's text with "RPA" and "QRLOGIN" removed, e.g.
            // "RPA12345678901" yields "12345678901".
            phone = item.toString().replace("RPA","").replace("QRLOGIN","");
        }
        //判断是否同意用户协议或弹出确认对话框
        if(!SHARED.isProtocolAgreed()){
            // Agreeing in the dialog only sets the stored flag; doLogin checks the checkbox
            // instead.
            Utils.showProtocolDialog(getContext(),(dialog, which) -> {
                dialog.dismiss();
                SHARED.setProtocolAgreed(true);
            });
        }

        binding.cbProtocol.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Unchecking also stores false, so the agreement dialog appears again the next time
            // the page opens.
            SHARED.setProtocolAgreed(isChecked);
        });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            // The join point records this fragment as both caller and target, with the clicked
            // view as its only argument.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            SingleClickAspectJ aspect = SingleClickAspectJ.aspectOf();
            Object[] state = {this, v, joinPoint};
            // The closure becomes the proceeding join point; the original click logic runs only if
            // the aspect calls proceed on it.
            ProceedingJoinPoint proceedingJoinPoint = new LoginByQrCodeClickClosure(state).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickAnnotation;
            // The @SingleClick annotation is looked up by reflection once, then served from the
            // static cache.
            if (annotation == null) {
                annotation = LoginByQrCodeFragment.class.getDeclaredMethod("onClick", View.class)
                        .getAnnotation(SingleClick.class);
                onClickAnnotation = annotation;
            }
            aspect.aroundJoinPoint(proceedingJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Any Throwable from the aspect or the handler is rethrown as is, without wrapping.
            throw rethrow(throwable);
        }
    }

    static final void handleViewClick(LoginByQrCodeFragment fragment, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.btn_login) {
            // Login runs only if the code field's own validation passes; doLogin then applies its
            // own checks.
            if (fragment.binding.etVerifyCode.validate()) {
                fragment.doLogin();
            }
        }
        if (id == R.id.tv_other_login) {
            // The page is popped before LoginFragment opens, so that page replaces this one
            // instead of stacking on it.
            fragment.popToBack();
            fragment.openPage(LoginFragment.class);
        }
        else if (id == R.id.tv_user_protocol) {
            //用户协议
            Utils.openWebPage(fragment.getContext(),Utils.USER_PROTOCOL_URL);
        }
        else if (id == R.id.tv_privacy_protocol) {
            //隐私协议
            Utils.openWebPage(fragment.getContext(),Utils.PRIVACY_PROTOCOL_URL);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides any loading dialog that doLogin showed so it does not outlive the page.
        dismissLoading();
    }

    public void doLogin(){
        // The checkbox is checked here, not the stored agreement flag.
        if(!binding.cbProtocol.isChecked()){
            XToastUtils.info("请同意勾选用户协议!");
            return;
        }

        String verifyCode = binding.etVerifyCode.getText().toString().trim();
        // The code must be exactly 6 characters. parseInt below drops leading zeros, so "012345"
        // is sent as 12345.
        if(verifyCode.length()!=6){
            XToastUtils.info("验证码输入错误!");
            return;
        }
        // The phone must be 11 characters long and pass ComUtil.isMobileNumber; a null phone means
        // the page opened without an "item" argument.
        if(phone == null || phone.length()!=11 || !ComUtil.isMobileNumber(phone)){
            XToastUtils.info("二维码错误!");
            return;
        }
        // The same login type, 2, is stored here and passed to loginByCode.
        SHARED.setLoginType(2);
        getMessageLoader("登录中..").showLoading();
        UserAPI.loginByCode(2,phone,Integer.parseInt(verifyCode), new Callback() {
            @Override
            public void onResult(Result result) {
                // A missing result or missing data counts as a failed login.
                if(result == null || result.getData()==null){
                    dismissLoading();
                    XToastUtils.error("登录失败!",3000);
                    return;
                }
                BLog.e(fragmentClass,"Code:"+result.getCode());
                BLog.e(fragmentClass,"Msg:"+result.getMsg());
                // An ERROR code with a message shows that message, with "短信" removed, for 7
                // seconds.
                if(!TextUtils.isEmpty(result.getMsg()) && result.getCode() == Result.ERROR){
                    dismissLoading();
                    XToastUtils.error(result.getMsg().replace("短信",""),7000);
                    return;
                }
                AuthToken data = GsonUtils.fromJson(result.getData(), AuthToken.class);
                // A missing token or one shorter than 10 characters is rejected as having no
                // permission.
                if (data == null || data.getAccess_token() == null || data.getAccess_token().length() < 10) {
                    dismissLoading();
                    XToastUtils.error("登录失败,用户无权限!", 5000);
                    return;
                }
                SHARED.saveAuthToken(data);
                if(result.getCode() == Result.SUCCESS){
                    // Passes this class as the sender of the version check.
                    InitDAO.checkVersionUpdate(true,LoginByQrCodeFragment.this.getClass());
                    // The success toast, the REGISTER broadcast and the page close all wait 2000
                    // ms, and the loading dialog stays up until then.
                    new Handler().postDelayed(() -> {
                        dismissLoading();
                        XToastUtils.success("登录成功");
                        MListener.getInstance().sendBroadcast(MyApp.class, EM_BROAD.REGISTER,"初始化");
                        closePage();
                    }, 2000);
                }else{
                    dismissLoading();
                    XToastUtils.error(result.getMsg(),5000);
                }
            }

            @Override
            public void onError(Throwable error) {
                // Transport or callback errors show the same generic failure as a missing result.
                dismissLoading();
                XToastUtils.error("登录失败!",3000);
            }
        });
    }

    @NonNull
    @Override
    protected FragmentLoginQrcodeBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentLoginQrcodeBinding.inflate(inflater,container,attachToRoot);
    }

    /**
     * Erasure lets the unchecked cast throw any Throwable, checked or not, unwrapped. The
     * RuntimeException return type lets callers write "throw rethrow(...)" so the compiler sees
     * the method end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
