/*
 * Shared helpers for the API layer: dumping a class's declared fields and methods, building a web
 * page URL with device and user query parameters, turning an object's getters into request
 * parameters, and parsing a raw response body into a Result. The methods are independent static
 * utilities with no shared state. Only getVueParas reads app-wide values.
 */
package com.talvodor.cloud.sync.db.api;

import android.net.Uri;
import android.text.TextUtils;

import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.db.api.gson.Result;
import com.talvodor.cloud.sync.util.CommonUtil;
import com.talvodor.cloud.sync.util.GoLog;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ApiCommon {

    /**
     * 图片/头像服务(Ladybug)的地址
     */
    public static final String URL_LADYBUG_INFO = "http://api.cloudsync.example:58138/ladybug/info";

    /**
     * 打印所有的字段
     */
    public static void printAllFileds(Class c) {
        // getDeclaredFields returns the fields declared on c itself, whatever their access
        // modifier, and none that are inherited.
        Field[] fs = c.getDeclaredFields();
        System.out.println("getFields():获取所有权限修饰符修饰的字段" );
        for(Field f:fs) {
            System.out.println("Field Name = "+f.getName() );
        }
        System.out.println();
    }

    /**
     * 打印所有的方法
     */
    public static void printAllMethods(Class c) {
        // Method names are written through GoLog, but the closing blank line goes to System.out.
        Method[] ms = c.getDeclaredMethods();
        GoLog.s("TAG","getDeclaredMethods():获取所有的权限修饰符修饰的Method" );
        int size = ms.length;
        for(int i=0;i<size;i++) {
            GoLog.s("TAG","Method Name = "+ms[i].getName() );
        }
        System.out.println();
    }
    public static String getVueParas(String url,String[][] vueParams){
        String appName="微同步";
        String pband=SystemUtil.getDeviceBrand();
        String pversion=SystemUtil.getSystemModel();
        String aversion=SystemUtil.getSystemVersion();
        String mobile="";
        if (SHARED.GET_MODEL_USER()!=null) mobile= SHARED.GET_MODEL_USER().getMobile();
        String deviceid= SHARED.GET_DEVICEID();
        // Each value goes through Uri.encode, so a space in the model becomes %20. With no
        // logged-in user the URL still carries "&mobile=" with an empty value. The url must not
        // already have a query string, because "?" is appended directly.
        String rs=url+"?appname="+Uri.encode(appName)+"&pband="+Uri.encode(pband)+"&pversion="+Uri.encode(pversion)+"&androidversion="+Uri.encode(aversion)+"&mobile="+Uri.encode(mobile)+"&deviceId="+Uri.encode(deviceid);
        // Each row needs at least two entries, key first and value second, so {{"k","a b"}}
        // appends "&k=a%20b".
        if (vueParams!=null && vueParams.length>0) for (int i=0;i<vueParams.length;i++) rs+="&"+Uri.encode(vueParams[i][0])+"="+Uri.encode(vueParams[i][1]);
        return rs;
    }
    public static RequestParams tranParams(Object o){
        RequestParams rp=new RequestParams();
        String className=o==null ? null : o.getClass().getName();
        if (o==null || className==null) return rp;
        try{
            //把对象所有get方法的返回值放入请求参数
            Class cls=Class.forName(className);//取指定类名的class
            // Only methods declared on the object's own class are scanned, so getters inherited
            // from a superclass are not sent. The order in which the parameters are added is not
            // fixed. If a get method needs arguments or cannot be accessed, invoke throws, and the
            // catch ends the loop with the parameters gathered so far.
            Method[] ms=cls.getDeclaredMethods();
            for (int i=0;i<ms.length;i++){
                String name=ms[i].getName();
                if (name.startsWith("get")){
                    // The prefix is cut off, so "getUserName" gives the key
                    // CommonUtil.tranLowerCase("UserName").
                    String rParams= CommonUtil.tranLowerCase(name.substring(3));
                    Object rValue=ms[i].invoke(o);
                    if (rValue==null) rValue="";
                    else if (rValue.equals("null")) rValue="";
                    rp.put(rParams,rValue);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return rp;
    }
    public static Result getFromJson(byte[] res){
        String json=new String(res);
        // The bytes are decoded with the platform default charset. An empty body returns null
        // before any parsing. Otherwise the parsed data is replaced by the string
        // GsonUtils.getResult takes from the same JSON.
        if(TextUtils.isEmpty(json))return null;
        Result rs=GsonUtils.fromJson(json, Result.class);
        String data=GsonUtils.getResult(json);
        rs.setData(data);
        return rs;
    }
}
