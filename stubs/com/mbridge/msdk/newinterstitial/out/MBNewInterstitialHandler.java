package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

/** Stand-in for the mobivista ad SDK's new interstitial handler: keeps its unit id, nothing more. */
public class MBNewInterstitialHandler {
    public final String unitId;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }
}
