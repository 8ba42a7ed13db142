/*
 * Loading runs in two asynchronous steps: the feed ad request, then a download of that ad's first
 * image. Only when both succeed are the ad and its bitmap stored and the param marked loaded. Any
 * gap in the ad data, or a failed download, ends in setStatusLoadFail, which follows onDataLoaded
 * in the download case. Opening takes the stored pair and removes it at once, so each load can be
 * shown a single time, and a released or failed param opens with Splash is null.
 */
package com.ad.headline;

import android.graphics.Bitmap;
import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.norneVio.adapter.HeadlineAdapter;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.img.PictureLoader;
import com.vimedia.core.common.ui.UIConmentUtil;
import com.vimedia.core.common.utils.LogUtil;

import java.util.List;

/**
 * Native splash with an ADParam: load fetches one feed ad and its first picture, open hands both
 * to HeadlineSplashAd.showAd. They are kept under the param id until open or release.
 */
public class HeadlineSplashLoader {
    /**
     * Both maps are written together in onLoadSuccess and removed together in releaseSplash, so an
     * id has both entries or neither.
     */
    private final SparseArray<TTNativeAd> splashAds = new SparseArray<>();
    private final SparseArray<Bitmap> splashBitmaps = new SparseArray<>();

    public void loadSplash(final ADParam param) {
        // The accepted image size follows the screen: 1080x1920 in portrait, 1920x1080 in
        // landscape.
        boolean portrait = UIConmentUtil.isScreenPortrait(SDKManager.getInstance().getCurrentActivity());
        AdSlot adSlot = new AdSlot.Builder().setCodeId(param.getCode())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(portrait ? 1080 : 1920, portrait ? 1920 : 1080).setAdCount(1).build();
        TTAdSdk.getAdManager().createAdNative(SDKManager.getInstance().getApplication()).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(HeadlineAdapter.TAG, "HeadlineNativeSplash load native splash Ad error.Msg=" + message);
                param.setStatusLoadFail(String.valueOf(code), message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // Every link from the list to the first image URL is checked. A null or empty
                // list, a null first ad, or a first image with no URL each fail the load with an
                // empty code.
                if (ads == null || ads.isEmpty() || ads.get(0) == null || ads.get(0).getImageList() == null
                        || ads.get(0).getImageList().isEmpty() || ads.get(0).getImageList().get(0).getImageUrl() == null) {
                    param.setStatusLoadFail("", "Ad data is null");
                    return;
                }
                final TTNativeAd ad = ads.get(0);
                // The data counts as loaded before the picture arrives, so a picture failure still
                // fails the load afterwards.
                param.onDataLoaded();
                // Only the first image of the ad is loaded, as on the first-splash path.
                PictureLoader.getInstance().getPictureBitmap(SDKManager.getInstance().getApplication(), ad.getImageList().get(0).getImageUrl(), new PictureLoader.PictureBitmapListener() {
                    @Override
                    public void onLoadFail(String id, String msg) {
                        LogUtil.e(HeadlineAdapter.TAG, "HeadlineNativeSplash Ad picture is null");
                        param.setStatusLoadFail("", msg);
                    }

                    @Override
                    public void onLoadSuccess(String id, Bitmap bitmap) {
                        // Nothing is stored until the picture is in, so openSplash cannot find an
                        // ad whose picture failed.
                        splashAds.put(param.getId(), ad);
                        splashBitmaps.put(param.getId(), bitmap);
                        param.setStatusLoadSuccess();
                    }
                });
            }
        });
    }

    public void openSplash(ADParam param, ADContainer container) {
        TTNativeAd ad = splashAds.get(param.getId());
        Bitmap bitmap = splashBitmaps.get(param.getId());
        // The entries are removed before the null check so each load can be opened once; a second
        // open of the same param finds nothing and fails.
        releaseSplash(param);
        if (ad == null) {
            param.openFail("", "Splash is null");
            return;
        }
        HeadlineSplashAd.getInstance().showAd(container, ad, param, bitmap);
    }

    /**
     * Removing an id with no entry does nothing, so release can follow an open or a failed load.
     */
    public void releaseSplash(ADParam param) {
        splashAds.remove(param.getId());
        splashBitmaps.remove(param.getId());
    }
}
