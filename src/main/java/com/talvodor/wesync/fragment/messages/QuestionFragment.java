/*
 * Shows a paged list of question and reply messages and lets the user send a question made of text
 * and at most one image. A refresh or a load-more goes through loadData to queryMessages, and the
 * result comes back in onDataLoaded. That method swaps the list contents, shows or hides the
 * load-more footer, or shows the empty view. Sending starts in submitQuestion. A text-only
 * question goes straight to sendMessage. A question with an image runs uploadImage first, and its
 * upload callback then calls sendMessage, which refreshes the list on success. The two network
 * paths share pageIndex, lastSendTime, selectedMedia and the footer and divider state fields.
 */
package com.talvodor.wesync.fragment.messages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talvodor.lib.api.OkHttpBase;
import com.talvodor.lib.bean.SysMessagesVo;
import com.talvodor.lib.bean.dto.WtResVo;
import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.ApiCommon;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.IListener;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.BkDialogUtils;
import com.talvodor.lib.utils.BkUtils;
import com.talvodor.lib.utils.DateUtil;
import com.talvodor.lib.utils.GsonUtils;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.lib.utils.SystemUtil;
import com.talvodor.page.core.BasePageFragment;
import com.talvodor.page.utils.GlideEngine;
import com.talvodor.page.utils.PageUtils;
import com.talvodor.page.utils.cos.RemoteStorage;
import com.talvodor.page.widget.MaterialLoadMoreView;
import com.talvodor.wesync.R;
import com.talvodor.wesync.adapter.RpaQuestionAdapter;
import com.talvodor.wesync.databinding.FragmentQuestionBinding;
import com.talvodor.wesync.fragment.user.LoginFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.tencent.cos.xml.model.object.PutObjectResult;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.adapter.recyclerview.GridDividerItemDecoration;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xui.utils.WidgetUtils;
import com.xuexiang.xui.utils.XToastUtils;
import com.xuexiang.xui.widget.imageview.ImageLoader;
import com.xuexiang.xui.widget.imageview.strategy.DiskCacheStrategyEnum;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.net.JsonUtil;
import com.xuexiang.xutil.system.PermissionUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

/**
 * 消息列表
 */
@Page(anim = CoreAnim.none, name = "在线提问")
public class QuestionFragment extends BasePageFragment<FragmentQuestionBinding> implements IListener {

    /**
     * Image picked in the gallery, set by onMediaSelected. It is cleared when an upload starts and
     * after any refresh that returns a list. While it is null, submitQuestion sends text only.
     */
    protected LocalMedia selectedMedia;

    protected RpaQuestionAdapter adapter;
    /**
     * Whether the load-more view is currently attached. showLoadMore and hideLoadMore act only
     * when this flag changes, so a footer is never added twice.
     */
    private boolean loadMoreShown;
    private View emptyView;
    private View footerView;
    /**
     * Original list divider, saved while showEmptyView has replaced it with a zero-width one.
     * onDataLoaded puts it back and nulls this field once a refresh returns rows.
     */
    private RecyclerView.ItemDecoration dividerDecoration;
    private MaterialLoadMoreView loadMoreView;
    /**
     * Kept as fields so the same listener instances can be attached and detached again.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = this::onRefresh;
    private SwipeRecyclerView.LoadMoreListener loadMoreListener = this::onLoadMore;
    /**
     * Zero-based page number sent as pIdx. A refresh resets it to 0 and every full page adds 1.
     * For example, with pageSize 10, a refresh that returns 10 rows leaves it at 1, so the next
     * load-more asks for page 1.
     */
    protected int pageIndex = 0, pageSize = 10;
    /**
     * Used as the log tag and as the key for the auto-refresh interval check.
     */
    private final Class pageClass = QuestionFragment.class;

    /**
     * Epoch millis of the last send that passed the throttle. The starting value of 0 lets the
     * first send through.
     */
    protected long lastSendTime = 0;

