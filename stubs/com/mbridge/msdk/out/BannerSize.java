package com.mbridge.msdk.out;

/** Stand-in for the mobivista ad SDK's banner size: a type code and a width and height. */
public class BannerSize {
    public final int type;
    public final int width;
    public final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
