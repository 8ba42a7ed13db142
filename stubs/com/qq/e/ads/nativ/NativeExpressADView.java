package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.BiddingAD;

/** Stand-in for the GDT ad SDK's native express ad: only its eCPM and the win/loss notices. */
public class NativeExpressADView extends BiddingAD {
    private final String posId;

    public NativeExpressADView(Context context, String posId) {
        this.posId = posId;
    }

    @Override
    protected String positionId() {
        return posId;
    }
}
