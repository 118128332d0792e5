/*
 * Shows a draggable floating window that plays a list of text-to-speech materials, with a large
 * panel (track list, title, index, progress, wave, controls) and a compact panel (wave, percent,
 * play/pause, expand). The constructor stores the list and raises the global enabled flag.
 * initFloatView finds the views, builds the playback listener and a TtsPlaybackManager, and after
 * 500 ms setupRecycler fills the adapter, hands the list to the manager and calls play(). Manager
 * callbacks drive every label, icon and wave, and mark each material's utime as 0 (unplayed), 1
 * (current) or 2 (played). A MediaPlayer path in play() runs only when no manager exists. Closing
 * asks for confirmation, stops VideoService and releases everything.
 */
package com.talvodor.page.floatball;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.talvodor.lib.BkApp;
import com.talvodor.lib.BkConsts;
import com.talvodor.lib.bean.dto.WtMaterialVo;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.BLog;
import com.talvodor.page.R;
import com.talvodor.page.adapter.TtsBallAdapter;
import com.talvodor.page.apps.tts.AppTtsFragment;
import com.talvodor.page.floatball.base.PageFloatView;
import com.talvodor.page.service.VideoService;
import com.talvodor.page.utils.TtsPlaybackManager;
import com.talvodor.page.utils.TtsUIHelper;
import com.talvodor.page.widget.AudioWaveView;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.widget.button.SwitchIconView;
import com.xuexiang.xutil.display.DensityUtils;
import com.xuexiang.xutil.display.ScreenUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * <pre>
 *     desc   : 语音播放界面
 *     remark : 使用 PlaybackStateIndicator 管理播放状态UI
 * </pre>
 */
public class BallTtsView extends PageFloatView implements View.OnClickListener {
        /**
         * The runtime class of this instance, used as the tag for BLog output, so a subclass logs
         * under its own name.
         */
        private final Class ownerClass;
        private RecyclerView recyclerView;
        private TtsBallAdapter adapter;
        /**
         * Playlist passed to the constructor; may be null. Each use in this class checks it for
         * null except adapter.refresh. The listener and refreshUiManually write the utime play
         * markers straight onto these items.
         */
        private List<WtMaterialVo> materials;
        /**
         * Used only by the fallback path in play(), when no playback manager exists; released in
         * release() if it was ever created.
         */
        private MediaPlayer mediaPlayer;
        /**
         * 大窗口主体、底部与小窗口布局
         */
        private LinearLayout mainLayout, footerLayout, smallLayout;
        /**
         * 当前播放的对象
         */
        private WtMaterialVo currentMaterial;
        
        // ========== 统一播放状态指示器 ==========
        private TtsUIHelper.PlaybackStateIndicator stateIndicator;
        
        // ========== 浮窗控件引用 ==========
        private TextView titleText;
        private TextView currentTimeText;
        private TextView totalTimeText;
        private TextView trackIndexText;
        private TextView loopCountText;
        private TextView progressPercentText;  // 大窗口进度百分比
        private TextView progressMiniText;     // 小窗口进度百分比
        private SeekBar progressBar;
        /**
         * Large-panel wave with 20 bars, also handed to stateIndicator; the compact wave below
         * gets 8 bars and is driven only by onPlayingChanged.
         */
        private AudioWaveView waveView;
        private AudioWaveView waveViewMini;
        
        /**
         * Both play/pause buttons route to the same togglePlayPause call in onClick; their icons
         * are set by onPlayingChanged and, for the large one, by syncUiFromPlayer.
         */
        private SwitchIconView playPauseButton;
        private SwitchIconView previousButton;
        private SwitchIconView nextButton;
        private SwitchIconView minimizeButton;
        private SwitchIconView closeButton;
        private SwitchIconView playPauseMiniButton;
        private SwitchIconView expandButton;
        
        // 播放管理器
        private TtsPlaybackManager playbackManager;
        /**
         * Built by initPlaybackListener before the manager is created, so it can be registered
         * right after construction. Its callbacks read the view fields at call time, not at
         * creation time.
         */
        private TtsPlaybackManager.PlaybackListener playbackListener;

