package com.mbridge.msdk.out;

import android.content.Context;

/** Stand-in for the mobivista ad SDK's reward video handler: keeps what it was given, nothing more. */
public class MBRewardVideoHandler {
    public final Context context;
    public final String placementId;
    public final String unitId;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.context = context;
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
