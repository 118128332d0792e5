package com.talvodor.wesync.adapter;

import androidx.annotation.NonNull;

import com.talvodor.lib.bean.FtTaskLog;
import com.talvodor.lib.utils.DateUtil;
import com.talvodor.wesync.R;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

import java.util.List;

/**
 * Binds each FtTaskLog to one SuperTextView row: title and formatted time on the left; on the
 * right, 完成 for code 200 and 失败 otherwise, with a detail message only for some failures.
 */
public class RecLogsItemAdapter extends BaseRecyclerAdapter<FtTaskLog> {


    public RecLogsItemAdapter(List<FtTaskLog> dataList) {
        super(dataList);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.adapter_reclogs_item;
    }

    @Override
    public void bindData(@NonNull RecyclerViewHolder holder, int position, FtTaskLog item) {
        SuperTextView tvInfo = holder.itemView.findViewById(R.id.tv_info);
        tvInfo.setLeftTopString(item.getTitle());
        tvInfo.setLeftBottomString(DateUtil.formatTime(item.getTime()));
        tvInfo.setRightTopString(item.getCode() == 200 ? "完成" : "失败");
        // Example: code 500 with message "timeout" shows "timeout". Code 500 with message "失败", or
        // any code 200, shows an empty line. The else branch also clears text left over from a
        // recycled row.
        if ((item.getCode() != 200) && (!item.getMessage().equals("失败"))) {
            tvInfo.setRightBottomString(item.getMessage());
        } else {
            tvInfo.setRightBottomString("");
        }
        // Returning true consumes the long press, so nothing else handles it.
        tvInfo.setOnLongClickListener(v -> {
            return true;
        });
    }

    public interface OnItemClickListener {

    }

}
