package com.mbridge.msdk.mbbid.out;

/** Stand-in for the mobivista ad SDK's banner bid request: the unit id to bid for. */
public class BannerBidRequestParams {
    public final String unitId;

    public BannerBidRequestParams(String placementId, String unitId, int width, int height) {
        this.unitId = unitId;
    }
}
