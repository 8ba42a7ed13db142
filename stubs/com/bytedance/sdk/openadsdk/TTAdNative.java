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

    /** The error code of a load that is refused, or 0 when it may go ahead. */
    private static int refusal(AdSlot slot) {
        if (!TTAdSdk.isStarted()) {
            return ERROR_NOT_STARTED;
        }
        return slot == null || TextUtils.isEmpty(slot.codeId) ? ERROR_EMPTY_CODE : 0;
    }

    public void loadInteractionExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        final int error = refusal(slot);
        if (error != 0) {
            handler.post(() -> listener.onError(error, error == ERROR_NOT_STARTED ? "sdk not started" : "code id is empty"));
            return;
        }
        String requestId = slot.codeId + "-" + (++loadCount);
        final List<TTNativeExpressAd> ads = new ArrayList<>();
        ads.add(new TTNativeExpressAd(context, slot.codeId, requestId,
                slot.expressWidth, slot.expressHeight));
        handler.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        final int error = refusal(slot);
        if (error != 0) {
            handler.post(() -> listener.onError(error, error == ERROR_NOT_STARTED ? "sdk not started" : "code id is empty"));
            return;
        }
        final List<TTFeedAd> ads = new ArrayList<>();
        ads.add(new TTFeedAd(context, slot.codeId));
        handler.post(() -> listener.onFeedAdLoad(ads));
    }
}
