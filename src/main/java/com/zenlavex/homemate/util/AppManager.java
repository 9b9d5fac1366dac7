/*
 * Keeps a process-wide registry of activities that callers push and pop, and finishes selected
 * ones by class name, by identity or all at once. Finishing only calls finish() on registered
 * entries; an entry leaves activityStack only when popActivity is called for it. Named path stacks
 * form separate groups with their own begin, push, pop and end calls, and a counter provides a
 * simple lock flag. All instance state is reached through the lazily created singleton.
 */
package com.zenlavex.homemate.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 应用程序Activity管理类:用于Activity管理
 */
public class AppManager {
    /**
     * Registry in push order; the last element is the most recently pushed activity.
     */
    private volatile Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * Per-path groups of activities, independent of activityStack; an activity may appear in both.
     */
    private volatile Map<String, Stack<Activity>> pathStacks = new HashMap<>();
    private volatile Map<String, Activity> namedActivities = new HashMap<>();

    private static volatile AppManager instance = null;

    private AppManager() {
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * startActivity and finish current the activity.
     *
     * @param activity The activity which nearly starts a new activity.
     * @param clazz    The new activity.
     * @param intent   The intent to start activity.
     */
    public static void startAndFinish(Activity activity, Class<?> clazz,
                                      Intent intent) {
        // Retargets the given intent to clazz and stores the launching activity's class name under
        // "toMainSource" before starting it. The caller is finished right afterwards, and the
        // registry is not touched here.
        intent.setClass(activity, clazz);
        intent.putExtra("toMainSource", activity.getClass()
                .getName());
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 将activity加入activityStack
     *
     * @param activity
     */
    public void pushActivity(Activity activity) {
        AppLogger.getDevLoggerI().debug("pushActivity:" + activity);
        // Null is ignored. The same activity pushed twice is stored twice, and each popActivity
        // call removes only one occurrence.
        if (activity != null) {
            activityStack.add(activity);
        }
    }

    /**
     * 从activityStack删除
     *
     * @param activity
     */
    public void popActivity(Activity activity) {
        AppLogger.getDevLoggerI().debug("popActivity:" + activity);
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * Returns the entry just below the top, so for [A, B, C] it returns B; with fewer than two
     * entries it returns null.
     */
    public Activity getPreviousActivity() {
        Activity previousActivity = null;
        int nActivityCount = activityStack.size();
        if (nActivityCount >= 2) {
            previousActivity = activityStack.get(nActivityCount - 2);
        }
        return previousActivity;
    }

    /**
     * 结束Activity by className
     */
    public void finishByClassName(String className) {
        // Compares fully qualified class names and finishes every match, not just the first; a
        // null or empty name does nothing.
        if (!TextUtils.isEmpty(className)) {
            for (Activity activity : activityStack) {
                if (activity.getClass().getName().equals(className)) {
                    AppLogger.getCommLogger().warn("Finish " + activity);
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAll() {
        AppLogger.getCommLogger().debug("Finish all activitys.");
        // Entries stay in the registry after finish(); they disappear only through popActivity.
        for (Activity activity : activityStack) {
            activity.finish();
        }
    }

    /**
     * 获取指定className类的Activity
     *
     * @param className
     * @return the activity of the class name,otherwise a null
     */
    public Activity getActivityByClassName(String className) {
        // When several instances of the class are registered, the earliest-pushed one is returned.
        if (!TextUtils.isEmpty(className)) {
            for (Activity activity : activityStack) {
                if (activity.getClass().getName().equals(className)) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * 结束类名在classNames中的所有activity.
     *
     * @param classNames class names of the activities to be finished.
     */
    public void finishByClassNames(String... classNames) {
        // A null element in classNames never matches, because equals is called on the activity's
        // class name rather than on the element.
        if (classNames != null) {
            for (Activity activity : activityStack) {
                for (String className : classNames) {
                    if (activity.getClass().getName().equals(className)) {
                        AppLogger.getCommLogger().warn("Finish " + activity);
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * 结束除了classNames里面的Activity
     *
     * @param classNames
     */
    public void finishExceptClassNames(String... classNames) {
        // Unlike finishExceptClassName, an empty list finishes nothing rather than everything. An
        // exception during the walk is logged and stops the remaining finishes.
        if (!CollectionUtil.isEmpty(classNames)) {
            try {
                List<String> asList = Arrays.asList(classNames);
                for (Activity activity : activityStack) {
                    if (!asList.contains(activity.getClass().getName())) {
                        AppLogger.getDevLoggerK().warn("finish activty:" + activity.getClass().getName());
                        activity.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getDevLoggerK().logException(e);
            }
        }
    }

    /**
     * 结束currentActivity以外的所有Activity
     *
     * @param currentActivity
     */
    public void finishOtherActivities(Activity currentActivity) {
        AppLogger.getDevLoggerI().debug("currentActivity:" + currentActivity);
        if (currentActivity != null) {

            // Compares by identity, so other instances of the same class as currentActivity are
            // also finished.
            for (Activity activity : activityStack) {
                AppLogger.getDevLoggerI().debug("popOtherActivity activity:" + activity);
                if (activity != null && activity != currentActivity) {
                    activity.finish();
                }
            }

        }
    }

    /**
     * 结束所有Activity except cls(class name of activity to be filtered).
     *
     * @param className if activites witch class name equals it, will be filtered.
     */
    public void finishExceptClassName(String className) {
        // A null className finishes nothing; every activity whose fully qualified class name
        // differs from it is finished.
        if (className != null) {
            for (Activity activity : activityStack) {
                if (!activity.getClass().getName().equals(className)) {
                    AppLogger.getCommLogger().warn("Finish " + activity);
                    activity.finish();
                }
            }
        }
    }

    /**
     * Reports only registry membership: true while an activity of that class has been pushed and
     * not yet popped, even if it has already been finished.
     */
    public boolean isActivityRunning(String activityName) {
        boolean isRunning = false;
        AppLogger.getDevLoggerI().debug("isActivityRunning activityName:" + activityName);
        for (Activity activity : activityStack) {
            AppLogger.getDevLoggerI().debug("isActivityRunning activity:" + activity.getClass().getName());
            if (activity.getClass().getName().equals(activityName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public void beginActivityPath(String pathName, Activity activity) {
        AppLogger.getDevLoggerI().debug("beginActivityPath: pathName:" + pathName + " activity:" + activity);
        // This local stack belongs to the path and shadows the field of the same name. An existing
        // path is cleared without finishing its former entries, and a null activity starts the
        // path empty.
        Stack<Activity> activityStack = pathStacks.get(pathName);
        if (activityStack == null) {
            activityStack = new Stack<>();
            pathStacks.put(pathName, activityStack);
        } else {
            activityStack.clear();
        }
        if (activity != null) {
            activityStack.add(activity);
        }
    }

    public void pushActivityInPath(String pathName, Activity activity) {
        AppLogger.getDevLoggerI().debug("pushActivityInPath:" + activity);
        if (activity != null) {
            // Pushing into a path that was never begun is silently ignored.
            Stack<Activity> activityStack = pathStacks.get(pathName);
            if (activityStack != null) {
                activityStack.add(activity);
            }
        }
    }

    public void popActivityFromPath(String pathName, Activity activity) {
        AppLogger.getDevLoggerI().debug("popActivityFromPath:" + activity);
        if (activity != null) {
            Stack<Activity> activityStack = pathStacks.get(pathName);
            if (activityStack != null) {
                activityStack.remove(activity);
            }
        }
    }

    public void endActivityPath(String pathName) {
        AppLogger.getDevLoggerI().debug("endActivityPath pathName:" + pathName);
        // Finishes every activity in the path, then clears it. The empty stack stays mapped, so a
        // later beginActivityPath reuses it.
        Stack<Activity> activityStack = pathStacks.get(pathName);
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                AppLogger.getDevLoggerI().debug("endActivityPath activity:" + activity);
                activity.finish();
            }
            activityStack.clear();
        }
    }

    /**
     * Counter behind lock and unlock; isLocked is true only while the count is above zero.
     */
    private volatile int lockCount = 0;

    /**
     * 加锁
     */
    public void lock() {
        // Each lock needs a matching unlock. Extra unlocks drive the count below zero, after which
        // that many additional locks are needed before isLocked returns true again.
        lockCount++;
    }

    /**
     * 解锁
     */
    public void unlock() {
        lockCount--;
    }

    /**
     * 正在加锁中
     *
     * @return
     */
    public boolean isLocked() {
        return lockCount > 0 ? true : false;
    }
}
