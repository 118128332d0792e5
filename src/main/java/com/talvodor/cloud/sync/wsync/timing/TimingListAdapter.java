/*
 * Drives a RecyclerView list of timed tasks, where each row shows the task's album text and
 * images, its scheduled hour and minute, its sort index and a delete or status label. The time and
 * sort-index labels open dialogs whose results update the row and the model at once and are then
 * sent to the server through TimedTaskAPI2, with failures only reported by toast. A delete request
 * removes the row only after the server answers with code 200. In manage mode each row shows a
 * checkbox, and its state lives in a position-keyed SparseBooleanArray that refresh, delete and
 * the select-all methods keep in step with the list, while the listener hears when the
 * all-selected state flips.
 */
package com.talvodor.cloud.sync.wsync.timing;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.TimedTaskAPI2;
import com.talvodor.cloud.sync.entity.AlbumInfo;
import com.talvodor.cloud.sync.entity.Info;
import com.talvodor.cloud.sync.entity.Res;
import com.talvodor.cloud.sync.entity.Timedtask;
import com.talvodor.cloud.sync.util.CollectionUtils;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.DateUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.util.WidgetUtils;
import com.talvodor.cloud.sync.widget.BroccoliRecyclerAdapter;
import com.talvodor.cloud.sync.widget.RecyclerViewHolder;
import com.talvodor.cloud.sync.widget.SmoothCheckBox;
import com.talvodor.cloud.sync.wsync.bigdata.adapter.XRecyclerAdapter;
import com.talvodor.cloud.sync.wsync.tools.MergePictureView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import me.samlss.broccoli.Broccoli;

public class TimingListAdapter extends BroccoliRecyclerAdapter<Timedtask> {

    private String TAG = this.getClass().getSimpleName();

    private boolean mIsManageMode;
    /**
     * Cached all-selected state; onAllSelectStatusChanged compares against it so the listener is
     * called only when the value actually changes.
     */
    private boolean mIsSelectAll;
    private static final String KEY_SELECT_STATUS = "key_select_status";
    /**
     * Checked state per adapter position, not per task id, so it must be cleared or re-keyed
     * whenever rows move; positions never stored read as false.
     */
    private SparseBooleanArray mSparseArray = new SparseBooleanArray();
    private OnAllSelectStatusChangedListener mListener;


