package com.talvodor.cloud.sync.wsync.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.util.FileUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.qmuiteam.qmui.widget.QMUIEmptyView;

public class VideoVIews extends Dialog {
    private String url = "";
    private int videoWidth;
    private int videoHeight;

    Activity context;

    private QMUIEmptyView mEpyVideo;
    private TextView mTvVideoClose;

    public VideoVIews(Context context, int themeResId,String url) {
        super(context, themeResId);
        this.context = (Activity) context;
        this.url = url;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_view);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mEpyVideo = findViewById(R.id.mEpyVideo);
        mTvVideoClose = findViewById(R.id.mTvVideoClose);
        mEpyVideo.show(true);
        new Handler().postDelayed(() -> {
            initVideo();
        }, 100);
    }
    private void initVideo() {
        Bitmap bitmap = FileUtil.getVideoFrame(url);
        VideoView videoView = findViewById(R.id.mVideo);
        Uri videoUrl = Uri.parse(url);
        videoView.setVideoURI(videoUrl);
        videoView.start();
        Window window = this.getWindow();
        Display d = context.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width=d.getWidth();
        window.setAttributes(p);
        window.setBackgroundDrawableResource(R.color.qmui_config_color_gray_3);
        if(bitmap == null){
            GoLog.makeToast("打开视频失败");
            dismiss();
            return;
        }
        videoWidth = bitmap.getWidth();
        videoHeight = bitmap.getHeight();


        if (bitmap.getWidth() > d.getWidth()) {
            double ratio = (double) bitmap.getWidth() / (double) d.getWidth();
            videoWidth = d.getWidth();
            videoHeight = (int) ((double) videoHeight / ratio);
        } else {
            videoWidth = bitmap.getWidth();
        }
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        lp.width = videoWidth;
        lp.height = videoHeight;
        videoView.setLayoutParams(lp);
        videoView.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.setOnInfoListener((mediaPlayer1, i, i1) -> {
                if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                }
                return true;
            });
        });
        videoView.setOnCompletionListener(mediaPlayer -> {
            mediaPlayer.start();
            mediaPlayer.setLooping(true);
        });
        mEpyVideo.hide();
        videoView.setVisibility(View.VISIBLE);
        mTvVideoClose.setOnClickListener(o->{
            dismiss();
        });
    }
}
