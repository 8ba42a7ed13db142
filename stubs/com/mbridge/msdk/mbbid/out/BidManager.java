package com.mbridge.msdk.mbbid.out;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBridgeSDKFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the mobivista ad SDK's bidding: answers a bid locally on the main looper with the
 * price set for the unit id in PRICES and a fresh token. No network.
 */
public class BidManager {
    /** Unit id -> price as a decimal string (e.g. "1.5"), filled by the host and tests. */
    public static final Map<String, String> PRICES = new HashMap<>();
    /** Unit id -> tokens issued and not yet used by a banner load. */
    public static final Map<String, Set<String>> ISSUED_TOKENS = new HashMap<>();
    private static final AtomicInteger COUNTER = new AtomicInteger();

    public final BannerBidRequestParams params;
    public BidListennning listener;

    public BidManager(BannerBidRequestParams params) {
        this.params = params;
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String unitId = params == null ? null : params.unitId;
            String price = unitId == null ? null : PRICES.get(unitId);
            String error = null;
            if (!MBridgeSDKFactory.getMBridgeSDK().initialized) {
                error = "sdk not initialized";
            } else if (TextUtils.isEmpty(unitId)) {
                error = "unit id is empty";
            } else if (!isNumber(price)) {
                error = "no bid for unit " + unitId;
            }
            if (error != null) {
                if (listener != null) {
                    listener.onFailed(error);
                }
                return;
            }
            String token = unitId + "-token-" + COUNTER.incrementAndGet();
            ISSUED_TOKENS.computeIfAbsent(unitId, k -> new HashSet<>()).add(token);
            BidResponsed response = new BidResponsed(unitId, price, token);
            if (listener != null) {
                listener.onSuccessed(response);
            }
        });
    }

    private static boolean isNumber(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
