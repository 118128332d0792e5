/*
 * Builds a screen that shows, for two product item codes, the total allowance from the stored
 * product and how many accounts are in use, then a remaining-count or shortfall line for each.
 * onCreateView inflates the layout, binds the views, sets up the top bar and then fills the text
 * view through initDeviceNumber. initDeviceNumber writes every line through appendTextView.
 * ButterKnife must set the bound fields before either init method runs.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.db.LinksDao;
import com.talvodor.cloud.sync.entity.Product;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class AccountLimitFragment extends BaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;

    @BindView(R.id.btn_accountlimit)
    Button btn_accountlimit;

    @BindView(R.id.tv_accountlimit)
    TextView tv_accountlimit;


    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_layout_accountlimit, null);

        // Binding has to happen here, before initTopBar and initDeviceNumber, since both read the
        // annotated view fields, which stay null until bound.
        ButterKnife.bind(this, root);

        initTopBar();

        initDeviceNumber();

        btn_accountlimit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return root;
    }


    /**
     * 设置界面显示
     * 当前可连接数
     * 当前连接数
     */
    private  void initDeviceNumber(){

        // 1 = 微信
        Product wxProduct = LinksDao.getInstance().getProductByItem(1);
        // Both stay 0 when no product is stored for this item, so the comparison further down then
        // takes the shortfall branch (0 >= 0).
        int wxcount = 0;
        int wxlimit = 0;
        if (wxProduct != null) {

            wxcount = wxProduct.getNumber();
            // The used figure is the size of the list that getAllYesAccountByAtype returns for the
            // same item code.
            wxlimit = LinksDao.getInstance().getAllYesAccountByAtype(1).size();

            SpannableString qhss11 = new SpannableString("微信控总数:" + wxcount+ "");
            appendTextView(qhss11);
            SpannableString qhss21 = new SpannableString("已使用:" + wxlimit+ "");
            appendTextView(qhss21);
        }

        //空一行
        appendTextView(new SpannableString(""));

        // 2 = 微博
        Product wbProduct = LinksDao.getInstance().getProductByItem(2);
        int wbcount = 0;
        int wblimit = 0;
        if (wbProduct != null) {

            wbcount = wbProduct.getNumber();
            wblimit = LinksDao.getInstance().getAllYesAccountByAtype(2).size();

            SpannableString qhss11 = new SpannableString("微博控总数:" + wbcount+ "");
            appendTextView(qhss11);
            SpannableString qhss21 = new SpannableString("已使用:" + wblimit+ "");
            appendTextView(qhss21);
        }


        // The empty string still gets its own newline from appendTextView, which leaves a blank
        // line before the summary lines.
        appendTextView(new SpannableString(""));

        // The red notice shows once used reaches or exceeds the total. For example, total 5 with 3 used prints
        // "微信控数还有2个".
        if (wxlimit >= wxcount ) {
            //不足提示红字
            SpannableString qhss31 = CommonUtil.getFormatItemColor("微信控数不足", R.color.qmui_config_color_red);
            appendTextView(qhss31);
        }else{
            // This branch runs only when used is below total, so the difference is at least 1.
            int tempwx= wxcount - wxlimit;
            SpannableString qhss31 = new SpannableString("微信控数还有"+tempwx+"个");
            appendTextView(qhss31);
        }

        // The second item follows the same rule as the first, and a missing product again prints
        // the red notice.
        if (wblimit >= wbcount ) {
            //不足提示红字
            SpannableString qhss31 = CommonUtil.getFormatItemColor("微博控数不足", R.color.qmui_config_color_red);
            appendTextView(qhss31);
        }else{
            int tempwb= wbcount - wblimit;
            SpannableString qhss31 = new SpannableString("微博控数还有"+tempwb+"个");
            appendTextView(qhss31);
        }

    }

    private void appendTextView(SpannableString qhss){
        tv_accountlimit.append(qhss);
        tv_accountlimit.append("\n");
        // Estimates the text height as line count times line height. For example, 10 lines at 40
        // px give 400, and with a 300 px view it scrolls by 100 so the newest line stays visible.
        int offset=tv_accountlimit.getLineCount()*tv_accountlimit.getLineHeight();
        if(offset> tv_accountlimit.getHeight()){
            tv_accountlimit.scrollTo(0,offset-tv_accountlimit.getHeight());
        }
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("更多绑定");
    }

    @Override
    public QMUIFragment.TransitionConfig onFetchTransitionConfig() {
        return SCALE_TRANSITION_CONFIG;
    }


}
