package com.talvodor.cloud.sync;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** What the tests read off the screen. */
final class Screen {
    private Screen() {
    }

    /** The first shown TextView whose text contains the given text. */
    static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
