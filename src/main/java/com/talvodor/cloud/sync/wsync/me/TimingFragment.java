/*
 * Shows a screen for scheduled sync switching: switches and times for turning sync on and off, and
 * a set of repeat weekdays for the off time. The SyncRule is read from SHARED when the fragment is
 * built, each control edits it in memory, and each edit calls updateTiming at once, which sends
 * the whole rule with RuleAPI2. The response handler stores the rule back into SHARED only when
 * the server returns code 200. Times come from a TimePickerDialog and the weekday set from a
 * multi-choice dialog; both write into the rule and then send it.
 */
package com.talvodor.cloud.sync.wsync.me;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.RuleAPI2;
import com.talvodor.cloud.sync.entity.SyncRule;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.Calendar;

public class TimingFragment extends BaseFragment {
    private static final String TAG = "SyncSettingFragment";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.groupList_timing)
    QMUIGroupListView mGroupListView;
    /**
     * Created once per fragment and never advanced, so each time picker opens at the hour and
     * minute when the fragment was created.
     */
    final Calendar c = Calendar.getInstance();
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Read once when the fragment is created; a null result is replaced with a new SyncRule at the
     * start of initGroupListView.
     */
    private SyncRule syncRule = SHARED.GET_MODEL_SYNC_RULE();

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_timing, null);
        ButterKnife.bind(this, root);
        initTopBar();
        initGroupListView();
        return root;
    }

    private void initGroupListView() {
        if (syncRule == null) {
            syncRule = new SyncRule();
        }

        //定时开启同步
        final QMUICommonListItemView timingItem1 = mGroupListView.createItemView("定时开启");
        timingItem1.setId(1);
        timingItem1.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        // Only the stored value 1 means on; any other value shows the switch off.
        if (syncRule.getTiming_open() == 1) {
            timingItem1.getSwitch().setChecked(true);
        } else {
            timingItem1.getSwitch().setChecked(false);
        }
        // The listener is attached after the initial setChecked, so showing the stored state sends
        // no request; each toggle stores 1 or 0 and sends the rule at once.
        timingItem1.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    syncRule.setTiming_open(1);
                } else {
                    syncRule.setTiming_open(0);
                }
                updateTiming();
            }
        });
        final QMUICommonListItemView timingItem2 = mGroupListView.createItemView("开启时间");
        timingItem2.setId(2);
        // Shows the stored time string as it is, in the form that showTimePickerDialog writes.
        timingItem2.setDetailText(syncRule.getTiming_open_time());
        timingItem2.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        //定时关闭同步
        final QMUICommonListItemView timingItem11 = mGroupListView.createItemView("定时关闭");
        timingItem11.setId(11);
        timingItem11.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        if (syncRule.getTiming_close() == 1) {
            timingItem11.getSwitch().setChecked(true);
        } else {
            timingItem11.getSwitch().setChecked(false);
        }
        timingItem11.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    syncRule.setTiming_close(1);
                } else {
                    syncRule.setTiming_close(0);
                }
                updateTiming();
            }
        });
        final QMUICommonListItemView timingItem12 = mGroupListView.createItemView("关闭时间");
        timingItem12.setId(12);
        timingItem12.setDetailText(syncRule.getTiming_close_time());
        timingItem12.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        final QMUICommonListItemView timingItem13 = mGroupListView.createItemView("重复");
        timingItem13.setId(13);
        // A missing or empty repeat value is turned into the every-day label in the rule itself,
        // so showMultiChoiceDialog receives a non-null string when the row is tapped.
        if (syncRule.getTiming_close_cycle() == null || syncRule.getTiming_close_cycle().equals("")) {
            syncRule.setTiming_close_cycle("每天");
        }
        timingItem13.setDetailText(syncRule.getTiming_close_cycle());
        timingItem13.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        // Rows are told apart by comparing with the ids set above; both time rows share
        // showTimePickerDialog, which uses the row's id to choose the field it updates.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof QMUICommonListItemView) {
                    int id = ((QMUICommonListItemView) v).getId();
                    if (id == timingItem2.getId()) {
                        // Theme 0 lets TimePickerDialog use the default dialog theme of the
                        // context.
                        showTimePickerDialog(getContext(), 0, c, timingItem2);
                    } else if (id == timingItem12.getId()) {
                        showTimePickerDialog(getContext(), 0, c, timingItem12);
                    } else if (id == timingItem13.getId()) {
                        showMultiChoiceDialog(timingItem13, syncRule.getTiming_close_cycle());
                    }
                    updateTiming();
                }
            }
        };

        QMUIGroupListView.Section section1 = QMUIGroupListView.newSection(getContext())
                .setTitle("定时开启同步")
                .addItemView(timingItem1, onClickListener)
                .addItemView(timingItem2, onClickListener);
        section1.addTo(mGroupListView);
        QMUIGroupListView.Section section3 = QMUIGroupListView.newSection(getContext())
                .setTitle("定时关闭同步")
                .addItemView(timingItem11, onClickListener)
                .addItemView(timingItem12, onClickListener);
        section3.addTo(mGroupListView);
        QMUIGroupListView.Section section13 = QMUIGroupListView.newSection(getContext())
                .addItemView(timingItem13, onClickListener);
        section13.addTo(mGroupListView);
    }

    private void showMultiChoiceDialog(final QMUICommonListItemView item, String checkedItems) {
        // The dialog's checked indexes refer to positions in this array, from 0 for the first
        // entry to 6 for the last.
        String[] items = new String[]{"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日",};

        // The every-day label starts with all seven positions checked; any other value is parsed
        // from its comma-separated names.
        int[] nCheckedIndexes = new int[]{0, 1, 2, 3, 4, 5, 6};
        if (!checkedItems.equals("每天")) {
            String[] nChecks = checkedItems.split(",");
            nCheckedIndexes = new int[nChecks.length];
            // A name that is no day (an empty list gives "") is left out.
            int n = 0;
            for (int j = 0; j < nChecks.length; j++) {
                int week = CommonUtil.getWeek(nChecks[j]);
                if (week >= 0) {
                    nCheckedIndexes[n++] = week;
                }
            }
            // Cuts the array down to the names that were recognised; without this, unused trailing
            // slots would stay 0 and check the first day.
            nCheckedIndexes = Arrays.copyOf(nCheckedIndexes, n);
        }

        final QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(getActivity())
                .setCheckedItems(nCheckedIndexes)
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        });
        builder.addAction("提交", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                String msg = "";
                // Seven checked entries are saved as the every-day label instead of a list of
                // names.
                if (builder.getCheckedItemIndexes().length == 7) {
                    msg = "每天";
                    item.setDetailText(msg);
                    syncRule.setTiming_close_cycle(msg);
                } else {
                    // Appends each checked day's name and a comma, then drops the last comma; for
                    // indexes 0 and 2 this gives two names joined by one comma. With nothing
                    // checked msg stays empty and is stored as is, which initGroupListView turns
                    // into the every-day label the next time it runs.
                    for (int i = 0; i < builder.getCheckedItemIndexes().length; i++) {
                        msg += CommonUtil.getWeekText(builder.getCheckedItemIndexes()[i]) + ",";
                    }
                    if (!msg.equals("")) {
                        msg = msg.substring(0, msg.length() - 1);
                    }
                    item.setDetailText(msg);
                    syncRule.setTiming_close_cycle(msg);
                }
                updateTiming();
                dialog.dismiss();
            }
        });
        builder.create(mCurrentDialogStyle).show();
    }

    public void showTimePickerDialog(Context context, int themeResId, Calendar calendar, final QMUICommonListItemView timeItem) {
        new TimePickerDialog(context, themeResId,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Hour and minute are joined without zero padding, so 9:05 is stored as
                        // "9:5" and 21:30 as "21:30".
                        String timeStr = hourOfDay + ":" + minute;
                        timeItem.setDetailText(timeStr);
                        // The row id decides which field gets the time: 2 is the open time and 12
                        // the close time; any other id only changes the row text.
                        if (timeItem.getId() == 2) {
                            syncRule.setTiming_open_time(timeStr);
                        } else if (timeItem.getId() == 12) {
                            syncRule.setTiming_close_time(timeStr);
                        }
                        updateTiming();
                    }
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true).show();
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("定时开关任务");
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 修改定时开关设置
     */
    public void updateTiming() {
        // The whole rule object is sent, not just the changed field, so every call carries all
        // timing values together.
        RuleAPI2.updateTiming(syncRule, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                parse(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                GoLog.makeToast("保存失败");
            }

            private void parse(byte[] responseBody) {
                Result commonBean = ApiCommon.getFromJson(responseBody);
                // The cached rule is replaced only when the server returns code 200. A failed
                // request leaves the cache as it was and shows a toast.
                if (commonBean.getCode() == 200) {
                    SHARED.PUT_MODEL_SYNC_RULE(syncRule);
                } else {
                    GoLog.makeToast("保存失败");
                }
            }
        });
    }


}
