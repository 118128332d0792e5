package com.talvodor.cloud.sync.aider.accessibility.accnote;

import java.io.Serializable;
import java.util.List;

/**
 * 一个自动操作步骤 (from the server's analyzer config): what to do (ltype 1-9, see LogicalControl),
 * on which node (resource id, container id, text, index), the text to paste, how long to wait
 * after it, and the strings that tell the step's page: arrIsOnUI (all present), arrApart (none
 * present), arrExist (checked after the last step).
 */
public class LabelBean implements Serializable {
    private int ltype;
    private String ldesc;
    private String resource_id;
    private String bigResource_id;
    private String tagText;
    private String pasteText;
    private int index;
    private int count;
    private long sleep;
    private List<String> arrExist;
    private List<String> arrApart;
    private List<String> arrIsOnUI;

    public int getLtype() {
        return ltype;
    }

    public String getLdesc() {
        return ldesc;
    }

    public String getResource_id() {
        return resource_id;
    }

    public String getBigResource_id() {
        return bigResource_id;
    }

    public String getTagText() {
        return tagText;
    }

    public String getPasteText() {
        return pasteText;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    /**
     * 步骤后等待(毫秒), never negative
     */
    public long getSleep() {
        return Math.max(0, sleep);
    }

    public List<String> getArrExist() {
        return arrExist;
    }

    public List<String> getArrApart() {
        return arrApart;
    }

    public List<String> getArrIsOnUI() {
        return arrIsOnUI;
    }
}
