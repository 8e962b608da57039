/*
 * Holds a static list of activities, and FloatBallService reopens the class of its last entry.
 * Removing an activity that is not in the list does nothing.
 */
package com.prilenix.floatball.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class CloseActivityUtils {
    public static List<Activity> activityList = new ArrayList<>();

    /**
     * 从集合中移除Activity
     *
     * @param activity 从集合中移除
     */
    public static void removeActivity(Activity activity) {
        if (activityList.contains(activity)) {
            activityList.remove(activity);
        }
    }

}
