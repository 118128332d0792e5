package com.talvodor.cloud.sync.aider.one;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.aider.c.DbTask;
import com.talvodor.cloud.sync.aider.floatball.FBallUtil;
import com.talvodor.cloud.sync.aider.two.TaskListFragment;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.callback.CallFragmentInterface;
import com.talvodor.cloud.sync.callback.SuccessInterface;
import com.talvodor.cloud.sync.db.ProductDao;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.ActivityManageUtils;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.FileUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.PermissionUtil;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.tools.GuideView;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.talvodor.cloud.sync.wsync.trend.TrendFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

/**
 * Main assistant page. Every onStart re-checks storage permission, refreshes the permission list
 * and message view, and may show the setup guide or a one-time success dialog.
 */
public class Aider1Fragment extends BaseFragment implements IListener {
    private static final String TAG = "Aider1Fragment";
    private View view;

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.btn_notice_mssage)
    Button btn_notice_mssage;
    @BindView(R.id.groupListView_thred)
    QMUIGroupListView mGroupListView;
    @BindView(R.id.textView_msg)
    TextView textView_msg;
    @BindView(R.id.tv_setting_qx)
    TextView tv_setting_qx;
    @BindView(R.id.tv_setting_qx0)
    TextView tv_setting_qx0;
    @BindView(R.id.tv_setting_sp0)
    TextView tv_setting_sp0;
    @BindView(R.id.tv_setting_sp)
    TextView tv_setting_sp;
    @BindView(R.id.btn_task)
    Button btn_task;
    @BindView(R.id.btnReStart)
    Button btnReStart;
    @BindView(R.id.btnSnsTime)
    Button btnSnsTime;

    private SubCheckPermission subCheckPermission = new SubCheckPermission();
    private SubMessageView subMessageView;
    private static final int REQUEST_CODE = 0; // 请求码
    QMUIDialog.MessageDialogBuilder tipDialog;
    private GuideView guideView2;

    @Override
    protected View onCreateView() {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_aider1, null);
        ButterKnife.bind(this, view);
        initTopBar();
        // Registered so that callback() can close the host activity when request code 3 is
        // broadcast.
        MListener.getInstance().regListener(this);
        subMessageView = new SubMessageView(getContext(), textView_msg);
        // onStart repeats this call, so the permission list is rebuilt every time the page becomes
        // visible again.
        subCheckPermission.initSubCheckPermission(getContext(), mGroupListView, btnReStart, tipDialog);
        subCheckPermission.onClickStartFragment(new CallFragmentInterface() {
            @Override
            public void openFragment(BaseFragment qmuiFragment) {
                startFragment(qmuiFragment);
            }
        });
        onClickView();
        return view;
    }

    private void onClickView() {
        SubNetAiderWork snetTask = new SubNetAiderWork(btn_notice_mssage);
        snetTask.onClickStartFragment(new CallFragmentInterface() {
            @Override
            public void openFragment(BaseFragment qmuiFragment) {
                startFragment(qmuiFragment);
            }
        });
        subMessageView.onClickStartFragment(new CallFragmentInterface() {
            @Override
            public void openFragment(BaseFragment qmuiFragment) {
                startFragment(qmuiFragment);
            }
        });
        btn_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing runs only when the dialog reports "1"; any other result leaves marks
                // and tasks untouched.
                TIpUtil.normalDialog("提示", "确定要清空标记和所有等待任务吗?", false, "取消", "确定", getContext(), new SuccessInterface() {
                    @Override
                    public void ok(String msg) {
                        if (msg.equals("1")) {
                            clearAllTask();
                        }
                    }
                });
            }
        });
        btnSnsTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaskListFragment taskListFragment = new TaskListFragment();
                startFragment(taskListFragment);
            }
        });
        btnReStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset on every press, whichever branch follows.
                Common.ISBALL = 0;
                int sync_gap_timingm = SHARED.GET_SYNC_GAP_TIMING();
                // With an interval set and a previous run recorded, this only tells the user how
                // long is left and posts nothing. Otherwise the runnable is posted to start in
                // 1000 ms.
                if (sync_gap_timingm > 0 && Common.TIMERTASK_LASTTIME > 0) {
                    // The cast applies to the millisecond difference and the division is integer
                    // division. Example: interval 30, 750000 ms elapsed gives 750000 / 60000 = 12,
                    // so nextm = 18.
                    int nextm = sync_gap_timingm - (int) (System.currentTimeMillis() - Common.TIMERTASK_LASTTIME) / 60000;
                    // Zero or negative means the interval has already passed.
                    if (nextm < 1) {
                        GoLog.makeToast("即将准备开始..");
                    } else {
                        GoLog.makeToast("设置了间隔," + nextm + "分钟后开始");
                    }
                } else {
                    GoLog.makeToast("准备开始中..");
                    Common.tRunnable.postDelayed(1000);
                }
            }
        });
        tv_setting_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Brand, model, system version and mobile are appended as query values.
                // GET_MODEL_USER() must not be null here.
                String ugl = SHARED.GET_APIURL() + "/page/supporter.jsp?pband=" + SystemUtil.getDeviceBrand() + "&pversion=" + SystemUtil.getSystemModel() + "&androidversion=" + SystemUtil.getSystemVersion() + "&mobile=" + SHARED.GET_MODEL_USER().getMobile();
                // The page URL is handed over through the static Common.WEBVIEWURL, so it is set
                // before the fragment is started.
                Common.WEBVIEWURL = ugl;
                WebViewFixFragment webViewFragment = new WebViewFixFragment();
                startFragment(webViewFragment);
            }
        });
        tv_setting_qx0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This view and tv_setting_qx share one handler, so both open the same page.
                tv_setting_qx.callOnClick();
            }
        });
        tv_setting_sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String ugl = SHARED.GET_APIURL() + "/page/lockscreen.jsp?pband=" + SystemUtil.getDeviceBrand() + "&pversion=" + SystemUtil.getSystemModel() + "&androidversion=" + SystemUtil.getSystemVersion() + "&mobile=" + SHARED.GET_MODEL_USER().getMobile();
                Common.WEBVIEWURL = ugl;
                WebViewFixFragment webViewFragment = new WebViewFixFragment();
                startFragment(webViewFragment);
            }
        });
        tv_setting_sp0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares tv_setting_sp's handler.
                tv_setting_sp.callOnClick();
            }
        });
    }

    /**
     * Clears new-message marks, the task table, the float ball and cached pictures. It then calls
     * onStart() directly to rebuild the page from the emptied state; that also calls
     * super.onStart() again.
     */
    private void clearAllTask() {
        SHARED.PUT_NULL_NEW_MESSAGE();//清空新消息标记
        DbTask.REMOVE_ALL_TASKID();//清空任务表
        FBallUtil.stopFloatBall(0);//停止悬浮图标
        FileUtil.delTmpPicFile();//清空缓存
        onStart();
    }

    private void initTopBar() {
        mTopBar.setTitle("同步助手");
        mTopBar.addRightImageButton(R.mipmap.icon_topbar_help, R.id.topbar_right_about_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.WEBVIEWURL = SHARED.GET_APIURL() + "/page/use/aiderhelp.html";
                WebViewFixFragment webViewFragment = new WebViewFixFragment();
                startFragment(webViewFragment);
            }
        });
    }

    /**
     * Runs on every return to this page, for example after the user comes back from system
     * settings.
     */
    @Override
    public void onStart() {
        super.onStart();
        reStartInitView();
    }

    //页面重启
    private void reStartInitView() {
        subCheckPermission.initSubCheckPermission(getContext(), mGroupListView, btnReStart, tipDialog);
        subMessageView.logMessage();
        // The stored flag is rewritten on each start so it follows the current grant, and a
        // request is made when the permission is missing.
        if (!CommonUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            SHARED.PUT_IS_WRITESTORAGE(0);
            openPermissions();
        } else {
            SHARED.PUT_IS_WRITESTORAGE(1);
        }
        // The guide is shown only while the app status count is below 10 and the setup is forced
        // (flag 1). The 150 ms delay runs the permission work after the page is shown.
        if (SHARED.TAKE_APP_STATUS_COUNT() < 10 && Common.CACHE_APPINFO.getForceAiderSetup() == 1) {
            Handler handler = new Handler();
            //延时进行权限操作
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Hides any guide from an earlier start so overlays do not stack.
                    if (guideView2 != null) {
                        guideView2.hide();
                    }
                    // Without accessibility, the step-1 guide is shown. With it, and once
                    // PermissionUtil passes, the success dialog may follow.
                    if (!Common.isAccessibility) {
                        setGuideView(mGroupListView, 1);
                    } else if (PermissionUtil.getInstance().checkPermission(getContext())) {
                        Account account = ProductDao.getLocalAccount(1);
                        // The success dialog needs local account 1 to be valid, switched on and
                        // syncing. It appears only while the success count is 0; the PUT below
                        // keeps it from showing again.
                        if (account != null && account.getIsvaild() == 1 && account.getIsswitch() == 1 && account.getSync() == 1 && SHARED.GET_SUCCESS_SET_COUNT() == 0) {
                            // Workphoneid 0 picks the test tip; any other value picks the VIP tip.
                            if (SHARED.GET_MAIN_ACCOUNT().getWorkphoneid() == 0) {//账号无vip
                                TIpUtil.singleDialog("设置完成", SHARED.GET_APPCONFIG().getAiderSetSuccessTestTip(), "知道了", getContext());
                            } else {
                                TIpUtil.singleDialog("设置完成", SHARED.GET_APPCONFIG().getAiderSetSuccessVipTip(), "知道了", getContext());
                            }
                            SHARED.PUT_SUCCESS_SET_COUNT();
                        }
                    }
                }
            }, 150);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Below Android M, storage permissions are granted at install and cannot be requested at
     * runtime, so only a hint toast is shown.
     */
    private void openPermissions() {
        // 需要申请的权限
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // 为了兼容低版本，做一次判断
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 先要判断申请的权限是否存在，所以要先上下文，
            int writeStoragePermission = ContextCompat.checkSelfPermission(
                    getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // 判断当前是否有读写权限，有就执行，没有就申请
            if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {

                // True when the user has denied before without choosing "don't ask again". A
                // rationale dialog is shown first in that case.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new QMUIDialog.MessageDialogBuilder(getContext())
                            .setTitle("提示")
                            .setCanceledOnTouchOutside(false)
                            .setMessage("需要存储权限加载朋友圈图片！\n请开启。")
                            .addAction(0, "退出", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    // Sends code 3 to both fragments, finishes every activity and
                                    // then ends the process.
                                    MListener.getInstance().sendBroadcast(TrendFragment.class, 3, "");
                                    MListener.getInstance().sendBroadcast(Aider1Fragment.class, 3, "");
                                    ActivityManageUtils.getInstance().finishAllActivity();
                                    System.exit(0);
                                }
                            }).addAction("确定", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                            requestPermissions(
                                    PERMISSIONS_STORAGE,
                                    REQUEST_CODE
                            );
                        }
                    }).create(Common.mCurrentDialogStyle).show();
                } else {
                    requestPermissions(
                            PERMISSIONS_STORAGE,
                            REQUEST_CODE
                    );
                }

            }
        } else {
            GoLog.makeToast("请到应用管理设置存储权限");
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GoLog.s(TAG, "grantResults:" + grantResults + ", requestCode:" + requestCode);
        // Only results for REQUEST_CODE 0 are handled.
        if (requestCode == REQUEST_CODE) {
            GoLog.s(TAG, "grantResults:" + grantResults + ", PackageManager.PERMISSION_GRANTED:" + PackageManager.PERMISSION_GRANTED);
            // Only grantResults[0] is checked. With the array in openPermissions, that is the
            // READ_EXTERNAL_STORAGE result.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SHARED.PUT_IS_WRITESTORAGE(1);
                GoLog.makeToast("获取到图片权限");
            } else {
                SHARED.PUT_IS_WRITESTORAGE(0);
                GoLog.makeToast("您拒绝了图片存储权限");
            }
        }
    }

    /**
     * The sender and obj are ignored; code 3 finishes the host activity if the fragment is still
     * attached.
     */
    @Override
    public void callback(Class sender, int requestCode, String obj) {
        if (requestCode == 3) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * @param mView       需要高亮的view
     * @param guide_index 唯一标记
     */
    private void setGuideView(View mView, final int guide_index) {
        //设置引导提示布局
        TextView tipview = new TextView(getContext());
        tipview.setText("第一步: 点击开启辅助权限");
        tipview.setTextColor(getContext().getResources().getColor(R.color.qmui_config_color_white));
        tipview.setTextSize(16);
        tipview.setGravity(Gravity.CENTER);
        // Step 1 centres the tip 90 px below the view's Y. Step 2 uses Y + 72 + half the height.
        // Example: Y 400 and height 200 give 572. X is always the right edge minus 160.
        int cus_y = CommonUtil.getObjectY(mView) + 90;
        if (guide_index == 2) {
            tipview.setText("第二步: 开启悬浮窗权限");
            cus_y = CommonUtil.getObjectY(mView) + 72 + mView.getHeight() / 2;
        }
        int cus_x = mView.getRight() - 160;
        guideView2 = GuideView.Builder.newInstance(getContext()).setTargetView(mView)
                .setCustomGuideView(tipview)
                .setDirction(GuideView.Direction.BOTTOM)
                .setShape(GuideView.MyShape.RECTANGULAR)
                .setRadius(5)//如果选择GuideView.MyShape.RECTANGULAR 可以设置矩形圆角
                .setCenter(cus_x, cus_y)
                .setOffset(0, 100)
                .setBgColor(getContext().getResources().getColor(R.color.shadow1))
                .setOnclickListener(new GuideView.OnClickCallback() {
                    @Override
                    public void onClickedGuideView() {
                        // Only indexes 1 and 2 open a page; any other index just hides the guide.
                        switch (guide_index) {
                            case 1:
                                //跳转到辅助开启
                                SetFuZhuFragment suiTipFragment = new SetFuZhuFragment();
                                startFragment(suiTipFragment);
                                break;
                            case 2:
                                //跳转到开启权限
                                SetXuanFuChuangFragment setXuanFuChuangFragment = new SetXuanFuChuangFragment();
                                startFragment(setXuanFuChuangFragment);
                                break;
                        }
                        guideView2.hide();
                    }
                })
                .build();
        guideView2.show();
    }

}
