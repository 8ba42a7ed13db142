package com.norneVio.ADAgents;

import com.qq.e.comm.managers.GDTAdSdk;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.utils.LogUtil;

/**
 * Starts the GDT SDK with the app id it is given.
 */
public class GdtSdkInitializer {
    public static void init(String appId) {
        LogUtil.i("ad-gdt", "GDT sdk init appId=" + appId);
        GDTAdSdk.init(SDKManager.getInstance().getApplication(), appId);
    }
}
