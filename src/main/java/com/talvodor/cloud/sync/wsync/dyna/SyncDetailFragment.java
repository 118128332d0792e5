/*
 * Shows the detail page of one synced post and lets the user resync it or save it to the album.
 * onCreateView binds the views, shows a loading dialog and draws the post passed in the "infoItem"
 * argument through initInfos. It then requests the same post by "dynaId" with mHandler1. Each
 * reply path ends in updateViews, which hides the dialog, keeps the server's DynaInfo or falls
 * back to the argument, and builds one section per account in initGroupListView. Resync actions
 * are blocked when Common.isVip is below zero and rate-limited per key through Utils.mayRun.
 */
package com.talvodor.cloud.sync.wsync.dyna;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.AlbumAPI2;
import com.talvodor.cloud.sync.db.api2.DynaAPI2;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.DynaInfo;
import com.talvodor.cloud.sync.entity.Info;
import com.talvodor.cloud.sync.entity.Res;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.FileUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SpanUtil;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.util.TimeUtil;
import com.talvodor.cloud.sync.util.Utils;
import com.talvodor.cloud.sync.wsync.tools.PictrueVIews;
import com.talvodor.cloud.sync.wsync.tools.VideoVIews;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 功能: 朋友圈详情
 */
public class SyncDetailFragment extends BaseFragment {

