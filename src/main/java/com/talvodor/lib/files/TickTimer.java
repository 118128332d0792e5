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

    /**
     * @param owner             the downloads this timer watches
     * @param urls              the files asked for; the timer ticks at least once per file
     * @param listener          told the result when the timer finishes
     * @param millisInFuture    the time all files may take
     * @param countDownInterval time between two checks
     */
    TickTimer(MultiFileUtils owner, List urls, DownInterface listener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.urls = urls;
        this.listener = listener;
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
