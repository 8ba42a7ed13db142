/*
 * Shared, eagerly created starter: on each init call it logs the app id, then passes it with
 * SDKManager's application to TTAdSdk.init.
 */
package com.ad.headline;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.norneVio.adapter.HeadlineAdapter;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.utils.LogUtil;

/**
 * Starts the headline SDK with the app id it is given.
 */
public class HeadlineSdkInitializer {
    private static final HeadlineSdkInitializer instance = new HeadlineSdkInitializer();

    public static HeadlineSdkInitializer getInstance() {
        return instance;
    }

    public void init(String appId) {
        LogUtil.i(HeadlineAdapter.TAG, "Headline sdk init appId=" + appId);
        TTAdSdk.init(SDKManager.getInstance().getApplication(), appId);
    }
}
