package com.talvodor.cloud.sync.callback;

import com.talvodor.cloud.sync.base.BaseFragment;

/**
 * 子视图请求宿主页面打开一个新的页面
 */
public interface CallFragmentInterface {

    void openFragment(BaseFragment fragment);
}
