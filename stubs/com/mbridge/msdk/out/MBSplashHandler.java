package com.mbridge.msdk.out;

/** Stand-in for the mobivista ad SDK's splash handler: keeps its unit id, nothing more. */
public class MBSplashHandler {
    public final String unitId;

    public MBSplashHandler(String placementId, String unitId) {
        this.unitId = unitId;
    }
}
