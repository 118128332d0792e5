// Part of the XUI stand-in (com.github.xuexiangjys:XUI, not served here), not a class of XUI itself: reads an
// XUI widget's layout attribute by its name (for example "sLeftTextString"), since the stand-in ships no
// attrs.xml. A layout can use such an attribute when the app's resources declare it (<attr name=".."
// format="string"/> and the like); a reference (@string/..) is resolved.
package com.xuexiang.xui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

public final class StandInAttrs {
    private StandInAttrs() {
    }

    /** The attribute's text, or null when the layout does not set it. */
    public static String getString(Context context, AttributeSet attrs, String name) {
        if (attrs == null) {
            return null;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!name.equals(attrs.getAttributeName(i))) {
                continue;
            }
            int resId = attrs.getAttributeResourceValue(i, 0);
            if (resId != 0) {
                try {
                    return context.getResources().getString(resId);
                } catch (Resources.NotFoundException e) {
                    return null;
                }
            }
            return attrs.getAttributeValue(i);
        }
        return null;
    }

    public static boolean getBoolean(Context context, AttributeSet attrs, String name, boolean defaultValue) {
        String value = getString(context, attrs, name);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public static int getInt(Context context, AttributeSet attrs, String name, int defaultValue) {
        String value = getString(context, attrs, name);
        try {
            return value != null ? Integer.parseInt(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
