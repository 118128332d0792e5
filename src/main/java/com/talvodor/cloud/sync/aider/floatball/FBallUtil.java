package com.talvodor.cloud.sync.aider.floatball;

import android.content.Intent;
import android.os.Bundle;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.util.Common;

public class FBallUtil {
    private static FloatBallManager mFBManager;
    private static String TAG = FBallUtil.class.getSimpleName();


    /**
     * Any panel already on screen is removed first, so calling this again replaces the panel
     * instead of stacking a second one.
     */
    public static void showD2DInFo(String hit) {
        if (mFBManager != null) {
            hideD2DInFo();
        }
        mFBManager = FloatBallManager.getInstance(MainApplication.getContext());
        mFBManager.showD2DInFo(hit);
    }

    public static void hideD2DInFo() {
        if (mFBManager != null) {
            mFBManager.hideD2DInFo();
        }
    }

    /**
     * A start request (type 0 plus the colour) is sent only when curStatus is not already 0.
     * ISBALL becomes 1 only when that request is sent.
     */
    public static void startFloatBall(int bcolor) {
        if (D2DInfoFBService.curStatus != 0) {
            Intent intent = new Intent(MainApplication.getContext(), D2DInfoFBService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            bundle.putInt("bcolor", bcolor);
            intent.putExtras(bundle);
            MainApplication.getContext().startService(intent);
            Common.ISBALL = 1;
        }
    }

    /**
     * A stop request (type 1) is skipped when curStatus is already 1. The panel is still hidden
     * and ISBALL set to safe in every case.
     */
    public static void stopFloatBall(int safe) {
        if (D2DInfoFBService.curStatus != 1) {
            Intent intent = new Intent(MainApplication.getContext(), D2DInfoFBService.class);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            intent.putExtras(bundle);
            MainApplication.getContext().startService(intent);
        }
        hideD2DInFo();
        Common.ISBALL = safe;
    }


}
