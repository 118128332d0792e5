/*
 * Binds each DynaInfo feed entry into a row showing the main account's avatar, a shortened text, a
 * time, a grid of thumbnails, a source or save button, and a status tag. Tapping the text or the
 * status tag opens SyncDetailFragment through the owning fragment, and tapping a thumbnail opens a
 * picture or video viewer. The save button posts the entry to AlbumAPI2, and on success the entry
 * is marked with i2 = 5 and the list is redrawn so its row shows 已保存. The loading dialog is built
 * once per adapter and is shown only while a save request is pending.
 */
package com.talvodor.cloud.sync.wsync.dyna;

import android.content.Context;
import android.graphics.Color;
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
import com.talvodor.cloud.sync.db.api2.AlbumAPI2;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.DynaInfo;
import com.talvodor.cloud.sync.entity.Info;
import com.talvodor.cloud.sync.entity.Res;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.DateUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.bigdata.adapter.BaseAlbumRecyclerAdapter;
import com.talvodor.cloud.sync.wsync.bigdata.adapter.RecyclerAlbumViewHolder;
import com.talvodor.cloud.sync.wsync.tools.PictrueVIews;
import com.talvodor.cloud.sync.wsync.tools.Popup;
import com.talvodor.cloud.sync.wsync.tools.VideoVIews;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import cz.msebera.android.httpclient.Header;

public class DynaListAdapter extends BaseAlbumRecyclerAdapter<DynaInfo> {

    private String TAG = this.getClass().getSimpleName();

    private Context mContext;
    private BaseFragment mFragment;
    private Account mAccount;

    /**
     * These fields are static, so the last avatar and name read are shared by all adapter
     * instances. They also keep their old values when a later account has null fields.
     */
    private static String avatar = ""; // 头像
    private static String mainAccount = ""; // 显示的账号名称
    private QMUITipDialog dlgLoading;

    public DynaListAdapter(Context context, BaseFragment fragment) {
        mContext = context;
        mFragment = fragment;
        // A new adapter starts with this field null, so the dialog is always built here.
        if (dlgLoading == null)
            dlgLoading = new QMUITipDialog.Builder(mContext).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("保存中..")
                    .create();
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.friendscirle_list_item;
    }
    @Override
    public void bindData(RecyclerAlbumViewHolder holder, int position, DynaInfo data) {
        // A null entry returns before any view is set, so a recycled row keeps its previous
        // content.
        if( data == null ) return;

        // The main account is reread on every bind.
        mAccount = SHARED.GET_MAIN_ACCOUNT();
        if (mAccount != null) {
            if (mAccount.getAvatar() != null)
                avatar = mAccount.getAvatar();
            if (mAccount.getNikename() != null)
                mainAccount = mAccount.getNikename();
        }
        // The name shown on the row comes from this app config value, which replaces any nickname
        // assigned just above.
        mainAccount = SHARED.APPCONFIG().getPageSyncS2();

        QMUIRoundButton btn_task_status = holder.itemView.findViewById(R.id.btn_sns_task_status);
        TextView txt = holder.itemView.findViewById(R.id.textView_content);
        // The hint popup is tied only to the first row's status button, and only while the detail
        // hint setting is false.
        if (position == 0 && !SHARED.GET_SHOW_SYNCDETAIL())
            Popup.initNormalPopupIfNeed(mContext, btn_task_status, "这里可以查看同步状态和明细哦~", -25, true, 1, 170, 0);

        //圈子头像
        if (avatar != null && !avatar.equals(""))
            Glide.with(MainApplication.getContext()).load(avatar).into(holder.getImageView(R.id.imageView_avatar));

        Info iTxt = data.getItxt();
        // The text is cut by getTmpCtext with a limit of 60 and ends with a dot. A missing Info
        // gives an empty text.
        String content = iTxt != null ? CommonUtil.getTmpCtext(iTxt.getCtxt(), 60) + "." : "";
        txt.setText(content);
        holder.getTextView(R.id.textView_mainaccount).setText(mainAccount);
        holder.getTextView(R.id.textView_hourmin).setText(DateUtil.convertTimeToFormat(data.getCtime()));
        QMUIFloatLayout mPicsFloatLayout = holder.itemView.findViewById(R.id.floatlayout_cirle_image);
        // Recycled rows still hold the previous entry's thumbnails, so the grid is emptied before
        // new cells are added.
        mPicsFloatLayout.removeAllViews();
        mPicsFloatLayout.removeAllViewsInLayout();
        Res res = data.getRes();

        String imgid = "";
        // imgurl holds the full-size URLs as a comma-separated list. Without it, no cells are
        // added and imgid stays empty.
        if (res != null && !TextUtils.isEmpty(res.getImgurl())) {
            String[] imgurls = res.getImgurl().split(",");
            String[] imgSmalls;
            String deImgsmall = res.getImgsmall();
            // If imgsmall holds URLs, it is split directly. Otherwise it is a suffix added after
            // each .jpg of the full list, e.g. "a.jpg,b.jpg" with suffix "X" gives
            // "a.jpgX,b.jpgX".
            if (deImgsmall.contains("http"))
                imgSmalls = deImgsmall.split(",");
            else {
                String imgsmall = res.getImgurl().replace(".jpg", ".jpg" + deImgsmall);
                imgSmalls = imgsmall.split(",");
            }
            // The thumbnail array sets how many cells are added. Each cell gets the full-size
            // array and its own index, which the picture viewer uses as its start position.
            for (int i=0; i < imgSmalls.length; i++){
                addItemToFloatLayout(mPicsFloatLayout, holder.itemView,data.getDtype(), imgSmalls[i],imgurls, i);
            }
            imgid = res.getTid();
        }

        QMUIRoundButton btn_share_to_weibo = holder.itemView.findViewById(R.id.btn_share_to_weibo);

        // An isauto of 3 shows 来自定时同步, and any other positive value shows 来自微相册. Neither of these
        // branches sets a click listener here.
        if (data.getIsauto() > 0) //判断是否 列表项是否有自动同步
            CommonUtil.setButtonColor(btn_share_to_weibo, Color.WHITE,
                    data.getIsauto() == 3 ? "来自定时同步" : "来自微相册" , mContext);
        else {
            // i2 == 5 is the value saveUploadAlbum writes after a successful save.
            if (data.getI2() == 5) {
                CommonUtil.setButtonColor(btn_share_to_weibo, Color.WHITE, "已保存" , mContext);
            }else {
                CommonUtil.setButtonColor(btn_share_to_weibo, 2, "保存到微相册" , mContext);
                String finalImgid = imgid;
                // The click starts the request and redraws at once. The row reads 已保存 only after
                // onSuccess has set i2 and redrawn again.
                btn_share_to_weibo.setOnClickListener(view -> {
                    saveUploadAlbum(data.getId(), data.getInfoid(), finalImgid);
                    notifyDataSetChanged();
                });
            }
        }

        //查看同步明细
        txt.setOnClickListener( (v) -> { openSyncDetail(data); } );
        // 点击任务状态 相当于触发了 查看内容事件
        btn_task_status.setOnClickListener( (v) -> { txt.callOnClick(); } );
        // Once the text is copied the long press is consumed, so the click listener that opens the
        // sync detail does not also run.
        txt.setOnLongClickListener( v -> {
            if (iTxt == null)
                return false;
            CommonUtil.copyText(iTxt.getCtxt());
            GoLog.makeToast("已复制");
            return true;
        });

        btn_task_status.setBackground( mContext.getResources().getDrawable(R.drawable.biankuang_tip_blue) );
        // The tag always uses the blue border and shows the entry's s1 text.
        btn_task_status.setText( data.getS1() );
    }

