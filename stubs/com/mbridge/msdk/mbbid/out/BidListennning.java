package com.mbridge.msdk.mbbid.out;

/** Stand-in for the mobivista ad SDK's bid callback. */
public interface BidListennning {
    void onFailed(String msg);

    void onSuccessed(BidResponsed bidResponsed);
}
