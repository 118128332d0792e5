/*
 * Starts network loads and gives back a default work user. fetchAppInfo pulls app-wide settings
 * into BkConsts and SHARED. checkVersionUpdate gates that call and a user-info POST behind
 * BkUtils.checkInterval; it saves the returned AppData, then broadcasts GO_BACK or REFRESH_DATA to
 * several fragments through MListener. The request results arrive in callbacks, so
 * checkVersionUpdate itself returns nothing about them. getOrCreateUserVo returns the stored
 * current work user, or else a stored one with work ID 1, or else a freshly built default with
 * work ID 1.
 */
package com.talvodor.wesync.db;

import android.text.TextUtils;

import com.talvodor.lib.BkConsts;
import com.talvodor.lib.api.OkHttpBase;
import com.talvodor.lib.api.UserAPI;
import com.talvodor.lib.bean.AppData;
import com.talvodor.lib.bean.AppInfo;
import com.talvodor.lib.bean.rpa.EiWorkUserVo;
import com.talvodor.lib.bean.rpa.EiWorkVo;
import com.talvodor.lib.bkhttp.HttpConnectionTest;
import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.ApiCommon;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.enums.EM_BROAD;
import com.talvodor.lib.listener.MListener;
import com.talvodor.lib.listener.SInterface;
import com.talvodor.lib.utils.BLog;
import com.talvodor.lib.utils.BkUtils;
import com.talvodor.lib.utils.GsonUtils;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.lib.utils.SystemUtil;
import com.talvodor.page.apps.dyna.AppDyncFragment;
import com.talvodor.page.apps.team.BindMemberFragment;
import com.talvodor.page.apps.team.MainAccountFragment;
import com.talvodor.wesync.fragment.club.ClubFragment;
import com.talvodor.wesync.fragment.team.TeamFragment;

import java.util.List;
import java.util.Map;

/** app 启动加载 */
public class InitDAO {

  private static final Class logTag = InitDAO.class;

  /**
   * @param always 是否总是进行检测
   * @param activityClass 当前页面
   */
  public static <T> void checkVersionUpdate(boolean always, Class<T> activityClass) {
    // always forces the app-info load; otherwise BkUtils.checkInterval decides for this key with a
    // 300 * 1000 = 300000 ms window, and the null listener means no one sees the result.
    if (always || BkUtils.checkInterval("InitDAO_LoadInitAppInfo", 300 * 1000L)) {
      InitDAO.fetchAppInfo(null);
    }
    // The user-info request uses its own key and a 3000 ms window, so it can run even when the
    // app-info load above was skipped.
    if (BkUtils.checkInterval("InitDAO_checkVersionUpdate", 3 * 1000L) || always) {
      // Logged-out users get no user-info request, but the app-info load above has already been
      // started by then.
      if (!SHARED.isLoggedIn()) {
        BLog.log(logTag, "******** 未登录 ********");
        return;
      }

      // Device info from SystemUtil is turned into a string map that is sent as the POST
      // parameters.
      Map<String, String> converMap = ApiCommon.trans(SystemUtil.getSysInfo());
      OkHttpBase.postRequest(
          SHARED.buildUrl("/data/app/appUserInfo"),
          converMap,
          new Callback() {
            @Override
            public void onResult(Result apiResult) {
              // Each guard drops the reply quietly: null, error code, no data, data under 10
              // characters, or no userName text, so replies that cannot hold a user are never
              // parsed.
              if (apiResult == null) return;
              if (apiResult.getCode() == Result.ERROR) return;
              if (apiResult.getData() == null) return;
              if (apiResult.getData().length() < 10) return;
              if (!apiResult.getData().contains("userName")) return;
              AppData appData = GsonUtils.fromJson(apiResult.getData(), AppData.class);
              // A reply without a user object is ignored, leaving the stored data as it was.
              if (appData == null || appData.getUserVo() == null) {
                return;
              }
              // Saving happens before notifyUserInfoSaved, so the broadcasts go out only after the
              // new data is stored.
              SHARED.saveAppData(appData);
              SHARED.saveModules(appData.getModules());
              notifyUserInfoSaved();
            }

            @Override
            public void onError(Throwable e) {
              // On failure HttpConnectionTest.runBackupCheck is started, and nothing is saved or
              // broadcast.
              HttpConnectionTest.runBackupCheck();
              BLog.log(logTag, "CK,服务器网络连接错误!");
            }
          });
    }
  }

