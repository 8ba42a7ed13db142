/*
 * Shows MBridge banner ads inside the ADContainer/ADParam framework in two ways. Without bidding,
 * loadBanner only marks the ad loaded, and openBanner builds, loads and attaches the banner. With
 * bidding, loadBidBanner builds the view and runs a bid, then reports the price. A win triggers
 * loadFromBid, and the loaded view is parked by ad id until openBanner attaches it. Both
 * SparseArrays are keyed by ADParam id, and the canAddBanner flag is shared by every ad handled by
 * this instance.
 */
package com.norneVio.ADAgents;

import android.util.SparseArray;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.norneVio.adapter.MobivistaAdapter;
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.ui.DipUtils;
import com.vimedia.core.common.ui.UIConmentUtil;
import com.vimedia.core.common.utils.LogUtil;

public class MVBanner {

    /**
     * Wrapper layouts currently added to a container, keyed by ad id, so closeBanner can find and
     * remove the one it needs.
     */
    private SparseArray<FrameLayout> bannerArray=new SparseArray<>();
    /**
     * Bid banners that finished loading but are not yet shown, keyed by ad id; the bidding branch
     * of openBanner takes the view out and removes the entry.
     */
    private SparseArray<MBBannerView> mbBannerViewSparseArray=new SparseArray<>();

    /**
     * Set to true at the start of each open or bid load and set to false by closeBanner, so a load
     * success arriving after a close does not attach a view. It is one flag for all ads on this
     * instance.
     */
    private boolean canAddBanner=true;

