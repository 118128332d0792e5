/*
 * Renders each DynaInfo as a feed card: the main account's avatar and nickname, shortened text, a
 * formatted time, a grid of thumbnails, a sync-status button and a save-to-album button. The
 * constructor reads the main account once into static fields shared by every instance and builds
 * the loading dialog. bindData fills content rows through setSyncStatusText and
 * addItemToFloatLayout; thumbnail taps open a video or picture viewer dialog. The save button
 * calls saveUploadAlbum, whose success marks the item with i2 = 5 so the next bind shows it as
 * saved. Text and status clicks go to the ClickInterface, which must be set through
 * setButtonStatusOnclick before any row is clicked.
 */
package com.talvodor.cloud.sync.wsync.trend;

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
import com.talvodor.cloud.sync.db.api.AlbumApi;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.DynaInfo;
import com.talvodor.cloud.sync.entity.Info;
import com.talvodor.cloud.sync.entity.Res;
import com.talvodor.cloud.sync.entity.Task;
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

public class TrendAdapter extends BaseRecyclerAdapter<DynaInfo> {
    private static final String TAG = "BigDataAdapter";
    /**
     * Static, so every adapter instance shares these; the constructor only overwrites them when
     * the account gives a non-null value, so otherwise an earlier value survives.
     */
    private static String mainAccount;
    private static String avatar = "";

    private Context mContext;
    private Class cls;
    private Account mAccount;
    /**
     * Receives both the text click and the status-button click, each time with false and the row's
     * item.
     */
    private ClickInterface cbcakStatus;
    /**
     * Built once in the constructor; only saveUploadAlbum shows it, and each of its two response
     * callbacks dismisses it.
     */
    QMUITipDialog dlgLoading;

    public void setButtonStatusOnclick(ClickInterface lis) {
        this.cbcakStatus = lis;
    }

