/*
 * Holds activities by strong reference until appExit finishes each one and empties the list;
 * nothing else removes entries, and duplicates are kept.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Activity;

import com.lorlenix.wygamesdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的 Activity，退出游戏时全部关闭。
 */
public class WyActivityManager {
    private static final WyActivityManager instance = new WyActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static WyActivityManager getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void appExit(String appName) {
        LogUtils.log(appName + " exit");
        // Iterating a copy means changes made to the list while activities finish can't disturb
        // the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
