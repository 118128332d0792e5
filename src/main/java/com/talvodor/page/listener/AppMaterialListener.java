package com.talvodor.page.listener;

/**
 * Callbacks from the material page (AppMaterialFragment) to the page that hosts it.
 */
public interface AppMaterialListener {

    /**
     * The page needs a logged-in user to load its list.
     */
    void onNeedLogin();
}
