package com.talvodor.cloud.sync.wsync.bigdata.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvodor.cloud.sync.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * Footer of a SwipeRecyclerView list that loads page by page: a spinner while loading, then
 * "点击加载更多" (a tap loads the next page), "没有更多数据了" at the end, or the error.
 */
public class MaterialLoadMoreView extends LinearLayout implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {

    private final ProgressBar mProgressBar;
    private final TextView mTvMessage;
    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener;

    public MaterialLoadMoreView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setMinimumHeight(height);

        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        mProgressBar = new ProgressBar(context);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = size / 2;
        addView(mProgressBar, progressParams);

        mTvMessage = new TextView(context);
        mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvMessage.setTextColor(ContextCompat.getColor(context, R.color.qmui_config_color_gray_5));
        addView(mTvMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setOnClickListener(this);
        setVisibility(GONE);
    }

    /**
     * 正在加载
     */
    @Override
    public void onLoading() {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(VISIBLE);
        mTvMessage.setText("正在加载...");
    }

    /**
     * 加载完成
     *
     * @param dataEmpty 本页没有数据
     * @param hasMore   还有下一页
     */
    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        if (!hasMore) {
            setVisibility(VISIBLE);
            mProgressBar.setVisibility(GONE);
            mTvMessage.setText(dataEmpty ? "暂时没有数据" : "没有更多数据了");
        } else {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * 等待加载: the next page comes on a tap.
     */
    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mTvMessage.setText("点击加载更多");
    }

    /**
     * 加载出错
     */
    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mTvMessage.setText(errorMessage != null && errorMessage.length() > 0 ? errorMessage : "加载失败, 点击重试");
    }

    @Override
    public void onClick(View v) {
        if (mLoadMoreListener != null && mProgressBar.getVisibility() != VISIBLE) {
            onLoading();
            mLoadMoreListener.onLoadMore();
        }
    }
}
