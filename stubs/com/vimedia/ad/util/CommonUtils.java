package com.vimedia.ad.util;

/**
 * Stand-in for the mediation host's notice prices: a loss notice reports the price that beat the
 * ad, one above its own; a second-price win notice reports one below its own, never under zero.
 */
public class CommonUtils {
    public static int getLossNotice(int price) {
        return price + 1;
    }

    public static int getSecondWinNotice(int price) {
        return Math.max(price - 1, 0);
    }
}
