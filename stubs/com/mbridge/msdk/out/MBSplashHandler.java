package com.mbridge.msdk.out;

/** Stand-in for the mobivista ad SDK's splash handler: keeps its ids, nothing more. */
public class MBSplashHandler {
    public final String placementId;
    public final String unitId;

    public MBSplashHandler(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
