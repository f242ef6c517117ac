/*
 * Process-wide singleton that keeps the open activities in the order they were added, plus helpers
 * that read screen size, a device identifier and the app version through the context stored in
 * KsfcFramework. currentActivity reports the newest activity only if callers add and remove
 * activities as they open and close. exit finishes every registered activity, empties the list and
 * then kills the process.
 */
package com.elralio.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elralio.framework.core.KsfcFramework;

import java.util.ArrayList;
import java.util.List;

public class APPManager {

    private static final APPManager INSTANCE = new APPManager();

    /**
     * Registration order, with the last element counted as current; duplicates are not checked, so
     * adding one activity twice keeps two entries and remove drops only the first.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static APPManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Returns null rather than throwing when nothing is registered.
     */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void exit() {
        // Iterates a copy because finish may lead an activity to call removeActivity, which would
        // otherwise change the list during the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        // The process dies right here, so nothing after a call to exit can be relied on to run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public int getDeviceWidth() {
        return KsfcFramework.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public int getDeviceHeight() {
        return KsfcFramework.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Tries the telephony device id first; any exception there, such as a missing permission, is
     * printed and ignored. A null or empty result falls back to ANDROID_ID, and null from both
     * becomes an empty string, so callers get no null.
     */
    public String getIMEI() {
        Context context = KsfcFramework.getContext();
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei != null ? imei : "";
    }

    public String getAppVersion() {
        Context context = KsfcFramework.getContext();
        try {
            // versionName from this package's manifest; if the package cannot be found an empty
            // string is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
