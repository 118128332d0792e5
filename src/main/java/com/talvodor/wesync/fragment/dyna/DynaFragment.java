/*
 * Builds the home tab page, which holds one feed page in a view pager plus a row linking to the
 * FAQ page. initViews registers with MListener, loads or creates the work user through InitDAO,
 * and posts loadPages 50 ms later. The user must be set first because the feed page is constructed
 * with it. The feed page reports a needed login through AppDynaListener, and this class answers
 * with a confirm dialog that leads to LoginFragment.
 */
package com.talvodor.wesync.fragment.dyna;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.bean.rpa.EiWorkUserVo;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.IListener;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.BkDialogUtils;
import com.talvodor.page.apps.dyna.AppDyncFragment;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.listener.AppDynaListener;
import com.talvodor.wesync.R;
import com.talvodor.wesync.databinding.FragmentDynaBinding;
import com.talvodor.wesync.db.InitDAO;
import com.talvodor.wesync.fragment.messages.QuestionFragment;
import com.talvodor.wesync.fragment.user.LoginFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.FragmentAdapter;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

@Page(anim = CoreAnim.none,name = "微同步")
public class DynaFragment extends BasePageFragment<FragmentDynaBinding> implements IListener {

    /**
     * Set in initViews before loadPages is posted, and handed to the AppDyncFragment constructor.
     */
    protected EiWorkUserVo workUser;

    @Override
    @NonNull
    protected FragmentDynaBinding inflateBinding(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup container,
                                                 boolean attachToRoot) {
        return FragmentDynaBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    public void onBroadcast(Class o, EM_BROAD broad, String s) {
        this.getClass().getSimpleName().equals(o.getSimpleName());
    }

    @Override
    protected TitleBar getTitleBar() {
        TitleBar titleBar = super.getTitleBar();
        titleBar.setBackgroundColor(getResources().getColor(R.color.rpa_primary_main));
        // Clearing both the icon and the listener removes the default left-hand back action from
        // this top-level page.
        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftClickListener(null);

        return titleBar;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initViews() {
        MListener.getInstance().register(this);

        workUser = InitDAO.getOrCreateUserVo();

        new Handler().postDelayed(this::loadPages, 50);

        // Tapping the FAQ row calls openQuestion, which opens QuestionFragment.
        binding.questionItem.setOnSuperTextViewClickListener(this::openQuestion);
    }

    /**
     * 打开微同步常见问题
     */
    private void openQuestion(SuperTextView v) {
        openPage(QuestionFragment.class);
    }

    /**
     * 视图部分
     */
    private int loadCount = 0;

    @SuppressLint("StaticFieldLeak")
    protected void loadPages() {
        FragmentAdapter adapter = new FragmentAdapter<>(getChildFragmentManager());
        AppDyncFragment dyncFragment = new AppDyncFragment(workUser);
        adapter.addFragment(dyncFragment, "动态");
        dyncFragment.setDynaListener(new AppDynaListener() {
            @Override
            public void onNeedLogin() {
                // Only a confirmed choice (flag true) opens LoginFragment; cancelling leaves the
                // user on this page.
                BkDialogUtils.showConfirmDialog("请登录!", "确定", "取消", getContext(), flag -> {
                    if (flag) {
                        openPage(LoginFragment.class);
                    }
                });
            }
        });

        binding.viewPager.setAdapter(adapter);
        // only the first load triggers an initial data fetch
        if (loadCount == 0) {
            // loadCount is 0 only on the first loadPages call, so any later rebuild of the pager
            // skips this loadData(1) call on its new page.
            dyncFragment.loadData(1);
        }
        // Nothing here resets the counter, so after the first call it only grows.
        loadCount++;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register in initViews, so the listener registry stops calling back into this
        // destroyed fragment.
        MListener.getInstance().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
