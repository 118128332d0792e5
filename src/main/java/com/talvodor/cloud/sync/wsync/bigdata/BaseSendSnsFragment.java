/*
 * Builds an abstract compose page for a text post with images or a video, an optional comment and
 * an optional sync to secondary accounts, leaving the actual publishing to subclasses through
 * btnSubmit. initViews seeds the fields from an AlbumInfo passed in the arguments, turning its
 * comma-separated image URLs into entries of mSelected. mSelected is the shared state:
 * showImageDiv draws it as tiles, deletion and the gallery picker shrink or replace it, and every
 * change redraws the tiles and re-checks the publish button. taskTime holds the sync choice and
 * drives the title and the extra checks before publishing.
 */
package com.talvodor.cloud.sync.wsync.bigdata;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.MainActivity;
import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.callback.SuccessInterface;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.AlbumInfo;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.FileUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SpanUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.tools.GlideEngine;
import com.talvodor.cloud.sync.wsync.tools.VideoVIews;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.mylhyl.circledialog.CircleDialog;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送说说内容的基础页面
 */

public abstract class BaseSendSnsFragment extends BaseFragment {

    /**
     * Not static, so getClass() yields the concrete subclass name and log lines show which page
     * wrote them.
     */
    private String TAG = getClass().getSimpleName();

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    /**
     * Holds the media tiles plus the add tile; showImageDiv empties and refills it on every call.
     */
    @BindView(R.id.mFLLSendSns)
    QMUIFloatLayout mFLLSendSns;

    @BindView(R.id.mEtSendSnsSnsTxt)
    EditText mEtSendSnsSnsTxt;  // 说说文字

    /**
     * Ticking reveals the comment box; initViews ticks it itself when the incoming AlbumInfo
     * carries a comment.
     */
    @BindView(R.id.ckbSyncComment)
    CheckBox ckbSyncComment;

    @BindView(R.id.ckbSyncSub)
    CheckBox  ckbSyncSub; // 同步到子号

    @BindView(R.id.mEtSendCommentTxt)
    EditText mEtSendCommentTxt;  // 评论内容

    /**
     * Built once by initViews; the null check keeps repeated initViews calls from creating a
     * second dialog.
     */
    protected QMUITipDialog dlgLoading;
    protected CircleDialog.Builder builder;

    /**
     * Tile order matches list order, so a tile's loop index is its position here; the picker
     * result replaces this list rather than merging into it.
     */
    protected List<LocalMedia> mSelected = new ArrayList<>();

    /**
     * Read from the arguments only when an aInfo is present there too.
     */
    protected int idx = 0;// 在预览页中的索引
    protected int i1 = 0;
    protected long id = 0;// 表ID
    protected long albumId = 0;// 相册列表Id
    protected long infoId = 0;//说说id
    protected long commentId = 0;// 评论id
    protected String tid = "";
    protected String mobile = "";
    protected User u;
    protected Account a;
    protected AlbumInfo aInfo;
    protected int isLook = 0;// 可见性
    protected int atype = 0; // 相册类型
    protected boolean isVideo = false;// 是否视频
    /**
     * Zero means no sync; initViews and updateTopBarTitle treat values above 9999 as on, the
     * publish click tests above 1000, and ticking the box stores the current epoch milliseconds.
     */
    protected long taskTime = 0;// 指定任务发布时间(同步到副号)

