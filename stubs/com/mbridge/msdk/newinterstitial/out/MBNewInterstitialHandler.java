package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

/** Stand-in for the mobivista ad SDK's new interstitial handler: keeps what it was given, nothing more. */
public class MBNewInterstitialHandler {
    public final Context context;
    public final String placementId;
    public final String unitId;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
