package com.talvodor.lib.listener;

import com.talvodor.lib.bean.CosToken;

/**
 * Answer of a COS credential fetch; null when no usable token was received.
 */
public interface CredentialListener {

    void onCredential(CosToken cosToken);
}
