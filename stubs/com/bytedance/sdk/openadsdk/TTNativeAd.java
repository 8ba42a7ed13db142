package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the headline ad SDK's native ad: carries the image URL the host gave for its code
 * id, reports a click on the registered view and a posted show.
 */
public class TTNativeAd {
    private final List<TTImage> images = new ArrayList<>();

    public AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    TTNativeAd(Context context, String codeId) {
        String url = TTAdSdk.IMAGE_URLS.get(codeId);
        if (url != null) {
            images.add(new TTImage(url));
        }
    }

    public List<TTImage> getImageList() {
        return images;
    }

    public void registerViewForInteraction(ViewGroup container, View clickView,
                                           final AdInteractionListener listener) {
        this.listener = listener;
        if (clickView != null) {
            clickView.setOnClickListener(v -> {
                if (this.listener != null) {
                    this.listener.onAdClicked(v, this);
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (this.listener != null) {
                this.listener.onAdShow(this);
            }
        });
    }
}
