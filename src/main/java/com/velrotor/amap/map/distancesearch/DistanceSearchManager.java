/*
 * Bridges uni-app JS calls to the AMap route distance service through one shared manager.
 * getInstance builds a single DistanceSearch that reports to this object as its listener.
 * calculateRouteDistance stores the caller's callback and starts an asynchronous query. The SDK
 * later hands the result to onDistanceSearched, which forwards it to that callback as JSON.
 * calculateRouteTotalDistance instead runs synchronous queries leg by leg and returns the totals
 * directly, and the convert methods turn JSON with latitude and longitude keys into SDK query
 * objects.
 */
package com.velrotor.amap.map.distancesearch;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;

public class DistanceSearchManager implements DistanceSearch.OnDistanceSearchListener {

    /**
     * Process-wide singleton, created on the first getInstance call.
     */
    private static DistanceSearchManager instance;
    private DistanceSearch mDistanceSearch = null;
    /**
     * Holds only the callback of the most recent calculateRouteDistance call; onDistanceSearched
     * answers whichever callback is stored when a result arrives.
     */
    private UniJSCallback mDistanceSearchCallback = null;

    /**
     * If DistanceSearch construction throws, mDistanceSearch stays null and every query answers
     * CODE_AMAP_CLIENT_UNKNOWN_ERROR.
     */
    private DistanceSearchManager(Context context) {
        try {
            mDistanceSearch = new DistanceSearch(context);
            mDistanceSearch.setDistanceSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * The context passed on the first call builds the instance; contexts passed on later calls are
     * ignored.
     */
    public static DistanceSearchManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DistanceSearchManager.class) {
                if (instance == null) {
                    instance = new DistanceSearchManager(context);
                }
            }
        }
        return instance;
    }

    public void calculateRouteDistance(JSONObject query, UniJSCallback callback) {
        // Stored before the query starts so that onDistanceSearched, whether the SDK calls it or
        // the failure branch below does, can find the callback.
        mDistanceSearchCallback = callback;
        if (mDistanceSearch != null) {
            mDistanceSearch.calculateRouteDistanceAsyn(convertToDistanceQuery(query));
        } else {
            // Reports failure through the same callback path, so the JS side still receives an
            // errorCode, with no distanceResults.
            onDistanceSearched(null, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
        }
    }

    /**
     * Sums distance and duration over consecutive legs with blocking calls, so keep it off the
     * main thread. Three points A,B,C give legs A→B and B→C. Fewer than two points, or a null
     * array, yield zeros. errorCode is the last failed leg's code, else CODE_AMAP_SUCCESS.
     */
    public JSONObject calculateRouteTotalDistance(JSONArray positionArray, int type) {
        float totalDistance = 0;
        float totalDuration = 0;
        int errorCode = mDistanceSearch != null
                ? AMapException.CODE_AMAP_SUCCESS : AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR;
        if (mDistanceSearch != null && positionArray != null && positionArray.size() >= 2) {
            for (int i = 0; i < positionArray.size() - 1; i++) {
                DistanceSearch.DistanceQuery query = new DistanceSearch.DistanceQuery();
                List<LatLonPoint> origins = new ArrayList<>();
                origins.add(convertToLatLonPoint(positionArray.getJSONObject(i)));
                query.setOrigins(origins);
                query.setDestination(convertToLatLonPoint(positionArray.getJSONObject(i + 1)));
                query.setType(type);
                try {
                    DistanceResult result = mDistanceSearch.calculateRouteDistance(query);
                    if (result != null) {
                        List<DistanceItem> distanceItems = result.getDistanceResults();
                        // Only the first item is added, since each leg's query has exactly one
                        // origin.
                        if (distanceItems != null && distanceItems.size() > 0) {
                            totalDistance += distanceItems.get(0).getDistance();
                            totalDuration += distanceItems.get(0).getDuration();
                        }
                    }
                } catch (AMapException e) {
                    e.printStackTrace();
                    // A failed leg adds nothing to the totals but the loop continues, so the sums
                    // can cover only part of the route.
                    errorCode = e.getErrorCode();
                }
            }
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("totalDistance", totalDistance);
        jsonObject.put("totalDuration", totalDuration);
        jsonObject.put("errorCode", errorCode);
        return jsonObject;
    }

    /**
     * Keys missing from cfg, or a null cfg, leave the SDK's defaults on the query.
     */
    public DistanceSearch.DistanceQuery convertToDistanceQuery(JSONObject cfg) {
        DistanceSearch.DistanceQuery query = new DistanceSearch.DistanceQuery();
        if (cfg != null) {
            if (cfg.containsKey("origins")) {
                query.setOrigins(convertToLatLonPoints(cfg.getJSONArray("origins"))); // 起点列表
            }
            if (cfg.containsKey("destination")) {
                query.setDestination(convertToLatLonPoint(cfg.getJSONObject("destination"))); // 终点
            }
            if (cfg.containsKey("type")) {
                query.setType(cfg.getIntValue("type")); // 测量类型
            }
        }
        return query;
    }

    /**
     * A null cfg or missing keys read as 0, so the point falls back to latitude 0, longitude 0.
     */
    public LatLonPoint convertToLatLonPoint(JSONObject cfg) {
        double latitude = 0;
        double longitude = 0;
        if (cfg != null) {
            latitude = cfg.getDoubleValue("latitude");
            longitude = cfg.getDoubleValue("longitude");
        }
        return new LatLonPoint(latitude, longitude);

    }

    /**
     * Returns an empty list, never null, for null or empty input; null entries become (0, 0)
     * points.
     */
    public List<LatLonPoint> convertToLatLonPoints(JSONArray cfgArr) {
        List<LatLonPoint> points = new ArrayList<>();
        if (cfgArr != null && cfgArr.size() > 0) {
            for (int i = 0; i < cfgArr.size(); i++) {
                points.add(convertToLatLonPoint(cfgArr.getJSONObject(i)));
            }
        }
        return points;
    }

    @Override
    public void onDistanceSearched(DistanceResult distanceResult, int errorCode) {
        if (mDistanceSearchCallback != null) {
            JSONObject ret = new JSONObject();
            ret.put("errorCode", errorCode);
            // distanceResults is included only on success, and fastjson serializes it from the SDK
            // items' properties.
            if (errorCode == AMapException.CODE_AMAP_SUCCESS && distanceResult != null) {
                ret.put("distanceResults", JSON.toJSON(distanceResult.getDistanceResults()));
            }
            mDistanceSearchCallback.invoke(ret);
        }
    }
}