    /**
     * Non-bidding ads load here and attach on load success; bidding ads must already have been
     * parked by loadBidBanner's onLoadSuccessed.
     */
    public void openBanner(final ADParam adParam, final ADContainer container) {
        if(!adParam.isBidding()){
            final MBBannerView bannerView = new MBBannerView(SDKManager.getInstance().getApplication());
            LogUtil.i(MobivistaAdapter.TAG, "MVAgent Open banner");
            canAddBanner=true;
            // The height is fixed at 50dp.
            bannerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(SDKManager.getInstance().getApplication(), 50)));
            // The same 600 and 200 values are also passed to the bid request in loadBidBanner.
            final BannerSize bannerSize = new BannerSize(5, 600, 200);
            try {
                bannerView.init(bannerSize, "", adParam.getCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
            bannerView.setRefreshTime(30);
            bannerView.setAllowShowCloseBtn(true);
            bannerView.setBannerAdListener(new BannerAdListener() {
                @Override
                public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                    // Data loaded is reported even when the banner is not attached; attaching
                    // needs canAddBanner and a status that is neither Closed nor Closing.
                    adParam.onDataLoaded();
                    if(canAddBanner&&adParam.getStatus()!=ADParam.ADItemStaus_Closed&&adParam.getStatus()!=ADParam.ADItemStaus_Closing){
                        // should be called on UI thread
                        FrameLayout bannerLayout = new FrameLayout(SDKManager.getInstance().getApplication());

                        // The wrapper fills the width, wraps its height and sits at the bottom
                        // centre, so the banner's 50dp height sets how tall it is.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity=Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
                        bannerLayout.setLayoutParams(layoutParams);
                        container.addADView(bannerLayout, "banner");
                        bannerLayout.addView(bannerView);

                        adParam.openSuccess();
                        // Recorded so a later closeBanner with the same ad id removes this
                        // wrapper.
                        bannerArray.put(adParam.getId(), bannerLayout);
                    }
                }

                @Override
                public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
                    LogUtil.e(MobivistaAdapter.TAG, "MVAgent Banner load failed.Msg="+msg);
                    // In this mode loading happens during open, so a load failure is reported as
                    // an open failure.
                    adParam.openFail("", msg);
                }

                @Override
                public void onLogImpression(MBridgeIds mBridgeIds) {
                    LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner opened");
                    adParam.onADShow();
                }

                @Override
                public void onClick(MBridgeIds mBridgeIds) {
                    LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner clicked");
                    adParam.onClicked();
                }

                @Override
                public void showFullScreen(MBridgeIds mBridgeIds) {
                    LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner showFullScreen");
                }

                @Override
                public void closeFullScreen(MBridgeIds mBridgeIds) {
                    LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner closeFullScreen");
                    // Leaving full screen closes the whole banner here, not only the full-screen
                    // view.
                    adParam.setStatusClosed();
                    closeBanner(adParam);
                }

                @Override
                public void onLeaveApp(MBridgeIds mBridgeIds) {
                    LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner leaveApp");
                }

                @Override
                public void onCloseBanner(MBridgeIds mBridgeIds) {
                    LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner onCloseBanner");
                    closeBanner(adParam);
                }
            });
            LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner adParam.isBidding:"+adParam.isBidding());
            bannerView.load();
        }else {
            // The flag is set just before it is tested, so in this branch only the status checks
            // can stop the attach.
            canAddBanner=true;
            if(canAddBanner&&adParam.getStatus()!=ADParam.ADItemStaus_Closed&&adParam.getStatus()!=ADParam.ADItemStaus_Closing){
                // should be called on UI thread
                FrameLayout bannerLayout = new FrameLayout(SDKManager.getInstance().getApplication());

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity= Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
                bannerLayout.setLayoutParams(layoutParams);
                container.addADView(bannerLayout, "banner");
                // Works only after loadBidBanner's onLoadSuccessed has parked a view under this ad
                // id.
                bannerLayout.addView(mbBannerViewSparseArray.get(adParam.getId()));
                // The entry is dropped once used, so a later open for the same id needs a fresh
                // bid load.
                mbBannerViewSparseArray.remove(adParam.getId());
                adParam.openSuccess();
                bannerArray.put(adParam.getId(), bannerLayout);
            }
        }

    }
    /**
     * Removes only this ad's container and any banner still parked for it, but clearing
     * canAddBanner affects every pending load on this instance.
     */
    public void closeBanner(ADParam adParam) {
        UIConmentUtil.removeView(bannerArray.get(adParam.getId()));
        bannerArray.remove(adParam.getId());
        mbBannerViewSparseArray.remove(adParam.getId());
        canAddBanner=false;
        adParam.setStatusClosed();
    }

    /**
     * For non-bidding ads the real network load is put off until openBanner, so success is
     * reported right away; bidding ads start the bid flow instead.
     */
    public void loadBanner(final ADParam adParam){
        LogUtil.i(MobivistaAdapter.TAG, "MVAgent Load banner");
        if(!adParam.isBidding()){
            adParam.setStatusLoadSuccess();
        }else {
            loadBidBanner(adParam);
        }
    }

    /**
     * Builds and configures the view but requests no ad yet; an ad is loaded only if the framework
     * calls onWin on the bidding result, which calls loadFromBid.
     */
    public void loadBidBanner(final ADParam adParam){
        final MBBannerView bannerView = new MBBannerView(SDKManager.getInstance().getApplication());
        LogUtil.i(MobivistaAdapter.TAG, "MVAgent Open banner");
        canAddBanner=true;
        bannerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DipUtils.dip2px(SDKManager.getInstance().getApplication(), 50)));
        final BannerSize bannerSize = new BannerSize(5, 600, 200);
        try {
            bannerView.init(bannerSize, "", adParam.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bannerView.setAllowShowCloseBtn(true);
        bannerView.setRefreshTime(30);
        bannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                LogUtil.i(MobivistaAdapter.TAG, bannerView.getRequestId() + "MVAgent Banner load success"
                        +canAddBanner+(adParam.getStatus()!=ADParam.ADItemStaus_Closed)
                        +(adParam.getStatus()!=ADParam.ADItemStaus_Closing));
                adParam.onDataLoaded();
                // Parks the loaded view for openBanner and exposes the request id through the ad's
                // extra info.
                mbBannerViewSparseArray.put(adParam.getId(),bannerView);
                adParam.setExtraInfo("request_id",bannerView.getRequestId());
                // Load success is reported only once the won ad has really loaded, not when the
                // bid itself succeeds.
                adParam.setStatusLoadSuccess();
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
                LogUtil.e(MobivistaAdapter.TAG, "MVAgent Banner load failed.Msg="+msg);
                // A failure while loading the won bid is also reported through openFail.
                adParam.openFail("", msg);
            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner opened");
                adParam.onADShow();
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner clicked");
                adParam.onClicked();
            }

            @Override
            public void showFullScreen(MBridgeIds mBridgeIds) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner showFullScreen");
            }

            @Override
            public void closeFullScreen(MBridgeIds mBridgeIds) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner closeFullScreen");
                adParam.setStatusClosed();
                closeBanner(adParam);
            }

            @Override
            public void onLeaveApp(MBridgeIds mBridgeIds) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner leaveApp");
            }

            @Override
            public void onCloseBanner(MBridgeIds mBridgeIds) {
                LogUtil.i(MobivistaAdapter.TAG, "MVAgent Banner onCloseBanner");
                closeBanner(adParam);
            }
        });
        // The bid request uses the same ad code and the same 600 and 200 values as the view's
        // BannerSize.
        BidManager bidManager = new BidManager(new BannerBidRequestParams("", adParam.getCode(), 600, 200));

        //Set up a bidding callback
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                // A failed bid marks the load as failed and reports a bid price of 0.
                adParam.setStatusLoadFail("", "biddingLoaded get onFailed");
                adParam.biddingLoaded(0);
                LogUtil.i(MobivistaAdapter.TAG, "Banner bid onFailed:" + msg);
            }

            @Override
            public void onSuccessed(final BidResponsed bidResponsed) {
                //Get the price after successful bidding
                int bidPrice = (int) (Float.parseFloat(bidResponsed.getPrice()) * 100.0f * 6.5);
                LogUtil.d(MobivistaAdapter.TAG, bidResponsed.getPrice() + "loadBanner  bid onSuccessed--" + bidPrice);
                // The framework reports the outcome later: a loss sends the loss notice with
                // bidPriceNotHighest, and a win sends the win notice and loads the ad from the bid
                // token, which leads to onLoadSuccessed.
                adParam.setBiddingResult(new ADParam.BiddingResult() {
                    @Override
                    public void onFail() {
                        LogUtil.d(MobivistaAdapter.TAG, "loadBanner  bid onFail--");
                        bidResponsed.sendLossNotice(SDKManager.getInstance().getApplication(), BidLossCode.bidPriceNotHighest());
                    }

                    @Override
                    public void onWin() {
                        LogUtil.d(MobivistaAdapter.TAG, "loadBanner  bid onWin--");
                        bidResponsed.sendWinNotice(SDKManager.getInstance().getApplication());
                        bannerView.loadFromBid(bidResponsed.getBidToken());
                    }
                });
                // The result callback is registered before the price is handed to the framework.
                adParam.biddingLoaded(bidPrice);
            }
        });
        // Starts the bid; the result arrives through the listener set above.
        bidManager.bid();
    }
}
