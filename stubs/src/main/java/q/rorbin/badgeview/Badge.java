// Stand-in for badgeview (q.rorbin:badgeview, not served here): the badge interface that bindTarget returns.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge bindTarget(View target);

    /** n > 0 shows n (99+ above 99), n < 0 shows a dot, 0 hides the badge. */
    Badge setBadgeNumber(int badgeNumber);

    Badge setBadgePadding(float padding, boolean isDpValue);

    /** Distance of the badge from the target's top-end corner. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    void hide(boolean animate);
}
