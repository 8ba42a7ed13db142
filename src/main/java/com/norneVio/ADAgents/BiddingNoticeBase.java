/*
 * Reports the outcome of a bidding round to the SDK ad object held for an ADParam. Both methods
 * look the object up in the caller's SparseArray by the param's id. They choose the concrete ad
 * type by its runtime simple class name and call that type's loss or win notification with the
 * ad's own eCPM. Only the loss path removes the entry from the array; after a win, the caller
 * removes it, as the reward and splash agents do right after showing.
 */
package com.norneVio.ADAgents;

import android.util.SparseArray;

import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.util.CommonUtils;
import com.vimedia.core.common.utils.LogUtil;

public class BiddingNoticeBase {
    /**
     * A null adParam makes this a no-op; a missing object or a non-bidding param skips the notice
     * but still reaches the removal below.
     */
    public void sendLossNotice(SparseArray adList,ADParam adParam){
        if(adParam != null){
            Object adObject = adList.get(adParam.getId());
            if (adObject != null) {
                LogUtil.i("ad-gdt", adParam.getSid()+"-fail getSimpleName" +adObject.getClass().getSimpleName());
                LogUtil.i("ad-gdt", adParam.getSid()+"-fail getName=" +adObject.getClass().getName());
            }
            // Notices go out only for bidding params. Matching uses getSimpleName, so a subclass
            // of one of these SDK types has its own simple name and falls to the default branch,
            // which only logs.
            if(adParam.isBidding() && adObject!=null){
                switch (adObject.getClass().getSimpleName()) {
                    case "UnifiedInterstitialAD":
                        LogUtil.e("ad-gdt","UnifiedInterstitialAD该类型");
                        UnifiedInterstitialAD unifiedInterstitialAD = (UnifiedInterstitialAD) adObject;
                        // Every loss branch passes the value CommonUtils.getLossNotice derives
                        // from the same ad's eCPM, followed by the fixed arguments 1 and "2".
                        unifiedInterstitialAD.sendLossNotification(CommonUtils.getLossNotice(unifiedInterstitialAD.getECPM()),1,"2");
                        break;
                    case "UnifiedBannerView":
                        UnifiedBannerView unifiedBannerView = (UnifiedBannerView) adObject;
                        unifiedBannerView.sendLossNotification(CommonUtils.getLossNotice(unifiedBannerView.getECPM()),1,"2");
                        LogUtil.e("ad-gdt","UnifiedBannerView该类型");
                        break;
                    case "NativeExpressADView":
                        NativeExpressADView nativeExpressADView = (NativeExpressADView) adObject;
                        nativeExpressADView.sendLossNotification(CommonUtils.getLossNotice(nativeExpressADView.getECPM()),1,"2");
                        LogUtil.e("ad-gdt","NativeExpressADView该类型");
                        break;
                    case "SplashAD":
                        LogUtil.e("ad-gdt","SplashAD该类型");
                        SplashAD splashAD = (SplashAD) adObject;
                        splashAD.sendLossNotification(CommonUtils.getLossNotice(splashAD.getECPM()),1,"2");

                        break;
                    case "RewardVideoAD":
                        LogUtil.e("ad-gdt","RewardVideoAD该类型");
                        RewardVideoAD rewardVideoAD = (RewardVideoAD) adObject;
                        rewardVideoAD.sendLossNotification(CommonUtils.getLossNotice(rewardVideoAD.getECPM()),1,"2");
                        break;
                    default:
                        LogUtil.e("ad-gdt","los但没有该类型，请检查代码" +adObject.getClass().getSimpleName());
                }
            }
            // Runs for every non-null adParam, so after a loss a later get for this id returns
            // null even if no notice was sent.
            adList.remove(adParam.getId());

        }
    }

    /**
     * Mirrors sendLossNotice but passes the ad's own eCPM as the winning price and leaves the
     * entry in adList; GdtRewardAgent.openVideo and GdtSplashAgent.openAd remove it themselves
     * right after calling this.
     */
    public void sendWinNotice(SparseArray adList, ADParam adParam){
        if(adParam != null){
            Object adObject = adList.get(adParam.getId());
            if (adObject != null) {
                LogUtil.i("ad-gdt", adParam.getSid()+"-win getSimpleName=" +adObject.getClass().getSimpleName());
                LogUtil.i("ad-gdt",  adParam.getSid()+"-win getName=" +adObject.getClass().getName());
            }
            if(adParam.isBidding() && adObject!=null){
                switch (adObject.getClass().getSimpleName()) {
                    case "UnifiedInterstitialAD":
                        UnifiedInterstitialAD unifiedInterstitialAD = (UnifiedInterstitialAD) adObject;
                        unifiedInterstitialAD.sendWinNotification(unifiedInterstitialAD.getECPM());
                        break;
                    case "UnifiedBannerView":
                        UnifiedBannerView unifiedBannerView = (UnifiedBannerView) adObject;
                        unifiedBannerView.sendWinNotification(unifiedBannerView.getECPM());
                        break;
                    case "NativeExpressADView":
                        NativeExpressADView nativeExpressADView = (NativeExpressADView) adObject;
                        nativeExpressADView.sendWinNotification(nativeExpressADView.getECPM());
                        break;
                    case "SplashAD":
                        SplashAD splashAD = (SplashAD) adObject;
                        splashAD.sendWinNotification(splashAD.getECPM());

                        break;
                    case "RewardVideoAD":
                        RewardVideoAD rewardVideoAD = (RewardVideoAD) adObject;
                        rewardVideoAD.sendWinNotification(rewardVideoAD.getECPM());
                        break;
                    default:
                        LogUtil.e("ad-gdt","win但没有该类型，请检查代码" +adObject.getClass().getSimpleName());
                }
            }


        }
    }
}
