/*
 * Shows and manages one linked sub-account, chosen by the "isswitch" state and "wid" id passed in
 * the launching intent. loadInit picks the LinksDao query that matches the state, then draws the
 * avatar, nickname and status text, and shows the action buttons. initItemView builds the rows for
 * status, sync switch, completed count and alias. Each button opens showMessageNegativeDialog with
 * an action code; on confirm it deletes or rebinds through LinksDao and closes the screen. Tapping
 * the avatar checks storage permission, and a picked image's file path is passed to
 * updateAvatarById in onActivityResult.
 */
package com.talvodor.cloud.sync.wsync.links;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.db.LinksDao;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.entity.Account;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.tools.Popup;
import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import java.io.File;

public class WeixinAccountActivity extends AppCompatActivity {

    /**
     * Filled by ButterKnife.bind in onCreate via WeixinAccountActivity_ViewBinding, so these
     * fields must stay non-private and are only usable after binding.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.item_weixin_account_icon)
    QMUIRadiusImageView item_weixin_account_icon;
    @BindView(R.id.textview_weixin_nikename)
    TextView textview_weixin_nikename;
    @BindView(R.id.textview_expiresTime_weixin)
    TextView textview_expiresTime_weixin;
    @BindView(R.id.weixin_grouplistview)
    QMUIGroupListView weixin_grouplistview;
    @BindView(R.id.btn_reset_bind)
    Button btn_reset_bind;
    @BindView(R.id.btn_unbind)
    Button btn_unbind;
    @BindView(R.id.btn_del_bindaccount)
    Button btn_del_bindaccount;

    /**
     * Rebuilt on every initItemView call; nameItem is also compared by identity in the shared row
     * click listener.
     */
    private QMUICommonListItemView onlineItem;
    private QMUICommonListItemView nameItem;
    private QMUICommonListItemView numItem;
    private QMUICommonListItemView syncSwitch;

    /**
     * Stays null when wid is not positive or isswitch is not 0, 1 or 10; everything past
     * loadInit's null check dereferences it unguarded.
     */
    private Account account;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Both come from intent extras, defaulting to 0. Going by the status texts, isswitch 1 is
     * bound, 10 is unbinding and 0 is not bound.
     */
    private int wid;
    private int isswitch = 0;

