/*
 * Stores a per-mobile synchronization rule as a serializable bean. Its fields, getters and setters
 * all keep the underscore form, so a property is found under a name such as timing_open_time.
 * Opening and closing are each described by an int switch plus a time string and a cycle string,
 * and the strings are held as given and never parsed here. The rule also carries text-removal,
 * prefix, suffix and mark settings, per-channel gaps, an image id and timestamps, and none of them
 * are checked against each other.
 */
package com.talvodor.cloud.sync.entity;

import java.io.Serializable;

public class SyncRule implements Serializable {
    private int id;
    /**
     * timing_open and timing_close are int switches, not booleans, and a new instance holds 0 in
     * both until they are set.
     */
    private int timing_open;
    private String timing_open_time;
    private String timing_open_cycle;
    private int timing_close;
    private String timing_close_time;
    private String timing_close_cycle;
    /**
     * rule_del_price is an int kept beside the free-text rule_del_stext, and nothing here ties one
     * to the other.
     */
    private int rule_del_price;
    private String rule_del_stext;
    private String rule_prefix;
    private String rule_suffix;
    private int mark_open;
    /**
     * mark_position accepts any int, and no range is enforced here.
     */
    private int mark_position;
    private String mark_stext;
    private String mobile;
    private int isvalid;
    /**
     * ctime and utime are longs set only through their setters, and nothing here stamps them or
     * keeps utime at or after ctime.
     */
    private long ctime;
    private long utime;
    /**
     * gap_weibo and gap_weixin are separate int values held exactly as passed in, with no lower
     * bound, so zero or negative values are stored unchanged.
     */
    private int gap_weibo;
    private int gap_weixin;
    /**
     * image_id is a long, wider than the int id above, so callers copying between the two must not
     * narrow it.
     */
    private long image_id;
    private String sdesc;

    public int getId() {
        return id;
    }

    public int getTiming_open() {
        return timing_open;
    }

    public String getTiming_open_time() {
        return timing_open_time;
    }

    public String getTiming_open_cycle() {
        return timing_open_cycle;
    }

    public int getTiming_close() {
        return timing_close;
    }

    public String getTiming_close_time() {
        return timing_close_time;
    }

    public String getTiming_close_cycle() {
        return timing_close_cycle;
    }

    public int getRule_del_price() {
        return rule_del_price;
    }

    public String getRule_del_stext() {
        return rule_del_stext;
    }

    public String getRule_prefix() {
        return rule_prefix;
    }

    public String getRule_suffix() {
        return rule_suffix;
    }

    public int getMark_open() {
        return mark_open;
    }

    public int getMark_position() {
        return mark_position;
    }

    public String getMark_stext() {
        return mark_stext;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIsvalid() {
        return isvalid;
    }

    public long getCtime() {
        return ctime;
    }

    public long getUtime() {
        return utime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTiming_open(int timing_open) {
        this.timing_open = timing_open;
    }

    public void setTiming_open_time(String timing_open_time) {
        this.timing_open_time = timing_open_time;
    }

    public void setTiming_open_cycle(String timing_open_cycle) {
        this.timing_open_cycle = timing_open_cycle;
    }

    public void setTiming_close(int timing_close) {
        this.timing_close = timing_close;
    }

    public void setTiming_close_time(String timing_close_time) {
        this.timing_close_time = timing_close_time;
    }

    public void setTiming_close_cycle(String timing_close_cycle) {
        this.timing_close_cycle = timing_close_cycle;
    }

    public void setRule_del_price(int rule_del_price) {
        this.rule_del_price = rule_del_price;
    }

    public void setRule_del_stext(String rule_del_stext) {
        this.rule_del_stext = rule_del_stext;
    }

    public void setRule_prefix(String rule_prefix) {
        this.rule_prefix = rule_prefix;
    }

    public void setRule_suffix(String rule_suffix) {
        this.rule_suffix = rule_suffix;
    }

    public void setMark_open(int mark_open) {
        this.mark_open = mark_open;
    }

    public void setMark_position(int mark_position) {
        this.mark_position = mark_position;
    }

    public void setMark_stext(String mark_stext) {
        this.mark_stext = mark_stext;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setIsvalid(int isvalid) {
        this.isvalid = isvalid;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public int getGap_weibo() {
        return gap_weibo;
    }

    public int getGap_weixin() {
        return gap_weixin;
    }

    public void setGap_weibo(int gap_weibo) {
        this.gap_weibo = gap_weibo;
    }

    public void setGap_weixin(int gap_weixin) {
        this.gap_weixin = gap_weixin;
    }

    public long getImage_id() {
        return image_id;
    }

    public void setImage_id(long image_id) {
        this.image_id = image_id;
    }

    public String getSdesc() {
        return sdesc;
    }

    public void setSdesc(String sdesc) {
        this.sdesc = sdesc;
    }
}
