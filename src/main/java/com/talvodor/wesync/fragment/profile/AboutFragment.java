package com.talvodor.wesync.fragment.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvodor.lib.bean.ApiLine;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.utils.BkUpdate;
import com.talvodor.wesync.R;
import com.talvodor.wesync.databinding.FragmentAboutBinding;
import com.talvodor.wesync.utils.Utils;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;
import com.xuexiang.xui.widget.grouplist.XUIGroupListView;
import com.xuexiang.xutil.app.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 关于
 */
@Page(name = "关于")
public class AboutFragment extends BasePageFragment<FragmentAboutBinding> {

    /**
     * Candidate server lines, filled once in initViews. The dialog preselection and the selection
     * lookup both match entries by title, so the first entry with a given title wins.
     */
    private List<ApiLine> lines = new ArrayList<>();

    @Override
    protected void initViews() {
        // The `%s` placeholder receives the version name reported by AppUtils.
        binding.tvVersion.setText(String.format("版本号：%s", AppUtils.getAppVersionName()));
        // Rows appear in the order they are added, and each row's click goes to its own handler
        // below.
        XUIGroupListView.newSection(getContext())
                .addItemView(binding.aboutList.createItemView("版本更新"), this::onUpdateClick)
                .addItemView(binding.aboutList.createItemView("官网"), this::onWebsiteClick)
                .addItemView(binding.aboutList.createItemView("隐私协议"), this::onPrivacyClick)
                .addTo(binding.aboutList);

        // The "yyyy" pattern on the device clock gives a four-digit year such as 2031, which fills
        // the `%s` in the about_copyright string.
        String year = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date());//获取当前年份
        binding.tvCopyright.setText(String.format(getResources().getString(R.string.about_copyright), year));

        // Only this first entry is flagged with setOn(1); every other entry gets 0. This file
        // never reads the flag.
        ApiLine apiLine = new ApiLine();
        apiLine.setTitle("默认");
        apiLine.setUrl("http://api7.vendor-one.example/v2");
        apiLine.setOn(1);
        lines.add(apiLine);

        apiLine = new ApiLine();
        apiLine.setTitle("测试1");
        apiLine.setUrl("http://api9.vendor-two.example/v2");
        apiLine.setOn(0);
        lines.add(apiLine);

        apiLine = new ApiLine();
        apiLine.setTitle("测试2-HO");
        apiLine.setUrl("http://192.168.1.176:58161");
        apiLine.setOn(0);
        lines.add(apiLine);

        apiLine = new ApiLine();
        apiLine.setTitle("测试3-A8");
        apiLine.setUrl("http://10.168.1.105:58161");
        apiLine.setOn(0);
        lines.add(apiLine);

        apiLine = new ApiLine();
        apiLine.setTitle("测试4-BH");
        apiLine.setUrl("http://10.168.1.190:58161");
        apiLine.setOn(0);
        lines.add(apiLine);

        // The listener is attached only after every entry has been added, so an early tap cannot
        // open a partial list.
        binding.lineSwitch.setOnClickListener(this::onLineSwitchClick);
    }

    /**
     * Lists every title, then preselects the entry whose title equals the button's current text.
     * If no title matches, for example when the button still shows its initial label, defaultIndex
     * stays 0.
     */
    private void showLineSwitchDialog(){
        List<String> stringList = new ArrayList<>();
        for(int i=0;i<lines.size();i++){
            stringList.add(lines.get(i).getTitle());
        }

        int defaultIndex = 0;
        for(int i=0;i<lines.size();i++){
            if(lines.get(i).getTitle().equals( binding.lineSwitch.getText().toString())){
                defaultIndex = i;
                break;
            }
        }

        new MaterialDialog.Builder(getContext())
                .title("线路切换")
                .items(stringList)
                .itemsCallbackSingleChoice(defaultIndex,  (dialog, itemView, which, text) -> this.onLineSelected(dialog, itemView, which, text)).positiveText("确定")
                .negativeText("取消")
                .show();
    }

    /**
     * Puts the chosen title on the button and saves the URL of the first line with that title as
     * the HTTP address. If no title matches, only the button text changes. Returning true accepts
     * the choice.
     */
    private boolean onLineSelected(MaterialDialog dialog, View itemView, int which, CharSequence text){
        binding.lineSwitch.setText(text.toString());

        for(int i=0;i<lines.size();i++){
            if(lines.get(i).getTitle().equals(text.toString())){
                SHARED.setHttpAddress(lines.get(i).getUrl());
                BLog.d( "TAG".getClass(), "URL:"+lines.get(i).getUrl());
                break;
            }
        }

        return  true;
    }

    private void onUpdateClick(View view) {
        BkUpdate bkUpdate = new BkUpdate(getActivity());
        // The check URL is built by SHARED.buildUrl from the path, so it goes to whichever address
        // SHARED resolves at that moment.
        bkUpdate.checkUpdate(SHARED.buildUrl("/wetools/config/updateVersion"));
    }
    private void onWebsiteClick(View view) {
        Utils.openWebPage(getContext(), "http://www.vendor-one.example");
    }
    private void onPrivacyClick(View view) {
        Utils.openWebPage(getContext(), "http://www.vendor-two.example/pub/wesync_p2.html");
    }

    private void onLineSwitchClick(View view) {
        showLineSwitchDialog();
    }

    @NonNull
    @Override
    protected FragmentAboutBinding inflateBinding( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToParent) {
        return FragmentAboutBinding.inflate(inflater, container, attachToParent);
    }

}
