package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.BiddingAD;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the GDT ad SDK's reward video: loads and plays locally, no network. A shown video
 * plays for VIDEO_MILLIS, then completes and rewards; the close is the person's, through the kept
 * listener.
 */
public class RewardVideoAD extends BiddingAD {
    // Must stay the first declared field and the first String-valued one: the caller reads the
    // ad's code from it by reflection.
    private final String posId;

    public static final long VIDEO_MILLIS = 15000;
    public static RewardVideoAD last;

    public RewardVideoADListener listener;
    public ServerSideVerificationOptions verificationOptions;
    private final Map<String, Object> extraInfo = new HashMap<>();
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
        last = this;
    }

    @Override
    protected String positionId() {
        return posId;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        verificationOptions = options;
    }

    public void loadAD() {
        final AdError error = loadError();
        if (error != null) {
            post(() -> listener.onError(error), 0);
            return;
        }
        shown = false;
        extraInfo.put("request_id", newRequestId(posId));
        post(() -> {
            listener.onADLoad();
            listener.onVideoCached();
        }, 0);
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD(Activity activity) {
        shown = true;
        post(() -> {
            listener.onADShow();
            listener.onADExpose();
        }, 0);
        post(() -> {
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", extraInfo.get("request_id"));
            listener.onReward(reward);
        }, VIDEO_MILLIS);
    }
}
