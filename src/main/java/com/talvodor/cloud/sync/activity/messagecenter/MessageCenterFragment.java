/*
 * Runs the message center screen. It shows messages cached by SHARED and lets the logged-in user
 * send a text, with an optional picked image. onCreateView binds the views and registers with
 * MListener. It fills the list from the cache and, when the login is valid, refreshes from the
 * server after 500 ms. After 2 s it reloads the cache if the list is still empty and clears the
 * badge count. refreshData asks UserAPI2 for the list, and mHandler saves it to SHARED and
 * rebuilds the list while the screen is visible. Sending waits 1 s behind a loading dialog and
 * refreshes the list on success. The listener is removed again in onDestroy.
 */
package com.talvodor.cloud.sync.activity.messagecenter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.base.decorator.GridDividerItemDecoration;
import com.talvodor.cloud.sync.db.InItDAO;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.db.api2.UserAPI2;
import com.talvodor.cloud.sync.entity.User;
import com.talvodor.cloud.sync.listener.IListener;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.util.Utils;
import com.talvodor.cloud.sync.wsync.dyna.DynaFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterFragment extends BaseFragment implements MessageCenterAdapter.MyClickListener, IListener {

    private static final String TAG = "MessageCenterActivity";
    /**
     * Request code for the storage permission request, matched in onRequestPermissionsResult; the
     * image picker uses code 1 instead.
     */
    private final static int REQUEST_CODE = 0;
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.listview_message)
    RecyclerView listview_message;
    @BindView(R.id.edt_message)
    EditText edt_message;
    @BindView(R.id.btn_message)
    QMUIRoundButton btn_message;
    @BindView(R.id.view_emptyview)
    QMUIEmptyView view_emptyview;
    @BindView(R.id.iv_message)
    ImageView iv_message;

    private MessageCenterAdapter mAdapter;
    /**
     * The messages on screen, handed to the adapter as its list, so changes made in clickListener
     * show after a notify.
     */
    private List<CtMessage> beanList;
    private User u;
    private QMUITipDialog tipDialog;
    /**
     * True after onResume or when the fragment is marked visible, and false when it is hidden or
     * destroyed; mHandler rebuilds the list only while this is true.
     */
    private boolean isCurUiShow = false;
    /**
     * File path of the picked image, empty when none. onActivityResult sets it, the next send
     * posts it, and a successful response empties it.
     */
    private String imtPath ="";

    @Override
    protected View onCreateView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.panel_messagecenter, null);
        ButterKnife.bind(this, root);
        initTopBar();
        //注册监听
        MListener.getInstance().regListener(this);
        // The empty view shows first; initListView hides it only when the cache holds at least one
        // message.
        view_emptyview.show();
        initListView();
        //获取焦点
        edt_message.setFocusable(true);
        iv_message.setOnClickListener(v ->{
           // Without write-storage permission the tap only asks for it, and the user must tap
           // again after granting to open the picker.
           if(!CommonUtil.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
               //提示用户去开启权限
               openPermissions();
           }else{
               //启动运行
               Intent intent = new Intent(Intent.ACTION_PICK);
               intent.setType("image/*");
               // Request code 1 sends the picked image to onActivityResult.
               startActivityForResult(intent,1);
           }
        });
        // The user is read once here, and the send handler below checks this copy.
        u = SHARED.GET_MODEL_USER();
        btn_message.setOnClickListener(v -> {
            if(u ==null){
                TIpUtil.tipFail("请先登录",getContext());
                return;
            }
            String txt = edt_message.getText().toString();
            // Empty text is rejected; text of only spaces passes this check.
            if(TextUtils.isEmpty(txt)&&txt.length()<1){
                TIpUtil.tipFail("请输入要提交的问题",getContext());
                return;
            }
            // At most 300 characters: 300 is sent and 301 is rejected.
            if(txt.length()>300){
                TIpUtil.tipFail("输入字符太多,不能超过300个!",getContext());
                return;
            }
            // If Utils.mayRun refuses this key with a 15000 ms window, the send is refused with a
            // 5 s tip.
            if (!Utils.mayRun("MessageCenterFragment_SendMessage",15000L)) {
                TIpUtil.tipFailMin(5000,"不要频繁提交啦~",getContext());
                return;
            }
            tipDialog = new QMUITipDialog.Builder(getContext()).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord("正在提交..").create();
            tipDialog.show();
            // The request starts 1 s after the dialog shows; both response paths in btnSendMessage
            // dismiss the dialog.
            new Handler().postDelayed(this::btnSendMessage, 1000L);
        });
        // Both delayed tasks run only when the login is valid, so a logged-out user sees just the
        // cached list.
        if(InItDAO.isValidLogin()){
            new Handler().postDelayed(this::refreshData, 500L);
            new Handler().postDelayed(() ->{
                // By 2 s the 500 ms refresh may have stored new messages, so an empty list reloads
                // from the cache.
                if(beanList==null||beanList.size()<1){
                    initListView();
                }
                //点击进来就清除（已看过）
                SHARED.CLEAR_BADGENUMBER();
            }, 2000L);
        }

        return root;
    }

    /**
     * Reloads beanList from the cache on every call. Only a non-empty cache builds a new adapter,
     * hides the empty view and tells DynaFragment through MListener (type 6) to update its red
     * dot. An empty cache leaves the current adapter and empty view as they are.
     */
    private void initListView() {
        beanList = SHARED.GET_CTMESSAGE_LIST();
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        if(beanList.size()>0){
            mAdapter = new MessageCenterAdapter(getContext(), beanList, this);
            // Fragments the adapter wants opened are passed on to this fragment's startFragment.
            mAdapter.onClickStartFragment(fragment -> {
                startFragment(fragment);
            });
            listview_message.setAdapter(mAdapter);
            listview_message.setLayoutManager(new GridLayoutManager(getContext(), 1));
            // initListView runs from onCreateView, the 2 s timer and every refresh, so the divider
            // is added only once to keep them from stacking.
            if (listview_message.getItemDecorationCount() == 0) {
                listview_message.addItemDecoration(new GridDividerItemDecoration(getContext(), 1));
            }
            if (beanList.size() > 0) {
                view_emptyview.hide();
            }
            mAdapter.notifyDataSetChanged();
            //接收消息后更新红点
            MListener.getInstance().sendBroadcast(DynaFragment.class, 6, "更新红点");
        }
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(v -> popBackStack());
        mTopBar.setTitle("消息中心");
    }

    @Override
    public void clickListener(View view) {
        // The clicked view's tag must hold the Integer row index into beanList; the message is
        // marked read (1) and every row is redrawn.
        int pos = (Integer) view.getTag();
        CtMessage msg = beanList.get(pos);
        msg.setIsRead(1);
        // Only the list in memory changes here; this method writes nothing to SHARED.
        beanList.set(pos, msg);
        mAdapter.notifyDataSetChanged();
    }


    private void btnSendMessage() {
        // Posts the current text together with imtPath, which is empty when no image was picked.
        UserAPI2.sendNewMessage(imtPath,edt_message.getText().toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The picked image is dropped on any response that arrives, before the result is
                // checked.
                imtPath = "";
                tipDialog.dismiss();
                Result result = ApiCommon.getFromJson(bytes);
                // A null result means the response body could not be parsed, and it is reported as
                // a network error.
                if(result == null){
                    TIpUtil.tipFail("网络连接错误！",getContext());
                    return;
                }
                // Code 200 shows the server's message and reloads the list; any other code shows
                // the server's message for 6 s.
                if(result.getCode()==200){
                        TIpUtil.tipSuccess(result.getMessage(),getContext());
                        //更新数据
                        refreshData();
                }else{
                    TIpUtil.tipFailMin(6000,result.getMessage(),getContext());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable t) {
                tipDialog.dismiss();
                TIpUtil.tipFail("网络连接错误！",getContext());
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*
         * 这里的requestCode是我们在startActivityForResult的时候传递的请求码，用来确认返回的数据来自于哪里
         * */
        switch (requestCode) {
            // The result of the image picker. If it was cancelled, data is null, so parseUri
            // returns "" and an earlier picked image is dropped.
            case 1:
                imtPath = parseUri(data);
                GoLog.v(TAG,"IMG:" + imtPath);
                break;
            default:
                break;
        }

    }


    /*
     * 根据返回的Intent对象解析出图片的真实地址
     * */
    public String parseUri(Intent data) {
        String filePath = "";
        // No Intent means nothing was picked, so the empty path is returned.
        if (data == null) {
            return filePath;
        }
        Uri uri = data.getData();
        // Asks the content resolver for the file-path column of the picked image.
        Cursor cursor = getContext().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            // Without a cursor, the URI's own path is used as the file path.
            filePath = uri.getPath();
        } else {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // With no row or no such column the path stays "", and the preview is shown only when
            // a path was found.
            if (cursor.moveToFirst() && index >= 0) {
                filePath = cursor.getString(index);
                iv_message.setImageURI(uri);
            }
            cursor.close();
        }
        return filePath;
    }

    private void refreshData() {
        // A refresh is skipped when Utils.mayRun refuses this key with a 500 ms window, so calls
        // close together fetch once.
        if(!Utils.mayRun("MessageCenterFragment_refreshData",500L)){
            return;
        }
        UserAPI2.queryMessageList(mHandler);
    }

    /**
     * Handles the list response. Only code 200 replaces the cached list. Any success response,
     * even a failed code, rebuilds the view from the cache while the screen is visible.
     */
    AsyncHttpResponseHandler mHandler = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            Result result = ApiCommon.getFromJson(bytes);
            if(result != null){
                if(result.getCode()==200){
                    List<CtMessage> list = GsonUtils.json2List(result.getData(), CtMessage.class);
                    SHARED.PUT_CTMESSAGE_LIST(list);
                }
            }
            GoLog.d(TAG,"isCurUiShow:" +  isCurUiShow);
            if(isCurUiShow){
                initListView();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable t) {
            GoLog.r(TAG,"无法连接到服务器!");
        }
    };

    @Override
    public void callback(Class mClass, int mType, String msg) {
        // Only broadcasts addressed to this class are handled; type 0 starts a refresh.
        if(getClass().equals(mClass)){
           switch (mType){
               case 0:
                   refreshData();
                   break;
           }
       }
    }


    /**
     * On API 23 and above, when write permission is missing, shows an explanation dialog first if
     * the system asks for one, and otherwise requests the permission directly. Below API 23 it
     * does nothing.
     */
    private void openPermissions(){
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检测是否有权限
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，申请权限。
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(getContext())
                            .setCancelable(false)
                            .setMessage("需要存储权限来保存图片！")
                            .setNegativeButton("取消", (dialog, which) -> Toast.makeText(getContext(),"点击了取消按钮",Toast.LENGTH_LONG).show())
                            .setPositiveButton("确定", (dialog, which) -> requestPermissions(PERMISSIONS_STORAGE, REQUEST_CODE)).show();
                 }
                else {
                    // 不需要解释为何需要该权限，直接请求权限
                    requestPermissions(PERMISSIONS_STORAGE, REQUEST_CODE);
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode即所声明的权限获取码，在requestPermissions时传入
        switch (requestCode) {
            case REQUEST_CODE:
                // An empty result array, as when the request is interrupted, counts as denied;
                // only the first permission's result is checked.
                boolean granted = (grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                // MainActivity no longer sees this result; its storage flag is kept here.
                SHARED.PUT_IS_WRITESTORAGE(granted ? 1 : 0);
                // On grant nothing more happens; the user taps the image button again to open the
                // picker.
                if(granted){
                }else{
                    TIpUtil.tipFail("没有图片存储权限,请到应用管理中开启",getContext());
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isCurUiShow follows the visibility hint in both directions.
        if (getUserVisibleHint()) {
            isCurUiShow = true;
        } else {
            isCurUiShow = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A resumed fragment counts as shown, so refresh responses rebuild the list.
        isCurUiShow = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreateView so MListener no longer calls back into a
        // destroyed fragment.
        MListener.getInstance().unRegisterListener(this);
        isCurUiShow = false;
    }
}
