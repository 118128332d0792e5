/*
 * Plays a list of audio items in order with MediaPlayer, wrapping back to the first item and
 * counting completed rounds. setPlayList resets the position, the round count and the item marks.
 * play marks the current item, reports a play event to the server and prepares a fresh player
 * asynchronously. When preparation finishes, playback starts, progress is polled every 100 ms on a
 * main-looper handler and the listener is told. On completion, next advances and calls play again.
 * Each item's utime field holds the mark: 0 after reset, 1 for the current item, 2 for earlier
 * current items.
 */
package com.talvodor.page.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.talvodor.lib.BkApp;
import com.talvodor.lib.api.BkHttps;
import com.talvodor.lib.bean.dto.WtMaterialVo;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.GsonUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面播放器管理类 - 核心播放功能
 */
public class TtsPlaybackManager {
    private final Class logTag = this.getClass();
    private MediaPlayer mediaPlayer;
    private Context context;
    private PlaybackListener listener;
    /**
     * Main-looper handler that drives the progress polling; release clears its whole queue.
     */
    private Handler handler;
    /**
     * Index into playList. next, previous and skipTo keep it within the list's bounds.
     */
    private int currentIndex = 0;
    /**
     * Incremented each time next wraps from the last item back to index 0.
     */
    private int loopCount = 0;
    /**
     * Set true on prepare and resume, and false on pause, stop and completion. progressTracker and
     * togglePlayPause read it to decide what to do.
     */
    private boolean playing = false;
    /**
     * Held by reference, so the utime marks are written into the caller's own items.
     */
    private List<WtMaterialVo> playList;

    public TtsPlaybackManager(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        BLog.info(logTag, "🏗️ 初始监听器状态: " + (listener != null ? "存在" : "null"));
    }

    // 播放状态监听器
    public interface PlaybackListener {
        void onProgress(int current, int total);

        void onPlayingChanged(boolean isPlaying);

        void onTrackChanged(int index, WtMaterialVo tts);

        void onLoopCompleted(int loopCount);

        void onError(String error);
    }

    /**
     * 设置播放列表
     */
    public void setPlayList(List<WtMaterialVo> playList) {
        this.playList = playList;
        this.currentIndex = 0;
        this.loopCount = 0;

        // Runs after the field is assigned, so the marks on the new list are cleared.
        resetPlayedFlags();

        if (playList != null) {
            BLog.d(logTag, "播放列表设置成功，共 " + playList.size() + " 个片段");
            for (int i = 0; i < playList.size(); i++) {
                WtMaterialVo item = playList.get(i);
                BLog.info(logTag, "片段 " + (i + 1) + ": " + item.getTitle() + " - " + item.getResIds());
            }
        } else {
            BLog.d(logTag, "播放列表为null");
        }
    }

    /**
     * 重置播放标记
     */
    private void resetPlayedFlags() {
        if (playList != null) {
            for (WtMaterialVo item : playList) {
                item.setUtime(0L);
            }
        }
    }

    /**
     * 设置播放监听器
     */
    public void setPlaybackListener(PlaybackListener listener) {
        BLog.info(logTag, "🔧 setPlaybackListener 被调用 - listener: " + (listener != null));
        this.listener = listener;
        BLog.info(logTag, "🔧 监听器设置完成 - this.listener: " + (this.listener != null));
    }

    /**
     * 开始播放
     */
    public void play() {
        BLog.info(logTag, "🎬 开始播放 - 实例: " + this.hashCode());
        BLog.info(logTag, "🎬 当前监听器状态: " + (listener != null ? "存在" : "null"));

        BLog.info(logTag, "开始播放 - 检查播放列表状态");
        BLog.info(logTag, "playList == null: " + (playList == null));
        if (playList != null) {
            BLog.info(logTag, "playList.isEmpty(): " + playList.isEmpty());
            BLog.info(logTag, "playList.size(): " + playList.size());
        }

        // A null or empty list is reported through the listener and nothing starts.
        if (playList == null || playList.isEmpty()) {
            reportError("播放列表为空");
            return;
        }

        // Marks the current item before playback even when play is called directly rather than
        // through next, previous or skipTo.
        updateTrackStates();
        WtMaterialVo currentTasks = getCurrentTrack();
        BLog.info(logTag, "当前片段: " + (currentTasks != null ? currentTasks.getTitle() : "null"));

        if (currentTasks == null) {
            reportError("当前片段为空");
            return;
        }

        BLog.info(logTag, "开始播放片段: " + currentTasks.getTitle());
        startPlayback(currentTasks);
    }

