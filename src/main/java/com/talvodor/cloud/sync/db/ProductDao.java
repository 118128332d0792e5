/*
 * Picks the account of a given type that belongs to this device from the cached account list in
 * SHARED, and decides whether the cached product has lapsed for a logged-in user. Both methods
 * only read SHARED, except that GET_DEVICEID stores a device id when no usable one is stored.
 */
package com.talvodor.cloud.sync.db;

import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.Product;

import java.util.List;

public class ProductDao {

    /**
     * There are three passes over the same list, one per switch value, so switch priority outranks
     * list order. If the first matching account has switch 0 and a later one has 10, the later one
     * is returned.
     */
    public static Account getLocalAccount(int dtype) {
        SHARED.GET_MODEL_USER();
        List<Account> list = SHARED.GET_LIST_ALL_ACCOUNT();
        // Prefer isswitch 1, then 10, then 0 for this device and type
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDevicedid().equals(SHARED.GET_DEVICEID()) &&
                    list.get(i).getAtype() == dtype && list.get(i).getIsswitch() == 1) {
                return list.get(i);
            }
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDevicedid().equals(SHARED.GET_DEVICEID()) &&
                    list.get(i).getAtype() == dtype && list.get(i).getIsswitch() == 10) {
                return list.get(i);
            }
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDevicedid().equals(SHARED.GET_DEVICEID()) &&
                    list.get(i).getAtype() == dtype && list.get(i).getIsswitch() == 0) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Equal expTime and systime count as expired. No valid login (per InItDAO.isValidLogin) and no
     * stored product both give false.
     */
    public static boolean isVipExpired() {
        if (InItDAO.isValidLogin()) {
            Product mp = SHARED.GET_PRODUCT();
            if (mp == null)
                return false;

            if (mp.getExpTime() > mp.getSystime()) {
                mp.getViplevel();
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }
}
