// Stand-in for broccoli (me.samlss:broccoli, not served here): placeholders over views while their data loads.
// addPlaceholders names the views; show() covers each with a grey block (its background turns grey, a
// TextView's text and an ImageView's image become invisible); removeAllPlaceholders() gives the views back
// their look; clearAllPlaceholders() does that and forgets the views.
package me.samlss.broccoli;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Broccoli {
    private static final int PLACEHOLDER_COLOR = 0xFFDDDDDD;

    /** A covered view's own look, to give back. */
    private static final class Saved {
        Drawable background;
        ColorStateList textColors;
        int imageAlpha = 255;
    }

    private final List<View> views = new ArrayList<>();
    private final Map<View, Saved> covered = new HashMap<>();

    public Broccoli addPlaceholders(View... placeholders) {
        if (placeholders != null) {
            for (View view : placeholders) {
                if (view != null && !views.contains(view)) {
                    views.add(view);
                }
            }
        }
        return this;
    }

    public void show() {
        for (View view : views) {
            if (covered.containsKey(view)) {
                continue;
            }
            Saved saved = new Saved();
            saved.background = view.getBackground();
            GradientDrawable block = new GradientDrawable();
            block.setColor(PLACEHOLDER_COLOR);
            block.setCornerRadius(4 * view.getResources().getDisplayMetrics().density);
            view.setBackground(block);
            if (view instanceof TextView) {
                saved.textColors = ((TextView) view).getTextColors();
                ((TextView) view).setTextColor(0);
            }
            if (view instanceof ImageView) {
                saved.imageAlpha = ((ImageView) view).getImageAlpha();
                ((ImageView) view).setImageAlpha(0);
            }
            covered.put(view, saved);
        }
    }

    public void removeAllPlaceholders() {
        for (Map.Entry<View, Saved> entry : covered.entrySet()) {
            View view = entry.getKey();
            Saved saved = entry.getValue();
            view.setBackground(saved.background);
            if (view instanceof TextView && saved.textColors != null) {
                ((TextView) view).setTextColor(saved.textColors);
            }
            if (view instanceof ImageView) {
                ((ImageView) view).setImageAlpha(saved.imageAlpha);
            }
        }
        covered.clear();
    }

    public void clearAllPlaceholders() {
        removeAllPlaceholders();
        views.clear();
    }
}
