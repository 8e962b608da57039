/*
 * Static helpers built around one shared Activity, which must be assigned before any method here
 * or in ScreenUtils is used. isAppIsInBackground checks whether a foreground process lists this
 * package. moveToFront brings the app's task forward and launches a given activity class, and the
 * float ball calls it only when the first check reports the app is in the background.
 */
package com.prilenix.floatball.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class AppUtils {
    public static Activity context;

    /**
     * 处理悬浮球点击事件，包名为本应用则直接返回该应用。
     *
     * @param cls 要启动的Activity
     */
    public static void moveToFront(Class cls) {
        //获取ActivityManager
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //获得当前运行的进程
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processList) {
                //找到本应用的进程，并将它切换到前台
                if (processInfo.processName.equals(context.getPackageName())) {
                    am.moveTaskToFront(context.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
                    Intent intent = new Intent(context, cls);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
                }
            }
        }
    }

    /**
     * 判定本应用是否位于后台
     *
     * @return 本应用不在前台时，返回 true；否则返回 false
     */
    public static boolean isAppIsInBackground() {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        // A null process list is treated as being in the background.
        if (runningProcesses == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            // Any foreground process whose package list contains this package marks the app as
            // foreground; the loop never stops early, so the order in which processes appear does
            // not change the result.
            if (processInfo.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }
        return isInBackground;
    }
}
