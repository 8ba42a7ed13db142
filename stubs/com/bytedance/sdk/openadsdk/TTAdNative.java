package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the headline ad SDK's loader: answers on the main looper after the call returns,
 * with an error when the SDK is not started or the code id is empty, else with one local ad.
 */
public class TTAdNative {
    public static final int ERROR_NOT_STARTED = 4000;
    public static final int ERROR_EMPTY_CODE = 4001;

    private static int loadCount;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public void loadInteractionExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        if (!TTAdSdk.isStarted()) {
            handler.post(() -> listener.onError(ERROR_NOT_STARTED, "sdk not started"));
            return;
        }
        if (slot == null || TextUtils.isEmpty(slot.codeId)) {
            handler.post(() -> listener.onError(ERROR_EMPTY_CODE, "code id is empty"));
            return;
        }
        String requestId = slot.codeId + "-" + (++loadCount);
        final List<TTNativeExpressAd> ads = new ArrayList<>();
        ads.add(new TTNativeExpressAd(context, slot.codeId, requestId,
                slot.expressWidth, slot.expressHeight));
        handler.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        if (!TTAdSdk.isStarted()) {
            handler.post(() -> listener.onError(ERROR_NOT_STARTED, "sdk not started"));
            return;
        }
        if (slot == null || TextUtils.isEmpty(slot.codeId)) {
            handler.post(() -> listener.onError(ERROR_EMPTY_CODE, "code id is empty"));
            return;
        }
        final List<TTFeedAd> ads = new ArrayList<>();
        ads.add(new TTFeedAd(context, slot.codeId));
        handler.post(() -> listener.onFeedAdLoad(ads));
    }
}
