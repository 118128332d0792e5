package com.talvodor.cloud.sync.aider.accessibility.accnote;

import android.os.Handler;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.talvodor.cloud.sync.aider.accessibility.controller.AccessibilityCenter;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;

import java.util.List;

/**
 * Runs one section's steps from bList in order, dispatching each by ltype 1 to 9. After a success
 * it waits for the page of that step before going on; after a failure it backs up to the step
 * before the one the screen currently matches. Every outcome is reported only through the static
 * callback.
 */
public class LogicalControl {
    private String TAG = this.getClass().getSimpleName();
    /**
     * failTotal counts consecutive failures only. Both run and any successful step reset it to 0.
     */
    private int section, failTotal = 0,startIndex=0;
    private AnalyzerNode analyzerNode;
    /**
     * Static, so setCallback on any instance replaces the callback for all instances. It must be
     * set before run, since every outcome calls it directly.
     */
    private static LogicalInterface callback;
    private  List<LabelBean> bList;
    private String paceName;
    private  int waitCount;//加载页面等待次数计数
    public LogicalControl(List<LabelBean> bList, int section, String paceName) {
        this.section = section;
        this.bList = bList;
        this.paceName = paceName;
        analyzerNode = new AnalyzerNode();
    }
    public void setCallback(LogicalInterface callback) {
        LogicalControl.callback = callback;
    }
    /**
     * 入口：
     * 动作失败时回退到当前页面所在节点的前一步重新执行，
     * 连续失败超过3次则中止，防止陷入死循环
     *
     * @param startIndex 开始执行的步骤
     */
    public void run(int startIndex) {
        // Resetting here gives each run a fresh budget of three retries.
        failTotal = 0;
        this.startIndex = startIndex;
        exeClickNodeInfo(startIndex);
    }
    /**
     * 执行单个LabelBean 点击动作
     */
    private boolean exeClickNodeInfo(int index) {
        GoLog.b(TAG, "执行section" + section + "第" + index + "步.");

        // A null list ends silently: no callback fires and the return value is always false.
        if (bList == null) return false;
        // Only the entry equal to index runs. An index below 0 or at least bList.size() matches
        // nothing, so no step runs and no callback fires.
        for (int i = 0; i < bList.size(); i++) {
            if (index == i) {
                LabelBean bean = bList.get(i);
                if (bean != null && bean.getLtype() == 1) {
                    exeLableBeanType1(bean, i);
                } else if (bean != null && bean.getLtype() == 2) {
                    exeLableBeanType2(bean, i);
                } else if (bean != null && bean.getLtype() == 3) {
                    exeLableBeanType3(bean, i);
                } else if (bean != null && bean.getLtype() == 4) {
                    exeLableBeanType4(bean, i);
                } else if (bean != null && bean.getLtype() == 5) {
                    exeLableBeanType5(bean, i);
                } else if (bean != null && bean.getLtype() == 6) {
                    exeLableBeanType6(bean, i);
                } else if (bean != null && bean.getLtype() == 7) {
                    exeLableBeanType7(bean, i);
                } else if (bean != null && bean.getLtype() == 8) {
                    exeLableBeanType8(bean, i);
                } else if (bean != null && bean.getLtype() == 9) {
                    exeLableBeanType9(bean, i);
                } else {
                    // Reached for an unknown ltype as well as a null bean; both report code 400.
                    GoLog.r(TAG, "失败! LabelBean 是空对象 。");
                    callback.onFail(section, 400, index);
                }
            }

        }

        return false;
    }