        /**
         * Passes the stored ball position BkConsts.ttsBallX/ttsBallY to the base view. A null list
         * is accepted here and only logged.
         */
        public BallTtsView(List<WtMaterialVo> materials, Context context) {
                super(BkConsts.ttsBallX, BkConsts.ttsBallY, context);
                this.ownerClass = getClass();
                this.materials = materials;
                // Raises the static BkConsts.enabled flag before any view or player exists.
                setActive(true);
                if (materials != null) {
                        BLog.d(this.ownerClass, "BallTtsView构造函数 - 接收到播放列表，共 " + materials.size() + " 个片段");
                } else {
                        BLog.d(this.ownerClass, "BallTtsView构造函数 - 播放列表为null");
                }
        }

        /**
         * super.release runs first, then the global flag drops and the owning TTS screen gets the
         * stop broadcast. After that the manager, the animations and any fallback MediaPlayer are
         * freed. The null checks let this run whether or not initFloatView or the fallback player
         * ever ran.
         */
        @Override
        public void release() {
                super.release();
                setActive(false);
                // Broadcasts STOP_TTS_PLAY addressed to AppTtsFragment through MListener, so that
                // screen learns playback has ended.
                MListener.getInstance().sendBroadcast(AppTtsFragment.class, EM_BROAD.STOP_TTS_PLAY, "停止");
                
                if (playbackManager != null) {
                        playbackManager.release();
                }
                if (stateIndicator != null) {
                        stateIndicator.stopWaveAnimation();
                }
                if (waveView != null) {
                        waveView.releaseAnimator();
                }
                if (waveViewMini != null) {
                        waveViewMini.releaseAnimator();
                }
                if (mediaPlayer != null) {
                        mediaPlayer.release();
                }
        }

        @Override
        protected int getLayoutId() {
                // One layout holds both the large panel (main plus footer) and the compact panel;
                // setCompactMode only toggles their visibility.
                return R.layout.dialog_tts;
        }

        /**
         * The order matters: the listener must exist before setPlaybackListener, and the manager
         * before the SeekBar listener that wraps it. The window starts at x 0 and y (screenHeight
         * − measuredHeight)/2 − statusBar; for example, 2400, 800 and 80 give y = 720. The compact
         * panel starts hidden, and playback starts only after the 500 ms delayed setup.
         */
        @Override
        public void initFloatView() {
                Log.d("BallTtsView", "🚀 initFloatView 开始执行");
                recyclerView = findView(R.id.mRecyclerView);
                mainLayout = findView(R.id.lyt_main_tts);
                footerLayout = findView(R.id.lyt_footer_tts);
                smallLayout = findView(R.id.lyt_small_tts);

                // 初始化播放监听器
                initPlaybackListener();

                // 创建播放管理器
                playbackManager = new TtsPlaybackManager(getContext());
                Log.d("BallTtsView", "🔧 准备设置监听器 - playbackListener: " + (playbackListener != null));
                // playbackListener was assigned by initPlaybackListener just above; registering a
                // null here would leave every UI callback silent.
                playbackManager.setPlaybackListener(playbackListener);
                Log.d("BallTtsView", "----> 🔧 播放管理器初始化完成，监听器已设置");
                
                // 创建状态指示器
                stateIndicator = TtsUIHelper.createStateIndicator(getContext());
                
                // 获取控件引用
                playPauseButton = findView(R.id.btnPlayPause);
                previousButton = findView(R.id.btnPrevious);
                nextButton = findView(R.id.btnNext);
                minimizeButton = findView(R.id.btnMinimize);
                closeButton = findView(R.id.btnClose);
                
                playPauseMiniButton = findView(R.id.btnPlayPauseMini);
                expandButton = findView(R.id.btnExpand);
                
                progressBar = findView(R.id.seekBarProgress);
                currentTimeText = findView(R.id.tvCurrentTime);
                totalTimeText = findView(R.id.tvTotalTime);
                titleText = findView(R.id.tvCurrentTitle);
                trackIndexText = findView(R.id.tvTrackIndex);
                loopCountText = findView(R.id.tvLoopCount);
                progressPercentText = findView(R.id.tvProgressPercent);  // 大窗口进度百分比
                progressMiniText = findView(R.id.tvProgressMini);  // 小窗口进度百分比
                
                // 调试UI控件初始化
                Log.d("BallTtsView", "----> UI控件初始化检查:");
                Log.d("BallTtsView", "seekBarProgress: " + (progressBar != null));
                Log.d("BallTtsView", "tvCurrentTime: " + (currentTimeText != null));
                Log.d("BallTtsView", "tvTotalTime: " + (totalTimeText != null));
                Log.d("BallTtsView", "tvProgressPercent: " + (progressPercentText != null));
                Log.d("BallTtsView", "tvProgressMini: " + (progressMiniText != null));
                
                waveView = findView(R.id.audioWaveView);
                waveViewMini = findView(R.id.audioWaveViewMini);
                Log.d("BallTtsView", "----> 波形视图初始化 - audioWaveView: " + (waveView != null) + ", audioWaveViewMini: " + (waveViewMini != null));
                
                // 设置播放状态指示器
                if (stateIndicator != null) {
                        // Only the large wave goes to the state indicator; release() also stops
                        // the indicator's animation.
                        stateIndicator.setWaveView(waveView);
                }
                if (waveView != null) {
                        // 20 bars suit the wide panel; the compact wave below gets 8.
                        waveView.setWaveCount(20);
                }
                if (waveViewMini != null) {
                        waveViewMini.setWaveCount(8);
                }

                // 设置SeekBar监听器
                if (progressBar != null) {
                        // The helper gets this playbackManager instance, so dragging the bar acts
                        // on the same manager that reports progress back through onProgress.
                        progressBar.setOnSeekBarChangeListener(
                                TtsUIHelper.createSeekBarListener(playbackManager)
                        );
                }

                // 初始化窗口位置（左侧垂直居中）
                updatePosition(
                                DensityUtils.dip2px(0),
                                (ScreenUtils.getScreenHeight() - getContentView().getMeasuredHeight()) / 2
                                                - getStatusBarHeight());

                // 默认显示大窗口
                smallLayout.setVisibility(View.GONE);
                
                // 延迟设置RecyclerView
                new android.os.Handler().postDelayed(() -> {
                        // Runs 500 ms after init on the thread that created the Handler.
                        // setupRecycler ends by calling play(), so this delay is also when
                        // playback begins.
                        setupRecyclerLater();
                }, 500);
        }
        
