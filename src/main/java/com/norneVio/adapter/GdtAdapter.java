/*
 * Routes each host call by the param's type string: video goes to a reward agent owned by this
 * adapter, splash to the shared GdtSplashAgent singleton. Only load rejects other types. open and
 * release send any non-video type to the splash agent, and close acts on splashes alone.
 */
package com.norneVio.adapter;

import com.norneVio.ADAgents.GdtRewardAgent;
import com.norneVio.ADAgents.GdtSdkInitializer;
import com.norneVio.ADAgents.GdtSplashAgent;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;

/**
 * The GDT network as the mediation host calls it: reward videos ("video") and preloaded splashes
 * ("splash").
 */
public class GdtAdapter {
    private final GdtRewardAgent rewardAgent = new GdtRewardAgent();

    public void init(String appId) {
        GdtSdkInitializer.init(appId);
    }

    public void load(ADParam param) {
        if ("video".equals(param.getType())) {
            rewardAgent.loadOrQueue(param);
        } else if ("splash".equals(param.getType())) {
            GdtSplashAgent.getInstance().preloadAd(param);
        } else {
            param.setStatusLoadFail("", "type not supported");
        }
    }

    public void open(ADParam param, ADContainer container) {
        if ("video".equals(param.getType())) {
            rewardAgent.openVideo(param, container);
        } else {
            GdtSplashAgent.getInstance().openAd(param, container);
        }
    }

    public void close(ADParam param) {
        if ("splash".equals(param.getType())) {
            GdtSplashAgent.getInstance().closeAd(param);
        }
    }

    /** Drops a loaded param that will not be shown. */
    public void release(ADParam param) {
        // Releasing sends a loss notice; in GdtTest the ad's loss price is then one above its
        // ECPM, for example 501 for an ECPM of 500.
        if ("video".equals(param.getType())) {
            rewardAgent.notifyLoss(param);
        } else {
            GdtSplashAgent.getInstance().notifyLoss(param);
        }
    }
}