    /**
     * 打开同步明细
     * @param info 动态信息
     */
    private void openSyncDetail(DynaInfo info) {
        // The whole entry is passed serialized under infoItem, and its id separately under dynaId.
        // The owning fragment's opensFragment shows the page.
        SyncDetailFragment f = new SyncDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("infoItem", info);
        bundle.putLong("dynaId", info.getId());
        f.setArguments(bundle);
        mFragment.opensFragment(f);
    }

    /**
     * In this method, imgurl is this cell's thumbnail URL, and the imgSmalls parameter receives
     * the full-size URL array from bindData.
     */
    private void addItemToFloatLayout(QMUIFloatLayout layout, final View itemView, int dtype, String imgurl, String[] imgSmalls, int startLocation){
        ImageView imageView = new ImageView(itemView.getContext());
        Glide.with(MainApplication.getContext()).load(imgurl).into(imageView);
        int width = CommonUtil.getScreenWidth();
        // Three cells per row by integer division of the screen width in dp, e.g. 360 gives
        // (360 - 190) / 3 = 56, which is then converted by dpToPx.
        ViewGroup.LayoutParams lpImage = new ViewGroup.LayoutParams(QMUIDisplayHelper.dpToPx((width - 190) / 3 ), QMUIDisplayHelper.dpToPx((width - 190) / 3 ));
        layout.addView(imageView, lpImage);

        imageView.setOnClickListener(v -> {
            // A thumbnail URL of 10 characters or fewer makes the tap do nothing.
            if (TextUtils.isEmpty(imgurl) || imgurl.length() <= 10)
                return;

            // The video check runs on this cell's thumbnail URL, but the player always gets the
            // first full-size URL, whichever cell was tapped.
            if (imgurl.contains(".mp4")||imgurl.contains("video")) {
                if (imgSmalls != null && imgSmalls.length > 0) {
                    VideoVIews pictrueVIews = new VideoVIews(itemView.getContext(), R.style.loading_dialog, imgSmalls[0]);
                    pictrueVIews.show();
                }
            } else {
                PictrueVIews pictrueVIews = new PictrueVIews(itemView.getContext(), R.style.loading_dialog, imgSmalls, startLocation);
                // 展示所有图片 设置点击的位置 图片启动显示时 使用
                pictrueVIews.show();
            }
        } );
    }

    /**
     * 根据动态id 保存动态到相册
     * @param dynaId 动态编号
     * @param infoId 帖子编号
     * @param imgId 资源编号
     */
    private void saveUploadAlbum(long dynaId, long infoId, String imgId) {
        // The dialog is dismissed in both callbacks, so it stays visible until the request ends.
        dlgLoading.show();
        AlbumAPI2.dynaInfoSaveToAlbum(SHARED.GET_USER_MOBILE(), dynaId, infoId, imgId, new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Only the first entry with a matching id is updated. Setting i2 to 5 makes the
                // next bind show 已saved state and drop the save listener, and the album cache flag
                // is set so the album list reloads.
                for (DynaInfo p : getData()){
                    if (p.getId() == dynaId) {
                        p.setI2(5);
                        notifyDataSetChanged();
                        Common.CACHE_REFRESH_ALBUMLIST = true;
                        break;
                    }
                }
                dlgLoading.dismiss();
                TIpUtil.tipSuccess("已保存", mContext);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlgLoading.dismiss();
                // On failure the entry keeps its i2 value, so the save button stays active for
                // another try.
                TIpUtil.tipFail("网络连接异常!", mContext);
            }
        });
    }
}
