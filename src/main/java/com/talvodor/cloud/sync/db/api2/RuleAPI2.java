/*
 * Sends edits of a SyncRule to the rule endpoints by HTTP GET. Each method stamps the rule with
 * the logged-in user's mobile, turns the whole object into request parameters with
 * ApiCommon.tranParams and passes them to AsyncHttpHelp.get. The four methods differ only in the
 * endpoint path, so the server decides which rule fields each one uses.
 */
package com.talvodor.cloud.sync.db.api2;

import com.talvodor.cloud.sync.db.SHARED;
import com.talvodor.cloud.sync.db.api.ApiCommon;
import com.talvodor.cloud.sync.db.api.gson.AsyncHttpHelp;
import com.talvodor.cloud.sync.entity.SyncRule;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class RuleAPI2 {
    public static void updateTiming(SyncRule rule , AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/rule/updateTiming";
        // The mobile must be set before tranParams for it to reach the request. This also changes
        // the caller's own rule object, and if GET_MODEL_USER() returns null the call throws
        // before any request is sent.
        rule.setMobile(SHARED.GET_MODEL_USER().getMobile());
        RequestParams paramstr = ApiCommon.tranParams(rule);
        AsyncHttpHelp.get(url,paramstr,handler);
    }

    public static void updateGapTime(SyncRule rule, AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/rule/updateGapTime";
        rule.setMobile(SHARED.GET_MODEL_USER().getMobile());
        RequestParams paramstr = ApiCommon.tranParams(rule);
        AsyncHttpHelp.get(url,paramstr,handler);
    }

    public static void updateMark(SyncRule rule, AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/rule/updateMark";
        rule.setMobile(SHARED.GET_MODEL_USER().getMobile());
        RequestParams paramstr = ApiCommon.tranParams(rule);
        AsyncHttpHelp.get(url,paramstr,handler);
    }

    public static void updateTextRule(SyncRule rule, AsyncHttpResponseHandler handler){
        String url = SHARED.GET_APIURL() + "/api/rule/updateTextRule";
        rule.setMobile(SHARED.GET_MODEL_USER().getMobile());
        RequestParams paramstr = ApiCommon.tranParams(rule);
        AsyncHttpHelp.get(url,paramstr,handler);
    }
}
