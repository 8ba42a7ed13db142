package com.ad.headline;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norneVio.adapter.HeadlineAdapter;
import com.vimedia.core.common.utils.LogUtil;

/**
 * Tracks render, show and close for one loaded express ad. Its state lives in the outer maps under
 * the param id.
 */
class ExpressInteractionListener implements TTNativeExpressAd.AdInteractionListener {
    final TTNativeExpressAd expressAd;
    final ExpressLoadListener outer;

    ExpressInteractionListener(ExpressLoadListener outer, TTNativeExpressAd expressAd) {
        this.outer = outer;
        this.expressAd = expressAd;
    }

    @Override
    public void onAdDismiss() {
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      Express closed");
        // A dismiss counts as a successful open only if onAdShow fired first. Otherwise it is
        // reported as a failed open.
        if(outer.outer.shownStates.get(outer.param.getId()))
            outer.param.openSuccess();
        else
            outer.param.openFail("","ad is not show success");
        outer.outer.shownStates.delete(outer.param.getId());
        outer.outer.closeExpressAd(outer.param);
    }

    @Override
    public void onAdClicked(View view, int i) {
        outer.param.onClicked();
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      Express Plaque clicked");
    }

    //广告展示时的回调
    @Override
    public void onAdShow(View view, int i) {
        outer.outer.shownStates.put(outer.param.getId(), true);
        outer.param.onADShow();
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      Express Plaque open success");
    }

    @Override
    public void onRenderFail(View view, String s, int i) {
        outer.param.setStatusLoadFail(String.valueOf(i), s);
        LogUtil.e(HeadlineAdapter.TAG, "HeadlineExpress      Express Plaque render fail");
    }

    //渲染成功时的回调
    @Override
    public void onRenderSuccess(View view, float v, float v1) {
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      Express Plaque render success");
        // Stored here so that showExpressAd can find the ad. It is marked not shown until onAdShow
        // fires.
        outer.outer.expressAds.put(outer.param.getId(), expressAd);
        outer.outer.shownStates.put(outer.param.getId(), false);
        // A bidding ad reports its price and waits for BiddingListener before it is marked loaded.
        // A non-bidding ad is marked loaded at once.
        if (outer.param.isBidding()) {
            if(expressAd == null){
                outer.param.setStatusLoadFail("", "expressAd==null");
                return;
            }
            BiddingListener biddingListener = new BiddingListener(this);
            outer.param.setBiddingResult(biddingListener);
            outer.param.biddingLoaded((Integer) expressAd.getMediaExtraInfo().get("price"));
        } else {
            outer.param.setStatusLoadSuccess();
        }
    }
}
