/*
 * Shows the detail of one synced post: the main account's avatar, name, time, text and thumbnails,
 * followed by one list section per sync task with its target account, status, time and, for task
 * type 1, a re-sync row. The post comes either as a serialized DynaInfo in the arguments or is
 * fetched by textId, after which mHandler1 runs the same initGroupListView then initInfos pair
 * that onCreateView runs directly. Re-sync passes a VIP check, a five-minute per-task cooldown in
 * Common.CACHE_RETASK_LAST and a confirm dialog, and mHandler reports the result. The save button
 * sends the post to the album through AlbumApi.
 */
package com.talvodor.cloud.sync.wsync.trend;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.callback.SuccessInterface;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.AlbumApi;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.DynaApi;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.DynaInfo;
import com.talvodor.cloud.sync.entity.Info;
import com.talvodor.cloud.sync.entity.Res;
import com.talvodor.cloud.sync.entity.Task;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.FileUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SpanUtil;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.util.TimeUtil;
import com.talvodor.cloud.sync.vip.PayFragment;
import com.talvodor.cloud.sync.wsync.tools.PictrueVIews;
import com.talvodor.cloud.sync.wsync.tools.VideoVIews;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class SyncDetailFragment extends BaseFragment {
    private static final String TAG = "SyncDetailFragment";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupListView_sync_detail)
    QMUIGroupListView mGroupListView;

    @BindView(R.id.imageView_syncdetail_avatar)
    ImageView imageView_syncdetail_avatar; // 头像

    @BindView(R.id.textView_syncdetail_mainaccount)
    TextView textView_syncdetail_mainaccount;  // 主账号

    @BindView(R.id.textView_syncdetail_hourmin)
    TextView textView_syncdetail_hourmin;   // 时间

    @BindView(R.id.textView_syncdetail_content)
    TextView textView_syncdetail_content;   // 内容

    @BindView(R.id.mBtnReAgainSync)
    Button mBtnReAgainSync;   // 重新同步

    @BindView(R.id.mBtnSaveAlbum)
    Button mBtnSaveAlbum;   // 保存到相册

    // 图片
    @BindView(R.id.floatlayout_syncdetail_image)
    QMUIFloatLayout floatlayout_syncdetail_image;

    /**
     * The post being shown. Every builder and click handler reads it, so it must be assigned
     * before initGroupListView or initInfos runs.
     */
    private DynaInfo dinfo;
    /**
     * Main account, read in initInfos; saveUploadAlbum refuses to save while it is null.
     */
    private Account mAccount;
    private long textId = 0;
    /**
     * Loading dialog, created only on the textId path; saveUploadAlbum shows it again when it
     * exists, so on the infoItem path saving runs with no dialog.
     */
    private QMUITipDialog tipDialog;

    @Override
    protected View onCreateView() {
        // Inflated without a parent; ButterKnife.bind must follow before initTopBar touches
        // mTopBar, since the @BindView fields are null until bound.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.panel_sync_detail, null);
        ButterKnife.bind(this, view);
        initTopBar();

        Bundle bundle = getArguments();
        // A DynaInfo under "infoItem" lets the screen build at once; otherwise the post is fetched
        // by the long under "textId".
        dinfo = (DynaInfo) bundle.getSerializable("infoItem");

        if(dinfo != null){
            initGroupListView();
            initInfos();
        }else {
            // 只传了 textId, 从服务器加载
            tipDialog = new QMUITipDialog.Builder(getContext())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("加载中...")
                    .create();
            tipDialog.show();

            // getLong returns 0 when the key is absent, and that value is sent unchanged.
            textId = bundle.getLong("textId");
            // The loading dialog stays open until mHandler1 receives a response.
            DynaApi.queryDynaInfoById(textId, mHandler1);
        }

        return view;
    }

    private SpannableString getFormatItemValue(CharSequence numValue) {

        // Colors the whole text with the border color; same shape as getFormatItemValueSuccess
        // with a different color.
        SpannableString spanStr = new SpannableString(numValue);
        spanStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.radiusImageView_border_color)), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    private SpannableString getFormatItemValue1(CharSequence numValue) {

        SpannableString spanStr = new SpannableString(numValue);
        // Colors all but the last two characters one way and those two another, so an appended
        // label stands out. For "失败  查看" the first four characters take the border color and 查看
        // the disabled blue. Callers always append two spaces at least, so length minus 2 is never
        // negative.
        spanStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.radiusImageView_border_color)), 0, spanStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.app_color_blue_disabled)), spanStr.length() - 2, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    private SpannableString getFormatItemValueSuccess(CharSequence numValue) {

        SpannableString spanStr = new SpannableString(numValue);
        spanStr.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.app_color_theme_5)), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    // 设置每行Item
    private void initGroupListView() {

        // For each task whose account_id matches a stored account, builds a section of account,
        // status, time and, when the task atype is 1, an operate row; a task with no matching
        // account gets no section. The save button is styled inside this same loop from the post
        // fields alone.
        QMUICommonListItemView itemWithDetail;
        QMUICommonListItemView itemWithDetail_status;
        String itemRefNum;

        QMUICommonListItemView itemWithDetail_time;

        List<Account> listAccount = SHARED.GET_LIST_ALL_ACCOUNT();
        // Because the save-button setup sits inside this loop, a post with no tasks leaves the
        // button as laid out.
        List<Task> listTask = dinfo.getTlist();

        for (int i = 0; i < listTask.size(); i++) {
            // 任务
            Task tk = listTask.get(i);
            // 账号
            Account account = getOneAccount(listTask.get(i).getAccount_id(), listAccount);
            if (account != null) {
                String type = CommonUtil.getAccountType(account.getAtype());
                itemWithDetail = mGroupListView.createItemView(SpanUtil.spanAfter(type, R.color.qmui_config_color_gray_5, 12, type.length()));

                // The nickname is the fallback; a non-empty account name replaces it.
                itemRefNum = account.getNikename();
                if (!TextUtils.isEmpty(account.getAccountname())) {
                    itemRefNum = account.getAccountname();
                }

                itemWithDetail.setDetailText(SpanUtil.spanAfter(itemRefNum, R.color.qmui_config_color_gray_2, 14, itemRefNum.length()));

                // 状态
                itemWithDetail_status = mGroupListView.createItemView(SpanUtil.spanAfter("状态", R.color.qmui_config_color_gray_5, 12, 2));
                // Ids 1 and 2 let the shared listener tell the status row from the operate row;
                // only these two rows get the listener.
                itemWithDetail_status.setId(1);

                // 同步状态
                int istatus = listTask.get(i).getIstatus();
                // 同步状态内容
                String msg = listTask.get(i).getSdesc();

                // istatus 1 shows msg in the success color with no chevron. Any other value
                // appends two spaces plus, for account type 1, 充值 when msg contains 过期 or 查看
                // otherwise, and adds a chevron; other account types get only the two spaces.
                if (istatus == 1) {
                    itemWithDetail_status.setDetailText(getFormatItemValueSuccess(msg));
                } else {
                    String temp = msg + "  " + ((account.getAtype() == 1) ? (msg.contains("过期") ? "充值" : "查看") : "");
                    itemWithDetail_status.setDetailText(getFormatItemValue1(temp));
                    itemWithDetail_status.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
                }

                // 同步时间
                itemWithDetail_time = mGroupListView.createItemView(SpanUtil.spanAfter("时间", R.color.qmui_config_color_gray_5, 12, 2));
                itemWithDetail_time.setDetailText(CommonUtil.getHourSoceds(listTask.get(i).getExe_time()));

                // 状态Item 监听
                long task_id = listTask.get(i).getId();
                int atype = listTask.get(i).getAtype();
                View.OnClickListener a = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof QMUICommonListItemView) {
                            int index = ((QMUICommonListItemView) v).getId();
                            if (index == 1) {
                                // Status taps act only for istatus 0 with task atype 1; any other
                                // combination does nothing.
                                if (istatus == 0 && atype == 1) {
                                    if (msg.contains("过期") || msg.contains("充值")) {

                                        // A configured VIP page URL containing "http" wins over
                                        // the native PayFragment; the return keeps both from
                                        // opening.
                                        if (SHARED.GET_APPCONFIG() != null && SHARED.GET_APPCONFIG().getVueVipByAndroid().contains("http")) {
                                            Common.WEBVIEWURL = ApiCommon.getVueParas(SHARED.GET_APPCONFIG().getVueVipByAndroid(), null);
                                            WebViewFixFragment webview = new WebViewFixFragment();
                                            startFragment(webview);
                                            return;
                                        }

                                        PayFragment payFragment = new PayFragment();
                                        startFragment(payFragment);
                                    } else {
                                        // Builds a query from device brand, model, system version,
                                        // user mobile, task id and the status message, each text
                                        // value passed through Uri.encode so spaces or & in msg
                                        // cannot split the query. The result is stored in
                                        // Common.WEBVIEWURL before WebViewFixFragment starts.
                                        String item1 = SHARED.GET_APIURL();
                                        item1 += "/page/wsync_catch.jsp?pband=" + Uri.encode(SystemUtil.getDeviceBrand());
                                        item1 += "&pversion=" + Uri.encode(SystemUtil.getSystemModel());
                                        item1 += "&androidversion=" + Uri.encode(SystemUtil.getSystemVersion());
                                        item1 += "&mobile=" + Uri.encode(String.valueOf(SHARED.GET_MODEL_USER().getMobile()));
                                        item1 += "&task_id=" + task_id;
                                        item1 += "&trymsg=" + Uri.encode(msg);
                                        Common.WEBVIEWURL = item1;
                                        GoLog.s(TAG, "WEBVIEWURL:" + Common.WEBVIEWURL);

                                        WebViewFixFragment webview = new WebViewFixFragment();
                                        startFragment(webview);
                                    }
                                }
                            } else if (index == 2) {
                                // tk is the same Task the captured values came from, so id and
                                // status match the row.
                                clickTextView(tk.getId(), tk.getIstatus(), account.getNikename());
                            }
                        }
                    }
                };

                QMUICommonListItemView itemWithDetail_operate;
                itemWithDetail_operate = mGroupListView.createItemView(SpanUtil.spanAfter("操作", R.color.qmui_config_color_gray_5, 12, 2));
                itemWithDetail_operate.setId(2);
                itemWithDetail_operate.setDetailText("再次同步");
                itemWithDetail_operate.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

                // Task type 1 gets a section whose "-" title and description are drawn in the
                // background color, plus the operate row; other types get the three rows only and
                // offer no re-sync here.
                if (atype == 1) {
                    QMUIGroupListView.newSection(getContext())
                            .setTitle(SpanUtil.spanAfter("-", R.color.qmui_config_color_background, 14, 1))
                            .setDescription(SpanUtil.spanAfter("-", R.color.qmui_config_color_background, 14, 1))
                            .addItemView(itemWithDetail, null)
                            .addItemView(itemWithDetail_status, a)
                            .addItemView(itemWithDetail_time, null)
                            .addItemView(itemWithDetail_operate, a)
                            .addTo(mGroupListView);
                } else {
                    QMUIGroupListView.newSection(getContext())
                            .addItemView(itemWithDetail, null)
                            .addItemView(itemWithDetail_status, a)
                            .addItemView(itemWithDetail_time, null)
                            .addTo(mGroupListView);
                }
            }

            // isauto above 0 or i2 equal to 5 sets a -1 style label with no listener; only the
            // remaining case gets style 2 and a click listener.
            if (dinfo.getIsauto() > 0) {
                CommonUtil.setButtonColor(mBtnSaveAlbum, -1, "来自微相册", getContext());
            } else {
                // 如果已保存
                if (dinfo.getI2() == 5) {
                    CommonUtil.setButtonColor(mBtnSaveAlbum, -1, "已保存", getContext());
                } else {
                    CommonUtil.setButtonColor(mBtnSaveAlbum, 2, "保存到微相册", getContext());
                    mBtnSaveAlbum.setOnClickListener(v -> {
                        // The button is relabelled to "已保存" only once the request succeeds.
                        saveUploadAlbum(dinfo.getId(), dinfo.getInfoid(), dinfo.getTid());
                    });
                }

            }
        }
    }

    private void showOpenVipView() {
        // On choice "1" opens the configured VIP web page when it contains "http", otherwise
        // PayFragment, the same rule as the status row; any other choice just returns.
        TIpUtil.normalDialog("", "你好,当前会员已过期,请开通后再使用哦~", false, "放弃", "开通", getContext(), new SuccessInterface() {
            @Override
            public void ok(String choice) {
                if (!choice.equals("1")) {
                    return;
                }

                if (SHARED.GET_APPCONFIG() != null && SHARED.GET_APPCONFIG().getVueVipByAndroid().contains("http")) {
                    Common.WEBVIEWURL = ApiCommon.getVueParas(SHARED.GET_APPCONFIG().getVueVipByAndroid(), null);
                    WebViewFixFragment webview = new WebViewFixFragment();
                    startFragment(webview);
                    return;
                }

                PayFragment payFragment = new PayFragment();
                startFragment(payFragment);
            }
        });
    }

    // 再次同步
    private void clickTextView(long task_id, int status, String accountName) {
        // A negative Common.isVip stops here with the VIP dialog, before the cooldown check.
        if (Common.isVip < 0) {
            showOpenVipView();
            return;
        }

        Long cacheTime = Common.CACHE_RETASK_LAST.get(task_id);
        // 60 * 1000 * 5 is 300000 ms. Example: confirmed at t, a tap at t + 120000 ms is refused
        // and one at t + 300000 ms passes.
        if (cacheTime != null && (System.currentTimeMillis() - cacheTime) < (60 * 1000 * 5)) {
            TIpUtil.tipFail("不能频繁操作!", getContext());
            return;
        }

        TIpUtil.normalDialog(accountName, "确定要将这条朋友圈再同步吗?", false, "取消", "确定", getContext(), new SuccessInterface() {
            @Override
            public void ok(String choice) {
                if (!choice.equals("1")) {
                    return;
                }

                // The timestamp is written when the user confirms, before the server answers;
                // mHandler removes it on failure so a failed attempt does not block a retry.
                Common.CACHE_RETASK_LAST.put(task_id, System.currentTimeMillis());

                // mHandler shows the result tip when the server answers.
                reSyncTaskId = task_id;
                // reSyncTaskId is set just before this call so mHandler knows which cooldown entry
                // to drop; being one field, it holds the task of the latest request.
                DynaApi.reStartSyncByTaskId(dinfo.getId(), task_id, status, mHandler);
            }
        });
    }

    // 初始化信息
    private void initInfos() {
        // The header is filled only when a main account is stored; without one, avatar, text, time
        // and thumbnails stay as laid out.
        mAccount = SHARED.GET_MAIN_ACCOUNT();

        if (mAccount != null) {
            String avatar = mAccount.getAvatar();
            String nikename = mAccount.getNikename();

            if (avatar != null && !avatar.equals("")) {
                // Glide is given the application context, so this load is not tied to the
                // fragment's lifecycle.
                Glide.with(MainApplication.getContext()).load(avatar).into(imageView_syncdetail_avatar);
            }

            textView_syncdetail_mainaccount.setText(nikename);

            // 内容
            Info infoItxt = dinfo.getItxt();
            String itemMsg = "";
            if (infoItxt != null) {
                itemMsg = infoItxt.getCtxt();
            }

            // 同步时间
            String lastTime = TimeUtil.getTimeStateNew(dinfo.getCtime() + "");
            textView_syncdetail_hourmin.setText(lastTime);
            // 内容
            textView_syncdetail_content.setText(itemMsg);

            // Clears earlier thumbnails so a repeated call does not add duplicates.
            floatlayout_syncdetail_image.removeAllViews();
            floatlayout_syncdetail_image.removeAllViewsInLayout();

            // 图片
            Res r = dinfo.getRes();
            if (r != null && !TextUtils.isEmpty(r.getImgurl())) {

                // 大图
                String[] arrUrl = r.getImgurl().split(",");

                // 小图: 含 http 时为完整地址, 否则作为后缀拼到大图地址上
                String[] a;
                String smallImage = r.getImgsmall();
                // A value containing "http" is taken as its own comma-separated URL list.
                if (smallImage.contains("http")) {
                    a = smallImage.split(",");
                } else {
                    // Without a full URL, imgSmall is treated as a suffix appended after each
                    // ".jpg". For example, "a.jpg,b.jpg" with "_s" gives "a.jpg_s,b.jpg_s".
                    a = r.getImgurl().replace(".jpg", ".jpg" + smallImage).split(",");
                }

                // One thumbnail per small URL; s is its index into arrUrl.
                for (int s = 0; s < a.length; s++) {
                    addItemToFloatLayout(a[s], arrUrl, s);
                }
            }
        }
    }

    // 按 id 查找账号
    private Account getOneAccount(int accountId, List<Account> list) {
        // Linear search returning the first account with the given id, or null when none matches
        // or the list is empty.
        Account result = null;

        for (int i = 0; i < list.size(); i++) {
            // 账号信息
            Account item = list.get(i);
            if (accountId == item.getId()) {
                result = list.get(i);
                break;
            }
        }

        return result;
    }

    /**
     * Answers the textId fetch. The dialog is hidden first in every outcome and a detached
     * fragment stops there. Code 200 with a non-empty list takes the first DynaInfo as the post
     * and builds list then header; any other result, or a network failure, shows a load-failure
     * tip.
     */
    protected AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // 关闭
            if (tipDialog != null) {
                tipDialog.hide();
            }
            if (getContext() == null) {
                return;
            }
            Result result = ApiCommon.getFromJson(responseBody);
            if (result.getCode() == 200) {
                List<DynaInfo> list = GsonUtils.json2List(result.getData(), DynaInfo.class);
                if (list == null || list.size() <= 0) {
                    TIpUtil.tipFail("加载失败!", getContext());
                    return;
                }

                dinfo = list.get(0);

                initGroupListView();
                initInfos();
            } else {
                GoLog.r(TAG, "失败!");
                TIpUtil.tipFail("加载失败!", getContext());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (tipDialog != null) {
                tipDialog.hide();
            }
            TIpUtil.tipFail("网络连接失败!", getContext());
        }
    };

    /**
     * Written by clickTextView and read by mHandler.
     */
    private long reSyncTaskId;

    /**
     * Answers a re-sync request. Only a parsed code other than 200, or a network failure, counts
     * as failure: it drops the task's cooldown entry and shows a failure tip; otherwise a success
     * tip. Tips are skipped once the fragment has no context.
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            Result result = ApiCommon.getFromJson(responseBody);
            if (result != null && result.getCode() != 200) {
                Common.CACHE_RETASK_LAST.remove(reSyncTaskId);
                if (getContext() != null) {
                    TIpUtil.tipFail("同步失败!", getContext());
                }
                return;
            }
            if (getContext() != null) {
                TIpUtil.tipSuccess("已发送\n跟圈手机将会启动同步!", getContext());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Common.CACHE_RETASK_LAST.remove(reSyncTaskId);
            if (getContext() != null) {
                TIpUtil.tipFail("网络连接失败!", getContext());
            }
        }
    };

    /**
     * Adds one thumbnail. For dtype 6 the bitmap is loaded with override(400, 400) scaled by
     * sizeMultiplier(0.5f), about 200 by 200 px, center-cropped, then passed to
     * FileUtil.centerSquareScaleBitmap with 150; other types load the URL straight into the view.
     */
    private void addItemToFloatLayout(final String url, final String[] arrUrl, final int idx) {
        ImageView imageView = new ImageView(getContext());
        if (dinfo.getDtype() == 6) {
            Glide.with(MainApplication.getContext())
                    .asBitmap()
                    .load(url)
                    .override(400, 400)
                    .centerCrop()
                    .sizeMultiplier(0.5f)
                    .placeholder(R.drawable.picture_image_placeholder)
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            imageView.setImageBitmap(FileUtil.centerSquareScaleBitmap(resource, 150, true));
                        }
                    });
        } else {
            Glide.with(MainApplication.getContext())
                    .load(url)
                    .into(imageView);
        }


        // Three thumbnails per row: with a width of 1080, (1080 - 110) / 3 = 323 by integer
        // division, which dpToPx then converts as dp.
        int width = (CommonUtil.getScreenWidth() - 110) / 3;
        int w = QMUIDisplayHelper.dpToPx(width);
        ViewGroup.LayoutParams layoutImage = new ViewGroup.LayoutParams(w, w);
        floatlayout_syncdetail_image.addView(imageView, layoutImage);

        // 点击
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty URLs and those of 10 characters or fewer are ignored.
                if (TextUtils.isEmpty(url) || url.length() <= 10) {
                    return;
                }

                // A URL containing "snsvideodownload" opens the video viewer on the first
                // full-size URL whatever idx is; others open the picture viewer at idx.
                if (url.contains("snsvideodownload")) {
                    if (arrUrl != null && arrUrl.length > 0) {

                        VideoVIews mViews = new VideoVIews(getContext(), R.style.loading_dialog,
                                arrUrl[0]);
                        mViews.show();
                    }
                } else {
                    PictrueVIews mViews = new PictrueVIews(getContext(), R.style.loading_dialog, arrUrl, idx);
                    mViews.show();
                }
            }
        });
    }

    /**
     * Saves under the main account's mobile. Success relabels the button 已保存 with style -1 while
     * attached; either outcome dismisses the dialog when it exists.
     */
    private void saveUploadAlbum(long id, long info_id, String tid) {
        if (mAccount == null) {
            TIpUtil.tipFail("保存失败!", getContext());
            return;
        }
        if (tipDialog != null) {
            tipDialog.show();
        }
        AlbumApi.dynaInfoSaveToAlbum(mAccount.getMobile(), id, info_id, tid, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                if (getContext() != null) {
                    CommonUtil.setButtonColor(mBtnSaveAlbum, -1, "已保存", getContext());
                }
                TIpUtil.tipSuccess("已保存", getContext());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
                TIpUtil.tipFail("网络连接异常!", getContext());
            }
        });
    }

    private void initTopBar() {
        // The back button pops this fragment off the stack.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("同步明细");
    }
}
