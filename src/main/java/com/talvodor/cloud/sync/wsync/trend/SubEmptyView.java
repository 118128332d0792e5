/*
 * Puts a QMUIEmptyView into one of two states when it is constructed: loading when the login is
 * valid, otherwise a welcome message with a login button whose click passes a new LoginFragment to
 * the registered callback.
 */
package com.talvodor.cloud.sync.wsync.trend;

import android.content.Context;
import android.view.View;

import com.talvodor.cloud.sync.callback.CallFragmentInterface;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.user.LoginFragment;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

public class SubEmptyView {
    private QMUIEmptyView mEmptyView;
    private Context mContext;
    private CallFragmentInterface callback;

    /**
     * Must be called before the login button is clicked, because the click handler uses this
     * callback.
     */
    public void onClickStartFragment(CallFragmentInterface callback){
        this.callback = callback;
    }

    public SubEmptyView(Context context, QMUIEmptyView emptyView) {
        this.mEmptyView = emptyView;
        this.mContext = context;
        // The state is chosen once here and not updated if the login state changes later.
        if(InItDAO.isValidLogin()){
            mEmptyView.show(true);
        }else{
            initEmptyView();
        }
    }

    private void initEmptyView() {
        mEmptyView.show(false, "欢迎使用微同步", null, "登录  |  注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFragment loginFragment = new LoginFragment();
                callback.openFragment(loginFragment);
            }
        });
    }
}
