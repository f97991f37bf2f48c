/*
 * Process-wide registry of live activities, kept in insertion order so the last entry counts as
 * the current one. getInstance lazily creates both the singleton and the static list together.
 * Callers add on creation and remove on destruction, so the list reflects what is open. The close
 * methods drain the list with poll, leaving it empty afterwards. getMainActivity and
 * getCurrActivity only read the list.
 */
package com.zalmevel.platform;

import android.app.Activity;

import java.util.LinkedList;

import weaver.fw.com.LoginActivity;
import weaver.fw.com.MainActivity;

public class AppClose {

    /**
     * Static and created only inside getInstance, so any method reached through the instance sees
     * a non-null list.
     */
    private static LinkedList<Activity> activitys;
    private static AppClose instance;

    /**
     * A flag carried by the singleton; nothing in this class reads it.
     */
    private boolean isChecked = false;

    private AppClose() {
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public static AppClose getInstance() {
        if (instance == null) {
            instance = new AppClose();
            activitys = new LinkedList<>();
        }
        return instance;
    }

    public void add(Activity activity) {
        activitys.add(activity);
    }

    public void remove(Activity activity) {
        activitys.remove(activity);
    }

    public void closeAll() {
        while (!activitys.isEmpty()) {
            // poll removes the head, so each entry is taken once and the loop ends with an empty
            // list; activities already finishing are dropped without a second finish().
            Activity activity = activitys.poll();
            if (activity == null)
                continue;
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void closeAllWithOutLogin(){
        while (!activitys.isEmpty()) {
            Activity activity = activitys.poll();
            if (activity.isFinishing()) {
                continue;
            }
            // A LoginActivity is polled out of the registry but left running, so after this call
            // the list no longer tracks it.
            if (activity instanceof LoginActivity){
                continue;
            }
            activity.finish();

        }
    }

    public LinkedList<Activity> getActivitys() {
        return activitys;
    }

    /**
     * Returns the first MainActivity in insertion order; if none is registered it falls back to
     * the most recently added activity, or null when the list is empty.
     */
    public Activity getMainActivity() {
        if (activitys != null && !activitys.isEmpty()) {
            for (Activity activity : activitys) {
                if (activity instanceof MainActivity) {
                    return activity;
                }
            }
        }
        return getCurrActivity();
    }

    public Activity getCurrActivity() {
        if (activitys != null && !activitys.isEmpty()) {
            // The last element is the most recently added activity, e.g. with [Main, Detail] this
            // returns Detail.
            return activitys.get(activitys.size() - 1);
        }
        return null;
    }

    /**
     * Drains and finishes like closeAll, but returns immediately when the list does not exist.
     */
    public void CloseOther() {
        if (activitys == null)
            return;
        while (activitys.size() != 0) {
            Activity activity = activitys.poll();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
