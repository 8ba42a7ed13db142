package com.qq.e.ads.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.BiddingAD;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GDT ad SDK's splash: fetches locally, no network; a shown splash adds a plain
 * view to the container, counts down SPLASH_MILLIS in one-second ticks, then dismisses.
 */
public class SplashAD extends BiddingAD {
    public static final long SPLASH_MILLIS = 5000;
    /** How long a fetched ad stays valid, for the expire timestamp of onADLoaded. */
    public static final long EXPIRE_MILLIS = 30 * 60 * 1000;
    public static SplashAD last;

    private final String posId;
    private final Context context;
    public SplashADListener listener;
    private final Map<String, Object> extraInfo = new HashMap<>();

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        last = this;
    }

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this(context, posId, listener);
    }

    @Override
    protected String positionId() {
        return posId;
    }

    public void fetchAdOnly() {
        fetch(null);
    }

    public void fetchAndShowIn(ViewGroup container) {
        fetch(container);
    }

    /** Answers the fetch; on success shows in showIn when it is not null. */
    private void fetch(final ViewGroup showIn) {
        final AdError error = loadError();
        if (error != null) {
            post(() -> listener.onNoAD(error), 0);
            return;
        }
        extraInfo.put("request_id", newRequestId(posId));
        post(() -> {
            listener.onADLoaded(System.currentTimeMillis() + EXPIRE_MILLIS);
            if (showIn != null) {
                showAd(showIn);
            }
        }, 0);
    }

    public void showAd(ViewGroup container) {
        View adView = new View(context);
        adView.setOnClickListener(v -> listener.onADClicked());
        container.addView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        post(() -> {
            listener.onADPresent();
            listener.onADExposure();
        }, 0);
        for (long left = SPLASH_MILLIS; left >= 0; left -= 1000) {
            final long millisLeft = left;
            post(() -> {
                listener.onADTick(millisLeft);
                if (millisLeft == 0) {
                    listener.onADDismissed();
                }
            }, SPLASH_MILLIS - left);
        }
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }
}