        /**
         * Wrapper called from the delayed task; all work is in setupRecycler.
         */
        private void setupRecyclerLater() {
                setupRecycler();
        }

        @Override
        protected boolean isDraggable() {
                // Returning true lets the base floating view move the window with touch drags.
                return true;
        }

        @Override
        protected boolean isSticky() {
                // Returns true for the base class's sticky behaviour, which PageFloatView defines.
                return true;
        }

        @Override
        protected void bindClickListeners() {
                // Every button is dereferenced without a null check, so this must run after
                // initFloatView has found them; all seven share the onClick dispatcher.
                playPauseButton.setOnClickListener(this);
                previousButton.setOnClickListener(this);
                nextButton.setOnClickListener(this);
                minimizeButton.setOnClickListener(this);
                closeButton.setOnClickListener(this);
                playPauseMiniButton.setOnClickListener(this);
                expandButton.setOnClickListener(this);
        }

        /**
         * A one-column grid with 10 dp gray dividers. The adapter is filled first, then the same
         * list goes to the manager, the click hook is wired, and play() starts playback. If the
         * manager were null, play() would fall back to pickNextMaterial over the adapter's data.
         */
        protected void setupRecycler() {
                WidgetUtils.initGridRecyclerView(
                                recyclerView,
                                1,
                                DensityUtils.dip2px(10),
                                getContext().getResources().getColor(R.color.rpa_color_gary));
                adapter = new TtsBallAdapter();
                recyclerView.setAdapter(adapter);
                // Shows the constructor's list; nothing here copies it.
                adapter.refresh(materials);
                
                // 在适配器设置完成后，将播放列表传递给播放管理器
                if (playbackManager != null && materials != null) {
                        // Skipped when the list is null, so the manager then has no tracks to
                        // play.
                        playbackManager.setPlayList(materials);
                        Log.d("BallTtsView", "----> 设置播放列表，共 " + materials.size() + " 个片段");
                }
                
                // A tapped row's position is used as the manager's track index, which matches
                // because the manager received this same list just above; the item argument is not
                // used.
                adapter.setOnTrackClickListener((position, item) -> {
                        playTrackAt(position, item);
                });
                adapter.notifyDataSetChanged();
                // Begins playback as soon as the list is ready; a manager exists at this point if
                // initFloatView ran.
                play();
        }

        // ========== 播放监听器 ==========
        