    @Override
    @NonNull
    protected FragmentQuestionBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return FragmentQuestionBinding.inflate(inflater, container, attachToRoot);
    }

    @Override
    public void onBroadcast(Class eventSender, EM_BROAD eventType, String eventData) {
        // Only events sent with a class whose simple name matches this instance's runtime class
        // are handled.
        if (!(this.getClass().getSimpleName().equals(eventSender.getSimpleName()))) {
            return;
        }
        if (eventType == EM_BROAD.REFRESH_DATA) {
            // Action 0 reloads even when rows are already shown, but it is still subject to the
            // interval check in refresh.
            refresh(0);
        }
    }

    /**
     * 初始化监听器。
     */
    @Override
    protected void initListeners() {
        binding.refreshLayout.setOnRefreshListener(refreshListener);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {

        // Paired with the unregister call in onDestroy, so broadcasts reach this fragment only
        // while it is alive.
        MListener.getInstance().register(this);

        setupRecyclerView();
        // 禁用发送按钮，直到用户开始输入
        binding.btnSend.setEnabled(false);
        binding.ivImage.setOnClickListener(this::onSelectImageClick);
        binding.btnSend.setOnClickListener(this::onSendClick);
        binding.etContent.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 在文本改变前调用
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 在文本改变时调用
            }

            // The send button needs at least two characters. For example, "a" leaves it disabled
            // and "ab" enables it.
            @Override
            public void afterTextChanged(Editable s) {
                // 如果文本长度大于1，那么启用发送按钮，否则禁用
                if (s.toString().length() > 1) {
                    binding.btnSend.setEnabled(true);
                } else {
                    binding.btnSend.setEnabled(false);
                }
            }
        });
        // The adapter was just created empty, so this first load always passes the emptiness test
        // unless the interval check blocks it.
        refresh(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MListener.getInstance().unregister(this);
    }

    /**
     * 刷新，action 为 1 时只在列表为空时刷新
     */
    public void refresh(int action) {

        SHARED.reload();

        // If BkUtils.checkInterval rejects this class's "autoRefresh" key for the 4000 ms window,
        // the whole refresh is skipped, including the spinner.
        if (!BkUtils.checkInterval(pageClass, "autoRefresh", 4000L)) {
            return;
        }

        if (action == 1 && !adapter.getData().isEmpty()) {
            return;
        }

        // Both footers are detached before reloading, so that onDataLoaded, showEmptyView and
        // hideLoadMore can re-add them without duplicates.
        if (emptyView != null) {
            binding.recyclerView.removeFooterView(emptyView);
        }
        if (footerView != null) {
            binding.recyclerView.removeFooterView(footerView);
        }
        binding.refreshLayout.setRefreshing(true);
        loadData(true);
    }

    /**
     * Runs on the pull-to-refresh gesture. The layout already shows its spinner, and this path
     * skips the interval check.
     */
    private void onRefresh() {
        if (emptyView != null) {
            binding.recyclerView.removeFooterView(emptyView);
        }
        loadData(true);
    }

    private void onLoadMore() {
        loadData(false);
    }

    /**
     * 设置RecyclerView代码。
     */
    protected void setupRecyclerView() {
        // One-column grid with a 1dp divider. showEmptyView later reads the decoration at index 0
        // and swaps it out.
        WidgetUtils.initGridRecyclerView(binding.recyclerView, 1, DensityUtils.dp2px(1.0F), getResources().getColor(R.color.rpa_color_gary_10));
        // Inflated but not attached here. hideLoadMore attaches it as the end-of-list marker.
        footerView = getLayoutInflater().inflate(R.layout.include_foot_view, binding.recyclerView, false);

        adapter = new RpaQuestionAdapter(this);
        binding.recyclerView.setAdapter(adapter);
    }

    /**
     * 图片上传成功后，带上图片信息发送消息
     */
    private void onUploadSuccess(String filePath, String suffixName, List<WtResVo> wtResVoList, int idx, PutObjectResult result) {
        BLog.e(pageClass, "上传成功:" + JsonUtil.toJson(result));
        // Describes the uploaded image with its relative storage path, the access URL returned by
        // the upload and a fixed service tag. This one-entry list becomes the images field of the
        // message.
        WtResVo vo = new WtResVo();
        vo.setUrl(filePath);    // 相对路径
        vo.setHttp(result.accessUrl);
        vo.setSuffix(suffixName);
        vo.setService("qcloud");
        wtResVoList.add(vo);

        sendMessage(wtResVoList);
    }

    /**
     * 查询消息
     */
    private void queryMessages(RefreshListener callback) {

        BLog.d(pageClass, "pSize:" + pageSize + ", pIdx:" + pageIndex);
        String url = SHARED.buildUrl("/wetools/message/queryList");
        Map<String, String> paramMap = ApiCommon.trans(SystemUtil.getCommonParams());
        // Types 2 and 3 only and non-hidden rows, paged by the current pageIndex and pageSize.
        paramMap.put("types", "2,3");
        paramMap.put("hide", String.valueOf(0));
        paramMap.put("pIdx", String.valueOf(pageIndex));
        paramMap.put("pSize", String.valueOf(pageSize));
        OkHttpBase.postRequest(url, paramMap, new Callback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onResult(Result rt) {

                // Any response shorter than 11 characters is passed on as null, the same as a
                // failure. For example, "[]" has 2 characters and is passed as null.
                if (rt == null || rt.getData() == null || rt.getData().length() < 11) {
                    callback.onResult(null);
                    return;
                }

                BLog.d(pageClass, "DATA:" + rt.getData());
                List<SysMessagesVo> list = GsonUtils.fromJsonList(rt.getData(), SysMessagesVo.class);
                callback.onResult(list);
            }

            @Override
            public void onError(Throwable t) {
                //失败处理
                t.printStackTrace();
                callback.onResult(null);
            }
        });
    }

    /**
     * A null list means the request failed or the data was too short to parse.
     */
    interface RefreshListener {
        void onResult(List<SysMessagesVo> list);
    }

    /**
     * 提交问题
     * 检查是否登录、输入文本和图片信息，然后上传图片和发送消息
     */
    private void submitQuestion() {
        // 检查用户是否已登录
        if (!SHARED.isLoggedIn()) {
            BkDialogUtils.showConfirmDialog("请登录!", "确定", "取消", getContext(), this::onSendLoginConfirm);
            return;
        }

        // 检查输入文本是否为空且图片信息是否有效
        if (binding.etContent.getContentText() == null || binding.etContent.getContentText().isEmpty()) {
            XToastUtils.info("没有输入文字!");

        } else if (System.currentTimeMillis() - lastSendTime < 10000L) {
            XToastUtils.info("发送频繁!");

        } else if (selectedMedia == null || (TextUtils.isEmpty(selectedMedia.getRealPath()) && TextUtils.isEmpty(selectedMedia.getCompressPath()))) {
            sendMessage(null);

        } else {
            // 上传图片
            XUtil.runOnUiThread(this::uploadImage);
            XToastUtils.info("图片上传中");
        }
    }

    /**
     * 处理发送按钮点击事件
     */
    private void onSendClick(View view) {
        submitQuestion();
    }

    private void onSendLoginConfirm(boolean okNo) {
        if (okNo) {
            openPage(LoginFragment.class);
        }
    }

    /**
     * 发送消息
     */
    public void sendMessage(List<WtResVo> list) {

        // 当前时间戳 - 最后一次发送时间戳 < 10000毫秒, 提示用户操作频繁
        if (System.currentTimeMillis() - lastSendTime < 10000L) {
            XToastUtils.info("发送频繁!");
            return;
        }

        // Stamped before the request goes out, so a failed request also starts the 10-second
        // window.
        lastSendTime = System.currentTimeMillis();

        // 获取用户输入的文本内容
        String body = binding.etContent.getContentText();
        String url = SHARED.buildUrl("/wetools/message/newsMessage");
        Map<String, String> paramMap = ApiCommon.trans(SystemUtil.getCommonParams());

        paramMap.put("type", String.valueOf(3));
        paramMap.put("body", body);
        paramMap.put("https", "");
        // The list is null for a text-only question, otherwise it holds the single uploaded image
        // record.
        paramMap.put("images", JsonUtil.toJson(list));

        OkHttpBase.postRequest(url, paramMap, new Callback() {
            @Override
            public void onResult(Result rt) {
                BLog.d("TAG".getClass(), "RT:" + JsonUtil.toJson(rt));
                // A missing result or missing data gives a generic failure toast. A code equal to
                // Result.ERROR shows the server's own message instead.
                if (rt == null || rt.getData() == null) {
                    XToastUtils.info("发布失败!");
                    return;
                } else if (rt.getCode() == Result.ERROR) {
                    XToastUtils.info(rt.getMsg());
                    return;
                }
                XToastUtils.success(rt.getMsg());
                // A successful reload through onDataLoaded also clears the input text and the
                // image preview.
                refresh(0);
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * 根据刷新类型加载数据。
     */
    private void loadData(boolean refresh) {

        // No request is issued once the view binding or its refresh layout is gone.
        if (binding == null || binding.refreshLayout == null) {
            return;
        }

        if (refresh) {
            pageIndex = 0;
        }

        // The lambda captures the refresh flag, so the callback knows whether to replace the rows
        // or append them.
        queryMessages(list -> onDataLoaded(refresh, list));
    }

    /**
     * 隐藏加载更多
     */
    private void hideLoadMore() {
        if (!loadMoreShown) {
            return;
        }
        loadMoreShown = false;
        // Swaps the load-more spinner for the static footer and detaches the load-more listener.
        // loadMoreFinish(false, false) then tells the list that no more data follows.
        binding.recyclerView.addFooterView(footerView);
        if (loadMoreView == null) {
            loadMoreView = new MaterialLoadMoreView(getContext());
        }
        binding.recyclerView.removeFooterView(loadMoreView);
        // 加载更多
        binding.recyclerView.setLoadMoreView(null);
        binding.recyclerView.setLoadMoreListener(null);
        binding.recyclerView.loadMoreFinish(false, false);
    }

    /**
     * 恢复自动加载
     */
    private void showLoadMore() {
        if (loadMoreShown || loadMoreListener == null) {
            return;
        }
        loadMoreShown = true;
        // The reverse of hideLoadMore: the static footer comes off, the spinner view goes on, and
        // the listener is re-armed with hasMore set to true.
        binding.recyclerView.removeFooterView(footerView);

        // 加载更多
        if (loadMoreView == null) {
            loadMoreView = new MaterialLoadMoreView(getContext());
        }
        binding.recyclerView.addFooterView(loadMoreView);    // 添加下拉圆圈

        binding.recyclerView.setLoadMoreView(loadMoreView);
        binding.recyclerView.setLoadMoreListener(loadMoreListener);
        binding.recyclerView.loadMoreFinish(false, true);
    }

    /**
     * 数据加载完成后的处理方式。
     */
    private void onDataLoaded(boolean refresh, List<SysMessagesVo> list) {
        // The spinner stops on every outcome, including a null list.
        binding.refreshLayout.setRefreshing(false);
        if (list != null) {
            BLog.d(pageClass, "list:" + list.size());

            if (refresh) {
                // Empties the recycled pool, drops laid-out children and resets the adapter, so no
                // row view cached from the old data is reused.
                adapter.clear();
                binding.recyclerView.getRecycledViewPool().clear();
                binding.recyclerView.removeAllViewsInLayout();
                binding.recyclerView.setAdapter(adapter);
                adapter.refresh(list);
                // Restores the saved divider only if showEmptyView had swapped it and the new page
                // has rows.
                if (dividerDecoration != null && !list.isEmpty()) {
                    binding.recyclerView.removeItemDecorationAt(0);
                    binding.recyclerView.addItemDecoration(dividerDecoration);
                    dividerDecoration = null;
                }
                showLoadMore();
                // Every refresh that returns a list, including a pull-to-refresh, clears the typed
                // text, the preview and selectedMedia.
                binding.etContent.setContentText("");
                ImageLoader.get().loadImage(binding.ivImage, "", ResUtils.getDrawable(getContext(), R.drawable.ic_add_image),
                        DiskCacheStrategyEnum.AUTOMATIC);
                selectedMedia = null;
            } else {
                adapter.loadMore(list);
            }

            // A short page ends paging. For example, 7 rows with pageSize 10 hides the load-more
            // view, while 10 rows advances pageIndex and keeps it.
            if (list.size() < pageSize) {
                // 判断是否还有数据
                hideLoadMore();
            } else {
                pageIndex++;
                binding.recyclerView.loadMoreFinish(false, true);
            }
        }

        // With no rows, the first page shows the empty view and a later page only stops load-more.
        // A failed refresh has pageIndex 0, so it also shows the empty view.
        if (list == null || list.isEmpty()) {
            if (pageIndex == 0) {
                showEmptyView();
            } else {
                hideLoadMore();
            }
        }
    }

    /**
     * 显示空视图提示
     */
    private void showEmptyView() {
        // The guard stops later calls from overwriting the saved original with the zero-width
        // replacement.
        if (dividerDecoration == null) {
            dividerDecoration = binding.recyclerView.getItemDecorationAt(0);
        }
        binding.recyclerView.removeItemDecorationAt(0);
        binding.recyclerView.addItemDecoration(new GridDividerItemDecoration(getContext(), 1, 0));
        if (footerView != null) {
            binding.recyclerView.removeFooterView(footerView);
        }
        if (emptyView != null) {
            binding.recyclerView.removeFooterView(emptyView);
        }
        // A fresh empty view is inflated each time because the previous one was just detached.
        emptyView = getLayoutInflater().inflate(R.layout.include_footer_nodata, binding.recyclerView, false);
        TextView emptyTitle = emptyView.findViewById(R.id.tv_empty_title);
        emptyTitle.setText("没有消息");
        binding.recyclerView.addFooterView(emptyView);

    }

    /**
     * 选择图片的逻辑，一次只选择1张
     */
    @SuppressLint("WrongConstant")
    protected void openImagePicker() {


        if (!SHARED.isLoggedIn()) {
            BkDialogUtils.showConfirmDialog("请登录!", "确定", "取消", getContext(), this::onGalleryLoginConfirm);
            return;
        }

        // Relies on the stored permission flag that requestStoragePermission keeps up to date.
        if (!SHARED.hasStoragePermission()) {
            BkDialogUtils.showConfirmDialog("需要您开启存储权限，以便选择相册图片。", "确定", "取消", getContext(), this::requestStoragePermission);
            return;
        }

        // Opens the gallery for images only, with no camera entry and a limit of one selection.
        // Each picked file goes through compressImages, and the result goes to onMediaSelected.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .isDisplayCamera(false)
                .isMaxSelectEnabledMask(true)
                .setMaxSelectNum(1)
                .setCompressEngine((CompressFileEngine) (context, list, callback) -> {
                    compressImages(context, list, callback);
                })
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        onMediaSelected(result);
                    }

                    @Override
                    public void onCancel() {
                        BLog.d(pageClass, "取消选择");
                    }
                });
    }

    // 请求写入存储权限 (WRITE_EXTERNAL_STORAGE)
    private void requestStoragePermission(boolean okNo) {
        // Runs only when the user confirmed the explanation dialog.
        if (!okNo) {
            return;
        }

        PermissionUtils.permission(
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {

                        XToastUtils.success("已开启");
                        SHARED.setStoragePermission(true);
                    }

                    @Override
                    public void onDenied() {

                        BkDialogUtils.showConfirmDialog("请在手机--设置--应用管理--权限\n开启[存储/读写]", "确定", "取消", getContext(), confirmed -> {
                            if (confirmed) {
                                PermissionUtils.openAppSettings();
                            }
                        });

                        // A denial records the flag as false, so the next gallery tap asks again.
                        SHARED.setStoragePermission(false);
                    }
                }).request();

    }

    private void onGalleryLoginConfirm(boolean okNo) {
        if (okNo) {
            openPage(LoginFragment.class);
        }
    }

    /**
     * 压缩图片
     *
     * @param context                   Context对象，用于获取资源和配置信息
     * @param list                      需要压缩的图片列表
     * @param onKeyValueResultCallback  压缩完成后的回调接口，用于处理压缩结果
     */
    private void compressImages(Context context, ArrayList list, OnKeyValueResultCallbackListener onKeyValueResultCallback) {
        Luban.Builder builder = Luban.with(context);
        builder.load(list);
        // Luban leaves files below the 100 KB threshold uncompressed.
        builder.ignoreBy(100);
        builder.setCompressListener(new OnNewCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String source, File compressFile) {
                if (onKeyValueResultCallback != null) {
                    onKeyValueResultCallback.onCallback(source, compressFile.getAbsolutePath());
                }
            }

            @Override
            public void onError(String source, Throwable e) {
                // A failed compression reports null as the compressed path for that source.
                if (onKeyValueResultCallback != null) {
                    onKeyValueResultCallback.onCallback(source, null);
                }
            }
        });
        builder.launch();
    }

    /**
     * 处理选择图片按钮点击事件
     */
    private void onSelectImageClick(View v) {
        openImagePicker();
    }

    protected void onMediaSelected(ArrayList<LocalMedia> result) {
        // 删除无效图片
        PageUtils.removeMissingFiles(result);
        if (result != null && !result.isEmpty()) {
            selectedMedia = result.get(0);
            BLog.d(pageClass, "RT:" + JsonUtil.toJson(selectedMedia));

            // 优先使用压缩后的路径
            String path = selectedMedia.getRealPath();
            // The compressed file is preferred only when its path is longer than 5 characters.
            // Otherwise the real path is used.
            if (selectedMedia.getCompressPath() != null && selectedMedia.getCompressPath().length() > 5) {
                path = selectedMedia.getCompressPath();
            }

            ImageLoader.get().loadImage(binding.ivImage, path, ResUtils.getDrawable(getContext(), R.drawable.xui_ic_default_img), DiskCacheStrategyEnum.AUTOMATIC);
        }
    }

    /**
     * 上传图片到服务器并获取上传后的图片URL
     */
    protected void uploadImage() {
        final List<WtResVo> wtResVoList = new ArrayList<>();
        // 优先使用压缩后的路径
        String path = selectedMedia.getRealPath();
        if (selectedMedia.getCompressPath() != null && selectedMedia.getCompressPath().length() > 5) {
            path = selectedMedia.getCompressPath();
        }

        // Always .jpg, whatever the picked file's format.
        String suffixName = ".jpg";

        // 构建要上传的文件对象
        final String filePath = "/app/chats/" + SHARED.getAccountId() + "/" + DateUtil.getDateString() + "/T" + System.currentTimeMillis() + suffixName;
        BLog.d(pageClass, "本地:" + path + ", COS:" + filePath);

        // Cleared before the upload starts, so the picked image is uploaded at most once. A later
        // submit before a refresh finds no image and sends text only.
        selectedMedia = null;
        RemoteStorage.getInstance().upload(0, filePath, path, (idx, result) -> onUploadSuccess(filePath, suffixName, wtResVoList, idx, result));
    }
}
