/*
 * Builds AmapNaviParams from the config with GaodeOneNaviConverter and the page's context, then
 * hands them to AMap's navigation page. Because the callback is null, no navigation events come
 * back to the page.
 */
package com.velrotor.amap.navi.onenavi;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.navi.AmapNaviPage;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * 高德一键导航: opens AMap's route or navigation page for the page's config.
 */
public class GaodeOneNaviModule extends UniModule {

    @UniJSMethod(uiThread = true)
    public void showRouteActivity(JSONObject cfg) {
        Context context = mUniSDKInstance.getContext();
        AmapNaviPage.getInstance().showRouteActivity(context, GaodeOneNaviConverter.convertToAmapNaviParams(context, cfg), null);
    }
}
