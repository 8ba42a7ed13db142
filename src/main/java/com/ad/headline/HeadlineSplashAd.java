/*
 * Shows a full-screen splash built from a native feed ad. The ad is either loaded here by
 * showSplash or handed over, already loaded with its bitmap, by showAd. Only one layout exists at
 * a time: initViews refuses while rootLayout is set, and release clears it. The countdown started
 * in initViews also bounds loading. A countdown finish, a skip click and a load or image failure
 * all go through notifyOpenResult, which reports the result and tears down the views. Results go
 * to adParam when showAd supplied one, otherwise to splashTrack events tagged with codeId.
 */
package com.ad.headline;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.norneVio.HeadlineNativeAD.TTCountDownView;
import com.norneVio.adapter.HeadlineAdapter;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.core.common.img.PictureLoader;
import com.vimedia.core.common.ui.UIConmentUtil;
import com.vimedia.core.common.utils.LogUtil;
import com.vimedia.core.kinetic.config.ConfigVigame;
import com.vimedia.mediation.ad.headline.R;

import java.util.List;

public class HeadlineSplashAd {
    /**
     * Holds the view from ConfigVigame.createSplashView, which stays visible while the ad loads
     * and is hidden once its image is shown.
     */
    private RelativeLayout bgLayout;
    /**
     * Non-null while a splash is up; initViews and showNativeSplash use it as their guard.
     */
    private RelativeLayout rootLayout;
    private ImageView adPictureView;
    private ImageView adLogoView;
    private TTCountDownView skipView = null;
    /**
     * Set only by showAd; while it is null, events are sent as splashTrack calls instead of param
     * callbacks.
     */
    private ADParam adParam = null;
    private String codeId;
    private boolean isPortrait;

    /**
     * Set when a splash starts and again when the ad reports a show; a skip click passes it on as
     * the result.
     */
    public boolean adShowing = false;
    private ImageView landscapeImage, verticalImage, checkImage, appIconView;
    private TextView appNameView;

    /**
     * Assigned by the constructor, so it always points at the newest object.
     */
    private static HeadlineSplashAd instance;

    /**
     * An icon that is not a BitmapDrawable (adaptive, vector or layer) is drawn at its intrinsic
     * size into a new ARGB_8888 bitmap. A BitmapDrawable's bitmap is returned directly.
     */
    private Bitmap getAppIcon(Activity activity) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = activity.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        Drawable applicationIcon = packageManager.getApplicationIcon(applicationInfo);
        if (!(applicationIcon instanceof BitmapDrawable)) {
            Bitmap bitmap = Bitmap.createBitmap(applicationIcon.getIntrinsicWidth(),
                    applicationIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            applicationIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            applicationIcon.draw(canvas);
            return bitmap;
        } else {
            return ((BitmapDrawable) applicationIcon).getBitmap();
        }
    }

