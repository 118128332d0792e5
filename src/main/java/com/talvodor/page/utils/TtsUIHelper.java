/*
 * Static UI helpers for the TTS playback screen. They provide a seek bar listener that moves the
 * playback manager when the user lets go of the thumb, and a small indicator holding an optional
 * wave view and progress view. Formatters cover percentages, mm:ss durations, round labels and
 * play/pause icons.
 */
package com.talvodor.page.utils;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvodor.page.R;
import com.talvodor.page.widget.AudioWaveView;
import com.xuexiang.xui.widget.button.SwitchIconView;

import java.util.Locale;

/**
 * 页面UI辅助类 - UI相关的辅助方法
 */
public class TtsUIHelper {

    /**
     * 创建SeekBar监听器
     */
    public static SeekBar.OnSeekBarChangeListener createSeekBarListener(TtsPlaybackManager playbackManager) {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the end of a drag seeks. The bar's progress is passed straight to seekTo as
                // milliseconds, and a null manager makes it a no-op.
                if (playbackManager != null) {
                    playbackManager.seekTo(seekBar.getProgress());
                }
            }
        };
    }

    /**
     * 创建播放状态指示器
     */
    public static PlaybackStateIndicator createStateIndicator(Context context) {
        return new PlaybackStateIndicator(context);
    }

    /**
     * 播放状态指示器
     */
    public static class PlaybackStateIndicator {
        private AudioWaveView waveView;
        private AudioVisualizerUtil.CircularProgressView progressView;

        public PlaybackStateIndicator(Context context) {
        }

        /**
         * 停止波形动画
         */
        public void stopWaveAnimation() {
            // Both indicator methods do nothing while their view is unset.
            if (waveView != null) {
                waveView.releaseAnimator();
            }
        }

        /**
         * 设置波形视图
         */
        public void setWaveView(AudioWaveView waveView) {
            this.waveView = waveView;
        }

        /**
         * 设置进度
         */
        public void setProgress(float progress) {
            if (progressView != null) {
                progressView.setProgress(progress);
            }
        }
    }

    /**
     * 格式化百分比
     */
    public static String formatPercent(float percent) {
        // One decimal place plus a percent sign; for example, 37.46 gives "37.5%", and the default
        // locale may use a comma as the separator.
        return String.format(Locale.getDefault(), "%.1f%%", percent);
    }

    /**
     * 格式化时长
     */
    public static String formatDuration(int milliseconds) {
        // Fractions of a second are truncated and minutes never roll into hours; for example,
        // 125900 ms gives "02:05" and 3700000 ms gives "61:40".
        int seconds = milliseconds / 1000;
        int minutes = seconds / 60;
        seconds = seconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * 设置轮次文本
     */
    public static void setRoundLabel(TextView roundLabel, int loopCount) {
        if (roundLabel == null) return;

        // Zero completed loops hides the label; otherwise it shows loopCount + 1 as the current
        // round, so 1 shows round 2.
        if (loopCount > 0) {
            roundLabel.setText(String.format(Locale.getDefault(), "第%d轮", loopCount + 1));
            roundLabel.setVisibility(View.VISIBLE);
        } else {
            roundLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 更新播放按钮图标
     */
    public static void updatePlayIcon(SwitchIconView switchIconView, boolean isPlaying) {
        if (switchIconView == null) return;

        // The playing state shows the pause icon and the paused state shows the play icon.
        int stateRes = isPlaying ? R.drawable.ic_pause_white : R.drawable.ic_play_white;
        switchIconView.setImageResource(stateRes);
    }

    /**
     * 批量更新播放按钮图标
     */
    public static void updatePlayIcons(boolean isPlaying, SwitchIconView... icons) {
        // Each icon goes through updatePlayIcon, so null entries are skipped.
        for (SwitchIconView icon : icons) {
            updatePlayIcon(icon, isPlaying);
        }
    }


}
