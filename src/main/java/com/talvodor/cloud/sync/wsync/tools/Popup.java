/*
 * After a 150 ms delay, fills the shared popup held in Common.mNormalPopup with a padded text view
 * showing errorText and shows it anchored to targetView. Direction, offsets and an optional dim
 * are set first. Nothing happens when the text is empty, the shared popup is null, or its decor
 * view is already shown, so repeated calls while it is visible do not show it again.
 */
package com.talvodor.cloud.sync.wsync.tools;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.util.Common;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIBasePopup;

public class Popup {

    public static void initNormalPopupIfNeed(final Context context, final View targetView, final String errorText, final int offsetYWhenBottom, final boolean dimBehind, final int direction, final int textViewWidth, int positionOffsetX) {

        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread.
        new Handler().postDelayed(() -> {
            if (!TextUtils.isEmpty(errorText) && Common.mNormalPopup != null && (Common.mNormalPopup.getDecorView() == null || !Common.mNormalPopup.getDecorView().isShown())) {
                TextView textView = new TextView(context);
                // The width is given in dp and converted to pixels; 200 dp at density 2 gives 400
                // px.
                textView.setLayoutParams(new ViewGroup.LayoutParams(QMUIDisplayHelper.dp2px(context, textViewWidth), ViewGroup.LayoutParams.WRAP_CONTENT));
                // Setting a listener makes the text view clickable, so taps on the text are
                // consumed by it even though the listener does nothing.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                textView.setLineSpacing(QMUIDisplayHelper.dp2px(context, 1), 1f);
                int padding = QMUIDisplayHelper.dp2px(context, 15);
                textView.setPadding(padding, padding, padding, padding);
                textView.setText(errorText);
                textView.setTextColor(ContextCompat.getColor(context, R.color.qmui_config_color_gray_2));
                Common.mNormalPopup.view(textView);
                Common.mNormalPopup.animStyle(1);
                Common.mNormalPopup.preferredDirection(direction);
                Common.mNormalPopup.offsetYIfBottom(offsetYWhenBottom);
                Common.mNormalPopup.offsetX(positionOffsetX);
                // Dimming takes effect only when show actually displays the popup.
                Common.mNormalPopup.dimAmount(dimBehind ? 0.6f : QMUIBasePopup.DIM_AMOUNT_NOT_EXIST);
                Common.mNormalPopup.show(targetView);
            }
        }, 150);

    }
}
