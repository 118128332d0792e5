/*
 * Acts as the AspectJ around-closure for LoginByQrCodeFragment.onClick. When the aspect proceeds,
 * it unpacks the stored state and calls handleViewClick, then returns null because the method is
 * void.
 */
package com.talvodor.wesync.fragment.user;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginByQrCodeClickClosure extends AroundClosure {
    public LoginByQrCodeClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] objs) {
        // The state array comes from the constructor, and its order (fragment, view, join point)
        // must match the one built in onClick.
        Object[] args = this.state;
        //原方法执行
        LoginByQrCodeFragment.handleViewClick((LoginByQrCodeFragment) args[0], (View) args[1], (JoinPoint) args[2]);
        return null;
    }
}
