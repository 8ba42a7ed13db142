/*
 * Settles the bidding round for one rendered express ad once ExpressInteractionListener has
 * submitted its price. A loss sends the ad a loss notice computed by CommonUtils.getLossNotice
 * from its "price" extra, then drops the ad from the owner's expressAds. A win marks the param's
 * load as successful, so the ad stays stored for showExpressAd.
 */
package com.ad.headline;

import com.norneVio.adapter.HeadlineAdapter;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.util.CommonUtils;
import com.vimedia.core.common.utils.LogUtil;

class BiddingListener implements ADParam.BiddingResult{
    final ExpressInteractionListener interactionListener;
    BiddingListener(ExpressInteractionListener interactionListener){
        this.interactionListener = interactionListener;
    }
    @Override
    public void onFail() {
        LogUtil.d(HeadlineAdapter.TAG, "plaque bid onFail");
        if (interactionListener.loadListener.owner.expressAds.get(interactionListener.loadListener.param.getId()) != null) {
            interactionListener.loadListener.owner.expressAds.get(interactionListener.loadListener.param.getId()).loss(
                    (double) CommonUtils.getLossNotice((Integer) interactionListener.loadListener.owner.expressAds.get(interactionListener.loadListener.param.getId())
                            .getMediaExtraInfo().get("price")), "102", null);
        }
        interactionListener.loadListener.owner.expressAds.remove(interactionListener.loadListener.param.getId());
    }

    @Override
    public void onWin() {
        LogUtil.d(HeadlineAdapter.TAG, "plaque bid onWin");
        interactionListener.loadListener.param.setStatusLoadSuccess();
    }
}
