/*
 * Hands the page's show, hide and stop calls to one FloatBallService that each module instance
 * keeps. Only show stores the page's activity in the shared static AppUtils.context before calling
 * the service. Hide passes nothing on, and stop passes the activity in directly.
 */
package com.prilenix.floatball;

import android.app.Activity;

import com.prilenix.floatball.service.FloatBallService;
import com.prilenix.floatball.utils.AppUtils;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * 悬浮球: shows, hides and stops the float ball for the page's activity.
 */
public class FloatBallModule extends UniModule {
    private final FloatBallService floatBallService = new FloatBallService();

    @UniJSMethod(uiThread = true)
    public void showFloatBall() {
        // The page's context is cast to Activity, so a host that gives a context that isn't an
        // activity gets a ClassCastException here.
        AppUtils.context = (Activity) mUniSDKInstance.getContext();
        floatBallService.showService(AppUtils.context);
    }

    @UniJSMethod(uiThread = true)
    public void hideFloatBall() {
        floatBallService.hideService();
    }

    @UniJSMethod(uiThread = true)
    public void stopFloatBall() {
        floatBallService.stopService((Activity) mUniSDKInstance.getContext());
    }
}
