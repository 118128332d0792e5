/*
 * Settings screen for an image watermark, backed by a Mark read from and written to SHARED.
 * onCreateView binds views, loads the stored Mark or a fresh one, then builds the top bar and a
 * five-row list whose detail texts are decoded from the Mark's integer codes. Row taps go through
 * one listener keyed on view id, which opens a bottom sheet or a text dialog. Every choice updates
 * the row text and the Mark and saves it at once, so there is no separate save step.
 */
package com.talvodor.cloud.sync.aider.two;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.Mark;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

public class AddMarkFragment extends BaseFragment {

    private static final String TAG = "SetXuanFuChuangFragment";

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupList_mark)
    QMUIGroupListView mGroupListView;

    /**
     * Single working copy edited by every handler and re-saved after each change; not null once
     * onCreateView has run.
     */
    private Mark mark;
    /**
     * Kept as fields, unlike the position and text rows, because the sheet handlers update them
     * without receiving them as parameters.
     */
    private QMUICommonListItemView itemTextColor;
    private QMUICommonListItemView itemTextSize;

    /**
     * Dialog theme passed to create() for the watermark text dialog.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;

    @Override
    protected View onCreateView() {
        // Binding must precede initTopBar and initGroupListView, which use the bound mTopBar and
        // mGroupListView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_mark, null);
        ButterKnife.bind(this, view);
        mark = SHARED.GET_WATERMARK();
        // With nothing stored, a new Mark supplies defaults so the code below does not read a
        // null.
        if (mark == null) {
            mark = new Mark();
        }
        initTopBar();
        initGroupListView();
        return view;
    }

    private void initGroupListView() {

        QMUICommonListItemView item1 = mGroupListView.createItemView("图片水印");
        // Ids 1 to 5 identify rows in the shared click listener below; id 1 has no branch there
        // because its switch handles changes itself.
        item1.setId(1);
        item1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        // Only isOpen == 1 counts as on; any other value shows the switch off.
        if (mark.getIsOpen() == 1) {
            item1.getSwitch().setChecked(true);
        } else {
            item1.getSwitch().setChecked(false);
        }
        item1.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The switch state is stored as 1 or 0 and saved at once.
                if (isChecked) {
                    mark.setIsOpen(1);
                } else {
                    mark.setIsOpen(0);
                }
                SHARED.PUT_WATERMARK(mark);
            }
        });

        final QMUICommonListItemView siteItem = mGroupListView.createItemView("水印位置");
        siteItem.setId(2);
        // Position codes 1 to 4 are the four corners; any other value, including 0, shows as 正中间.
        siteItem.setDetailText(mark.getPostion() == 1 ? "左上角" : mark.getPostion() == 2 ? "右上角" : mark.getPostion() == 3 ? "左下角" : mark.getPostion() == 4 ? "右下角" : "正中间");
        siteItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        final QMUICommonListItemView markTextItem = mGroupListView.createItemView("水印文字");
        markTextItem.setId(3);
        markTextItem.setDetailText(mark.getMtext());

        itemTextColor = mGroupListView.createItemView("文字颜色");
        itemTextColor.setId(4);
        // Colour codes follow the sheet order in showTextColorBottomSheetList: 1 is 蓝, 2 黄, 3 黑, 4
        // 白, anything else 红; for example 黑 picked at index 3 is stored as 3 and reads back as 黑.
        String color = mark.getTextColor() == 1 ? "蓝" : mark.getTextColor() == 2 ? "黄" : mark.getTextColor() == 3 ? "黑" : mark.getTextColor() == 4 ? "白" : "红";
        itemTextColor.setDetailText(color);
        itemTextColor.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        itemTextSize = mGroupListView.createItemView("文字大小");
        itemTextSize.setId(5);
        // Size codes follow the sheet order 标准, 小, 中, 大 as 0 to 3; any value outside 1 to 3 shows
        // 标准.
        String text = mark.getTextSize() == 1 ? "小" : mark.getTextSize() == 2 ? "中" : mark.getTextSize() == 3 ? "大" : "标准";
        itemTextSize.setDetailText(text);
        itemTextSize.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the ids set above, so changing an id means changing both places.
                if (v instanceof QMUICommonListItemView) {
                    int id = ((QMUICommonListItemView) v).getId();
                    if (id == 2) {
                        showSiteBottomSheetList(siteItem);
                    } else if (id == 3) {
                        showEditTextDialog(markTextItem);
                    } else if (id == 4) {
                        showTextColorBottomSheetList();
                    } else if (id == 5) {
                        showTextSizeBottomSheetList();
                    }
                }
            }
        };
        // Rows appear in the order added and all share the one listener.
        QMUIGroupListView.newSection(getContext())
                .addItemView(item1, onClickListener)
                .addItemView(siteItem, onClickListener)
                .addItemView(markTextItem, onClickListener)
                .addItemView(itemTextColor, onClickListener)
                .addItemView(itemTextSize, onClickListener)
                .addTo(mGroupListView);

    }

    private void showEditTextDialog(QMUICommonListItemView markTextItem) {
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
        builder.setTitle("文字")
                .setPlaceholder("在此输入水印文字")
                .setDefaultText(mark.getMtext())
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Confirm copies the entered text, empty included, to the row and the Mark
                        // and saves; cancel closes without changes.
                        CharSequence text = builder.getEditText().getText();
                        markTextItem.setDetailText(text.toString());
                        mark.setMtext(text.toString());
                        SHARED.PUT_WATERMARK(mark);
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    private void showSiteBottomSheetList(QMUICommonListItemView siteItem) {
        new QMUIBottomSheet.BottomListSheetBuilder(getActivity())
                .addItem("正中间")
                .addItem("左上角")
                .addItem("右上角")
                .addItem("左下角")
                .addItem("右下角")
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        siteItem.setDetailText(tag);
                        dialog.dismiss();
                        // Maps by label text, not by index: tapping 右上角 gives 2, which
                        // initGroupListView decodes back to 右上角; 正中间 or any unmatched label gives
                        // 0.
                        int postion = tag.equals("左上角") ? 1 : tag.equals("右上角") ? 2 : tag.equals("左下角") ? 3 : tag.equals("右下角") ? 4 : 0;
                        mark.setPostion(postion);
                        SHARED.PUT_WATERMARK(mark);
                    }
                })
                .build()
                .show();
    }

    private void showTextColorBottomSheetList() {
        new QMUIBottomSheet.BottomListSheetBuilder(getActivity())
                .addItem("红")
                .addItem("蓝")
                .addItem("黄")
                .addItem("黑")
                .addItem("白")
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        itemTextColor.setDetailText(tag);
                        dialog.dismiss();
                        // Stores the sheet index directly: 红 0, 蓝 1, 黄 2, 黑 3, 白 4, matching the
                        // decoding in initGroupListView.
                        mark.setTextColor(position);
                        SHARED.PUT_WATERMARK(mark);
                    }
                })
                .build()
                .show();
    }

    private void showTextSizeBottomSheetList() {
        new QMUIBottomSheet.BottomListSheetBuilder(getActivity())
                .addItem("标准")
                .addItem("小")
                .addItem("中")
                .addItem("大")
                .setOnSheetItemClickListener(new QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QMUIBottomSheet dialog, View itemView, int position, String tag) {
                        itemTextSize.setDetailText(tag);
                        dialog.dismiss();
                        // The index is the stored size code: 标准 0, 小 1, 中 2, 大 3.
                        mark.setTextSize(position);
                        SHARED.PUT_WATERMARK(mark);
                    }
                })
                .build()
                .show();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves the screen with nothing to save, since each change was saved when
                // made.
                popBackStack();
            }
        });
        mTopBar.setTitle("图片水印设置");
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        // Uses QMUIFragment's scale transition when this screen enters and leaves.
        return SCALE_TRANSITION_CONFIG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
