package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.mbridge.msdk.mbbid.out.BidManager;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the mobivista ad SDK's banner view: loads locally (directly or from a bid token),
 * answers on the main looper and reports its impression once it is on a window after a load.
 * No network, no refresh.
 */
public class MBBannerView extends FrameLayout {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    public static MBBannerView last;

    public BannerAdListener listener;
    public String placementId;
    public String unitId;
    /** True after a successful load; the impression is reported once per load. */
    public boolean loaded;
    public boolean impressionLogged;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String requestId;

    public MBBannerView(Context context) {
        super(context);
        last = this;
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    /** No refresh here. */
    public void setRefreshTime(int seconds) {
    }

    /** A close is played through the listener's onCloseBanner. */
    public void setAllowShowCloseBtn(boolean allow) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public String getRequestId() {
        return requestId;
    }

    public void load() {
        main.post(() -> finishLoad(null));
    }

    public void loadFromBid(String token) {
        main.post(() -> {
            Set<String> tokens = unitId == null ? null : BidManager.ISSUED_TOKENS.get(unitId);
            // A token is good for one load only.
            if (token == null || tokens == null || !tokens.remove(token)) {
                finishLoad("bid token not issued for unit " + unitId);
            } else {
                finishLoad(null);
            }
        });
    }

    private void finishLoad(String error) {
        MBridgeIds ids = new MBridgeIds(placementId, unitId);
        if (error == null && !MBridgeSDKFactory.getMBridgeSDK().initialized) {
            error = "sdk not initialized";
        }
        if (error == null && TextUtils.isEmpty(unitId)) {
            error = "unit id is empty";
        }
        if (error != null) {
            loaded = false;
            if (listener != null) {
                listener.onLoadFailed(ids, error);
            }
            return;
        }
        requestId = unitId + "-" + COUNTER.incrementAndGet();
        loaded = true;
        impressionLogged = false;
        if (listener != null) {
            listener.onLoadSuccessed(ids);
        }
        postImpression();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postImpression();
    }

    private void postImpression() {
        main.post(() -> {
            if (loaded && !impressionLogged && isAttachedToWindow()) {
                impressionLogged = true;
                if (listener != null) {
                    listener.onLogImpression(new MBridgeIds(placementId, unitId));
                }
            }
        });
    }
}
