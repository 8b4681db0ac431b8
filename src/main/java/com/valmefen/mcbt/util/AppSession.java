package com.valmefen.mcbt.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide list of the screens opened above the main screen. Each such screen registers itself in
 * onCreate; the logo, home and left-menu shortcuts finish them all, so the main screen (which
 * never registers) comes back to the front.
 */
public final class AppSession {
    private static final AppSession INSTANCE = new AppSession();

    private final List<Activity> activities = new ArrayList<>();

    private AppSession() {
    }

    public static AppSession getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a screen. Screens that have finished since are dropped from the list here.
     */
    public void addActivity(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).isFinishing()) {
                activities.remove(i);
            }
        }
        activities.add(activity);
    }

    /**
     * Same as addActivity.
     */
    public void attach(Activity activity) {
        addActivity(activity);
    }

    /**
     * Finishes every registered screen and empties the list.
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Same as finishAllActivities: back to the main screen.
     */
    public void clearActivities() {
        finishAllActivities();
    }

    /**
     * Same as finishAllActivities: back to the main screen.
     */
    public void goHome() {
        finishAllActivities();
    }

    /**
     * Same as finishAllActivities: a left-menu shortcut has picked the main screen's tab, which
     * shows once the screens above it are gone.
     */
    public void refresh() {
        finishAllActivities();
    }
}
