package com.talvodor.cloud.sync.activity.messagecenter;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvodor.cloud.sync.R;
import com.talvodor.cloud.sync.base.decorator.GridDividerItemDecoration;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.listener.MListener;
import com.talvodor.cloud.sync.util.TIpUtil;
import com.talvodor.cloud.sync.wsync.trend.SubGroupListView;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageCenterActivity extends AppCompatActivity implements MessageCenterAdapter.MyClickListener {
    private static final String TAG = "MessageCenterActivity";
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    @BindView(R.id.listview_message)
    RecyclerView listview_message;
    @BindView(R.id.view_emptyview)
    QMUIEmptyView view_emptyview;

    private List<MessageBean> beanList;
    private MessageCenterAdapter mAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with no parent and bound before setContentView, so the fields below
        // are set before initTopBar and initListView use them.
        View contentView = LayoutInflater.from(this).inflate(R.layout.panel_messagecenter, null);
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
        initTopBar();
        // The empty view starts out shown. initListView hides it only when the list has at least
        // one message.
        view_emptyview.show();
        initListView();
    }

    /**
     * The adapter and clickListener both index into beanList, so they must see the list in the
     * same sorted order.
     */
    private void initListView() {
        beanList = SHARED.TAKE_LIST_MESSAGE_CENTER();
        // The stored list may be null. Swapping in an empty list keeps sortList, the adapter and
        // size() from failing.
        if (beanList == null) {
            beanList = new ArrayList<>();
        }
        // The list is sorted before the adapter is built, so positions in the adapter match
        // indexes in beanList.
        sortList();
        mAdapter = new MessageCenterAdapter(this, beanList, this);
        listview_message.setAdapter(mAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        listview_message.setLayoutManager(layoutManager);
        listview_message.addItemDecoration(new GridDividerItemDecoration(this, 1));
        if (beanList.size() > 0) {
            view_emptyview.hide();
        }

    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageCenterActivity.this.finish();
            }
        });

        mTopBar.addRightTextButton("全已读", R.id.topbar_right_about_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDao messageDao = new MessageDao();
                messageDao.setAllIsRead();
                TIpUtil.tipSuccess("全部已读", MessageCenterActivity.this);
                mAdapter.notifyDataSetChanged();
                MListener.getInstance().sendBroadcast(SubGroupListView.class, 0, "");
            }
        });


        mTopBar.setTitle("消息中心");
    }


    @Override
    public void clickListener(View view) {
        // The tag is unboxed to int, so it must hold an Integer index into beanList. A null tag
        // throws here.
        int idx = (int) view.getTag();
        MessageBean messageBean = beanList.get(idx);
        messageBean.setIsRead(1);
        beanList.set(idx, messageBean);
        mAdapter.notifyDataSetChanged();
        // The updated list is written back to storage so the read flag persists after the activity
        // closes.
        SHARED.UPDATE_LIST_MESSAGE_CENTER(beanList);
        MListener.getInstance().sendBroadcast(SubGroupListView.class, 0, "");

    }

    /**
     * Sorts by ctime ascending, then reverses to put the newest first. For example, ctimes 5, 9, 7
     * sort to 5, 7, 9 and end up as 9, 7, 5.
     */
    private void sortList() {
        Collections.sort(beanList, new Comparator<MessageBean>() {
            @Override
            public int compare(MessageBean first, MessageBean second) {

                // Returning the sign of the long difference avoids truncating it to int. Items
                // with equal ctime also have their order flipped by the reverse.
                long diff = first.getCtime() - second.getCtime();
                if (diff > 0) {
                    return 1;
                } else if (diff < 0) {
                    return -1;
                }
                return 0; //相等为0
            }
        });
        Collections.reverse(beanList);
    }

}
