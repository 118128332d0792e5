/*
 * Recycler adapter for the sync feed. Each content row shows the main account's avatar and
 * nickname, a shortened text, a time, a grid of image thumbnails, a status button and a "save to
 * album" button. Text and status clicks go to a host-supplied ClickInterface. Thumbnail clicks
 * open a picture or video viewer over the full-size URLs. Saving calls AlbumAPI2 and, on success,
 * marks the matching item with i2 = 5 and sets Common.CACHE_REFRESH_ALBUMLIST.
 */
package com.talvodor.cloud.sync.wsync.dyna.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseRecyclerAdapter;
import com.talvodor.cloud.sync.base.RecyclerViewHolder;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api2.AlbumAPI2;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.DynaInfo;
import com.talvodor.cloud.sync.entity.Info;
import com.talvodor.cloud.sync.entity.Res;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.DateUtil;
import com.talvodor.cloud.sync.util.FileUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.tools.PictrueVIews;
import com.talvodor.cloud.sync.wsync.tools.VideoVIews;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 调用BaseRecyclerAdapter基类，实现大数据下的普通布局写法
 */
public class DynaAdapter extends BaseRecyclerAdapter<DynaInfo> {
    private Class cls;
    private Context mContext;
    private Account mAccount;
    /**
     * Set through setButtonStatusOnclick. The row click handlers call it directly, so it needs to
     * be set before rows can be clicked.
     */
    private ClickInterface cbcakStatus;
    /**
     * Static fields are shared by all adapter instances. A constructor replaces them only when the
     * account has a non-null value, so otherwise the earlier value stays.
     */
    private static String mainAccount;
    private static String avatar = "";
    private static final String TAG = "BigDataAdapter";

    /**
     * One loading dialog per adapter, shown during the save request and dismissed on both success
     * and failure.
     */
    QMUITipDialog dlgLoading;

    public void setButtonStatusOnclick(ClickInterface callback) {
        this.cbcakStatus = callback;
    }

    public interface ClickInterface {
        void onButtonClick(boolean isStartSync, DynaInfo dynaInfo);
    }

