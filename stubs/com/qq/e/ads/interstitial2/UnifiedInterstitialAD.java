package com.qq.e.ads.interstitial2;

import android.content.Context;

import com.qq.e.comm.BiddingAD;

/** Stand-in for the GDT ad SDK's interstitial: only its eCPM and the win/loss notices. */
public class UnifiedInterstitialAD extends BiddingAD {
    private final String posId;

    public UnifiedInterstitialAD(Context context, String posId) {
        this.posId = posId;
    }

    @Override
    protected String positionId() {
        return posId;
    }
}
