/*
 * Renders FtAppInfo tiles whose icon and tag reflect whether the app is bound to this device and
 * whether the app switch stored in SHARED is on. For each row it scans SHARED.getAgentList() for
 * an agent that matches both the current device ID and the item ID, and takes that agent's status;
 * 1 counts as active. The icon stays in color only when the switch is on and the item is bound and
 * active.
 */
package com.talvodor.wesync.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.talvodor.lib.bean.FtAppInfo;
import com.talvodor.lib.bean.dto.WtAgentVo;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.wesync.R;
import com.bumptech.glide.Glide;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;

import java.util.List;

public class WidgetItemAdapter extends BaseRecyclerAdapter<FtAppInfo> {

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.layout_widget_item;
    }

    // 将AppCompatImageView设置为灰白色
    private void setGrayscale(AppCompatImageView imageView, int state) {
        // A saturation of 0 removes all color; 1 would leave colors unchanged.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(state);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        imageView.setColorFilter(colorMatrixColorFilter);
    }


    @Override
    public void bindData(@NonNull RecyclerViewHolder holder, int position, FtAppInfo item) {
        TextView tvItemTTag = holder.itemView.findViewById(R.id.item_tag);
        TextView tvItemName = holder.itemView.findViewById(R.id.item_name);
        tvItemName.setText(item.getTitle());
        //判断是否绑定
        boolean isUserApp = false;
        boolean isOpenApp = false;
        long appStatus = 0;
        // The loop stops at the first match. With no match, isUserApp stays false and appStatus
        // stays 0.
        List<WtAgentVo> wtAgentVos = SHARED.getAgentList();
        for (WtAgentVo vo : wtAgentVos) {
            if (vo.getDeviceId().equals(SHARED.getDeviceId()) && item.getId() == vo.getAppId()) {
                isUserApp = true;
                appStatus = vo.getStatus();
                break;
            }
        }
        // This check is global rather than per item. When it is false, every tile is grayed and
        // tagged 未绑, even bound ones.
        if (SHARED.isAppOpen()) {
            isOpenApp = true;
        }

        //设置图标是否置灰
        if (item.getS1() != null && item.getS1().contains("http")) {
            AppCompatImageView ivItemIcon = holder.itemView.findViewById(R.id.item_icon);
            Glide.with(holder.getContext())
                    .load(item.getS1())
                    .into(ivItemIcon);
            // Clears any filter left by a recycled row before deciding whether to gray this one.
            ivItemIcon.clearColorFilter();

            if (isOpenApp) {
                if (isUserApp) {
                    // Example: a bound agent with status 2, or any status other than 1, grays the
                    // icon and tags the row 暂停中.
                    if (appStatus != 1) {
                        //暂停中的显示灰白色的图标
                        setGrayscale(ivItemIcon, 0);
                        tvItemTTag.setText("暂停中");
                    }
                } else {
                    //显示灰白色的图标
                    setGrayscale(ivItemIcon, 0);
                }
            } else {
                //全部置灰
                setGrayscale(ivItemIcon, 0);
            }
        }
        // Bound rows on an open app get "已绑定" ("暂停中" when paused) with darker text at 14. All
        // other rows get "未绑" with lighter text at 12.
        if (isUserApp && isOpenApp) {
            tvItemTTag.setText(appStatus != 1 ? "暂停中" : "已绑定");
            tvItemTTag.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.xui_config_color_dark_blue_gray));
            tvItemName.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.xui_config_color_gray_1));
            tvItemName.setTextSize(14);
        } else {
            //黑白色
            tvItemTTag.setText("未绑");
            tvItemTTag.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.xui_config_color_gray_6));
            tvItemName.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.xui_config_color_gray_5));
            tvItemName.setTextSize(12);
        }
    }

}
