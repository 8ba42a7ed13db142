package com.mbridge.msdk.out;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the mobivista ad SDK's native handler: keeps its properties, nothing more. */
public class MBNativeHandler {
    public static final String KEY_PLACEMENT_ID = "placement_id";
    public static final String KEY_UNIT_ID = "unit_id";

    public final Map<String, Object> properties;

    /**
     * This stub ignores the context and loads nothing, unlike the SDK's handler.
     */
    public MBNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_PLACEMENT_ID, placementId);
        map.put(KEY_UNIT_ID, unitId);
        return map;
    }
}
