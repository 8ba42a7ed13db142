/*
 * Rendering here always succeeds and showing adds a bare View to the activity's content view,
 * unlike the SDK's express ad, which renders a creative and can report a render failure.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the headline ad SDK's express (interstitial) ad: a plain local View, rendered and
 * shown over the activity on the main looper; keeps its listeners and win/loss notices.
 */
public class TTNativeExpressAd {
    public static TTNativeExpressAd last;

    public final View view;
    public final float width;
    public final float height;
    private final Map<String, Object> mediaExtra = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdInteractionListener listener;
    public TTAdDislike.DislikeInteractionCallback dislikeCallback;
    public Double winPrice;
    public Double lossPrice;
    public String lossReason;

    public interface AdInteractionListener {
        void onAdDismiss();

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, String codeId, String requestId, float width, float height) {
        this.width = width;
        this.height = height;
        this.view = new View(context);
        Integer price = TTAdSdk.PRICES.get(codeId);
        if (price != null) {
            mediaExtra.put("price", price);
        }
        mediaExtra.put("request_id", requestId);
        last = this;
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtra;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        handler.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, width, height);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShow(view, 0);
            }
        });
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void win(Double price) {
        winPrice = price;
    }

    public void loss(Double price, String reason, String bidder) {
        lossPrice = price;
        lossReason = reason;
    }
}