        private void initPlaybackListener() {
                Log.d("BallTtsView", "🔧 开始初始化播放监听器");
                // An anonymous listener that captures this view, so callbacks always see the
                // current field values. Each callback null-checks the views it touches, because
                // the fields may not be set yet when a callback fires.
                playbackListener = new TtsPlaybackManager.PlaybackListener() {
                        // Called by the manager on a track switch. It updates the title and "n /
                        // total" label, then moves the utime markers and scrolls the list to the
                        // new track. Label errors are caught and logged so the marker update still
                        // runs.
                        @Override
                        public void onTrackChanged(int trackIndex, WtMaterialVo track) {
                                Log.d("BallTtsView", "===== 片段切换回调开始 =====");
                                Log.d("BallTtsView", "片段切换: 索引=" + trackIndex + ", 片段=" + (track != null ? track.getTitle() : "null"));
                                
                                try {
                                        // 更新标题
                                        if (titleText != null && track != null) {
                                                titleText.setText(track.getTitle());
                                                Log.d("BallTtsView", "✅ 片段标题更新成功: " + track.getTitle());
                                        }
                                        
                                        // 更新片段索引
                                        if (trackIndexText != null) {
                                                // The total comes from this view's list, not the
                                                // manager. With trackIndex 2 and five items the
                                                // label reads "3 / 5"; a null list shows "/ 0".
                                                int totalTracks = materials != null ? materials.size() : 0;
                                                String indexText = String.format(Locale.getDefault(),
                                                                "%d / %d", trackIndex + 1, totalTracks);
                                                trackIndexText.setText(indexText);
                                                Log.d("BallTtsView", "✅ 片段索引更新成功: " + indexText);
                                        }
                                } catch (Exception e) {
                                        Log.e("BallTtsView", "片段信息更新异常: " + e.getMessage(), e);
                                }
                                
                                // 更新适配器（标记当前播放项）
                                if (adapter != null && materials != null) {
                                        // 当前项设为1，原来为1的其它项设为2
                                        for (int i = 0; i < materials.size(); i++) {
                                                WtMaterialVo item = materials.get(i);
                                                // Marks the new index 1 and downgrades any other
                                                // item holding 1 to 2, leaving 0 and 2 as they are.
                                                // Example: markers [2,1,0,0] with trackIndex 2
                                                // become [2,2,1,0]; a jump ahead leaves skipped
                                                // items at 0.
                                                if (i == trackIndex) {
                                                        item.setUtime(1L); // 当前播放项
                                                } else if (item.getUtime() == 1L) {
                                                        item.setUtime(2L); // 已播放项
                                                }
                                        }
                                        // The whole list is refreshed, since the loop may change
                                        // any number of rows.
                                        adapter.notifyDataSetChanged();
                                        
                                        // 滚动到当前播放项
                                        if (recyclerView != null && trackIndex >= 0) {
                                                // A negative index skips the scroll while the
                                                // markers above are still updated.
                                                recyclerView.scrollToPosition(trackIndex);
                                        }
                                }
                                
                                Log.d("BallTtsView", "===== 片段切换回调结束 =====");
                        }
                        
                        // Updates both the large and compact buttons and waves whatever panel is
                        // visible, so switching panels shows the right state without waiting for
                        // the next callback.
                        @Override
                        public void onPlayingChanged(boolean isPlaying) {
                                Log.d("BallTtsView", "播放状态变化: " + (isPlaying ? "播放中" : "已暂停"));
                                
                                // 更新播放按钮图标
                                if (playPauseButton != null) {
                                        int iconRes = isPlaying ? R.drawable.ic_pause_white : R.drawable.ic_play_white;
                                        playPauseButton.setImageResource(iconRes);
                                }
                                if (playPauseMiniButton != null) {
                                        int iconRes = isPlaying ? R.drawable.ic_pause_white : R.drawable.ic_play_white;
                                        playPauseMiniButton.setImageResource(iconRes);
                                }
                                
                                // 更新波形动画
                                if (waveView != null) {
                                        if (isPlaying) {
                                                waveView.startWave();
                                        } else {
                                                waveView.stopWave();
                                        }
                                }
                                if (waveViewMini != null) {
                                        if (isPlaying) {
                                                waveViewMini.startWave();
                                        } else {
                                                waveViewMini.stopWave();
                                        }
                                }
                        }
                        
                        // Passes the loop count and label straight to TtsUIHelper, which decides
                        // the round text.
                        @Override
                        public void onLoopCompleted(int currentLoop) {
                                // 使用统一的工具方法更新轮次显示
                                TtsUIHelper.setRoundLabel(loopCountText, currentLoop);
                        }
                        
                        // Time labels are written even when duration is 0, but the bar's max and
                        // progress only when duration > 0, which avoids a zero max. The percent
                        // comes from playbackManager.getProgressPercent(), not from these
                        // arguments. Any exception in the view updates is logged and not thrown
                        // back into the manager.
                        @Override
                        public void onProgress(int currentPosition, int duration) {
                                Log.d("BallTtsView", "===== 进度更新回调开始 =====");
                                Log.d("BallTtsView", "进度数据: " + currentPosition + "/" + duration + "ms");
                                
                                try {
                                        // 更新进度条
                                        if (progressBar != null && duration > 0) {
                                                progressBar.setMax(duration);
                                                progressBar.setProgress(currentPosition);
                                                Log.d("BallTtsView", "✅ 进度条更新成功: " + currentPosition + "/" + duration);
                                        }
                                        
                                        // 更新当前时间
                                        if (currentTimeText != null) {
                                                String timeText = TtsUIHelper.formatDuration(currentPosition);
                                                currentTimeText.setText(timeText);
                                                Log.d("BallTtsView", "✅ 当前时间更新成功: " + timeText);
                                        }
                                        
                                        // 更新总时间
                                        if (totalTimeText != null) {
                                                String totalTimeTextFormatted = TtsUIHelper.formatDuration(duration);
                                                totalTimeText.setText(totalTimeTextFormatted);
                                                Log.d("BallTtsView", "✅ 总时间更新成功: " + totalTimeTextFormatted);
                                        }
                                        
                                        // 更新进度百分比
                                        if (playbackManager != null) {
                                                // Read once and shared by both percent labels and
                                                // the state indicator, so all three show the same
                                                // value.
                                                float progressPercent = playbackManager.getProgressPercent();
                                                
                                                // 更新大窗口进度百分比
                                                if (progressPercentText != null) {
                                                        String percentText = TtsUIHelper.formatPercent(progressPercent);
                                                        progressPercentText.setText(percentText);
                                                        Log.d("BallTtsView", "✅ 大窗口进度百分比更新成功: " + percentText);
                                                }
                                                
                                                // 更新小窗口进度百分比
                                                if (progressMiniText != null) {
                                                        // The compact label uses one decimal in the default
                                                        // locale, for example 42.37f shows as "42.4%"; the
                                                        // large label uses TtsUIHelper.formatPercent.
                                                        String miniPercentText = String.format("%.1f%%", progressPercent);
                                                        progressMiniText.setText(miniPercentText);
                                                        Log.d("BallTtsView", "✅ 小窗口进度百分比更新成功: " + miniPercentText);
                                                }
                                                
                                                // 更新播放状态指示器
                                                if (stateIndicator != null) {
                                                        stateIndicator.setProgress(progressPercent);
                                                        Log.d("BallTtsView", "✅ 状态指示器更新成功: " + progressPercent + "%");
                                                }
                                        }
                                } catch (Exception e) {
                                        Log.e("BallTtsView", "进度更新异常: " + e.getMessage(), e);
                                }
                                
                                Log.d("BallTtsView", "===== 进度更新回调结束 =====");
                        }
                        
                        // Logs the manager's message and shows it as a short toast through
                        // showError.
                        @Override
                        public void onError(String message) {
                                Log.e("BallTtsView", "播放错误: " + message);
                                showError(message);
                        }
                };
                Log.d("BallTtsView", "🔧 播放监听器初始化完成");
        }

