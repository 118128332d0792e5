// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): a multi-line text box with a character count
// below it. The app calls getContentText(), setContentText(text) and getEditText(). In a layout the hint and
// the limit come from the attributes mlet_hintText and mlet_maxCount (default 240; see StandInAttrs).
package com.xuexiang.xui.widget.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.xuexiang.xui.widget.StandInAttrs;

public class MultiLineEditText extends LinearLayout {
    private final EditText mEditText;
    private final TextView mCount;
    private final int mMaxCount;

    public MultiLineEditText(Context context) {
        this(context, null);
    }

    public MultiLineEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiLineEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mMaxCount = StandInAttrs.getInt(context, attrs, "mlet_maxCount", 240);

        mEditText = new AppCompatEditText(context);
        mEditText.setGravity(Gravity.TOP | Gravity.START);
        mEditText.setMinLines(3);
        mEditText.setHint(StandInAttrs.getString(context, attrs, "mlet_hintText"));
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxCount)});
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mCount = new TextView(context);
        mCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countParams.gravity = Gravity.END;
        addView(mCount, countParams);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });
        updateCount();
    }

    private void updateCount() {
        mCount.setText(mEditText.length() + "/" + mMaxCount);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getContentText() {
        return mEditText.getText() != null ? mEditText.getText().toString() : "";
    }

    public MultiLineEditText setContentText(String text) {
        mEditText.setText(text);
        return this;
    }
}
