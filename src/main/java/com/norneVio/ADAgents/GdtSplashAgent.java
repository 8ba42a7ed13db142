/*
 * Shows splash ads through the SDK's SplashAD along two paths that share this agent's view and
 * flags. showFirstSplash fetches and shows an ad with no ADParam and reports through
 * ADParam.splashTrack keyed by adCode. preloadAd only fetches an ad per param into splashAds;
 * openAd later inflates the splash layout and shows it via showSplash, sending the bidding win
 * notice. The SDK dismiss, load failure, countdown end and the six-second fallback each call
 * onSplashClosed, which tracks the close and calls removeSplashView to detach the layout and reset
 * shared state.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad.gdt.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.ui.UIConmentUtil;
import com.vimedia.core.common.utils.LogUtil;
import com.vimedia.core.kinetic.config.ConfigVigame;

public class GdtSplashAgent extends BiddingNoticeBase{

    private static GdtSplashAgent instance;
    private final SparseArray<SplashAD> splashAds = new SparseArray<>();
    private TextView skipView;
    private RelativeLayout rootLayout;
    private ViewGroup splashContainer;
    private ADParam adParam = null;
    /**
     * Set when a preloaded ad presents and consumed by its dismiss, which reports openSuccess at
     * that point.
     */
    private boolean pendingOpenSuccess = false;
    /**
     * True from showSplash or showFirstSplash until removeSplashView; the fallback runnable acts
     * only while it holds.
     */
    public boolean isOpen = false;
    private String adCode = "";

    /**
     * Only set on the first-splash path and cleared with its view; it gates the CLOSE track in
     * onSplashClosed.
     */
    private boolean hasPresented = false;

    /**
     * Each construction overwrites the static instance, so getInstance returns the latest agent;
     * closeAd and preloadAd's close paths act through getInstance on that agent, which need not be
     * this one.
     */
    public GdtSplashAgent() {
        instance = this;
    }

    public static GdtSplashAgent getInstance() {
        if (instance == null) {
            instance = new GdtSplashAgent();
        }
        return instance;
    }
    /**
     * Posted six seconds after a preloaded ad is shown, it closes the splash if nothing else has;
     * showSplash and removeSplashView cancel it.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isOpen) {
                onSplashClosed();
            }
        }
    };
    /**
     * The no-argument Handler binds to the creating thread's Looper, so the agent must be built on
     * a thread that has one.
     */
    private final Handler handler = new Handler();
    /**
     * First-splash path: adParam is null unless a preloaded splash is still active, so each
     * callback normally falls back to splashTrack with adCode.
     */
    private void loadSplash(Activity activity, ViewGroup adContainer, String posID) {
        SplashAD splashAD = new SplashAD(activity, posID, new SplashADListener() {
            @Override
            public void onADDismissed() {
                LogUtil.i("ad-gdt", "GDTSplash   onADDismissed");
                onSplashClosed();
            }

            @Override
            public void onNoAD(AdError error) {
                LogUtil.i("ad-gdt", "GDTSplash   LoadSplashADFail, eCode=" + error.getErrorCode() + ", errorMsg=" + error.getErrorMsg());
                // onSplashClosed runs removeSplashView, which nulls adParam, so by the next line
                // the LOADFAIL splashTrack branch is the one taken.
                onSplashClosed();
                if (adParam != null) {
                    adParam.setStatusLoadFail(String.valueOf(error.getErrorCode()), error.getErrorMsg());
                }else{
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADFAIL, adCode);
                }
            }

            @Override
            public void onADPresent() {
                LogUtil.i("ad-gdt", "GDTSplash   SplashADPresent");
                if (adParam != null) {
                    adParam.openSuccess();
                } else {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.SHOW, adCode);
                }
                hasPresented = true;
            }

            @Override
            public void onADClicked() {
                LogUtil.i("ad-gdt", "GDTSplash   SplashADClicked");
                if (adParam != null) {
                    adParam.onClicked();
                } else {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.CLICKED, adCode);
                }
            }

            /**
             * 倒计时回调，返回广告还将被展示的剩余时间。
             *
             * @param millisUntilFinished 剩余毫秒数
             */
            @Override
            public void onADTick(long millisUntilFinished) {
                LogUtil.i("ad-gdt", "GDTSplash   SplashADTick " + millisUntilFinished + "ms");
                // Rounds the remaining time to whole seconds: 1400 ms shows 1 and 400 ms shows 0.
                // Once the text holds a 0 and less than half a second of the current second is
                // left, the splash closes without waiting for dismissal.
                skipView.setText(String.format("%d 点击跳过", (Math.round((float) millisUntilFinished / 1000))));
                if (skipView.getText().toString().contains(String.valueOf(0)) && (millisUntilFinished % 1000 < 500)) {
                    LogUtil.d("ad-gdt", "GDTSplash   End of countdown!");
                    onSplashClosed();
                }
            }

            @Override
            public void onADExposure() {
                LogUtil.i("ad-gdt", "GDTSplash   SplashADExposure");
            }

            @Override
            public void onADLoaded(long l) {
                LogUtil.i("ad-gdt", "GDTSplash   onADLoaded  l = " + l);
                if (adParam != null) {
                    adParam.onDataLoaded();
                } else {
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADDATA, adCode);
                    ADParam.splashTrack("gdt", ADParam.EVENTStatus.LOADSUCC, adCode);
                }
            }
        }, 0);
        splashAD.fetchAndShowIn(adContainer);
    }

    /**
     * Replaces any splash already on screen: its view is detached, its fallback close cancelled and
     * its ADParam marked closed before newAdParam takes over.
     */
    void showSplash(ADContainer container, SplashAD splashAD, ADParam newAdParam) {
        isOpen = true;
        LogUtil.i("ad-gdt", "GDTSplash   Open awaken splash");
        if (rootLayout != null) {
            ViewGroup parent = (ViewGroup) rootLayout.getParent();
            if (parent != null) {
                parent.removeView(rootLayout);
            }
            handler.removeCallbacks(dismissRunnable);
            if (adParam != null) {
                adParam.setStatusClosed();
            }
        }
        adParam = newAdParam;
        rootLayout = (RelativeLayout) (container.getActivity().getLayoutInflater().inflate(R.layout.gdt_activity_splash, null));
        container.addADView(rootLayout, "splash");
        splashContainer = rootLayout.findViewById(R.id.splash_container);
        skipView = rootLayout.findViewById(R.id.skip_view);
        skipView.setVisibility(View.INVISIBLE);

        splashContainer.setVisibility(View.VISIBLE);
        // The ad is shown only after a layout pass gives splashContainer its size; the listener
        // removes itself so showAd and the fallback post run once per call.
        splashContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtil.i("ad-gdt", "AdContainer height = " + splashContainer.getHeight());
                splashAD.showAd(splashContainer);
                handler.postDelayed(dismissRunnable, 6000);
                splashContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }
    /**
     * Sends the loss notice for a preloaded bidding splash and drops it from splashAds.
     */
    public void notifyLoss(ADParam adParam){
        sendLossNotice(splashAds,adParam);
    }
    /**
     * Needs a container with an Activity and an ad preloaded under adParam's id. showSplash runs
     * before the win notice, then the entry is removed, so a second openAd for the same id gets
     * openFail.
     */
    public void openAd(ADParam adParam, ADContainer adContainer) {
        if (adContainer != null && adContainer.getActivity() != null) {
            SplashAD splashAD = splashAds.get(adParam.getId());
            if (splashAD != null) {
                showSplash(adContainer, splashAD, adParam);
                sendWinNotice(splashAds,adParam);
                splashAds.remove(adParam.getId());
            } else {
                adParam.openFail("", "Splash is null");
            }
        } else {
            LogUtil.i("ad-gdt", "GDTAgent Splash open failed,adContainer is null");
            adParam.openFail("", "adContainer is null");
        }
    }
    public void showFirstSplash(String code, String appId, String splashId) {
        LogUtil.i("ad-gdt", "GDTSplash   Open first splash");
        GdtSdkInitializer.init(appId);
        // isOpen is set before the argument check, so an empty appId or code still goes through
        // onSplashClosed, which resets it.
        isOpen = true;
        if (appId == null || appId.length() == 0 || code == null || code.length() == 0) {
            if (adParam != null) {
                adParam.openFail("", "appId or code is null");
                adParam.setStatusClosed();
            }
            onSplashClosed();
            return;
        }
        adCode = code;
        rootLayout = (RelativeLayout) (SDKManager.getInstance().getCurrentActivity().getLayoutInflater().inflate(R.layout.gdt_activity_splash, null));
        // The layout fills the SDK's "splash" layer; the ConfigVigame splash view, when one is
        // created, is added to splashContainer before loadSplash hands that container to the SDK.
        SDKManager.getInstance().getLayout("splash").addView(rootLayout,new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        splashContainer = rootLayout.findViewById(R.id.splash_container);
        View view = ConfigVigame.getInstance().createSplashView(SDKManager.getInstance().getCurrentActivity(), false);
        if (view != null) {
            splashContainer.addView(view);
        }
        skipView = rootLayout.findViewById(R.id.skip_view);
        skipView.setVisibility(View.INVISIBLE);
        loadSplash(SDKManager.getInstance().getCurrentActivity(), splashContainer, splashId);
    }

    /**
     * Closes the active param and tracks CLOSE only when a first splash presented while still
     * open, then removes the view and resets state.
     */
    void onSplashClosed() {
        if (adParam != null) {
            adParam.setStatusClosed();
        }

        if (hasPresented && isOpen) {
            ADParam.splashTrack("gdt", ADParam.EVENTStatus.CLOSE, adCode);
        }
        removeSplashView();
    }

    /**
     * Marks the given param closed without any CLOSE tracking, then clears the view through
     * getInstance.
     */
    public void closeAd(ADParam adParam) {
        adParam.setStatusClosed();
        getInstance().removeSplashView();
    }

    /**
     * Also cancels the fallback dismiss and clears isOpen, hasPresented, pendingOpenSuccess and
     * adParam, so a later splash neither reports to the ended param nor inherits its success.
     */
    public void removeSplashView() {
        UIConmentUtil.removeView(rootLayout);
        rootLayout = null;
        handler.removeCallbacks(dismissRunnable);
        isOpen = false;
        hasPresented = false;
        pendingOpenSuccess = false;
        adParam = null;
    }

    /**
     * Fetches without showing and stores the ad under adParam's id for openAd. Load, click and
     * exposure events go to the captured adParam, but the success of an open waits for dismissal.
     */
    public void preloadAd(final ADParam adParam) {
        SplashAD splashAD = new SplashAD(SDKManager.getInstance().getApplication(), adParam.getCode(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                LogUtil.i("ad-gdt", "GDTAgent Splash onADDismissed");
                // Deferred success goes to GdtSplashAgent.this.adParam, the param showSplash
                // installed; removeSplashView clears that field and this flag together.
                if (pendingOpenSuccess) {
                    GdtSplashAgent.this.adParam.openSuccess();
                    pendingOpenSuccess = false;
                }
                getInstance().onSplashClosed();
            }

            @Override
            public void onNoAD(final AdError error) {
                LogUtil.i("ad-gdt", "GDTAgent LoadSplashADFail, eCode=" + error.getErrorCode() + ", errorMsg=" + error.getErrorMsg());
                // For error codes 5012, 4004, 4005 and 4015 the splash is closed and the open
                // fails; any other error counts as a load failure.
                if (error.getErrorCode() == 5012 || error.getErrorCode() == 4004 || error.getErrorCode() == 4005 || error.getErrorCode() == 4015) {
                    getInstance().onSplashClosed();
                    adParam.openFail(String.valueOf(error.getErrorCode()), error.getErrorMsg());
                } else {
                    adParam.setStatusLoadFail(String.valueOf(error.getErrorCode()), error.getErrorMsg());
                }

            }

            @Override
            public void onADPresent() {
                LogUtil.i("ad-gdt", "GDTAgent SplashADPresent");
                pendingOpenSuccess = true;
            }

            @Override
            public void onADClicked() {
                LogUtil.i("ad-gdt", "GDTAgent SplashADClicked");
                adParam.onClicked();
            }

            /**
             * 倒计时回调，返回广告还将被展示的剩余时间。
             *
             * @param millisUntilFinished 剩余毫秒数
             */
            @Override
            public void onADTick(long millisUntilFinished) {
                LogUtil.i("ad-gdt", "GDTAgent SplashADTick " + millisUntilFinished + "ms");
            }

            @Override
            public void onADExposure() {
                LogUtil.i("ad-gdt", "GDTAgent SplashADExposure");
                adParam.onADShow();
            }

            @Override
            public void onADLoaded(long l) {
                LogUtil.i("ad-gdt", "GDTAgent Splash  onADLoaded  l = " + l);

                // Read from splashAds because the local splashAD is not yet assigned when this
                // listener is built. A bidding param waits on its result: onWin marks it loaded,
                // and onFail sends the loss notice and drops the ad.
                SplashAD splashAD = splashAds.get(adParam.getId());
                if (splashAD != null && splashAD.getExtraInfo() != null && !TextUtils.isEmpty((String) splashAD.getExtraInfo().get("request_id"))) {
                    adParam.setExtraInfo("request_id", (String) splashAD.getExtraInfo().get("request_id"));
                }
                adParam.onDataLoaded();
                if (adParam.isBidding()) {
                    if (splashAD == null) {
                        adParam.setStatusLoadFail("", "splashAD==null");
                        return;
                    }
                    adParam.setBiddingResult(new ADParam.BiddingResult() {
                        @Override
                        public void onWin() {
                            LogUtil.d("ad-gdt", "splash bid onWin");
                            adParam.setStatusLoadSuccess();
                        }

                        @Override
                        public void onFail() {
                            LogUtil.d("ad-gdt", "splash bid onFail");
                            sendLossNotice(splashAds,adParam);

                        }
                    });
                    adParam.biddingLoaded(splashAD.getECPM());
                } else {
                    adParam.setStatusLoadSuccess();
                }
            }
        });
        splashAD.fetchAdOnly();
        // The put follows fetchAdOnly, so onADLoaded finds the ad only if it fires after this
        // line.
        splashAds.put(adParam.getId(), splashAD);
    }


}
