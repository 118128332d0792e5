package com.talvodor.page.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talvodor.page.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * The footer of a SwipeRecyclerView list that loads more: a spinning circle while loading, "没有更多了"
 * at the end, a tap-to-load text while waiting, and the error message when loading failed.
 */
public class MaterialLoadMoreView extends LinearLayout implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {

    private final ProgressBar progressBar;
    private final TextView tvMessage;
    private SwipeRecyclerView.LoadMoreListener loadMoreListener;

    public MaterialLoadMoreView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        setVisibility(GONE);

        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(size, size));

        tvMessage = new TextView(context);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvMessage.setTextColor(ContextCompat.getColor(context, R.color.xui_config_color_gray_4));
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding / 2;
        addView(tvMessage, textParams);

        setOnClickListener(this);
    }

    /**
     * 正在加载
     */
    @Override
    public void onLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        tvMessage.setVisibility(VISIBLE);
        tvMessage.setText("正在加载...");
    }

    /**
     * 加载完成; without more data the end text stays, an empty list says so.
     */
    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        if (!hasMore) {
            loadMoreListener = null;
            setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            tvMessage.setVisibility(VISIBLE);
            tvMessage.setText(dataEmpty ? "暂无数据" : "没有更多了");
        } else {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * 等待加载: a tap loads the next page.
     */
    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        tvMessage.setVisibility(VISIBLE);
        tvMessage.setText("点我加载更多");
    }

    /**
     * 加载出错
     */
    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        tvMessage.setVisibility(VISIBLE);
        tvMessage.setText(TextUtils.isEmpty(errorMessage) ? "加载失败" : errorMessage);
    }

    @Override
    public void onClick(View v) {
        // Only while waiting or after an error (the circle hidden) does a tap load.
        if (loadMoreListener != null && progressBar.getVisibility() != VISIBLE) {
            progressBar.setVisibility(VISIBLE);
            tvMessage.setText("正在加载...");
            loadMoreListener.onLoadMore();
        }
    }
}
