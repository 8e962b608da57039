package com.prilenix.floatball.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.prilenix.floatball.utils.CloseActivityUtils;

/**
 * Keeps the application context, and keeps CloseActivityUtils.activityList in step with the
 * activities that are alive, the newest last, for the float ball to bring back.
 */
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept statically so code without an activity can reach the application context.
        mContext = this;
        // Registered once, so every activity created from now on passes through the callbacks
        // below.
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Appended on creation, so the list's last entry is the newest live activity. Destroyed
        // ones are taken out below.
        CloseActivityUtils.activityList.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        CloseActivityUtils.removeActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