    /**
     * Permission request code, kept apart from the request code 1 used for the image picker.
     */
    private static final int REQUEST_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and bound before setContentView, so the views exist before
        // initTopBar and loadInit use them.
        View root = LayoutInflater.from(this).inflate(R.layout.panel_weixinaccount, null);
        ButterKnife.bind(this, root);
        setContentView(root);
        initTopBar();
        loadInit();
    }

    private void loadInit(){

        isswitch = getIntent().getIntExtra("isswitch",0);
        wid = getIntent().getIntExtra("wid",0);

        // Each state reads from its own DAO query. The unbinding and unbound states also grey the
        // icon with a color matrix and a 10px border in a state-specific color.
        if(isswitch==1&&wid>0){
            account = LinksDao.getInstance().getAccountYesById(wid);
        }else if (isswitch==10&&wid>0){
            account = LinksDao.getInstance().getAccount10ById(wid);
            if(account!=null){
                textview_weixin_nikename.setText( CommonUtil.getFormatItemColor(account.getNikename(),R.color.app_color_theme_3));
            }
            item_weixin_account_icon.setBorderWidth(10);
            CommonUtil.setImageViewColorMatrix(item_weixin_account_icon,0);
            item_weixin_account_icon.setBorderColor(getResources().getColor(R.color.app_color_theme_3));
        }else if (isswitch==0&&wid>0){
            account = LinksDao.getInstance().getAccountNoById(wid);
            CommonUtil.setImageViewColorMatrix(item_weixin_account_icon,0);
            item_weixin_account_icon.setBorderWidth(10);
            item_weixin_account_icon.setBorderColor(getResources().getColor(R.color.qmui_config_color_gray_8));
        }

        if(account!=null){


            // A non-empty avatar without "http" is treated as a server file name. For example,
            // "a.jpg" loads from the API base plus "/uploadgallery/a.jpg". An empty avatar or any
            // value containing "http" shows the default drawable instead.
            String avatar = account.getAvatar();
            if(!TextUtils.isEmpty(avatar)&&!avatar.contains("http")){
                String api = SHARED.TAKE_PRO().getApiTalvodor()+"/uploadgallery/"+avatar;
                Glide.with(MainApplication.getContext())
                        .load(api)  .into(item_weixin_account_icon);
            }else{
                item_weixin_account_icon.setImageDrawable(getResources().getDrawable(R.mipmap.wx_sharefriend));
            }

            textview_weixin_nikename.setText(account.getNikename());
            // The expiry line always uses product 1. For states 10 and 0 it is replaced below with
            // larger colored status text.
            textview_expiresTime_weixin.setText("有效期 "+LinksDao.getInstance().getProductExpTime(1));

            if(isswitch==10){
                //解除绑定中
                textview_expiresTime_weixin.setTextSize(16);
                textview_expiresTime_weixin.setText(CommonUtil.getFormatItemColor("解除绑定中",R.color.app_color_theme_1));
            }else if(isswitch==0){
                //没有绑定
                textview_expiresTime_weixin.setTextSize(16);
                textview_expiresTime_weixin.setText(CommonUtil.getFormatItemColor("未绑定",R.color.app_color_theme_1));
            }

            // Called only inside the account null check, because initItemView reads account
            // without checking it.
            initItemView();
            // Visibility follows the account's stored state, not the intent extra: 0 shows delete
            // and 1 shows unbind. The reset button's listener is attached in every case, and its
            // visibility comes from the layout.
            if(account.getIsswitch()==0){

                btn_del_bindaccount.setVisibility(View.VISIBLE);
            }else if(account.getIsswitch()==1){
                btn_unbind.setVisibility(View.VISIBLE);
            }else{

            }
            btn_reset_bind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The code passed in doubles as the new state sent to bindAccountByMobile; 500
                    // is reserved for deletion.
                    showMessageNegativeDialog(1);
                }
            });

            btn_unbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showMessageNegativeDialog(10);
                }
            });

            btn_del_bindaccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    showMessageNegativeDialog(500);
                }
            });

            item_weixin_account_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Without the permission, this only requests it; onRequestPermissionsResult
                    // does not open the picker, so the user must tap again after granting.
                    if(!CommonUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        openPermissions();
                    }else{
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 1);
                    }
                }
            });
        }

    }



    /**
     * Request code 1 is the gallery pick. The content URI is resolved through the MediaStore DATA
     * column to a file path, and only an existing file is passed on with the account id. The icon
     * shown here is not refreshed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1){
            if (resultCode == RESULT_OK) {
                if(data!=null){
                    Uri uri = data.getData();
                    String[] filePathColunm = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, filePathColunm, null, null, null);
                    // The provider can return no cursor; then nothing is updated.
                    if (cursor == null) {
                        return;
                    }
                    int columnIndex = cursor.getColumnIndex(filePathColunm[0]);
                    boolean hasRow = cursor.moveToFirst();//移动到第一行数据中
                    // An empty result or a missing DATA column yields a null path, which the empty
                    // check below skips.
                    String picturePath = (hasRow && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
                    if (!TextUtils.isEmpty(picturePath)) {
                        File file = new File(picturePath);
                        if (file.exists()) {
                            LinksDao.getInstance().updateAvatarById(file,account.getId());
                        }
                    }
                    cursor.close();
                }
            }
        }

    }

    /**
     * Does nothing below API 23, where storage permissions are granted at install. If the user
     * denied before, a non-cancelable explanation dialog comes first, and only its confirm button
     * issues the request.
     */
    private void openPermissions(){
        String[] PERMISSIONS_STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE };
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 版本判断
            if (permission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(this)
                            .setCancelable(false)
                            .setMessage("应用需要存储权限来让您选择手机中的相片！")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Toast.makeText(WeixinAccountActivity.this, "点击了取消按钮", Toast.LENGTH_LONG).show();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ActivityCompat.requestPermissions(WeixinAccountActivity.this, PERMISSIONS_STORAGE, REQUEST_CODE);
                                }
                            })
                            .show();
                } else {// 申请授权
                    ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_CODE);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // The granted case has no action; only a denial shows a failure tip.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                TIpUtil.tipFail("您拒绝了选择图片权限", WeixinAccountActivity.this);
            }
        }
    }

    /**
     * Clears existing rows so that repeated calls do not stack a second section; syncSwitch is
     * reset alongside.
     */
    private void initItemView(){

        if(weixin_grouplistview!=null){
            syncSwitch=null;
            weixin_grouplistview.removeAllViews();
        }


        onlineItem = weixin_grouplistview.createItemView("同步助手状态");
        onlineItem.setId(1);
        Drawable d = getResources().getDrawable(R.drawable.ic_hdr_strong_black_24dp_blue);
        onlineItem.setImageDrawable(d);
        if(account!=null){
            // isonline 1 shows online, -1 shows offline, and any other value shows the unknown
            // text.
            if(account.getIsonline()==1){
                onlineItem.setDetailText( CommonUtil.getFormatItemColor("在线 ●",R.color.wexin_bg));
            }else if(account.getIsonline()==-1){
                onlineItem.setDetailText(CommonUtil.getFormatItemColor("离线 ●",R.color.weibo_bg));
            }else{
                onlineItem.setDetailText("未知");
            }
        }


        syncSwitch = weixin_grouplistview.createItemView("同步");
        syncSwitch.setId(2);
        Drawable d_sync = getResources().getDrawable(R.drawable.ic_sync_black_24dp_blue);
        syncSwitch.setImageDrawable(d_sync);
        syncSwitch.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_SWITCH);
        // Checked only when sync is 1 and the screen is in bound state; unbinding and unbound
        // accounts always start unchecked.
        if(account.getSync()==1&&isswitch==1){

                syncSwitch.getSwitch().setChecked(true);

        }else {
            syncSwitch.getSwitch().setChecked(false);
        }

        // Attached after setChecked, so the initial state does not trigger a database write.
        syncSwitch.getSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With no network the change is neither saved nor announced.
                if (!Common.NETWORK_CONNECTION_STATUS)
                    return;


                int isCheck = 0;
                if(isChecked){
                    isCheck=1;
                    buttonView.setText("开");


                    TIpUtil.tipSuccess("同步开启",WeixinAccountActivity.this);


                }else{
                    isCheck=0;
                    buttonView.setText("关");

                    TIpUtil.tipSuccess("停止同步",WeixinAccountActivity.this);
                }

                // Stores the toggle as 1 or 0 for this account id.
                LinksDao.getInstance().updateSyncById(account.getId(),isCheck);
            }
        });



        numItem = weixin_grouplistview.createItemView("完成");
        numItem.setId(3);
        Drawable d_num = getResources().getDrawable(R.drawable.ic_check_black_24dp_blue);
        numItem.setImageDrawable(d_num);
        // The count comes from the DAO, followed by the "(条)" unit suffix.
        numItem.setDetailText(LinksDao.getInstance().getSyncNumberById(account.getId()) + "(条)");

        nameItem = weixin_grouplistview.createItemView("设置别名");
        nameItem.setId(4);
        Drawable d_name = getResources().getDrawable(R.drawable.ic_mode_edit_black_24dp);
        nameItem.setImageDrawable(d_name);
        nameItem.setDetailText(account.getNikename());



        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shared by the status and alias rows. On a bound account the alias row opens the
                // alias editor. Otherwise it only reacts when the account is offline
                // and has a non-empty offline reason, which pops up anchored to the tapped row.
                if (!(v instanceof QMUICommonListItemView)) {
                    return;
                }
                if (v == nameItem && isswitch == 1) {
                    editNikeName();
                    return;
                }
                if (account.getIsonline() == -1  ) {
                    if(TextUtils.isEmpty(account.getOffDesc()))
                        return;
                    Popup.initNormalPopupIfNeed(WeixinAccountActivity.this, v, account.getOffDesc(), -25, true, 1, 170, 0);
                }

            }
        };

        // Outside bound state the switch, count and alias rows and the list are disabled, so only
        // the status row reacts.
        if(isswitch!=1){
            syncSwitch.setEnabled(false);
            nameItem.setEnabled(false);
            numItem.setEnabled(false);
            weixin_grouplistview.setEnabled(false);
        }



        // The status and alias rows share one listener; the switch and count rows get none,
        // because the switch handles its own changes.
        QMUIGroupListView.newSection(this)
                .addItemView(onlineItem, onClickListener)
                .addItemView(syncSwitch, null)
                .addItemView(numItem, null)
                .addItemView(nameItem, onClickListener)
                .addTo(weixin_grouplistview);

    }

    /**
     * Dialog style shared by the confirmation and alias dialogs.
     */
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    /**
     * The parameter shadows the isswitch field. Code 1 asks to bind and 500 asks to delete; any
     * other code, such as 10, shows the default 30-minute unbind warning. On confirm, 500 deletes
     * by wid and every other code rebinds with that code as the new state.
     */
    private void showMessageNegativeDialog(final int isswitch) {
        String desc = "请谨慎操作\n30分钟后解除绑定生效！";
        if(isswitch==1){
            desc = "确定要绑定这个账号吗！";
        }else if(isswitch==500){
            desc = "确定要完全删除吗！";
        }

        new QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage(desc)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        if(isswitch==500){
                            //删除那个
                            LinksDao.getInstance().delBindAccount(wid);
                        }else{

                            // Sends the account's current fields with the requested state and id.
                            LinksDao.getInstance().bindAccountByMobile(account.getNikename(),account.getRemarkname(),account.getDevicedid(),account.getProdid(),isswitch,account.getId(),account.getAvatar());
                        }


                        GoLog.makeToast("请稍等.");
                        // The screen is closed rather than refreshed, so the next open shows the
                        // updated state.
                        WeixinAccountActivity.this.finish();
                        dialog.dismiss();
                    }
                })
                .create(mCurrentDialogStyle).show();
    }


    /**
     * Compares the untrimmed input with the current nickname. An identical value closes the dialog
     * without writing, and empty input shows a toast while keeping the dialog open. Anything else
     * is saved trimmed. For example, nickname "A" with input "A " counts as a change and saves
     * "A".
     */
    private void editNikeName() {
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("别名")
                .setPlaceholder("设置别名(例如: 1号微信)")
                .setDefaultText(account.getNikename())
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        CharSequence text = builder.getEditText().getText();


                        if (text.toString().equals(account.getNikename())) {
                            dialog.dismiss();


                        } else if (text != null && text.length() > 0) {
                            LinksDao.getInstance().updateNikeNameById(text.toString().trim(),account.getId());
                            dialog.dismiss();
                        } else {
                            GoLog.makeToast("请输入一个别名");
                        }

                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * The back button only finishes this activity; the title is fixed text.
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WeixinAccountActivity.this.finish();
            }
        });
        mTopBar.setTitle("微信子账号");
    }
}