    @Override
    protected View onCreateView() {
        // Inflated without a parent and bound at once; the bound fields must exist before
        // initViews writes to them.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_sendsns, null);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Must run after onCreateView, since it fills bound views. Unless SHARED returns a model user,
     * nothing is read from aInfo and neither the tiles nor the publish button are built.
     */
    protected void initViews() {
        if(dlgLoading == null)
            dlgLoading = new QMUITipDialog.Builder(getContext())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("请稍候..")
                    .create();

        if(getArguments() != null && getArguments().getSerializable("aInfo") != null){
            aInfo = (AlbumInfo) getArguments().getSerializable("aInfo");
            idx = getArguments().getInt("idx");
        }
        u = SHARED.GET_MODEL_USER();
        a = SHARED.GET_MAIN_ACCOUNT();
        if(u != null){
            mobile = u.getMobile();
            if(aInfo != null){
                if(aInfo.getItxt() != null){
                    infoId = aInfo.getItxt().getId();
                    mEtSendSnsSnsTxt.setText(aInfo.getItxt().getCtxt());
                }
                GoLog.d(TAG, "aInfo.getIcomment():"+aInfo.getIcomment());
                if(aInfo.getIcomment() != null){
                    commentId = aInfo.getIcomment().getId();
                    mEtSendCommentTxt.setText(aInfo.getIcomment().getCtxt());
                    ckbSyncComment.setChecked(true);
                    // 显示评论输入框
                    mEtSendCommentTxt.setVisibility(View.VISIBLE);
                }
                // 原本有图则加载原图
                if(aInfo.getRes() != null){
                    // The album type is kept even for images, while only type 6 switches the page
                    // into video mode.
                    atype = aInfo.getRes().getItype();
                    // 6 为视频类型
                    if(aInfo.getRes().getItype() == 6)
                        isVideo = true;
                    String url = aInfo.getRes().getImgurl();
                    // Each comma-separated URL becomes one LocalMedia; for example "a.jpg,b.jpg"
                    // gives two entries, each given the same small image as original path.
                    String[] imgurls = url.split(",");
                    for (String nurl:imgurls){
                        LocalMedia localMedia = new LocalMedia();
                        localMedia.setPath(nurl);
                        localMedia.setRealPath(nurl);
                        localMedia.setOriginalPath(aInfo.getRes().getImgsmall());
                        // PictureSelector v3 has no default mime type (v2 answered image/jpeg), and publishing reads it
                        localMedia.setMimeType(isVideo ? PictureMimeType.MIME_TYPE_VIDEO : PictureMimeType.MIME_TYPE_IMAGE);
                        mSelected.add(localMedia);
                    }
                }
                // These ids and flags are copied whenever aInfo exists, even if it has no text,
                // comment or resource.
                id = aInfo.getId();
                albumId = aInfo.getAblumid();
                tid = aInfo.getTid();
                i1 = aInfo.getI1();
                isLook = aInfo.getIsprivate();
            }
            // 加载图片显示元素
            showImageDiv();
            // The publish button appears only once text or media exists, so editing existing
            // content shows it straight away.
            updateTopBarRightViews();
        }
        // taskTime starts at 0, so the box starts unticked unless a subclass set taskTime above
        // 9999 before this call.
        ckbSyncSub.setChecked(taskTime > 9999 ? true : false);
        // 同步到子号
        ckbSyncSub.setOnClickListener(v1 -> {
            // A current timestamp is far above both thresholds, so ticking turns sync on and the
            // title follows; unticking resets it to 0.
            if(ckbSyncSub.isChecked()){
                taskTime = System.currentTimeMillis();// 指定任务发布时间
            }else{
                taskTime = 0;// 关闭定时任务
            }
            updateTopBarTitle();
        });
        // Re-checked after every edit so the publish button appears with the first character and
        // disappears when text and media are both empty.
        mEtSendSnsSnsTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTopBarRightViews();
            }
        }); // 监听编辑框

        // Only visibility changes; any typed comment text stays in the hidden box.
        ckbSyncComment.setOnClickListener(v -> {
            if(ckbSyncComment.isChecked()){
                mEtSendCommentTxt.setVisibility(View.VISIBLE);
            }else{
                mEtSendCommentTxt.setVisibility(View.GONE);
            }
        });
    }

    private void updateTopBarRightViews(){
        // Clearing first keeps repeated calls from stacking several publish buttons.
        mTopBar.removeAllRightViews();// 先清除
        if(mEtSendSnsSnsTxt.getText().toString().length() > 0 || mSelected.size()>0){
            //设置右按钮
            mTopBar.addRightTextButton("发布", R.id.topbar_right_about_button)
                    .setOnClickListener(v -> {
                        // Checked again at click time even though the button is only added when
                        // content exists.
                        if(TextUtils.isEmpty(mEtSendSnsSnsTxt.getText().toString()) && mSelected.size() <= 0){
                            TIpUtil.tipFail("请填写文字或发布图片!", getContext());
                            return;
                        }
                        // The sync path needs Common.isVip or the cached app data's getFreeOs to
                        // be 1, then at least one secondary account on this device, then a
                        // confirmation.
                        if(taskTime > 1000){
                            // 任务单
                            if(Common.isVip != 1 && Common.CACHE_APPDATA.getFreeOs() != 1) {
                                TIpUtil.tipFail("仅支持会员同步!", getContext());
                                return;
                            }
                            // 获取本设备所有副号
                            List<Account> listAccount = AccountDAO.ins().queryAllSubListByDeviceId();
                            if(listAccount.size() < 1){
                                TIpUtil.tipFailMin(3000, "未关联副号, 无法同步!", getContext());
                                return;
                            }
                            // Lists one account per line with two leading spaces, preferring a
                            // non-empty getAccountname over getNikename; accounts A and B give "
                            // A\n  B".
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < listAccount.size(); i++) {
                                String name = listAccount.get(i).getNikename();
                                if(!TextUtils.isEmpty(listAccount.get(i).getAccountname())){
                                    name = listAccount.get(i).getAccountname();
                                }
                                if(i>0) builder.append("\n");
                                builder.append("  "+name);
                            }
                            TIpUtil.normalDialog("同步到副号手机朋友圈", SpanUtil.spanAfter(builder.toString(), R.color.qmui_config_color_gray_4,16, builder.length()), true,"取消", "确定",
                                    getContext(), new SuccessInterface() {
                                        @Override
                                        public void ok(String type) {
                                            // Only the result "1" goes on to btnSubmit; any other
                                            // dialog result does nothing.
                                            if(!type.equals("1")) return;
                                            btnSubmit();
                                        }
                                    });
                        }else{
                            btnSubmit();
                        }
                    });
        }
    }
    /**
     * Subclasses publish from the fields and mSelected here; it runs only after the content check
     * and, when syncing, after the confirmation.
     */
    public abstract void btnSubmit();

    /**
     * 加载显示图片的部分
     */
    private void showImageDiv(){
        // Every call rebuilds all tiles from mSelected, so callers only change the list and call
        // this.
        mFLLSendSns.removeAllViews();// 先删除
        // Tile side in pixels is a third of the screen width less 50; a 1080 px screen gives 310
        // px tiles.
        int width = QMUIDisplayHelper.getScreenWidth(getContext()) / 3  - 50;// px
        for (int i = 0; i < mSelected.size(); i++) {
            LocalMedia localMedia1 = mSelected.get(i);
            String path = localMedia1.getPath();
            Object url = path;
            DeleteImageView deleteImageView = new DeleteImageView(getContext());
            // Paths containing both "http" and ".com" count as remote; everything else, including
            // content URIs and file paths, takes the local branch.
            if(path.contains("http") && path.contains(".com")){// 远程图片
                if(isVideo){
                    // A remote video shows the resource's small image, cut to a 300 px centre
                    // square, and tapping it plays the entry's real path in a dialog.
                    String mUrl = aInfo.getRes().getImgsmall();
                    // 视频加载缩略图
                    Glide.with(MainApplication.getContext())
                            .asBitmap()
                            .load(mUrl)
                            .override(800, 800)
                            .centerCrop()
                            .sizeMultiplier(0.5f)
                            .placeholder(R.drawable.picture_image_placeholder)
                            .into(new BitmapImageViewTarget(deleteImageView.getImg()) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    deleteImageView.getImg().setImageBitmap(FileUtil.centerSquareScaleBitmap(resource, 300, true));
                                    deleteImageView.getImg().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            VideoVIews views = new VideoVIews(v.getContext(), R.style.loading_dialog, localMedia1.getRealPath());
                                            views.show();
                                        }
                                    });
                                }
                            });
                }else{
                    Glide.with(getContext()).load(path).into(deleteImageView.getImg());
                }
            }else{
                try {
                    GoLog.s(TAG, "URL:"+url+", width:"+width);
                    RequestManager manager = Glide.with(getContext());
                    //如果是沙盒路径就转换成uri
                    if (PictureMimeType.isContent(path) && !localMedia1.isCut() && !localMedia1.isCompressed()) {
                        url = Uri.parse(path);
                    }
                    manager.load(url)
                            .centerCrop()
                            .placeholder(R.color.qmui_config_color_gray_8)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(deleteImageView.getImg());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, width);
            mFLLSendSns.addView(deleteImageView, lp);

            // The captured index stays correct because each removal rebuilds every tile and
            // renumbers them.
            int index = i;
            deleteImageView.setDeleteListener(v -> {
                mSelected.remove(index);
                showImageDiv();
                updateTopBarRightViews();
            });
            // Video tiles hide their delete control, so a video cannot be removed from this page.
            if(isVideo) deleteImageView.setIvDelVisibilityHide();
        }
        // 小于9张显示添加按钮, 视频不显示
        if(mSelected.size() < 9 && !isVideo){
            ImageView mCtvAddImgView = new ImageView(getContext());
            mCtvAddImgView.setImageDrawable(getResources().getDrawable(R.mipmap.add));
            mCtvAddImgView.setPadding(20,20,20,20);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, width);
            mFLLSendSns.addView(mCtvAddImgView, lp);
            // The picker opens only when the stored storage flag is 1; otherwise a dialog offers,
            // on confirmation, to send a broadcast to MainActivity.
            mCtvAddImgView.setOnClickListener(v -> {
                // 选择照片
                if(SHARED.GET_IS_WRITESTORAGE() == 1){
                    imageSelected();
                }else if(SHARED.GET_IS_WRITESTORAGE() != 1){
                    dlgLoading.dismiss();
                    TIpUtil.normalDialog("", "选择图片时需要权限, 请开启后再使用~", true,"取消", "确定",
                            getContext(), new SuccessInterface() {
                                @Override
                                public void ok(String type) {
                                    if(!type.equals("1")) return;
                                    MListener.getInstance().sendBroadcast(MainActivity.class, 70, "");
                                }
                            });
                }
            });
        }
    }
    // 选择图片
    private void imageSelected() {
        // Opens on images and videos with the current list preselected, masks further picks at the
        // maximum, caps videos at 120 seconds and hides the camera.
        PictureSelector.create(getActivity())
                .openGallery(SelectMimeType.ofAll())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectedData(mSelected)
                .isMaxSelectEnabledMask(true)
                .setSelectMaxDurationSecond(120)// 最多120s
                .isDisplayCamera(false)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // The result replaces the list and the page redraws; cancelling leaves
                        // everything as it was.
                        mSelected = result;
                        showImageDiv();
                        updateTopBarRightViews();
                    }
                    @Override
                    public void onCancel() {
                    }
                });
    }

    // 初始化标题栏
    protected void initTopBar() {
        // The back button pops this fragment; the title then follows the current taskTime.
        mTopBar.addLeftBackImageButton()
                .setOnClickListener(v -> popBackStack());
        updateTopBarTitle();
    }

    protected void updateTopBarTitle(){
        // Same 9999 threshold as the checkbox's initial state, so title and box agree.
        if(taskTime > 9999){
            mTopBar.setTitle("同步到副号");
        }else{
            mTopBar.setTitle("相册素材");
        }
    }
}
