// Stand-in for circledialog (com.mylhyl:circleDialog, not served here): the dialog settings a ConfigDialog may change.
package com.mylhyl.circledialog.params;

import android.graphics.Color;

public class DialogParams {
    /** Background colour of the dialog. */
    public int backgroundColor = Color.WHITE;
}
