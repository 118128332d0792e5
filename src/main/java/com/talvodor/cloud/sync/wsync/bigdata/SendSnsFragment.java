/*
 * Publishes a post with optional media. Selected files are described to the server for review,
 * images are compressed locally, and a video is either compressed or kept as is according to the
 * server's command. The results are reviewed again, uploaded to COS storage, and their public URLs
 * are sent with the post text. Each step runs in the success callback of the one before it:
 * btnSubmit, verifyResource, exeCompress, startCompressVideo when a video is present,
 * compressVerifyResource, uploadImageToCos and saveUploadAlbum. The isDestroy flag halts the later
 * steps once the fragment is gone, and isUpload plus a CountDownTimer turn the asynchronous
 * uploads into one success or failure outcome.
 */
package com.talvodor.cloud.sync.wsync.bigdata;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.AlbumAPI2;
import com.talvodor.cloud.sync.entity.MediaBean;
import com.talvodor.cloud.sync.entity.VerifyMedia;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CosUploadFile;
import com.talvodor.cloud.sync.util.FileUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.HDPictureUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.luck.picture.lib.entity.LocalMedia;
import com.mylhyl.circledialog.CircleDialog;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.vincent.videocompressor.VideoCompress;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SendSnsFragment extends BaseSendSnsFragment {
    private String TAG = this.getClass().getSimpleName();
    /**
     * Set in onDestroy. startCompressVideo, compressVerifyResource and uploadImageToCos return at
     * once when it is true, so callbacks arriving after destruction start no further work.
     */
    private boolean isDestroy = false;

    /**
     * Kept as a field so onDestroy can cancel the upload wait.
     */
    private CountDownTimer cdt;
    /**
     * Holds 0 while waiting, 1 once all uploads succeeded, and -1 once any failed. It is written
     * from upload callbacks and read by the timer, so volatile makes each side see the other's
     * writes.
     */
    private volatile int isUpload = 0;

    @Override
    protected View onCreateView() {
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_sendsns, null);
        ButterKnife.bind(this, layout);

        // taskTime stays 0 when no arguments or no taskTime entry are given; it is later passed to
        // sendSNS.
        if (this.getArguments() != null) {
            taskTime = this.getArguments().getLong("taskTime", 0);
        }
        initViews();

        // Requests COS credentials half a second after the view is created so they are normally
        // ready before the user submits; btnSubmit asks again if they are still missing.
        new Handler().postDelayed(() -> {
            InItDAO.initCosCredentialToken();
        }, 500);
        initTopBar();

        return layout;
    }

    @Override
    public void btnSubmit() {
        dlgLoading.show();
        if (mSelected.size() > 0) {
            // A non-empty CACHE_COS_ISOPEN is treated as a message saying uploads are unavailable;
            // it is shown for nine seconds instead of uploading.
            if (!TextUtils.isEmpty(Common.CACHE_COS_ISOPEN)) {
                dlgLoading.dismiss();
                TIpUtil.tipFailMin(9000, Common.CACHE_COS_ISOPEN, getContext());
                return;
            }
            // Without a COS service or bucket name nothing can be uploaded, so the credential
            // request is repeated and a later tap may succeed.
            if (Common.cosXmlService == null || TextUtils.isEmpty(Common.CACHE_COS_BUCKETNAME)) {
                dlgLoading.dismiss();
                TIpUtil.tipFail("暂时无法上传!", getContext());
                InItDAO.initCosCredentialToken();
                return;
            }
            mTopBar.removeAllRightViews();

            verifyResource();

        } else {
            mTopBar.removeAllRightViews();

            // A post with no media is sent straight away with an empty URL string, which
            // saveUploadAlbum maps to atype 0.
            saveUploadAlbum("");
        }
    }

    /**
     * 上传资源审核
     */
    private void verifyResource() {
        dlgLoading.show();
        // One review entry per selected item, carrying its real path, MIME type, dimensions and
        // size so the server can decide how each item is processed.
        List<VerifyMedia> oldMediaList = new ArrayList<>();

        for (int i = 0; i < mSelected.size(); i++) {
            LocalMedia item = mSelected.get(i);
            String path = item.getRealPath();
            String mimeType = item.getMimeType();
            GoLog.s(TAG, "1 Path:" + path + ", " + item.getMimeType() + ", size:" + item.getSize());

            VerifyMedia mediaBean = new VerifyMedia();
            mediaBean.setPath(path);
            mediaBean.setMimeType(item.getMimeType());
            // Only a MIME type containing image in lower or upper case counts as an image; every
            // other type takes the video branch, which reads metadata from the file. If that read
            // returns null, the entry is sent with only its path and MIME type.
            if (mimeType.contains("image") || mimeType.contains("IMAGE")) {
                mediaBean.setWidth(item.getWidth());
                mediaBean.setHeight(item.getHeight());
                mediaBean.setSize(item.getSize());
            } else {
                MediaBean mBean = FileUtil.getVideMediaBean(path);
                if (mBean != null) {
                    mediaBean.setWidth(mBean.getVideoWidth());
                    mediaBean.setHeight(mBean.getVideoHeight());
                    mediaBean.setSize(mBean.getSize());
                    mediaBean.setVideoTime(mBean.getVideoTime());
                }
            }

            oldMediaList.add(mediaBean);
        }

        AlbumAPI2.verifyResource(oldMediaList, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Result result = ApiCommon.getFromJson(bytes);
                if (result == null) {
                    dlgLoading.dismiss();
                    TIpUtil.tipFailMin(3000, "数据异常,请稍候再试..", getContext());
                    return;
                }
                // On code 200 the returned list is what exeCompress works on, reading values such
                // as image quality, maximum width and the video command from it.
                if (result.getCode() == 200) {
                    List<VerifyMedia> mediaList = GsonUtils.json2List(result.getData(), VerifyMedia.class);
                    exeCompress(mediaList);
                } else {
                    dlgLoading.dismiss();
                    TIpUtil.tipFailMin(6000, result.getMessage(), getContext());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlgLoading.dismiss();
                TIpUtil.tipFail("网络连接异常!", getContext());
            }
        });

    }

    /**
     * Compresses each local image with the quality and maximum width from review, recording the
     * compressed path, size and decoded dimensions; items whose path contains http are left
     * untouched. A local video only gets its original path as compressed path here, and the last
     * video seen is remembered. With no video the whole list goes to the second review; with a
     * video, only that video entry is passed to startCompressVideo.
     */
    private void exeCompress(List<VerifyMedia> mediaList) {
        VerifyMedia videoMedia = null;

        for (int i = 0; i < mediaList.size(); i++) {
            VerifyMedia mediaBean = mediaList.get(i);
            String path = mediaBean.getPath();
            String mimeType = mediaBean.getMimeType();

            GoLog.d(TAG, "原始 Path:" + path + ", " + mediaBean.getMimeType() + ", size:" + FileUtil.toMb(mediaBean.getSize()));
            if (path.contains("http")) {
                continue;
            }

            if (mimeType.contains("image") || mimeType.contains("IMAGE")) {
                String gPath = HDPictureUtil.compress(path, mediaBean.getImgQuality(), mediaBean.getCpsMaxWidth());
                // The compressed file is decoded only to read its pixel width and height.
                Bitmap bmap = BitmapFactory.decodeFile(gPath);
                File gFile = new File(gPath);

                mediaBean.setCpsWidth(bmap.getWidth());
                mediaBean.setCpsHeight(bmap.getHeight());
                mediaBean.setCpsPath(gPath);
                mediaBean.setCpsSize(gFile.length());

                GoLog.d(TAG, "2b ImgQuality:" + mediaBean.getImgQuality() + ", CpsPath:" + mediaBean.getCpsPath()
                        + ", CpsSize:" + FileUtil.toMb(mediaBean.getCpsSize()) + ", CpsMaxWidth:" + mediaBean.getCpsMaxWidth()
                        + ", CpsHeight:" + mediaBean.getCpsHeight());

                mediaList.set(i, mediaBean);
            } else {
                // video文件
                mediaBean.setCpsPath(path);
                mediaList.set(i, mediaBean);
                videoMedia = mediaBean;
                GoLog.d(TAG, "2c ExeCompress:" + videoMedia.getExeCompress() + ", VideoCmd:" + videoMedia.getVideoCmd());
            }
        }

        if (videoMedia == null || TextUtils.isEmpty(videoMedia.getCpsPath())) {
            compressVerifyResource(mediaList, null);
        } else {
            startCompressVideo(videoMedia);
        }
    }

    /**
     * 压缩视频
     */
    private void startCompressVideo(VerifyMedia mediaBean) {
        // The generic loading dialog is closed because a compression progress dialog or an error
        // tip follows.
        dlgLoading.dismiss();
        if (isDestroy) {
            return;
        }

        String cpsPath = mediaBean.getCpsPath();
        try {
            if (TextUtils.isEmpty(cpsPath)) {
                TIpUtil.tipFailMin(3000, "视频文件损坏或不存在", getContext());
                return;
            }

            // The video command decides the handling: null is a data error, "1" sends the video
            // unchanged, and any other value compresses it.
            if (mediaBean.getVideoCmd() == null) {
                TIpUtil.tipFailMin(3000, "数据异常,请稍候再试..", getContext());
                return;
            }

            if (mediaBean.getVideoCmd().equals("1")) {
                // 视频满足条件不压缩
                MediaBean mBean = FileUtil.getVideMediaBean(cpsPath);
                if (mBean == null) {
                    TIpUtil.tipFailMin(3000, "视频文件损坏或不存在", getContext());
                    return;
                }
                if (mBean != null) {
                    mediaBean.setCpsWidth(mBean.getVideoWidth());
                    mediaBean.setCpsHeight(mBean.getVideoHeight());
                    mediaBean.setCpsPath(cpsPath);
                    mediaBean.setCpsSize(mBean.getSize());
                }
                List<VerifyMedia> mediaList = new ArrayList<>();
                mediaBean.setCpsPath(cpsPath);
                mediaList.add(mediaBean);
                compressVerifyResource(mediaList, mBean.getBitmap());
                return;
            }

            // Output goes to a new temporary .mp4, so uploadImageToCos can recognise it by
            // extension and delete it after upload while keeping the original.
            File file = File.createTempFile("tmp" + System.currentTimeMillis(), ".mp4");
            String outPath = file.getPath();

            String title = "视频处理中";
            // A tip text returned by review, when present, replaces the default dialog title.
            if (!TextUtils.isEmpty(mediaBean.getCpsTipTxt())) {
                title = mediaBean.getCpsTipTxt();
            }

            // The progress dialog cannot be dismissed by the user; it is driven by onProgress and
            // closed in onSuccess or onFail.
            builder = new CircleDialog.Builder();
            builder.setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .configDialog(params -> params.backgroundColor = Color.WHITE)
                    .setTitle(title)
                    .setProgressText("请稍候")
                    .show(getParentFragmentManager());

            VideoCompress.compressVideoLow(cpsPath, outPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                    GoLog.s(TAG, "开始");

                }

                @Override
                public void onSuccess() {
                    GoLog.b(TAG, "压缩完成");

                    builder.dismiss();
                    // A fresh loading dialog for the upload phase replaces the one dismissed at
                    // the start of startCompressVideo.
                    dlgLoading = new QMUITipDialog.Builder(getContext()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                            .setTipWord("视频上传中\n请稍候.").create();
                    dlgLoading.show();

                    // Dimensions, size and cover bitmap come from the compressed output; null
                    // means the output cannot be read.
                    MediaBean myBean = FileUtil.getVideMediaBean(outPath);
                    if (myBean == null) {
                        dlgLoading.dismiss();
                        TIpUtil.tipFailMin(3000, "视频处理失败!", getContext());
                        return;
                    }
                    if (myBean != null) {
                        mediaBean.setCpsWidth(myBean.getVideoWidth());
                        mediaBean.setCpsHeight(myBean.getVideoHeight());
                        mediaBean.setCpsPath(cpsPath);
                        mediaBean.setCpsSize(myBean.getSize());
                    }
                    List<VerifyMedia> mediaList = new ArrayList<>();
                    // Overrides the cpsPath set above, so the compressed output, not the original,
                    // is what gets reviewed and uploaded.
                    mediaBean.setCpsPath(outPath);
                    mediaList.add(mediaBean);

                    File gFile = new File(mediaBean.getPath());
                    GoLog.d(TAG, FileUtil.toMb(gFile.length()) + ", 压缩后 outPath:" + outPath + ", size:" + FileUtil.toMb(file.length()));

                    compressVerifyResource(mediaList, myBean.getBitmap());
                }

                @Override
                public void onFail() {
                    builder.dismiss();
                    // The temporary output is removed on failure, since no later step will delete
                    // it.
                    FileUtil.delFile(file);
                    dlgLoading.dismiss();
                    TIpUtil.tipFailMin(3000, "视频处理失败!", getContext());

                }

                @Override
                public void onProgress(float v) {
                    // Progress is reported against a maximum of 100, with the fraction truncated
                    // to an int.
                    builder.setProgress(100, (int) v).refresh();
                }
            });
        } catch (Exception ex) {
            // Covers failures such as the temporary file not being creatable; the loading dialog
            // was already dismissed at the top.
            GoLog.r(TAG, "startCompresse:" + ex.getMessage());
            TIpUtil.tipFailMin(3000, "视频处理失败!", getContext());
        }
    }

    /**
     * 压缩后上传资源审核
     */
    private void compressVerifyResource(List<VerifyMedia> compressMedia, Bitmap bitmap) {
        // The bitmap is the video cover, or null for image-only posts, and is handed unchanged to
        // uploadImageToCos.
        if (isDestroy) {
            return;
        }

        AlbumAPI2.compressVerifyResource(compressMedia, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Result compressResult = ApiCommon.getFromJson(bytes);
                if (compressResult == null) {
                    dlgLoading.dismiss();
                    TIpUtil.tipFailMin(3000, "数据异常,请稍候再试..", getContext());
                    return;
                }
                // The list returned by this second review supplies the urlKey under which each
                // item is stored.
                if (compressResult.getCode() == 200) {
                    List<VerifyMedia> verifyList = GsonUtils.json2List(compressResult.getData(), VerifyMedia.class);
                    uploadImageToCos(verifyList, bitmap);
                } else {
                    dlgLoading.dismiss();
                    TIpUtil.tipFailMin(6000, compressResult.getMessage(), getContext());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                dlgLoading.dismiss();
                TIpUtil.tipFail("网络连接异常!", getContext());
            }
        });
    }

    /**
     * 上传文件到cos
     */
    public void uploadImageToCos(List<VerifyMedia> mediaList, Bitmap myBitmap) {
        if (isDestroy) {
            return;
        }

        // Default wait of three minutes (180000 ms) for images; a video raises it to thirty
        // minutes.
        long timeout = 180000;
        String cosHttp = Common.CACHE_COS_HTTP;
        StringBuilder sbBuilder = new StringBuilder();
        boolean isUploadCos = false;
        isUpload = 0;
        // pending starts at 1 as a guard for the loop itself, so the count cannot reach zero while
        // uploads are still being started. With two local images it goes 1, 2, 3; if both finish
        // early it drops to 1, and the decrement after the loop reaches 0.
        AtomicInteger pending = new AtomicInteger(1);
        for (int i = 0; i < mediaList.size(); i++) {
            VerifyMedia mediaBean = mediaList.get(i);
            final String path = mediaBean.getPath();
            GoLog.s(TAG, "3 Path:" + path + ", cpsPath:" + mediaBean.getCpsPath() + ", " + mediaBean.getMimeType() + ", size:" + mediaBean.getSize());

            // URLs are joined with commas in list order, whether the item is already remote or
            // newly uploaded.
            if (i > 0) {
                sbBuilder.append(",");
            }

            // A path already containing http is reused as is and not uploaded.
            if (!TextUtils.isEmpty(path) && path.contains("http")) {
                sbBuilder.append(path);
            } else {

                // The public URL is built from the COS base address and the urlKey before the
                // upload finishes.
                sbBuilder.append(cosHttp).append(mediaBean.getUrlKey());
                // isUpload becomes -1 on any failed upload, and 1 only once every upload has
                // succeeded.
                pending.incrementAndGet();
                CosUploadFile.syncUpload(i, mediaBean.getUrlKey(), mediaBean.getCpsPath(), (index, result) -> {
                    if (result == null) {
                        isUpload = -1;
                        GoLog.r(TAG, "COS云上传失败!");
                    } else {
                        GoLog.s(TAG, "COS上传成功{" + mediaBean.getUrlKey() + "}");
                        if (pending.decrementAndGet() == 0 && isUpload == 0) {
                            isUpload = 1;
                        }
                    }
                    // The temporary compressed .mp4 is deleted whether the upload succeeded or
                    // not. An uncompressed original is kept.
                    if (mediaBean.getCpsPath().contains(".mp4") && !mediaBean.getCpsPath().equals(mediaBean.getPath())) {
                        FileUtil.delFile(new File(mediaBean.getCpsPath()));
                    }
                });

                isUploadCos = true;
                // A video also gets its cover uploaded under the same key with .jpg in place of
                // .mp4; that upload is not counted in pending, and its temp file is deleted in its
                // callback. The break ends the loop, so items after the first video are neither
                // uploaded nor added to the URL string.
                if (mediaBean.getCpsPath().contains(".mp4")) {
                    timeout = 1800000;
                    String coverUrl = mediaBean.getUrlKey().replace(".mp4", ".jpg");
                    File cFile = FileUtil.saveBitmapTmpFile(myBitmap);

                    CosUploadFile.syncUpload(i, coverUrl, cFile.getPath(), (index, result) -> {
                        FileUtil.delFile(cFile);
                    });
                    break;
                }
            }
        }

        // When every item was already remote nothing was uploaded, so success is immediate.
        if (!isUploadCos) {
            isUpload = 1;
        }
        // Drops the loop guard; if all uploads already succeeded, this is the decrement that
        // reaches zero.
        if (pending.decrementAndGet() == 0 && isUpload == 0) {
            isUpload = 1;
        }

        // Polls every second. The first tick that sees a non-zero isUpload ends the wait early. If
        // the timeout runs out while isUpload is still 0, onFinish reports a failure.
        cdt = new CountDownTimer(timeout, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isUpload != 0) {
                    onFinish();
                }
            }

            @Override
            public void onFinish() {
                // Cancelling stops further ticks, so an early call from onTick settles the outcome
                // once.
                cancel();

                // Any other value, -1 after a failed upload or 0 when time ran out, is reported as
                // a failure.
                if (isUpload == 1) {
                    GoLog.s(TAG, "Urls:" + sbBuilder.toString());
                    saveUploadAlbum(sbBuilder.toString());
                    GoLog.b(TAG, "成功上传（" + mSelected.size() + "）条");
                } else {
                    dlgLoading.dismiss();
                    TIpUtil.tipFail("图片上传失败!", getContext());
                }
            }
        };
        cdt.start();
    }

    private void saveUploadAlbum(String urls) {
        // The comment text is read only when syncing the comment is checked; otherwise an empty
        // comment is sent.
        String fixSnsText = mEtSendSnsSnsTxt.getText().toString();
        String commentTxt = "";
        if (ckbSyncComment.isChecked()) {
            commentTxt = mEtSendCommentTxt.getText().toString().trim();
        }

        // For a video post the string holds only the .mp4 URL, because the cover URL is never
        // appended, so atype becomes 6; a string with a .jpg gives 2, and an empty one gives 0.
        if (!TextUtils.isEmpty(urls) && urls.contains("http")) {
            if (urls.contains(".jpg")) {
                atype = 2;
            } else {
                atype = 6;
            }
        } else {
            atype = 0;
        }
        AlbumAPI2.sendSNS(mobile, fixSnsText, urls, isLook, id, albumId, infoId, commentId, tid, i1
                , atype, taskTime, commentTxt, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int code, Header[] headers, byte[] bytes) {
                        // The refresh flag is set only when the sync box is checked, before the
                        // page closes.
                        if (ckbSyncSub.isChecked()) {
                            Common.CACHE_REFRESH_DYNALIST = true;
                        }
                        dlgLoading.dismiss();
                        // Notifies PageAlbumRelativeLayout listeners with this item's idx, then
                        // leaves the fragment.
                        MListener.getInstance().sendBroadcast(PageAlbumRelativeLayout.class, idx, "");
                        popBackStack();
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        dlgLoading.dismiss();
                        TIpUtil.tipFail("网络连接异常!", getContext());
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag stops any chain step that starts later, and cancelling the timer keeps its
        // onFinish from saving the post or showing a tip after the page is gone.
        isDestroy = true;
        if (cdt != null) {
            cdt.cancel();
        }
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

}
