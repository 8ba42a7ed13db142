package com.vimedia.core.kinetic.common.param;

import android.provider.Settings;

import com.vimedia.ad.common.SDKManager;

/** Stand-in for the mediation host's device parameters. */
public class Utils {
    public static String get_androidid() {
        return Settings.Secure.getString(SDKManager.getInstance().getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
