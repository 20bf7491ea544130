/*
 * Reports memory use for the game: GetMemory returns this process's private dirty memory in MB,
 * and getMemoryState folds the system low-memory flag and the process's last trim level into a
 * state of 1 (normal), 2 (low) or 3 (critical). Both read from ActivityManager, swallow errors
 * into defaults, and log through logDebug.
 */
package com.alvovik.bigd;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class DeviceUtil {

    private static final String TAG = "DeviceUtil";

    // 权重等级定义
    private static int MEMORY_STATE_UNKNOWN = 0;
    /**
     * Result values of getMemoryState, ordered so that a higher number means more memory pressure.
     */
    private static int MEMORY_STATE_NORMAL  = 1;
    private static int MEMORY_STATE_LOW     = 2;
    private static int MEMORY_STATE_CRITICAL =3;



    /*
     * TRIM_MEMORY_COMPLETE (80)：这是最后一个阶段。你的进程很可能将要被终止，这是系统为了回收内存速度而采取的最后手段
     * TRIM_MEMORY_MODERATE (60)：你的进程内存占用还算稳定(Activity调用了onStop)，但是此时履带已经提示你，手机内存开始紧张了，系统在准备开始清理后台进程
     * TRIM_MEMORY_BACKGROUND (40)：你的进程已经演变成了 LRU list中的一部分(从LRU list开始清起，越前面越容易被GC)。你可以在这里为重新打开页面做一些预加载优化，但如果能力有限最好什么都不要做
     * TRIM_MEMORY_UI_HIDDEN (20)：你的进程不可见。UI不可用了，你应该尽快释放UI占用的资源
     * TRIM_MEMORY_RUNNING_CRITICAL (15)：你的进程仍在前台运行中，但此时整体内存已经非常低了，手机系统可能为了保持你的进程始终处于可运行状态，开始清理LRU list了
     * TRIM_MEMORY_RUNNING_LOW (10)：你的进程仍在前台运行中，本次调用尽快释放比较容易被重新创建的资源
     * TRIM_MEMORY_RUNNING_MODERATE (5)：你的进程仍在前台运行且手机的内存还算好，对你的性能表现不会有影响
     */

    // 内存修剪级别常量
    private static final int TRIM_MEMORY_COMPLETE = 80;
    /**
     * Same values as the ComponentCallbacks2 trim-level constants, so they compare directly with
     * RunningAppProcessInfo.lastTrimLevel.
     */
    private static final int TRIM_MEMORY_RUNNING_CRITICAL = 15;
    private static final int TRIM_MEMORY_BACKGROUND = 40;
    private static final int TRIM_MEMORY_RUNNING_LOW = 10;
    private static final int TRIM_MEMORY_UI_HIDDEN = 20;
    private static final int TRIM_MEMORY_MODERATE = 60;
    private static final int TRIM_MEMORY_RUNNING_MODERATE = 5;
    /**
     * When true, logDebug writes every report at debug level.
     */
    private static boolean enableDebugLog = true;


    /**
     * 检查内存使用情况
     * @param activity UnityPlayer(Activity)参数
     */
    public static float GetMemory(Activity activity) {

        // Stays -1 if any step throws, so a negative result means the reading failed.
        float memory = -1f;
        try
        {
            //计算或获取内存使用情况
            int[] pids=new int[]{android.os.Process.myPid()};
            // 获取当前进程的内存信息
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Only this process's pid is passed, so element 0 is its entry.
            android.os.Debug.MemoryInfo[] memoryInfoArray=activityManager.getProcessMemoryInfo(pids);  
            android.os.Debug.MemoryInfo memoryInfo = memoryInfoArray[0];
            // getTotalPrivateDirty is in kB, so 204800 kB becomes 200.0 MB after the division.
            memory= memoryInfo.getTotalPrivateDirty();  
            memory=memory/1024;
        }
        catch (Exception e)
        {
        }

        logDebug("!WLMEM GetMemory="+memory);

      
        return memory;
    }


    /**
     * 计算内存状态权重
     */
    private static int calculateMemoryState(
            boolean systemLowMemory,
            int processTrimLevel) {

        // Trim level 80 or above, or exactly 15, gives 3; the system low flag, levels 40 or 60, or
        // exactly 10 give 2; 20 gives 2; anything else (0 or 5) gives 1. For example, level 60
        // with no system low flag gives 2, and level 15 gives 3 even with the flag off.
        int weight = MEMORY_STATE_UNKNOWN;

        // 根据修剪级别设置权重；系统低内存时至少为低内存等级
        if (processTrimLevel >= TRIM_MEMORY_COMPLETE || processTrimLevel == TRIM_MEMORY_RUNNING_CRITICAL) {
            weight = MEMORY_STATE_CRITICAL;
        } else if (systemLowMemory
                || processTrimLevel >= TRIM_MEMORY_BACKGROUND
                || processTrimLevel == TRIM_MEMORY_RUNNING_LOW) {
            weight = MEMORY_STATE_LOW;
        } else if (processTrimLevel == TRIM_MEMORY_UI_HIDDEN) {
            weight = MEMORY_STATE_LOW;
        } else {
            weight = MEMORY_STATE_NORMAL;
        }

        return weight;
    }

    /**
     * 获取内存状态
     * @param activity Unity Activity
     */
    public static int getMemoryState(Activity activity){
        // The system-wide flag and the process trim level are read separately and combined only in
        // calculateMemoryState.
        boolean systemLowMemory= getSystemLowMemory(activity);
        int processTrimLevel= getProcessMemoryTrimLevel();
        int weight=calculateMemoryState(systemLowMemory,processTrimLevel);
        logDebug(String.format(
                "\n=== !WLMEM 内存状态报告 ===\n" +
                        "应用状态: %d\n" +
                        "系统低内存: %s\n" +
                        "进程修剪级别: %d\n" +
                        "==================",
                weight,
                systemLowMemory,
                processTrimLevel

        ));
        return weight;
    }

    /**
     * 获取进程内存修剪级别
     */
    private static int getProcessMemoryTrimLevel() {

        // 0 is returned when no trim has happened or the query throws, which maps to state 1
        // unless the system reports low memory.
        int trimLevel = 0;

        try {
            ActivityManager.RunningAppProcessInfo processInfo =
                    new ActivityManager.RunningAppProcessInfo();
            // Fills the supplied object with this process's state, including the last trim level
            // the system sent it.
            ActivityManager.getMyMemoryState(processInfo);
            trimLevel = processInfo.lastTrimLevel;

        } catch (Exception e) {
            Log.e(TAG, "获取进程内存信息失败", e);
        }

        return trimLevel;
    }
    /**
     * 获取系统低内存状态
     */
    private static boolean getSystemLowMemory(Activity activity) {
        // Defaults to false, so a failed query never raises the state by itself.
        boolean lowMemory = false;

        try {
            ActivityManager activityManager = (ActivityManager)
                    activity.getSystemService(Context.ACTIVITY_SERVICE);

            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                lowMemory = memoryInfo.lowMemory;
            }

        } catch (Exception e) {
            Log.e(TAG, "获取系统内存信息失败", e);
        }

        return lowMemory;
    }

    private static void logDebug(String message) {
        if (enableDebugLog) {
            Log.d(TAG, message);
        }
    }
}
