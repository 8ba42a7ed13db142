/*
 * Follows one loaded express interstitial ad from render to close, keeping its state in the owning
 * HeadlineExpressAd under the param id. A successful render stores the ad with a not-shown flag.
 * It then either reports load success or, for bidding params, submits the price and waits for
 * BiddingListener. onAdShow sets the flag, and onAdDismiss reads it to choose openSuccess or
 * openFail before clearing it and closing the ad.
 */
package com.ad.headline;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norneVio.adapter.HeadlineAdapter;
import com.vimedia.core.common.utils.LogUtil;

/**
 * Tracks render, show and close for one loaded express ad. Its state lives in HeadlineExpressAd's
 * maps under the param id.
 */
class ExpressInteractionListener implements TTNativeExpressAd.AdInteractionListener {
    final TTNativeExpressAd expressAd;
    final ExpressLoadListener loadListener;

    ExpressInteractionListener(ExpressLoadListener loadListener, TTNativeExpressAd expressAd) {
        this.loadListener = loadListener;
        this.expressAd = expressAd;
    }

    @Override
    public void onAdDismiss() {
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      Express closed");
        // SparseBooleanArray.get yields false for an absent id, so a dismiss with no recorded show
        // reports an open failure.
        if(loadListener.owner.shownStates.get(loadListener.param.getId()))
            loadListener.param.openSuccess();
        else
            loadListener.param.openFail("","ad is not show success");
        loadListener.owner.shownStates.delete(loadListener.param.getId());
        loadListener.owner.closeExpressAd(loadListener.param);
    }

    @Override
    public void onAdClicked(View view, int type) {
        loadListener.param.onClicked();
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      Express Plaque clicked");
    }

    //广告展示时的回调
    @Override
    public void onAdShow(View view, int type) {
        loadListener.owner.shownStates.put(loadListener.param.getId(), true);
        loadListener.param.onADShow();
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      Express Plaque open success");
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        loadListener.param.setStatusLoadFail(String.valueOf(code), msg);
        LogUtil.e(HeadlineAdapter.TAG, "HeadlineExpress      Express Plaque render fail");
    }

    //渲染成功时的回调
    @Override
    public void onRenderSuccess(View view, float width, float height) {
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      Express Plaque render success");
        // Stored before the bidding branch so BiddingListener.onFail and releaseExpressAd can
        // later find the ad to send a loss notice.
        loadListener.owner.expressAds.put(loadListener.param.getId(), expressAd);
        loadListener.owner.shownStates.put(loadListener.param.getId(), false);
        if (loadListener.param.isBidding()) {
            if(expressAd == null){
                loadListener.param.setStatusLoadFail("", "expressAd==null");
                return;
            }
            loadListener.param.setBiddingResult(new BiddingListener(this));
            // The "price" extra is cast to Integer and unboxed, so bidding relies on the SDK
            // supplying it.
            loadListener.param.biddingLoaded((Integer) expressAd.getMediaExtraInfo().get("price"));
        } else {
            loadListener.param.setStatusLoadSuccess();
        }
    }
}
