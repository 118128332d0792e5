/*
 * Builds styled SpannableStrings for display, using the MainApplication context to resolve dp
 * sizes and color resources. getSpanBlock joins two strings with a fixed gap, and spanAfter styles
 * a run of characters at the end of a string.
 */
package com.talvodor.cloud.sync.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.talvodor.cloud.sync.MainApplication;
import com.qmuiteam.qmui.span.QMUIBlockSpaceSpan;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class SpanUtil {

    /**
     * The literal placeholder between s1 and s2 is covered by a 6 dp QMUIBlockSpaceSpan. For
     * example, with s1 "ab" the span runs from index 2 to 9, exactly the placeholder's 7
     * characters.
     */
    public static SpannableString getSpanBlock(String s1,String s2){
        String spaceText = "[space]";
        SpannableString spSubheading = new SpannableString(s1+spaceText+s2);
        QMUIBlockSpaceSpan span = new QMUIBlockSpaceSpan(QMUIDisplayHelper.dp2px(MainApplication.getContext(),6));
        spSubheading.setSpan(span,s1.length(),s1.length()+spaceText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
     return   spSubheading;
    }

    public static SpannableString spanAfter(String mInfo, int MColor,int spanSize,int length) {
        SpannableString spaImgUrl = new SpannableString(mInfo);

        // MColor is a color resource id, and both spans cover the last `length` characters. For
        // example, "Total 42" with length 2 styles indices 6 to 8. length must not exceed the text
        // length.
        spaImgUrl.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MainApplication.getContext(), MColor)), mInfo.length()-length, mInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes spanSize a dp value rather than raw pixels.
        spaImgUrl.setSpan(new AbsoluteSizeSpan(spanSize, true), mInfo.length()-length, mInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spaImgUrl;
    }
}
