/*
 * Shows a bottom sheet with a title, a grid of BkSheetBottom items and a cancel button.
 * onCreateDialog builds a cancelable BottomSheetDialog and onCreateView inflates its layout.
 * onViewCreated wires the grid, title and button, and onStart makes the sheet background
 * transparent. A tapped item goes to the onListener if one is set, and the cancel button dismisses
 * the sheet.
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
import com.talvodor.page.adapter.BkSheetBottomAdapter;
import com.talvodor.page.adapter.base.BkBaseRecyclerAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.utils.XToastUtils;
import com.xuexiang.xui.widget.textview.supertextview.SuperButton;

import java.util.List;

public class BkBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Receives the item tapped in the grid. Selection alone does not dismiss the sheet.
     */
    public interface onListener{
        void onItemSelected(BkSheetBottom item);
    }

    private RecyclerView recyclerView;
    private onListener listener;                    // 接口回调对象
    /**
     * Column count handed to the grid layout in initView.
     */
    private int spanCount;                          //每行显示数
    private TextView titleView;                     //标题
    private String title;                           //标题
    private List<BkSheetBottom> sheetItems ;
    private SuperButton cancelButton;               //取消按钮


    //ItemView点击
    private void onItemClick(View view, long itemId, Object item){
        // A null item shows a retry toast and skips the listener.
        if (item == null){
            XToastUtils.info("请重试~");
            return;
        }

        if (listener!=null){
            // Items are cast to BkSheetBottom, so the adapter must hand out objects of that type.
            listener.onItemSelected((BkSheetBottom) item);
        }
    }

    // 关闭悬停窗口
    private void onCancelClick(View view){
        dismiss();
    }

    private void initView(@NonNull View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        // Grid spacing is 10 dp converted to pixels and drawn in white.
        WidgetUtils.initGridRecyclerView(recyclerView, spanCount, DensityUtils.dp2px(getContext(), 10), getResources().getColor(R.color.white));//增加分隔线与decoration
        // sheetItems and title are read only in initView, so they must be set before the view is
        // created.
        BkBaseRecyclerAdapter itemAdapter = new BkSheetBottomAdapter(sheetItems);
        itemAdapter.setOnItemClickListener((view1, itemId, item) -> onItemClick(view1, itemId, item));
        recyclerView.setAdapter(itemAdapter);

        // UI设置
        titleView = view.findViewById(R.id.tv_sheet_bottom_title);
        titleView.setText(title);

        cancelButton = view.findViewById(R.id.btn_sheet_bottom_cancel);
        cancelButton.setOnClickListener(v -> onCancelClick(v));

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new BottomSheetDialog(getContext(), R.style.XUITheme_BottomSheetDialog);
        // Both the back button and an outside tap close the sheet.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bottom_sheet_bk, container, false);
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
