/*
 * Shows the first-step guidance panel on the trend screen, using views passed in by the caller.
 * The constructor registers the instance with MListener, stores the views, then calls fristStart.
 * fristStart wires the link button and the help text, then picks the step description from
 * Common.isVip, the linked sub-account list from LinksDao and the main account from SHARED. The
 * link button broadcasts EVENT_GO_LINK to HomeFragment. The help text opens a web view through the
 * callback, so onClickStartFragment must be called before help is tapped.
 */
package com.talvodor.cloud.sync.wsync.trend;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.callback.CallFragmentInterface;
import com.talvodor.cloud.sync.db.LinksDao;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.home.HomeFragment;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;

import java.util.List;

public class SubFirstStep implements IListener {
    private CallFragmentInterface callback;
    private boolean isCurUiShow = false;
    /**
     * 上下文
     */
    private Context mContext;

    /***适配器*/
    private DynaListAdapter mTrendAdapter;
    /**
     * 布局设置
     */
    private LinearLayout llt_trend_setting;
    /**
     * These fields can be filled by SubFirstStep_ViewBinding, but the constructor also assigns
     * them directly from its arguments.
     */
    @BindView(R.id.tv_step_desc)
    TextView tv_step_desc;
    @BindView(R.id.tv_step_help)
    TextView tv_step_help;
    @BindView(R.id.btn_GoLink)
    Button btn_GoLink;

    public void onClickStartFragment(CallFragmentInterface callback) {
        this.callback = callback;
    }

    Account aMain;
    List<Account> subList;

    /**
     * 引导首次
     *
     * @param context
     */
    public SubFirstStep(Context context, DynaListAdapter trendAdapter, LinearLayout llt_trend_setting, Button btn_GoLink, TextView tv_step_desc, TextView tv_step_help, boolean isCurUiShow) {
        // Registration happens before the fields are assigned, so from this point the instance
        // receives MListener broadcasts through callback.
        MListener.getInstance().regListener(this);

        this.mContext = context;
        this.mTrendAdapter = trendAdapter;
        this.llt_trend_setting = llt_trend_setting;

        this.btn_GoLink = btn_GoLink;
        this.tv_step_desc = tv_step_desc;
        this.tv_step_help = tv_step_help;
        this.isCurUiShow = isCurUiShow;

        // Runs last because fristStart reads the views and the context assigned above.
        fristStart();
    }

    /**
     * 开始
     */
    private void fristStart() {

        // Help and link are made visible first; only the linked branch further down hides them
        // again.
        tv_step_help.setVisibility(View.VISIBLE);
        btn_GoLink.setVisibility(View.VISIBLE);

        btn_GoLink.setOnClickListener((v) -> {
            MListener.getInstance().sendBroadcast(HomeFragment.class, HomeFragment.EVENT_GO_LINK, "");
        });

        //帮助按钮
        tv_step_help.setOnClickListener((v) -> {
            // Common.WEBVIEWURL is shared static state. It is set to the configured API base plus
            // the help page path just before the web view fragment is opened.
            Common.WEBVIEWURL = SHARED.GET_APIURL() + "/page/use/link_help.html";
            WebViewFixFragment fragment = new WebViewFixFragment();
            callback.openFragment(fragment);
        });


        aMain = SHARED.GET_MAIN_ACCOUNT();
        subList = LinksDao.getInstance().getAllListAccount();

        // When isVip is neither 0 nor 2: with no sub-accounts the text reads that the sub-account
        // is not linked, and with a main account whose randcode equals 200 the panel shows the
        // completion message. For example, isVip 1, three sub-accounts and randcode 200 hides help
        // and link and colours the text.
        if (Common.isVip != 0 && Common.isVip != 2) {
            if (subList.size() < 1) {
                tv_step_desc.setText("副号未关联");
            } else {
                if (aMain != null) {
                    if (aMain.getRandcode() == 200) {
                        tv_step_help.setVisibility(View.GONE);
                        btn_GoLink.setVisibility(View.GONE);
                        tv_step_desc.setText("完成关联\n请用主号微信正常发朋友圈\n大约1~2分钟后跟圈手机将会启动同步");
                        tv_step_desc.setTextColor(mContext.getResources().getColor(R.color.wexin_bg));
                    }
                }
            }
        } else {
            // When isVip is 0 or 2, nothing changes unless a main account exists. With at least
            // one sub-account, the text asks the user to turn on sync and the button label
            // changes; with none, it reports that no sub-account is linked.
            if (aMain != null) {
                if (subList.size() >= 1) {
                    tv_step_desc.setText("请在关联中,开启同步");
                    btn_GoLink.setText("去开启");
                } else {
                    tv_step_desc.setText("您未关联副号");
                }
            }
        }

    }

    @Override
    public void callback(Class clazz, int msg_tag, String msg_content) {
        getClass().equals(clazz);
    }
}
