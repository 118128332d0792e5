/*
 * Keeps the signed-in user's linked sub-accounts and purchased products in the SHARED store in
 * step with the server, and answers questions about them for the UI. Server calls go through
 * LinkApi and LadybugApi with async handlers; on a 200 result some handlers rewrite the cached
 * account list, and others call InItDAO.checkVersionUpdate or broadcast to LinkFragment. Methods
 * that write accounts put the same list into both the all-account list and the user model, so
 * later reads from either source agree. Read-only helpers filter those lists by atype,
 * ismainaccount, isvaild and isswitch, and look up products by item id for VIP level, expiry and
 * pricing.
 */
package com.talvodor.cloud.sync.db;

import android.text.TextUtils;

import com.talvodor.cloud.sync.callback.CommonInterface;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.LadybugApi;
import com.talvodor.cloud.sync.db.api.LinkApi;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.Product;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.wsync.links.LinkFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LinksDao {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile LinksDao instance;

    /**
     * Double-checked locking: only the first callers take the class lock, and the inner check
     * stops a second thread that waited on the lock from building another instance.
     */
    public static LinksDao getInstance() {
        if (instance == null) {
            synchronized (LinksDao.class) {
                if (instance == null) {
                    instance = new LinksDao();
                }
            }
        }
        return instance;
    }

    private final String TAG = getClass().getSimpleName();

    //解析在线状态: deviceid_atype_isonline_offDesc,以逗号分隔
    public void isOnlineAnalyzer(String on_line) {
        // on_line must not be null, because split runs before the try. Example:
        // "d1_1_1,d2_2_0_busy" updates d1/atype 1 to online 1 with an empty offDesc, and d2/atype
        // 2 to online 0 with offDesc "busy".
        String[] online = on_line.split(",");
        // The try wraps the whole loop, so the first entry with fewer than three parts or a
        // non-numeric field ends parsing and later entries are not applied.
        try {
            for (int i = 0; i < online.length; i++) {
                String[] onlineSplit = online[i].split("_");
                String deviceid = onlineSplit[0];
                // An entry with an empty device id, such as "_1_1", is skipped without parsing its
                // other fields.
                if (!TextUtils.isEmpty(deviceid)) {
                    int atype = Integer.parseInt(onlineSplit[1]);
                    int isonline = Integer.parseInt(onlineSplit[2]);
                    // Only the fourth "_" segment is kept, so "d1_1_0_a_b" gives offDesc "a". A
                    // missing fourth part becomes "" rather than null.
                    String offDesc = onlineSplit.length > 3 ? onlineSplit[3] : null;
                    if (offDesc == null) offDesc = "";
                    modifyIsOnLineStatus(isonline, atype, deviceid, offDesc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every account whose device id and atype both match is updated, not just the first. The list
     * is then written back to the user model and to the all-account list, so readers of either
     * list see the new online state.
     */
    public void modifyIsOnLineStatus(int isonline, int atype, String deviceid, String offDesc) {
        List<Account> accountList = SHARED.GET_MODEL_USER().getAccountYesList();
        if (accountList == null) return;
        for (int i = 0; i < accountList.size(); i++) {
            if (accountList.get(i).getDevicedid().equals(deviceid) && accountList.get(i).getAtype() == atype) {
                Account md = accountList.get(i);
                md.setIsonline(isonline);
                md.setOffDesc(offDesc);
                accountList.set(i, md);
            }
        }
        User user = SHARED.GET_MODEL_USER();
        user.setAccountYesList(accountList);
        SHARED.PUT_LIST_ALL_ACCOUNT(accountList);
        SHARED.PUT_MODEL_USER(user);
    }

    /**
     * 获取同步状态:是否有账号开启了同步
     */
    public boolean getSyncStatus() {
        // Returns false when there is no user model or no account list, as well as when no account
        // has sync == 1.
        if (SHARED.GET_MODEL_USER() == null) return false;
        List<Account> accountList = SHARED.GET_MODEL_USER().getAccountYesList();
        if (accountList == null) return false;
        for (int i = 0; i < accountList.size(); i++) {
            if (accountList.get(i).getSync() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 统计非主账号的同步数量之和
     */
    public int getSyncNumber() {
        // This reads the all-account list, while getSyncStatus reads the user model's list. Both
        // are written together by the modify methods in this class.
        List<Account> allYesList = SHARED.GET_LIST_ALL_ACCOUNT();
        int number = 0;//开启同步的数量
        if (allYesList != null) {
            for (int i = 0; i < allYesList.size(); i++) {
                Account account = allYesList.get(i);
                // Main accounts (ismainaccount == 1) are left out of the total. Example:
                // sub-accounts with syncnum 3 and 4 plus a main account with syncnum 10 give 7.
                if (account.getIsmainaccount() != 1) {
                    number += account.getSyncnum();
                }
            }
        }
        return number;
    }

    public int getSyncNumberById(int id) {
        List<Account> allYesList = SHARED.GET_LIST_ALL_ACCOUNT();
        int number = 0;//开启同步的数量
        if (allYesList != null) {
            for (int i = 0; i < allYesList.size(); i++) {
                Account account = allYesList.get(i);
                // Every non-main entry with this id is added, so a duplicated id counts twice. A
                // main account or an unknown id gives 0.
                if (account.getIsmainaccount() != 1 && account.getId() == id) {
                    number += account.getSyncnum();
                }
            }
        }
        return number;
    }

    public void updateSyncByMoblie(final int sync) {
        LinkApi.updateSyncByMoblie(sync, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result object = ApiCommon.getFromJson(responseBody);
                // The local sync flag changes only after the server reports 200. On any other
                // code, or on a network failure, the cache keeps its old value.
                if (object.getCode() == 200) {
                    modifySyncStatus(sync);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                GoLog.r(TAG, "网络错误!updateSyncByMoblie");
            }
        });
    }

    public void modifySyncStatus(int sync) {
        // Sets the same sync value on every account in the list, the main account included.
        // Returns without writing anything when the list is null.
        List<Account> accountList = SHARED.GET_MODEL_USER().getAccountYesList();
        if (accountList == null) return;
        for (int i = 0; i < accountList.size(); i++) {
            Account md = accountList.get(i);
            md.setSync(sync);
            accountList.set(i, md);
        }
        // Both the all-account list and the user model are stored here.
        User model_user = SHARED.GET_MODEL_USER();
        model_user.setAccountYesList(accountList);
        SHARED.PUT_LIST_ALL_ACCOUNT(accountList);
        SHARED.PUT_MODEL_USER(model_user);
    }

    public void updateSyncById(final int id, final int sync) {
        LinkApi.updateSyncById(id, sync, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result object = ApiCommon.getFromJson(responseBody);
                // Order matters: the cache is updated before the broadcast, so LinkFragment reads
                // the new sync value when it reacts to message 1.
                if (object.getCode() == 200) {
                    GoLog.b(TAG, "修改了同步状态为:" + sync);
                    modifySyncStatusById(id, sync);
                    MListener.getInstance().sendBroadcast(LinkFragment.class, 1, "");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                GoLog.r(TAG, "网络错误!updateSyncById");
            }
        });
    }

    public void updateAnti(final int id, final int isAnti) {
        LinkApi.updateAnti(id, isAnti, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result object = ApiCommon.getFromJson(responseBody);
                // Only logs. No cached account is changed, so local data shows the new anti value
                // only after something reloads it.
                if (object.getCode() == 200) {
                    GoLog.b(TAG, "修改了防折叠状态为:" + isAnti);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                GoLog.r(TAG, "网络错误!updateAnti");
            }
        });
    }

    /**
     * 修改小号的同步状态
     */
    public void modifySyncStatusById(int id, int sync) {
        // Unlike modifySyncStatus, only accounts whose id equals id change. An unknown id still
        // writes the unchanged list back to both stores.
        User model_user = SHARED.GET_MODEL_USER();
        List<Account> accountList = model_user.getAccountYesList();
        if (accountList == null) return;
        for (int i = 0; i < accountList.size(); i++) {
            if (accountList.get(i).getId() == id) {
                Account md = accountList.get(i);
                md.setSync(sync);
                accountList.set(i, md);
            }
        }
        model_user.setAccountYesList(accountList);
        SHARED.PUT_LIST_ALL_ACCOUNT(accountList);
        SHARED.PUT_MODEL_USER(model_user);
    }

    /**
     * 删除绑定的账号
     */
    public void delBindAccount(int id) {
        LinkApi.delBindWeiboAccount(id, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Builds the result from the raw response text and attaches the parsed data, then
                // on 200 asks InItDAO to refresh with LinkFragment as the target. Nothing is
                // removed locally here, and a failed request is ignored.
                String response = new String(responseBody);
                Result object = GsonUtils.fromJson(response, Result.class);
                object.setData(GsonUtils.getResult(response));
                if (object.getCode() == 200) {
                    InItDAO.checkVersionUpdate(LinkFragment.class);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }


    /**
     * Returns 0 when there is no valid product for itemId, so callers cannot tell that apart from
     * a stored time of 0.
     */
    public long getProductExpMills(int itemId) {
        Product product = getProductByItem(itemId);
        if (product != null) {
            return product.getExp_time();
        }
        return 0;
    }

    public long getProductSysMills(int itemId) {
        Product product = getProductByItem(itemId);
        if (product != null) {
            return product.getSystime();
        }
        return 0;
    }

    /**
     * 获取限制的账号个数
     */
    public int getValidAccountNumber(int atype) {
        // The atype is used as the product item id. Example: product number 5 with two valid
        // non-main accounts of that atype gives 3. The result goes negative if more accounts exist
        // than the product allows.
        Product product = getProductByItem(atype);
        if (product != null) {
            int validNumber = product.getNumber();
            return validNumber - getAllYesAccountByAtype(atype).size();
        } else {
            return 0;
        }
    }

    /**
     * 筛选有效账号
     *
     * @param atype 账号类型
     */
    public List<Account> getAllYesAccountByAtype(int atype) {
        List<Account> yesList = SHARED.GET_MODEL_USER().getAccountYesList();
        List<Account> accounts = new ArrayList<>();
        if (yesList != null) {
            // Walks backwards, so the returned list is in reverse of the stored order.
            for (int i = yesList.size() - 1; i >= 0; i--) {
                if (yesList.get(i).getAtype() == atype
                        && yesList.get(i).getIsmainaccount() == 0//主账号不需要展示
                        && yesList.get(i).getIsvaild() == 1) {
                    accounts.add(yesList.get(i));
                }
            }
        }
        return accounts;
    }


    //获取全部的子账户
    public List<Account> getAllListAccount() {
        List<Account> yesList = SHARED.GET_MODEL_USER().getAccountYesList();
        List<Account> accounts = new ArrayList<>();
        if (yesList != null) {
            for (int i = yesList.size() - 1; i >= 0; i--) {
                // Differs from getAllYesAccountByAtype: it takes every atype but also needs
                // isswitch to be non-zero.
                if (yesList.get(i).getIsmainaccount() == 0//主账号不需要展示
                        && yesList.get(i).getIsvaild() == 1
                        && yesList.get(i).getIsswitch() != 0) {
                    accounts.add(yesList.get(i));
                }
            }
        }
        return accounts;
    }


    /**
     * Same value as useVipCount: the number field of the valid product with item id 1, or 0 when
     * there is none.
     */
    public int getVipTatol() {
        Product product = getInstance().getProductByItem(1);
        if (product != null) {
            return product.getNumber();//最大数量
        }
        return 0;
    }

    //获取vip过期的天数
    public int getVipOverDay() {
        Product product = getInstance().getProductByItem(1);
        if (product != null) {//这个距离过期的时间
            // Uses the device clock, whereas getVipLevel compares against the product's own
            // systime. Integer division truncates toward zero: 2.5 days left gives 2, and 1.5 days
            // past expiry gives -1.
            long vipTime = product.getExp_time() - System.currentTimeMillis();
            return (int) (vipTime / (24 * 60 * 60 * 1000));
        } else {
            // A missing product also gives -1, the same value as a product that expired one day
            // ago.
            return -1;
        }
    }

    //根据vip时长和购买价获取vip的价格
    public int updateVipPayPrice(int price, int prod_id) {
        int vipPayPrice = price;
        if (getInstance().getProductByItem(1) != null) {
            // An unknown prod_id keeps 90 days, the same as prod_id 1.
            int tatolDays = 90;
            switch (prod_id) {
                case 1:
                    tatolDays = 90;
                    break;
                case 3:
                    tatolDays = 92;
                    break;
                case 6:
                    tatolDays = 183;
                    break;
                case 12:
                    tatolDays = 366;
                    break;
                default:
                    break;
            }
            int useVipDays = getVipOverDay();
            // Prorates the price by the VIP days still left. Example: price 366, prod_id 12 gives
            // 366 days, and 100 days left gives 100. An expired VIP gives zero or less, which the
            // next check raises to 1.
            vipPayPrice = (int) ((float) price / tatolDays * useVipDays);
            if (vipPayPrice <= 0) {
                vipPayPrice = 1;
            }
        } else {
            // Without a valid item-1 product the price is a flat 1000 and the price argument is
            // ignored.
            vipPayPrice = 1000;
        }
        return vipPayPrice;
    }

    public int useVipCount() {
        Product product = getProductByItem(1);
        if (product != null) {
            return product.getNumber();
        } else {
            return 0;
        }
    }

    /**
     * -1为付费用户已过期
     * -2为试用用户已过期
     */
    public int getVipLevel(int atype) {
        // Takes the first product with this item id whether or not it is valid, unlike
        // getProductByItem. Example: viplevel 2 with exp_time not after systime gives -2. No match
        // or no product list gives 0.
        List<Product> productList = SHARED.GET_MODEL_USER().getProductList();
        if (productList == null) return 0;
        for (int i = 0; i < productList.size(); i++) {
            Product product = productList.get(i);
            if (product.getItemid() == atype) {
                if (product.getExp_time() > product.getSystime()) {
                    return product.getViplevel();
                } else {
                    return product.getViplevel() == 2 ? -2 : -1;
                }
            }
        }
        return 0;
    }

    public String getVipLevelTitle(int atype) {
        List<Product> productList = SHARED.GET_MODEL_USER().getProductList();
        if (productList == null) return "普通用户";
        for (int i = 0; i < productList.size(); i++) {
            Product product = productList.get(i);
            if (product.getItemid() == atype) {
                // Picks the title with the same rules as getVipLevel: the first product with a
                // matching item id, compared against its own systime.
                if (product.getExp_time() > product.getSystime()) {
                    return product.getViplevel() == 2 ? "试用VIP" : "VIP会员";
                } else {
                    return product.getViplevel() == 2 ? "试用过期" : "VIP过期";
                }
            }
        }
        return "普通用户";
    }


    //获取有效的产品
    public Product getProductByItem(int itemId) {
        List<Product> productList = SHARED.GET_MODEL_USER().getProductList();
        if (productList == null) return null;
        // Keeps scanning past products with a matching item id that are invalid, and returns the
        // first one with isvalid == 1.
        for (int i = 0; i < productList.size(); i++) {
            if (productList.get(i).getItemid() == itemId) {
                if (productList.get(i).getIsvalid() == 1) return productList.get((i));
            }
        }
        return null;
    }

    public String getProductExpTime(int itemId) {
        Product product = getProductByItem(itemId);
        if (product != null) {
            // The expiry time is formatted by CommonUtil.getYearMD. With no valid product the
            // result is an empty string.
            return CommonUtil.getYearMD(product.getExp_time());
        }
        return "";
    }

    public Account getAccountNoById(int id) {
        // These three lookups each search one list of the user model (no, yes, 10) and return the
        // first entry with the id, or null.
        List<Account> noList = SHARED.GET_MODEL_USER().getAccountNoList();
        if (noList != null) {
            for (int i = 0; i < noList.size(); i++) {
                if (noList.get(i).getId() == id) {
                    return noList.get(i);
                }
            }
        }
        return null;
    }

    public Account getAccountYesById(int id) {
        List<Account> yesList = SHARED.GET_MODEL_USER().getAccountYesList();
        if (yesList != null) {
            for (int i = 0; i < yesList.size(); i++) {
                if (yesList.get(i).getId() == id) {
                    return yesList.get(i);
                }
            }
        }
        return null;
    }

    public Account getAccount10ById(int id) {
        List<Account> list10 = SHARED.GET_MODEL_USER().getAccount10List();
        if (list10 != null) {
            for (int i = 0; i < list10.size(); i++) {
                if (list10.get(i).getId() == id) {
                    return list10.get(i);
                }
            }
        }
        return null;
    }

    //获取有效的微信账户
    public List<Account> getWeiXinList() {
        // Gathers valid non-main accounts with atype 1 from three sources in turn: the all-account
        // list in stored order, then the 10 list and the no list, each in reverse.
        List<Account> weiXinList = new ArrayList<>();
        // When there is no user model, all three sources are skipped and the result is only
        // placeholders.
        if (SHARED.GET_MODEL_USER() != null) {
            List<Account> yesList = SHARED.GET_LIST_ALL_ACCOUNT();
            if (yesList != null) {
                for (int i = 0; i < yesList.size(); i++) {
                    if (yesList.get(i).getAtype() == 1
                            && yesList.get(i).getIsmainaccount() == 0//主账号不需要展示
                            && yesList.get(i).getIsvaild() == 1) {
                        weiXinList.add(yesList.get(i));
                    }
                }
            }

            List<Account> accountList = SHARED.GET_MODEL_USER().getAccount10List();
            if (accountList != null) {
                for (int i = accountList.size() - 1; i >= 0; i--) {
                    if (accountList.get(i).getAtype() == 1
                            && accountList.get(i).getIsmainaccount() == 0//主账号不需要展示
                            && accountList.get(i).getIsvaild() == 1) {
                        weiXinList.add(accountList.get(i));
                    }
                }
            }

            List<Account> accountNoList = SHARED.GET_MODEL_USER().getAccountNoList();
            if (accountNoList != null) {
                for (int i = accountNoList.size() - 1; i >= 0; i--) {
                    if (accountNoList.get(i).getAtype() == 1
                            && accountNoList.get(i).getIsmainaccount() == 0//主账号不需要展示
                            && accountNoList.get(i).getIsvaild() == 1) {
                        weiXinList.add(accountNoList.get(i));
                    }
                }
            }
        }


        // Placeholders have id 0 and the name "添加绑定". The list is padded up to three entries, or
        // gets one extra when it already has three or more. Example: one account gives 3 entries
        // and four accounts give 5.
        if (weiXinList.size() < 3) {
            int start = 0;
            if (weiXinList.size() > 0) {
                start = weiXinList.size();
            }
            Account account;
            for (int i = start; i < 3; i++) {
                account = new Account();
                account.setId(0);
                account.setNikename("添加绑定");
                weiXinList.add(account);
            }
        } else {
            Account md = new Account();
            md.setId(0);
            md.setNikename("添加绑定");//多余的那个添加绑定
            weiXinList.add(md);
        }
        return weiXinList;
    }

    //设置功能获取上个有效账号
    public Account getValidClildAccount() {
        List<Account> allYesList = SHARED.GET_LIST_ALL_ACCOUNT();
        if (allYesList == null) return null;
        // Searches from the end, so the last valid non-main account in stored order is returned.
        for (int i = allYesList.size() - 1; i >= 0; i--) {
            if (allYesList.get(i).getIsvaild() == 1
                    && allYesList.get(i).getIsmainaccount() == 0) {
                return allYesList.get(i);
            }
        }
        return null;
    }

    //获取设置页展示的账号:最多两个微博账号,总数最多五个
    public List<Account> getSetupAccount() {
        List<Account> accountList = new ArrayList<>();
        List<Account> allYesList = SHARED.GET_LIST_ALL_ACCOUNT();
        if (allYesList != null) {
            // First pass: up to two valid non-main atype 2 accounts, taken from the end of the
            // list.
            for (int i = allYesList.size() - 1; i >= 0; i--) {
                if (allYesList.get(i).getAtype() == 2 && allYesList.get(i).getIsvaild() == 1
                        && allYesList.get(i).getIsmainaccount() == 0) {
                    accountList.add(allYesList.get(i));
                    if (accountList.size() >= 2) {
                        break;
                    }
                }
            }

            for (int i = allYesList.size() - 1; i >= 0; i--) {
                if (allYesList.get(i).getAtype() == 1 && allYesList.get(i).getIsvaild() == 1
                        && allYesList.get(i).getIsswitch() == 1
                        && allYesList.get(i).getIsmainaccount() == 0) {
                    accountList.add(allYesList.get(i));
                    // The cap of 5 counts the atype 2 entries already added. With two of those, at
                    // most three atype 1 accounts with isswitch 1 are added.
                    if (accountList.size() >= 5) {//返回上五个不考什么类型
                        break;
                    }
                }
            }
        }
        // The reverse puts the atype 1 accounts first and returns each group in stored order.
        // Example: stored W1,W2,X1,X2 gives X1,X2,W1,W2.
        Collections.reverse(accountList);
        return accountList;
    }

    //获取有效的有效的微博账户
    public List<Account> getWeiBoList() {
        List<Account> weiBoList = new ArrayList<>();
        List<Account> allYesList = SHARED.GET_LIST_ALL_ACCOUNT();

        if (allYesList != null) {
            for (int i = allYesList.size() - 1; i >= 0; i--) {
                // Unlike the WeChat lists, main accounts are not filtered out here. The result is
                // padded with the same id-0 placeholders as getWeiXinList.
                if (allYesList.get(i).getAtype() == 2
                        && allYesList.get(i).getIsvaild() == 1) {
                    weiBoList.add(allYesList.get(i));
                }
            }
        }

        if (weiBoList.size() < 3) {
            int start = 0;
            if (weiBoList.size() > 0) {
                start = weiBoList.size();
            }
            Account account;
            for (int i = start; i < 3; i++) {
                account = new Account();
                account.setId(0);
                account.setNikename("添加绑定");
                weiBoList.add(account);
            }
        } else {
            Account md = new Account();
            md.setId(0);
            md.setNikename("添加绑定");//多余的那个添加绑定
            weiBoList.add(md);
        }
        return weiBoList;
    }

    //获取有效的微信账户
    public List<Account> getValidWeiXinList() {
        // Same filter as the first pass of getWeiXinList but taken in reverse order, with no
        // placeholders and no other sources.
        List<Account> weiXinList = new ArrayList<>();
        List<Account> allYesList = SHARED.GET_LIST_ALL_ACCOUNT();
        if (allYesList != null) {
            for (int i = allYesList.size() - 1; i >= 0; i--) {
                if (allYesList.get(i).getAtype() == 1
                        && allYesList.get(i).getIsmainaccount() == 0//主账号不需要展示
                        && allYesList.get(i).getIsvaild() == 1) {
                    weiXinList.add(allYesList.get(i));
                }
            }
        }
        return weiXinList;
    }

    public Account getMainAccount() {
        // Searches the yes list, then the 10 list, then the no list. Each is walked from the end,
        // so within a list the last valid atype 1 main account wins.
        List<Account> yesList = SHARED.GET_MODEL_USER().getAccountYesList();
        if (yesList != null) {
            for (int i = yesList.size() - 1; i >= 0; i--) {
                if (yesList.get(i).getAtype() == 1 && yesList.get(i).getIsmainaccount() == 1
                        && yesList.get(i).getIsvaild() == 1) {
                    return yesList.get(i);
                }
            }
        }

        List<Account> accountList = SHARED.GET_MODEL_USER().getAccount10List();
        if (accountList != null) {
            for (int i = accountList.size() - 1; i >= 0; i--) {
                if (accountList.get(i).getAtype() == 1
                        && accountList.get(i).getIsmainaccount() == 1) {
                    if (accountList.get(i).getIsvaild() == 1) {
                        return accountList.get(i);
                    }
                }
            }
        }

        List<Account> accountNoList = SHARED.GET_MODEL_USER().getAccountNoList();
        if (accountNoList != null) {
            for (int i = accountNoList.size() - 1; i >= 0; i--) {
                if (accountNoList.get(i).getAtype() == 1
                        && accountNoList.get(i).getIsmainaccount() == 1) {
                    if (accountNoList.get(i).getIsvaild() == 1) {
                        return accountNoList.get(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 子账户绑定
     */
    public void subAccountBind(Account account, String name, String remarkName, int prodId, int isSwitch, int accountId, String face, final CommonInterface callBack) {
        // The other arguments are used only when account is null. A non-null account is sent as it
        // is and those arguments are ignored. SHARED.GET_MAIN_ACCOUNT must return an account in
        // that case.
        if (account == null) {
            account = new Account();
            account.setNikename(name);
            account.setRemarkname(remarkName);
            account.setProdid(prodId);
            account.setIsswitch(isSwitch);
            account.setId(accountId);
            account.setAvatar(face);
            account.setBindaccountid(SHARED.GET_MAIN_ACCOUNT().getId());//主账号
            account.setAtype(1);
            account.setSync(1);//默认开启同步
            account.setDevicedid(SHARED.GET_DEVICEID());
        }
        LinkApi.subAccountBind(account, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result object = ApiCommon.getFromJson(responseBody);
                // callBack must not be null: every outcome calls it. Non-200 results pass the
                // server message to Failure, and network errors pass a fixed text.
                if (object.getCode() == 200) {
                    callBack.Success(object.getMessage());
                } else {
                    callBack.Failure(object.getMessage());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                callBack.Failure("网络连接出错！");
            }
        });
    }

    /**
     * 重新提交子账号的绑定信息(isswitch 为要设置的状态), 成功后刷新账号数据
     */
    public void bindAccountByMobile(String nikename, String remarkname, String devicedid, int prodid, int isswitch, int id, String avatar) {
        // An account that already exists in the yes list is changed in place before the server
        // answers, so the cache shows the new values even if the bind fails.
        Account account = getAccountYesById(id);
        if (account == null) {
            account = new Account();
            account.setBindaccountid(SHARED.GET_MAIN_ACCOUNT().getId());//主账号
            account.setAtype(1);
            account.setSync(1);
        }
        account.setNikename(nikename);
        account.setRemarkname(remarkname);
        account.setDevicedid(devicedid);
        account.setProdid(prodid);
        account.setIsswitch(isswitch);
        account.setId(id);
        account.setAvatar(avatar);
        // A non-null account is always passed, so subAccountBind's branch that builds a new
        // account never runs from here. On success, InItDAO refreshes with LinkFragment as the
        // target, and on failure the server message is shown as a toast.
        subAccountBind(account, nikename, remarkname, prodid, isswitch, id, avatar, new CommonInterface() {
            @Override
            public void Success(String message) {
                InItDAO.checkVersionUpdate(LinkFragment.class);
            }

            @Override
            public void Failure(String message) {
                GoLog.makeToast(message);
            }
        });
    }

    /**
     * 上传子账号头像, 成功后刷新账号数据
     */
    public void updateAvatarById(File image, int id) {
        LadybugApi.updateAvatarById(image, id, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result object = ApiCommon.getFromJson(responseBody);
                // A null result and a non-200 code both lead to the same toast. Only a 200
                // triggers the refresh.
                if (object != null && object.getCode() == 200) {
                    InItDAO.checkVersionUpdate(LinkFragment.class);
                } else {
                    GoLog.makeToast("头像上传失败!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                GoLog.r(TAG, "网络错误!updateAvatarById");
            }
        });
    }

    /**
     * 修改子账户的别名
     */
    public void updateNikeNameById(final String nickname, int id) {
        // The returned code is read but not acted on. Nothing local changes on success or on
        // failure.
        LinkApi.editSubAccountAlias(nickname, id, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ApiCommon.getFromJson(responseBody).getCode();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    //更新在线助手
    public void checkOnlineAider() {
        // A successful response is ignored. Only a failure is logged.
        LinkApi.checkOnlineAider(new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                GoLog.r(TAG, "网络错误!checkOnlineAider");
            }
        });
    }
}
