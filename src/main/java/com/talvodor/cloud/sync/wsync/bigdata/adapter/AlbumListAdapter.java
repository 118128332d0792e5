/*
 * Binds album entries into list rows and handles each row's actions. It fills the date, text,
 * image preview and sync button from an AlbumInfo. When the constructor got a full target date,
 * every row shows only a scheduling button; otherwise rows offer delete, edit, detail and share.
 * Scheduling runs through showSaveTimingByAlbumId, which asks first when the album is already
 * scheduled, then saveTimingByAblumId, which posts the request and, on code 200, updates the
 * shared scheduling caches in Common. Deletion shows a loading dialog, calls the album API, and on
 * success removes the matching entry from mData and refreshes the list.
 */
package com.talvodor.cloud.sync.wsync.bigdata.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.callback.SuccessInterface;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.AlbumAPI2;
import com.talvodor.cloud.sync.db.api2.TimedTaskAPI2;
import com.talvodor.cloud.sync.entity.AlbumInfo;
import com.talvodor.cloud.sync.entity.Info;
import com.talvodor.cloud.sync.entity.Res;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.DateUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.bigdata.AblumDetailFragment;
import com.talvodor.cloud.sync.wsync.bigdata.BigDataFragment;
import com.talvodor.cloud.sync.wsync.bigdata.SendSnsFragment;
import com.talvodor.cloud.sync.wsync.tools.MergePictureView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;

public class AlbumListAdapter extends BaseAlbumRecyclerAdapter<AlbumInfo> {

    private BigDataFragment mFragment;
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * Built in the constructor and reused by every delete request: shown before the request and
     * dismissed in both callbacks.
     */
    private QMUITipDialog dlgLoading;

    /**
     * Passed unchanged to the edit screen under the "idx" argument; delAlbumInfoData's own idx
     * parameter is a different value.
     */
    private int idx;

    /**
     * Target date for scheduling: tyear above 1 with positive tmonth and tday switches rows into
     * scheduling mode, and these values go with every schedule request.
     */
    int tyear,tmonth,tday;

    private String TAG = getClass().getSimpleName();

