/*
 * JUnit tests that drive GdtAdapter through load, open, close and release, and check the exact
 * list of status strings each ADParam records in events. SDK callbacks are triggered by hand
 * through each ad class's static last instance and its listener. ECPM values set per code decide
 * bid outcomes and notice prices. The activity, the container and the idle and picture helpers
 * come from the HostTest base. idle advances the main looper so posted callbacks and timers fire,
 * and several tests depend on exact timings.
 */
package com.norneVio.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ad.gdt.R;
import com.norneVio.ADAgents.BiddingNoticeBase;
import com.norneVio.ADAgents.GdtSplashAgent;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.BiddingAD;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

public class GdtTest extends HostTest {
    private final GdtAdapter gdt = new GdtAdapter();

    /**
     * Runs before each test: constructs a GdtSplashAgent, starts the SDK, and sets ECPM 500 for
     * code v1 and 300 for s1. The win prices below equal these numbers, and the loss prices are
     * one higher.
     */
    @Before
    public void startGdt() {
        new GdtSplashAgent();
        gdt.init("app");
        GDTAdSdk.ECPM.put("v1", 500);
        GDTAdSdk.ECPM.put("s1", 300);
    }

    /**
     * Loads a param whose sid and trade id derive from its id, for example 46 gives sid46 and
     * trade46. It then idles once so the load has reported before the test goes on.
     */
    private ADParam loaded(int id, String type, String code, boolean bidding) {
        ADParam param = new ADParam(id, type, code, "sid" + id, "trade" + id, bidding);
        gdt.load(param);
        idle(0);
        return param;
    }

    /**
     * Sets opening before open as the host does, which is why every opened param's events hold
     * opening before show.
     */
    private void open(ADParam param) {
        param.setStatusOpening();
        gdt.open(param, container);
    }

    /**
     * Returns null once the layout tagged splash is no longer under the activity's content; this
     * is how the tests see that a splash has closed.
     */
    private ViewGroup splashRoot() {
        return activity.findViewById(android.R.id.content).findViewWithTag("splash");
    }

    private static String last(ADParam param) {
        return param.events.get(param.events.size() - 1);
    }

    @Test
    public void rewardVideoLoadsBidsPlaysToTheEndAndThenLoadsTheQueuedSameCode() throws Exception {
        ADParam first = new ADParam(41, "video", "v1", "sid41", "trade41", true);
        ADParam second = new ADParam(42, "video", "v1", "sid42", "trade42", false);
        gdt.load(first);
        RewardVideoAD ad = RewardVideoAD.last;
        gdt.load(second);
        // The second load on code v1 reuses the first's ad instead of creating one, and the
        // verification data carries the first param's trade id and sid.
        assertSame(ad, RewardVideoAD.last);
        JSONObject custom = new JSONObject(ad.verificationOptions.customData);
        assertEquals("trade41", custom.get("tradeId"));
        assertEquals("sid41", custom.get("sid"));
        idle(0);
        // Settling at 100, below the 500 ECPM, wins and sends 500 as the win price. The expected
        // list puts bidWin before loadSuccess, so a bidding load reports success only once its bid
        // is settled.
        first.settleBidding(100);
        open(first);
        assertEquals(Integer.valueOf(500), ad.winPrice);
        // VIDEO_MILLIS of playback earns the reward before the close. After the close, the queued
        // param loads a new ad of its own and ends at loadSuccess.
        idle(RewardVideoAD.VIDEO_MILLIS / 1000);
        assertEquals("reward", last(first));
        ad.listener.onADClose();
        idle(0);
        assertEquals(Arrays.asList("startLoad", "extra(request_id=" + ad.getExtraInfo().get("request_id") + ")",
                "dataLoaded", "biddingLoaded(500)", "bidWin", "loadSuccess", "opening", "show", "reward",
                "openSuccess", "closed"), first.events);
        assertEquals("loadSuccess", last(second));
        assertNotSame(ad, RewardVideoAD.last);
    }

