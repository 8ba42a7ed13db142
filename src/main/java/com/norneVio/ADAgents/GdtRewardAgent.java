/*
 * Loads and shows rewarded video ads, keeping one SDK RewardVideoAD per ADParam id in videoAds.
 * loadOrQueue is the entry point: if a held ad has the same code, the new param waits in
 * pendingParams. When an ad closes or fails to load, the first waiting param is retried. Load
 * callbacks report to the param captured at load time, while playback callbacks report to
 * currentParam, which openVideo sets. Bidding params get win or loss notices through
 * BiddingNoticeBase.
 */
package com.norneVio.ADAgents;

import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.utils.LogUtil;
import com.vimedia.core.kinetic.common.param.Utils;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtRewardAgent extends BiddingNoticeBase {
    /**
     * An entry is added when loadAD is called and removed when the ad is shown, fails to load, or
     * gets a loss notice.
     */
    private final SparseArray<RewardVideoAD> videoAds = new SparseArray<>();
    /**
     * Set by onReward or onVideoComplete and reset by openVideo; onADClose reads it to choose
     * openSuccess or openFail. One flag serves every ad.
     */
    private boolean videoComplete = false;
    /**
     * Param of the video last passed to openVideo; playback callbacks report here whichever ad
     * raised them.
     */
    ADParam currentParam;
    private final SparseArray<ADParam> pendingParams = new SparseArray<>();

    /**
     * Uses reflection to return the first String-valued field declared on the ad's runtime class
     * as its code; returns null when there is none or a lookup or read throws one of the two
     * caught exceptions.
     */
    private String readAdCode(RewardVideoAD videoAd) {
        try {
            Class<?> videoClz = videoAd.getClass();
            Field[] fields = videoClz.getDeclaredFields();
            for (Field field : fields) {
                Field realField = videoClz.getDeclaredField(field.getName());
                realField.setAccessible(true);
                Object value = realField.get(videoAd);
                if (value instanceof String) {
                    return (String) value;
                }
            }
        } catch (NoSuchFieldException e) {
            LogUtil.i("ad-gdt", "GDTAgent NoSuchFieldException:" + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtil.i("ad-gdt", "GDTAgent IllegalAccessException:" + e.getMessage());
        }
        return null;
    }

    /**
     * Creates the ad with a listener bound to adParam, attaches verification data and starts the
     * load, and only then puts the ad in videoAds, so a callback arriving before that put would
     * find no entry.
     */
    private void loadVideo(final ADParam adParam) {

        if (adParam != null) {
            adParam.startLoad();
        }

        RewardVideoAD rewardVideoAD = new RewardVideoAD(SDKManager.getInstance().getApplication(), adParam.getCode(), new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                LogUtil.i("ad-gdt", "GDTAgent loadVideo onADLoad,id" + adParam.getId());

                // Read from videoAds because the outer local is not yet assigned when this
                // listener is built; a non-empty request_id from the ad's extra info is copied
                // onto the param.
                RewardVideoAD rewardVideoAD = videoAds.get(adParam.getId());
                if (rewardVideoAD != null && rewardVideoAD.getExtraInfo() != null && !TextUtils.isEmpty((String) rewardVideoAD.getExtraInfo().get("request_id"))) {
                    adParam.setExtraInfo("request_id", (String) rewardVideoAD.getExtraInfo().get("request_id"));
                }
                adParam.onDataLoaded();

            }

            @Override
            public void onVideoCached() {
                LogUtil.i("ad-gdt", "GDTAgent Video load success,id" + adParam.getId());
                RewardVideoAD rewardVideoAD = videoAds.get(adParam.getId());
                // A bidding param reports the ad's eCPM through biddingLoaded and waits: onWin
                // marks it loaded, and onFail sends the loss notice, which also removes the ad
                // from videoAds. A non-bidding param is marked loaded at once.
                if (adParam.isBidding()) {

                    if (rewardVideoAD == null) {
                        adParam.setStatusLoadFail("", "videoAD==null");
                        return;
                    }
                    adParam.setBiddingResult(new ADParam.BiddingResult() {
                        @Override
                        public void onWin() {
                            LogUtil.d("ad-gdt", "video bid onWin");
                            adParam.setStatusLoadSuccess();
                        }

                        @Override
                        public void onFail() {
                            LogUtil.d("ad-gdt", "video bid onFail");
                            sendLossNotice(videoAds, adParam);
                        }
                    });
                    adParam.biddingLoaded(rewardVideoAD.getECPM());
                } else {
                    adParam.setStatusLoadSuccess();
                }

            }

            @Override
            public void onADShow() {
                LogUtil.i("ad-gdt", "GDTAgent loadVideo onADShow,id" + adParam.getId());
            }

            // From exposure on, events go to currentParam rather than to the param this ad was
            // loaded for.
            @Override
            public void onADExpose() {
                LogUtil.i("ad-gdt", "GDTAgent loadVideo onADExpose,id" + currentParam.getId());
                if (currentParam != null) {
                    currentParam.onADShow();
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                videoComplete = true;
                LogUtil.i("ad-gdt", "GDTAgent Video onReward," + map.toString() + ",id" + currentParam.getId());
                if (currentParam != null) {
                    currentParam.onADReward();
                }
            }

            @Override
            public void onADClick() {
                LogUtil.i("ad-gdt", "GDTAgent loadVideo onADClick");
                if (currentParam != null) {
                    currentParam.onClicked();
                }
            }

            @Override
            public void onVideoComplete() {
                LogUtil.i("ad-gdt", "GDTAgent loadVideo onVideoComplete" + currentParam.getId());
                videoComplete = true;
            }

            @Override
            public void onADClose() {
                LogUtil.i("ad-gdt", "GDTAgent loadVideo onADClose" + currentParam.getId() + "videoComplete:" + videoComplete);
                // Without a reward or finished video the open fails and a toast tells the user no
                // reward is given; the param is marked closed in both cases.
                if (videoComplete) {
                    if (currentParam != null) {
                        currentParam.openSuccess();
                    }
                } else {
                    if (currentParam != null) {
                        currentParam.openFail("", "Video is not complete or reward");
                    }
                    Toast.makeText(SDKManager.getInstance().getApplication(), "视频未播放完成,不能获取奖励", Toast.LENGTH_SHORT).show();
                }

                if (currentParam != null) {
                    currentParam.setStatusClosed();
                }
                // Retries the waiting param with the lowest id, since SparseArray keeps keys
                // sorted; loadOrQueue may queue it again if a same-code ad is still held.
                if (pendingParams.size() > 0) {
                    ADParam pendingParam = pendingParams.valueAt(0);
                    pendingParams.remove(pendingParam.getId());
                    loadOrQueue(pendingParam);
                }

            }

            @Override
            public void onError(AdError adError) {
                LogUtil.i("GDTAgent", "loadVideo   adError " + adError.getErrorMsg());
                // Error codes 4015 or 4014, or any error while this param is opening or opened,
                // are handled as show errors: load state is left untouched and the ad stays in
                // videoAds.
                if (adError.getErrorCode() == 4015 || adError.getErrorCode() == 4014 || adParam.getStatus() == ADParam.ADItemStaus_Opening || adParam.getStatus() == ADParam.ADItemStaus_Opened) {
                    // A message containing this text sets videoComplete instead of failing the
                    // open, so a following onADClose reports openSuccess.
                    if (adError.getErrorMsg().contains("同一条广告不允许多次展示")) {
                        videoComplete = true;
                    } else {
                        if (currentParam != null) {
                            currentParam.openFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                        }
                    }
                    return;
                }

                // A load failure drops the ad and lets the next waiting param load, as onADClose
                // does.
                adParam.setStatusLoadFail(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
                videoAds.remove(adParam.getId());
                if (pendingParams.size() > 0) {
                    ADParam pendingParam = pendingParams.valueAt(0);
                    pendingParams.remove(pendingParam.getId());
                    loadOrQueue(pendingParam);
                }
            }
        });
        // tradeId and sid go into the verification custom data with the Android id as user id; any
        // Throwable while building or setting the options is only logged and the load goes ahead.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("tradeId", adParam.getTradeId());
            jsonObject.put("sid", adParam.getSid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // 设置激励视频服务端验证
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .setUserId(Utils.get_androidid())
                    .setCustomData(jsonObject.toString())
                    .build();
            rewardVideoAD.setServerSideVerificationOptions(options);

        } catch (Throwable e) {
            LogUtil.e("ServerSideVerificationOptions", "ServerSideVerificationOptions 闪退");
        }

        rewardVideoAD.loadAD();
        videoAds.put(adParam.getId(), rewardVideoAD);
    }

    public void notifyLoss(ADParam adParam) {
        sendLossNotice(videoAds, adParam);
    }

    /**
     * videoComplete and currentParam are set before any check, so they change even when opening
     * fails. The ad must exist, be unshown, and have a container with an Activity; openFail names
     * the first check that failed.
     */
    public void openVideo(ADParam adParam, ADContainer adContainer) {
        LogUtil.i("ad-gdt", "GDTAgent openVideo adParam:" + adParam.getId());
        videoComplete = false;
        currentParam = adParam;

        RewardVideoAD rewardVideoAD = videoAds.get(adParam.getId());
        if (rewardVideoAD == null || rewardVideoAD.hasShown() || adContainer == null || adContainer.getActivity() == null) {
            adParam.openFail("", rewardVideoAD == null ? "rewardVideoAD is null" :
                    rewardVideoAD.hasShown() ? "rewardVideoAD hasShown" :
                            adContainer == null ? "container is null" :
                                    adContainer.getActivity() == null ? "container.getActivity is null" : "openVideo  unknow error");
        } else {
            // The win notice and removal come before showAD, so a same-code param loaded after
            // this point is not queued behind the playing ad.
            sendWinNotice(videoAds, adParam);
            videoAds.remove(currentParam.getId());
            rewardVideoAD.showAD(adContainer.getActivity());
        }
    }

    /**
     * Any held ad with the same reflected code sends the param to pendingParams instead of loading
     * it; an empty videoAds loads at once.
     */
    public void loadOrQueue(ADParam adParam) {
        LogUtil.i("ad-gdt", "GDTAgent loadVideo  adParam id =" + adParam.getId());
        boolean sameCodeHeld = false;
        if (videoAds.size() >= 1) {
            for (int i = 0; i < videoAds.size(); i++) {
                RewardVideoAD rewardVideoAD = videoAds.valueAt(i);
                if (adParam.getCode().equals(readAdCode(rewardVideoAD))) {
                    LogUtil.i("ad-gdt", "GDTAgent Already have one same code ad,put it to the next load");
                    sameCodeHeld = true;
                    pendingParams.put(adParam.getId(), adParam);
                }
            }
            if (sameCodeHeld) {
                return;
            } else {
                LogUtil.i("ad-gdt", "GDTAgent Don't have the same code ad,load it now");
            }
        }
        loadVideo(adParam);
    }

}
