/*
 * Wraps OkHttpBase GET and POST calls into one-shot requests. Each request turns an API path into
 * a URL, merges the common device parameters with the caller's params into one map, and reports
 * the returned Result through a callback. The checks run in the same order in every method: a
 * missing result or data, the ERROR code, code 501 (shown in a dialog when a Context is
 * available), data shorter than 10 characters, then success. On success the data is parsed with
 * GsonUtils into the requested class or list. Failures may show a toast and, where a callback
 * exists, reach it with null data and Result.ERROR, so callers should test the code before using
 * the payload.
 */
package com.talvodor.lib.api;

import android.content.Context;
import android.text.TextUtils;

import com.talvodor.lib.bkhttp.api.CallBean;
import com.talvodor.lib.bkhttp.api.CallList;
import com.talvodor.lib.bkhttp.api.CallResult;
import com.talvodor.lib.bkhttp.api.Callback;
import com.talvodor.lib.bkhttp.async.ApiCommon;
import com.talvodor.lib.bkhttp.async.Result;
import com.talvodor.lib.utils.BkDialogUtils;
import com.talvodor.lib.utils.GsonUtils;
import com.talvodor.lib.utils.SHARED;
import com.talvodor.lib.utils.SystemUtil;
import com.xuexiang.xui.utils.XToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BkHttps {


    /**
     * 返回值为String
     */
    public static void requestResult(CallResult callback, String api, Map<String, String> params, Context context) {
        String url = SHARED.buildUrl(api);
        Map<String, String> headers = ApiCommon.trans(SystemUtil.getCommonParams());
        // Caller params go in last, so a key present in both maps keeps the caller's value.
        headers.putAll(params);
        OkHttpBase.getRequest(url, headers, new Callback() {
            @Override
            public void onResult(Result result) {
                // A null Result or null data counts as a connection failure. The server message is
                // used when present, otherwise the fixed fallback text.
                if (result == null || result.getData() == null) {
                    String msg = "连接失败";
                    if (result != null && !TextUtils.isEmpty(result.getMsg())) msg = result.getMsg();
                    XToastUtils.error(msg);
                    if (callback != null) callback.onResult(msg, Result.ERROR);
                    return;
                }
                // After the toast this branch does not return, so it falls through to the final
                // callback, which still reports Result.ERROR.
                if (result.getCode() == Result.ERROR) {
                    XToastUtils.error(result.getMsg());
                } else if (result.getCode() == 501) {
                    if (context != null)
                        BkDialogUtils.showMessageDialog(result.getMsg(), "知道了", context);
                    if (callback != null) callback.onResult(result.getMsg(), result.getCode());
                    return;
                } else if (result.getData().length() < 10) {
                    if (callback != null) callback.onResult(result.getMsg(), result.getCode());
                    return;
                }
                if (callback != null) callback.onResult(result.getMsg(), result.getCode());
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures always toast here and hand the callback Result.ERROR with a
                // fixed message.
                XToastUtils.error("连接错误");
                e.printStackTrace();
                if (callback != null) callback.onResult("连接错误", Result.ERROR);
            }
        });
    }


    /**
     * 返回值为Entity
     */
    public static <T> void requestBean(CallBean callback, Class clazz, String api, Map<String, String> params, boolean showError, Context context) {
        String url = SHARED.buildUrl(api);
        Map<String, String> headers = ApiCommon.trans(SystemUtil.getCommonParams());
        headers.putAll(params);
        OkHttpBase.getRequest(url, headers, new Callback() {
            @Override
            public void onResult(Result result) {
                if (result == null || result.getData() == null) {
                    String msg = "连接失败";
                    if (result != null && !TextUtils.isEmpty(result.getMsg())) msg = result.getMsg();
                    if (showError) XToastUtils.error(msg);
                    if (callback != null) callback.onCallBean(null, msg, Result.ERROR);
                    return;
                }
                if (result.getCode() == Result.ERROR) {
                    if (showError) XToastUtils.error(result.getMsg());
                    if (callback != null) callback.onCallBean(null, result.getMsg(), Result.ERROR);
                } else {
                    // The 501 shortcut applies only when showError is true and a Context exists.
                    // Otherwise a 501 reply drops through to the length check and may still be
                    // parsed as an entity.
                    if (result.getCode() == 501) {
                        if (showError && context != null) {
                            BkDialogUtils.showMessageDialog(result.getMsg(), "知道了", context);
                            if (callback != null)
                                callback.onCallBean(null, result.getMsg(), result.getCode());
                            return;
                        }
                    }
                    // Data under 10 characters, such as "{}" or "null", is treated as no entity,
                    // and the callback gets null with the server's code.
                    if (result.getData().length() < 10) {
                        if (callback != null) callback.onCallBean(null, result.getMsg(), result.getCode());
                        return;
                    }
                    // clazz is a raw Class, so the parsed value is passed on as an Object for the
                    // caller to cast.
                    Object t = GsonUtils.fromJson(result.getData(), clazz);
                    if (callback != null) callback.onCallBean(t, result.getMsg(), result.getCode());

                }
            }

            @Override
            public void onError(Throwable e) {
                if (showError) XToastUtils.error("连接错误");
                e.printStackTrace();
                if (callback != null) callback.onCallBean(null, "连接错误", Result.ERROR);
            }
        });
    }


    /**
     * 返回值为List
     */
    public static <T> void requestList(CallList callback, Class clazz, String api, Map<String, String> params, Context context) {
        String url = SHARED.buildUrl(api);
        Map<String, String> headers = ApiCommon.trans(SystemUtil.getCommonParams());
        headers.putAll(params);
        OkHttpBase.getRequest(url, headers, new Callback() {
            @Override
            public void onResult(Result result) {
                if (result == null || result.getData() == null) {
                    String msg = "连接失败";
                    if (result != null && !TextUtils.isEmpty(result.getMsg())) msg = result.getMsg();
                    XToastUtils.error(msg);
                    if (callback != null) callback.onCallList(null, msg, Result.ERROR);
                    return;
                }
                if (result.getCode() == Result.ERROR) {
                    XToastUtils.error(result.getMsg());
                    if (callback != null) callback.onCallList(null, result.getMsg(), Result.ERROR);
                    return;
                } else if (result.getCode() == 501 && context != null) {
                    BkDialogUtils.showMessageDialog(result.getMsg(), "知道了", context);
                    if (callback != null) callback.onCallList(null, result.getMsg(), result.getCode());
                    return;
                } else if (result.getData().length() < 10) {
                    if (callback != null)
                        callback.onCallList(new ArrayList<>(), result.getMsg(), result.getCode());
                    return;
                }
                // Each element is parsed as clazz; the list type is left unchecked for the caller.
                List<Object> list = GsonUtils.fromJsonList(result.getData(), clazz);
                if (callback != null) callback.onCallList(list, result.getMsg(), result.getCode());
            }

            @Override
            public void onError(Throwable e) {
                XToastUtils.error("连接错误");
                e.printStackTrace();
                if (callback != null) callback.onCallList(null, "连接错误", Result.ERROR);
            }
        });
    }


    /****************************************************** * post***********************************************************/


    public static void requestResultAlt(CallResult callback, String api, Map<String, String> params, Context context) {
        String url = SHARED.buildUrl(api);
        Map<String, String> headers = ApiCommon.trans(SystemUtil.getCommonParams());
        headers.putAll(params);
        // Same flow as requestResult but sent as a POST. Here the ERROR branch calls the callback
        // itself, so each path reports exactly once.
        OkHttpBase.postRequest(url, headers, new Callback() {
            @Override
            public void onResult(Result result) {
                if (result == null || result.getData() == null) {
                    String msg = "连接失败";
                    if (result != null && !TextUtils.isEmpty(result.getMsg())) msg = result.getMsg();
                    XToastUtils.error(msg);
                    if (callback != null) callback.onResult(msg, Result.ERROR);
                    return;
                }
                if (result.getCode() == Result.ERROR) {
                    XToastUtils.error(result.getMsg());
                    if (callback != null) callback.onResult(result.getMsg(), Result.ERROR);
                } else {
                    if (result.getCode() == 501) {
                        if (context != null)
                            BkDialogUtils.showMessageDialog(result.getMsg(), "知道了", context);
                        if (callback != null) callback.onResult(result.getMsg(), result.getCode());
                        return;
                    } else if (result.getData().length() < 10) {
                        if (callback != null) callback.onResult(result.getMsg(), result.getCode());
                        return;
                    }
                    if (callback != null) callback.onResult(result.getMsg(), result.getCode());
                }
            }

            @Override
            public void onError(Throwable e) {
                XToastUtils.error("连接错误");
                e.printStackTrace();
                if (callback != null) callback.onResult("连接错误", Result.ERROR);
            }
        });
    }


    /**
     * Fire-and-forget POST with no callback. The only visible effects are toasts (when showError)
     * and the 501 dialog.
     */
    public static <T> void requestSilently(boolean showError, String api, Map<String, String> params, Context context) {
        String url = SHARED.buildUrl(api);
        Map<String, String> headers = ApiCommon.trans(SystemUtil.getCommonParams());
        headers.putAll(params);
        OkHttpBase.postRequest(url, headers, new Callback() {
            @Override
            public void onResult(Result result) {
                if (result == null || result.getData() == null) {
                    String msg = "连接失败";
                    if (result != null && !TextUtils.isEmpty(result.getMsg())) msg = result.getMsg();
                    if (showError) XToastUtils.error(msg);
                    return;
                }
                // These are separate checks rather than an else chain. Since a code is either
                // ERROR or 501, at most one of them acts.
                if (result.getCode() == Result.ERROR) {
                    if (showError) XToastUtils.error(result.getMsg());
                }
                // The 501 dialog here ignores showError and needs only a Context. SilentCallback,
                // by contrast, requires showError as well.
                if (result.getCode() == 501 && context != null) {
                    BkDialogUtils.showMessageDialog(result.getMsg(), "知道了", context);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (showError) XToastUtils.error("连接错误");
                e.printStackTrace();
            }
        });
    }


    public static <T> void requestBeanAlt(CallBean callback, Class clazz, String api, Map<String, String> params, boolean showError, Context context) {
        String url = SHARED.buildUrl(api);
        Map<String, String> headers = ApiCommon.trans(SystemUtil.getCommonParams());
        headers.putAll(params);
        OkHttpBase.postRequest(url, headers, new Callback() {
            @Override
            public void onResult(Result result) {
                if (result == null || result.getData() == null) {
                    String msg = "连接失败";
                    if (result != null && !TextUtils.isEmpty(result.getMsg())) msg = result.getMsg();
                    if (showError) XToastUtils.error(msg);
                    if (callback != null) callback.onCallBean(null, msg, Result.ERROR);
                    return;
                }
                if (result.getCode() == Result.ERROR) {
                    if (showError) XToastUtils.error(result.getMsg());
                    if (callback != null) callback.onCallBean(null, result.getMsg(), Result.ERROR);
                } else if (showError && result.getCode() == 501 && context != null) {
                    BkDialogUtils.showMessageDialog(result.getMsg(), "知道了", context);
                    if (callback != null) callback.onCallBean(null, result.getMsg(), result.getCode());

                } else {
                    // This branch has no short-data check, so even a 501 reply or a tiny payload
                    // is handed to the parser.
                    Object t = null;
                    try {
                        t = GsonUtils.fromJson(result.getData(), clazz);
                    } catch (Exception e) {
                        // Fall back to plain values when the data is not a JSON object
                        try {
                            // Every double quote is stripped, not just the outer pair, before the
                            // value is converted. For example "\"42\"" with Long.class becomes
                            // 42L, and "\"hi\"" with String.class becomes hi.
                            String data = result.getData();
                            if (data != null) data = data.replace("\"", "").trim();
                            if (clazz == Long.class) {
                                t = Long.valueOf(data);
                            } else if (clazz == Integer.class) {
                                t = Integer.valueOf(data);
                            } else if (clazz == String.class) {
                                t = data;
                            }
                        } catch (Exception e2) {}
                    }
                    if (callback != null) callback.onCallBean(t, result.getMsg(), result.getCode());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (showError) XToastUtils.error("连接错误");
                e.printStackTrace();
                if (callback != null) callback.onCallBean(null, "连接错误", Result.ERROR);
            }
        });
    }


    public static <T> void requestListAlt(CallList callback, Class clazz, String api, Map<String, String> params, Context context) {
        String url = SHARED.buildUrl(api);
        Map<String, String> headers = ApiCommon.trans(SystemUtil.getCommonParams());
        headers.putAll(params);
        OkHttpBase.postRequest(url, headers, new Callback() {
            @Override
            public void onResult(Result result) {
                if (result == null || result.getData() == null) {
                    String msg = "连接失败";
                    if (result != null && !TextUtils.isEmpty(result.getMsg())) msg = result.getMsg();
                    XToastUtils.error(msg);
                    if (callback != null) callback.onCallList(null, msg, Result.ERROR);
                    return;
                }
                if (result.getCode() == Result.ERROR) {
                    XToastUtils.error(result.getMsg());
                    if (callback != null) callback.onCallList(null, result.getMsg(), Result.ERROR);
                    return;
                } else if (result.getCode() == 501 && context != null) {
                    BkDialogUtils.showMessageDialog(result.getMsg(), "知道了", context);

                    // Returns right after the dialog, so the callback sees null and the 501 code
                    // rather than a parsed list.
                    if (callback != null) callback.onCallList(null, result.getMsg(), result.getCode());
                    return;

                } else if (result.getData().length() < 10) {
                    // As in requestList, short data becomes an empty list, keeping null for the
                    // error paths only.
                    if (callback != null)
                        callback.onCallList(new ArrayList<>(), result.getMsg(), result.getCode());
                    return;
                }
                List<Object> list = GsonUtils.fromJsonList(result.getData(), clazz);
                if (callback != null) callback.onCallList(list, result.getMsg(), result.getCode());
            }

            @Override
            public void onError(Throwable e) {
                XToastUtils.error("连接错误");
                e.printStackTrace();
                if (callback != null) callback.onCallList(null, "连接错误", Result.ERROR);
            }
        });
    }

    /**
     * A reusable form of the requestSilently handler that reports nothing back to the caller.
     */
    static final class SilentCallback implements Callback {
        /**
         * Package-private fields that whoever creates the instance must set. With the defaults
         * (false and null) no toast or dialog appears, and only the stack trace prints.
         */
        boolean showError;
        Context context;

        @Override
        public void onResult(Result result) {
            if (result == null || result.getData() == null) {
                String msg = "连接失败";
                if (result != null && !TextUtils.isEmpty(result.getMsg()))
                    msg = result.getMsg();
                if (showError) XToastUtils.error(msg);
                return;
            }
            if (result.getCode() == Result.ERROR) {
                if (showError) {
                    XToastUtils.error(result.getMsg());
                }
            }
            // The dialog requires showError here, so a quiet instance never shows a 501 dialog
            // even when a Context is set.
            if (result.getCode() == 501 && context != null && showError) {
                BkDialogUtils.showMessageDialog(result.getMsg(), "知道了", context);
            }
        }

        @Override
        public void onError(Throwable e) {
            if (showError) XToastUtils.error("连接错误");
            // Printed regardless of showError, so failures still leave a trace in the log.
            e.printStackTrace();
        }
    }


}
