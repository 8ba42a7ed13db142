/*
 * Routes each host call by the param's type string: plaque goes to an express ad helper and splash
 * to a splash loader, both created per adapter instance. The splash loader keeps loaded ads in its
 * own maps, so a splash must be opened through the adapter that loaded it. Load fails other types;
 * open and release send any non-plaque type to the splash loader, and close acts on plaques only.
 */
package com.norneVio.adapter;

import com.ad.headline.HeadlineExpressAd;
import com.ad.headline.HeadlineSdkInitializer;
import com.ad.headline.HeadlineSplashLoader;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;

/**
 * The headline network as the mediation host calls it: interstitials ("plaque") and native
 * splashes ("splash").
 */
public class HeadlineAdapter {
    /**
     * Log tag also used by the headline SDK initializer and the splash loader.
     */
    public static final String TAG = "ad-headline";
    private final HeadlineExpressAd expressAd = new HeadlineExpressAd();
    private final HeadlineSplashLoader splashLoader = new HeadlineSplashLoader();

    public void init(String appId) {
        HeadlineSdkInitializer.getInstance().init(appId);
    }

    public void load(ADParam param) {
        if ("plaque".equals(param.getType())) {
            expressAd.loadExpressAd(param);
        } else if ("splash".equals(param.getType())) {
            splashLoader.loadSplash(param);
        } else {
            param.setStatusLoadFail("", "type not supported");
        }
    }

    public void open(ADParam param, ADContainer container) {
        if ("plaque".equals(param.getType())) {
            expressAd.showExpressAd(param, container);
        } else {
            splashLoader.openSplash(param, container);
        }
    }

    public void close(ADParam param) {
        if ("plaque".equals(param.getType())) {
            expressAd.closeExpressAd(param);
        }
    }

    /** Drops a loaded param that will not be shown. */
    public void release(ADParam param) {
        if ("plaque".equals(param.getType())) {
            expressAd.releaseExpressAd(param);
        } else {
            splashLoader.releaseSplash(param);
        }
    }
}
