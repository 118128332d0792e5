/*
 * Groups the parameters of one step as public fields: timing values, follow-up ids, a gesture, a
 * control id, input text, nested point, selection and resource objects, and a JSON string.
 */
package com.talvodor.lib.bean.rpa;

import com.talvodor.lib.bean.record.CmdGesture;

import java.io.Serializable;

/**
 * Nothing here initializes the fields, so object fields start as null and long fields start as 0.
 */
public class DptDemand implements Serializable {
    public long delay;
    public long exeId;
    public long sleep;
    public long succeedId;
    public long failId;
    public String urls;
    // 深度寻找
    public long max;
    /**
     * 不验证元素
     * 没有元素是否直接跳过不需要校验元素是否存在
     */
    public long notVerify;
    /**
     * 倒计时
     */
    public long time;
    /**
     * 坐标和手势
     */
    public CmdGesture gesture;
    /**
     * 要搜索的控件ID
     */
    public String resourceId;
    /**
     * 输入文本
     */
    public String inputText;
    /**
     * 点位操作
     */
    public EiNodeGpsVo gpsVo;
    /**
     * 选择功能位
     */
    public EiNodeCatVo catArrive;
    /**
     * 资源内容设备
     */
    public EiNodeRes resVo;

    /**
     * 模拟反射调用的json参数
     */
    public String reflectJson;
}
