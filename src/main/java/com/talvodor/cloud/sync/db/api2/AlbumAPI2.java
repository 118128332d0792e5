/*
 * Request builders for the album and post endpoints, built the same way as the account calls. Each
 * joins SHARED.GET_APIURL() with a path, adds the device id, Common.CACHE_APPNAME and a mobile,
 * and hands the request to AsyncHttpHelp. sendSNS is the only POST, and its id chooses between
 * publishing and editing. Some methods take the mobile from the caller, others read
 * SHARED.GET_USER_MOBILE().
 */
package com.talvodor.cloud.sync.db.api2;

import com.talvodor.cloud.sync.MainApplication;
import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.gson.AsyncHttpHelp;
import com.talvodor.cloud.sync.db.api.gson.GsonUtils;
import com.talvodor.cloud.sync.entity.VerifyMedia;
import com.talvodor.cloud.sync.util.Common;
import com.talvodor.cloud.sync.util.SystemUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class AlbumAPI2 {
    //id>0 时编辑已有创作，否则发布新创作
    public static void  sendSNS(String mobile,String ctxt,String imgurls,int isLook,long id,
                                long albumId,long infoid,long commentid,String tid,
                                int i1,int itype,long taskTime,String comment,AsyncHttpResponseHandler response) {

        String url = SHARED.GET_APIURL() + "/api/tAlbumInfo/sendSNS";
        RequestParams p = new RequestParams();
        p.put("deviceId", SHARED.GET_DEVICEID());
        p.put("mobile", mobile);
        p.put("ctxt", ctxt);
        p.put("isLook", isLook);
        p.put("itype", itype);
        p.put("comment", comment);
        p.put("appName", Common.CACHE_APPNAME);
        p.put("i1", i1);
        // id is always sent, including values of 0 or less for a new post.
        p.put("id", id);
        // isAuto is always 1 here, while delAlbumInfoData takes it from the caller.
        p.put("isAuto", 1);
        p.put("imgUrls", imgurls);
        p.put("taskTime", taskTime);
        // Only when editing are albumId, infoid, commentid and tid added and the URL switched
        // to editSNS. For id 12 the request goes to editSNS.
        if (id>0) {
            p.put("albumId", albumId);
            p.put("infoId", infoid);
            p.put("commentId", commentid);
            p.put("tid", tid);
            url = SHARED.GET_APIURL() + "/api/tAlbumInfo/editSNS";
        }
        // This is the only request in the file sent through AsyncHttpHelp.post.
        AsyncHttpHelp.post(url, p, response);
    }
    //发布圈子
    public static void  dynaInfoSaveToAlbum(String mobile,long dynaid,long infoId,String tid,
                                AsyncHttpResponseHandler response) {

        String url = SHARED.GET_APIURL() + "/api/tAlbumInfo/dynaInfoSaveToAlbum";
        RequestParams p = new RequestParams();
        p.put("deviceId", SHARED.GET_DEVICEID());
        p.put("appName", Common.CACHE_APPNAME);
        // The device brand is sent as source.
        p.put("source", SystemUtil.getDeviceBrand());
        p.put("mobile", mobile);
        // The caller-supplied mobile is used here, not the shared one.
        p.put("dynaId", dynaid);
        p.put("tid", tid);
        p.put("infoId", infoId);
        AsyncHttpHelp.get(url, p, response);
    }
    //更新创作添加爆款标签（i1）
    public static void  updateAlbumInfoFeatured(String mobile,long albumid,int featured,AsyncHttpResponseHandler response) {
        String url = SHARED.GET_APIURL() + "/api/tAlbumInfo/updateAlbumInfoFeatured";
        RequestParams p = new RequestParams();
        p.put("deviceId", SHARED.GET_DEVICEID());
        p.put("appName", Common.CACHE_APPNAME);
        p.put("mobile", mobile);
        p.put("id", albumid);
        // The featured value goes out under i1, the same key sendSNS uses for its i1 argument.
        p.put("i1", featured);
        AsyncHttpHelp.get(url, p, response);
    }
    //删除创作
    public static void  delAlbumInfoData(String mobile,String tid,long id,long infoid,long commentId,int isAuto,AsyncHttpResponseHandler response) {
        // No device id is sent with this call.
        String url = SHARED.GET_APIURL() + "/api/tAlbumInfo/delAlbumInfoData";
        RequestParams p = new RequestParams();
        // Every value, including mobile and isAuto, comes from the caller.
        p.put("mobile", mobile);
        p.put("tid", tid);
        p.put("id", id);
        p.put("infoId", infoid);
        p.put("commentId", commentId);
        p.put("isAuto", isAuto);
        AsyncHttpHelp.get(url, p, response);
    }
    //同步创作和评论
    public static void  sendSyncTask(String mobile,long albumId,long taskTime,AsyncHttpResponseHandler response) {

        String url = SHARED.GET_APIURL() + "/api/tAlbumInfo/sendSyncTask";
        RequestParams p = new RequestParams();
        p.put("deviceId", SHARED.GET_DEVICEID());
        p.put("appName", Common.CACHE_APPNAME);
        p.put("dModel", SystemUtil.getDeviceBrand());
        p.put("mobile", mobile);
        // The album id and task time are passed through unchanged, and the device brand goes as
        // dModel.
        p.put("albumId", albumId);
        p.put("taskTime", taskTime);
        AsyncHttpHelp.get(url, p, response);
    }

    //判断资源是否合法
    public static void  verifyResource( List<VerifyMedia> vMediaList, AsyncHttpResponseHandler response) {
        String url = SHARED.GET_APIURL() + "/api/tAlbumInfo/verifyResource";
        RequestParams p = new RequestParams();
        // The list is serialised to a single JSON string by GsonUtils and sent as vmTxt.
        // compressVerifyResource builds identical parameters and differs only in its path.
        p.put("vmTxt", GsonUtils.toJson(vMediaList));
        p.put("deviceId", SHARED.GET_DEVICEID());
        p.put("appName", Common.CACHE_APPNAME);
        p.put("dModel", SystemUtil.getDeviceBrand());
        p.put("mobile", SHARED.GET_USER_MOBILE());
        p.put("isVip", Common.isVip);
        p.put("appVer", SystemUtil.getLocalVersionName(MainApplication.getContext().getPackageName()));
        p.put("appCode", SystemUtil.getLocalVersionCode(MainApplication.getContext().getPackageName()));
        AsyncHttpHelp.get(url, p, response);
    }
    //批量判断资源是否合法
    public static void  compressVerifyResource( List<VerifyMedia> vMediaList, AsyncHttpResponseHandler response) {
        String url = SHARED.GET_APIURL() + "/api/tAlbumInfo/compressVerifyResource";
        RequestParams p = new RequestParams();
        p.put("vmTxt", GsonUtils.toJson(vMediaList));
        p.put("deviceId", SHARED.GET_DEVICEID());
        p.put("appName", Common.CACHE_APPNAME);
        p.put("dModel", SystemUtil.getDeviceBrand());
        p.put("mobile", SHARED.GET_USER_MOBILE());
        p.put("isVip", Common.isVip);
        p.put("appVer", SystemUtil.getLocalVersionName(MainApplication.getContext().getPackageName()));
        p.put("appCode", SystemUtil.getLocalVersionCode(MainApplication.getContext().getPackageName()));
        AsyncHttpHelp.get(url, p, response);
    }
    //获取腾讯COS临时密钥
    public static void  getCosSecretToken(String mobile,AsyncHttpResponseHandler response) {
        // The mobile comes from the caller, and unlike the verify calls no app version or version
        // code is sent.
        String url = SHARED.GET_APIURL() + "/api/tAlbumInfo/getCosSecretToken";
        RequestParams p = new RequestParams();
        p.put("deviceId", SHARED.GET_DEVICEID());
        p.put("appName", Common.CACHE_APPNAME);
        p.put("dModel", SystemUtil.getDeviceBrand());
        p.put("mobile", mobile);
        p.put("isVip", Common.isVip);
        AsyncHttpHelp.get(url, p, response);
    }
    //创作查询列表
    public static void  searchAlbumList(String key,AsyncHttpResponseHandler response) {
        String url = SHARED.GET_APIURL() + "/api/tAlbumInfo/searchAlbumList";
        RequestParams p = new RequestParams();
        p.put("mobile",SHARED.GET_USER_MOBILE());
        p.put("deviceId", SHARED.GET_DEVICEID());
        p.put("isVip", Common.isVip);
        p.put("appName", Common.CACHE_APPNAME);
        // The search text is sent unchanged under the key keys.
        p.put("keys", key);
        AsyncHttpHelp.get(url, p, response);
    }
    //查询发布列表
    public static void  queryAlbumInfoListByPages(int type,int pageIdx,int pageSize, AsyncHttpResponseHandler response) {
        String url = SHARED.GET_APIURL() + "/api/tAlbumInfo/queryAlbumInfoListByPages";
        RequestParams p = new RequestParams();
        p.put("mobile",SHARED.GET_USER_MOBILE());
        p.put("deviceId", SHARED.GET_DEVICEID());
        p.put("isVip", Common.isVip);
        p.put("appName", Common.CACHE_APPNAME);
        // type, pageIdx and pageSize go out as atype, pIdx and pSize with no defaulting or range
        // check.
        p.put("atype", type);
        p.put("pIdx", pageIdx);
        p.put("pSize", pageSize);
        AsyncHttpHelp.get(url, p, response);
    }
}
