package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the headline ad SDK's entry: init keeps the app id; the host and tests fill the
 * serving data (prices and image URLs by code id). No network.
 */
public class TTAdSdk {
    /** The app id given to init; null (or empty) means the SDK is not started. */
    public static String appId;
    /** Code id -> price put into an express ad's media extra "price". */
    public static final Map<String, Integer> PRICES = new HashMap<>();
    /** Code id -> the image URL a feed ad carries. */
    public static final Map<String, String> IMAGE_URLS = new HashMap<>();

    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, String appId) {
        TTAdSdk.appId = appId;
    }

    static boolean isStarted() {
        return !TextUtils.isEmpty(appId);
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