        // ========== 播放控制 ==========

        private void playTrackAt(int position, WtMaterialVo item) {
                // Does nothing without a manager; any index the adapter reports is passed as is to
                // skipTo.
                if (playbackManager != null) {
                        playbackManager.skipTo(position);
                }
        }
        
        /**
         * 手动测试UI更新 - 用于调试
         */
        private void runManualUiTest() {
                // Called 3 s after play() on the manager path; it reads live manager state and
                // rewrites the views.
                Log.d("BallTtsView", "开始手动测试UI更新");
                refreshUiManually();
        }

        /**
         * 选出下一个未播放的素材并标记为当前播放；全部播放过则从第一个重新开始
         */
        private WtMaterialVo pickNextMaterial() {
                // Walks the adapter's items in order. Each item still marked 1 becomes 2, and the
                // first item marked 0 becomes 1 and is returned. Example: [2,1,0] becomes [2,2,1]
                // and returns the third item. If no 0 remains, for example [2,2,1], the last
                // becomes 2, then everything resets to 0 and the first item becomes 1 and is
                // returned, so the list repeats. The reset reads get(0), so an empty list throws
                // here.
                Iterator<WtMaterialVo> iterator = adapter.getData().iterator();
                WtMaterialVo next;
                while (true) {
                        if (!iterator.hasNext()) {
                                next = null;
                                break;
                        }
                        next = iterator.next();
                        if (next.getUtime() == 1L) {
                                next.setUtime(2L);
                        }
                        if (next.getUtime() == 0L) {
                                next.setUtime(1L);
                                break;
                        }
                }
                if (next == null) {
                        for (WtMaterialVo item : adapter.getData()) {
                                item.setUtime(0L);
                        }
                        adapter.getData().get(0).setUtime(1L);
                        next = adapter.getData().get(0);
                }
                return next;
        }

