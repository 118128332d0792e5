/*
 * Shows the timed tasks for the day picked on a calendar and lets the user add, reorder and copy
 * them. onCreateView inflates and binds the layout, then wires the calendar and buttons. A
 * calendar change writes year, month and day into inherited fields and calls dateCheck, which
 * clears the list and selection, shows or hides the editing controls based on how far away the day
 * is, and requests the day's task list after a short delay. Adding a task caches data about the
 * current list in static Common fields before it opens BigDataFragment. The reorder and copy
 * dialogs send their choice on to server calls that reload the list or report an error.
 */
package com.talvodor.cloud.sync.wsync.timing;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.TimedTaskAPI2;
import com.talvodor.cloud.sync.entity.Timedtask;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.DateUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.util.Utils;
import com.talvodor.cloud.sync.wsync.bigdata.BigDataFragment;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class TimingFragment extends TimingBaseFragment {
    /**
     * Used only as the log tag when a copy target is chosen.
     */
    private String TAG = getClass().getSimpleName();



    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_timersync, null);
        // Binding must happen before updateViews() and the listeners below, because every widget
        // field is null until this call fills it.
        ButterKnife.bind(this, root);

        updateViews();

        // The picked date is stored in the shared year, month and day fields that dateCheck, the
        // dialogs and the add flow all read.
        miui10Calendar.setOnCalendarChangedListener((baseCalendar, year1, month1, localDate, dateChangeBehavior) -> {
            this.year = year1;
            this.month = month1;
            this.day = localDate.getDayOfMonth();
            tv_result.setText(localDate.toString());
            dateCheck();
        });

        // 点击添加
        mBtnAdd.setOnClickListener((v)-> {
            addTimingClick();
        });

        // 重新分配
        mBtnReNewAssignment.setOnClickListener((v)-> {
            showeNewAssignmentBottomSheetList();
        });

        // 多个复制
        mBtnCopy.setOnClickListener((v)-> {
            // Joins the ids of the selected tasks into a comma list, for example ids 12 and 15
            // give "12,15"; with nothing selected the buffer stays empty and no dialog opens.
            List<Timedtask> selectedNewInfoList = mAdapter.getSelectedNewInfoList();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < selectedNewInfoList.size(); i++) {
                Timedtask timedtask = selectedNewInfoList.get(i);
                sb.append(timedtask.getId()).append(",");
            }
            if (sb.length() > 0){
                // 去掉最后的逗号
                sb.deleteCharAt(sb.length() - 1);
                showCopyTimingDateDialog(sb.toString());
            }
        });


        // 帮助
        mTvTimingHelp.setOnClickListener((v) -> {

            String url = SHARED.APPCONFIG().getTimingHelpUrl();
            // The help page opens only for a non-empty URL that contains "http". The URL is handed
            // over through the static Common.WEBVIEWURL, so it must be set before the fragment
            // starts.
            if (!TextUtils.isEmpty(url) && url.contains("http")){
                Common.WEBVIEWURL = url;
                startFragment(new WebViewFixFragment());
            }
        });
        return root;
    }

    @Override
    protected void dateCheck(){
        // Runs only when Utils.mayRun returns true for this key with 1000 ms, so repeated
        // triggers from onStart and the calendar collapse into one reload.
        if (!Utils.mayRun("TimingBaseFragment_loadDatas", 1000)) {
            return;
        }
        // Every reload starts from a clean state: select-all and group views are hidden, copy is
        // disabled, and the adapter rows and both selection lists are emptied, so selections from
        // the previous day cannot carry over.
        mFLCheckBox.setVisibility(View.GONE);
        mFLGroupView.setVisibility(View.GONE);
        setBtnCopyEnabled(false);

        mAdapter.clear();
        mAdapter.getSelectedNewInfoList().clear();
        mAdapter.getSelectedIndexList().clear();

        int more = DateUtil.moreDay(year, month, day);
        int limitDay = limitDay();
        // With limitDay() returning 7, a value of 7 or more hides the rule, add and reassign
        // controls, shows "定时不能超过7天" in the footer and returns without loading. A negative value
        // hides the same controls but still falls through and loads the list. Any other value
        // loads the day's config and shows add and reassign.
        if (more >= limitDay || more < 0){
            mTvRule.setVisibility(View.GONE);
            mBtnAdd.setVisibility(View.GONE);
            mBtnReNewAssignment.setVisibility(View.GONE);
            if (more >= limitDay){
                mTvFootTitle.setText("定时不能超过" + limitDay + "天");
                mTvFootTitle.setVisibility(View.VISIBLE);
                return;
            }
        }else {
            queryTimedConfigByYMD(year, month, day);
            mBtnAdd.setVisibility(View.VISIBLE);
            mBtnReNewAssignment.setVisibility(View.VISIBLE);
        }

        if (null != tipLoading) {
            tipLoading.show();
        }

        // The footer is removed before each load, so the limit message from an earlier day does
        // not stay under a new list.
        recyclerView.removeFooterView(mTvFootTitle);
        // The request runs 500 ms later and reads this.year, this.month and this.day at that
        // moment, so it uses whatever date is current when it fires; the result is delivered to
        // mHandler.
        new Handler().postDelayed(() -> {
            TimedTaskAPI2.getTimedTaskList(this.year, this.month, this.day, mHandler);
        }, 500);
    }

    /**
     * 添加定时
     */
    protected void addTimingClick() {
        // 统计所有定时的专辑id 到缓存
        // 统计最后一条定时 到缓存
        Common.CACHE_TIMING_CUR_ALBUMIDS.clear();
        // Finds the task with the highest sort index. For sortidx values 3, 5 and 4, the
        // hour:minute of the task with 5 is cached and the next sort index becomes 6. Because the
        // test is strictly greater, ties keep the earlier task. An empty list gives a next index
        // of 1 and leaves the previously cached hour:minute unchanged.
        int sortidx = 0;
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            Timedtask timedtask = mAdapter.getData().get(i);
            Common.CACHE_TIMING_CUR_ALBUMIDS.add(timedtask.getAlbumId());
            // 最后一条专辑的排序id + 1
            if (timedtask.getSortidx() > sortidx) {
                sortidx = timedtask.getSortidx();
                Common.CACHE_TIMING_CUR_LAST_HOURMIN = timedtask.getThour() + ":" + timedtask.getTmin();
            }
        }
        Common.CACHE_TIMING_CUR_LAST_SORTIDX = sortidx + 1;
        // 缓存时间间隔
        if (null != mTimedConfig) {
            // Without a loaded config the interval cache is not updated and keeps its earlier
            // value.
            Common.CACHE_TIMING_CUR_INTERVAL = mTimedConfig.getTinterval();
        }

        // 打开bigdata页面
        // 标记需要刷新专辑列表
        Common.CACHE_REFRESH_ALBUMLIST = true;
        BigDataFragment timingCreateFragment = new BigDataFragment();
        Bundle bundle = new Bundle();
        // The target fragment gets the selected date through the keys tyear, tmonth and tday.
        bundle.putInt("tyear", this.year);
        bundle.putInt("tmonth", this.month);
        bundle.putInt("tday", this.day);
        timingCreateFragment.setArguments(bundle);
        startFragment(timingCreateFragment);
    }

    // 重新分配
    private void showeNewAssignmentBottomSheetList() {
        // Clears any selection first, so copy stays disabled while the reorder dialog is open.
        scbSelectAll.setChecked(false);
        mAdapter.setSelectAll(false);
        setBtnCopyEnabled(false);
        // 设置时间间隔
        int interval = 5;
        String startTime = "9:00";
        // Defaults are 5 minutes starting at "9:00". Both interval and start time come from the
        // config only when getI4() is positive.
        if (null != mTimedConfig && mTimedConfig.getI4() > 0) {
            interval = mTimedConfig.getI4();
            startTime = mTimedConfig.getStartTime();
        }
        // 如果是当天,开始时间至少为当前时间加一个间隔
        if (DateUtil.isToDay(year, month, day)) {
            // For today, a start that is fewer than interval minutes away, or already past, moves
            // to now plus the interval. For example, with interval 5, start 9:00 and the clock at
            // 8:58, the gap is 2 minutes, which is under 5, so the start becomes 9:03.
            String s = year + "-" + month + "-" + day+ " " + startTime;
            long timeMillis = DateUtil.transForMilliSecond(s, "yyyy-MM-dd HH:mm");
            long subResult = timeMillis - System.currentTimeMillis();
            if (subResult < interval * 60 * 1000){
                startTime = DateUtil.transForDateString(System.currentTimeMillis() + interval * 60 * 1000, "HH:mm");
            }
        }

        String title = startTime + "开始,每条间隔" + interval + "分钟";
        // The checked index is sent to the server unchanged: 0 means random reorder and 1 means
        // keeping the order while adjusting times. Index 1 is preselected, and the title only
        // describes the timing.
        String[] items = new String[]{"重新随机排序", "按序调整时间"};
        QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(getContext())
                .addItems(items, (dialog, which) -> {
                });
        builder.setTitle(title);
        builder.setCheckedIndex(1);
        builder.addAction("取消", (dialog, index) -> dialog.dismiss());
        builder.addAction("确定", (dialog, index) -> {
            int checkedIndex = builder.getCheckedIndex();
            // With no item checked, a toast is shown and the dialog stays open.
            if (checkedIndex < 0) {
                GoLog.makeToast("没有选择操作项");
            } else {
                dialog.dismiss();
                reNewAssignment(year, month, day, checkedIndex);
            }
        });
        builder.create(Common.mCurrentDialogStyle).show();
    }

    protected void showCopyTimingDateDialog(String ids){
        if (ids.length() < 1){
            return;
        }

        // Builds labels for one to six days after today: the first two show only the day of month,
        // and the rest show the full date.
        String tomorrow_day = DateUtil.beforeAndAfter(1, "dd");
        String aftertomorrow_day = DateUtil.beforeAndAfter(2, "dd");
        String day3 = DateUtil.beforeAndAfter(3,"yyyy-MM-dd");
        String day4 = DateUtil.beforeAndAfter(4,"yyyy-MM-dd");
        String day5 = DateUtil.beforeAndAfter(5,"yyyy-MM-dd");
        String day6 = DateUtil.beforeAndAfter(6,"yyyy-MM-dd");
        String[] items2 = {"明天(" + tomorrow_day + "日)", "后天(" + aftertomorrow_day + "日)", day3, day4, day5, day6};

        // Offers dayCount days: the default is 2, or getI4() when the config sets it above 0. The
        // array is capped at 6 and the loop breaks after index 5, so dayCount 10 fills all six
        // items and dayCount 3 fills three.
        int dayCount = 2;
        if (null != mTimedConfig && mTimedConfig.getI4() > 0){
            dayCount = mTimedConfig.getI4();
        }
        String[] items = new String[Math.min(dayCount, items2.length)];
        for (int i = 0; i < dayCount; i++) {
            items[i] = items2[i];
            if (i >= 5){// 最多6天
                break;
            }
        }
        // The count is only used in the title, for example "12,15" gives "复制2条到哪天?".
        int idsLength = ids.split(",").length;
        QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(getContext())
                .addItems(items, (dialog, which) -> {
                });
        builder.setTitle("复制" + idsLength + "条到哪天?");
        builder.addAction("取消", (dialog, index) -> dialog.dismiss());
        builder.addAction("确定", (dialog, index) -> {
            int checkedIndex = builder.getCheckedIndex();
            if (checkedIndex < 0) {
                GoLog.makeToast("没有选择日期");
            } else {
                dialog.dismiss();
                // Item index 0 means tomorrow, so the day offset is the index plus one.
                int targetInt = checkedIndex + 1;
                String targetY = DateUtil.beforeAndAfter(targetInt, "yyyy");
                String targetM = DateUtil.beforeAndAfter(targetInt, "MM");
                String targetD = DateUtil.beforeAndAfter(targetInt, "dd");
                String currentTime = year + "-" + month + "-" + day;
                // 去掉前导零,与currentTime的格式一致
                String nextTime = Integer.parseInt(targetY) + "-" + Integer.parseInt(targetM) + "-" + Integer.parseInt(targetD);
                GoLog.s(TAG, targetD + ", " + nextTime);
                // Both strings are built without leading zeros, so a selected day that is the same
                // as the chosen target matches here and the copy is refused.
                if (currentTime.equals(nextTime)) {
                    TIpUtil.tipFailMin(3000, "不能复制到同一天", getContext());
                } else {
                    copyTimedTaskToNewDate(Integer.parseInt(targetY), Integer.parseInt(targetM), Integer.parseInt(targetD), ids);
                }
            }
        });
        builder.create(Common.mCurrentDialogStyle).show();
    }

    protected void reNewAssignment(int year, int month, int day, int checkedIndex){
        if (null != tipLoading) {
            tipLoading.show();
        }
        // The loading tip shown above must be hidden on every path: an unparsable body, a non-200
        // code and a network failure each hide it directly, while success hides it after a delay.
        TimedTaskAPI2.reNewAssignment(year, month, day, checkedIndex, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Result result = ApiCommon.getFromJson(responseBody);
                if (null == result){
                    if (null != tipLoading) {
                        tipLoading.hide();
                    }
                    return;
                }
                // On code 200 the current day is reloaded first; the loading tip is hidden and the
                // server message shown 1500 ms later.
                if (result.getCode() == 200){
                    TimingFragment.this.dateCheck();
                    new Handler().postDelayed(() -> {
                        if (null != tipLoading) {
                            tipLoading.hide();
                        }
                        GoLog.makeToast(result.getMessage());
                    }, 1500);
                } else {
                    if (null != tipLoading) {
                        tipLoading.hide();
                    }
                    TIpUtil.tipFailMin(3000, result.getMessage(), TimingFragment.this.getContext());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (null != tipLoading) {
                    tipLoading.hide();
                }
                GoLog.makeToast("网络连接失败!");
            }
        });
    }

    @Override
    public void onDestroy() {
        // Restores a dark status bar when the fragment is destroyed, undoing the light mode set in
        // onStart.
        super.onDestroy();
        QMUIStatusBarHelper.setStatusBarDarkMode(getBaseFragmentActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        QMUIStatusBarHelper.setStatusBarLightMode(getBaseFragmentActivity());
        // Each return to the screen reloads the selected day through the same path a calendar
        // change uses.
        dateCheck();
    }
}
