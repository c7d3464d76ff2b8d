package com.lorrimex.englishlisteningalllevel.ultis;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.lorrimex.englishlisteningalllevel.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the Google Analytics trackers of the app, one per Target. MyApplication initialises it in
 * onCreate. The tracking id is the plain string resource ga_trackingId.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP
    }

    /**
     * This is null until initialize runs; getInstance returns null before that.
     */
    private static AnalyticsTrackers sInstance;

    private final Map<Target, Tracker> mTrackers = new HashMap<Target, Tracker>();
    private final Context mContext;

    private AnalyticsTrackers(Context context) {
        // Only the application context is kept, so this static instance holds no activity.
        mContext = context.getApplicationContext();
    }

    // Each Application instance sets up its own trackers.
    public static synchronized void initialize(Context context) {
        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        return sInstance;
    }

    /**
     * Trackers are made once per target on first use and then reused; synchronized so two threads
     * cannot both create one.
     */
    public synchronized Tracker get(Target target) {
        if (!mTrackers.containsKey(target)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(mContext);
            Tracker tracker;
            switch (target) {
                case APP:
                    tracker = analytics.newTracker(mContext.getString(R.string.ga_trackingId));
                    break;
                default:
                    // This is reached only if Target gains a value that has no case here.
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
            mTrackers.put(target, tracker);
        }
        return mTrackers.get(target);
    }
}
