package com.mbridge.msdk.mbbid.out;

/** Stand-in for the mobivista ad SDK's loss reason passed with a loss notice. */
public class BidLossCode {
    public final int code;
    public final String reason;

    private BidLossCode(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public static BidLossCode bidPriceNotHighest() {
        return new BidLossCode(1, "bidPriceNotHighest");
    }
}
