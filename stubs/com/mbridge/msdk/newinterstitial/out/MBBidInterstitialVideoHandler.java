package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

/** Stand-in for the mobivista ad SDK's bidding interstitial video handler: keeps what it was given, nothing more. */
public class MBBidInterstitialVideoHandler {
    public final Context context;
    public final String placementId;
    public final String unitId;

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
