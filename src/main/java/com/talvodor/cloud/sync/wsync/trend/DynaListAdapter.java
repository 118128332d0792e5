/*
 * Binds each DynaInfo into a list row: avatar and nickname of the main account, shortened text, a
 * time label, a grid of thumbnails, a task-status badge and a save-to-album button. The main
 * account is read once in the constructor, and avatar and nickname are kept in static fields
 * shared by all instances. Tapping the text or the badge opens a detail screen, either a
 * configured web page or SyncDetailFragment, through the host BaseFragment, and tapping a
 * thumbnail opens a video or picture viewer. Saving sends a request through AlbumApi and, on
 * success, marks the item as saved in the adapter's own data and flags the album list for refresh.
 */
package com.talvodor.cloud.sync.wsync.trend;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.AlbumApi;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.DynaInfo;
import com.talvodor.cloud.sync.entity.Info;
import com.talvodor.cloud.sync.entity.Res;
import com.talvodor.cloud.sync.entity.Task;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.DateUtil;
import com.talvodor.cloud.sync.util.FileUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.bigdata.adapter.BaseAlbumRecyclerAdapter;
import com.talvodor.cloud.sync.wsync.bigdata.adapter.RecyclerAlbumViewHolder;
import com.talvodor.cloud.sync.wsync.tools.PictrueVIews;
import com.talvodor.cloud.sync.wsync.tools.VideoVIews;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class DynaListAdapter extends BaseAlbumRecyclerAdapter<DynaInfo> {
    private String TAG=this.getClass().getSimpleName();
    private Context mContext;
    private BaseFragment mFragment;
    /**
     * Static, so the most recently built adapter sets the avatar for every instance; it keeps its
     * previous value when the main account or its avatar is null.
     */
    private static String avatar="";
    /**
     * Nickname shown on every row; static like avatar and only replaced when the account has a
     * non-null nickname.
     */
    private static String mainAccount;
    /**
     * One loading dialog per adapter, shown while a save request is in flight.
     */
    private QMUITipDialog dlgLoading;
    private Account mAccount;

    /**
     * The main account is read only here, so later account changes need a new adapter; mAccount
     * stays null without a registered account, which makes saveUploadAlbum stop early.
     */
    public DynaListAdapter(Context context, BaseFragment fragment) {
        this.mContext = context;
        this.mFragment = fragment;
        mAccount = SHARED.GET_MAIN_ACCOUNT();
        if (mAccount!=null){
            if (mAccount.getAvatar()!=null){
                avatar= mAccount.getAvatar();
            }
            if (mAccount.getNikename()!=null){
                mainAccount= mAccount.getNikename();
            }
        }

        if (dlgLoading==null){
            dlgLoading=new QMUITipDialog.Builder(mContext).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("保存中..").create();
        }
    }
    private Class cls;
    @Override
    public void bindData(RecyclerAlbumViewHolder holder, int pos, DynaInfo infoItem) {
        // A null item leaves the recycled row untouched, so it keeps the content of its previous
        // item.
        if (infoItem == null) return;

        QMUIRoundButton btn_sns_task_status = holder.itemView.findViewById(R.id.btn_sns_task_status);
        TextView txt_Context = holder.itemView.findViewById(R.id.textView_content);

        //朋友圈状态
        setSyncStatusText(infoItem, btn_sns_task_status);

        // The avatar is loaded only when non-empty; otherwise the recycled image view keeps what
        // it showed before.
        if (avatar!=null &&!avatar.equals("")){
            Glide.with(MainApplication.getContext()).load(avatar).into(holder.getImageView(R.id.imageView_avatar));
        }

        Info i = infoItem.getItxt();
        //文本
        String subTxt = i!=null? CommonUtil.getTmpCtext(i.getCtxt(),60)+".":"";
        txt_Context.setText(subTxt);
        holder.getTextView(R.id.textView_mainaccount).setText(mainAccount);
        //时间几时几分
        holder.getTextView(R.id.textView_hourmin).setText(DateUtil.convertTimeToFormat(infoItem.getCtime()));

        QMUIFloatLayout layout_images = holder.itemView.findViewById(R.id.floatlayout_cirle_image);
        // Thumbnails are added anew on every bind, so the old ones are removed first or recycled
        // rows would pile up images.
        layout_images.removeAllViews();
        layout_images.removeAllViewsInLayout();
        //图片
        Res res = infoItem.getRes();
        String tid="";
        if (res!=null&&!TextUtils.isEmpty(res.getImgurl())) {
            // The full-size URLs are comma-separated; the whole array goes to each thumbnail so
            // the viewer can page through every image.
            String []arrUrl = res.getImgurl().split(",");

            String []arrSmallUrl;
            String sSmall=res.getImgsmall();
            // When imgsmall holds URLs it is split as the thumbnail list; otherwise it is a suffix
            // placed after each ".jpg" of the full URLs, e.g. imgurl "a.jpg,b.jpg" with imgsmall
            // "_s" gives "a.jpg_s" and "b.jpg_s".
            arrSmallUrl=sSmall.contains("http")?sSmall.split(","):res.getImgurl().replace(".jpg",".jpg"+sSmall).split(",");
            for (int t = 0; t<arrSmallUrl.length; t++) {
                addItemToFloatLayout(layout_images,holder.itemView,infoItem.getDtype(), arrSmallUrl[t],arrUrl,t);
            }
            // tid is only set when the item has images; otherwise the save request gets an empty
            // string.
            tid=res.getTid();
        }
        QMUIRoundButton btn = holder.itemView.findViewById(R.id.btn_share_to_weibo);

        // An isauto above 0 or an i2 of 5 gives a label with colour code -1; every other item gets
        // colour code 2 and a listener that saves.
        if (infoItem.getIsauto()>0){
            CommonUtil.setButtonColor(btn,-1,"来自微相册",mContext);
        }else {
            if (infoItem.getI2()==5){
                CommonUtil.setButtonColor(btn,-1,"已保存",mContext);
            }else {
                CommonUtil.setButtonColor(btn,2,"保存到微相册",mContext);
                // Copied into an effectively final local so the lambda can capture it.
                String finalTid = tid;
                btn.setOnClickListener(view->{
                    saveUploadAlbum(infoItem.getId(),infoItem.getInfoid(),finalTid);
                    // Runs right after the request starts, before any response; the row only shows
                    // as saved once onSuccess sets i2 and notifies again.
                    notifyDataSetChanged();
                });
            }
        }
        txt_Context.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSyncDetail(infoItem);
            }
        });
        // A long press copies the full text, not the shortened one, and consumes the event; with
        // no Info it returns false so the press is not consumed.
        txt_Context.setOnLongClickListener(view->{
            if (i != null) {
                CommonUtil.copyText(i.getCtxt());
                GoLog.makeToast("已复制");
                return true;
            }
            return false;
        });
    }
    private void openSyncDetail(DynaInfo infoItem){
        // The web detail page is used when its configured URL contains "http", with dynaId
        // appended; otherwise the whole DynaInfo is passed as a Serializable argument.
        if (SHARED.GET_APPCONFIG().getVueSnsDetailByAndroid().contains("http")) {
            String vueVipUrl= SHARED.GET_APPCONFIG().getVueSnsDetailByAndroid();
            Common.WEBVIEWURL = ApiCommon.getVueParas(vueVipUrl, new String[][]{{"dynaId", String.valueOf(infoItem.getId())}});
            WebViewFixFragment fragment=new WebViewFixFragment();
            mFragment.opensFragment(fragment);
        }else{
            SyncDetailFragment fragment=new SyncDetailFragment();
            Bundle bundle=new Bundle();
            bundle.putSerializable("infoItem",infoItem);
            fragment.setArguments(bundle);
            mFragment.opensFragment(fragment);
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.friendscirle_list_item;
    }

    /**
     * For dtype 6 the image loads as a 400x400 centre-cropped bitmap at half size and then goes
     * through FileUtil.centerSquareScaleBitmap with 150 before display; other types load as they
     * are.
     */
    private void addItemToFloatLayout(QMUIFloatLayout layout, View itemView,int dtype,  final String path, final String[] arrUrl, int pos) {
        ImageView img = new ImageView(itemView.getContext());
        if (dtype==6){
            Glide.with(MainApplication.getContext()).asBitmap().load(path).override(400,400).centerCrop().sizeMultiplier(0.5f).placeholder(R.drawable.picture_image_placeholder).into(new BitmapImageViewTarget(img){
                @Override
                protected void setResource(Bitmap resource) {
                    img.setImageBitmap( FileUtil.centerSquareScaleBitmap(resource, 150,true));
                }
            });
        }else {
            Glide.with(MainApplication.getContext()).load(path).into(img);
        }
        // A third of the screen width minus 190 is treated as dp and turned into pixels; e.g. a
        // width of 400 gives (400-190)/3 = 70 dp square cells.
        int width = (CommonUtil.getScreenWidth() - 190) / 3;
        int itemWidth = QMUIDisplayHelper.dpToPx(width);
        layout.addView(img, new ViewGroup.LayoutParams(itemWidth, itemWidth));
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paths of 10 characters or fewer are ignored; a path containing
                // "snsvideodownload" plays the first full URL as video, any other opens the
                // picture viewer at this thumbnail's index.
                if (TextUtils.isEmpty(path) || path.length() <= 10) {
                    return;
                }
                if (path.contains("snsvideodownload")){
                    if (arrUrl!=null&&arrUrl.length>0){
                        new VideoVIews(itemView.getContext(), R.style.loading_dialog,arrUrl[0]).show();
                    }
                    return;
                }
                new PictrueVIews(itemView.getContext(), R.style.loading_dialog, arrUrl,pos).show();
            }
        });

    }

    /**
     * Counts tasks with status 0, 1 and 2; other values are not counted, and the task list must
     * not be null. Any status-0 task wins: with some status-1 tasks it shows their count in blue,
     * else gray. Otherwise failures show red, with the count unless all failed, a non-empty list
     * shows blue and an empty one gray. E.g. statuses [1,2,2] give "失败(2)" in red, and [0,1] give
     * "完成 1" in blue.
     */
    private void setSyncStatusText(DynaInfo infoItem, QMUIRoundButton button) {
        button.setVisibility(View.VISIBLE);
        int undoCount = 0;
        int doneCount = 0;
        int failCount = 0;
        List<Task> taskList = infoItem.getTlist();
        for (int i = 0; i < taskList.size(); i++) {
            if (taskList.get(i).getIstatus() == 0) {
                undoCount++;
            } else if (taskList.get(i).getIstatus() == 2) {
                failCount++;
            } else if (taskList.get(i).getIstatus() == 1) {
                doneCount++;
            }
        }
        if (undoCount > 0&&taskList.size()>0) {
            if (doneCount>0){
                button.setText("完成 " + doneCount);
                button.setBackground(mContext.getResources().getDrawable(R.drawable.biankuang_tip_blue));
            }else {
                button.setText("未执行");
                button.setBackground(mContext.getResources().getDrawable(R.drawable.biankuang_tip_gray));
            }
        } else {
            if (failCount>0){
                if (failCount==taskList.size()) {
                    button.setText("失败");
                    button.setBackground(mContext.getResources().getDrawable(R.drawable.biankuang_tip_red));
                }else {
                    button.setText("失败(" + failCount + ")");
                    button.setBackground(mContext.getResources().getDrawable(R.drawable.biankuang_tip_red));
                }
            }else if (taskList.size()>0){
                button.setText("完成");
                button.setBackground(mContext.getResources().getDrawable(R.drawable.biankuang_tip_blue));
            }else {
                button.setText("未关联");
                button.setBackground(mContext.getResources().getDrawable(R.drawable.biankuang_tip_gray));
            }


        }
        // The badge opens the same detail screen as the text.
        button.setOnClickListener(v -> {
            openSyncDetail(infoItem);
        });
    }

    /**
     * Needs a main account, whose mobile is sent; without one a failure tip shows. On success the matching item gets i2
     * = 5 (shown as saved) and the album list is flagged for refresh. The dialog is dismissed on
     * both outcomes.
     */
    private void saveUploadAlbum(final long id,final long infoId,String tid){
        if (mAccount == null) {
            TIpUtil.tipFail("保存失败!", mContext);
            return;
        }
        dlgLoading.show();
        AlbumApi.dynaInfoSaveToAlbum(mAccount.getMobile(), id, infoId, tid, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBytes) {
                // The item is found by id in the current data; if it is no longer there nothing is
                // marked, but the dialog is dismissed and the success tip still shows.
                List<DynaInfo> list = getData();
                for (DynaInfo item1 : list){
                    if (item1.getId()==id){
                        item1.setI2(5);
                        notifyDataSetChanged();
                        Common.CACHE_REFRESH_ALBUMLIST=true;
                        break;
                    }
                }
                dlgLoading.dismiss();
                TIpUtil.tipSuccess("已保存",mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                dlgLoading.dismiss();
                TIpUtil.tipFail("网络连接异常!",mContext);
            }

        });
    }

}
