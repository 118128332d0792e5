/*
 * Binds question-style SysMessagesVo items. Each row shows a nickname colored by message type, the
 * body, the time, an optional link and a thumbnail of the first attachment. A tap on the thumbnail
 * passes a one-entry ImageViewInfo list through AppsDAO.transPrivateUrls. Its callback opens a
 * full-screen preview from the constructor's fragment, starting from the thumbnail's on-screen
 * bounds.
 */
package com.talvodor.wesync.adapter;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.talvodor.lib.bean.ImageViewInfo;
import com.talvodor.lib.bean.SysMessagesVo;
import com.talvodor.lib.bean.dto.WtResVo;
import com.talvodor.lib.db.AppsDAO;
import com.talvodor.lib.utils.SpanUtil;
import com.talvodor.wesync.R;
import com.talvodor.wesync.utils.Utils;
import com.bumptech.glide.Glide;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.widget.imageview.preview.PreviewBuilder;
import com.xuexiang.xui.widget.imageview.preview.loader.GlideMediaLoader;

import java.util.ArrayList;
import java.util.List;

public class RpaQuestionAdapter extends BaseRecyclerAdapter<SysMessagesVo> {

    /**
     * Used only as the origin given to PreviewBuilder.from when a preview opens.
     */
    private Fragment fragment;
    public RpaQuestionAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.layout_item_question;
    }


    /**
     * Writes the view's on-screen rectangle into entry i so the preview can animate from it; a
     * null view leaves an empty Rect.
     */
    private void updateImageInfo(int i, ImageView ivList, List<ImageViewInfo> imageViewInfoList) {
        Rect bounds = new Rect();
        if (null != ivList) {
            ivList.getGlobalVisibleRect(bounds);
        }
        imageViewInfoList.get(i).setBounds(bounds);
        imageViewInfoList.get(i).setUrl(imageViewInfoList.get(i).getUrl());
    }

    /**
     * Entries are ImageViewInfo objects as built in bindData.
     */
    private void onImageClick(ImageView ivImage1, List imageInfos, View itemView) {
        previewImages(ivImage1, imageInfos);
    }


    /**
     * Opens at index 0, matching the single entry that bindData builds.
     */
    private void showPreview(ImageView ivImage1, List<ImageViewInfo> imageInfos) {
        updateImageInfo(0, ivImage1, imageInfos);
        PreviewBuilder.from(fragment)
                .setImgs(imageInfos)
                .setCurrentIndex(0)
                .setSingleFling(true)
                .setProgressColor(R.color.custom_color_main_theme)
                .setType(PreviewBuilder.IndicatorType.Dot)
                .start();

    }

    private void previewImages(ImageView ivImage1, List<ImageViewInfo> imageInfos) {
        // The preview opens inside the transPrivateUrls callback, using the list handed back there.
        AppsDAO.transPrivateUrls(imageInfos, imageViewInfoList -> {
            showPreview(ivImage1, imageViewInfoList);
        });
    }

    @Override
    public void bindData(@NonNull RecyclerViewHolder holder, int position, SysMessagesVo item) {
        TextView tvNikeName = holder.itemView.findViewById(R.id.tv_nike_name);
        ImageView ivImage1 = holder.itemView.findViewById(R.id.iv_image1);
        TextView tvBody = holder.itemView.findViewById(R.id.tv_body);
        TextView tvTime = holder.itemView.findViewById(R.id.tv_time);
        TextView tvHttps = holder.itemView.findViewById(R.id.tv_https);
        // The link shows only when its value contains "http". Otherwise it is hidden so a recycled
        // row keeps no old link.
        if(item.getHttps()!=null&&item.getHttps().contains("http")){
            tvHttps.setVisibility(View.VISIBLE);
            tvHttps.setOnClickListener(v->{
                Utils.openUrl(holder.getContext(),item.getHttps());
            });
        }else{
            tvHttps.setVisibility(View.GONE);
        }
        tvBody.setText(item.getBody());
        tvTime.setText(item.getTimeStr());
        // Type 2 gets the rpa_primary_sub color; every other type gets gray_4.
        tvNikeName.setText(item.getType()==2?SpanUtil.colorText(item.getNikeName(), R.color.rpa_primary_sub):SpanUtil.colorText(item.getNikeName(), R.color.xui_config_color_gray_4));
        if (item.getOosList() != null && !item.getOosList().isEmpty()) {
            List<ImageViewInfo> imageInfos = new ArrayList<>();
            ivImage1.setVisibility(View.VISIBLE);
            // Only the first attachment is used. The thumbnail loads from its private URL, while
            // the preview list and the view tag hold its plain URL, which goes through
            // transPrivateUrls on tap.
            WtResVo v1 = item.getOosList().get(0);
            imageInfos.add(new ImageViewInfo(v1.getUrl(), v1.getUrl(), true));
            ivImage1.setTag(R.id.iv_preview4, v1.getUrl());
            Glide.with(ivImage1.getContext())
                    .load(v1.getPrivateUrl())
                    .apply(GlideMediaLoader.getRequestOptions()).into(ivImage1);
            ivImage1.setOnClickListener(v -> {
                onImageClick(ivImage1, imageInfos, v);
            });

        } else {
            // Hidden with no attachments so a recycled row shows no stale image.
            ivImage1.setVisibility(View.GONE);
        }
    }


}
