/*
 * Shows a splash image briefly, then goes to MainActivity. If SHARED has no record of privacy
 * agreement, a privacy dialog appears first, and confirming it stores the agreement and continues.
 * A relaunch that only brings an existing task forward closes the splash at once.
 */
package com.talvodor.wesync.activity;

import android.content.Intent;
import android.view.KeyEvent;

import com.talvodor.lib.utils.SHARED;
import com.talvodor.wesync.MainActivity;
import com.talvodor.wesync.R;
import com.talvodor.wesync.utils.Utils;
import com.xuexiang.xui.utils.KeyboardUtils;
import com.xuexiang.xui.widget.activity.BaseSplashActivity;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xutil.app.ActivityUtils;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * @desc 启动页
 */
public class SplashActivity extends BaseSplashActivity implements CancelAdapt {


    @Override
    protected void onSplashFinished() {
        // The stored flag picks the path: unset shows the dialog, set goes straight on.
        if (!SHARED.isPrivacyAgreed()) {
            Utils.showPrivacyDialog(SplashActivity.this, (materialDialog, which) -> {
                onPrivacyConfirmed(materialDialog, which);
            });
        } else {
            startMainActivity();
        }
    }

    @Override
    protected long getSplashDurationMillis() {
        //设置启动图的显示时长
        return 10;
    }

    /**
     * 用户确认隐私协议
     */
    private void onPrivacyConfirmed(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        // Stored before navigating so later launches skip the dialog.
        SHARED.setPrivacyAgreed(true);
        startMainActivity();
    }

    /**
     * 启动主页
     */
    private void startMainActivity() {
        ActivityUtils.startActivity(MainActivity.class);
        // Finishing removes the splash from the back stack, so Back on the main screen cannot
        // return here.
        finish();
    }

    @Override
    protected void onCreateActivity() {
        // This flag means an existing task was brought to front, so the splash closes without
        // showing its image.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        initSplashView(R.drawable.xui_config_bg_splash);
        startSplash(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return KeyboardUtils.onDisableBackKeyDown(keyCode) && super.onKeyDown(keyCode, event);
    }

}
