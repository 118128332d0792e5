package com.talvodor.lib.files;

import android.os.CountDownTimer;

/**
 * Ends the batch when its time runs out or when every file is counted as done.
 */
class DownUtils$2 extends CountDownTimer {
    DownUtils owner;

    protected DownUtils$2() {
        super(0L, 0L);
    }

    /**
     * @param owner             the batch this timer ends
     * @param millisInFuture    the time the whole batch may take
     * @param countDownInterval how often completion is checked
     */
    DownUtils$2(DownUtils owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // 检查是否全部下载完成
        if (owner.finishedCount >= owner.fileList.size()) {
            onFinish();
        }
    }

    @Override
    public void onFinish() {
        // Cancelling first stops later ticks from finishing the batch again.
        cancel();
        owner.finishDownload();
    }
}
