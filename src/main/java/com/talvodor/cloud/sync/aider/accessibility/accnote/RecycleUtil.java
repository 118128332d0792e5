package com.talvodor.cloud.sync.aider.accessibility.accnote;

import android.view.accessibility.AccessibilityNodeInfo;

import com.talvodor.cloud.sync.aider.accessibility.controller.AccessibilityCenter;
import com.talvodor.cloud.sync.aider.accessibility.wechat.SelectImageUtil;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.GoLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazy singleton using double-checked locking on a volatile field.
 */
public class RecycleUtil {
    private final String TAG = getClass().getSimpleName();
    private static final String editTextClassName = "android.widget.EditText";
    private static final String listViewClassName = "android.widget.ListView";
    private static volatile RecycleUtil instance=null;
    public static RecycleUtil getInstance(){
        if(instance==null){
            synchronized(RecycleUtil.class){
                if(instance==null){
                    instance=new RecycleUtil();
                }
            }
        }
        return instance;
    }
    /**
     * findIsHave returns this same shared list, and it is cleared on the next call. A caller
     * holding the result will see it change.
     */
    private List<String>slist=new ArrayList<>();
    public List<String> findIsHave(AccessibilityNodeInfo info){
        slist.clear();
        getAllNoteText(info);
        for(int i=0;i<slist.size();i++){
            GoLog.s(TAG,"-slist:"+slist.get(i));
        }
        return slist;
    }
    private void getAllNoteText(AccessibilityNodeInfo info){
        // Stops the walk early when ISBALL is -1, leaving a partial list.
        if(Common.ISBALL ==-1){
            return ;
        }
        // Only nodes with children add themselves, so a childless root gives an empty list. A node
        // with children is listed twice, once by its parent and once by itself; a leaf child is
        // listed once.
        if (info !=null&&info.getChildCount()>0){
            slist.add(info.toString());
            for(int i=0;i<info.getChildCount();i++){
                if(info.getChild(i)!=null){
                    slist.add(info.getChild(i).toString());
                    getAllNoteText(info.getChild(i));
                }
            }
        }
    }
    /**
     * ----------------------------------------------
     *  递归多层打印info text
     * ----------------------------------------------
     * @param indexInfo 一个资源节点的父层，向下打印文本
     */
    public AccessibilityNodeInfo recycleFindText(AccessibilityNodeInfo indexInfo) {
        // Always returns null. It only logs each parent and then its children, depth first.
        if (indexInfo.getChildCount() == 0) {
            return null;
        }

        GoLog.s(TAG,"------父--Text:" + indexInfo.getText() +
                ", ClassName:"+ indexInfo.getClassName()+", info:"+indexInfo.toString());
        for (int i = 0; i < indexInfo.getChildCount(); i++) {
            recycleFindText(indexInfo.getChild(i));
            AccessibilityNodeInfo indexInfo2 = indexInfo.getChild(i);
            GoLog.s(TAG,"--------Text:" + indexInfo2.getText() +
                    ", ClassName:"+ indexInfo2.getClassName()+", info:"+indexInfo2.toString());
        }
        return null;
    }
    public void textRecycle(){
        // Logs the image index of each item in the first GridView under the root; nothing is
        // returned.
        AccessibilityNodeInfo item = recycleFindUiClassName(
                AccessibilityCenter.getInstance().getRootNode(getClass()),
                "android.widget.GridView");
        GoLog.s(TAG,"nItem:"+item);
        if(item==null){
            return;
        }
        for(int i=0;i<item.getChildCount();i++){
            AccessibilityNodeInfo item2 = item.getChild(i);
            GoLog.s(TAG,"nitem:"+item2.toString());
            SelectImageUtil.WxImgBean bean = SelectImageUtil.getInstance().getImageView(item2);
            GoLog.s(TAG,"idx:"+bean.getIdx());
        }
    }
    //查找编辑框多框
    public void recycleFindEditTexts(List<AccessibilityNodeInfo> indexlist,AccessibilityNodeInfo indexInfo){
        // Only childless EditText nodes are collected, in depth-first order. An EditText that has
        // children is descended into but not added itself.
        if (indexInfo.getChildCount() == 0) {
            if (editTextClassName.equals(indexInfo.getClassName())) {
                GoLog.r(TAG, "查找到一个输入框。。。");
                indexlist.add(indexInfo);
            }
            return;
        }else{
            for (int i = 0; i < indexInfo.getChildCount(); i++) {
                recycleFindEditTexts(indexlist, indexInfo.getChild(i));
            }
        }
    }
    /**
     * 递归遍历 指定节点下 匹配类
     * @param indexInfo
     */
    public AccessibilityNodeInfo recycleFindUiClassName(AccessibilityNodeInfo indexInfo, String name){
        // A node with no children is never matched, even if its class name equals name. Returns
        // the first match in pre-order, or null.
        if(indexInfo==null||indexInfo.getChildCount() == 0){
            return null;
        }else{
            for (int i = 0; i < indexInfo.getChildCount(); i++) {
                if(name.equals(indexInfo.getClassName())){
                    GoLog.r(TAG, "查找到:"+name);
                    return indexInfo;
                }else{
                    if(indexInfo.getChild(i)!=null){
                        AccessibilityNodeInfo info = recycleFindUiClassName(indexInfo.getChild(i),name);
                        if(info!=null){
                            return info;
                        }
                    }
                }
            }
        }
        return null;
    }
    //循环查找listview
    public AccessibilityNodeInfo recycleFindListView(AccessibilityNodeInfo indexInfo){
        // Same search as recycleFindUiClassName but fixed to ListView. A null argument is not
        // handled here.
        if (indexInfo.getChildCount() == 0) {
            return null;
        }

        for (int i = 0; i < indexInfo.getChildCount(); i++) {
            if(listViewClassName.equals(indexInfo.getClassName())){
                GoLog.r(TAG, "查找到listview了。。。");
                return indexInfo;
            }else{
                if(indexInfo.getChild(i)!=null){
                    AccessibilityNodeInfo info = recycleFindListView(indexInfo.getChild(i));
                    if(info!=null){
                        return info;
                    }
                }
            }
        }
        return null;
    }

}
