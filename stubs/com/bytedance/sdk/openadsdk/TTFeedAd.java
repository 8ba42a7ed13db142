package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the headline ad SDK's feed ad: a native ad served by loadFeedAd. */
public class TTFeedAd extends TTNativeAd {
    public static TTFeedAd last;

    TTFeedAd(Context context, String codeId) {
        super(context, codeId);
        last = this;
    }
}
