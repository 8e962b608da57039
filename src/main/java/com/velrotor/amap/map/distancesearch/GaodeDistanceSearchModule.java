package com.velrotor.amap.map.distancesearch;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * 高德距离测量: the page's distance queries, answered by DistanceSearchManager.
 */
public class GaodeDistanceSearchModule extends UniModule {

    @UniJSMethod(uiThread = true)
    public void calculateRouteDistance(JSONObject query, UniJSCallback callback) {
        // The answer reaches the callback later. On an SDK error it carries errorCode and no
        // distanceResults.
        DistanceSearchManager.getInstance(mUniSDKInstance.getContext()).calculateRouteDistance(query, callback);
    }

    // Blocking: the host calls it off the UI thread and returns its result to JS.
    @UniJSMethod(uiThread = false)
    public JSONObject calculateRouteTotalDistance(JSONArray positionArray, int type) {
        // Null or a single position has no leg and totals 0.
        return DistanceSearchManager.getInstance(mUniSDKInstance.getContext()).calculateRouteTotalDistance(positionArray, type);
    }
}
