package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the mobivista ad SDK's entry class: builds the configuration map and starts the SDK
 * locally, answering the init listener later on the main looper. No network.
 */
public class MBridgeSDK {
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_APP_KEY = "appKey";

    /** True once an init has succeeded; loads and bids refuse until then. */
    public volatile boolean initialized;
    public String appId;
    public String appKey;

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_APP_ID, appId);
        map.put(KEY_APP_KEY, appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context, SDKInitStatusListener listener) {
        final String id = config == null ? null : config.get(KEY_APP_ID);
        final String key = config == null ? null : config.get(KEY_APP_KEY);
        final boolean hasContext = context != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            String error = null;
            if (!hasContext) {
                error = "context is null";
            } else if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key)) {
                error = "app id or app key is empty";
            }
            if (error == null) {
                appId = id;
                appKey = key;
                initialized = true;
                if (listener != null) {
                    listener.onInitSuccess();
                }
            } else if (listener != null) {
                listener.onInitFail(error);
            }
        });
    }
}
