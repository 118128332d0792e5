package com.talvodor.cloud.sync.wsync.bigdata.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.RecyclerViewHolder;
import com.talvodor.cloud.sync.entity.AlbumInfo;
import com.talvodor.cloud.sync.entity.Res;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.FileUtil;
import com.talvodor.cloud.sync.wsync.tools.PictrueVIews;
import com.talvodor.cloud.sync.wsync.tools.VideoVIews;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.util.List;

public class BigDataAdapter extends BaseRecyclerBigDataAdapter<AlbumInfo> {

    private static final String TAG = "BigDataAdapter";

    public BigDataAdapter(Context context, List<AlbumInfo> datas) {
        super(context, datas);

    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position (itemCount - 1, equal to the data size) is the footer. This
        // matches the view types the base class inflates.
        if (position + 1 >= getItemCount()) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return 0;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, int position, final AlbumInfo item) {
        if (holder instanceof BaseRecyclerBigDataAdapter.HeaderViewHolder) {


        } else if (holder instanceof BaseRecyclerBigDataAdapter.ContentViewHolder) {
            if (item == null) {
                return;
            }


            String itxt = "";
            if (item.getItxt() != null) {
                itxt = item.getItxt().getCtxt();
            }

            // Text longer than 40 characters becomes its first 38 plus "..". A 50-character text
            // therefore shows as 40 characters.
            if (itxt.length() > 40) {
                itxt = itxt.substring(0, 38) + "..";
            }

            holder.getTextView(R.id.textView_bigdata_content).setText(itxt);

            QMUIFloatLayout floatlayout_bigdata_image = holder.itemView.findViewById(R.id.floatlayout_bigdata_image);
            // Holders are recycled, so the previous item's images must be removed before new ones
            // are added.
            floatlayout_bigdata_image.removeAllViews();
            floatlayout_bigdata_image.removeAllViewsInLayout();

            Res dImages = item.getRes();

            // Only the first thumbnail is shown. Clicking it passes the full-size URL array to the
            // viewer.
            if (dImages != null && !TextUtils.isEmpty(dImages.getImgurl())) {
                String[] arrUrl = dImages.getImgurl().split(",");
                String[] arrSmall = dImages.getImgsmall().split(",");
                if (arrSmall.length > 0) {
                    addItemToFloatLayout(floatlayout_bigdata_image, holder.itemView, item.getAtype(), arrSmall[0], arrUrl, 0);
                }
            }

            holder.getTextView(R.id.textview_bigdata_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


            holder.getTextView(R.id.textview_bigdata_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            holder.getTextView(R.id.textView_bigdata_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });


            holder.getTextView(R.id.textview_bigdata_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (holder instanceof BaseRecyclerBigDataAdapter.BottomViewHolder) {


        }

    }

    private void addItemToFloatLayout(QMUIFloatLayout floatlayout_bigdata_image, View itemView, int atype, String url, final String[] arrUrl, final int i) {
        // Half of the screen width minus 60. For example, a 1080 px screen gives 510. The same
        // value is the square size used for atype 6.
        final int width = (CommonUtil.getScreenWidth() - 60) / 2;
        final ImageView imageView = new ImageView(itemView.getContext());
        // For atype 6 the image is loaded as a bitmap no larger than 600x600, then center-square
        // scaled to width. Other types load straight into the view.
        if (atype == 6) {

            // The application context is used, so the load is not tied to the item view's
            // lifecycle.
            Glide.with(MainApplication.getContext()).asBitmap().load(url).centerCrop().override(600, 600).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                    Bitmap bitmap = FileUtil.centerSquareScaleBitmap(resource, width);
                    imageView.setImageBitmap(bitmap);

                }
            });
        } else {
            Glide.with(MainApplication.getContext()).load(url).into(imageView);

        }
        int size = QMUIDisplayHelper.dpToPx(width);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
        floatlayout_bigdata_image.addView(imageView, layoutParams);

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A click opens nothing unless url is longer than 10 characters. A url containing
                // "snsvideodownload" opens the video viewer on the first full-size URL. Any other
                // url opens the picture viewer at index i.
                if (!TextUtils.isEmpty(url) && url.length() > 10) {
                    if (url.contains("snsvideodownload")) {
                        if (arrUrl != null && arrUrl.length > 0) {
                            new VideoVIews(itemView.getContext(), R.style.loading_dialog, arrUrl[0]).show();
                        }
                    } else {
                        new PictrueVIews(itemView.getContext(), R.style.loading_dialog, arrUrl, i).show();

                    }
                }

            }
        });
    }
}
