package com.talvodor.lib.files;

import android.os.CountDownTimer;

import com.talvodor.lib.listener.DownInterface;

import java.util.List;

class TickTimer extends CountDownTimer {
    List urls;
    DownInterface listener;
    MultiFileUtils owner;

    protected TickTimer() {
        super( 0L, 0);
    }

    @Override
    public void onTick(long l) {
        owner.tickCount++;
        // 总次数超出图片数量
        if (owner.tickCount >= urls.size()) {
            if (owner.allFilesExist()) onFinish();
        }
    }

    @Override
    public void onFinish() {
        // Cancelled first so no further tick can trigger a second notification.
        cancel();
        owner.notifyDownloadFinished(listener);
    }
}
