/*
 * Shows the details of one AlbumInfo passed in the fragment arguments under "aInfo": media
 * thumbnails in a float layout, the text, an optional comment, the update time, three checkboxes
 * tied to the i1 value, and a sync button. onCreateView binds the views, builds the loading dialog
 * once, and then calls showDatas, or leaves the screen if the argument is missing. showDatas
 * rebuilds all of the content and listeners from aInfo, and it runs again after every featured
 * update so that the checkboxes follow the server result. A checkbox tap goes through
 * updateAlbumInfoFeatured, which on success toggles aInfo's i1 locally and broadcasts to
 * BigDataFragment. The sync button checks membership and linked sub accounts and asks for
 * confirmation before sendSyncTask posts the task and broadcasts to PageAlbumRelativeLayout.
 */
package com.talvodor.cloud.sync.wsync.bigdata;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.callback.SuccessInterface;
import com.talvodor.cloud.sync.db.AccountDAO;
import com.talvodor.cloud.sync.db.api2.AlbumAPI2;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.entity.AlbumInfo;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.DateUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SpanUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.tools.PictrueVIews;
import com.talvodor.cloud.sync.wsync.tools.VideoVIews;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class AblumDetailFragment extends BaseFragment {
    private String TAG = this.getClass().getSimpleName();
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    private QMUITipDialog dlgLoading;
    AlbumInfo aInfo;
    @BindView(R.id.mFLLAlbumDetail)
    QMUIFloatLayout mFLLAlbumDetail;
    @BindView(R.id.mTvalbumDetailTime)
    TextView mTvalbumDetailTime;
    @BindView(R.id.mTvalbumDetailTxt)
    TextView mTvalbumDetailTxt;
    @BindView(R.id.mTvalbumCommentTxt)
    TextView mTvalbumCommentTxt;

    @BindView(R.id.cb1)
    CheckBox cb1;
    @BindView(R.id.cb2)
    CheckBox cb2;
    @BindView(R.id.cb3)
    CheckBox cb3;
    @BindView(R.id.cb4)
    CheckBox cb4;
    @BindView(R.id.mBtnAlbumDetailTask)
    Button mBtnAlbumDetailTask;
    @BindView(R.id.mBtnAlbumDetailTiming)
    Button mBtnAlbumDetailTiming;

    @Override
    protected View onCreateView() {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_albumdetail, null);
        ButterKnife.bind(this, v);
        initTopBar();
        // The dialog is created only once per fragment instance, and sendSyncTask reuses it for
        // every request.
        if (dlgLoading == null) {
            dlgLoading = new QMUITipDialog.Builder(getContext()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord("请稍候..").create();
        }

        // When the argument is missing the fragment pops back without calling showDatas, so aInfo
        // stays null.
        if (getArguments() != null && getArguments().getSerializable("aInfo") != null) {
            aInfo = (AlbumInfo) getArguments().getSerializable("aInfo");
            showDatas();
        } else {
            popBackStack();
        }
        // 定时备份
        mBtnAlbumDetailTiming.setOnClickListener(v1 -> TIpUtil.singleDialog("", "请到同步关联页中进行定时设置", "知道了", getContext()));
        return v;
    }

    private void initTopBar() {
        mTopBar.setTitle("图文详情");
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());

    }


    private void showDatas() {
        // Existing thumbnails are cleared before anything else, including the early return, so
        // that repeated calls from the update callbacks do not stack duplicate images.
        mFLLAlbumDetail.removeAllViews();
        if (getContext() == null) {
            return;
        }
        // Each thumbnail is a square of one third of the screen width minus 60 px. On a 1080 px
        // screen that gives 1080/3 - 60 = 300 px.
        int imgWeith = QMUIDisplayHelper.getScreenWidth(getContext()) / 3 - 60;
        // 图片
        ImageView temp;
        if (aInfo.getRes() != null) {
            if (aInfo.getRes().getItype() == 6) {//视频

                String img = aInfo.getRes().getImgsmall();
                String bUrl = aInfo.getRes().getImgurl();
                final ImageView ivPlay = new ImageView(getContext());
                ivPlay.setBackground(getContext().getResources().getDrawable(R.drawable.biankuang_image1));
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imgWeith, imgWeith);
                mFLLAlbumDetail.addView(ivPlay, params);
                // The click listener is attached again once the bitmap arrives, using bUrl, which
                // was captured before loading. The listener set right after this call makes the
                // thumbnail tappable before the image finishes loading.
                Glide.with(MainApplication.getContext()).asBitmap().load(img).override(800, 800).centerCrop().sizeMultiplier(0.5f).placeholder(R.drawable.picture_image_placeholder).into(new BitmapImageViewTarget(ivPlay) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        ivPlay.setImageBitmap(resource);
                        ivPlay.setOnClickListener(view -> new VideoVIews(view.getContext(), R.style.loading_dialog, bUrl).show());
                    }
                });

                ivPlay.setOnClickListener(view -> new VideoVIews(view.getContext(), R.style.loading_dialog, aInfo.getRes().getImgurl()).show());
            } else if (!TextUtils.isEmpty(aInfo.getRes().getImgurl())) {//图片
                String img = aInfo.getRes().getImgsmall();
                // Every ".jpg" in imgurl gets imgsmall appended, and the result is split on
                // commas. With imgurl "a.jpg,b.jpg" and imgsmall "_s", the thumbnails load
                // "a.jpg_s" and "b.jpg_s".
                String[] items =
                        aInfo.getRes().getImgurl().replace(".jpg", ".jpg" + img).split(",");
                for (int i = 0; i < items.length; i++) {
                    String url = items[i];
                    temp = new ImageView(getContext());
                    temp.setBackground(getContext().getResources().getDrawable(R.drawable.biankuang_image1));
                    Glide.with(getContext()).load(url).into(temp);

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imgWeith, imgWeith);
                    mFLLAlbumDetail.addView(temp, params);
                    // The loop index is copied into a local variable so the lambda can capture it.
                    // The viewer receives the unmodified imgurl together with the index of the
                    // tapped image.
                    int position = i;
                    temp.setOnClickListener(view -> {
                        String imgurl = aInfo.getRes().getImgurl();
                        PictrueVIews pview = new PictrueVIews(getContext(), R.style.PictrueViewLoading, imgurl, position);
                        pview.show();
                    });
                }
            }
        }
        if (aInfo.getItxt() != null) {
            mTvalbumDetailTxt.setText(aInfo.getItxt().getCtxt());
            // The long press copies the text and returns false, so the event is not consumed.
            mTvalbumDetailTxt.setOnLongClickListener(v -> {
                CommonUtil.copyText(aInfo.getItxt().getCtxt());
                GoLog.makeToast("已复制");
                return false;
            });
        }

        if (aInfo.getIcomment() != null) {
            mTvalbumCommentTxt.setVisibility(View.VISIBLE);
            mTvalbumCommentTxt.setText(aInfo.getIcomment().getCtxt());
        } else {
            mTvalbumCommentTxt.setVisibility(View.GONE);
        }
        mTvalbumDetailTime.setText(DateUtil.convertTimeToFormat(aInfo.getUtime()));
        // Each of the three boxes is checked only when i1 equals its own value (1, 2 or 3), so at
        // most one of them shows as checked.
        if (aInfo.getI1() == 1) {
            cb1.setChecked(true);
        } else {
            cb1.setChecked(false);
        }
        cb1.setOnClickListener(v -> {
            int updateValue;
            // Tapping a box asks for its value, or asks for 0 when i1 already has that value. With
            // i1 = 2, tapping cb1 sends 1; with i1 = 1, it sends 0. Any value outside 0 to 3 also
            // sends 0.
            int type = aInfo.getI1();
            if (type == 0 || type == 2 || type == 3) {
                updateValue = 1;
            } else {
                updateValue = 0;
            }
            updateAlbumInfoFeatured(aInfo.getMobile(), aInfo.getId(), updateValue);
        });
        if (aInfo.getI1() == 2) {
            cb2.setChecked(true);
        } else {
            cb2.setChecked(false);
        }
        cb2.setOnClickListener(v -> {
            int updateValue;
            int type = aInfo.getI1();
            if (type == 0 || type == 1 || type == 3) {
                updateValue = 2;
            } else {
                updateValue = 0;
            }
            updateAlbumInfoFeatured(aInfo.getMobile(), aInfo.getId(), updateValue);
        });
        if (aInfo.getI1() == 3) {
            cb3.setChecked(true);
        } else {
            cb3.setChecked(false);
        }
        cb3.setOnClickListener(v -> {
            int updateValue;
            int type = aInfo.getI1();
            if (type == 0 || type == 1 || type == 2) {
                updateValue = 3;
            } else {
                updateValue = 0;
            }
            updateAlbumInfoFeatured(aInfo.getMobile(), aInfo.getId(), updateValue);
        });
        // For atype 6 the three boxes are disabled and cb4 is checked. This method never unchecks
        // cb4.
        if (aInfo.getAtype() == 6) {
            cb1.setEnabled(false);
            cb2.setEnabled(false);
            cb3.setEnabled(false);
            cb4.setChecked(true);
        }
        // A lastsync above 1000 counts as a recorded sync time, and the button then shows that
        // time.
        if (aInfo.getLastsync() > 1000) {
            CommonUtil.setButtonColor(mBtnAlbumDetailTask, 4, "已同步(" + DateUtil.convertTimeToFormat(aInfo.getLastsync()) + ")", getContext());
        }

        mBtnAlbumDetailTask.setOnClickListener(view -> {
            // Syncing continues only if the user is a member or the free flag is 1. Otherwise the
            // membership prompt opens.
            if (!(Common.isVip == 1 || Common.CACHE_APPDATA.getFreeOs() == 1)) {
                TIpUtil.openVipUserView("仅支持会员同步!\n立即开通吗?", this);
                return;
            }
            List<Account> accounts = AccountDAO.ins().queryAllSubListByDeviceId();
            if (accounts.size() < 1) {
                TIpUtil.tipFailMin(3000, "未关联副号\n无法同步!", getContext());
                return;
            }
            // Builds one line per sub account, each indented by two spaces, using accountname when
            // it is not empty and nikename otherwise.
            StringBuilder txt = new StringBuilder();
            String accountname;
            for (int i = 0; i < accounts.size(); i++) {
                accountname = accounts.get(i).getNikename();
                if (!TextUtils.isEmpty(accounts.get(i).getAccountname())) {
                    accountname = accounts.get(i).getAccountname();
                }
                if (i > 0) txt.append("\n");
                txt.append("  " + accountname);
            }

            TIpUtil.normalDialog("同步到副号手机朋友圈", SpanUtil.spanAfter(txt.toString(), R.color.qmui_config_color_gray_4, 16, txt.length()), true, "取消", "确定", getContext(), new SuccessInterface() {
                @Override
                public void ok(String value) {
                    // Only the value "1" from the dialog continues. The button is marked as sent
                    // before the request starts, and the current time is passed as the update
                    // time.
                    if (!value.equals("1")) return;
                    CommonUtil.setButtonColor(mBtnAlbumDetailTask, 0, "已发送", getContext());
                    sendSyncTask(aInfo.getMobile(), aInfo.getId(), System.currentTimeMillis());
                }
            });
        });

    }

    final void sendSyncTask(String mobile, long hsId, long updateTime) {
        // The loading dialog is shown before the request, and both the success and the failure
        // callback dismiss it.
        dlgLoading.show();
        AlbumAPI2.sendSyncTask(mobile, hsId, updateTime, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (dlgLoading != null) {
                    dlgLoading.dismiss();
                }
                TIpUtil.tipSuccess("成功", getContext());
                // The success broadcast goes to PageAlbumRelativeLayout with aInfo's i1 as the
                // code and its id as a string.
                MListener.getInstance().sendBroadcast(PageAlbumRelativeLayout.class, aInfo.getI1(), String.valueOf(aInfo.getId()));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (dlgLoading != null) {
                    dlgLoading.dismiss();
                }
                TIpUtil.tipFail("网络连接异常!", getContext());
            }
        });
    }

    //更新 推荐字段
    private void updateAlbumInfoFeatured(String mobile, long hsId, int i1) {
        // Posts the requested i1 to the server. Nothing is changed locally until a response
        // arrives.
        GoLog.r(TAG, "i1:" + i1);
        AlbumAPI2.updateAlbumInfoFeatured(mobile, hsId, i1, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                /**
                 *  多种状态:
                 *  如果相等 则将真实数据修改为0
                 *  如果不一致 则数据存储为新值 选定状态
                 * */
                MListener.getInstance().sendBroadcast(BigDataFragment.class, aInfo.getId().intValue(), aInfo.getI1() + "," + i1);
                GoLog.d(TAG, "=======>" + aInfo.getI1() + "," + i1);
                TIpUtil.tipSuccess("完成", getContext());
                // The broadcast above carries the old and the requested value, such as "2,1", and
                // is sent before i1 changes. Locally, a request equal to the current value sets i1
                // to 0; any other request stores the new value.
                aInfo.setI1(aInfo.getI1() == i1 ? 0 : i1);
                // The redraw makes the checkbox states follow the updated i1.
                showDatas();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                TIpUtil.tipFail("网络连接异常!", getContext());
                // i1 is unchanged on failure, so the redraw resets the checkbox state that the tap
                // itself toggled.
                showDatas();
            }
        });
    }

}
