/*
 * Answers account and membership questions from data held in SHARED: the full account list, the
 * substatus list and the cached product. The list queries filter SHARED.GET_LIST_ALL_ACCOUNT() on
 * the flags atype, ismainaccount, isvaild and isswitch (isswitch is tested against 0, 1 and 10).
 * They return a new list, a single match, or null when nothing matches. Product methods derive VIP
 * level, title, days left and a prorated price from SHARED.GET_PRODUCT(). InItDAO.loadAccountLit
 * fills the account list and product, then calls getMainAccount; the network methods call
 * AccountAPI2 asynchronously and act only on a 200 result code.
 */
package com.talvodor.cloud.sync.db;

import android.text.TextUtils;

import com.talvodor.cloud.sync.callback.CommonInterface;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.AccountAPI2;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.Product;
import com.talvodor.cloud.sync.entity.SubStatus;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.wsync.sync.SyncFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountDAO {

    /**
     * Lazily created singleton; volatile so the double-checked lock in ins() cannot hand another
     * thread a partly constructed instance.
     */
    private volatile static AccountDAO instance = null;

    private final String TAG = getClass().getSimpleName();

    /**
     * 使用双重同步锁
     */
    public static AccountDAO ins() {

        // The outer check skips locking once the instance exists; the inner check, under the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AccountDAO.class) {
                if (instance == null) {
                    instance = new AccountDAO();
                }
            }
        }
        return instance;
    }

    /**
     * Linear search for the first substatus whose bindId equals sid; null when the list is
     * missing, empty or has no match.
     */
    public SubStatus getSubStats(int sid) {

        if (SHARED.GET_SUBSTATUS_LIST() == null || SHARED.GET_SUBSTATUS_LIST().size() <= 0)
            return null;

        for (SubStatus status : SHARED.GET_SUBSTATUS_LIST()) {
            if (status.getBindId() == sid) {
                return status;
            }
        }
        return null;
    }

    /**
     * 获取所有的子账号
     */
    public List<Account> queryAllWeChatSubList() {
        // queryAllSubList builds a fresh list, so the placeholders added below never reach
        // SHARED's cached list.
        List<Account> accounts = queryAllSubList();

        // Pads with placeholder accounts (id 0, nickname from getPageSyncS9) so there are at least
        // three entries and at least one placeholder at the end: 1 real account gets 2 added, 2
        // get 1, 5 get 1 for a total of 6.
        if (accounts.size() < 3) {

            int m = Math.max(accounts.size(), 0);
            for (int i = m; i < 3; i++) {
                Account acc = new Account();
                acc.setId(0);
                acc.setNikename(SHARED.APPCONFIG().getPageSyncS9());
                accounts.add(acc);
            }

        } else {
            Account acc = new Account();
            acc.setId(0);
            acc.setNikename(SHARED.APPCONFIG().getPageSyncS9());
            accounts.add(acc);
        }
        return accounts;
    }

    /**
     * 获取所有的子账号
     */
    public List<Account> queryAllSubList() {
        List<Account> accounts = new ArrayList<>();

        List<Account> allAccount = SHARED.GET_LIST_ALL_ACCOUNT();
        if (allAccount != null) {
            for (int i = 0; i < allAccount.size(); i++) {
                Account account = allAccount.get(i);
                // Keeps non-main atype 1 accounts with isvaild 1 in cached order; isswitch is not
                // tested, so switched-off accounts are included.
                if (account.getAtype() == 1 && account.getIsmainaccount() == 0 && account.getIsvaild() == 1)
                    accounts.add(account);
            }
        }
        return accounts;
    }

    /**
     * 获取到所有已开放权限的子账号
     */
    public List<Account> queryAllSubListBySwitch() {
        List<Account> accounts = new ArrayList<>();

        List<Account> allAccount = SHARED.GET_LIST_ALL_ACCOUNT();
        if (allAccount != null) {
            for (int i = 0; i < allAccount.size(); i++) {
                Account account = allAccount.get(i);
                // Same filter plus isswitch == 1, which leaves out accounts with isswitch 0 or 10.
                if (account.getAtype() == 1 && account.getIsmainaccount() == 0 && account.getIsvaild() == 1
                        && account.getIsswitch() == 1)
                    accounts.add(account);
            }
        }
        return accounts;
    }


    /**
     * 获取打开主开关的账号
     */
    public List<Account> queryAllSubListByDeviceId() {
        List<Account> accounts = new ArrayList<>();

        List<Account> allAccount = SHARED.GET_LIST_ALL_ACCOUNT();
        if (allAccount != null) {
            for (int i = 0; i < allAccount.size(); i++) {
                Account account = allAccount.get(i);
                // Also requires a device id longer than 20 characters; isEmpty runs first, so a
                // null id is rejected before length() is called.
                if (account.getAtype() == 1 && account.getIsmainaccount() == 0 && account.getIsvaild() == 1
                        && account.getIsswitch() == 1 && !TextUtils.isEmpty(account.getDevicedid()) && account.getDevicedid().length() > 20)
                    accounts.add(account);
            }
        }
        return accounts;
    }

    /**
     * First account with this id and isswitch 1, or null; isvaild and atype are not tested.
     */
    public Account getAccountYesById(int id) {
        List<Account> allAccount = SHARED.GET_LIST_ALL_ACCOUNT();
        if (allAccount != null) {
            for (int i = 0; i < allAccount.size(); i++) {
                if (allAccount.get(i).getId() == id && allAccount.get(i).getIsswitch() == 1)
                    return allAccount.get(i);
            }
        }
        return null;
    }

    /**
     * 获取到主开关的状态
     */
    public boolean getSyncStatus() {
        // True only when a user is cached and some account from queryAllSubListByDeviceId has sync
        // 1; that list already guarantees ismainaccount 0 and isswitch 1.
        if (SHARED.GET_MODEL_USER() == null)
            return false;
        List<Account> allAccount = queryAllSubListByDeviceId();
        if (allAccount == null)
            return false;

        for (int i = 0; i < allAccount.size(); i++) {
            Account account = allAccount.get(i);
            if (account.getIsmainaccount() == 0 && account.getSync() == 1 && account.getIsswitch() == 1)
                return true;
        }
        return false;
    }


    /**
     * 获取开关状态为10的账号
     */
    public Account getAccount10ById(int id) {
        // Same lookup as getAccountYesById, but for isswitch 10.
        List<Account> allAccount = SHARED.GET_LIST_ALL_ACCOUNT();
        if (allAccount != null) {
            for (int i = 0; i < allAccount.size(); i++) {
                if (allAccount.get(i).getId() == id && allAccount.get(i).getIsswitch() == 10)
                    return allAccount.get(i);
            }
        }
        return null;
    }

    public int getVipTatol() {

        // The product's number field, 0 with no cached product; useVipCount returns the same
        // value.
        Product product = SHARED.GET_PRODUCT();
        if (product != null) {
            return product.getNumber();
        }
        return 0;
    }

    /**
     * 获取非会员账号
     */
    public Account getAccountNoById(int id) {
        List<Account> allAccount = SHARED.GET_LIST_ALL_ACCOUNT();
        if (allAccount != null) {
            for (int i = 0; i < allAccount.size(); i++) {
                // Same lookup for isswitch 0.
                if (allAccount.get(i).getId() == id && allAccount.get(i).getIsswitch() == 0)
                    return allAccount.get(i);
            }
        }
        return null;
    }

    /**
     * 获取已开启监控的所有子账号
     */
    public List<Account> getAllYesAccountByAtype(int atype) {

        List<Account> allAccount = SHARED.GET_LIST_ALL_ACCOUNT();
        List<Account> results = new ArrayList<>();
        if (allAccount != null) {

            // Scans from the end, so results come out in reverse of the cached order.
            for (int i = allAccount.size() - 1; i >= 0; i--) {
                if (allAccount.get(i).getAtype() == atype
                        && allAccount.get(i).getIsmainaccount() == 0
                        && allAccount.get(i).getIsvaild() == 1
                        && allAccount.get(i).getIsswitch() == 1)
                    results.add(allAccount.get(i));
            }
        }

        return results;
    }


    /**
     * 获取所有有效的子账号
     */
    public List<Account> getAllListAccount() {

        List<Account> allAccount = SHARED.GET_LIST_ALL_ACCOUNT();
        List<Account> results = new ArrayList<>();
        if (allAccount != null) {

            for (int i = allAccount.size() - 1; i >= 0; i--) {
                // isswitch != 0 admits 1, 10 and any other nonzero value, and atype is not tested,
                // so every account type qualifies; order is reversed as above.
                if (allAccount.get(i).getIsmainaccount() == 0 && allAccount.get(i).getIsvaild() == 1 && allAccount.get(i).getIsswitch() != 0)
                    results.add(allAccount.get(i));
            }
        }
        return results;
    }

    /**
     * 按剩余天数折算升级价格
     */
    public int updateVipPayPrice(int price, int itemId) {

        // Prorates price over the days left: price / period days * getVipOverDay(). The period is
        // 90 days by default, 92, 183 or 366 for itemId 3, 6 or 12.
        if (SHARED.GET_PRODUCT() != null) {
            int month = 90;
            if (itemId == 3) {
                month = 92;
            } else if (itemId == 6) {
                month = 183;
            } else if (itemId == 12) {
                month = 366;
            }
            // Example: price 1830, itemId 6, 100 days left gives 1830 / 183 = 10.0, times 100 =
            // 1000; the float product is truncated to int.
            int i = (int) (((float) price / month) * getVipOverDay());
            // Zero or negative days left yields 0 or less, which is raised to 1.
            if (i <= 0)
                i = 1;
            return i;
        }

        // With no cached product the flat value 1000 is returned.
        return 1000;
    }

    public int getVipOverDay() {
        Product product = SHARED.GET_PRODUCT();
        if (product != null) {
            // Integer division truncates toward zero, so 36 hours left gives 1 and anything from a
            // day past expiry up to a day before it gives 0; -1 means no product.
            return (int) ((product.getExpTime() - System.currentTimeMillis()) / (1000L * 60 * 60 * 24));
        }
        return -1;
    }

    public String getProductExpTime(int itemId) {
        Product product = SHARED.GET_PRODUCT();
        if (product != null) {
           return CommonUtil.getYearMD(product.getExpTime());
        }
        return "";
    }

    public long getProductExpMills(int itemId) {
        Product product = SHARED.GET_PRODUCT();
        if (product != null) {
            return product.getExpTime();
        }
        return 0;
    }

    /**
     * The server-supplied systime that getVipLevel compares with expTime in place of the device
     * clock; 0 with no product.
     */
    public long getProductSysMills(int itemId) {
        Product product = SHARED.GET_PRODUCT();
        if (product != null) {
            return product.getSystime();
        }
        return 0;
    }

    /**
     * 可用监控数量
     */
    public int useVipCount() {
        Product product = SHARED.GET_PRODUCT();
        if (product != null) {
            return product.getNumber();
        }
        return 0;
    }

    /**
     * 0 when no product is cached or its itemid differs; otherwise viplevel while expTime is after
     * systime, and once expired -2 for viplevel 2 (trial) or -1 for any other level. Example:
     * itemid 1, viplevel 2, expTime before systime gives -2.
     */
    public int getVipLevel(int itemId) {
        Product product = SHARED.GET_PRODUCT();
        if (product == null)
            return 0;

        if (product.getItemid() == itemId) { //有商品
            if (product.getExpTime() > product.getSystime()) {
                return product.getViplevel();
            } else { //过期了
                if (product.getViplevel() == 2) { //试用过期
                    return -2;
                } else {
                    return -1;
                }
            }
        }
        return 0;
    }


    /**
     * Same branches as getVipLevel mapped to titles: ordinary user, trial VIP or VIP member while
     * valid, trial expired or VIP expired otherwise.
     */
    public String getVipLevelTitle(int itemId) {
        Product product = SHARED.GET_PRODUCT();
        if (product == null)
            return "普通用户";

        if (product.getItemid() == itemId) { //有商品
            if (product.getExpTime() > product.getSystime()) {
                if (product.getViplevel() == 2)
                    return "试用VIP";
                else
                    return "VIP会员";
            } else { //过期了
                if (product.getViplevel() == 2) { //试用过期
                    return "试用过期";
                } else {
                    return "VIP过期";
                }
            }
        }
        return "普通用户";
    }

    /**
     * 获取微博账号列表
     */
    public List<Account> getWeiBoList() {

        List<Account> allAccount = SHARED.GET_LIST_ALL_ACCOUNT();
        List<Account> results = new ArrayList<>();
        if (allAccount != null) {

            for (int i = allAccount.size() - 1; i >= 0; i--) {
                // Keeps atype 2 accounts with isvaild 1 in reverse cached order; main accounts and
                // isswitch are not filtered here.
                if (allAccount.get(i).getAtype() == 2 && allAccount.get(i).getIsvaild() == 1)
                    results.add(allAccount.get(i));
            }

        }

        // Padded exactly like queryAllWeChatSubList: at least three entries, ending with at least
        // one placeholder.
        if (results.size() < 3) {

            int m = results.size() > 0 ? results.size() : 0;
            for (int i = m; i < 3; i++) {
                Account acc = new Account();
                acc.setId(0);
                acc.setNikename(SHARED.APPCONFIG().getPageSyncS9());
                results.add(acc);
            }
        } else {
            Account acc = new Account();
            acc.setId(0);
            acc.setNikename(SHARED.APPCONFIG().getPageSyncS9());
            results.add(acc);
        }


        return results;
    }


    /**
     * 获取最新的账号数据
     */
    public List<Account> getSetupAccount() {

        List<Account> results = new ArrayList<>();

        List<Account> allAccount = SHARED.GET_LIST_ALL_ACCOUNT();

        if (allAccount != null) {
            for (int i = allAccount.size() - 1; i >= 0; i--) {
                // Up to two atype 2 accounts come first, scanned from the end.
                if (allAccount.get(i).getAtype() == 2 && allAccount.get(i).getIsvaild() == 1 && allAccount.get(i).getIsmainaccount() == 0) {
                    results.add(allAccount.get(i));
                    if (results.size() >= 2)
                        break;
                }
            }

            for (int i = allAccount.size() - 1; i >= 0; i--) {
                if (allAccount.get(i).getAtype() == 1 && allAccount.get(i).getIsvaild() == 1 && allAccount.get(i).getIsswitch() == 1 && allAccount.get(i).getIsmainaccount() == 0) {
                    results.add(allAccount.get(i));
                    // The cap of 5 counts the atype 2 entries too, so after two of those at most
                    // three switched-on atype 1 accounts are added.
                    if (results.size() >= 5)
                        break;
                }
            }
        }
        // Reversing puts the atype 1 accounts first, then the atype 2 ones, each group back in
        // cached order.
        Collections.reverse(results);
        return results;
    }

    /**
     * 获取主账号信息
     */
    public Account getMainAccount() {

        List<Account> allAccount = SHARED.GET_LIST_ALL_ACCOUNT();
        if (allAccount != null) {

            // Chooses the main account by isswitch priority 1, then 10, then 0; within each pass
            // the last matching entry wins, and the choice is stored with PUT_MAIN_ACCOUNT. With
            // no match null is returned and the stored main account is left as it was.
            for (int i = allAccount.size() - 1; i >= 0; i--) {
                if (allAccount.get(i).getAtype() == 1 && allAccount.get(i).getIsmainaccount() == 1 && allAccount.get(i).getIsvaild() == 1 && allAccount.get(i).getIsswitch() == 1) {
                    SHARED.PUT_MAIN_ACCOUNT(allAccount.get(i));
                    return allAccount.get(i);
                }
            }

            for (int i = allAccount.size() - 1; i >= 0; i--) {
                if (allAccount.get(i).getAtype() == 1 && allAccount.get(i).getIsmainaccount() == 1 && allAccount.get(i).getIsvaild() == 1 && allAccount.get(i).getIsswitch() == 10) {
                    SHARED.PUT_MAIN_ACCOUNT(allAccount.get(i));
                    return allAccount.get(i);
                }
            }


            for (int i = allAccount.size() - 1; i >= 0; i--) {
                if (allAccount.get(i).getAtype() == 1 && allAccount.get(i).getIsmainaccount() == 1 && allAccount.get(i).getIsvaild() == 1 && allAccount.get(i).getIsswitch() == 0) {
                    SHARED.PUT_MAIN_ACCOUNT(allAccount.get(i));
                    return allAccount.get(i);
                }
            }


        }

        return null;
    }


    /**
     * 更新主、子账号同步状态
     */
    public void updateSyncById(final int aid, final int sync) {

        // Only a 200 code updates the cached account through modifySyncStatusById and broadcasts
        // code 10 to SyncFragment; on network failure the error is logged and the cache keeps the
        // old value.
        AccountAPI2.updateSyncById(aid, sync,

                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        Result result = ApiCommon.getFromJson(responseBody);
                        if (result.getCode() == 200) {
                            GoLog.logWarn(TAG, "修改了同步状态为:" + sync);
                            modifySyncStatusById(aid, sync);
                            MListener.getInstance().sendBroadcast(SyncFragment.class, 10, "刷新同步页所有视图");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        GoLog.logError(TAG, "网络错误!updateSyncById");
                    }
                });

    }


    public void modifySyncStatusById(int sid, int sync) {

        List<Account> allAccount = SHARED.GET_LIST_ALL_ACCOUNT();
        if (allAccount == null)
            return;
        // Sets sync on every account whose id equals sid, so duplicates all change, then stores
        // the whole list with PUT_LIST_ALL_ACCOUNT; a missing list returns with nothing written.
        for (int i = 0; i < allAccount.size(); i++) {
            if (allAccount.get(i).getId() == sid) {
                Account account = allAccount.get(i);
                account.setSync(sync);
                allAccount.set(i, account);
            }
        }
        SHARED.PUT_LIST_ALL_ACCOUNT(allAccount);
    }


    /**
     * 删除绑定的微博账号
     */
    public void delBindAccount(int sinaid) {

        // On a 200 code the account data is reloaded through InItDAO.checkVersionUpdate for
        // SyncFragment, which returns early when its Utils.mayRun check refuses; failures are
        // ignored.
        AccountAPI2.delBindWeiboAccount(sinaid, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                String res = new String(responseBody);
                Result rm = GsonUtils.fromJson(res, Result.class);
                rm.setData(GsonUtils.getResult(res));
                if (rm.getCode() == 200) { //刷新
                    InItDAO.checkVersionUpdate(SyncFragment.class);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 解绑子账号
     */
    public void unBindAccount(Account account, String name, String Passwd, int uid, int sid, int id, String avatar, final CommonInterface callBack) {

        // With no account given, one is built from the parameters: Passwd goes to remarkname, uid
        // to prodid and sid to isswitch, atype and sync are fixed at 1, and the device id comes
        // from SHARED.
        if (account == null) {
            account = new Account();
            account.setNikename(name);
            account.setRemarkname(Passwd);
            account.setProdid(uid);
            account.setIsswitch(sid);
            account.setId(id);
            account.setAvatar(avatar);
            // Requires a stored main account, as set by getMainAccount; with none, getId() throws.
            account.setBindaccountid(SHARED.GET_MAIN_ACCOUNT().getId());
            account.setAtype(1);
            account.setSync(1);
            account.setDevicedid(SHARED.GET_DEVICEID());
        }

        AccountAPI2.unBindAccount(account, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                Result result = ApiCommon.getFromJson(responseBody);
                // The server message goes to Success on code 200 and to Failure otherwise; a
                // network error sends a fixed message to Failure.
                if (result.getCode() == 200) {
                    callBack.Success(result.getMessage());
                } else {
                    callBack.Failure(result.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                callBack.Failure("网络连接出错！");
            }
        });
    }

}
