package com.talvodor.cloud.sync.wsync.timing;

import android.app.TimePickerDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.base.decorator.GridDividerItemDecoration;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.TimedTaskAPI2;
import com.talvodor.cloud.sync.entity.Timedtask;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.DateUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.widget.SmoothCheckBox;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.necer.calendar.Miui10Calendar;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 定时同步 (base of TimingFragment): the day picked in the calendar, its timed posts and the
 * day's timing rule (start time, interval). The subclass reloads the day in dateCheck().
 * <p>
 * A long press on a post starts the multi-select mode (select all, copy to another day).
 */
public abstract class TimingBaseFragment extends BaseFragment {
    private final String TAG = getClass().getSimpleName();

    @BindView(R.id.tv_result)
    TextView tv_result;
    @BindView(R.id.miui10Calendar)
    Miui10Calendar miui10Calendar;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    SwipeRecyclerView recyclerView;
    @BindView(R.id.mGroupListViewConfig)
    QMUIGroupListView mGroupListViewConfig;
    @BindView(R.id.mBtnReNewAssignment)
    Button mBtnReNewAssignment;
    @BindView(R.id.mBtnCopy)
    Button mBtnCopy;
    @BindView(R.id.mTvRule)
    TextView mTvRule;
    @BindView(R.id.mBtnAdd)
    QMUIRoundButton mBtnAdd;
    @BindView(R.id.mFLCheckBox)
    FrameLayout mFLCheckBox;
    @BindView(R.id.mFLGroupView)
    FrameLayout mFLGroupView;
    @BindView(R.id.scb_select_all)
    SmoothCheckBox scbSelectAll;
    @BindView(R.id.mIvGoBack)
    ImageView mIvGoBack;
    @BindView(R.id.mFLimingHelp)
    FrameLayout mFLimingHelp;
    @BindView(R.id.mTvTimingHelp)
    TextView mTvTimingHelp;

    /** 当前选择的日期 */
    protected int year, month, day;
    protected TimingListAdapter mAdapter;
    /** 列表底部提示 */
    protected TextView mTvFootTitle;
    protected QMUITipDialog tipLoading;
    /** 当天的定时规则, null until loaded */
    protected TimedConfig mTimedConfig;

    /**
     * 当天定时规则 (answer of /api/timedtask/queryTimedConfigByYMD).
     */
    public static class TimedConfig implements Serializable {
        private Integer id;
        private int tyear;
        private int tmonth;
        private int tday;
        /** 规则类型 */
        private int tcType;
        /** 每条间隔(分钟) */
        private int tinterval;
        /** 开始时间 HH:mm */
        private String startTime;
        /** 结束时间 HH:mm */
        private String endTime;
        /** 自动分配 1 = on */
        private int autoAllocation;
        private int i4;
        private int i5;

        public Integer getId() {
            return id;
        }

        public int getTyear() {
            return tyear;
        }

        public int getTmonth() {
            return tmonth;
        }

        public int getTday() {
            return tday;
        }

        public int getTcType() {
            return tcType;
        }

        public int getTinterval() {
            return tinterval;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getAutoAllocation() {
            return autoAllocation;
        }

        public int getI4() {
            return i4;
        }

        public int getI5() {
            return i5;
        }
    }

    /**
     * 重新加载当前日期的定时
     */
    protected abstract void dateCheck();

    /**
     * 最多可以提前几天定时 (today counts as day 0).
     */
    protected int limitDay() {
        return 7;
    }

    /**
     * Sets up the views bound from panel_layout_timersync; called from onCreateView after the
     * binding.
     */
    protected void updateViews() {
        if (year <= 0 || month <= 0 || day <= 0) {
            Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        tv_result.setText(year + "-" + month + "-" + day);
        mIvGoBack.setOnClickListener(v -> popBackStack());

        if (tipLoading == null) {
            tipLoading = new QMUITipDialog.Builder(getContext())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("加载中..")
                    .create();
        }

        //列表底部提示
        mTvFootTitle = new TextView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mTvFootTitle.setLayoutParams(params);
        mTvFootTitle.setTextSize(13);
        mTvFootTitle.setGravity(Gravity.CENTER);
        mTvFootTitle.setPadding(0, 20, 0, 20);
        mTvFootTitle.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_5));

