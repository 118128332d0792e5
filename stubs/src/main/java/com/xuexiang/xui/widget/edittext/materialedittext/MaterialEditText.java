// Stand-in for XUI (com.github.xuexiangjys:XUI, not served here): an edit text that can check its input. The
// app calls validate(): true when the text passes, else the field shows the error message and false is
// returned. The rules come from the layout attributes met_regexp (the whole text must match),
// met_allowEmpty (default true) and met_errorMessage (see StandInAttrs), or from setRegexp / setAllowEmpty /
// setErrorMessage. Without rules any text passes.
package com.xuexiang.xui.widget.edittext.materialedittext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.xuexiang.xui.widget.StandInAttrs;

public class MaterialEditText extends AppCompatEditText {
    private String mRegexp;
    private boolean mAllowEmpty = true;
    private String mErrorMessage;

    public MaterialEditText(Context context) {
        super(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(context, attrs);
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        mRegexp = StandInAttrs.getString(context, attrs, "met_regexp");
        mAllowEmpty = StandInAttrs.getBoolean(context, attrs, "met_allowEmpty", true);
        mErrorMessage = StandInAttrs.getString(context, attrs, "met_errorMessage");
    }

    public void setRegexp(String regexp) {
        mRegexp = regexp;
    }

    public void setAllowEmpty(boolean allowEmpty) {
        mAllowEmpty = allowEmpty;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    /** Checks the text against the rules; on failure shows the error on the field. */
    public boolean validate() {
        String text = getText() != null ? getText().toString() : "";
        boolean valid = text.isEmpty() ? mAllowEmpty
                : TextUtils.isEmpty(mRegexp) || text.matches(mRegexp);
        setError(valid ? null : (TextUtils.isEmpty(mErrorMessage) ? "Invalid input" : mErrorMessage));
        return valid;
    }
}
