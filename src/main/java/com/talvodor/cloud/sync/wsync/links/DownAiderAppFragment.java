/*
 * Shows a QR code made from the signed-in user's mobile number next to an image loaded from the
 * image server, and opens an in-app web page when the button is tapped. onCreateView binds the
 * views first, because initTopBar and initInfo both read the bound fields.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.util.ZXingUtils;
import com.talvodor.cloud.sync.wsync.tools.WebViewActivity;
import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class DownAiderAppFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.img_freetry)
    ImageView img_freetry;

    @BindView(R.id.img_qrcode)
    ImageView img_qrcode;

    @BindView(R.id.btn_trysq)
    Button btn_trysq;


    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_downaider, null);

        ButterKnife.bind(this, root);

        initTopBar();

        initInfo();


        btn_trysq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The page address travels in the "url" extra. NEW_TASK starts the activity in a
                // new task, and EXCLUDE_FROM_RECENTS keeps that task out of the recent apps list.
                Intent zhuceIntent = new Intent(MainApplication.getContext(), WebViewActivity.class);
                zhuceIntent.putExtra("url", "http://sync.example/page/link_aider.html");
                zhuceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(zhuceIntent);

            }
        });
        return root;
    }

    private void initInfo(){
        // Encodes the mobile number as a 600 by 600 pixel QR bitmap.
        Bitmap mBitmap = ZXingUtils.createQRGradientImage(SHARED.GET_MODEL_USER().getMobile(), 600, 600);
        img_qrcode.setImageBitmap(mBitmap);

        // The image path is appended to the configured API image base URL.
        String url = SHARED.TAKE_PRO().getApiImgUrl()+"/uploadgallery/res/downaider_qrcode.png";
        // Glide is given the application context, so the load is not tied to this fragment's
        // lifecycle.
        Glide.with(MainApplication.getContext()).load(url).into(img_freetry);
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("同步到朋友圈");
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }


}
