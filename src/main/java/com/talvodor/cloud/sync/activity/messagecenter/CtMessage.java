/*
 * A serializable record for one message-center entry. It holds a title, text, image URL, author,
 * type, read flag, times and a link. MessageCenterFragment gets a list of these by parsing server
 * JSON with GsonUtils.json2List. It stores the list through SHARED and displays it. Every field
 * has a plain getter and setter and no checks of its own.
 */
package com.talvodor.cloud.sync.activity.messagecenter;

import java.io.Serializable;

public class CtMessage implements Serializable {

    private String msgTitle;
    private String msgText;
    private String imgUrl;
    private String javaName;
    private String author;
    /**
     * The message type code, kept as the raw integer that arrives from the server.
     */
    private int mType;
    /**
     * Read flag: MessageCenterFragment.clickListener sets it to 1 when a message row is tapped.
     */
    private int isRead;
    /**
     * Creation time, kept as a raw long from the server.
     */
    private long ctime;
    /**
     * Time the message was read, also a raw long.
     */
    private long readTime;
    private String httpUrl;

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJavaName() {
        return javaName;
    }

    public void setJavaName(String javaName) {
        this.javaName = javaName;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