        /**
         * Two paths. With a manager, it starts the manager and schedules the 3 s UI refresh.
         * Without one, it picks the next material from the adapter's markers and plays its
         * resource through a new MediaPlayer.
         */
        public void play() {
                Log.d("BallTtsView", "===== onPlay调用开始 =====");
                Log.d("BallTtsView", "playbackManager: " + (playbackManager != null));
                if (playbackManager != null) {
                        Log.d("BallTtsView", "🔍 播放管理器实例: " + playbackManager.hashCode());
                }
                
                if (playbackManager != null) {
                        // The manager then reports back through playbackListener, which updates
                        // the UI.
                        playbackManager.play();
                        
                        // 延迟手动刷新UI，测试是否是UI更新问题
                        new android.os.Handler().postDelayed(() -> {
                                // Reads playbackManager again when it fires; refreshUiManually
                                // returns early if the field is null by then.
                                runManualUiTest();
                        }, 3000);
                } else {
                        // Assumes the adapter exists and has data, since pickNextMaterial reads
                        // adapter.getData() directly.
                        currentMaterial = pickNextMaterial();
                        BLog.info("TAG".getClass(), "正在播放:" + currentMaterial.getTitle());
                        // The material's resIds value is used as a single path or URL for the
                        // player.
                        playResource(currentMaterial.getResIds());
                        // Repaints rows after pickNextMaterial changed their markers.
                        adapter.notifyDataSetChanged();
                }
                Log.d("BallTtsView", "===== onPlay调用结束 =====");
        }

        /**
         * Raises the enabled flag again and creates a new MediaPlayer on the music stream. A path
         * containing "http" is opened as a Uri through the app context; anything else is a file
         * path. prepare() blocks until the source is ready. An IOException from the source or
         * prepare is printed and swallowed, leaving nothing playing.
         */
        private void playResource(String path) {
                try {
                        setActive(true);
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        if (path.contains("http")) {
                                mediaPlayer.setDataSource(BkApp.getContext(), Uri.parse(path));
                        } else {
                                mediaPlayer.setDataSource(path);
                        }
                        mediaPlayer.prepare();
                        mediaPlayer.setOnPreparedListener(mp -> onPlayerPrepared(mp));
                        // On completion play() runs again; with no manager it picks the next
                        // unplayed item, so the fallback plays the list in order and starts over
                        // after the last item.
                        mediaPlayer.setOnCompletionListener(cb -> onPlayerCompleted(cb));
                } catch (IOException e) {
                        e.printStackTrace();
                }
        }

        /**
         * Starts the player held in the field rather than the callback argument, then sets both
         * play/pause buttons to the pause icon.
         */
        private void onPlayerPrepared(MediaPlayer mp) {
                mediaPlayer.start();
                TtsUIHelper.updatePlayIcons(true, playPauseButton, playPauseMiniButton);
        }

        private void onPlayerCompleted(MediaPlayer mp) {
                play();
        }

        /**
         * Writes a static flag shared across the app, not per instance: true on construction and
         * in playResource, false in release().
         */
        public static void setActive(boolean active) {
                BkConsts.enabled = active;
        }

        // ========== 窗口切换 ==========

