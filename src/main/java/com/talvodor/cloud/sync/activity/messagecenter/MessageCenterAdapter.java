package com.talvodor.cloud.sync.activity.messagecenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.BaseFragment;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.DateUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.wsync.tools.WebViewFixFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表: title, text, optional image, time and sender of each message; unread ones have a red
 * dot. A tap on a row goes to the host's MyClickListener (the row's tag is its position); a
 * message that names a page (javaName) or a link (httpUrl) opens it through the
 * onClickStartFragment callback.
 */
public class MessageCenterAdapter extends RecyclerView.Adapter<MessageCenterAdapter.MessageViewHolder> {
    private static final String TAG = "MessageCenterAdapter";
    /** Packages a short javaName is looked up in. */
    private static final String[] PAGE_PACKAGES = {
            "com.talvodor.cloud.sync.vip",
            "com.talvodor.cloud.sync.wsync.me",
            "com.talvodor.cloud.sync.wsync.links",
            "com.talvodor.cloud.sync.wsync.sync",
            "com.talvodor.cloud.sync.wsync.dyna",
            "com.talvodor.cloud.sync.wsync.bigdata",
            "com.talvodor.cloud.sync.wsync.timing",
            "com.talvodor.cloud.sync.activity.messagecenter",
            "com.talvodor.cloud.sync.user"
    };

    private final Context mContext;
    private final List<? extends CtMessage> mList;
    private final MyClickListener mClickListener;
    private StartFragmentListener mStartFragmentListener;

    /**
     * 行点击: the view's tag is the Integer position of the message.
     */
    public interface MyClickListener {
        void clickListener(View view);
    }

    /**
     * Opens the page of a message.
     */
    public interface StartFragmentListener {
        void startFragment(BaseFragment fragment);
    }

    public MessageCenterAdapter(Context context, List<? extends CtMessage> list, MyClickListener listener) {
        mContext = context;
        mList = list != null ? list : new ArrayList<CtMessage>();
        mClickListener = listener;
    }

    public void onClickStartFragment(StartFragmentListener listener) {
        mStartFragmentListener = listener;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_center, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        CtMessage msg = mList.get(position);
        holder.tvTitle.setText(!TextUtils.isEmpty(msg.getMsgTitle()) ? msg.getMsgTitle() : "系统消息");
        holder.tvText.setText(msg.getMsgText() != null ? msg.getMsgText() : "");
        holder.tvTime.setText(msg.getCtime() > 0 ? DateUtil.convertTimeToFormat(msg.getCtime()) : "");
        holder.tvAuthor.setText(msg.getAuthor() != null ? msg.getAuthor() : "");
        holder.unreadDot.setVisibility(msg.getIsRead() == 0 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(msg.getImgUrl()) && msg.getImgUrl().contains("http")) {
            holder.ivImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(msg.getImgUrl()).into(holder.ivImage);
        } else {
            holder.ivImage.setVisibility(View.GONE);
        }
        boolean hasPage = !TextUtils.isEmpty(msg.getJavaName())
                || (!TextUtils.isEmpty(msg.getHttpUrl()) && msg.getHttpUrl().contains("http"));
        holder.tvOpen.setVisibility(hasPage && mStartFragmentListener != null ? View.VISIBLE : View.GONE);

        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.clickListener(v);
            }
            openPage(msg);
        });
    }

    /**
     * The page named by the message: javaName (a page class), else httpUrl in the web page.
     */
    private void openPage(CtMessage msg) {
        if (mStartFragmentListener == null) {
            return;
        }
        BaseFragment fragment = null;
        if (!TextUtils.isEmpty(msg.getJavaName())) {
            fragment = newPage(msg.getJavaName().trim());
        }
        if (fragment == null && !TextUtils.isEmpty(msg.getHttpUrl()) && msg.getHttpUrl().contains("http")) {
            Common.WEBVIEWURL = msg.getHttpUrl();
            fragment = new WebViewFixFragment();
        }
        if (fragment != null) {
            mStartFragmentListener.startFragment(fragment);
        }
    }

    private BaseFragment newPage(String javaName) {
        List<String> names = new ArrayList<>();
        names.add(javaName);
        if (!javaName.contains(".")) {
            for (String pkg : PAGE_PACKAGES) {
                names.add(pkg + "." + javaName);
            }
        }
        for (String name : names) {
            try {
                Class<?> cls = Class.forName(name);
                if (BaseFragment.class.isAssignableFrom(cls)) {
                    return (BaseFragment) cls.getDeclaredConstructor().newInstance();
                }
            } catch (ClassNotFoundException e) {
                // next package
            } catch (Exception e) {
                GoLog.logError(TAG, "页面打开失败: " + name + " " + e.getMessage());
                return null;
            }
        }
        GoLog.logWarn(TAG, "没有这个页面: " + javaName);
        return null;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        final View unreadDot;
        final TextView tvTitle;
        final TextView tvTime;
        final TextView tvText;
        final ImageView ivImage;
        final TextView tvAuthor;
        final TextView tvOpen;

        MessageViewHolder(View itemView) {
            super(itemView);
            unreadDot = itemView.findViewById(R.id.msg_unread_dot);
            tvTitle = itemView.findViewById(R.id.msg_title);
            tvTime = itemView.findViewById(R.id.msg_time);
            tvText = itemView.findViewById(R.id.msg_text);
            ivImage = itemView.findViewById(R.id.msg_image);
            tvAuthor = itemView.findViewById(R.id.msg_author);
            tvOpen = itemView.findViewById(R.id.msg_open);
        }
    }
}
