package com.garveto.jinyong.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Questions about the app's own activity stack and process, answered from ActivityManager.
 */
public class ActivityStackUtils {

    /**
     * True when the top activity of the app's front task has the given class name.
     */
    public static boolean isTopActivity(Context context, String className) {
        List<ActivityManager.RunningTaskInfo> tasks = getActivityManager(context).getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && className.equals(top.getClassName());
    }

    /**
     * True when one of the app's tasks has the given activity at its top or its base.
     */
    public static boolean isActivityRunning(Context context, String className) {
        List<ActivityManager.RunningTaskInfo> tasks = getActivityManager(context).getRunningTasks(Integer.MAX_VALUE);
        if (tasks == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if ((task.topActivity != null && className.equals(task.topActivity.getClassName()))
                    || (task.baseActivity != null && className.equals(task.baseActivity.getClassName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the app's process is the one the user is looking at.
     */
    public static boolean isAppInForeground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes = getActivityManager(context).getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (packageName.equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * The status bar height in pixels.
     */
    public static int getSystemBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }

    private static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