        /**
         * 设置窗口紧凑模式
         *
         * @param compact true=收起到小窗口, false=展开到大窗口
         */
        public void setCompactMode(boolean compact) {
                // Compact hides the main and footer panels and shows the small one; expanding does
                // the reverse. Both tell the base view through setMinimized. Only expanding calls
                // syncUiFromPlayer, to refresh the large panel from the manager.
                Log.d("BallTtsView", "----> 切换窗口大小: " + (compact ? "收起到小窗口" : "展开到大窗口"));
                if (compact) {
                        // 收起到小浮窗
                        mainLayout.setVisibility(View.GONE);
                        footerLayout.setVisibility(View.GONE);
                        smallLayout.setVisibility(View.VISIBLE);
                        setMinimized(true);
                } else {
                        // 展开到大窗口
                        mainLayout.setVisibility(View.VISIBLE);
                        footerLayout.setVisibility(View.VISIBLE);
                        smallLayout.setVisibility(View.GONE);
                        setMinimized(false);
                        // 同步当前播放状态到UI
                        syncUiFromPlayer();
                }
        }

        // ========== 点击事件 ==========

        @Override
        public void onClick(View v) {
                // Dispatches by view id. Both play/pause ids toggle, previous and next step the
                // manager, minimize and expand switch panels, and close asks for confirmation.
                // Without a manager the playback buttons do nothing.
                if (v.getId() == R.id.btnPlayPause || v.getId() == R.id.btnPlayPauseMini) {
                        if (playbackManager != null) {
                                playbackManager.togglePlayPause();
                        }
                } else if (v.getId() == R.id.btnPrevious) {
                        if (playbackManager != null) {
                                playbackManager.previous();
                        }
                } else if (v.getId() == R.id.btnNext) {
                        if (playbackManager != null) {
                                playbackManager.next();
                        }
                } else if (v.getId() == R.id.btnMinimize) {
                        setCompactMode(true);
                } else if (v.getId() == R.id.btnExpand) {
                        setCompactMode(false);
                } else if (v.getId() == R.id.btnClose) {
                        confirmStop();
                }
        }

        // ========== 辅助方法 ==========

        /**
         * 手动刷新UI显示 - 用于测试UI控件是否正常工作
         */
        private void refreshUiManually() {
                // Pulls position, duration, percent, current track and index from the manager and
                // rewrites the same views that onProgress and onTrackChanged update. Bar and time
                // labels change only when duration > 0. Both percent labels here use "%.1f%%", and
                // the markers move with the same rule as onTrackChanged.
                Log.d("BallTtsView", "===== 手动测试UI更新开始 =====");
                
                if (playbackManager == null) {
                        Log.w("BallTtsView", "播放管理器为null，无法测试");
                        return;
                }
                
                // 获取真实的播放数据
                int currentPos = playbackManager.getCurrentPosition();
                int duration = playbackManager.getDuration();
                float percentage = playbackManager.getProgressPercent();
                
                Log.d("BallTtsView", "真实播放数据: pos=" + currentPos + ", duration=" + duration + 
                        ", percentage=" + percentage + "%, isPlaying=" + playbackManager.isPlaying());
                
                // 手动设置当前时间
                if (currentTimeText != null && duration > 0) {
                        String currentTimeStr = TtsUIHelper.formatDuration(currentPos);
                        currentTimeText.setText(currentTimeStr);
                        Log.d("BallTtsView", "手动设置当前时间: " + currentTimeStr);
                }
                
                // 手动设置总时间
                if (totalTimeText != null && duration > 0) {
                        String totalTimeStr = TtsUIHelper.formatDuration(duration);
                        totalTimeText.setText(totalTimeStr);
                        Log.d("BallTtsView", "手动设置总时间: " + totalTimeStr);
                }
                
                // 手动设置进度条
                if (progressBar != null && duration > 0) {
                        progressBar.setMax(duration);
                        progressBar.setProgress(currentPos);
                        Log.d("BallTtsView", "手动设置进度条: " + currentPos + "/" + duration);
                }
                
                // 手动设置大窗口进度百分比
                if (progressPercentText != null) {
                        String percentStr = String.format("%.1f%%", percentage);
                        progressPercentText.setText(percentStr);
                        Log.d("BallTtsView", "手动设置大窗口进度百分比: " + percentStr);
                }
                
                // 手动设置小窗口进度百分比
                if (progressMiniText != null) {
                        String percentStr = String.format("%.1f%%", percentage);
                        progressMiniText.setText(percentStr);
                        Log.d("BallTtsView", "手动设置小窗口进度百分比: " + percentStr);
                }
                
                // 手动设置播放标题
                WtMaterialVo currentTrack = playbackManager.getCurrentTrack();
                // The index comes from the manager; the total and the marker loop below use this
                // view's list, so both must hold the same items for the label and highlight to
                // match.
                int currentIndex = playbackManager.getCurrentIndex();
                if (titleText != null && currentTrack != null) {
                        titleText.setText(currentTrack.getTitle());
                        Log.d("BallTtsView", "手动设置片段标题: " + currentTrack.getTitle());
                }
                
                // 手动设置片段索引
                if (trackIndexText != null && materials != null) {
                        String indexStr = String.format(Locale.getDefault(),
                                        "%d / %d", currentIndex + 1, materials.size());
                        trackIndexText.setText(indexStr);
                        Log.d("BallTtsView", "手动设置片段索引: " + indexStr);
                }
                
                // 手动更新适配器（标记当前播放项）
                if (adapter != null && materials != null) {
                        // Same rule as onTrackChanged: the current index becomes 1, any other 1
                        // becomes 2, and 0 and 2 stay.
                        for (int i = 0; i < materials.size(); i++) {
                                WtMaterialVo item = materials.get(i);
                                if (i == currentIndex) {
                                        item.setUtime(1L); // 当前播放项
                                } else if (item.getUtime() == 1L) {
                                        item.setUtime(2L); // 已播放项
                                }
                        }
                        adapter.notifyDataSetChanged();
                        Log.d("BallTtsView", "手动更新适配器完成");
                }
                
                Log.d("BallTtsView", "===== 手动测试UI更新结束 =====");
        }
        