    /**
     * 更新片段播放状态
     */
    private void updateTrackStates() {
        if (playList != null) {
            for (WtMaterialVo item : playList) {
                // The old current item (mark 1) becomes played (2), then the new index gets 1; for
                // example, moving from index 0 to 1 turns marks [1,0,0] into [2,1,0].
                if (item.getUtime() == 1L) {
                    item.setUtime(2L);
                }
            }

            if (currentIndex >= 0 && currentIndex < playList.size()) {
                playList.get(currentIndex).setUtime(1L);
            }
        }
    }

    /**
     * 启动播放
     */
    private void startPlayback(WtMaterialVo currentTrack) {
        try {
            String trackJson = GsonUtils.toJson(currentTrack);
            // The event is sent before preparing, so it is reported even if this track later fails
            // to load.
            reportPlayEvent("播放", trackJson);

            // Releasing the old player first ensures only one MediaPlayer exists at a time.
            releaseMediaPlayer();

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            String audioPath = currentTrack.getResIds();
            // Any path containing "http" is passed as a Uri with the context; other paths are used
            // as plain data-source strings.
            if (audioPath.contains("http")){
                mediaPlayer.setDataSource(context, Uri.parse(audioPath));
            }else{
                mediaPlayer.setDataSource(audioPath);
            }
            mediaPlayer.prepareAsync();

            mediaPlayer.setOnPreparedListener(mp -> onPrepared(currentTrack, mp));
            mediaPlayer.setOnCompletionListener(mp -> onCompletion(mp));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> onError(mp, what, extra));

        } catch (IOException e) {
            reportError("播放失败: " + e.getMessage());
        }
    }

    /**
     * 播放成功回调
     */
    private void onPrepared(WtMaterialVo currentTasks, MediaPlayer mediaPlayer) {
        playing = true;
        // Playback begins only here, after asynchronous preparation; until then playing stays
        // false.
        mediaPlayer.start();
        startProgressTracking();
        notifyPlayingChanged(true);
        notifyTrackChanged();

        BLog.d("TAG".getClass(), "开始播放: " + currentTasks.getTitle());
    }

    /**
     * 播放完成回调
     */
    private void onCompletion(MediaPlayer mediaPlayer) {
        onTrackCompleted();
    }

    /**
     * 播放错误回调
     */
    private boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning true tells MediaPlayer the error was handled, so the completion listener does
        // not fire and playback stops on this item instead of advancing.
        reportError("播放错误: " + what + ", " + extra);
        return true;
    }

    /**
     * 片段播放完成处理
     */
    private void onTrackCompleted() {
        // Clears the state before next, because next immediately starts preparing the following
        // item.
        playing = false;
        stopProgressTracking();
        next();
    }

    /**
     * 上报播放事件
     */
    private void reportPlayEvent(String operation, String trackJson) {
        // The track is sent as its JSON form together with the operation name.
        Map<String, String> params = new HashMap<>();
        params.put("opera", operation);
        params.put("track", trackJson);

        BkHttps.requestSilently(false, "/wetools/tts/ttsRealTime", params, BkApp.getContext());
    }

    /**
     * 释放音频资源
     */
    private void releaseMediaPlayer() {
        // Release failures are logged and swallowed, and the field is cleared either way so a new
        // player can be created.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                BLog.d("TAG".getClass(), "释放MediaPlayer失败" + e.getMessage());
            }
            mediaPlayer = null;
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Acts only while audio is actually playing, so a pause during preparation does nothing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playing = false;
            stopProgressTracking();
            notifyPlayingChanged(false);
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playing = true;
            startProgressTracking();
            notifyPlayingChanged(true);
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        playing = false;
        stopProgressTracking();
        // The player is discarded, so a later togglePlayPause goes through play and restarts the
        // current item from the beginning.
        releaseMediaPlayer();
        notifyPlayingChanged(false);
    }

    /**
     * 释放资源
     */
    public void release() {
        stop();
        releaseMediaPlayer();
        // stop already released the player; this also drops every callback posted to the handler,
        // including pending progress polls.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 下一曲
     */
    public void next() {
        if (playList == null || playList.isEmpty()) return;

        // Wraps to the start; for example, with 3 items index 2 becomes 0, loopCount rises by one
        // and the loop listener is told.
        currentIndex = (currentIndex + 1) % playList.size();
        if (currentIndex == 0) {
            loopCount++;
            dispatchLoopCount();
        }

        updateTrackStates();
        play();
    }

    /**
     * 上一曲
     */
    public void previous() {
        if (playList == null || playList.isEmpty()) return;

        // Wraps backwards without counting a round; for example, with 3 items index 0 becomes (0 -
        // 1 + 3) % 3 = 2.
        currentIndex = (currentIndex - 1 + playList.size()) % playList.size();
        updateTrackStates();
        play();
    }

    /**
     * 跳转到指定索引
     */
    public void skipTo(int index) {
        // An out-of-range index or a null list is ignored.
        if (playList != null && index >= 0 && index < playList.size()) {
            currentIndex = index;
            updateTrackStates();
            play();
        }
    }

    /**
     * 设置播放进度
     */
    public void seekTo(int position) {
        // The position is in milliseconds, as MediaPlayer expects; listeners get a progress update
        // right away.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
            notifyProgressUpdate();
        }
    }

    /**
     * 切换播放/暂停
     */
    public void togglePlayPause() {
        if (playing) {
            pause();
        } else {
            // With no player (never started or stopped) the current item is prepared from scratch;
            // otherwise the paused player continues.
            if (mediaPlayer == null) {
                play();
            } else {
                resume();
            }
        }
    }

    // 进度跟踪Handler
    private final Runnable progressTracker = new Runnable() {
        @Override
        public void run() {
            // Reposts itself every 100 ms while a player exists and playing is true; the chain
            // ends on the first run where either is false.
            if (mediaPlayer != null && playing) {
                int current = getCurrentPosition();
                int duration = getDuration();
                notifyProgressUpdate();
                handler.postDelayed(this, 100);
            } else {
                BLog.e(logTag, "进度跟踪停止 - mediaPlayer: " + (mediaPlayer != null) + ", isPlaying: " + playing);
            }
        }
    };

    /**
     * 开始进度跟踪
     */
    private void startProgressTracking() {
        // Removing first prevents two polling chains from running at once.
        stopProgressTracking();
        handler.post(progressTracker);
    }

    /**
     * 停止进度跟踪
     */
    private void stopProgressTracking() {
        handler.removeCallbacks(progressTracker);
    }

    /**
     * 通知进度更新
     */
    private void notifyProgressUpdate() {
        if (listener != null) {
            // Position and duration are read when the posted runnable runs, not when it was
            // posted.
            new Handler(Looper.getMainLooper()).post(() -> {
                int current = getCurrentPosition();
                int total = getDuration();
                listener.onProgress(current, total);
            });
        } else {
            BLog.d(logTag, "❌ 监听器为null，无法通知进度更新");
        }
    }

    /**
     * 通知片段切换
     */
    private void notifyTrackChanged() {
        BLog.info(logTag, "🎵 notifyTrackChanged 被调用");

        if (listener != null) {
            // The track is captured now, but currentIndex is read again when the posted runnable
            // runs.
            WtMaterialVo currentTrack = getCurrentTrack();
            BLog.info(logTag, "🎵 监听器存在，准备通知片段切换: 索引=" + currentIndex +
                    ", 片段=" + (currentTrack != null ? currentTrack.getTitle() : "null"));

            new Handler(Looper.getMainLooper()).post(() -> {
                BLog.info(logTag, "🎵 主线程中调用 onTrackChanged: " + currentIndex +
                        " -> " + (currentTrack != null ? currentTrack.getTitle() : "null"));
                listener.onTrackChanged(currentIndex, currentTrack);
            });
        } else {
            BLog.d(logTag, "❌ 监听器为null，无法通知片段切换");
        }
    }

    /**
     * 通知播放状态变化
     */
    private void notifyPlayingChanged(boolean isPlaying) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onPlayingChanged(isPlaying));
        }
    }

    /**
     * 通知播放循环次数
     */
    private void dispatchLoopCount() {
        if (listener != null) {
            // Unlike the progress, state and track callbacks, this is called directly on the
            // calling thread rather than posted.
            listener.onLoopCompleted(loopCount);
        }
    }

    /**
     * 通知错误
     */
    private void reportError(String error) {
        BLog.d("TAG".getClass(), error);
        if (listener != null) {
            // Also called directly on the calling thread, after the message is logged.
            listener.onError(error);
        }
    }

    // Getter方法
    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getDuration() {
        // Returns 0 when there is no player.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public float getProgressPercent() {
        // Percent of the current track; for example, a position of 30000 ms in a 120000 ms track
        // gives 25.0. It returns 0 with no player or a non-positive duration.
        if (mediaPlayer == null) return 0;
        int duration = getDuration();
        if (duration <= 0) return 0;
        return (float) getCurrentPosition() / duration * 100;
    }

    public WtMaterialVo getCurrentTrack() {
        // Returns null for a null list or an out-of-range index.
        if (playList != null && currentIndex >= 0 && currentIndex < playList.size()) {
            return playList.get(currentIndex);
        }
        return null;
    }
}
