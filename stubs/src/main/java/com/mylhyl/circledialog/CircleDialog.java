// Stand-in for circledialog (com.mylhyl:circleDialog, not served here): the progress dialog the app builds with
// new CircleDialog.Builder()...setTitle(..).setProgressText(..).show(fragmentManager), then moves with
// setProgress(max, progress).refresh() and closes with dismiss(). It hands on to a plain android Dialog shown
// by an androidx DialogFragment (title, horizontal ProgressBar, progress text).
package com.mylhyl.circledialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.params.DialogParams;

public final class CircleDialog {

    private CircleDialog() {
    }

    public static class Builder {
        private final DialogParams params = new DialogParams();
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private String title;
        private String progressText;
        private int max = 100;
        private int progress;
        private ProgressDialogFragment fragment;

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder configDialog(ConfigDialog configDialog) {
            configDialog.onConfig(params);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setProgressText(String progressText) {
            this.progressText = progressText;
            return this;
        }

        public Builder setProgress(int max, int progress) {
            this.max = max;
            this.progress = progress;
            return this;
        }

        public DialogFragment show(FragmentManager manager) {
            fragment = new ProgressDialogFragment();
            fragment.builder = this;
            fragment.setCancelable(cancelable);
            fragment.showNow(manager, "CircleDialog");
            return fragment;
        }

        /** Shows the builder's current title, progress and text in the open dialog. */
        public void refresh() {
            if (fragment != null) {
                fragment.bind();
            }
        }

        public void dismiss() {
            if (fragment != null && fragment.isAdded()) {
                fragment.dismissAllowingStateLoss();
            }
            fragment = null;
        }
    }

    /** The dialog's host; public with a no-argument constructor, as the FragmentManager needs. */
    public static class ProgressDialogFragment extends DialogFragment {
        Builder builder;
        private TextView titleView;
        private ProgressBar progressBar;
        private TextView textView;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (builder == null) {
                // Re-created by the system without its builder: nothing to show.
                dismissAllowingStateLoss();
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Context context = requireContext();
            Dialog dialog = new Dialog(context);
            int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            root.setMinimumWidth(Math.round(260 * context.getResources().getDisplayMetrics().density));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(pad);
            background.setColor(builder != null ? builder.params.backgroundColor : Color.WHITE);
            root.setBackground(background);

            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(17);
            root.addView(titleView);
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.DKGRAY);
            root.addView(textView);

            dialog.setContentView(root);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
            }
            if (builder != null) {
                dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
            }
            bind();
            return dialog;
        }

        void bind() {
            if (builder == null || progressBar == null) {
                return;
            }
            Runnable update = () -> {
                titleView.setText(builder.title);
                progressBar.setMax(builder.max);
                progressBar.setProgress(builder.progress);
                String text = builder.progressText == null ? "" : builder.progressText;
                if (builder.max > 0 && builder.progress > 0) {
                    text = text + " " + (builder.progress * 100 / builder.max) + "%";
                }
                textView.setText(text);
            };
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                update.run();
            } else {
                progressBar.post(update);
            }
        }
    }
}
