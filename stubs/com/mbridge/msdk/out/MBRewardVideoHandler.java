package com.mbridge.msdk.out;

import android.content.Context;

/** Stand-in for the mobivista ad SDK's reward video handler: keeps its unit id, nothing more. */
public class MBRewardVideoHandler {
    public final String unitId;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.unitId = unitId;
    }
}
