package com.talvodor.page.listener;

/**
 * Callbacks from the dynamics page (AppDyncFragment) to the page that hosts it.
 */
public interface AppDynaListener {

    /**
     * The page needs a logged-in user to load its list.
     */
    void onNeedLogin();
}
