/*
 * Serves banners only: load rejects any other type, while open and close pass every param straight
 * to the one banner helper. init starts the shared MBridgeSDKManager with SDKManager's
 * application, and its callbacks only write to the log.
 */
package com.norneVio.adapter;

import com.norneVio.ADAgents.MBridgeSDKManager;
import com.norneVio.ADAgents.MVBanner;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.utils.LogUtil;

/**
 * The mobivista network as the mediation host calls it: banners ("banner").
 */
public class MobivistaAdapter {
    public static final String TAG = "ad-mobivista";
    private final MVBanner banner = new MVBanner();

    public void init(String appId, String appKey) {
        // initialize takes the key before the id, the reverse of this method's own parameter
        // order.
        MBridgeSDKManager.getInstance().initialize(SDKManager.getInstance().getApplication(), appKey, appId,
                new MBridgeSDKManager.MBridgeSDKInitializeListener() {
                    @Override
                    public void onInitializeSuccess(String appKey, String appID) {
                        LogUtil.i(TAG, "MVAgent sdk init success appID=" + appID);
                    }

                    @Override
                    public void onInitializeFailure(String message) {
                        LogUtil.e(TAG, "MVAgent sdk init failed.Msg=" + message);
                    }
                });
    }

    public void load(ADParam param) {
        if ("banner".equals(param.getType())) {
            banner.loadBanner(param);
        } else {
            param.setStatusLoadFail("", "type not supported");
        }
    }

    public void open(ADParam param, ADContainer container) {
        banner.openBanner(param, container);
    }

    public void close(ADParam param) {
        banner.closeBanner(param);
    }
}