    /**
     * The list starts empty, and the listener may be null because every call to it is
     * null-checked.
     */
    public TimingListAdapter(OnAllSelectStatusChangedListener listener) {
        super(new ArrayList<Timedtask>());
        mListener = listener;
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.adapter_news_edit_list_item;
    }
    @Override
    protected void onBindBroccoli(RecyclerViewHolder holder, Broccoli broccoli) {

        // Registers the five row views that Broccoli covers with placeholders while data is still
        // loading.
        broccoli.addPlaceholders(
                holder.findView(R.id.mPicsAlbum),
                holder.findView(R.id.mTvAlbumItemTxt),
                holder.findView(R.id.mTvAlbumDel),
                holder.findView(R.id.mTvAlbumEdit),
                holder.findView(R.id.mBtnAlbumShare)
        );
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, Timedtask data, int position) {
        // A null item leaves the recycled views exactly as the previous binding left them; a
        // non-null item must carry album info, since it is read without a check.
        if (data == null) return;
        AlbumInfo album = data.getAlbumInfo();

        Info itxt = album.getItxt();
        Res res = album.getRes();
        TextView mTvAlbum = holder.itemView.findViewById(R.id.mTvAlbumItemTxt);
        MergePictureView mPicsAlbum = holder.itemView.findViewById(R.id.mPicsAlbum);
        final TextView tv_timing_time = holder.itemView.findViewById(R.id.mTvTimingTime);//定时
        TextView tv_timing_time_txt = holder.itemView.findViewById(R.id.mTvTimingTimeTxt);
        // Tapping the hint text opens the same time picker as the time label.
        tv_timing_time_txt.setOnClickListener(v -> tv_timing_time.callOnClick());

        // The time is shown when hour or minute is above zero, so only a stored 0:00 shows the
        // placeholder. Minutes are not padded, so 9 and 5 show as "9:5".
        if (data.getThour() > 0 || data.getTmin() > 0) {
            tv_timing_time.setText(data.getThour() + ":" + data.getTmin());
        } else {
            tv_timing_time.setText("时间");
        }
        tv_timing_time.setOnClickListener(v -> {

            final Calendar c = Calendar.getInstance();//取当前时间作为默认值
            int thour = data.getThour();
            int tmin = data.getTmin();
            // A stored zero hour or minute falls back to the current clock, so a task at 0:30
            // opened at 14:05 starts the picker at 14:30.
            if (thour == 0) thour = c.get(Calendar.HOUR_OF_DAY);
            if (tmin == 0) tmin = c.get(Calendar.MINUTE);
            // The picker runs in 24-hour mode; on confirm the label and the model change before
            // the server replies, and a failed request only shows a toast.
            TimePickerDialog dialog = new TimePickerDialog(holder.itemView.getContext(), TimePickerDialog.THEME_HOLO_LIGHT,
                    (view, hourOfDay, minute) -> {
                        tv_timing_time.setText(hourOfDay + ":" + minute);//显示选中的时间
                        data.setThour(hourOfDay);
                        data.setTmin(minute);
                        updateTimingHm(data.getId(), data.getTyear(), data.getTmonth(), data.getTday(), hourOfDay, minute);
                    },
                    thour, tmin, true);
            dialog.show();
        });

        final TextView tv_timing_sortidx = holder.itemView.findViewById(R.id.mTvTimingSortIdx);
        // Shown as "NO." plus the index, e.g. "NO.3"; updateSortIdx rewrites this same label after
        // a valid edit.
        tv_timing_sortidx.setText("NO." + data.getSortidx());
        tv_timing_sortidx.setOnClickListener(v -> {
            updateSortIdx(tv_timing_sortidx, holder.itemView.getContext(), data.getSortidx(),data.getId(), data.getTyear(),data.getTmonth(),data.getTday());
        });

        TextView mTvAlbumDel = holder.itemView.findViewById(R.id.mTvAlbumDel);

        if (itxt == null || TextUtils.isEmpty(itxt.getCtxt())) {
            mTvAlbum.setText("");

        } else {
            mTvAlbum.setText(CommonUtil.curText(itxt.getCtxt(), 60));
        }
        // Image taps are forwarded to the text view, so they do whatever click handler that view
        // has, or nothing if it has none.
        mPicsAlbum.setOnClickListener(v -> {
            mTvAlbum.callOnClick();
        });

        if (res == null || res.getImgsmall() == null) {
            mPicsAlbum.setImagesList(null, false);

        } else {

            // A type of 6 passes the small image as a single entry with the flag set; every other
            // type builds a URL list with the flag cleared.
            if (res.getItype() == 6) {
                mPicsAlbum.setImagesList(Arrays.asList(new String[]{res.getImgsmall()}), true);
            } else {
                List<String> urls;
                // When the small-image field holds full URLs it is a comma-separated list.
                // Otherwise the suffix is appended after every ".jpg" in imgurl, so imgurl
                // "a.jpg,b.jpg" with imgsmall "_s" becomes "a.jpg_s,b.jpg_s" and splits into two
                // entries.
                if (res.getImgsmall().contains("http")) {
                    urls = Arrays.asList(res.getImgsmall().split(","));
                } else {
                    String str = res.getImgurl().replace(".jpg", ".jpg" + res.getImgsmall());
                    urls = Arrays.asList(str.split(","));
                }
                mPicsAlbum.setImagesList(urls, false);
            }
        }

        // 当处于管理模式时, 展示 checkbox
        holder.visible(R.id.scb_select, mIsManageMode ? View.VISIBLE : View.GONE);
        if (mIsManageMode) {
            SmoothCheckBox checkBox = (SmoothCheckBox) holder.findViewById(R.id.scb_select);
            // The checkbox is recycled, so its state is always restored from the array for this
            // position rather than left from the previous row.
            checkBox.setCheckedSilent(mSparseArray.get(position));
            checkBox.setOnCheckedChangeListener((checkBox1, isChecked) -> {
                // The listener captures the position from bind time; append on an existing key
                // overwrites it, so toggling twice stores false.
                mSparseArray.append(position, isChecked);
                // 检查选中状态
                refreshAllSelectStatus();
                if (mListener != null) mListener.onSelectStatusChanged();
            });
        }


        //定时时间小于当前显示已超时
        if(DateUtil.moreDay(data.getTyear(),data.getTmonth(),data.getTday()) < 0 ){
            tv_timing_time_txt.setVisibility(View.GONE); //隐藏时间提示
            mTvAlbumDel.setVisibility(View.GONE); //不显示按钮
            tv_timing_sortidx.setEnabled(false);
            tv_timing_time.setEnabled(false);
            tv_timing_sortidx.setTextColor(holder.itemView.getContext().getColor(R.color.qmui_config_color_gray_6));
            tv_timing_time.setTextColor(holder.itemView.getContext().getColor(R.color.qmui_config_color_gray_6));
        }else{
            tv_timing_time_txt.setVisibility(View.VISIBLE); //显示时间提示
            mTvAlbumDel.setVisibility(View.VISIBLE); //显示按钮
            tv_timing_sortidx.setEnabled(true);
            tv_timing_time.setEnabled(true);
            tv_timing_sortidx.setTextColor(holder.itemView.getContext().getColor(R.color.app_color_green));
            tv_timing_time.setTextColor(holder.itemView.getContext().getColor(R.color.app_color_green));
        }

        // This check runs after the date check on purpose, so published and finished tasks lose
        // time editing even when their date is ahead. Their sort index keeps whatever the date
        // check set, and clearing the click listener stops a recycled label from deleting another
        // task.
        if (data.getTstatus() == 10) {//已发布
            mTvAlbumDel.setOnClickListener(null);
            mTvAlbumDel.setText("已发布");
            mTvAlbumDel.setTextColor(holder.itemView.getContext().getColor(R.color.qmui_config_color_gray_5));

            tv_timing_time_txt.setVisibility(View.GONE);
            tv_timing_time.setEnabled(false);
            tv_timing_time.setTextColor(holder.itemView.getContext().getColor(R.color.qmui_config_color_gray_6));
        } else if (data.getTstatus() == 1) {//已完成
            mTvAlbumDel.setOnClickListener(null);
            mTvAlbumDel.setText("已完成");
            mTvAlbumDel.setTextColor(holder.itemView.getContext().getColor(R.color.qmui_config_color_gray_5));

            tv_timing_time_txt.setVisibility(View.GONE);
            tv_timing_time.setEnabled(false);
            tv_timing_time.setTextColor(holder.itemView.getContext().getColor(R.color.qmui_config_color_gray_6));

        }else{
            // The visibility set by the date check still applies here, so a past-dated pending
            // task keeps the listener but its button stays hidden.
            mTvAlbumDel.setText("删除");
            mTvAlbumDel.setTextColor(holder.itemView.getContext().getColor(R.color.qmui_config_color_link));

            mTvAlbumDel.setOnClickListener(v -> {
                // The button is hidden before the request; if the request fails it stays hidden
                // until the row is bound again.
                mTvAlbumDel.setVisibility(View.GONE); //不显示按钮
                delTimingById(data.getId(), data.getTyear(), data.getTmonth(), data.getTday(),data.getThour(), data.getTmin());
            });
        }


    }
    /**
     * 弹窗输入并更新定时顺序
     */
    private void updateSortIdx(TextView tv, Context context,int sortidx, long id, int tyear, int tmonth, int tday) {
        QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(context);
        builder.setPlaceholder("输入定时顺序")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确定", (dialog, index) -> {
                    String input = builder.getEditText().getText().toString();
                    // Four or more characters are refused with a tip and the dialog stays open, so
                    // accepted values have at most three digits (0 to 999). Empty input passes
                    // this check, closes the dialog and then changes nothing.
                    if (input.length()>=4){
                        TIpUtil.tipFail("请输入4位以内的数字", context);
                        return;
                    }
                    dialog.dismiss();
                    if (!TextUtils.isEmpty(input) && CommonUtil.isNumeric(input)) {
                        // The server request, the in-memory model found by id and the label are
                        // all updated without waiting for the server to answer.
                        updateTimingSortIdx(id,tyear,tmonth,tday,Integer.parseInt(input));
                        for (Timedtask t : mData) {
                            if (t.getId() == id) {
                                t.setSortidx(Integer.parseInt(input));
                                break;
                            }
                        }
                        tv.setText("NO."+input);
                    }
                })
                .create(Common.mCurrentDialogStyle).show();
    }


    /**
     * 可以按需选择性地更新数据, 示例仅显示更新 CheckBox 状态
     *
     * @see TimingListAdapter#KEY_SELECT_STATUS
     */
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position, List<Object> payloads) {
        // Without payloads the row is fully rebound; with payloads only the checkbox state carried
        // under KEY_SELECT_STATUS is applied, and other keys are ignored.
        if (CollectionUtils.isEmpty(payloads)) {
            this.onBindViewHolder(holder, position);
            return;
        }
        Bundle args = WidgetUtils.getChangePayload(payloads);
        if (args == null) return;
        Set<String> keys = args.keySet();
        for (String key : keys) {
            switch (key) {
                case KEY_SELECT_STATUS: {// 更新勾选状态
                    boolean isChecked = args.getBoolean(key);
                    holder.checked(R.id.scb_select, isChecked);
                    break;
                }
                default: {
                    break;
                }
            }
        }

    }

    /**
     * 切换管理模式
     */
    public void switchManageMode() {
        setManageMode(!mIsManageMode);
    }

    /**
     * Only a real change rebinds the list. Entering keeps any stored selection, which
     * enterManageMode relies on, while leaving drops all selection and reports "not all selected".
     */
    public void setManageMode(boolean manageModel) {
        if (mIsManageMode != manageModel) {
            mIsManageMode = manageModel;
            // 当进入或退出管理模式时, 刷新列表
            notifyDataSetChanged();
            if (!mIsManageMode) {
                mSparseArray.clear();
                onAllSelectStatusChanged(false);
            }
        }
    }

    @Override
    public XRecyclerAdapter refresh(Collection<Timedtask> data)  {
        // Stored positions refer to the old list, so selection is dropped before the new data
        // replaces it.
        mSparseArray.clear();
        onAllSelectStatusChanged(false);
        return super.refresh(data);
    }

    @Override
    public XRecyclerAdapter loadMore(Collection<Timedtask> data) {
        // Existing rows keep their positions, so their selections stay valid, but the appended
        // rows are unselected, so the all-selected flag is reset.
        onAllSelectStatusChanged(false);
        return super.loadMore(data);
    }

    public void enterManageMode(int position) {
        // The selection is stored before the mode switch so that the rebind it triggers already
        // shows this row checked.
        mSparseArray.append(position, true);
        setManageMode(true);
    }

    public void updateSelectStatus(int position) {
        // Toggles the row, recomputes the all-selected state, then pushes the new value under the
        // key that the payload branch of onBindViewHolder handles.
        mSparseArray.append(position, !mSparseArray.get(position));
        // 检查选中状态
        refreshAllSelectStatus();
        refreshPartly(position, KEY_SELECT_STATUS, mSparseArray.get(position));
    }

    /**
     * All-selected means every position from 0 to count-1 is true; with three rows and only 0 and
     * 2 checked, position 1 reads false and the result is false. An empty list counts as not all
     * selected.
     */
    private void refreshAllSelectStatus() {
        if (getItemCount() <= 0) {
            onAllSelectStatusChanged(false);
            return;
        }
        for (int index = 0; index < getItemCount(); ++index) {
            if (!mSparseArray.get(index)) {
                onAllSelectStatusChanged(false);
                return;
            }
        }
        onAllSelectStatusChanged(true);
    }

    public void setSelectAll(boolean isSelectAll) {
        // The flag is set directly without calling the listener, because the caller started this
        // change; the following notifyDataSetChanged redraws every checkbox.
        mIsSelectAll = isSelectAll;
        if (isSelectAll) {
            for (int index = 0; index < getItemCount(); ++index) {
                mSparseArray.append(index, true);
            }
        } else {
            mSparseArray.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isManageMode() {
        return mIsManageMode;
    }

    public void onAllSelectStatusChanged(boolean selectAll) {
        if (mIsSelectAll != selectAll) {
            mIsSelectAll = selectAll;
            if (mListener != null) mListener.onAllSelectStatusChanged(mIsSelectAll);
        }
    }

    /**
     * Only positions below the current item count are read, so keys left over beyond the list are
     * ignored.
     */
    public List<Integer> getSelectedIndexList() {
        List<Integer> selectedIndexList = new ArrayList<>();
        for (int index = 0; index < getItemCount(); ++index) {
            if (mSparseArray.get(index)) {
                selectedIndexList.add(index);
            }
        }
        return selectedIndexList;
    }

    public List<Timedtask> getSelectedNewInfoList() {
        List<Timedtask> selectedIndexList = new ArrayList<>();
        for (int index = 0; index < getItemCount(); ++index) {
            if (mSparseArray.get(index)) {
                selectedIndexList.add(getItem(index));
            }
        }
        return selectedIndexList;
    }

    /**
     * onAllSelectStatusChanged fires only when the all-selected flag flips; onSelectStatusChanged
     * fires after a checkbox toggle and after a successful delete.
     */
    public interface OnAllSelectStatusChangedListener {

        void onAllSelectStatusChanged(boolean selectAll);
        void onSelectStatusChanged();
    }


    //异步请求
    protected void delTimingById(final long id, final int tyear, final int tmonth, final int tday, int thour, int tmin) {
        // An unparseable reply does nothing and shows no toast; only code 200 removes the row, and
        // any other code shows the network error.
        TimedTaskAPI2.delTimingById(id, tyear, tmonth, tday, thour, tmin, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Result res = ApiCommon.getFromJson(bytes);
                if (res == null) return;
                if (res.getCode() == 200) {
                    if (mData.size() > 0) { //从列表中移除已删除的任务
                        // Scans from the end and removes only the first task with a matching id.
                        // Stored selection positions after it are shifted down by one.
                        for(int index = mData.size() - 1; index >= 0; index--){
                            if(mData.get(index).getId()==id){
                                mData.remove(index);
                                // With selections at {0, 2, 3} and row 2 removed, key 2 is dropped
                                // and key 3 becomes 2, giving {0, 2}.
                                SparseBooleanArray shifted = new SparseBooleanArray();
                                for (int k = 0; k < mSparseArray.size(); k++) {
                                    int key = mSparseArray.keyAt(k);
                                    if (key < index) shifted.append(key, mSparseArray.valueAt(k));
                                    else if (key > index) shifted.append(key - 1, mSparseArray.valueAt(k));
                                }
                                mSparseArray = shifted;
                                notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    // Called on every 200 reply, even when no row in the list had that id.
                    if (mListener != null) mListener.onSelectStatusChanged();
                } else {
                    GoLog.makeToast("网络连接失败!");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                GoLog.makeToast("网络连接失败!");
            }
        });

    }

    //异步请求
    protected void updateTimingHm(final long id, final int tyear, final int tmonth, final int tday, int thour, int tmin) {
        // The model and label were already changed locally, so success needs no action; only a
        // non-200 code or a failed request is reported.
        TimedTaskAPI2.updateTimingHm(id, tyear, tmonth, tday, thour, tmin, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Result res = ApiCommon.getFromJson(bytes);
                if (res == null) return;
                if (res.getCode() != 200) {
                    GoLog.makeToast("网络连接失败!");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                GoLog.makeToast("网络连接失败!");
            }
        });
    }

    //异步请求
    protected void updateTimingSortIdx(final long id, final int tyear, final int tmonth, final int tday, int sortidx) {
        // As with the time update, the local sort index is already applied, and an unparseable
        // reply is silently ignored.
        TimedTaskAPI2.updateTimingSortIdx(id, tyear, tmonth, tday, sortidx, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Result res = ApiCommon.getFromJson(bytes);
                if (res == null) return;
                if (res.getCode() != 200) {
                    GoLog.makeToast("网络连接失败!");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                GoLog.makeToast("网络连接失败!");
            }
        });
    }

}
