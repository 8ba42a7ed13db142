package com.vimedia.core.common.ui;

import android.content.Context;

/** Stand-in for the mediation host's unit helper: dip to pixels at the screen's density. */
public class DipUtils {
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
