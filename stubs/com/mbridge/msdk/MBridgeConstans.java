package com.mbridge.msdk;

/** Stand-in for the mobivista ad SDK's constants: only the debug switch the caller sets. */
public class MBridgeConstans {
    public static boolean DEBUG;
}
