package com.vimedia.ad.common;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the mediation host's SDK manager: the application, the current activity set by the
 * host, and the host's named layouts laid over that activity's content.
 */
public class SDKManager {
    private static final SDKManager instance = new SDKManager();
    private Application application;
    private Activity currentActivity;

    public static SDKManager getInstance() {
        return instance;
    }

    /** Called by the host when an activity comes to the front. */
    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        application = activity.getApplication();
    }

    public Application getApplication() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public ViewGroup getLayout(String name) {
        ViewGroup content = currentActivity.findViewById(android.R.id.content);
        ViewGroup layout = content.findViewWithTag(name);
        if (layout == null) {
            layout = new FrameLayout(currentActivity);
            layout.setTag(name);
            content.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return layout;
    }
}
