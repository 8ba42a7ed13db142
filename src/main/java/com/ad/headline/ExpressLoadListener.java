/*
 * Receives the load result of one express interstitial request made by loadExpressAd. On success
 * it copies the first ad's request_id into the param, reports data loaded, attaches an
 * ExpressInteractionListener and starts rendering. Load success itself is therefore reported only
 * after rendering. An error or an empty list becomes a load failure.
 */
package com.ad.headline;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norneVio.adapter.HeadlineAdapter;
import com.vimedia.ad.common.ADParam;
import com.vimedia.core.common.utils.LogUtil;

import java.util.List;

class ExpressLoadListener implements TTAdNative.NativeExpressAdListener {
    final ADParam param;
    final HeadlineExpressAd owner;

    ExpressLoadListener(HeadlineExpressAd owner, ADParam param) {
        this.owner = owner;
        this.param = param;
    }

    @Override
    public void onError(int code, String message) {
        LogUtil.e(HeadlineAdapter.TAG, "HeadlineExpress      Plaque load failed.errorCode=" + code + ",Msg=" + message);
        param.setStatusLoadFail(String.valueOf(code), message);

    }

    //加载插屏广告成功的回调
    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // Only the first ad is used, matching the single ad requested.
        if (list != null && list.size() > 0 && list.get(0) != null) {
            TTNativeExpressAd expressAd = list.get(0);
            if(expressAd!=null&&expressAd.getMediaExtraInfo()!=null&&!TextUtils.isEmpty((String) expressAd.getMediaExtraInfo().get("request_id"))) {
                param.setExtraInfo("request_id",(String) expressAd.getMediaExtraInfo().get("request_id") );
            }
            param.onDataLoaded();
            LogUtil.i(HeadlineAdapter.TAG, "HeadlineExpress      Express Plaque load success");

            expressAd.setExpressInteractionListener(new ExpressInteractionListener(this,expressAd));
            // The outcome arrives in onRenderSuccess or onRenderFail.
            expressAd.render();
        } else {
            param.setStatusLoadFail("", "Data is null");
        }
    }
}
