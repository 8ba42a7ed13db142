package com.vimedia.ad.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the mediation host's ad container: an activity whose content view takes the ad
 * views, each tagged with the position it was added for.
 */
public class ADContainer {
    private final Activity activity;

    public ADContainer(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addADView(View view, String position) {
        view.setTag(position);
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (view.getLayoutParams() == null) {
            content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            content.addView(view);
        }
    }
}
