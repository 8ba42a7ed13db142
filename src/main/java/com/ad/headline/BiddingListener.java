package com.ad.headline;

import com.norneVio.adapter.HeadlineAdapter;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.util.CommonUtils;
import com.vimedia.core.common.utils.LogUtil;

/**
 * Bid outcome for one rendered interstitial.
 */
class BiddingListener implements ADParam.BiddingResult{
    final ExpressInteractionListener outer;
    BiddingListener(ExpressInteractionListener outer){
        this.outer = outer;
    }
    @Override
    public void onFail() {
        LogUtil.d(HeadlineAdapter.TAG, "plaque bid onFail");
        if (outer.outer.outer.expressAds.get(outer.outer.param .getId()) != null) {
            outer.outer.outer.expressAds.get(outer.outer.param.getId()).loss(
                    (double) CommonUtils.getLossNotice((Integer) outer.outer.outer.expressAds.get(outer.outer.param.getId())
                            .getMediaExtraInfo().get("price")), "102", null);
        }
        outer.outer.outer.expressAds.remove(outer.outer.param.getId());
    }

    @Override
    public void onWin() {
        LogUtil.d(HeadlineAdapter.TAG, "plaque bid onWin");
        outer.outer.param.setStatusLoadSuccess();
    }
}
