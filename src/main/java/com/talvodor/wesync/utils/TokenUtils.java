package com.talvodor.wesync.utils;

import com.talvodor.lib.utils.SHARED;
import com.xuexiang.xui.utils.XToastUtils;

/**
 * 登录令牌
 */
public final class TokenUtils {

    private TokenUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 退出登录: forgets the stored token, so every page sees nobody logged in from now on.
     */
    public static void logout() {
        SHARED.setToken(null);
        XToastUtils.success("已退出登录");
    }
}
