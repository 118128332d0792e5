/*
 * Member centre page that inflates its layout, binds the top bar and avatar views, and sets up a
 * themed top bar whose back button pops the fragment stack.
 */
package com.talvodor.cloud.sync.vip;

import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class VipFragment extends BaseFragment {
    private final String TAG = this.getClass().getSimpleName();

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.item_account_avatar)
    QMUIRadiusImageView item_account_avatar;


    /**
     * Uses the scale transition when this fragment is pushed or popped.
     */
    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_vip, null);
        // Binding must run before initTopBar, which dereferences mTopBar, the field this binding
        // fills in.
        ButterKnife.bind(this, root);
        initTopBar();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initTopBar() {
        // Sets the theme colour, a back button that leaves the page, and the title.
        mTopBar.setBackgroundColor(getResources().getColor(R.color.app_color_theme_14));
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("会员中心");
    }


}
