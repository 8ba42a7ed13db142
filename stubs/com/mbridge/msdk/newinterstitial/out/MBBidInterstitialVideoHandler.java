package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

/** Stand-in for the mobivista ad SDK's bidding interstitial video handler: keeps its unit id, nothing more. */
public class MBBidInterstitialVideoHandler {
    public final String unitId;

    public MBBidInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }
}
