package com.qq.e.comm.managers;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the GDT ad SDK's entry: init starts it with an app id; the host fills the eCPM data. */
public class GDTAdSdk {
    /** The app id of the last init; the SDK counts as started while it is non-empty. */
    public static String appId;
    /** Position id -> eCPM, filled by the host and tests. */
    public static final Map<String, Integer> ECPM = new HashMap<>();

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    public static boolean isStarted() {
        return appId != null && !appId.isEmpty();
    }
}
