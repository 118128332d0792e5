package com.talvodor.lib.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.talvodor.lib.BkApp;

/**
 * 文字样式
 */
public class SpanUtil {

    /**
     * The whole text in the color of the color resource colorRes; null text gives "".
     */
    public static CharSequence colorText(String text, int colorRes) {
        if (text == null) {
            text = "";
        }
        SpannableString span = new SpannableString(text);
        Context context = BkApp.getContext();
        if (context == null || text.isEmpty()) {
            return span;
        }
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