        mAdapter = new TimingListAdapter(new TimingListAdapter.OnAllSelectStatusChangedListener() {
            @Override
            public void onAllSelectStatusChanged(boolean selectAll) {
                scbSelectAll.setCheckedSilent(selectAll);
            }

            @Override
            public void onSelectStatusChanged() {
                setBtnCopyEnabled(mAdapter.getSelectedIndexList().size() > 0);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new GridDividerItemDecoration(getContext(), 1));
        // The click listeners must be set before the adapter.
        recyclerView.setOnItemClickListener((view, position) -> {
            if (mAdapter.isManageMode()) {
                mAdapter.updateSelectStatus(position);
                setBtnCopyEnabled(mAdapter.getSelectedIndexList().size() > 0);
            }
        });
        recyclerView.setOnItemLongClickListener((view, position) -> {
            if (mAdapter.isManageMode()) {
                setManageMode(false);
            } else if (position >= 0 && position < mAdapter.getItemCount()) {
                mAdapter.enterManageMode(position);
                mFLCheckBox.setVisibility(View.VISIBLE);
                setBtnCopyEnabled(true);
            }
        });
        recyclerView.setAdapter(mAdapter);

        refreshLayout.setOnRefreshListener(() -> {
            dateCheck();
            refreshLayout.setRefreshing(false);
        });

        //全选
        scbSelectAll.setOnCheckedChangeListener((checkBox, isChecked) -> {
            mAdapter.setSelectAll(isChecked);
            setBtnCopyEnabled(isChecked && mAdapter.getItemCount() > 0);
        });

        //规则: show or hide the day's rule
        mTvRule.setOnClickListener(v -> {
            if (mFLGroupView.getVisibility() == View.VISIBLE) {
                mFLGroupView.setVisibility(View.GONE);
            } else if (mTimedConfig != null) {
                initConfigGroupView();
                mFLGroupView.setVisibility(View.VISIBLE);
            }
        });
        mFLCheckBox.setVisibility(View.GONE);
        mFLGroupView.setVisibility(View.GONE);
        setBtnCopyEnabled(false);
    }

    /**
     * Leaves or enters the multi-select mode.
     */
    protected void setManageMode(boolean manage) {
        mAdapter.setManageMode(manage);
        scbSelectAll.setCheckedSilent(false);
        mFLCheckBox.setVisibility(manage ? View.VISIBLE : View.GONE);
        setBtnCopyEnabled(manage && mAdapter.getSelectedIndexList().size() > 0);
    }

    /**
     * 复制按钮: only usable with posts selected.
     */
    protected void setBtnCopyEnabled(boolean enabled) {
        mBtnCopy.setEnabled(enabled);
        mBtnCopy.setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * Answer of getTimedTaskList: the day's timed posts.
     */
    protected AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            if (tipLoading != null) {
                tipLoading.hide();
            }
            if (mAdapter == null || getActivity() == null) {
                return;
            }
            Result result = ApiCommon.getFromJson(responseBody);
            List<Timedtask> list = new ArrayList<>();
            if (result != null && result.getCode() == 200) {
                list = GsonUtils.json2List(result.getData(), Timedtask.class);
                if (list == null) {
                    list = new ArrayList<>();
                }
            } else if (result != null && !TextUtils.isEmpty(result.getMessage())) {
                GoLog.logWarn(TAG, "getTimedTaskList: " + result.getMessage());
            }
            setManageMode(false);
            mAdapter.refresh(list);
            showFootTitle(list.size() > 0 ? "当天共" + list.size() + "条定时" : "当天还没有定时");
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (tipLoading != null) {
                tipLoading.hide();
            }
            GoLog.makeToast("网络连接失败!");
        }
    };

    private void showFootTitle(String text) {
        if (mTvFootTitle == null || recyclerView == null) {
            return;
        }
        mTvFootTitle.setText(text);
        mTvFootTitle.setVisibility(View.VISIBLE);
        recyclerView.removeFooterView(mTvFootTitle);
        recyclerView.addFooterView(mTvFootTitle);
    }

