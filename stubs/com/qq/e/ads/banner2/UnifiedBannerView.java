package com.qq.e.ads.banner2;

import android.content.Context;

import com.qq.e.comm.BiddingAD;

/** Stand-in for the GDT ad SDK's banner: only its eCPM and the win/loss notices. */
public class UnifiedBannerView extends BiddingAD {
    private final String posId;

    public UnifiedBannerView(Context context, String posId) {
        this.posId = posId;
    }

    @Override
    protected String positionId() {
        return posId;
    }
}
