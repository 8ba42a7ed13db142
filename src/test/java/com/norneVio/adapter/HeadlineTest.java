/*
 * Drives HeadlineAdapter and HeadlineSplashAd against the TTAdSdk classes under stubs on a
 * Robolectric main looper, checking the ordered events each ADParam records and the views placed
 * on the activity. Each test loads, calls idle so callbacks posted to the main looper run, then
 * opens, settles a bid or fires the kept listeners by hand. The setup gives code "bid" a price of
 * 100, which is why a bidding load of that code reports "biddingLoaded(100)".
 */
package com.norneVio.adapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.headline.HeadlineSplashAd;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.norneVio.HeadlineNativeAD.TTCountDownView;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;
import com.vimedia.mediation.ad.headline.R;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HeadlineTest extends HostTest {
    private final HeadlineAdapter adapter = new HeadlineAdapter();

    @Before
    public void startSdk() {
        // TTAdNative refuses every load with "sdk not started" while TTAdSdk holds a null or empty
        // app id.
        adapter.init("app");
        new HeadlineSplashAd();
        // TTNativeExpressAd copies this into its media extra "price" for each ad loaded with code
        // "bid".
        TTAdSdk.PRICES.put("bid", 100);
    }

    /**
     * Loads, runs the posted load callback with idle(0), checks the load outcome and clears the
     * events, so each caller's assertions see only what happens after loading.
     */
    private ADParam loaded(int id, String type, String code, boolean bidding) {
        ADParam param = new ADParam(id, type, code, "sid", "trade", bidding);
        adapter.load(param);
        idle(0);
        assertTrue(param.events.contains(bidding ? "biddingLoaded(100)" : "loadSuccess"));
        param.events.clear();
        return param;
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void plaqueBidsWinsShowsAndClosesOnDismiss() {
        ADParam param = new ADParam(1, "plaque", "bid", "sid", "trade", true);
        adapter.load(param);
        idle(0);
        TTNativeExpressAd ad = TTNativeExpressAd.last;
        // The rival bid of 50 is below this ad's 100, so the param wins; the assertion after open
        // expects the ad to be told 99.0.
        param.settleBidding(50);
        adapter.open(param, container);
        assertEquals(99.0, ad.winPrice, 0);
        // showInteractionExpressAd puts the ad's view straight into the activity's content view.
        assertSame(activity.findViewById(android.R.id.content), ad.view.getParent());
        // Runs the posted onAdShow, so "show" and "openSuccess" are recorded before the dismiss
        // gives "closed".
        idle(0);
        ad.listener.onAdDismiss();
        assertEquals(asList("extra(request_id=" + ad.getMediaExtraInfo().get("request_id") + ")",
                "dataLoaded", "biddingLoaded(100)", "bidWin", "loadSuccess", "show", "openSuccess",
                "closed"), param.events);
    }

    @Test
    public void plaqueLostOrDroppedBidSendsLossAndLeavesNothingToOpen() {
        ADParam lost = loaded(1, "plaque", "bid", true);
        // A rival bid of 500 beats 100, so this ad gets a loss at 101.0 with reason "102" and no
        // win.
        lost.settleBidding(500);
        assertEquals(101.0, TTNativeExpressAd.last.lossPrice, 0);
        assertEquals("102", TTNativeExpressAd.last.lossReason);
        adapter.open(lost, container);
        ADParam dropped = loaded(2, "plaque", "bid", true);
        dropped.settleBidding(50);
        // Loading again made a new TTNativeExpressAd, so the checks below are on the dropped
        // param's ad: releasing after a win sends it a loss at 101.0 and never a win price, though
        // "bidWin" was already recorded.
        adapter.release(dropped);
        assertEquals(101.0, TTNativeExpressAd.last.lossPrice, 0);
        assertNull(TTNativeExpressAd.last.winPrice);
        adapter.open(dropped, container);
        assertEquals(asList("bidLoss", "openFail(,expressAd is null)"), lost.events);
        assertEquals(asList("bidWin", "loadSuccess", "openFail(,expressAd is null)"), dropped.events);
    }

    @Test
    public void plaqueDismissBeforeShowFailsOpenAndDislikeCloses() {
        ADParam param = loaded(1, "plaque", "free", false);
        adapter.open(param, container);
        // Dismissing before onAdShow has run fails the open and still closes.
        TTNativeExpressAd.last.listener.onAdDismiss();
        assertEquals(asList("openFail(,ad is not show success)", "closed"), param.events);
        param = loaded(2, "plaque", "free", false);
        // A null container fails the open but leaves the ad, so the next open can still show it.
        adapter.open(param, null);
        adapter.open(param, container);
        idle(0);
        TTNativeExpressAd.last.dislikeCallback.onShow();
        TTNativeExpressAd.last.dislikeCallback.onSelected(0, "no", false);
        // After a dislike closes the ad it is gone, so a further open fails.
        adapter.open(param, container);
        assertEquals(asList("openFail(,container is null or activity is null)", "show", "closed",
                "openFail(,expressAd is null)"), param.events);
    }

    @Test
    public void splashLoadsPictureAndShowsInContainerUntilCountdownEnds() throws Exception {
        TTAdSdk.IMAGE_URLS.put("pic", picture(1280, 720));
        ADParam param = new ADParam(1, "splash", "pic", "sid", "trade", false);
        adapter.load(param);
        idle(0);
        adapter.open(param, container);
        // The splash layout is the skip view's parent and carries the tag "splash".
        View root = (View) view(R.id.skip_view).getParent();
        assertEquals("splash", root.getTag());
        assertNotNull(((ImageView) view(R.id.img_vertical_big)).getDrawable());
        idle(0);
        root.performClick();
        // After the click, four seconds of countdown leave the splash attached; two more remove it
        // and record "closed".
        idle(4);
        assertNotNull(root.getParent());
        idle(2);
        assertNull(root.getParent());
        assertEquals(asList("dataLoaded", "loadSuccess", "show", "clicked", "openSuccess", "closed"),
                param.events);
        ADParam bare = new ADParam(2, "splash", "bare", "sid", "trade", false);
        adapter.load(bare);
        idle(0);
        // Code "bare" has no image URL, so the feed ad has no images and the load fails.
        assertEquals(asList("loadFail(,Ad data is null)"), bare.events);
    }

    @Test
    public void splashOpenFailsWhileAnotherSplashIsAttached() throws Exception {
        TTAdSdk.IMAGE_URLS.put("pic", picture(1280, 720));
        ADParam first = loaded(1, "splash", "pic", false);
        ADParam second = loaded(2, "splash", "pic", false);
        adapter.open(first, container);
        adapter.open(second, container);
        // The first splash is still attached, so the second cannot build its UI and is closed at
        // once.
        assertEquals(asList("openFail(,init ui failed)", "closed"), second.events);
        idle(6);
        // A first splash after it is tracked on its own, not sent to the ended param.
        HeadlineSplashAd.getInstance().showSplash("pic", "app", "0");
        idle(0);
        assertEquals(asList("show", "openSuccess", "closed"), first.events);
        assertEquals(asList("headline LOADDATA pic", "headline LOADSUCC pic", "headline SHOW pic"),
                ADParam.splashTracks);
    }

    @Test
    public void firstSplashShowsWidePictureAsCentredCardAndEndsWithCountdown() throws Exception {
        TTAdSdk.IMAGE_URLS.put("first", picture(1280, 720));
        shadowOf(activity.getPackageManager()).setApplicationIcon(activity.getPackageName(),
                new LayerDrawable(new Drawable[] {new BitmapDrawable(activity.getResources(),
                        Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888))}));
        HeadlineSplashAd.getInstance().showSplash("first", "app1", "0");
        assertEquals("app1", TTAdSdk.appId);
        idle(0);
        ImageView card = view(R.id.img_vertical_big);
        // The card is 90% of the screen width with the picture's aspect ratio, e.g. a 1080 px wide
        // screen gives 972 by 972 * 720 / 1280 = 546.
        int width = activity.getResources().getDisplayMetrics().widthPixels * 9 / 10;
        assertEquals(width, card.getLayoutParams().width);
        assertEquals(width * 720 / 1280, card.getLayoutParams().height);
        assertNotNull(card.getDrawable());
        assertNull(((ImageView) view(R.id.img_landscape_big)).getDrawable());
        // The app icon here is a LayerDrawable, not a BitmapDrawable, and an icon is still
        // expected.
        assertNotNull(((ImageView) view(R.id.img_app_icon)).getDrawable());
        assertEquals(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString(),
                ((TextView) view(R.id.tv_app_name)).getText().toString());
        ((View) card.getParent()).performClick();
        idle(6);
        // After the countdown the splash layout held by SDKManager is left empty.
        assertEquals(0, SDKManager.getInstance().getLayout("splash").getChildCount());
        assertEquals(asList("headline LOADDATA first", "headline LOADSUCC first",
                "headline SHOW first", "headline CLICKED first"), ADParam.splashTracks);
    }

    @Test
    public void firstSplashShowsTallPictureWholeAndFailsOnEmptyIds() throws Exception {
        TTAdSdk.IMAGE_URLS.put("tall", picture(720, 1280));
        HeadlineSplashAd.getInstance().showSplash("tall", "app", "0");
        idle(0);
        assertNotNull(((ImageView) view(R.id.img_landscape_big)).getDrawable());
        assertNull(((ImageView) view(R.id.img_vertical_big)).getDrawable());
        idle(6);
        // Cleared so only the second attempt's tracks are compared.
        ADParam.splashTracks.clear();
        // With an empty app id TTAdSdk counts as not started, so the load is refused and nothing
        // is shown.
        HeadlineSplashAd.getInstance().showSplash("noapp", "", "0");
        idle(0);
        assertEquals(0, SDKManager.getInstance().getLayout("splash").getChildCount());
        assertEquals(asList("headline LOADFAIL noapp"), ADParam.splashTracks);
    }

    @Test
    public void countDownRestartsFullLengthAndCancelNeverFinishes() {
        TTCountDownView countDown = new TTCountDownView(activity);
        List<String> calls = new ArrayList<>();
        countDown.setCountDownTimerListener(new TTCountDownView.CountDownTimerListener() {
            public void onStart() {
                calls.add("start");
            }

            public void onFinish() {
                calls.add("finish");
            }
        });
        countDown.startCountDown();
        idle(3);
        // Restarting three seconds in makes the full count begin again, so four more seconds pass
        // without a finish.
        countDown.startCountDown();
        idle(4);
        assertEquals(asList("start", "start"), calls);
        // The finish arrives within five seconds of the restart.
        idle(1);
        countDown.startCountDown();
        // A cancel right after a start leaves a "start" but no "finish", even after six seconds.
        countDown.cancelCountDown();
        idle(6);
        assertEquals(asList("start", "start", "finish", "start"), calls);
    }
}
