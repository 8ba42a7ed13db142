package com.mbridge.msdk.interstitialvideo.out;

/** Stand-in for the mobivista ad SDK's interstitial video handler: only a type here, nothing creates it. */
public class MBInterstitialVideoHandler {
}
