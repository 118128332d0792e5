/*
 * Hosts the material page inside a view pager, with a camera action in the title bar for creating
 * material. initViews registers with MListener and posts loadPages 50 ms later. loadPages creates
 * the AppMaterialFragment and attaches its login listener, and onBroadcast reuses that same
 * instance to reload data on REFRESH_DATA. When the user is not logged in, both the camera action
 * and the login listener lead to LoginFragment through a confirm dialog. The MListener
 * registration is undone in onDestroy.
 */
package com.talvodor.wesync.fragment.material;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.IListener;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.BkDialogUtils;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.apps.material.AppMaterialFragment;
import com.talvodor.page.apps.material.MaterialEditFragment;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.listener.AppMaterialListener;
import com.talvodor.wesync.R;
import com.talvodor.wesync.databinding.FragmentMaterialBinding;
import com.talvodor.wesync.db.InitDAO;
import com.talvodor.wesync.fragment.user.LoginFragment;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.FragmentAdapter;
import com.xuexiang.xui.widget.actionbar.TitleBar;

@Page(anim = CoreAnim.none,name = "素材")
public class MaterialFragment extends BasePageFragment<FragmentMaterialBinding> implements IListener {
    /**
     * Null until loadPages runs, and replaced by a new instance on each loadPages call.
     * onBroadcast reloads whichever instance is current.
     */
    private AppMaterialFragment materialFragment;

    @Override
    protected void initListeners() {
    }

    @Override
    @NonNull
    protected FragmentMaterialBinding inflateBinding(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup container,
                                                     boolean attachToRoot) {
        return FragmentMaterialBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    public void onBroadcast(Class o, EM_BROAD broad, String s) {
        // Only broadcasts whose target class has the same simple name as this class are handled;
        // all others are ignored.
        if (!this.getClass().getSimpleName().equals(o.getSimpleName())) {
            return;
        }
        if (broad == EM_BROAD.REFRESH_DATA) {
            // Registration happens before the delayed loadPages runs, so a broadcast can arrive
            // while no page exists yet. This check skips that case.
            if (materialFragment != null) {
                // Each refresh fetches the data while the list is still empty (action 1), e.g. a
                // first visit before the login.
                materialFragment.loadData(1);
            }
        }
    }

    @Override
    protected TitleBar getTitleBar() {
        TitleBar titleBar = super.getTitleBar();
        titleBar.setBackgroundColor(getResources().getColor(R.color.rpa_primary_main));

        titleBar.setLeftImageDrawable(null);
        titleBar.setLeftClickListener(null);
        titleBar.addAction(new TitleBar.ImageAction(R.drawable.ic_baseline_photo_camera){
            @Override
            public void performAction(View view) {
                // Login is checked on each tap rather than when the action is added, so logging in
                // later enables editing without rebuilding the title bar.
                if (SHARED.isLoggedIn()) {
                    openPage(MaterialEditFragment.class);
                } else {
                    // Cancelling the dialog just closes it; only flag true navigates to the login
                    // page.
                    BkDialogUtils.showConfirmDialog("请登录!", "确定", "取消", getContext(), flag -> {
                        if (flag) {
                            openPage(LoginFragment.class);
                        }
                    });
                }
            }
        });

        return titleBar;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initViews() {
        MListener.getInstance().register(this);
        InitDAO.getOrCreateUserVo();

        // Until this delayed call runs, materialFragment stays null and REFRESH_DATA broadcasts do
        // nothing.
        new Handler().postDelayed(this::loadPages, 50);
    }

    /**
     * 视图部分
     */
    @SuppressLint("StaticFieldLeak")
    protected void loadPages() {
        FragmentAdapter adapter = new FragmentAdapter<>(getChildFragmentManager());

        materialFragment = new AppMaterialFragment();
        adapter.addFragment(materialFragment, "素材");

        // The child page reports a needed login through onNeedLogin, and this host answers with
        // the same confirm dialog as the camera action.
        materialFragment.setMaterialListener(new AppMaterialListener() {
            @Override
            public void onNeedLogin() {
                BkDialogUtils.showConfirmDialog("请登录!", "确定", "取消", getContext(), flag -> {
                    if (flag) {
                        openPage(LoginFragment.class);
                    }
                });
            }
        });
        binding.viewPager.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register in initViews, so the registry no longer delivers broadcasts to this
        // destroyed fragment.
        MListener.getInstance().unregister(this);
    }
}
