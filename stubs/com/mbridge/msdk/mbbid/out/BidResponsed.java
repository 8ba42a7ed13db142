package com.mbridge.msdk.mbbid.out;

import android.content.Context;

/** Stand-in for the mobivista ad SDK's bid answer: price, token, and the win/loss notices it got. */
public class BidResponsed {
    public static BidResponsed last;

    public final String price;
    public final String bidToken;
    public boolean winNotified;
    public BidLossCode lossCode;

    public BidResponsed(String unitId, String price, String bidToken) {
        this.price = price;
        this.bidToken = bidToken;
        last = this;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public void sendWinNotice(Context context) {
        winNotified = true;
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        lossCode = code;
    }
}
