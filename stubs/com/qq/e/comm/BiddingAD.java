package com.qq.e.comm;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the bidding part shared by the GDT ad SDK's ad types: the eCPM comes from
 * GDTAdSdk.ECPM by position id, and win/loss notices are recorded in public fields.
 */
public abstract class BiddingAD {
    private static int requests;

    public Integer winPrice;
    public Integer lossPrice;
    public Integer lossReason;
    public String lossAdnId;

    /** The position id this ad was made for. */
    protected abstract String positionId();

    public int getECPM() {
        Integer ecpm = GDTAdSdk.ECPM.get(positionId());
        return ecpm == null ? -1 : ecpm;
    }

    public void sendWinNotification(int price) {
        winPrice = price;
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        lossPrice = price;
        lossReason = reason;
        lossAdnId = adnId;
    }

    /** Why a load of this position is refused, or null when it may go ahead. */
    protected AdError loadError() {
        if (!GDTAdSdk.isStarted()) {
            return new AdError(AdError.NOT_STARTED, "SDK not started");
        }
        String posId = positionId();
        if (posId == null || posId.isEmpty()) {
            return new AdError(AdError.NO_POSITION_ID, "position id is empty");
        }
        return null;
    }

    protected static synchronized String newRequestId(String posId) {
        return posId + "-" + (++requests);
    }

    protected static void post(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }
}
