// Stand-in for circledialog (com.mylhyl:circleDialog, not served here): the hook that adjusts a dialog's DialogParams.
package com.mylhyl.circledialog.callback;

import com.mylhyl.circledialog.params.DialogParams;

public interface ConfigDialog {
    void onConfig(DialogParams params);
}