    @Test
    public void rewardVideoLostOrClosedEarlyFails() {
        ADParam lost = loaded(43, "video", "v1", true);
        // Settling at 900, above the 500 ECPM, loses: the loss price is 501, and the later open
        // fails with no win price sent.
        lost.settleBidding(900);
        RewardVideoAD ad = RewardVideoAD.last;
        assertEquals(Integer.valueOf(501), ad.lossPrice);
        open(lost);
        assertEquals("openFail(,rewardVideoAD is null)", last(lost));
        assertNull(ad.winPrice);

        ADParam early = loaded(44, "video", "v1", false);
        // Closing after one second, before playback ends, records openFail and then closed, and
        // shows the toast checked below.
        open(early);
        idle(1);
        RewardVideoAD.last.listener.onADClose();
        assertEquals(Arrays.asList("show", "openFail(,Video is not complete or reward)", "closed"),
                early.events.subList(early.events.size() - 3, early.events.size()));
        assertEquals("视频未播放完成,不能获取奖励", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardShowErrorsKeepTheAdAndOtherErrorsFailTheLoadAndReleaseTheQueue() {
        ADParam param = loaded(45, "video", "v1", false);
        RewardVideoAD ad = RewardVideoAD.last;
        // Errors 4014 and 4015 before open leave the loaded status unchanged; error 5000 during
        // the open fails it.
        ad.listener.onError(new AdError(4014, "shown"));
        ad.listener.onError(new AdError(4015, "shown"));
        assertEquals("loadSuccess", last(param));
        open(param);
        ad.listener.onError(new AdError(5000, "boom"));
        assertEquals("openFail(5000,boom)", last(param));
        // After openFail(5000,boom), the 5001 error and the close leave exactly openSuccess and
        // closed at the end of the list.
        ad.listener.onError(new AdError(5001, "同一条广告不允许多次展示"));
        ad.listener.onADClose();
        assertEquals(Arrays.asList("opening", "openFail(5000,boom)", "openSuccess", "closed"),
                param.events.subList(param.events.size() - 4, param.events.size()));

        // While param 46 holds code v1, a second load on that code records nothing. The 5002 load
        // error fails 46 and starts the queued load, whose first event is startLoad.
        ADParam failed = loaded(46, "video", "v1", false);
        ADParam queued = new ADParam(47, "video", "v1", "s", "t", false);
        gdt.load(queued);
        assertTrue(queued.events.isEmpty());
        RewardVideoAD.last.listener.onError(new AdError(5002, "bad"));
        assertEquals("loadFail(5002,bad)", last(failed));
        assertEquals("startLoad", last(queued));
    }

    @Test
    public void splashPreloadsShowsAfterLayoutAndOpensOnce() {
        // Preloading puts nothing on screen; settling at 100 against the 300 ECPM wins at price
        // 300.
        ADParam param = loaded(51, "splash", "s1", true);
        SplashAD ad = SplashAD.last;
        assertNull(splashRoot());
        param.settleBidding(100);
        open(param);
        assertEquals(Integer.valueOf(300), ad.winPrice);
        // The container is empty right after open and holds the ad one second later. Ten more
        // seconds let the splash finish and remove the layout.
        ViewGroup box = splashRoot().findViewById(R.id.splash_container);
        assertEquals(0, box.getChildCount());
        idle(1);
        assertEquals(1, box.getChildCount());
        idle(10);
        assertNull(splashRoot());
        assertEquals(Arrays.asList("extra(request_id=" + ad.getExtraInfo().get("request_id") + ")",
                "dataLoaded", "biddingLoaded(300)", "bidWin", "loadSuccess", "opening", "show", "openSuccess",
                "closed"), param.events);
        // A second open of the same param fails with Splash is null, so a shown splash cannot be
        // reopened.
        open(param);
        assertEquals("openFail(,Splash is null)", last(param));
    }

    @Test
    public void splashFallbackClosesAnAdThatNeverDismissesAfterSixSeconds() {
        ADParam param = loaded(52, "splash", "s1", false);
        // A proxy listener that returns null for every callback means the ad never reports showing
        // or closing, so only the agent's own fallback can close it. The param is still opening
        // after six seconds, and is closed and removed by the seventh.
        SplashAD.last.listener = (SplashADListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{SplashADListener.class}, (proxy, method, args) -> null);
        open(param);
        idle(1);
        idle(5);
        assertEquals("opening", last(param));
        idle(1);
        assertEquals("closed", last(param));
        assertNull(splashRoot());
    }

    @Test
    public void splashShowErrorCodesFailTheOpenAndCloseOthersFailTheLoad() {
        int id = 60;
        // Each of these four codes, raised after the splash is on screen, closes it and fails the
        // open, with closed just before openFail(code,m). idle(10) lets leftover timers finish
        // before the next param, whose id counts up from 60.
        for (int code : new int[]{5012, 4004, 4005, 4015}) {
            ADParam param = loaded(id++, "splash", "s1", false);
            open(param);
            idle(1);
            SplashAD.last.listener.onNoAD(new AdError(code, "m"));
            assertEquals("openFail(" + code + ",m)", last(param));
            assertEquals("closed", param.events.get(param.events.size() - 2));
            assertNull(splashRoot());
            idle(10);
        }
        ADParam param = loaded(id, "splash", "s1", false);
        // The same callback with code 4001 on a loaded splash that was never opened becomes
        // loadFail after loadSuccess.
        SplashAD.last.listener.onNoAD(new AdError(4001, "m"));
        assertEquals(Arrays.asList("extra(request_id=" + SplashAD.last.getExtraInfo().get("request_id") + ")",
                "dataLoaded", "loadSuccess", "loadFail(4001,m)"), param.events);
    }

    @Test
    public void hostCloseAndDropReachTheAgents() throws Exception {
        ADParam video = loaded(71, "video", "v1", true);
        // Releasing a loaded bidding param sends a loss notice one above the ECPM: 501 for the
        // video, 301 for the splash.
        gdt.release(video);
        assertEquals(Integer.valueOf(501), RewardVideoAD.last.lossPrice);
        ADParam dropped = loaded(72, "splash", "s1", true);
        gdt.release(dropped);
        assertEquals(Integer.valueOf(301), SplashAD.last.lossPrice);
        ADParam splash = loaded(73, "splash", "s1", false);
        open(splash);
        idle(1);
        assertNotNull(splashRoot());
        // Closing an open splash from the host records closed and removes the layout. A later
        // first splash adds nothing to that param's events and records only its own tracks.
        gdt.close(splash);
        assertEquals("closed", last(splash));
        assertNull(splashRoot());
        idle(10);
        GdtSplashAgent.getInstance().showFirstSplash("c1", "app1", "p1");
        idle(0);
        assertEquals(Arrays.asList("opening", "show", "closed"), splash.events.subList(splash.events.size() - 3,
                splash.events.size()));
        assertEquals(Arrays.asList("gdt LOADDATA c1", "gdt LOADSUCC c1", "gdt SHOW c1"), ADParam.splashTracks);

        // The same close and release routes go through HeadlineAdapter. A plaque opened and closed
        // ends with show and closed. A splash released before open leaves nothing for openSplash,
        // which fails with Splash is null.
        HeadlineAdapter headline = new HeadlineAdapter();
        headline.init("app");
        ADParam plaque = new ADParam(74, "plaque", "free", "s", "t", false);
        headline.load(plaque);
        idle(0);
        headline.open(plaque, container);
        idle(0);
        headline.close(plaque);
        assertEquals(Arrays.asList("show", "closed"), plaque.events.subList(plaque.events.size() - 2,
                plaque.events.size()));
        TTAdSdk.IMAGE_URLS.put("pic", picture(1280, 720));
        ADParam drop = new ADParam(75, "splash", "pic", "s", "t", false);
        headline.load(drop);
        idle(0);
        headline.release(drop);
        headline.open(drop, container);
        assertEquals(Arrays.asList("dataLoaded", "loadSuccess", "openFail(,Splash is null)"), drop.events);
    }

    @Test
    public void firstSplashShowsOverTheHostSplashCountsDownAndClosesAtZero() {
        // The first splash starts the SDK with app1 and uses the position id as the request_id
        // prefix. The host view in slot 0 stays when the ad is added beside it.
        GdtSplashAgent.getInstance().showFirstSplash("c1", "app1", "p1");
        assertEquals("app1", GDTAdSdk.appId);
        assertTrue(SplashAD.last.getExtraInfo().get("request_id").toString().startsWith("p1-"));
        ViewGroup layout = SDKManager.getInstance().getLayout("splash");
        ViewGroup box = layout.findViewById(R.id.splash_container);
        View host = box.getChildAt(0);
        idle(0);
        assertSame(host, box.getChildAt(0));
        box.getChildAt(1).performClick();
        TextView skip = layout.findViewById(R.id.skip_view);
        assertEquals("5 点击跳过", skip.getText().toString());
        // Ticks give the milliseconds left: 2600 shows 3 and 600 shows 1. The layout is not closed
        // by the ticks but five seconds after showing, when the text reads 0.
        SplashAD.last.listener.onADTick(2600);
        assertEquals("3 点击跳过", skip.getText().toString());
        SplashAD.last.listener.onADTick(600);
        assertEquals("1 点击跳过", skip.getText().toString());
        assertEquals(1, layout.getChildCount());
        idle(4);
        assertEquals(1, layout.getChildCount());
        idle(1);
        assertEquals("0 点击跳过", skip.getText().toString());
        assertEquals(0, layout.getChildCount());
        assertEquals(Arrays.asList("gdt LOADDATA c1", "gdt LOADSUCC c1", "gdt SHOW c1", "gdt CLICKED c1",
                "gdt CLOSE c1"), ADParam.splashTracks);
    }

    @Test
    public void firstSplashWithEmptyIdsClosesAtOnceWithoutLoading() {
        // last is cleared so the null check proves neither call created a splash ad. An empty app
        // id or an empty code id ends the first splash at once without loading, yet the call with
        // app2 still starts the SDK with that id.
        SplashAD.last = null;
        GdtSplashAgent.getInstance().showFirstSplash("c1", "", "p1");
        GdtSplashAgent.getInstance().showFirstSplash("", "app2", "p1");
        idle(1);
        assertEquals("app2", GDTAdSdk.appId);
        assertNull(SplashAD.last);
        assertNull(splashRoot());
        assertTrue(ADParam.splashTracks.isEmpty());
        assertFalse(GdtSplashAgent.getInstance().isOpen);
    }

    @Test
    public void biddingNoticesReachEveryKnownTypeAndALossAlwaysDropsTheEntry() {
        // A non-bidding param gets no notice prices, but its entry is still removed on a loss. A
        // bidding param keeps its entry on a win and loses it on the loss, with win price 70, loss
        // price 71, reason 1 and adn id "2", for each of the five known ad types.
        GDTAdSdk.ECPM.put("n", 70);
        BiddingNoticeBase notices = new BiddingNoticeBase();
        SparseArray<Object> ads = new SparseArray<>();
        ADParam bidding = new ADParam(1, "video", "n", "s", "t", true);
        ADParam plain = new ADParam(2, "video", "n", "s", "t", false);
        List<BiddingAD> known = Arrays.asList(new UnifiedInterstitialAD(activity, "n"),
                new UnifiedBannerView(activity, "n"), new NativeExpressADView(activity, "n"),
                new SplashAD(activity, "n", null), new RewardVideoAD(activity, "n", null));
        for (BiddingAD ad : known) {
            ads.put(2, ad);
            notices.sendWinNotice(ads, plain);
            notices.sendLossNotice(ads, plain);
            assertNull(ad.winPrice);
            assertNull(ad.lossPrice);
            assertNull(ads.get(2));
            ads.put(1, ad);
            notices.sendWinNotice(ads, bidding);
            assertSame(ad, ads.get(1));
            notices.sendLossNotice(ads, bidding);
            assertNull(ads.get(1));
            assertEquals(Integer.valueOf(70), ad.winPrice);
            assertEquals(Integer.valueOf(71), ad.lossPrice);
            assertEquals(Integer.valueOf(1), ad.lossReason);
            assertEquals("2", ad.lossAdnId);
        }
        // An entry of an unknown type is also removed by a loss notice.
        ads.put(1, new Object());
        notices.sendWinNotice(ads, bidding);
        notices.sendLossNotice(ads, bidding);
        assertNull(ads.get(1));
    }
}
