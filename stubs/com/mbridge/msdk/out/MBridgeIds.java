package com.mbridge.msdk.out;

/** Stand-in for the mobivista ad SDK's ad ids passed to callbacks: placement id and unit id. */
public class MBridgeIds {
    public final String placementId;
    public final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }
}