    public AlbumListAdapter(BigDataFragment mFragment,int idx,  int tyear, int tmonth, int tday) {
        this.mFragment = mFragment;

        this.idx = idx;

        this.tyear = tyear;
        this.tmonth = tmonth;
        this.tday = tday;

        if(dlgLoading == null){
            dlgLoading = new QMUITipDialog.Builder(mFragment.getContext())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("请稍候..")
                    .create();
        }
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindData(final RecyclerAlbumViewHolder holder, int position, final AlbumInfo info) {
        // A null entry returns before any view is touched.
        if(info==null)return;

        final Info itxt = info.getItxt();
        final Res res = info.getRes();
        LinearLayout mLLyAlbumItem1 = holder.itemView.findViewById(R.id.mLLyAlbumItem1);
        TextView mTvAlbumItemYear = holder.itemView.findViewById(R.id.mTvAlbumItemYear);
        TextView mTvAlbumItemMonth = holder.itemView.findViewById(R.id.mTvAlbumItemMonth);
        TextView mTvAlbumItemDay = holder.itemView.findViewById(R.id.mTvAlbumItemDay);
        TextView mTvAlbumItemTxt = holder.itemView.findViewById(R.id.mTvAlbumItemTxt);
        MergePictureView mPicsAlbum = holder.itemView.findViewById(R.id.mPicsAlbum);

        TextView mTvAlbumDel = holder.itemView.findViewById(R.id.mTvAlbumDel);
        TextView mTvAlbumEdit = holder.itemView.findViewById(R.id.mTvAlbumEdit);
        Button mBtnAlbumShare = holder.itemView.findViewById(R.id.mBtnAlbumShare);
        Button mBtnAlbumTiming = holder.itemView.findViewById(R.id.mBtnAlbumTiming);

        // S1 must hold three dash-separated parts, or the split and parse throw. The year part is
        // shown as given; month and day are parsed, which drops leading zeros, so a month part
        // "05" shows as "5月" and a day part "07" as "7". Dated rows get a gray background and
        // undated rows white, so a recycled row's background is always reset.
        if(!TextUtils.isEmpty(info.getS1())){
            String ddd = info.getS1();
            String[]dd = ddd.split("-");
            mTvAlbumItemYear.setText(dd[0]);
            mTvAlbumItemMonth.setText(Integer.parseInt(dd[1]) + "月");
            mTvAlbumItemDay.setText( Integer.parseInt(dd[2]) +"");

            mLLyAlbumItem1.setBackground(holder.getContext().getResources().getDrawable(R.color.qmui_config_color_gray_8));
        }else{
            mTvAlbumItemYear.setText("");
            mTvAlbumItemMonth.setText("");
            mTvAlbumItemDay.setText("");

            mLLyAlbumItem1.setBackground(holder.getContext().getResources().getDrawable(R.color.qmui_config_color_white));
        }
        String alertText = "";
        // The full text stays in alertText for the delete dialog title below; the row shows it cut
        // to 60 by CommonUtil.curText.
        if(itxt!=null && !TextUtils.isEmpty(itxt.getCtxt())) {
            alertText = itxt.getCtxt();
            String ctxt = CommonUtil.curText(alertText, 60);
            mTvAlbumItemTxt.setText(ctxt);
        }else{
            mTvAlbumItemTxt.setText("");
        }

        // A lastsync above 1000 is shown as formatted time on the share button with style 4;
        // otherwise the button reads 同步 with style 2.
        if(info.getLastsync()>1000){
            String timeStr = DateUtil.convertTimeToFormat(info.getLastsync().intValue());
            CommonUtil.setButtonColor(mBtnAlbumShare,4,timeStr,holder.getContext());
        }else{
            CommonUtil.setButtonColor(mBtnAlbumShare,2,"同步",holder.getContext());
        }

        if(res==null || res.getImgsmall()==null)
            mPicsAlbum.setImagesList(null,false);
        else{
            // Item type 6 is video: only the small image is passed, with the video flag set.
            if(res.getItype()==6){//视频
                mPicsAlbum.setImagesList(Arrays.asList(new String[]{res.getImgsmall()}),true);
            }else{
                String imgsmall = res.getImgsmall();
                String[]arr;
                // If imgsmall contains "http" it is itself a comma-separated URL list; otherwise
                // it is appended after each ".jpg" in imgurl before splitting. For example, imgurl
                // "a.jpg,b.jpg" with imgsmall "_s" gives "a.jpg_s" and "b.jpg_s".
                if(imgsmall.contains("http")){
                    arr = imgsmall.split(",");
                }else {
                    String imgurl = res.getImgurl().replace(".jpg", ".jpg" + imgsmall);
                    arr = imgurl.split(",");
                }

                mPicsAlbum.setImagesList(Arrays.asList(arr),false);
            }
        }

        String titles = "";
        if(!TextUtils.isEmpty(alertText)){
            titles = " {" + CommonUtil.curText(info.getItxt().getCtxt(), 42) + "} ";
        }
        // The title is wrapped in braces and cut to 42; it is copied to an effectively final
        // variable so the lambda can capture it.
        String finalTitles = titles;
        mTvAlbumDel.setOnClickListener(v -> TIpUtil.normalDialog("确定要删除吗?", finalTitles, true, "取消", "确定", holder.getContext(), new SuccessInterface() {
            @Override
            public void ok(String result) {
                // "1" is the confirm result. The trailing 1 is sent as the API's idx argument, not
                // the adapter's idx field.
                if(result.equals("1")){
                    delAlbumInfoData(info.getTid(), info.getId(),info.getInfoid(), info.getCommentid(), 1,holder.getContext());
                }
            }

        }));

        mTvAlbumItemTxt.setOnLongClickListener(v -> {
            if (itxt != null) {
                CommonUtil.copyText(itxt.getCtxt());
            }
            GoLog.makeToast("已复制");
            // The long press is consumed, so the text's click listener does not also run.
            return true;
        });

        // A full target date puts every row in scheduling mode, where the timing button is the
        // only action shown.
        if(tyear>1 && tmonth>0 && tday>0){

            mTvAlbumDel.setVisibility(View.GONE);
            mTvAlbumEdit.setVisibility(View.GONE);
            mBtnAlbumShare.setVisibility(View.GONE);
            mBtnAlbumTiming.setVisibility(View.VISIBLE);

            // A first schedule sends originAlbumIndex 0; showSaveTimingByAlbumId changes it to 1
            // when the album is already scheduled.
            mBtnAlbumTiming.setOnClickListener(v -> showSaveTimingByAlbumId(info.getId().intValue(),0,mBtnAlbumTiming));
            // The button turns gray when this album id is already in the shared
            // CACHE_TIMING_CUR_ALBUMIDS list, and blue otherwise.
            boolean curTiming = false;
            for(int i=0; i<Common.CACHE_TIMING_CUR_ALBUMIDS.size(); i++){
                if(Common.CACHE_TIMING_CUR_ALBUMIDS.get(i) == info.getId().intValue()){
                    curTiming = true;
                    break;
                }
            }
            if(curTiming) {
                mBtnAlbumTiming.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.biankuang_btn_gray));
                mBtnAlbumTiming.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.qmui_config_color_gray_4));

            }else{
                mBtnAlbumTiming.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.biankuang_btn_blue));
                mBtnAlbumTiming.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.qmui_s_link_color));
            }

        }else {

            mTvAlbumDel.setVisibility(View.VISIBLE);
            mTvAlbumEdit.setVisibility(View.VISIBLE);
            mBtnAlbumShare.setVisibility(View.VISIBLE);
            mBtnAlbumTiming.setVisibility(View.GONE);


            // The text, the picture and the share button all open the detail fragment with the
            // AlbumInfo as "aInfo"; the picture and the button reach it through callOnClick on the
            // text view.
            mTvAlbumItemTxt.setOnClickListener(v -> {
                AblumDetailFragment fragment = new AblumDetailFragment();
                Bundle args = new Bundle();
                args.putSerializable("aInfo", info);
                fragment.setArguments(args);
                mFragment.opensFragment(fragment);
            });
            mPicsAlbum.setOnClickListener(v -> mTvAlbumItemTxt.callOnClick());
            mBtnAlbumShare.setOnClickListener(v -> mTvAlbumItemTxt.callOnClick());

            // Edit opens SendSnsFragment with the same AlbumInfo plus the adapter's idx.
            mTvAlbumEdit.setOnClickListener(v -> {
                SendSnsFragment fragment = new SendSnsFragment();
                Bundle args = new Bundle();
                args.putSerializable("aInfo", info);
                args.putInt("idx", idx);
                fragment.setArguments(args);
                mFragment.opensFragment(fragment);
            });
        }
    }

    /**
     * Counts how often albumId appears in the shared cache, since one album can be scheduled more
     * than once. With a count of 0 it saves at once. With 1 or more it asks first, showing the
     * count when it is above 1, and on confirm saves with originAlbumIndex 1.
     */
    private void showSaveTimingByAlbumId(int albumId, int originAlbumIndex, Button button) {
        int curTimingCount = 0;
        for(int i=0; i<Common.CACHE_TIMING_CUR_ALBUMIDS.size(); i++){
            if(Common.CACHE_TIMING_CUR_ALBUMIDS.get(i) == albumId){
                curTimingCount++;
            }
        }
        if(curTimingCount>0){
            String msg;
            if(curTimingCount>1){
                msg = "当前已定时"+curTimingCount+"条, 是否再次增加";
            }else {
                msg = "当前已定时, 是否再次增加";
            }
            TIpUtil.normalDialog("", msg, true, "取消", "确定", mFragment.getContext(), new SuccessInterface() {
                @Override
                public void ok(String result) {
                    if (!result.equals("1")) return;

                    saveTimingByAblumId(albumId, 1, button);

                }
            });
        }else{
            saveTimingByAblumId(albumId,originAlbumIndex,button);
        }
    }


    /**
     * Reads the last scheduled time from Common.CACHE_TIMING_CUR_LAST_HOURMIN as hours:minutes, so
     * "9:30" gives hh 9 and mm 30. Null, empty text, no colon, a part count other than two or
     * non-numeric parts all leave 0:00.
     */
    public void saveTimingByAblumId(int albumId, int originAlbumIndex,Button mBtnAlbumTiming) {
        int hh = 0;
        int mm = 0;
        if(!TextUtils.isEmpty(Common.CACHE_TIMING_CUR_LAST_HOURMIN) && Common.CACHE_TIMING_CUR_LAST_HOURMIN.contains(":")) {
            String[] array = Common.CACHE_TIMING_CUR_LAST_HOURMIN.split(":");
            if (array.length == 2 && CommonUtil.isNumeric(array[0]) && CommonUtil.isNumeric(array[1])) {
                hh = Integer.parseInt(array[0]);
                mm = Integer.parseInt(array[1]);

            }
        }
        // Hidden before the request so it can't be pressed twice; it is shown again only when the
        // server answers with a code other than 200.
        mBtnAlbumTiming.setVisibility(View.GONE);
        // Sends the target date, the parsed time, the album id, the shared sort index and the
        // interval; 0L, -1 and 0 go as fixed values.
        TimedTaskAPI2.saveTimingByAblumId(0L, -1, tyear, tmonth, tday, hh, mm, 0, albumId
                , Common.CACHE_TIMING_CUR_LAST_SORTIDX,  originAlbumIndex, Common.CACHE_TIMING_CUR_INTERVAL, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        Result res = ApiCommon.getFromJson(responseBody);
                        // A body that ApiCommon can't parse returns without a message, and the
                        // button stays hidden.
                        if(res==null){
                            return;
                        }
                        // On success the shared caches advance: the sort index rises by one, the
                        // album id is appended so the next bind shows this row gray, and the
                        // returned message becomes the hour:minute read by the next save.
                        if(res.getCode() == 200){
                            Common.CACHE_TIMING_CUR_LAST_SORTIDX ++;
                            Common.CACHE_TIMING_CUR_ALBUMIDS.add(albumId);
                            Common.CACHE_TIMING_CUR_LAST_HOURMIN = res.getMessage();
                            TIpUtil.tipSuccessMin(1000, "成功", mFragment.getContext());
                        }else{
                            mBtnAlbumTiming.setVisibility(View.VISIBLE);
                            TIpUtil.tipFail(res.getMessage(), mFragment.getContext());
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A network failure only shows a message; the button stays hidden.
                        TIpUtil.tipFail("网络连接异常!", mFragment.getContext());
                    }

                });
    }

    /*
     * 删除分享信息
     * */
    final void delAlbumInfoData(String tid, long Id, long InfoId, long DetailId, final int idx, final Context context){

        // Sends the current user's mobile with the ids. Any HTTP success removes the entry with
        // this Id locally and refreshes the whole list.
        dlgLoading.show();
        AlbumAPI2.delAlbumInfoData(SHARED.GET_MODEL_USER().getMobile(),tid,Id,InfoId,DetailId,idx,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                delDataList(Id);
                AlbumListAdapter.this.notifyDataSetChanged();

                if(dlgLoading!=null)dlgLoading.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if(dlgLoading!=null)dlgLoading.dismiss();
                TIpUtil.tipFail("网络连接异常!", context);

            }

        });
    }


    /**
     * Scans from the end and removes only the first match it finds, which is the last entry with
     * that id; an empty list or no match leaves mData unchanged.
     */
    private void delDataList(long id) {
        if (mData.size() < 1) return;
        for (int i = mData.size() - 1; i >= 0; i--) {
            if (mData.get(i).getId() == id) {
                mData.remove(i);
                break;
            }
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Every view type uses the same item_album_all layout.
        return R.layout.item_album_all;
    }
    
}
