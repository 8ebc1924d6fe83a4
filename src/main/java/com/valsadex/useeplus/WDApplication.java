/*
 * Tracks whether any activity of the app is started and which activity class is resumed, and tells
 * registered listeners when the app moves between background and foreground. onCreate publishes
 * the instance, registers the lifecycle callbacks and then runs the two AppConfigInitInstance
 * setups. The started count and the top name are the state the callbacks update and the query
 * methods read.
 */
package com.valsadex.useeplus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口: 初始化配置, 统计前后台切换
 */
public class WDApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static WDApplication instance;
    private final List<BackgroundOrForegroundListener> mListeners = new ArrayList<>();
    // Count of started activities: 0 means the app is in the background.
    private int mStartedCount;
    private String mTopActivityName;

    public interface BackgroundOrForegroundListener {
        void onBackground();

        void onForeground();
    }

    public static WDApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment compares the old count, so going from 0 to 1 started activities
                // is the move to the foreground. The listeners are iterated over a copy so one may
                // remove itself during the call.
                if (mStartedCount++ == 0) {
                    for (BackgroundOrForegroundListener l : new ArrayList<>(mListeners)) l.onForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mTopActivityName = activity.getClass().getName();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears the name only if the paused activity is the class last resumed; a pause
                // of another class leaves the name as it is.
                if (activity.getClass().getName().equals(mTopActivityName)) mTopActivityName = null;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pre-decrement, so the count reaching 0 after the last stop is the move to the
                // background.
                if (--mStartedCount == 0) {
                    for (BackgroundOrForegroundListener l : new ArrayList<>(mListeners)) l.onBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        AppConfigInitInstance.getInstance().initApplicationInformation(this);
        AppConfigInitInstance.getInstance().initDeviceJniLibValue(this);
    }

    public void createTempCacheDir() {
        AppConfigInitInstance.getInstance().createTempCacheDir();
    }

    public void setBackgroundOrForegroundListener(BackgroundOrForegroundListener listener) {
        // Duplicates are ignored, so a listener is called once per change however often it is set.
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeBackgroundOrForegroundListener(BackgroundOrForegroundListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 应用是否在前台
     */
    public boolean isCurrentIsStart() {
        return mStartedCount > 0;
    }

    /**
     * The resumed activity's class name, null while none is resumed.
     */
    public String getTopActivityName() {
        return mTopActivityName;
    }
}
