package com.mbridge.msdk.out;

/** Stand-in for the mobivista ad SDK's banner size: the load needs none of it, so it keeps nothing. */
public class BannerSize {
    public BannerSize(int type, int width, int height) {
    }
}
