/*
 * Tests MBridgeSDKManager's initialize overloads, its init states and its per-unit handler caches,
 * and MobivistaAdapter's banner loading, bidding and placement, against the MBridge classes under
 * stubs. The manager is the singleton the adapter also uses, so adapter.init moves the same state
 * the tests read. Initialize outcomes go through the listener into an ordered list that each test
 * compares at the end.
 */
package com.norneVio.adapter;

import static com.norneVio.ADAgents.MBridgeSDKManager.MBridgeSDKInitializeState.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.norneVio.ADAgents.MBridgeSDKManager;
import com.vimedia.ad.common.ADParam;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobivistaTest extends HostTest {
    private final MBridgeSDKManager sdk = MBridgeSDKManager.getInstance();
    private final List<String> said = new ArrayList<>();
    /**
     * Records "appKey/appID" on success and the message on failure, in call order.
     */
    private final MBridgeSDKManager.MBridgeSDKInitializeListener told =
            new MBridgeSDKManager.MBridgeSDKInitializeListener() {
                public void onInitializeSuccess(String appKey, String appID) {
                    said.add(appKey + "/" + appID);
                }

                public void onInitializeFailure(String message) {
                    said.add(message);
                }
            };
    private MobivistaAdapter adapter;
    private Application app;

    @Before
    public void start() {
        app = activity.getApplication();
        adapter = new MobivistaAdapter();
        adapter.init("mvId", "mvKey");
        // Lets the first initialize finish, so each test starts from a succeeded init with "mvKey"
        // and "mvId".
        idle(1);
    }

    @Test
    public void startRejectsBadInputAndCallsWhileInitializingAndAnswersSameKeysAtOnce() {
        sdk.initialize(null, "k", "i", told);
        sdk.initialize(app, "", "i", told);
        // A null context together with a null id gives a combined message.
        sdk.initialize(null, "k", null, told);
        assertEquals(SDK_STATE_INITIALIZE_FAILURE, sdk.getCurrentState());
        adapter.init("mvId", "mvKey");
        assertEquals(SDK_STATE_INITIALIZING, sdk.getCurrentState());
        // Called while the adapter's init is running, this is refused with "sdk is initializing"
        // and leaves that init going.
        sdk.initialize(app, "k", "i", told);
        idle(1);
        assertEquals(SDK_STATE_INITIALIZE_SUCCESS, sdk.getCurrentState());
        MBridgeSDK real = MBridgeSDKFactory.getMBridgeSDK();
        assertEquals("mvId", real.appId);
        assertEquals("mvKey", real.appKey);
        // The same keys as the finished init are answered at once, without going back to
        // initializing.
        sdk.initialize(app, "mvKey", "mvId", told);
        assertEquals(SDK_STATE_INITIALIZE_SUCCESS, sdk.getCurrentState());
        // This listener-less call with a null context is expected to leave the succeeded state
        // alone.
        sdk.initialize(null, "k", "i");
        assertEquals(SDK_STATE_INITIALIZE_SUCCESS, sdk.getCurrentState());
        assertEquals(asList("context must not null", "appKey or appID must not null",
                "context must not null & appKey or appID must not null", "sdk is initializing", "mvKey/mvId"), said);
    }

    @Test
    public void everyOverloadStartsTheSdkAndTheFirstCallerGetsTheOutcome() {
        sdk.initialize(app, "k1", "i1");
        assertEquals(SDK_STATE_INITIALIZING, sdk.getCurrentState());
        idle(1);
        assertEquals(SDK_STATE_INITIALIZE_SUCCESS, sdk.getCurrentState());
        sdk.initialize(app, "k2", "i2", true);
        assertTrue(MBridgeConstans.DEBUG);
        idle(1);
        // The map's KEY_APP_ID value, "i3x", is expected to replace the app id "i3" given as an
        // argument.
        sdk.initialize(app, "k3", "i3", false, Collections.singletonMap(MBridgeSDK.KEY_APP_ID, "i3x"));
        assertFalse(MBridgeConstans.DEBUG);
        idle(1);
        assertEquals("i3x", MBridgeSDKFactory.getMBridgeSDK().appId);
        sdk.initialize(app, "k4", "i4", true, told);
        // Only the call that started the init, with k4, is told of its success; this one is
        // refused while it runs.
        sdk.initialize(app, "k5", "i5", told);
        idle(1);
        // Keys differ from the finished k4 init, so this starts a new one, reported after idle.
        sdk.initialize(app, "k5", "i5", told);
        idle(1);
        sdk.initialize(app, "k6", "i6", false, null, told);
        idle(1);
        assertEquals(asList("sdk is initializing", "k4/i4", "k5/i5", "k6/i6"), said);
        assertEquals(SDK_STATE_INITIALIZE_SUCCESS, sdk.getCurrentState());
    }

    /**
     * Checks the banner's box sits bottom-centre in the activity's content view and that the open
     * succeeded; returns the box so the caller can check that close removes it.
     */
    private FrameLayout shownBox(ADParam p) {
        FrameLayout box = (FrameLayout) MBBannerView.last.getParent();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) box.getLayoutParams()).gravity);
        assertSame(activity.findViewById(android.R.id.content), box.getParent());
        assertTrue(p.events.contains("openSuccess"));
        return box;
    }

    @Test
    public void bannerLoadsOnOpenAttachesAtTheBottomAndCloseRemovesIt() {
        ADParam p = new ADParam(1, "banner", "mvU1", "s", "t", false);
        adapter.load(p);
        // A plain banner reports loading at once; its data only loads on open, which records
        // "dataLoaded".
        assertEquals(asList("loadSuccess"), p.events);
        p.setStatusOpening();
        adapter.open(p, container);
        idle(1);
        View box = shownBox(p);
        assertEquals(asList("loadSuccess", "opening", "dataLoaded", "openSuccess", "show"), p.events);
        adapter.close(p);
        assertNull(box.getParent());
        assertEquals(ADParam.ADItemStaus_Closed, p.getStatus());

        ADParam late = new ADParam(2, "banner", "mvU2", "s", "t", false);
        adapter.load(late);
        late.setStatusOpening();
        adapter.open(late, container);
        // Closed before the posted load runs, the banner is never attached and the open never
        // succeeds.
        adapter.close(late);
        idle(1);
        assertNull(MBBannerView.last.getParent());
        assertFalse(late.events.contains("openSuccess"));

        ADParam video = new ADParam(3, "video", "mvU3", "s", "t", false);
        adapter.load(video);
        assertEquals(asList("loadFail(,type not supported)"), video.events);
    }

    @Test
    public void biddingBannerReportsItsPriceLoadsOnWinAndShowsOnOpen() {
        BidManager.PRICES.put("mvB1", "1.23");
        ADParam p = new ADParam(4, "banner", "mvB1", "s", "t", true);
        adapter.load(p);
        idle(1);
        assertEquals(asList("biddingLoaded(799)"), p.events);
        // A rival bid of 0 loses to 799, so the SDK's bid response is told of the win and the
        // banner then loads.
        p.settleBidding(0);
        assertTrue(BidResponsed.last.winNotified);
        idle(1);
        assertEquals(asList("biddingLoaded(799)", "bidWin", "dataLoaded",
                "extra(request_id=" + MBBannerView.last.getRequestId() + ")", "loadSuccess"), p.events);
        p.setStatusOpening();
        adapter.open(p, container);
        View box = shownBox(p);
        idle(1);
        assertTrue(p.events.contains("show"));
        // A second bid on the same unit wins while the first banner is open; once that is closed
        // the new one opens into its own box.
        ADParam next = new ADParam(7, "banner", "mvB1", "s", "t", true);
        adapter.load(next);
        idle(1);
        next.settleBidding(0);
        idle(1);
        adapter.close(p);
        assertNull(box.getParent());
        next.setStatusOpening();
        adapter.open(next, container);
        shownBox(next);

        BidManager.PRICES.put("mvB2", "1");
        ADParam lost = new ADParam(5, "banner", "mvB2", "s", "t", true);
        adapter.load(lost);
        idle(1);
        // A rival bid of 1000 beats 650, so the response gets a loss with code 1 and no win.
        lost.settleBidding(1000);
        idle(1);
        assertEquals(1, BidResponsed.last.lossCode.code);
        assertFalse(BidResponsed.last.winNotified);
        assertEquals(asList("biddingLoaded(650)", "bidLoss"), lost.events);

        ADParam none = new ADParam(6, "banner", "mvB3", "s", "t", true);
        adapter.load(none);
        idle(1);
        // No price for "mvB3", so the failure comes first and a bid of 0 is still reported after
        // it.
        assertEquals(asList("loadFail(,biddingLoaded get onFailed)", "biddingLoaded(0)"), none.events);
    }

    @Test
    public void handlersAreCachedOnePerUnitId() {
        Context c = activity;
        // A handler is cached by unit id, so a later call with the same id gets the same object
        // whatever context or placement id it passes.
        assertSame(sdk.createNewInterstitialVideoHandler(c, "p", "h1"), sdk.createNewInterstitialVideoHandler(null, "q", "h1"));
        assertEquals("h2", sdk.createNewInterstitialVideoHandler(c, "p", "h2").unitId);
        assertSame(sdk.createRewardVideoHandler(c, "p", "h1"), sdk.createRewardVideoHandler(null, "q", "h1"));
        assertEquals("h2", sdk.createRewardVideoHandler(c, "p", "h2").unitId);
        // An empty unit id gives no reward video handler.
        assertNull(sdk.createRewardVideoHandler(c, "p", ""));
        assertSame(sdk.createMBNativeHandler(c, "p", "h1"), sdk.createMBNativeHandler(null, "q", "h1"));
        assertEquals("h2", sdk.createMBNativeHandler(c, "p", "h2").properties.get("unit_id"));
        assertSame(sdk.createMBBidNativeHandler(c, "p", "h1"), sdk.createMBBidNativeHandler(null, "q", "h1"));
        assertEquals("h2", sdk.createMBBidNativeHandler(c, "p", "h2").properties.get("unit_id"));
        assertSame(sdk.createMBSplashHandler("p", "h1"), sdk.createMBSplashHandler("q", "h1"));
        assertEquals("h2", sdk.createMBSplashHandler("p", "h2").unitId);
        assertSame(sdk.createBidInterstitialVideoHandler(c, "p", "h1"), sdk.createBidInterstitialVideoHandler(null, "q", "h1"));
        assertEquals("h2", sdk.createBidInterstitialVideoHandler(c, "p", "h2").unitId);
        assertSame(sdk.createMBBidRewardVideoHandler(c, "p", "h1"), sdk.createMBBidRewardVideoHandler(null, "q", "h1"));
        assertEquals("h2", sdk.createMBBidRewardVideoHandler(c, "p", "h2").unitId);
    }
}