    /**
     * 查询当天的定时规则
     */
    protected void queryTimedConfigByYMD(int y, int m, int d) {
        TimedTaskAPI2.queryTimedConfigByYMD(y, m, d, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result result = ApiCommon.getFromJson(responseBody);
                // An answer for a day that is no longer shown is dropped.
                if (y != year || m != month || d != day || getActivity() == null) {
                    return;
                }
                if (result != null && result.getCode() == 200 && !TextUtils.isEmpty(result.getData())
                        && result.getData().trim().startsWith("{")) {
                    mTimedConfig = GsonUtils.fromJson(result.getData(), TimedConfig.class);
                } else {
                    mTimedConfig = null;
                }
                updateRuleView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                GoLog.logError(TAG, "网络错误! queryTimedConfigByYMD");
            }
        });
    }

    /**
     * The rule line: "9:00开始,每条间隔5分钟".
     */
    private void updateRuleView() {
        if (mTvRule == null) {
            return;
        }
        if (mTimedConfig == null) {
            mTvRule.setText("定时规则");
        } else {
            String start = TextUtils.isEmpty(mTimedConfig.getStartTime()) ? "9:00" : mTimedConfig.getStartTime();
            mTvRule.setText(start + "开始,每条间隔" + mTimedConfig.getTinterval() + "分钟");
        }
        mTvRule.setVisibility(View.VISIBLE);
        if (mFLGroupView.getVisibility() == View.VISIBLE) {
            initConfigGroupView();
        }
    }

    /**
     * The day's rule as list items: start time and interval, each editable.
     */
    private void initConfigGroupView() {
        if (mTimedConfig == null) {
            return;
        }
        mGroupListViewConfig.removeAllViews();
        QMUICommonListItemView startItem = mGroupListViewConfig.createItemView("开始时间");
        startItem.setDetailText(TextUtils.isEmpty(mTimedConfig.getStartTime()) ? "9:00" : mTimedConfig.getStartTime());
        startItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUICommonListItemView intervalItem = mGroupListViewConfig.createItemView("每条间隔");
        intervalItem.setDetailText(mTimedConfig.getTinterval() + "分钟");
        intervalItem.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        boolean editable = DateUtil.moreDay(year, month, day) >= 0;
        QMUIGroupListView.newSection(getContext())
                .addItemView(startItem, editable ? v -> editStartTime() : null)
                .addItemView(intervalItem, editable ? v -> editInterval() : null)
                .addTo(mGroupListViewConfig);
    }

    private void editStartTime() {
        int hour = 9;
        int minute = 0;
        String start = mTimedConfig.getStartTime();
        if (!TextUtils.isEmpty(start) && start.contains(":")) {
            String[] hm = start.split(":");
            if (CommonUtil.isNumeric(hm[0]) && CommonUtil.isNumeric(hm[1])) {
                hour = Integer.parseInt(hm[0]);
                minute = Integer.parseInt(hm[1]);
            }
        }
        new TimePickerDialog(getContext(), TimePickerDialog.THEME_HOLO_LIGHT, (view, hourOfDay, min) -> {
            String startTime = hourOfDay + ":" + (min < 10 ? "0" + min : String.valueOf(min));
            saveTimedConfig(startTime, mTimedConfig.getTinterval());
        }, hour, minute, true).show();
    }

    private void editInterval() {
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getContext());
        builder.setTitle("每条间隔(分钟)")
                .setPlaceholder(String.valueOf(mTimedConfig.getTinterval()))
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    String input = builder.getEditText().getText().toString().trim();
                    if (TextUtils.isEmpty(input) || !CommonUtil.isNumeric(input) || input.length() > 3
                            || Integer.parseInt(input) < 1) {
                        TIpUtil.tipFail("请输入1~999分钟", getContext());
                        return;
                    }
                    dialog.dismiss();
                    saveTimedConfig(mTimedConfig.getStartTime(), Integer.parseInt(input));
                })
                .create(Common.mCurrentDialogStyle).show();
    }

    /**
     * 保存当天的定时规则, then reads it back.
     */
    private void saveTimedConfig(String startTime, int interval) {
        TimedConfig config = mTimedConfig;
        TimedTaskAPI2.saveTimedConfigByYMD(year, month, day, config.getId(), config.getTcType(), interval,
                startTime, config.getEndTime(), config.getAutoAllocation(), config.getI4(),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Result result = ApiCommon.getFromJson(responseBody);
                        if (result != null && result.getCode() == 200) {
                            queryTimedConfigByYMD(year, month, day);
                        } else {
                            TIpUtil.tipFail(result != null && !TextUtils.isEmpty(result.getMessage())
                                    ? result.getMessage() : "保存失败!", getContext());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        GoLog.makeToast("网络连接失败!");
                    }
                });
    }

    /**
     * 复制选中的定时到另一天
     *
     * @param ids the post ids, comma separated
     */
    protected void copyTimedTaskToNewDate(int newYear, int newMonth, int newDay, String ids) {
        if (tipLoading != null) {
            tipLoading.show();
        }
        TimedTaskAPI2.copyTimedTaskToNewDate(newYear, newMonth, newDay, ids, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (tipLoading != null) {
                    tipLoading.hide();
                }
                Result result = ApiCommon.getFromJson(responseBody);
                if (result != null && result.getCode() == 200) {
                    setManageMode(false);
                    TIpUtil.tipSuccess(!TextUtils.isEmpty(result.getMessage()) ? result.getMessage()
                            : "已复制到" + newMonth + "月" + newDay + "日", getContext());
                } else {
                    TIpUtil.tipFailMin(3000, result != null && !TextUtils.isEmpty(result.getMessage())
                            ? result.getMessage() : "复制失败!", getContext());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (tipLoading != null) {
                    tipLoading.hide();
                }
                GoLog.makeToast("网络连接失败!");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tipLoading != null) {
            tipLoading.dismiss();
        }
    }
}
