package com.talvodor.page.core;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewbinding.ViewBinding;

import com.talvodor.page.R;
import com.xuexiang.xpage.base.XPageFragment;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.io.Serializable;

/**
 * The base of the app's pages: the page's views come from its ViewBinding (inflateBinding), under
 * the title bar that getTitleBar builds (the @Page name and a back button; a page overrides it to
 * restyle the bar, or returns null to have none, as the pages inside a pager do). initViews and then
 * initListeners run once the views exist. Going to other pages and back is XPage's (openPage,
 * openNewPage, popToBack).
 */
public abstract class BasePageFragment<VB extends ViewBinding> extends XPageFragment {

    /**
     * The page's views; set from onCreateView on.
     */
    protected VB binding;
    private MessageLoader messageLoader;

    /**
     * 创建页面的 ViewBinding
     */
    @NonNull
    protected abstract VB inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot);

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 初始化监听
     */
    protected void initListeners() {
    }

    /**
     * 创建标题栏: the page's name and a back button that goes back from the page. Each call builds
     * a new bar; the one returned while the views are created is shown, null shows none.
     */
    protected TitleBar getTitleBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setTitle(getTitle());
        Drawable back = AppCompatResources.getDrawable(requireContext(), R.drawable.ic_baseline_arrow_back_ios_black);
        if (back != null) {
            back = back.mutate();
            back.setTint(Color.WHITE);
        }
        titleBar.setLeftImageDrawable(back);
        titleBar.setLeftClickListener(v -> popToBack());
        return titleBar;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = inflateBinding(inflater, container, false);
        TitleBar titleBar = getTitleBar();
        if (titleBar == null) {
            return binding.getRoot();
        }
        LinearLayout pageView = new LinearLayout(inflater.getContext());
        pageView.setOrientation(LinearLayout.VERTICAL);
        pageView.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pageView.addView(binding.getRoot(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return pageView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListeners();
    }

    /**
     * 打开新页面, with one parameter: {@code value} under {@code key} in the page's arguments.
     */
    public void openNewPageWithParam(Class<?> pageClass, String key, Serializable value) {
        Bundle args = new Bundle();
        args.putSerializable(key, value);
        openNewPage(pageClass, args);
    }

    /**
     * 获取消息加载框: a loader showing {@code message}; the page has one at a time.
     */
    public MessageLoader getMessageLoader(String message) {
        dismissLoading();
        messageLoader = new MessageLoader(message);
        return messageLoader;
    }

    /**
     * 关闭加载框, if one shows.
     */
    public void dismissLoading() {
        if (messageLoader != null) {
            messageLoader.dismissLoading();
            messageLoader = null;
        }
    }

    /**
     * A modal "working" dialog: a spinning circle and a message, not cancellable by the user.
     */
    public class MessageLoader {
        private final String message;
        private MaterialDialog dialog;

        MessageLoader(String message) {
            this.message = message;
        }

        public void showLoading() {
            if (dialog != null || getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            dialog = new MaterialDialog.Builder(getActivity())
                    .content(message)
                    .progress(true, 0, false)
                    .cancelable(false)
                    .show();
        }

        public void dismissLoading() {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        }
    }
}
