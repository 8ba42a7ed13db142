/*
 * Loads, shows and releases express interstitial ads, with at most one stored per param id.
 * loadExpressAd requests a single preloaded ad and hands it to ExpressLoadListener, whose
 * listeners fill expressAds and shownStates. showExpressAd looks the ad up, sends a win notice for
 * bidding params and shows it in the container's activity. It reports an open failure when the ad,
 * container or activity is absent. closeExpressAd and releaseExpressAd both drop the entry, and
 * releaseExpressAd first sends a loss notice for a bidding param.
 */
package com.ad.headline;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norneVio.adapter.HeadlineAdapter;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.ad.util.CommonUtils;
import com.vimedia.core.common.utils.LogUtil;

public class HeadlineExpressAd extends HeadlineAdBase {
    /**
     * Written by onRenderSuccess and removed on close, release or a lost bid.
     */
    final SparseArray<TTNativeExpressAd> expressAds = new SparseArray<>();
    /**
     * True once the ad reports a show; onAdDismiss reads and deletes it.
     */
    final SparseBooleanArray shownStates = new SparseBooleanArray();

    public void releaseExpressAd(ADParam param) {
        if (param.isBidding() && expressAds.get(param.getId()) != null) {
            expressAds.get(param.getId()).loss(
                    (double) CommonUtils.getLossNotice((Integer) expressAds.get(param.getId())
                            .getMediaExtraInfo().get("price")), "102", null);
        }
        expressAds.remove(param.getId());
    }

    public void showExpressAd(final ADParam param, ADContainer container) {

        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      openIntersitial --- ");
        TTNativeExpressAd expressAd = expressAds.get(param.getId());
        // The win notice goes out before the container and activity are checked.
        if (param.isBidding() && expressAd != null) {
            expressAd.win((double) CommonUtils.getSecondWinNotice((Integer) expressAd.getMediaExtraInfo().get("price")));
        }
        if (expressAd != null && container != null && container.getActivity() != null) {

                expressAd.showInteractionExpressAd(container.getActivity());
                expressAd.setDislikeCallback(container.getActivity(), new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        // Choosing a dislike reason closes the ad without sending an open result.
                        closeExpressAd(param);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

        } else {
            String reason = null;
            if (expressAd == null) {
                reason = "expressAd is null";
            } else {
                reason = "container is null or activity is null";
            }
            param.openFail("", reason);
        }
    }

    public void closeExpressAd(ADParam param) {
        expressAds.remove(param.getId());
        param.setStatusClosed();
    }

    public void loadExpressAd(ADParam param) {
        // Requests one preloaded ad with deep links allowed and an accepted express view size of
        // 300 by 450.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(param.getCode())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .setExpressViewAcceptedSize(300, 450)
                .build();
        // The application context is used for loading; an activity is only needed at show time.
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication()).
                loadInteractionExpressAd(adSlot, new ExpressLoadListener(this, param));
    }

}
