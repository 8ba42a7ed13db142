package com.mbridge.msdk.out;

import android.content.Context;

/** Stand-in for the mobivista ad SDK's bidding reward video handler: keeps its unit id, nothing more. */
public class MBBidRewardVideoHandler {
    public final String unitId;

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }
}