    //当前事件执行成功
    //当前事件执行失败，页面推移一下
    private void exeStatus(boolean isSuccess, int index) {
        // When Common.ISBALL is -1 the section aborts with code 1000, even if the step itself
        // succeeded.
        if(Common.ISBALL==-1){
            callback.onFail(section, 1000, index);
        }else {
            if (isSuccess) {
                failTotal = 0;
                GoLog.s(TAG,"index:"+index+", bsize:"+(bList.size()-1));
                // The last step goes straight to onSuccessEnd without waiting for a page check.
                if(index==bList.size()-1){
                    try {
                        onSuccessEnd();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else{
                    sleepExeNode(index);
                }
            } else {
                failTotal++;
                // Failures 1, 2 and 3 in a row each retry; the fourth in a row reports code 300.
                if (failTotal < 4) {
                    // Retries call exeClickNodeInfo again from inside exeStatus, so each retry
                    // adds stack depth, bounded by failTotal.
                    int idx = getCurInNodeIndex();//获取当前所在页面内容节点位置
                    if (idx > -1) {
                        // Re-run the step before the one the screen shows. Example: if the screen
                        // matches step 3, step 2 runs again. If it matches step 0, idx becomes -1
                        // and code 100 is reported with errorstep -1.
                        idx--;
                        if(idx<0){
                            callback.onFail(section,100,idx);
                            GoLog.r(TAG, paceName + ", 步骤失效：" + idx);
                        }else{
                            exeClickNodeInfo(idx);
                        }

                    } else {
                        // Here idx is -1, so the reported errorstep is -1 rather than the failed
                        // step.
                        callback.onFail(section,200,idx);
                        GoLog.r(TAG, "不在" + paceName + ", app窗口");
                    }

                } else {
                    callback.onFail(section, 300, index);
                }
            }
        }

    }
    /**
     * 在继续执行 之前先等待node 完成，在执行下一步
     * 每500毫秒检查一次
     */
    private void sleepExeNode(int index) {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one. The first check comes after 500 ms, then up to four more at 500 ms intervals. That
        // is five checks over about 2.5 s before code 200.
        waitCount=0;
        final Handler mHandler=new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                GoLog.r(TAG,"-----------------");
                int idx = getCurInNodeIndex();
                GoLog.s(TAG, "第"+index+"步, " +
                        "等待"+waitCount+"次, 当前页面:"+idx+", section:"+section+", ISBALL:"+Common.ISBALL);
                if(Common.ISBALL==-1){
                    mHandler.removeCallbacks(this);
                    callback.onFail(section, 1000, index);
                }else if(idx==index){

                    int f=index+1;
                    if(index<bList.size()){
                        exeClickNodeInfo(f);
                    }
                    if(f==bList.size()){
                        try {
                            onSuccessEnd();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mHandler.removeCallbacks(this);
                }else{
                    if(waitCount<4){
                        mHandler.postDelayed(this, 500);
                    }else{
                        mHandler.removeCallbacks(this);
                        callback.onFail(section, 200, index);
                    }
                }
                waitCount++;
            }
        }, 500);
    }

    private void onSuccessEnd() throws InterruptedException {
        GoLog.s(TAG, "第"+section+"部分执行结束。");
        // Uses the last step's checks to pick the result code: 10 when it has no arrExist, 20 when
        // arrExist is found on screen, 30 when it is not.
        LabelBean bean = bList.get(bList.size() - 1);
        if (bean.getArrExist() != null) {
            if (analyzerNode.inUI(bean.getArrExist(),bean.getArrApart(), getClass())) {
                callback.onSuccess(section,20);
            } else {
                callback.onSuccess(section,30);
            }
        }else{
            callback.onSuccess(section,10);
        }
    }
    /**
     * 获取当前所在页面一个节点位置，不在任何步骤页面时返回-1
     */
    private int getCurInNodeIndex() {
        AccessibilityNodeInfo nodeInfo = AccessibilityCenter.getInstance().getCallBack().getAccessibilityNodeInfo();
        List<String> slist = analyzerNode.findIsHave(nodeInfo);
        // Scans from the last step down, so when several steps match the current screen, the
        // latest one wins. Returns -1 when none match.
        for (int i = bList.size() - 1; i >= 0; i--) {
            LabelBean bean = bList.get(i);
            if (analyzerNode.isInUI(bean.getArrIsOnUI(), bean.getArrApart(), slist, getClass())) {
                return i;
            }
        }
        return -1;
    }
    /**
     * -----------------------------------------  基于类型执行事件 -----------------------------------------
     */
    //1.根据资源id 点击
    private void exeLableBeanType1(LabelBean bean, int index) {
        boolean isSuccess = analyzerNode.clickResourceId(bean.getResource_id(), getClass());
        // Fallback only when a tag text exists: after a 1 s pause, retry by desc order using the
        // bean's index.
        if (!isSuccess && !TextUtils.isEmpty(bean.getTagText())) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            isSuccess = analyzerNode.clickNodeOrderbyDesc(bean.getIndex(), bean.getTagText(), getClass());
        }
        GoLog.s(TAG, "第1类型"+",[" + bean.getLdesc() + "], " +
                "isSuccess:" + isSuccess +
                ", index:" + index +
                ",  section:" + section +
                 ", sleep:"+bean.getSleep());
        try {
            // Blocks the calling thread for the step's sleep in milliseconds. A negative value
            // makes Thread.sleep throw IllegalArgumentException.
            Thread.sleep(bean.getSleep());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        exeStatus(isSuccess, index);
    }

    //2.根据文本 就地点击
    private void exeLableBeanType2(LabelBean bean, int index) {
        boolean isSuccess = analyzerNode.clickNoteByText(bean.getTagText(), getClass());
        GoLog.s(TAG, "第2类型,[" + bean.getLdesc() + "], " +
                "isSuccess:" + isSuccess +
                ", index:" + index +
                ",  section:" + section +
                ", sleep:"+bean.getSleep());
        try {
            Thread.sleep(bean.getSleep());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        exeStatus(isSuccess, index);
    }

    //3.向上滚动寻找元素并点击 上滑查找元素 ；
    private void exeLableBeanType3(LabelBean bean, int index) {
        boolean isSuccess = analyzerNode.xunhuanUpClickText(bean.getTagText(), bean.getBigResource_id(), getClass());
        GoLog.s(TAG, "第3类型,[" + bean.getLdesc() + "], " +
                "isSuccess:" + isSuccess +
                ", index:" + index +
                ",  section:" + section +
                ", sleep:"+bean.getSleep());
        try {
            Thread.sleep(bean.getSleep());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        exeStatus(isSuccess, index);
    }

    //4.设置文本信息
    private void exeLableBeanType4(LabelBean bean, int index) {
        boolean isSuccess;
        // Paste text that is null, empty or a single character counts as success without typing
        // anything.
        if (TextUtils.isEmpty(bean.getPasteText()) || bean.getPasteText().length() <= 1) {
            isSuccess = true;
        } else {
            isSuccess = analyzerNode.pasteConTextToEditTxt(bean.getPasteText(), bean.getResource_id(), getClass());
        }
        GoLog.s(TAG,"第4类型,[" + bean.getLdesc() + "], " +
                "isSuccess:" + isSuccess +
                ", index:" + index +
                ",  section:" + section+
                ", sleep:"+bean.getSleep());

        try {
            Thread.sleep(bean.getSleep());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        exeStatus(isSuccess, index);
    }

    //5.就地查找list并点击
    private void exeLableBeanType5(LabelBean bean, int index) {
        boolean isSuccess = analyzerNode.clickNodeOrderbyDesc(bean.getIndex(), bean.getTagText(), getClass());
        GoLog.s(TAG,"第5类型,[" + bean.getLdesc() + "], " +
                "isSuccess:" + isSuccess +
                ", index:" + index +
                ",  section:" + section+
                ", sleep:"+bean.getSleep());
        try {
            Thread.sleep(bean.getSleep());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        exeStatus(isSuccess, index);
    }

    //6.滑动
    private void exeLableBeanType6(LabelBean bean, int index) {
        boolean isSuccess = analyzerNode.swpieView(bean.getResource_id(), 1, getClass());
        GoLog.s(TAG,"第6类型,[" + bean.getLdesc() + "], " +
                "isSuccess:" + isSuccess +
                ", index:" + index +
                ",  section:" + section+
                ", sleep:"+bean.getSleep());
        try {
            Thread.sleep(bean.getSleep());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        exeStatus(isSuccess, index);
    }

    //7.在父布局加载多个节点情况下: 查找所有nodes 点击
    private void exeLableBeanType7(LabelBean bean, int index) {
        boolean isSuccess = analyzerNode.clickMultipleObject(bean.getBigResource_id(),
                bean.getResource_id(), bean.getCount(), getClass());
        GoLog.s(TAG,"第7类型,[" + bean.getLdesc() + "], " +
                "isSuccess:" + isSuccess +
                ", index:" + index +
                ",  section:" + section +
                ", sleep:"+bean.getSleep());
        try {
            Thread.sleep(bean.getSleep());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        exeStatus(isSuccess, index);
    }

    //8.长按节点情况 在某个节点长按上呼出菜单
    private void exeLableBeanType8(LabelBean bean, int index) {
        boolean isSuccess = analyzerNode.longClickResourceId(bean.getResource_id(), getClass());
        GoLog.s(TAG,"第8类型,[" + bean.getLdesc() + "], " +
                "isSuccess:" + isSuccess +
                ", index:" + index +
                ",  section:" + section+
                ", sleep:"+bean.getSleep());
        try {
            Thread.sleep(bean.getSleep());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        exeStatus(isSuccess, index);
    }
    //9.按索引点击列表项
    private void exeLableBeanType9(LabelBean bean, int index) {
        boolean isSuccess = analyzerNode.clickListViewByIdx(bean.getResource_id(), bean.getIndex(), getClass());
        GoLog.s(TAG,"第9类型,[" + bean.getLdesc() + "], " +
                "isSuccess:" + isSuccess +
                ", index:" + index +
                ",  section:" + section +
                ", sleep:"+bean.getSleep());
        try {
            Thread.sleep(bean.getSleep());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        exeStatus(isSuccess, index);
    }
}
