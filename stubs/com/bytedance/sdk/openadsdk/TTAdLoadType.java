package com.bytedance.sdk.openadsdk;

/** Stand-in for the headline ad SDK's load type. */
public enum TTAdLoadType {
    PRELOAD
}
