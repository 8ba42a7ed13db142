package com.mbridge.msdk.out;

import android.content.Context;

import java.util.Map;

/** Stand-in for the mobivista ad SDK's bidding native handler: as the native handler, nothing more. */
public class MBBidNativeHandler extends MBNativeHandler {
    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        super(properties, context);
    }
}