    /**
     * Log tag passed to GoLog by the response handler.
     */
    private static final String TAG="SyncDetailFragment";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.floatlayout_syncdetail_image)
    QMUIFloatLayout floatlayout_syncdetail_image;
    @BindView(R.id.imageView_syncdetail_avatar)
    ImageView imageView_syncdetail_avatar;
    @BindView(R.id.textView_syncdetail_mainaccount)
    TextView textView_syncdetail_mainaccount;
    @BindView(R.id.textView_syncdetail_hourmin)
    TextView textView_syncdetail_hourmin;
    @BindView(R.id.textView_syncdetail_content)
    TextView textView_syncdetail_content;
    @BindView(R.id.groupListView_sync_detail)
    QMUIGroupListView mGroupListView;
    @BindView(R.id.mLLyView)
    LinearLayout mLLyView;
    @BindView(R.id.mBtnReAgainSync)
    Button mBtnReAgainSync;
    @BindView(R.id.mBtnSaveAlbum)
    Button mBtnSaveAlbum;
    /**
     * Loading dialog shared by the initial fetch and saveUploadAlbum; saveUploadAlbum replaces it,
     * so later calls act on the newest instance.
     */
    private QMUITipDialog tipDialog;
    /**
     * Dialog theme passed to builder.create when the batch-resync choice dialog is shown.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Current post. initInfos sets it from the arguments and updateViews replaces it with the
     * server copy; click listeners read it when clicked, so they see the latest value.
     */
    private DynaInfo dInfo;
    private Account aMain;
    /**
     * Post id taken from the arguments, used for the fetch and in the batch-resync rate-limit key.
     */
    private long dynaId=0;

    @Override
    protected View onCreateView() {
        // Inflated without a parent; the fragment base class attaches the returned view.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.panel_sync_detail, null);
        // Binding must happen before initTopBar and every use of an @BindView field below.
        ButterKnife.bind(this, rootView);
        initTopBar();
        // The post block stays hidden unless initInfos finds an "infoItem" argument.
        mLLyView.setVisibility(View.GONE);
        tipDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...")
                .create();
        // The dialog stays up until mHandler1 calls updateViews, which happens on success, on an
        // unparseable body and on failure.
        tipDialog.show();

        //查询数据
        dynaId = getArguments().getLong("dynaId");
        // Draws the argument copy first so the page has content while the request is in flight.
        initInfos();
        // Asynchronous; the reply is delivered to mHandler1 later.
        DynaAPI2.queryDynaInfoById(dynaId,mHandler1);

        mBtnReAgainSync.setOnClickListener((View view)->{
            // A negative isVip value shows the membership prompt instead of the choice dialog.
            if (Common.isVip<0){
                TIpUtil.openVipUserView("你好,当前会员已过期,请开通后再使用哦~",SyncDetailFragment.this);
                return;
            }
            showMultiChoiceDialog();
        });
        return rootView;
    }

    /**
     * Fills the header area (avatar, nickname, time, text, thumbnails) from the "infoItem"
     * argument; returns early and leaves the block hidden when it is absent.
     */
    private void initInfos() {
        dInfo = (DynaInfo)getArguments().getSerializable("infoItem");
        if (dInfo==null){
            return;
        }
        mLLyView.setVisibility(View.VISIBLE);
        // Avatar and nickname come from the stored main account, not from the post; with no main
        // account both stay empty.
        aMain= SHARED.GET_MAIN_ACCOUNT();
        String mainNickename = "";
        String headimgurl = "";
        if(aMain!=null){
            headimgurl = aMain.getAvatar();
            mainNickename = aMain.getNikename();
        }
        // Glide is only called for a non-null, non-empty avatar URL, so the view keeps its layout
        // default otherwise.
        if(headimgurl!=null&&!headimgurl.equals("")) {
            Glide.with(MainApplication.getContext())
                    .load(headimgurl)
                    .into(imageView_syncdetail_avatar);
        }
        textView_syncdetail_mainaccount.setText(mainNickename);
        Info minfo = dInfo.getItxt();
        String content = "";
        if(minfo!=null){
            content = minfo.getCtxt();
        }

        // ctime is turned into a string before being passed to TimeUtil.getTimeStateNew.
        textView_syncdetail_hourmin.setText(TimeUtil.getTimeStateNew(""+dInfo.getCtime()));
        textView_syncdetail_content.setText(content);
        // Clearing first keeps repeated calls from stacking duplicate thumbnails.
        floatlayout_syncdetail_image.removeAllViews();
        floatlayout_syncdetail_image.removeAllViewsInLayout();
        Res mres = dInfo.getRes();
        // Full-size URLs are comma-separated. If imgsmall contains "http" it is its own
        // comma-separated thumbnail list; otherwise it is a suffix inserted after every ".jpg".
        // Example: imgurl "a.jpg,b.jpg" with imgsmall "_s" gives thumbnails "a.jpg_s" and
        // "b.jpg_s".
        if(mres!=null&&!TextUtils.isEmpty(mres.getImgurl())) {
            String[] snsImages = mres.getImgurl().split(",");
            String[] snsImagesSmall ;
            String tmpimgsmall = mres.getImgsmall();
            if(tmpimgsmall.contains("http")){
                snsImagesSmall = tmpimgsmall.split(",");
            }else {
                String tmpimgurl = mres.getImgurl().replace(".jpg",".jpg" + tmpimgsmall);
                snsImagesSmall = tmpimgurl.split(",");
            }
            // One ImageView per thumbnail; the full-size array and index are passed so a tap can
            // open the preview at that position.
            for (int i = 0; i < snsImagesSmall.length; i++) {
                addItemToFloatLayout(snsImagesSmall[i], snsImages, i);// 添加列表项
            }
        }
    }

    /**
     * Two options, the first preselected; the item listener is empty because the checked index is
     * read only when "提交" is pressed.
     */
    private void showMultiChoiceDialog() {
        String[] items = new String[]{"仅未完成的副号","全部副号重新同步"};
        QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(getActivity())
                .setCheckedIndex(0)
                .addItems(items, (dialog, which) -> {
                });
        builder.addAction("取消", (dialog, index) -> dialog.dismiss());
        builder.addAction("提交", (dialog, index) -> {
            dialog.dismiss();
            // Utils.mayRun returns true when the action may run. The key includes dynaId, so each
            // post has its own 5-minute (300000 ms) window for batch resync.
            boolean enableClick = Utils.mayRun("SyncDetailFragment_reStartMultipleSync" + dynaId, 1000L * 60 * 5);
            if (!enableClick) {
                TIpUtil.tipFail("不能频繁批量同步\n5分钟后重试!",getContext());
                return;
            }
            int checkedIndex = builder.getCheckedIndex();
            //0仅未完成的副号,1全部副号重新同步
            reStartMultipleSync(dynaId,checkedIndex);
        });
        // The dialog is built and shown with mCurrentDialogStyle.
        builder.create(mCurrentDialogStyle).show();
    }

    /**
     * Single sink for every fetch outcome. A null argument means the fetch gave nothing usable, so
     * the argument copy is used instead.
     */
    private void updateViews(DynaInfo infoItem) {
        if (tipDialog != null) {
            tipDialog.hide();
        }
        if(infoItem==null){
            dInfo = (DynaInfo)getArguments().getSerializable("infoItem");
        }else{
            dInfo = infoItem;
        }
        initGroupListView();
        // Records in SHARED that the sync detail page has been shown.
        SHARED.PUT_SHOW_SYNCDETAIL(true);
    }

    /**
     * Handles the queryDynaInfoById reply: only a parsed Result with code 200 yields a DynaInfo;
     * any other outcome passes null to updateViews.
     */
    protected AsyncHttpResponseHandler mHandler1 = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // A null Result means the body could not be parsed; the argument copy is shown.
            Result mResult = ApiCommon.getFromJson(responseBody);
            if (mResult == null) {
                updateViews(null);
                return;
            }
            GoLog.logInfo(TAG,"data:" + mResult.getData());
            DynaInfo infoItem = null;
            // A Result with any other code keeps infoItem null, so the argument copy is used.
            if (mResult.getCode() == 200) {
                infoItem =  GsonUtils.fromJson(mResult.getData(), DynaInfo.class);
            }
            updateViews(infoItem);
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            GoLog.logError(TAG,"网络连接失败!");
            // The failure tip is shown, and the page still builds from the argument copy.
            TIpUtil.tipFail("网络连接失败!",getContext());
            updateViews(null);
        }
    };

    /**
     * 批量重启同步
     */
    public void reStartMultipleSync(long pyqId,int state){
        // state is the checked index from the choice dialog; the server message is shown as a
        // success or failure tip depending on code 200.
        DynaAPI2.reStartMultipleSync(pyqId,state,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result  mResult = ApiCommon.getFromJson(responseBody);
                // An unparseable body gives no feedback to the user.
                if (mResult==null){
                    return;
                }
                if(mResult.getCode()== 200){
                    TIpUtil.tipSuccess(mResult.getMessage(),getContext());
                }else{
                    TIpUtil.tipFail(mResult.getMessage(),getContext());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                GoLog.makeToast("网络连接失败!");
            }
        });
    }

    /**
     * Colors the whole text with the border color.
     */
    private SpannableString getFormatItemValue(CharSequence value) {
        SpannableString spannableString = new SpannableString(value);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.radiusImageView_border_color));
        spannableString.setSpan(colorSpan, 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Colors all but the last two characters with the border color and the last two with the
     * disabled-blue color. Example: "超时  查看" (6 chars) is grey over 0–4 and blue over 4–6. Strings
     * from initGroupListView always end in at least two spaces, so the length is never below 2.
     */
    private SpannableString getFormatItemValue1(CharSequence value) {
        SpannableString spannableString = new SpannableString(value);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.radiusImageView_border_color));
        spannableString.setSpan(colorSpan1, 0, value.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.app_color_blue_disabled));
        spannableString.setSpan(colorSpan2, value.length()-2, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    /**
     * Colors the whole text with theme color 5; used for a successful status.
     */
    private SpannableString getFormatItemValueSuccess(CharSequence value) {
        SpannableString spannableString = new SpannableString(value);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.app_color_theme_5));
        spannableString.setSpan(colorSpan1, 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Builds one section per account in dInfo.getaList() with four rows (account type, status,
     * time, action). It then sets the save button from isauto and i2.
     */
    private void initGroupListView() {

        List<Account> alist =  dInfo.getaList();
        for (int i = 0; i < alist.size(); i++) {
            Account tmp = alist.get(i);

            // The span length equals the whole label, so the entire account type is styled.
            QMUICommonListItemView itemWithGroup1 = mGroupListView.createItemView(
                    SpanUtil.spanAfter(CommonUtil.getAccountType(tmp.getAtype()), R.color.qmui_config_color_gray_5, 12, CommonUtil.getAccountType(tmp.getAtype()).length()));
            // Shows the account name, or the nickname when the account name is empty.
            itemWithGroup1.setDetailText(
                    SpanUtil.spanAfter(TextUtils.isEmpty(tmp.getAccountname())?tmp.getNikename():tmp.getAccountname(), R.color.qmui_config_color_gray_3, 13, TextUtils.isEmpty(tmp.getAccountname())?tmp.getNikename().length():tmp.getAccountname().length()));

            QMUICommonListItemView itemWithGroup2 = mGroupListView.createItemView(
                    SpanUtil.spanAfter("状态", R.color.qmui_config_color_gray_5, 12, 2));
            // Ids 1 and 2 let the one shared click listener tell the status row from the action
            // row.
            itemWithGroup2.setId(1);
            // randcode serves as the status flag (1 shows the success style) and getAccountpasswd
            // supplies the status text.
            int status = tmp.getRandcode();
            String detailCommon = tmp.getAccountpasswd();
            if(status==1){
                itemWithGroup2.setDetailText(getFormatItemValueSuccess(detailCommon));
            }else {
                // For atype 1 a two-character action is appended: "充值" when the text contains
                // "过期", else "查看". Example: "已过期" becomes "已过期  充值". Other types get only the two
                // spaces.
                String detailCommon2 = detailCommon+"  "+(tmp.getAtype() == 1 ? (detailCommon.contains("过期") ? "充值" : "查看") : "");
                itemWithGroup2.setDetailText(getFormatItemValue1(detailCommon2));
                itemWithGroup2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
            }
            QMUICommonListItemView itemWithGroup3 = mGroupListView.createItemView(
                    SpanUtil.spanAfter("时间", R.color.qmui_config_color_gray_5, 12, 2));

            String hourSoced = "";
            // A ctime of 0 or 1 leaves the time row empty.
            if (tmp.getCtime()>1){
                hourSoced = CommonUtil.getHourSoceds(tmp.getCtime());
            }
            itemWithGroup3.setDetailText(
                    SpanUtil.spanAfter(hourSoced, R.color.qmui_config_color_gray_5, 11, hourSoced.length()));
            // Copied into locals so the lambda captures this account's values, not the loop
            // variable.
            long utime = tmp.getUtime();
            int atype = tmp.getAtype();
            String nikename = TextUtils.isEmpty(tmp.getAccountname())?tmp.getNikename():tmp.getAccountname();
            // Shared by the status and action rows; v.getId() picks the branch, and any other view
            // is ignored.
            View.OnClickListener onClickListener = (View v) -> {
                if (v instanceof QMUICommonListItemView) {
                    int viewId = v.getId();
                    if(viewId==1){
                        if(status!=1){
                            if(atype==1){
                                // Text without "过期" or "充值" opens the web page; otherwise the pay
                                // page opens.
                                if(!detailCommon.contains("过期")&&!detailCommon.contains("充值")){
                                    String urlWebview = SHARED.APPCONFIG().getSyncTryUrl();
                                    if(!TextUtils.isEmpty(urlWebview)&&urlWebview.contains("http")){
                                        // WEBVIEWURL is set before WebViewFixFragment starts. If
                                        // the configured URL is empty or lacks "http", the
                                        // fragment is not opened. Both task_id and dptId carry the account's
                                        // utime.
                                        Common.WEBVIEWURL = urlWebview + "?pband=" + Uri.encode(SystemUtil.getDeviceBrand()) +"&pversion="+ Uri.encode(SystemUtil.getSystemModel()) +"&androidversion="+ Uri.encode(SystemUtil.getSystemVersion())+"&mobile="+SHARED.GET_MODEL_USER().getMobile()+"&task_id="+utime+"&trymsg="+Uri.encode(detailCommon)+"&dptId="+tmp.getUtime();
                                        startFragment(new WebViewFixFragment());
                                    }
                                }else{
                                    TIpUtil.toPayViewPage(this);
                                }
                            }
                        }
                    }else if(viewId==2){
                        // Passes utime as the task id, randcode as randId, the display name as the
                        // dialog title, and the account id as dptId.
                        clickTextView(tmp.getUtime(),tmp.getRandcode(),nikename,tmp.getId(),tmp.getLastruntime(),dInfo.getDtype());
                    }
                }
            };

            QMUICommonListItemView itemWithGroup4 = mGroupListView.createItemView(
                    SpanUtil.spanAfter("操作", R.color.qmui_config_color_gray_5, 12, 2));
            itemWithGroup4.setId(2);
            itemWithGroup4.setDetailText("再次同步");
            itemWithGroup4.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

            // The section title "-" is drawn in the background color, so it shows as a plain gap
            // between accounts.
            QMUIGroupListView.newSection(getContext())
                    .setTitle(SpanUtil.spanAfter("-", R.color.qmui_config_color_background, 10, 1))
                    .addItemView(itemWithGroup1, null)
                    .addItemView(itemWithGroup2, onClickListener)
                    .addItemView(itemWithGroup3, null)
                    .addItemView(itemWithGroup4, onClickListener)
                    .addTo(mGroupListView);
        }
        // A positive isauto means the post came from an automatic source: 3 labels it "来自定时同步",
        // other positive values "来自微相册"; the button gets no click handler.
        int isauto = dInfo.getIsauto();
        if(isauto>0){
            CommonUtil.setButtonColor(mBtnSaveAlbum, -1,isauto==3?"来自定时同步":"来自微相册",getContext());
        }else {
            int i2 = dInfo.getI2();
            if(i2==5) {//等于5已保存到相册
                CommonUtil.setButtonColor(mBtnSaveAlbum, -1,"已保存",getContext());
            }else{
                CommonUtil.setButtonColor(mBtnSaveAlbum, 2,"保存到微相册",getContext());
                // The save handler is attached only in the not-yet-saved case.
                mBtnSaveAlbum.setOnClickListener((View view)->{
                    // The button switches to "已保存" before the request is sent and is reset
                    // when the request fails.
                    CommonUtil.setButtonColor(mBtnSaveAlbum, -1,"已保存",getContext());
                    // dInfo is read at click time, so the latest fetched copy supplies the ids.
                    saveUploadAlbum(dInfo.getId(),dInfo.getInfoid(),dInfo.getTid());
                });

            }

        }
    }


    /**
     * Checks membership, then asks for confirmation. The callback's event string "1" means
     * confirm; any other value cancels.
     */
    private void clickTextView(long taskId,int randId,String trymsg,int dptId,long lastRunTime,int dtype) {
        if (Common.isVip<0){
            TIpUtil.openVipUserView("你好,当前会员已过期,请开通后再使用哦~",SyncDetailFragment.this);
            return;
        }
        TIpUtil.normalDialog(trymsg, "确定要将这条朋友圈再同步吗?",false,"取消","确定",getContext(), (String event) -> {
            if(!event.equals("1")){
                return;
            }
            // The key holds both the post id and dptId, so each account of each post has its own
            // 90000 ms (90 s) window.
            boolean enableClick = Utils.mayRun("CACHE_RETASK_LAST_reStartSyncByDptId_"+dInfo.getId()+"_"+dptId,90000L);
            if (!enableClick) {
                TIpUtil.tipFail("不能频繁操作\n2分钟后重试!",getContext());
                return;
            }

            reStartSyncByDptId(dInfo.getId(),taskId,randId,dptId,lastRunTime,dtype);
        });
    }

    /**
     * 重启同步,根据子号和朋友圈id
     */
    public void reStartSyncByDptId(long pyqId,long taskId,int randId,int dptId,long lastRunTime,int dtype){
        // The same flow as the batch call, except a failure message stays up longer through
        // tipFailMin(6000, ...).
        DynaAPI2.reStartSyncByDptIdNew(pyqId,taskId,randId,dptId,lastRunTime,dtype,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result  mResult = ApiCommon.getFromJson(responseBody);
                if (mResult==null){
                    return;
                }
                if(mResult.getCode()== 200){
                    TIpUtil.tipSuccess(mResult.getMessage(),getContext());
                }else{
                    TIpUtil.tipFailMin(6000,mResult.getMessage(),getContext());
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                GoLog.makeToast("网络连接失败!");
            }
        });
    }

    /**
     * 动态添加ImageUrl图片列表
     *
     * @param url
     */
    private void addItemToFloatLayout(String url, String[] images, int position) {
        // Adds one thumbnail to the float layout and wires its tap to a video or picture preview.
        ImageView imageView = new ImageView(getContext());
        // For dtype 6, Glide loads a bitmap at 400×400 scaled by 0.5 with center crop, then
        // FileUtil.centerSquareScaleBitmap reduces it to a 150 square before display.
        if(dInfo.getDtype()==6){
            RequestOptions options = new RequestOptions()
                    .override(400,400)
                    .centerCrop()
                    .sizeMultiplier(0.5f)
                    .placeholder(R.drawable.picture_image_placeholder);
            Glide.with(MainApplication.getContext()).asBitmap().load(url).apply(options).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    imageView.setImageBitmap(FileUtil.centerSquareScaleBitmap(resource,150,true));
                }
            });
        }else {
            Glide.with(MainApplication.getContext())
                    .load(url)
                    .into(imageView);
        }
        // Three per row: 110 is subtracted and the rest split by three with integer division, then
        // treated as dp. Example: 470 gives 120, passed to dpToPx.
        int imageWidth = (CommonUtil.getScreenWidth()-110)/3;
        imageWidth =  QMUIDisplayHelper.dpToPx(imageWidth);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imageWidth, imageWidth);
        floatlayout_syncdetail_image.addView(imageView, params);

        imageView.setOnClickListener((View view)->{
            // URLs of 10 characters or fewer ignore taps. A URL containing "snsvideo" plays
            // images[0] in a video dialog; any other opens the picture preview at this position.
            if (!TextUtils.isEmpty(url) && url.length() > 10) {
                if (url.contains("snsvideo")) {
                    if(images!=null&&images.length>0){
                        VideoVIews videoDialog = new VideoVIews(getContext(), R.style.loading_dialog,images[0]);
                        videoDialog.show();
                    }
                } else {
                    PictrueVIews gotoPriviewDialog = new PictrueVIews(getContext(), R.style.loading_dialog, images, position);
                    gotoPriviewDialog.show();
                }
            }
        });
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        // Pushes and pops this page with the scale transition.
        return SCALE_TRANSITION_CONFIG;
    }

    /**
     * Shows a new loading dialog, then asks the server to save the post to the album; on failure
     * the button is reset to "保存到微相册".
     */
    private void saveUploadAlbum(long dyid,long ifid,String tid) {
        tipDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("加载中...")
                .create();
        tipDialog.show();
        // The user's mobile from SHARED identifies whose album receives the post.
        AlbumAPI2.dynaInfoSaveToAlbum(SHARED.GET_USER_MOBILE(),dyid,ifid,tid,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                tipDialog.dismiss();
                TIpUtil.tipSuccess("已保存",getContext());
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                tipDialog.dismiss();
                CommonUtil.setButtonColor(mBtnSaveAlbum, 2,"保存到微相册",getContext());
                TIpUtil.tipFail("网络连接异常!",getContext());
            }
        });
    }


    /**
     * Adds a back button that pops this fragment and sets the title "同步明细".
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("同步明细");
    }
}
