package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the headline ad SDK's manager: hands out loaders bound to a context. */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