    /**
     * mAccount stays null when no main account is stored; saveUploadAlbum then refuses to send
     * anything.
     */
    public TrendAdapter(Context mContext, List<DynaInfo> mDataList, Class cls) {
        super(mContext, mDataList);
        this.cls = cls;
        this.mContext = mContext;
        //获取微信登录帐号
        mAccount = SHARED.GET_MAIN_ACCOUNT();
        if (mAccount != null) {
            if (mAccount.getAvatar() != null) {
                avatar = mAccount.getAvatar();
            }
            if (mAccount.getNikename() != null) {
                mainAccount = mAccount.getNikename();
            }
        }
        //加载中提示框
        if (dlgLoading == null) {
            dlgLoading = new QMUITipDialog.Builder(mContext)
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("保存中..")
                    .create();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position gets TYPE_BOTTOM; every other position, including the first, gets
        // TYPE_CONTENT. A list with one item therefore has no TYPE_CONTENT row.
        if (position + 1 >= getItemCount()) {
            return TYPE_BOTTOM;
        }
        return TYPE_CONTENT;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return 0;
    }

    @Override
    public void bindData(final RecyclerViewHolder holder, final int position, final DynaInfo item) {
        // Only content rows are filled; header and bottom holders are left as their layouts give
        // them.
        if (holder instanceof BaseRecyclerAdapter.HeaderViewHolder) {

        } else if (holder instanceof BaseRecyclerAdapter.ContentViewHolder) {
            if (item != null) {
                //同步状态
                QMUIRoundButton btn_sns_task_status = holder.itemView.findViewById(R.id.btn_sns_task_status);
                //文字内容
                TextView tv_ctext = holder.itemView.findViewById(R.id.textView_content);
                //设置按钮状态
                setSyncStatusText(item, btn_sns_task_status);
                // With no stored avatar the load is skipped and the image view is left untouched.
                if (avatar != null && !avatar.equals("")) {
                    //显示头像
                    Glide.with(MainApplication.getContext()).load(avatar).into(holder.getImageView(R.id.imageView_avatar));
                }
                //处理文字
                Info itxt = item.getItxt();
                // Rows without an Info object show empty text; otherwise the text goes through
                // CommonUtil.getTmpCtext with 60, and a period is appended.
                String ctxt = "";
                if (itxt != null) {
                    ctxt = CommonUtil.getTmpCtext(itxt.getCtxt(), 60) + ".";
                }
                tv_ctext.setText(ctxt);
                //显示用户名
                holder.getTextView(R.id.textView_mainaccount).setText(mainAccount);
                //显示时间
                holder.getTextView(R.id.textView_hourmin).setText(DateUtil.convertTimeToFormat(item.getCtime()));
                /******************************************布局缩放为正方形，让图片显示效果更好*******************************************/
                QMUIFloatLayout floatLayout = holder.itemView.findViewById(R.id.floatlayout_cirle_image);
                // Holders are recycled, so the previous row's thumbnails must be cleared first or
                // they would add up with the new ones.
                floatLayout.removeAllViews();
                floatLayout.removeAllViewsInLayout();
                String tid = "";
                Res res = item.getRes();
                // imgurl holds comma-separated full-size URLs. imgsmall is either its own comma
                // list of URLs or a suffix placed after each ".jpg" in imgurl. For example, imgurl
                // "a.jpg,b.jpg" with imgsmall "_s" becomes "a.jpg_s,b.jpg_s", which gives two
                // thumbnails.
                if (res != null && !TextUtils.isEmpty(res.getImgurl())) {
                    String[] arrUrl = res.getImgurl().split(",");
                    String imgs = res.getImgsmall();
                    String[] arrImg = null;
                    if (imgs.contains("http")) {
                        arrImg = imgs.split(",");
                    } else {
                        String url = res.getImgurl().replace(".jpg", ".jpg" + imgs);
                        arrImg = url.split(",");
                    }

                    // Each thumbnail gets its index i, so a tap opens the full-size list at the
                    // matching image.
                    for (int i = 0; i < arrImg.length; i++) {
                        addItemToFloatLayout(floatLayout, holder.itemView, item.getDtype(), arrImg[i], arrUrl, i);
                    }
                    // tid stays empty when the row has no images, and that empty value is what
                    // gets sent on save.
                    tid = res.getTid();
                }
                /*******************************************保存到微信相册****************************************************/
                final QMUIRoundButton btn_share_to_weibo = holder.itemView.findViewById(R.id.btn_share_to_weibo);
                // 5 is the value saveUploadAlbum writes after a successful save, so a saved row
                // shows a fixed label and this bind attaches no save listener.
                if (item.getI2() == 5) {
                    CommonUtil.setButtonColor(btn_share_to_weibo, -1, "已保存", mContext);
                } else {
                    CommonUtil.setButtonColor(btn_share_to_weibo, 2, "保存到微相册", mContext);
                    // tid is reassigned above, so the lambda needs this final copy.
                    final String saveTid = tid;
                    btn_share_to_weibo.setOnClickListener(v -> {
                        saveUploadAlbum(item.getId(), item.getInfoid(), saveTid);
                        // This refresh runs as soon as the request starts; the saved state only
                        // appears after onSuccess sets i2 and refreshes again.
                        notifyDataSetChanged();
                    });
                }
                /*****************************************处理按钮事件****************************************************/
                //点击文字，查看详情
                tv_ctext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cbcakStatus.onButtonClick(false, item);
                    }
                });
            }
        } else if (holder instanceof BaseRecyclerAdapter.BottomViewHolder) {

        }
    }

    /**
     * Adds one square ImageView per thumbnail. For dtype 6 the bitmap is requested at 400x400,
     * center-cropped, loaded at half that size, then cut to a 150 square by FileUtil before
     * display. Every other dtype loads the path as it is.
     */
    private void addItemToFloatLayout(QMUIFloatLayout qmuiLayout, View mView, int dtype, String path, String[] arrUrl, int idx) {
        ImageView imageView = new ImageView(mView.getContext());
        if (dtype == 6) {
            RequestBuilder<Bitmap> builder = Glide.with(MainApplication.getContext())
                    .asBitmap()
                    .load(path)
                    .override(400, 400);
            builder.centerCrop()
                    .sizeMultiplier(0.5f)
                    .placeholder(R.drawable.picture_image_placeholder)
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap bitmap) {
                            Bitmap bmp = FileUtil.centerSquareScaleBitmap(bitmap, 150, true);
                            imageView.setImageBitmap(bmp);
                        }
                    });
        } else {
            Glide.with(MainApplication.getContext()).load(path).into(imageView);
        }

        // The result of this integer division is treated as dp before conversion to pixels. For
        // example, a width of 360 gives (360 - 110) / 3 = 83, then dpToPx(83).
        int size = (CommonUtil.getScreenWidth() - 110) / 3;
        int width = QMUIDisplayHelper.dpToPx(size);
        int height = QMUIDisplayHelper.dpToPx(size);
        qmuiLayout.addView(imageView, new ViewGroup.LayoutParams(width, height));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paths of 10 characters or fewer ignore taps. A path containing
                // "snsvideodownload" opens the video viewer on the first full-size URL; any other
                // path opens the picture viewer on all full-size URLs, starting at idx.
                if (!TextUtils.isEmpty(path) && path.length() > 10) {
                    if (path.contains("snsvideodownload")) {
                        //视频查看
                        if (arrUrl != null && arrUrl.length > 0) {
                            VideoVIews viewsDlg = new VideoVIews(mView.getContext(), R.style.loading_dialog, arrUrl[0]);
                            viewsDlg.show();
                        }
                    } else {
                        //照片查看
                        PictrueVIews viewsDlg = new PictrueVIews(mView.getContext(),
                                R.style.loading_dialog,
                                arrUrl, idx);
                        viewsDlg.show();
                    }
                }
            }
        });
    }

    /**
     * 设置同步按钮状态
     */
    private void setSyncStatusText(DynaInfo item, QMUIRoundButton btn_status) {
        // Counts tasks by istatus (0 pending, 2 failed, 1 done); any other status is counted in
        // none of them. Pending tasks take priority, then failed tasks, then a non-empty list,
        // then an empty one. For example, [0,1,1] gives "完成 2" in blue, [0] gives "未执行", [2,1]
        // gives "失败(1)", [2,2] gives "失败", and [3] gives "完成".
        btn_status.setVisibility(View.VISIBLE);
        List<Task> mTlist = item.getTlist();
        int countGet = 0;
        int countAlbum = 0;
        int countDel = 0;
        for (int i = 0; i < mTlist.size(); i++) {
            if (mTlist.get(i).getIstatus() == 0) {
                countGet += 1;
            } else if (mTlist.get(i).getIstatus() == 2) {
                countDel += 1;
            } else if (mTlist.get(i).getIstatus() == 1) {
                countAlbum += 1;
            }
        }
        //存在未执行的任务
        if (countGet > 0 && mTlist.size() > 0) {
            if (countAlbum > 0) {
                btn_status.setText("完成 " + countAlbum);
                btn_status.setBackground(mContext.getResources().getDrawable(R.drawable.biankuang_tip_blue));
            } else {
                btn_status.setText("未执行");
                btn_status.setBackground(mContext.getResources().getDrawable(R.drawable.biankuang_tip_gray));
            }
        } else if (countDel > 0) { //失败状态
            if (countDel == mTlist.size()) {
                btn_status.setText("失败");
                btn_status.setBackground(mContext.getResources().getDrawable(R.drawable.biankuang_tip_red));
            } else {
                btn_status.setText("失败(" + countDel + ")");
                btn_status.setBackground(mContext.getResources().getDrawable(R.drawable.biankuang_tip_red));
            }
        } else if (mTlist.size() > 0) { //同步完成
            btn_status.setText("完成");
            btn_status.setBackground(mContext.getResources().getDrawable(R.drawable.biankuang_tip_blue));
        } else { //未关联任务
            btn_status.setText("未关联");
            btn_status.setBackground(mContext.getResources().getDrawable(R.drawable.biankuang_tip_gray));
        }
        // The button is always visible and clickable, whatever label it shows.
        btn_status.setOnClickListener(v -> {
            cbcakStatus.onButtonClick(false, item);
        });
    }

    /**
     * 保存到微信相册
     **/
    private void saveUploadAlbum(long id, long infoid, String tid) {
        // Without a main account nothing is sent and a failure tip shows.
        if (mAccount == null) {
            TIpUtil.tipFail("保存失败!", mContext);
            return;
        }
        // The dialog is shown only after the account check, so the early return never leaves it
        // open.
        dlgLoading.show();
        // The request is identified by the main account's mobile number, the item id, infoid and
        // the tid taken from the row's resource.
        AlbumApi.dynaInfoSaveToAlbum(mAccount.getMobile(), id, infoid, tid, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The match is made by id against the current data list. If the list was replaced
                // and no item matches, nothing is marked and no refresh flag is set, but the
                // success tip still shows.
                for (DynaInfo item : getDataList()) {
                    if (item.getId() == id) {
                        item.setI2(5);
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
                TIpUtil.tipFail("网络连接异常!", mContext);
            }
        });
    }

    /**
     * Both call sites in this adapter pass false as click.
     */
    public interface ClickInterface {
        public void onButtonClick(boolean click, DynaInfo bean);
    }
}