  /**
   * Sends GO_BACK to three fragments and REFRESH_DATA to TeamFragment and the moments list. It is
   * called only after a user-info save succeeds.
   */
  private static void notifyUserInfoSaved() {
          MListener.getInstance().sendBroadcast(ClubFragment.class, EM_BROAD.GO_BACK, "从绑定页中返回");
          MListener.getInstance().sendBroadcast(MainAccountFragment.class, EM_BROAD.GO_BACK, "从绑定页中返回");
          MListener.getInstance().sendBroadcast(BindMemberFragment.class, EM_BROAD.GO_BACK, "从绑定页中返回");
          MListener.getInstance().sendBroadcast(TeamFragment.class, EM_BROAD.REFRESH_DATA, "UPDATE");
          MListener.getInstance().sendBroadcast(AppDyncFragment.class, EM_BROAD.REFRESH_DATA, "UPDATE");
  }

  /**
   * @param listener 加载结果回调，成功回传 "1"，失败回传 "0"
   */
  public static void fetchAppInfo(final SInterface listener) {
    UserAPI.loadAppInfo(
        new Callback() {
          @Override
          public void onResult(Result apiResult) {
            // An empty body, a failed parse and onError all report "0" and only a completed load
            // reports "1"; a null listener is allowed on every path.
            if (apiResult == null || TextUtils.isEmpty(apiResult.getData())) {
              if (listener != null) listener.onResult("0");
              return;
            }

            AppInfo appInfo = GsonUtils.fromJson(apiResult.getData(), AppInfo.class);
            if (appInfo == null) {
              if (listener != null) listener.onResult("0");
              return;
            }

            // BkConsts.userList is replaced only by a non-empty list, so an empty or missing list
            // keeps the previous value.
            if (appInfo.getTempModuels() != null && !appInfo.getTempModuels().isEmpty()) {
              BkConsts.userList = appInfo.getTempModuels();
            }

            // The help URL is saved without a check, unlike the module list above.
            SHARED.saveHelpUrl(appInfo.getHelpUrlWeSync());

            if (listener != null) listener.onResult("1");
          }

          @Override
          public void onError(Throwable e) {
            if (listener != null) listener.onResult("0");
          }
        });
  }

  /**
   * 获取当前的userVo，没有则生成默认的一个userVo(同步朋友圈)
   */
  public static EiWorkUserVo getOrCreateUserVo() {
    // A stored current work user is returned as is, and nothing else is consulted.
    if (SHARED.getCurrentWorkUser() != null) return SHARED.getCurrentWorkUser();

    EiWorkUserVo userVo = new EiWorkUserVo();
    List<EiWorkUserVo> allWork = SHARED.getWorkUserList();
    // getWorkUserList must return a non-null list; the first stored entry with work ID 1 is
    // returned.
    if (!allWork.isEmpty()) {
      for (EiWorkUserVo vo : allWork) {
        if (vo.getWorkId() == 1L) {
          userVo = vo;
          return userVo;
        }
      }
    }

    // With no match, a default work with id 1 and engine 1 is built, with empty avatar and detail.
    EiWorkVo workVo = new EiWorkVo();
    workVo.setId(1L);
    workVo.setTitleTiny("同步朋友圈");
    workVo.setAvatar("");
    workVo.setDetail("");
    workVo.setEngine(1L);

    // The default user uses 1 for both id and workId, so a later search for work ID 1 would match
    // it; this method does not store it.
    userVo.setAppGroupId(50L);
    userVo.setId(1L);
    userVo.setWorkId(1L);
    userVo.setOrderNum(10001L);
    userVo.setTitle("同步朋友圈素材");
    userVo.setWorkVo(workVo);

    return userVo;
  }
}
