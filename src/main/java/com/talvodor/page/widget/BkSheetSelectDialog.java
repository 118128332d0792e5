/*
 * Shows a bottom sheet with a title and a single-column list of BkSheetBottom options. It follows
 * the same lifecycle as BkBottomSheetDialog: onCreateDialog builds a cancelable BottomSheetDialog,
 * onCreateView inflates the layout, onViewCreated wires the list and title, and onStart clears the
 * background. A tapped option goes to the listener if one is set. There is no cancel button, so
 * the sheet closes by back press or an outside tap.
 */
package com.talvodor.page.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talvodor.lib.bean.BkSheetBottom;
import com.talvodor.page.R;
import com.talvodor.page.adapter.BkSheetSelectAdapter;
import com.talvodor.page.adapter.base.BkBaseRecyclerAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.utils.XToastUtils;

import java.util.List;

public class BkSheetSelectDialog extends BottomSheetDialogFragment {

    public interface onListener{
        void onItemSelected(BkSheetBottom item);
    }

    private RecyclerView recyclerView;
    private onListener listener;                    // 接口回调对象
    private TextView titleView;                     //标题
    private String title;                           //标题
    /**
     * Index handed to BkSheetSelectAdapter in initView along with the items.
     */
    private int selectedPosition;
    private List<BkSheetBottom> sheetItems ;


    //ItemView点击
    private void onItemClick(View view, long itemId, Object item){
        // A null item shows a retry toast and skips the listener.
        if (item == null){
            XToastUtils.info("请重试~");
            return;
        }

        if (listener!=null){
            // Items are cast to BkSheetBottom, and selection does not dismiss the sheet here.
            listener.onItemSelected((BkSheetBottom) item);
        }
    }

    private void initView(@NonNull View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        // One column with 1 dp gray dividers makes the grid behave as a plain list.
        WidgetUtils.initGridRecyclerView(recyclerView, 1, DensityUtils.dp2px(getContext(), 1), getResources().getColor(R.color.rpa_color_gary_9));//增加分隔线与decoration
        // selectedPosition and sheetItems are read only here, so they must be set before the view
        // is created.
        BkBaseRecyclerAdapter itemAdapter = new BkSheetSelectAdapter(selectedPosition, sheetItems);
        itemAdapter.setOnItemClickListener((view1, itemId, item) -> onItemClick(view1, itemId, item));
        recyclerView.setAdapter(itemAdapter);

        // UI设置
        titleView = view.findViewById(R.id.tv_sheet_select_title);
        titleView.setText(title);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new BottomSheetDialog(getContext(), R.style.XUITheme_BottomSheetDialog);
        // Back press and outside touch are the only ways this class closes the sheet.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sheet_select_bk, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, once the dialog built in onCreateDialog exists.
        WidgetUtils.transparentBottomSheetDialogBackground((BottomSheetDialog) getDialog());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


}