        /**
         * 同步当前播放状态到UI - 当从小窗口展开到大窗口时使用
         */
        private void syncUiFromPlayer() {
                // Does nothing without a manager. Only large-panel views are touched: bar, times,
                // percent and the large play icon. The compact percent and waves are left to the
                // callbacks.
                if (playbackManager == null) return;
                
                Log.d("BallTtsView", "----> 同步播放状态到大窗口UI");
                
                int currentPosition = playbackManager.getCurrentPosition();
                int duration = playbackManager.getDuration();
                
                // 更新进度条和时间
                if (duration > 0) {
                        if (progressBar != null) {
                                progressBar.setMax(duration);
                                progressBar.setProgress(currentPosition);
                                Log.d("BallTtsView", "同步进度条: " + currentPosition + "/" + duration);
                        }
                        
                        if (currentTimeText != null) {
                                String currentTimeStr = TtsUIHelper.formatDuration(currentPosition);
                                currentTimeText.setText(currentTimeStr);
                                Log.d("BallTtsView", "同步当前时间: " + currentTimeStr);
                        }
                        
                        if (totalTimeText != null) {
                                String totalTimeStr = TtsUIHelper.formatDuration(duration);
                                totalTimeText.setText(totalTimeStr);
                                Log.d("BallTtsView", "同步总时间: " + totalTimeStr);
                        }
                        
                        // 更新进度百分比
                        float percentage = playbackManager.getProgressPercent();
                        if (progressPercentText != null) {
                                String percentStr = TtsUIHelper.formatPercent(percentage);
                                progressPercentText.setText(percentStr);
                                Log.d("BallTtsView", "同步进度百分比: " + percentage + "%");
                        }
                }
                
                // 更新播放按钮状态
                boolean isPlaying = playbackManager.isPlaying();
                // Shows the pause icon while playing and the play icon otherwise, matching
                // onPlayingChanged.
                if (playPauseButton != null) {
                        int iconRes = isPlaying ? R.drawable.ic_pause_white : R.drawable.ic_play_white;
                        playPauseButton.setImageResource(iconRes);
                        Log.d("BallTtsView", "同步播放按钮状态: " + (isPlaying ? "暂停" : "播放"));
                }
        }

        /**
         * 确认停止播放
         */
        private void confirmStop() {
                // Shows a confirmation dialog with a title, a message, a true flag and this
                // context; the chosen result string goes to onStopConfirmed.
                PageDialogUtils.showConfirm(
                                "确定要停止播放吗？",
                                "关闭后将停止所有语音播放",
                                true,
                                getContext(),
                                result -> onStopConfirmed(result));
        }

        /**
         * 确认停止结果处理
         */
        private void onStopConfirmed(String result) {
                // Only the result "1" stops playback; any other string leaves it running. When
                // confirmed, VideoService is stopped first, then release() tears down this window
                // and the players.
                if (!result.equals("1")) {
                        return;
                }
                VideoService.stop(getContext());
                release();
        }

        /**
         * 显示错误提示
         */
        private void showError(String message) {
                // Skips the toast when the view has no context.
                if (getContext() != null) {
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
        }
}
