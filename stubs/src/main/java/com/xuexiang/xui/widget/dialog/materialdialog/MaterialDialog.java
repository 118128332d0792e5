// Stand-in for XUI's material dialog (com.github.xuexiangjys:XUI, not served here), built on appcompat's
// AlertDialog. Written from the app's calls on MaterialDialog.Builder: title, content (+ contentGravity), a
// progress bar (progress(..), later setProgress), a single-choice list (items + itemsCallbackSingleChoice),
// up to three buttons with their callbacks (onPositive / onNegative / onNeutral), cancelable, autoDismiss,
// cancel and show listeners. A button tap calls its callback and then, unless autoDismiss(false), closes the
// dialog. With a positive button the list choice is reported when it is tapped (the dialog stays open if the
// list callback answers false); without one, as soon as an item is chosen.
package com.xuexiang.xui.widget.dialog.materialdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MaterialDialog extends AlertDialog {

    /** The callback of a button. */
    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    /** The callback of a single-choice list; true accepts the choice. */
    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    private final Builder mBuilder;
    private ProgressBar mProgressBar;
    private TextView mProgressLabel;
    private ListView mListView;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        setTitle(builder.title);
        setCancelable(builder.cancelable);
        if (builder.cancelListener != null) {
            setOnCancelListener(builder.cancelListener);
        }
        if (builder.showListener != null) {
            setOnShowListener(builder.showListener);
        }
        setView(buildContent(builder));
        for (DialogAction action : DialogAction.values()) {
            CharSequence text = builder.buttonText(action);
            if (!TextUtils.isEmpty(text)) {
                setButton(action.getWhich(), text, (DialogInterface.OnClickListener) null);
            }
        }
    }

    private View buildContent(Builder builder) {
        Context context = builder.context;
        int pad = dp(context, 24);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, dp(context, 12), pad, 0);
        if (!TextUtils.isEmpty(builder.content)) {
            TextView content = new TextView(context);
            content.setText(builder.content);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            content.setGravity(builder.contentGravity.getGravityInt());
            ScrollView scroll = new ScrollView(context);
            scroll.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (builder.progressMax >= 0) {
            mProgressBar = builder.indeterminate ? new ProgressBar(context)
                    : new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setIndeterminate(builder.indeterminate);
            mProgressBar.setMax(builder.progressMax);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(context, 12);
            root.addView(mProgressBar, params);
            if (builder.showMinMax && !builder.indeterminate) {
                mProgressLabel = new TextView(context);
                mProgressLabel.setGravity(android.view.Gravity.END);
                root.addView(mProgressLabel);
                updateProgressLabel();
            }
        }
        if (builder.items != null && !builder.items.isEmpty()) {
            mListView = new ListView(context);
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mListView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice,
                    builder.items));
            if (builder.selectedIndex >= 0 && builder.selectedIndex < builder.items.size()) {
                mListView.setItemChecked(builder.selectedIndex, true);
            }
            mListView.setOnItemClickListener((parent, view, position, id) -> {
                if (TextUtils.isEmpty(builder.positiveText)) {
                    deliverChoice(view, position);
                }
            });
            root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (final DialogAction action : DialogAction.values()) {
            Button button = getButton(action.getWhich());
            if (button != null) {
                button.setOnClickListener(v -> onButton(action));
            }
        }
    }

    private void onButton(DialogAction action) {
        if (action == DialogAction.POSITIVE && mListView != null && mBuilder.singleChoiceCallback != null) {
            int position = mListView.getCheckedItemPosition();
            View itemView = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
            if (!mBuilder.singleChoiceCallback.onSelection(this, itemView, position,
                    position >= 0 ? mBuilder.items.get(position) : null)) {
                return;
            }
        }
        SingleButtonCallback callback = mBuilder.buttonCallback(action);
        if (callback != null) {
            callback.onClick(this, action);
        }
        if (mBuilder.autoDismiss) {
            dismiss();
        }
    }

    private void deliverChoice(View itemView, int position) {
        if (mBuilder.singleChoiceCallback != null
                && mBuilder.singleChoiceCallback.onSelection(this, itemView, position, mBuilder.items.get(position))
                && mBuilder.autoDismiss) {
            dismiss();
        }
    }

    /** Sets the progress bar's value (from any thread). */
    public final void setProgress(final int progress) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new android.os.Handler(Looper.getMainLooper()).post(() -> setProgress(progress));
            return;
        }
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
            updateProgressLabel();
        }
    }

    public final int getCurrentProgress() {
        return mProgressBar != null ? mProgressBar.getProgress() : 0;
    }

    private void updateProgressLabel() {
        if (mProgressLabel != null && mProgressBar != null) {
            mProgressLabel.setText(mProgressBar.getProgress() + "/" + mProgressBar.getMax());
        }
    }

    private static int dp(Context context, float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    public static class Builder {
        protected final Context context;
        CharSequence title;
        CharSequence content;
        GravityEnum contentGravity = GravityEnum.START;
        boolean indeterminate;
        int progressMax = -1;
        boolean showMinMax;
        boolean cancelable = true;
        boolean autoDismiss = true;
        DialogInterface.OnCancelListener cancelListener;
        DialogInterface.OnShowListener showListener;
        CharSequence positiveText;
        CharSequence negativeText;
        CharSequence neutralText;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        SingleButtonCallback onNeutral;
        List<CharSequence> items;
        int selectedIndex = -1;
        ListCallbackSingleChoice singleChoiceCallback;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentGravity(GravityEnum gravity) {
            this.contentGravity = gravity != null ? gravity : GravityEnum.START;
            return this;
        }

        /** A progress bar: spinning when indeterminate, else from 0 to max (with "value/max" if showMinMax). */
        public Builder progress(boolean indeterminate, int max, boolean showMinMax) {
            this.indeterminate = indeterminate;
            this.progressMax = Math.max(0, max);
            this.showMinMax = showMinMax;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** false: a button tap does not close the dialog (its callback does that). */
        public Builder autoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder showListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        public Builder items(Collection<?> collection) {
            this.items = new ArrayList<>();
            if (collection != null) {
                for (Object item : collection) {
                    this.items.add(String.valueOf(item));
                }
            }
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items = items != null ? new ArrayList<>(Arrays.asList(items)) : new ArrayList<>();
            return this;
        }

        /** A single-choice list with {@code selectedIndex} checked (-1: none). */
        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.singleChoiceCallback = callback;
            return this;
        }

        CharSequence buttonText(DialogAction action) {
            switch (action) {
                case POSITIVE:
                    return positiveText;
                case NEGATIVE:
                    return negativeText;
                default:
                    return neutralText;
            }
        }

        SingleButtonCallback buttonCallback(DialogAction action) {
            switch (action) {
                case POSITIVE:
                    return onPositive;
                case NEGATIVE:
                    return onNegative;
                default:
                    return onNeutral;
            }
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
