package com.vimedia.ad.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the mediation host's ad param: one ad request of the host. It keeps its status and
 * records every status change and event in {@link #events}, so the host and tests can read what
 * happened to it. The host runs the auction of a bidding param with {@link #settleBidding(int)}.
 */
public class ADParam {
    public static final int ADItemStaus_Idle = 0;
    public static final int ADItemStaus_Loading = 1;
    public static final int ADItemStaus_LoadSuccess = 2;
    public static final int ADItemStaus_LoadFail = 3;
    public static final int ADItemStaus_Opening = 4;
    public static final int ADItemStaus_Opened = 5;
    public static final int ADItemStaus_Closing = 6;
    public static final int ADItemStaus_Closed = 7;

    public enum EVENTStatus { LOADDATA, LOADSUCC, LOADFAIL, SHOW, CLICKED, CLOSE }

    public interface BiddingResult {
        void onWin();

        void onFail();
    }

    /** Splash events tracked without a param, as "platform EVENT code". */
    public static final List<String> splashTracks = new ArrayList<>();

    public final List<String> events = new ArrayList<>();
    private final int id;
    private final String type;
    private final String code;
    private final String sid;
    private final String tradeId;
    private final boolean bidding;
    private int status = ADItemStaus_Idle;
    private BiddingResult biddingResult;
    private Integer biddingPrice;

    public ADParam(int id, String type, String code, String sid, String tradeId, boolean bidding) {
        this.id = id;
        this.type = type;
        this.code = code;
        this.sid = sid;
        this.tradeId = tradeId;
        this.bidding = bidding;
    }

    public static void splashTrack(String platform, EVENTStatus status, String code) {
        splashTracks.add(platform + " " + status + " " + code);
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getSid() {
        return sid;
    }

    public String getTradeId() {
        return tradeId;
    }

    public boolean isBidding() {
        return bidding;
    }

    public int getStatus() {
        return status;
    }

    public void startLoad() {
        status = ADItemStaus_Loading;
        events.add("startLoad");
    }

    public void onDataLoaded() {
        events.add("dataLoaded");
    }

    public void setStatusLoadSuccess() {
        status = ADItemStaus_LoadSuccess;
        events.add("loadSuccess");
    }

    public void setStatusLoadFail(String errorCode, String msg) {
        status = ADItemStaus_LoadFail;
        events.add("loadFail(" + errorCode + "," + msg + ")");
    }

    /** Called by the host before it asks an adapter to open this param. */
    public void setStatusOpening() {
        status = ADItemStaus_Opening;
        events.add("opening");
    }

    public void openSuccess() {
        status = ADItemStaus_Opened;
        events.add("openSuccess");
    }

    public void openFail(String errorCode, String msg) {
        events.add("openFail(" + errorCode + "," + msg + ")");
    }

    public void setStatusClosed() {
        status = ADItemStaus_Closed;
        events.add("closed");
    }

    public void onADShow() {
        events.add("show");
    }

    public void onClicked() {
        events.add("clicked");
    }

    public void onADReward() {
        events.add("reward");
    }

    public void setExtraInfo(String key, String value) {
        events.add("extra(" + key + "=" + value + ")");
    }

    public void setBiddingResult(BiddingResult biddingResult) {
        this.biddingResult = biddingResult;
    }

    public void biddingLoaded(int price) {
        biddingPrice = price;
        events.add("biddingLoaded(" + price + ")");
    }

    /**
     * The host's auction: the param wins when its reported price beats the best other price, and
     * the answer goes to the BiddingResult its ad set.
     */
    public void settleBidding(int bestOtherPrice) {
        boolean win = biddingPrice != null && biddingPrice > bestOtherPrice;
        events.add(win ? "bidWin" : "bidLoss");
        if (biddingResult != null) {
            if (win) {
                biddingResult.onWin();
            } else {
                biddingResult.onFail();
            }
        }
    }
}
