/*
 * Translates loosely typed JSON from the JS side into AMap navigation component objects.
 * convertToAmapNaviParams first reads the route (start, end, wayPoints) and the navi and page
 * types, which the AmapNaviParams constructor needs. It then applies each optional setting only
 * when its key is present, so absent keys keep the SDK defaults. Small int codes select enum
 * values through the getAmap* helpers, and unknown codes fall back to a default.
 * convertToBitmapDescriptor builds marker icons from an image, a hue or a custom view, and uses
 * dp2px for sizes.
 */
package com.velrotor.amap.navi.onenavi;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviTheme;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.amap.api.navi.model.AMapCarInfo;
import com.velrotor.amap.base.GaodeCustomView;
import com.velrotor.amap.util.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class GaodeOneNaviConverter {

    /**
     * A null cfg still produces params, with null start and end, a null waypoint list, driving
     * navigation and the route page.
     */
    public static AmapNaviParams convertToAmapNaviParams(Context context, JSONObject cfg) {
        Poi start = null;
        Poi end = null;
        List<Poi> poiList = null;
        int naviType = 0;
        int pageType = 0;
        if (cfg != null) {
            // 起点
            if (cfg.containsKey("start")) {
                start = convertToPoi(cfg.getJSONObject("start"));
            }
            // 终点
            if (cfg.containsKey("end")) {
                end = convertToPoi(cfg.getJSONObject("end"));
            }
            // 途经点
            if (cfg.containsKey("wayPoints")) {
                // A present wayPoints key gives a list even when its array is null or empty; an
                // absent key passes null to the constructor.
                poiList = new ArrayList<>();
                JSONArray wayPoints = cfg.getJSONArray("wayPoints");
                if (wayPoints != null && wayPoints.size() > 0) {
                    for (int i = 0; i < wayPoints.size(); i++) {
                        poiList.add(convertToPoi(wayPoints.getJSONObject(i)));
                    }
                }
            }
            // 导航的类型
            if (cfg.containsKey("naviType")) {
                naviType = cfg.getIntValue("naviType");
            }
            // 页面展示类型
            if (cfg.containsKey("pageType")) {
                pageType = cfg.getIntValue("pageType");
            }
        }

        // Example: naviType 2 with pageType 1 gives RIDE on the NAVI page, and naviType 0 gives
        // DRIVER on the ROUTE page.
        AmapNaviParams params = new AmapNaviParams(start, poiList, end, getAmapNaviType(naviType), getAmapPageType(pageType));
        if (cfg != null) {
            //播报模式
            if (cfg.containsKey("broadcastMode")) {
                params.setBroadcastMode(context, cfg.getIntValue("broadcastMode"));
            }
            //车头方向
            if (cfg.containsKey("carDirectionMode")) {
                params.setCarDirectionMode(context, cfg.getIntValue("carDirectionMode"));
            }
            //车辆信息
            if (cfg.containsKey("carInfo")) {
                // fastjson maps the carInfo object's keys onto AMapCarInfo properties by name.
                params.setCarInfo(JSON.toJavaObject(cfg.getJSONObject("carInfo"), AMapCarInfo.class));
            }
            //昼夜模式
            if (cfg.containsKey("dayAndNightMode")) {
                params.setDayAndNightMode(context, cfg.getIntValue("dayAndNightMode"));
            }
            //是否开启多路线导航
            if (cfg.containsKey("multipleRouteNaviMode")) {
                params.setMultipleRouteNaviMode(cfg.getBooleanValue("multipleRouteNaviMode"));
            }
            //导航模式
            if (cfg.containsKey("naviMode")) {
                params.setNaviMode(cfg.getIntValue("naviMode"));
            }
            //是否需要进行算路操作
            if (cfg.containsKey("needCalculateRouteWhenPresent")) {
                params.setNeedCalculateRouteWhenPresent(cfg.getBooleanValue("needCalculateRouteWhenPresent"));
            }
            //导航退出时是否自动销毁导航实例
            if (cfg.containsKey("needDestroyDriveManagerInstanceWhenNaviExit")) {
                params.setNeedDestroyDriveManagerInstanceWhenNaviExit(cfg.getBooleanValue("needDestroyDriveManagerInstanceWhenNaviExit"));
            }
            //路线偏好策略
            if (cfg.containsKey("routeStrategy")) {
                params.setRouteStrategy(cfg.getIntValue("routeStrategy"));
            }
            //地图比例尺是否动态变化
            if (cfg.containsKey("scaleAutoChangeEnable")) {
                params.setScaleAutoChangeEnable(context, cfg.getBooleanValue("scaleAutoChangeEnable"));
            }
            //是否显示第2个底部操作按钮
            if (cfg.containsKey("secondActionVisible")) {
                params.setSecondActionVisible(cfg.getBooleanValue("secondActionVisible"));
            }
            //是否显示十字路口放大图
            if (cfg.containsKey("showCrossImage")) {
                params.setShowCrossImage(cfg.getBooleanValue("showCrossImage"));
            }
            //退出导航时是否显示确认对话框
            if (cfg.containsKey("showExitNaviDialog")) {
                params.setShowExitNaviDialog(cfg.getBooleanValue("showExitNaviDialog"));
            }
            //是否显示路线偏好设置
            if (cfg.containsKey("showRouteStrategyPreferenceView")) {
                params.setShowRouteStrategyPreferenceView(cfg.getBooleanValue("showRouteStrategyPreferenceView"));
            }
            //设置是否显示语音的设置选项
            if (cfg.containsKey("showVoiceSetings")) {
                params.setShowVoiceSetings(cfg.getBooleanValue("showVoiceSetings"));
            }
            //导航界面的皮肤的颜色
            if (cfg.containsKey("theme")) {
                // Theme codes go through getAmapNaviTheme, so any value other than 1 or 2 selects
                // BLUE.
                params.setTheme(getAmapNaviTheme(cfg.getIntValue("theme")));
            }
            //导航界面交通态势是否开启
            if (cfg.containsKey("trafficEnabled")) {
                params.setTrafficEnabled(cfg.getBooleanValue("trafficEnabled"));
            }
            //是否使用内部语音
            if (cfg.containsKey("useInnerVoice")) {
                params.setUseInnerVoice(cfg.getBooleanValue("useInnerVoice"));
            }
            //是否绘制路线
            if (cfg.containsKey("drawBackUpOverlay")) {
                params.setDrawBackUpOverlay(cfg.getBooleanValue("drawBackUpOverlay"));
            }
        }
        return params;
    }

    /**
     * Returns null for a null cfg, and a Poi with a null LatLng when the coordinate key is absent;
     * name and poiId stay null when they are missing.
     */
    public static Poi convertToPoi(JSONObject cfg) {
        if (cfg != null) {
            String name = cfg.getString("name");
            String poiId = cfg.getString("poiId");
            LatLng latLng = null;
            if (cfg.containsKey("coordinate")) {
                JSONObject coordinate = cfg.getJSONObject("coordinate");
                double latitude = coordinate.getDoubleValue("latitude");
                double longitude = coordinate.getDoubleValue("longitude");
                latLng = new LatLng(latitude, longitude);
            }
            return new Poi(name, latLng, poiId);
        }
        return null;
    }

    /**
     * 1 maps to WALK and 2 to RIDE; every other value, including 0 and negatives, maps to DRIVER.
     */
    public static AmapNaviType getAmapNaviType(int type) {
        if (type == 1) {
            return AmapNaviType.WALK;
        }
        if (type == 2) {
            return AmapNaviType.RIDE;
        }
        return AmapNaviType.DRIVER;
    }

    /**
     * Only 1 selects the navigation page; every other value opens the route planning page.
     */
    public static AmapPageType getAmapPageType(int type) {
        if (type == 1) {
            return AmapPageType.NAVI;
        }
        return AmapPageType.ROUTE;
    }

    public static AmapNaviTheme getAmapNaviTheme(int type) {
        if (type == 1) {
            return AmapNaviTheme.WHITE;
        }
        if (type == 2) {
            return AmapNaviTheme.BLACK;
        }
        return AmapNaviTheme.BLUE;
    }

    /**
     * Sources are tried in the order image, hue, customView, so an image key wins even when the
     * others are present. With none of them, or a null cfg, the default marker is returned.
     */
    public static BitmapDescriptor convertToBitmapDescriptor(Context context, JSONObject cfg) {
        if (cfg != null) {
            if (cfg.containsKey("image")) {
                // Scaling needs both sizes to be positive when read as ints, while the float
                // values are what get converted. For example, imageWidth 0.5 reads as int 0, so
                // the image is used at its own size.
                if (cfg.containsKey("imageWidth") && cfg.containsKey("imageHeight") && cfg.getIntValue("imageWidth") > 0 && cfg.getIntValue("imageHeight") > 0) {
                    // The width and height are taken as dp and converted to pixels for the current
                    // screen density before scaling.
                    return BitmapDescriptorFactory.fromBitmap(ConvertUtil.imageScale(ConvertUtil.convertToBitmap(cfg.getString("image")), dp2px(context, cfg.getFloatValue("imageWidth")), dp2px(context, cfg.getFloatValue("imageHeight"))));
                } else {
                    return BitmapDescriptorFactory.fromBitmap(ConvertUtil.convertToBitmap(cfg.getString("image")));
                }
            } else if (cfg.containsKey("hue")) {
                // hue is passed as a float to defaultMarker, which colors the standard marker.
                return BitmapDescriptorFactory.defaultMarker(cfg.getFloatValue("hue"));
            } else if (cfg.containsKey("customView")) {
                GaodeCustomView view = new GaodeCustomView(context);
                // Wrap-content layout params let the custom view size itself to its content before
                // it is turned into a bitmap.
                view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setView(cfg.getJSONObject("customView"));
                return BitmapDescriptorFactory.fromView(view);
            }
        }
        return BitmapDescriptorFactory.defaultMarker();
    }

    /**
     * The cast truncates: 25 dp at density 2.75 is 68.75 px, and the method returns 68.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
}