    /**
     * Skipping ends the splash immediately, and its result is whatever adShowing holds at that
     * moment.
     */
    private void setSkipClickListener() {
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyOpenResult(adShowing);
            }
        });
    }


    /**
     * Called only after the ad's image list and first URL were found non-null. A failed download
     * ends the splash as failed, and a successful one shows it with the bitmap.
     */
    private void loadSplashImage(Activity activity, final TTNativeAd ad) {
        LogUtil.i(HeadlineAdapter.TAG, "HeadlineNativeSplash 开始加载图片");
        //开始加载图片
        PictureLoader.getInstance().getPictureBitmap(activity, ad.getImageList().get(0).getImageUrl(), new PictureLoader.PictureBitmapListener() {
            @Override
            public void onLoadFail(String id, String msg) {
                LogUtil.e(HeadlineAdapter.TAG, "HeadlineNativeSplash Ad picture is null");
                notifyOpenResult(false);
            }

            @Override
            public void onLoadSuccess(String id, Bitmap bitmap) {
                showNativeSplash(activity, ad, bitmap);
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineNativeSplash 加载图片成功");
            }
        });
    }

    private void showNativeSplash(Activity activity, TTNativeAd ad, final Bitmap bitmap) {
        // The countdown or a skip may release the splash before the image arrives; in that case
        // nothing is drawn.
        if (rootLayout == null) {
            return;
        }
        skipView.startCountDown();
        skipView.bringToFront();
        // A 1280x720 image on a portrait screen takes the card branch. A 1080x1920 image, or any
        // image on a landscape screen, fills landscapeImage instead.
        boolean isHeightGreaterThanWidth = bitmap.getHeight() > bitmap.getWidth();
        if (isPortrait && !isHeightGreaterThanWidth) {
            //Vertical entry and horizontal display of material
            rootLayout.setBackgroundResource(R.drawable.vigame_splash_bg);
            WindowManager windowManager = activity.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            // The card is 90% of the screen width, with its height scaled to the image's ratio. On
            // a 1080-pixel-wide screen the card is 972 wide, and a 1280x720 image gives
            // 972*720/1280 = 546.75, truncated to 546. Multiplying before dividing avoids losing
            // precision to integer division.
            int cardWidth = outMetrics.widthPixels * 9 / 10;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    cardWidth, (cardWidth * bitmap.getHeight()) / bitmap.getWidth());
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            verticalImage.setLayoutParams(params);
            verticalImage.setImageBitmap(bitmap);
            checkImage.setVisibility(View.VISIBLE);
            appIconView.setImageBitmap(getAppIcon(activity));
            appNameView.setText(getAppName(activity));
        } else {
            //Horizontal entry, or vertical material
            landscapeImage.setImageBitmap(bitmap);
        }

        // Swaps the loading background for the ad's own views.
        bgLayout.setVisibility(View.INVISIBLE);
        adLogoView.setVisibility(View.VISIBLE);
        adPictureView.setVisibility(View.VISIBLE);
        skipView.setVisibility(View.VISIBLE);
        //Register ad to register touch view
        ad.registerViewForInteraction(rootLayout, rootLayout, new TTNativeAd.AdInteractionListener() {
            //来自点击的广告事件回调
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // Plain clicks and creative clicks are reported alike.
                handleAdClick(adParam);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                handleAdClick(adParam);
            }

            //广告展示时的回调
            @Override
            public void onAdShow(TTNativeAd ad) {
                // Sets adShowing, so a later skip click counts as a successful open.
                handleAdShow(adParam);
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineNativeSplash 展示成功");
            }
        });
    }

    private void loadFeedAd(Activity activity, final String adCodeId) {
        AdSlot adSlot;
        int width;
        int height;
        // The requested image size follows orientation: 1080x1920 in portrait and 1920x1080 in
        // landscape.
        if (isPortrait) {
            width = 1080;
            height = 1920;
        } else {
            width = 1920;
            height = 1080;
        }
        adSlot = new AdSlot.Builder().setCodeId(adCodeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(width, height).setAdCount(1).build();
        // Kept for the splashTrack events sent from the callbacks and from notifyOpenResult.
        codeId = adCodeId;

        TTAdSdk.getAdManager().createAdNative(activity).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtil.e(HeadlineAdapter.TAG, "HeadlineNativeSplash load natvie splash Ad error.Msg=" + message);
                notifyOpenResult(false);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // LOADDATA is tracked on every callback, before the list is checked.
                ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADDATA, adCodeId);
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    LogUtil.e(HeadlineAdapter.TAG, "HeadlineNativeSplash Ad data is null");
                    notifyOpenResult(false);
                    return;
                }
                LogUtil.i(HeadlineAdapter.TAG, "HeadlineNativeSplash natvie splash Ad load success");
                TTNativeAd ad = ads.get(0);
                if (ad.getImageList() != null && ad.getImageList().size() > 0) {
                    if (ad.getImageList().get(0).getImageUrl() != null) {
                        loadSplashImage(activity, ad);
                        // The load-success event is only for the standalone path, where no param
                        // receives callbacks.
                        if (adParam == null) {
                            ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADSUCC, adCodeId);
                        }
                    }
                }
            }
        });
    }

    /**
     * With a param, the click goes to it; without one, it becomes a CLICKED track event for
     * codeId.
     */
    private void handleAdClick(ADParam param) {
        LogUtil.d(HeadlineAdapter.TAG, "HeadlineNativeSplash clickedAD");
        if (param != null) {
            param.onClicked();
        } else {
            ADParam.splashTrack("headline", ADParam.EVENTStatus.CLICKED, codeId);
        }
    }

    /**
     * Routes the same way as handleAdClick, and also marks the ad as showing for the skip result.
     */
    private void handleAdShow(ADParam param) {
        LogUtil.d(HeadlineAdapter.TAG, "HeadlineNativeSplash showAD");
        adShowing = true;
        if (param != null) {
            param.onADShow();
        } else {
            ADParam.splashTrack("headline", ADParam.EVENTStatus.SHOW, codeId);
        }
    }

    /**
     * The discarded new object still becomes instance through its constructor.
     */
    public static HeadlineSplashAd getInstance(){
        if(instance == null){
            new HeadlineSplashAd();
        }
        return instance;
    }

    /**
     * Every outcome ends in release, which removes the views and stops the countdown. Without an
     * adParam, only a failure is sent, as a LOADFAIL track event.
     */
    private void notifyOpenResult(boolean success) {
        if (adParam != null) {
            if (success) {
                adParam.openSuccess();
            } else {
                adParam.openFail("", "");
            }
            // The param is marked closed after either open result.
            adParam.setStatusClosed();
        } else if (!success) {
            ADParam.splashTrack("headline", ADParam.EVENTStatus.LOADFAIL, codeId);
        }
        release();
    }

    /**
     * Returns false without touching anything when a splash layout already exists. Otherwise it
     * inflates the layout and attaches it to the container or, when there is none, to the SDK's
     * splash layout at full size. It then looks up the views and arms the countdown, leaving the
     * ad views hidden until an image is shown.
     */
    private boolean initViews(Activity activity, ADContainer container) {
        if (rootLayout != null) {
            return false;
        }
        isPortrait = UIConmentUtil.isScreenPortrait(activity);
        rootLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.tt_native_splash, null);
        if (container != null) {
            container.addADView(rootLayout, "splash");
        } else {
            SDKManager.getInstance().getLayout("splash").addView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        //skip空白图
        bgLayout = rootLayout.findViewById(R.id.tt_native_splash_bg);
        // Built for the SDK's current activity, not for the activity passed in.
        View view = ConfigVigame.getInstance().createSplashView(SDKManager.getInstance().getCurrentActivity(), false);
        LogUtil.i(HeadlineAdapter.TAG, "rootContanier = " + (rootLayout == null) + "--+view1 = " + (view == null));
        bgLayout.addView(view);
        //开屏广告容器
        adPictureView = rootLayout.findViewById(R.id.iv_ad_picture);
        adLogoView = rootLayout.findViewById(R.id.iv_ad_logo);
        skipView = rootLayout.findViewById(R.id.skip_view);
        landscapeImage = rootLayout.findViewById(R.id.img_landscape_big);
        verticalImage = rootLayout.findViewById(R.id.img_vertical_big);
        checkImage = rootLayout.findViewById(R.id.img_check_immediately);
        appIconView = rootLayout.findViewById(R.id.img_app_icon);
        appNameView = rootLayout.findViewById(R.id.tv_app_name);

        // A finished countdown reports success whether or not the ad reported a show.
        skipView.setCountDownTimerListener(new TTCountDownView.CountDownTimerListener() {
            @Override
            public void onFinish() {
                LogUtil.d(HeadlineAdapter.TAG, "HeadlineNativeSplash Countdown time finish");
                notifyOpenResult(true);
            }

            @Override
            public void onStart() {
                LogUtil.d(HeadlineAdapter.TAG, "HeadlineNativeSplash Start time Count");
            }
        });
        setSkipClickListener();
        // Starting the countdown here means it also limits the time spent loading. If it ends
        // first, release runs and the later showNativeSplash returns early.
        skipView.startCountDown();
        skipView.bringToFront();
        // The skip, logo and picture views stay hidden until showNativeSplash reveals them.
        skipView.setVisibility(View.INVISIBLE);
        adLogoView.setVisibility(View.INVISIBLE);
        adPictureView.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * A null or empty code id or app id ends the splash as a failure and returns false.
     */
    private boolean checkIds(String codeId, String appId) {
        if (codeId == null || codeId.length() == 0 || appId == null || appId.length() == 0) {
            notifyOpenResult(false);
            return false;
        }
        return true;
    }

    /**
     * Uses the same package lookup as getAppIcon and returns the app's label as a string.
     */
    private String getAppName(Activity activity) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = activity.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }

    public HeadlineSplashAd() {
        instance = this;
    }

    /**
     * Takes an ad that is already loaded with its bitmap, so no feed load happens here. adParam is
     * set before showing so that callbacks reach the param. If a splash is already up, the param
     * fails and is closed at once.
     */
    void showAd(ADContainer container, TTNativeAd ttNativeAd, ADParam param, Bitmap bitmap) {
        if (initViews(container.getActivity(), container)) {
            adShowing = true;
            adParam = param;
            showNativeSplash(container.getActivity(), ttNativeAd, bitmap);
        } else {
            param.openFail("", "init ui failed");
            param.setStatusClosed();
        }
    }

    /**
     * Standalone path that uses the SDK's current activity; it does nothing while another splash
     * is up.
     */
    public void showSplash(final String codeId, final String appId, String eCPM) {
        LogUtil.i("SHLogUtil", "头条开屏");
        Activity activity = SDKManager.getInstance().getCurrentActivity();
        if (initViews(activity, null)) {
            adShowing = true;
            LogUtil.i(HeadlineAdapter.TAG, "HeadlineNativeSplash appId=" + appId + " codeId=" + codeId);
            this.codeId = codeId;
            if (!checkIds(codeId, appId)) {
                if (adParam != null) {
                    adParam.openFail("", "AppId or code is empty");
                    adParam.setStatusClosed();
                }
                return;
            }
            // The SDK is initialised with appId before the feed load is requested.
            HeadlineSdkInitializer.getInstance().init(appId);
            loadFeedAd(SDKManager.getInstance().getCurrentActivity(), codeId);
        }
    }

    /**
     * Clearing rootLayout lets the next initViews build a fresh layout; clearing adParam keeps the
     * ended param from a later standalone splash.
     */
    public void release() {
        adShowing = false;
        adParam = null;
        UIConmentUtil.removeView(rootLayout);
        if (skipView != null) {
            skipView.cancelCountDown();
        }
        rootLayout = null;
    }

}
