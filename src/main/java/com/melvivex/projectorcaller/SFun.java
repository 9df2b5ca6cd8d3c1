package com.melvivex.projectorcaller;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * The app's stored values, kept across launches.
 */
public class SFun {

    /** The Wazz ad is shown again at most once in this many milliseconds. */
    private static final long WAZZ_AD_INTERVAL = 60 * 60 * 1000;

    private final SharedPreferences prefs;

    public SFun(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** Returns the stored value, or "" for a key never set. */
    public String getVar(String key) {
        return prefs.getString(key, "");
    }

    public void setVar(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Returns whether the Wazz ad is due: none shown yet, or the last one shown WAZZ_AD_INTERVAL
     * or more ago. When it is due, this also starts polling for it with MainActivity.WazzWaitRun.
     */
    public boolean checkWazzAdShow() {
        String showTime = getVar("wazzad_showtime");
        long curTime = Calendar.getInstance().getTimeInMillis();
        boolean due = showTime.equals("") || curTime - Long.parseLong(showTime) >= WAZZ_AD_INTERVAL;
        if (due) {
            MainActivity.WazzWaitHdl.post(MainActivity.WazzWaitRun);
        }
        return due;
    }
}
