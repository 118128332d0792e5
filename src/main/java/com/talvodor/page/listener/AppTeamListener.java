package com.talvodor.page.listener;

import com.talvodor.lib.bean.dto.WtDeviceVo;

/**
 * Callbacks from the team page (AppTeamFragment) to the page that hosts it.
 */
public interface AppTeamListener {

    /**
     * A member (device) of the team was tapped.
     *
     * @param type       what was tapped on the row
     * @param detailDto  the member's device
     */
    void onMemberSelected(int type, WtDeviceVo detailDto);

    /**
     * The page needs a logged-in user to load its list.
     */
    void onNeedLogin();
}
