// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): view set-up helpers the app calls.
// initGridRecyclerView gives a list a GridLayoutManager of spanCount columns and XUI's
// GridDividerItemDecoration; clearActivityBackground drops the window background (the app draws its own);
// transparentBottomSheetDialogBackground clears the sheet's own background so the app's layout shows as it is.
package com.xuexiang.xui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.xuexiang.xui.adapter.recyclerview.GridDividerItemDecoration;

public final class WidgetUtils {
    private WidgetUtils() {
    }

    public static void clearActivityBackground(Activity activity) {
        activity.getWindow().setBackgroundDrawable(null);
    }

    public static void initGridRecyclerView(RecyclerView recyclerView, int spanCount, int dividerWidth, int dividerColor) {
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount));
        recyclerView.addItemDecoration(new GridDividerItemDecoration(recyclerView.getContext(), spanCount,
                dividerWidth, dividerColor));
    }

    public static void transparentBottomSheetDialogBackground(BottomSheetDialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // The sheet is material's FrameLayout "design_bottom_sheet"; its id is in the app's merged resources.
        int id = dialog.getContext().getResources().getIdentifier("design_bottom_sheet", "id",
                dialog.getContext().getPackageName());
        View sheet = id != 0 ? dialog.getWindow().findViewById(id) : null;
        if (sheet != null) {
            sheet.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