    /**
     * @param context   上下文
     * @param data      数据源
     * @param classPath 类
     */
    public DynaAdapter(Context context, List<DynaInfo> data, Class classPath) {
        // The main account is read once here. Rows bound later use this snapshot, and
        // saveUploadAlbum uses its mobile number.
        super(context, data);
        cls = classPath;
        mContext = context;
        mAccount = SHARED.GET_MAIN_ACCOUNT();//主账户
        if (mAccount != null) {
            if (mAccount.getAvatar() != null) {
                avatar = mAccount.getAvatar();//用户头像
            }
            if (mAccount.getNikename() != null) {
                mainAccount = mAccount.getNikename();//账户昵称
            }
        }

        if (dlgLoading == null) {
            dlgLoading = new QMUITipDialog.Builder(mContext)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("保存中..")
                    .create();
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Only the last position reports TYPE_BOTTOM and every other position TYPE_CONTENT. For
        // example, with 10 items position 9 is TYPE_BOTTOM.
        if (position + 1 >= getItemCount()) {
            return TYPE_BOTTOM;
        }
        return TYPE_CONTENT;
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, int position, final DynaInfo item) {
        if (holder instanceof HeaderViewHolder) {

        } else if (holder instanceof ContentViewHolder) {
            if (item == null) {
                return;
            }
            final QMUIRoundButton qmuiRoundButtonSync = holder.itemView.findViewById(R.id.btn_sns_task_status);
            TextView textView_content = holder.itemView.findViewById(R.id.textView_content);
            setSyncStatusText(item, qmuiRoundButtonSync);
            if (avatar != null && !avatar.equals("")) {
                Glide.with(MainApplication.getContext()).load(avatar).into(holder.getImageView(R.id.imageView_avatar));
            }
            Info itxt = item.getItxt();
            // The text is cut through CommonUtil.getTmpCtext with a limit of 60, and a "." is
            // appended. An item without text shows an empty string.
            textView_content.setText(itxt != null ? (CommonUtil.getTmpCtext(itxt.getCtxt(), 60) + ".") : "");
            holder.getTextView(R.id.textView_mainaccount).setText(mainAccount);
            holder.getTextView(R.id.textView_hourmin).setText(DateUtil.convertTimeToFormat(item.getCtime()));
            QMUIFloatLayout mImageFloatlayout = holder.itemView.findViewById(R.id.floatlayout_cirle_image);

            // Recycled holders still carry the previous item's thumbnails, so the grid is emptied
            // before new ones are added.
            mImageFloatlayout.removeAllViews();
            mImageFloatlayout.removeAllViewsInLayout();
            String[] arrayLocalImg = null;
            String[] arrayWebImg = null;
            String albumTid = "";
            Res res = item.getRes();
            if (res != null && !TextUtils.isEmpty(res.getImgurl())) {
                // imgurl is a comma-separated list of full images. If imgsmall holds URLs, it is
                // the thumbnail list. Otherwise imgsmall is a suffix inserted after each ".jpg",
                // so imgurl "a.jpg,b.jpg" with imgsmall "_s" gives thumbnails "a.jpg_s,b.jpg_s".
                arrayLocalImg = res.getImgurl().split(",");
                String webSmallImgs = res.getImgsmall() != null ? res.getImgsmall() : "";
                if (webSmallImgs.contains("http")) {
                    arrayWebImg = webSmallImgs.split(",");
                } else {
                    arrayWebImg = res.getImgurl().replace(".jpg", ".jpg" + webSmallImgs).split(",");
                }
                for (int i = 0; i < arrayWebImg.length; i++) {
                    // Each thumbnail also gets the full-size list and its own index, so the viewer
                    // opens on the matching picture.
                    addItemToFloatLayout(mImageFloatlayout, holder.itemView, item.getDtype(), arrayWebImg[i], arrayLocalImg, i);
                }
                albumTid = res.getTid();
            }

            QMUIRoundButton qMUIRoundButtonSave = holder.itemView.findViewById(R.id.btn_share_to_weibo);
            // 5: 已保存到相册
            if (item.getI2() == 5) {
                CommonUtil.setButtonColor(qMUIRoundButtonSave, -1, "已保存", mContext);
            } else {
                CommonUtil.setButtonColor(qMUIRoundButtonSave, 2, "保存到微相册", mContext);
                // The lambda needs an effectively final copy, because albumTid is reassigned
                // above.
                String finalAlbumTid = albumTid;
                qMUIRoundButtonSave.setOnClickListener((view) -> {
                    saveUploadAlbum(item.getId(), item.getInfoid(), finalAlbumTid);
                    // This redraws right away, but the button only changes to "已保存" after the
                    // request succeeds and sets i2 to 5.
                    this.notifyDataSetChanged();
                });
            }

            // A tap on the text reports the item with false, the same value the status button
            // sends.
            textView_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cbcakStatus.onButtonClick(false, item);
                }
            });
        } else if (holder instanceof BottomViewHolder) {

        }

    }

    private void addItemToFloatLayout(final QMUIFloatLayout mImageFloatlayout, final View view, final int dtype, final String path, final String[] arrUrl, final int idx) {
        ImageView imageView = new ImageView(view.getContext());
        // Items with dtype 6 load a bitmap at 400x400 center-cropped with a 0.5 size multiplier,
        // then square-scale it to 150 through FileUtil. All other types load straight into the
        // view.
        if (dtype == 6) {
            Glide.with(MainApplication.getContext())
                    .asBitmap()
                    .load(path)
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
            Glide.with(MainApplication.getContext()).load(path).into(imageView);
        }
        // Cells are square, with side (screen width − 110) / 3 in dp. For a width of 360 that is
        // about 83 dp, which fits three per line.
        int size = QMUIDisplayHelper.dpToPx((CommonUtil.getScreenWidth() - 110) / 3);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(size, size);
        mImageFloatlayout.addView(imageView, lp);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Empty paths, and paths of 10 characters or fewer, are ignored on click.
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                if (path == null || path.length() <= 10) {
                    return;
                }
                // A path containing "snsvideo" plays the first full-size entry. Any other path
                // opens the picture viewer at this thumbnail's index.
                if (path.contains("snsvideo")) {
                    if (arrUrl != null && arrUrl.length > 0) {
                        VideoVIews videoVIews = new VideoVIews(view.getContext(), R.style.loading_dialog, arrUrl[0]);
                        videoVIews.show();
                    }
                } else {
                    PictrueVIews pictrueVIews = new PictrueVIews(view.getContext(), R.style.loading_dialog, arrUrl, idx);
                    pictrueVIews.show();
                }
            }
        });
    }

    /**
     * 设置状态
     *
     * @param item
     * @param qmuiRoundButtonSync
     */
    private void setSyncStatusText(DynaInfo item, QMUIRoundButton qmuiRoundButtonSync) {
        // The button is shown for every item, and clicking it forwards the item to the callback.
        qmuiRoundButtonSync.setVisibility(View.VISIBLE);
        qmuiRoundButtonSync.setOnClickListener((view) -> {
            cbcakStatus.onButtonClick(false, item);
        });

    }

    private void saveUploadAlbum(long dynaId, long infoId, String tid) {
        // Without a main account no request is sent, and only a failure tip appears.
        if (mAccount == null) {
            TIpUtil.tipFail("保存失败!", mContext);
            return;
        }
        dlgLoading.show();
        AlbumAPI2.dynaInfoSaveToAlbum(mAccount.getMobile(), dynaId, infoId, tid, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                List<DynaInfo> dataList = getDataList();
                // The item is found by id rather than by position, because the list may have been
                // redrawn while the request was pending. Only the first match is marked, and the
                // album list is flagged for refresh.
                for (DynaInfo info : dataList) {
                    if (info.getId() == dynaId) {
                        info.setI2(5);
                        DynaAdapter.this.notifyDataSetChanged();
                        Common.CACHE_REFRESH_ALBUMLIST = true;
                        break;
                    }
                }
                dlgLoading.dismiss();
                TIpUtil.tipSuccess("已保存", mContext);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the item is left unchanged, so its save button stays active for
                // another try.
                dlgLoading.dismiss();
                TIpUtil.tipFail("网络连接异常!", mContext);
            }
        });

    }


    /**
     * Returns 0 for every view type.
     */
    @Override
    public int getItemLayoutId(int viewType) {//条目布局
        return 0;
    }
}
