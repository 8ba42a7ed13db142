/*
 * Runs under Robolectric as one JUnit test that drives each adapter and agent the way a mediation
 * host would, and prints a labelled line per scenario instead of asserting. One activity, one
 * container and the SDKManager's current activity are shared by every step. The SDK classes'
 * static maps and their last-created instances carry state from one step to the next, so the order
 * of the blocks matters. Each step loads, settles bids, sets the opening status and opens. It then
 * advances the main looper with idle so that posted callbacks and timers run before the printed
 * state is read.
 */
package com.norneVio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ad.headline.HeadlineSplashAd;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBannerView;
import com.norneVio.ADAgents.GdtSplashAgent;
import com.norneVio.ADAgents.MBridgeSDKManager;
import com.norneVio.adapter.GdtAdapter;
import com.norneVio.adapter.HeadlineAdapter;
import com.norneVio.adapter.MobivistaAdapter;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.managers.GDTAdSdk;
import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

/** The mediation host's part: runs every ad kind once and prints what came back. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void runEveryAdKind() throws Exception {
        // setup() carries the activity through create, start and resume so it has a content view.
        // Registering it as SDKManager's current activity is how the agents find the screen they
        // draw on.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager.getInstance().setCurrentActivity(activity);
        ADContainer container = new ADContainer(activity);
        // content and app are read back later: content to compare sizes and to find the newest
        // child a splash added, app for the mobivista calls.
        ViewGroup content = activity.findViewById(android.R.id.content);
        Application app = activity.getApplication();

        // Seeds values keyed by code id before any load: a price for tt-plaque, blank pictures as
        // image URLs for the two headline splashes (portrait 720x1280, landscape 1280x720), ECPM
        // values for the two GDT codes and a bid price string for mv-bid. The bids settled below
        // are read against these numbers.
        TTAdSdk.PRICES.put("tt-plaque", 500);
        TTAdSdk.IMAGE_URLS.put("tt-splash", picture(720, 1280));
        TTAdSdk.IMAGE_URLS.put("tt-first", picture(1280, 720));
        GDTAdSdk.ECPM.put("gdt-video", 300);
        GDTAdSdk.ECPM.put("gdt-splash", 250);
        BidManager.PRICES.put("mv-bid", "1.5");

        HeadlineAdapter tt = new HeadlineAdapter();
        GdtAdapter gdt = new GdtAdapter();
        MobivistaAdapter mv = new MobivistaAdapter();
        // Each adapter starts its SDK once here. mobivista takes the app id first and the key
        // second, and passes them on to initialize in the opposite order.
        tt.init("tt-app");
        gdt.init("gdt-app");
        mv.init("mv-app", "mv-key");
        MBridgeSDKManager mb = MBridgeSDKManager.getInstance();
        // Records the state right after the adapter started mobivista, then what a second start
        // with the same keys hears at once, before idle lets posted work run. The next line
        // repeats both after the looper has run, and the whole record is printed much later, in
        // the mobivista start block.
        String started = mb.getCurrentState() + ", 2nd call " + start(app, "mv-key", "mv-app");
        idle(0);
        started += ", after idle " + mb.getCurrentState() + ", same keys " + start(app, "mv-key", "mv-app");

        // First splashes first, as when the game starts.
        HeadlineSplashAd.getInstance().showSplash("", "tt-app", "0");
        ViewGroup splash = SDKManager.getInstance().getLayout("splash");
        String empty = ADParam.splashTracks + ", splash children " + splash.getChildCount();
        // Clearing the shared track list here limits the next print to the tt-first call.
        ADParam.splashTracks.clear();
        HeadlineSplashAd.getInstance().showSplash("tt-first", "tt-app", "0");
        idle(0);
        // The card is looked up by id inside the splash layout, so its width is read only after
        // idle(0) has let the picture load and the view be added.
        View card = splash.findViewById(com.vimedia.mediation.ad.headline.R.id.img_vertical_big);
        String firstCard = "card " + card.getLayoutParams().width + " of " + content.getWidth()
                + " px, splash children " + splash.getChildCount();
        // TTFeedAd.last is the feed ad created by the most recent load, here the first splash's;
        // calling its listener is how a user click is produced.
        TTFeedAd.last.listener.onAdClicked(null, TTFeedAd.last);
        // Six seconds pass so that any timed close of the splash has run before its child count is
        // read again after the arrow.
        idle(6);
        out("headline first splash", ADParam.splashTracks + ", " + firstCard + " -> " + splash.getChildCount());
        out("headline first splash", "empty code id " + empty);
        ADParam.splashTracks.clear();

        // The GDT first splash reuses the same splash layout. idle(0) lets the ad be added next to
        // the host's view, so box is expected to hold two children; GdtTest checks that index 0
        // stays the host view.
        GdtSplashAgent.getInstance().showFirstSplash("gdt-first", "gdt-app", "gdt-first-pos");
        idle(0);
        ViewGroup box = splash.findViewById(com.ad.gdt.R.id.splash_container);
        String gdtFirst = "host view + ad " + box.getChildCount();
        SplashAD.last.listener.onADClicked();
        // The skip text is read two seconds into the countdown. Three more seconds make five in
        // all, which in GdtTest is when the first splash removes itself.
        idle(2);
        gdtFirst += ", skip \"" + ((TextView) splash.findViewById(com.ad.gdt.R.id.skip_view)).getText()
                + "\" after 2 s";
        idle(3);
        out("gdt first splash", ADParam.splashTracks + ", " + gdtFirst + ", splash children " + splash.getChildCount());

        // Two bidding params on the same plaque code, each load creating its own express ad. Each
        // ad is captured from TTNativeExpressAd.last right after its load call, because the next
        // load replaces it.
        ADParam plaqueParam = new ADParam(11, "plaque", "tt-plaque", "s1", "t1", true);
        ADParam lostPlaqueParam = new ADParam(12, "plaque", "tt-plaque", "s1", "t1", true);
        tt.load(plaqueParam);
        TTNativeExpressAd plaqueAd = TTNativeExpressAd.last;
        tt.load(lostPlaqueParam);
        TTNativeExpressAd lostPlaqueAd = TTNativeExpressAd.last;
        // Both bids are settled only after idle(0) has let the loads report. One is below and one
        // above the 500 seeded for tt-plaque, so the two params show the win path and the loss
        // path with their notices.
        idle(0);
        plaqueParam.settleBidding(400);
        lostPlaqueParam.settleBidding(600);
        // setStatusOpening comes before every open, as the host does; GdtTest's event lists show
        // it as opening ahead of show.
        plaqueParam.setStatusOpening();
        tt.open(plaqueParam, container);
        idle(0);
        // parent() is read while the ad is on screen; onAdDismiss then closes it as a user
        // dismissal would.
        String plaqueAt = parent(plaqueAd.view);
        plaqueAd.listener.onAdDismiss();
        out("headline plaque", "bid win " + plaqueParam.events + ", win notice " + plaqueAd.winPrice
                + ", shown in " + plaqueAt);
        out("headline plaque", "bid loss " + lostPlaqueParam.events + ", loss notice " + lostPlaqueAd.lossPrice
                + " reason " + lostPlaqueAd.lossReason);

        // Two non-bidding splashes on one code. The first is opened, and the second is opened
        // while the first is still showing, to print how the loader treats a second splash
        // mid-display.
        ADParam splashParam = new ADParam(21, "splash", "tt-splash", "s2", "t2", false);
        ADParam secondSplashParam = new ADParam(22, "splash", "tt-splash", "s2", "t2", false);
        tt.load(splashParam);
        TTFeedAd splashAd = TTFeedAd.last;
        tt.load(secondSplashParam);
        idle(0);
        splashParam.setStatusOpening();
        tt.open(splashParam, container);
        idle(0);
        // The splash view is taken as content's newest child, so nothing else may be added to
        // content between the open and this read.
        View splashView = content.getChildAt(content.getChildCount() - 1);
        String splashAt = parent(splashView) + " as " + splashView.getTag();
        secondSplashParam.setStatusOpening();
        tt.open(secondSplashParam, container);
        splashAd.listener.onAdClicked(null, splashAd);
        // The click is followed by six seconds so the splash can close on its own before the
        // removed check; a view with no parent prints true.
        idle(6);
        out("headline splash", splashParam.events + ", shown in " + splashAt + ", removed "
                + (splashView.getParent() == null));
        out("headline splash", "2nd while shown " + secondSplashParam.events);

        // A bidding video and a non-bidding one on the same code. In GdtTest the second load
        // creates no new ad and records nothing until the first is closed, so waited captures its
        // events while it is held back.
        ADParam videoParam = new ADParam(41, "video", "gdt-video", "s4", "t4", true);
        ADParam sameCodeVideoParam = new ADParam(42, "video", "gdt-video", "s4", "t4", false);
        gdt.load(videoParam);
        RewardVideoAD videoAd = RewardVideoAD.last;
        gdt.load(sameCodeVideoParam);
        idle(0);
        String waited = sameCodeVideoParam.events.toString();
        videoParam.settleBidding(200);
        videoParam.setStatusOpening();
        gdt.open(videoParam, container);
        // Fifteen seconds of playback pass before the close so the reward can be earned. Only
        // after that close is an ad loaded for the queued param.
        idle(15);
        videoAd.listener.onADClose();
        idle(0);
        sameCodeVideoParam.setStatusOpening();
        gdt.open(sameCodeVideoParam, container);
        idle(15);
        // RewardVideoAD.last now refers to the ad created for the queued param after the first one
        // closed, not to videoAd.
        RewardVideoAD.last.listener.onADClose();
        // customData is the JSON carrying the first param's tradeId and sid, as GdtTest reads it.
        out("gdt video", "bid win " + videoParam.events + ", win notice " + videoAd.winPrice + ", verification "
                + videoAd.verificationOptions.customData);
        out("gdt video", "same code " + waited + " until the 1st closed, then " + sameCodeVideoParam.events);

        // One bidding GDT splash, settled at 100 against the 250 ECPM seeded for gdt-splash. Its
        // view appears only after idle(1), so the newest child of content is read after that
        // second.
        ADParam gdtSplashParam = new ADParam(51, "splash", "gdt-splash", "s5", "t5", true);
        gdt.load(gdtSplashParam);
        idle(0);
        SplashAD gdtSplashAd = SplashAD.last;
        gdtSplashParam.settleBidding(100);
        gdtSplashParam.setStatusOpening();
        gdt.open(gdtSplashParam, container);
        idle(1);
        View gdtSplashView = content.getChildAt(content.getChildCount() - 1);
        String gdtSplashAt = parent(gdtSplashView) + " as " + gdtSplashView.getTag();
        gdtSplashAd.listener.onADClicked();
        idle(5);
        // Opens the same param again after it has shown. In GdtTest this records openFail with
        // Splash is null, because a shown splash is used up.
        gdtSplashParam.setStatusOpening();
        gdt.open(gdtSplashParam, container);
        out("gdt splash", gdtSplashParam.events + ", win notice " + gdtSplashAd.winPrice + ", shown in " + gdtSplashAt
                + ", removed " + (gdtSplashView.getParent() == null));

        out("mobivista start", "adapter init " + started);
        // A null application and an empty key show what a failing start reports at once. Starting
        // again with the good keys then shows whether the manager recovers.
        String bad = start(null, "", "mv-app");
        start(app, "mv-key", "mv-app");
        idle(0);
        out("mobivista start", "no context, no key " + bad + ", good keys again " + mb.getCurrentState());

        // A plain banner: after open and idle(0), MBBannerView.last is its view. The layout params
        // of the view's parent tell whether it is pinned bottom-centre; the cast requires that
        // parent to sit in a FrameLayout.
        ADParam bannerParam = new ADParam(81, "banner", "mv-banner", "s8", "t8", false);
        mv.load(bannerParam);
        bannerParam.setStatusOpening();
        mv.open(bannerParam, container);
        idle(0);
        MBBannerView bannerView = MBBannerView.last;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((View) bannerView.getParent()).getLayoutParams();
        String bannerAt = parent(bannerView) + ", at bottom "
                + (lp.gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // isAttachedToWindow after close shows whether closing takes the banner off the screen.
        mv.close(bannerParam);
        out("mobivista banner", bannerParam.events + ", in " + bannerAt + ", on screen after close "
                + bannerView.isAttachedToWindow());
        // Bidding banner on mv-bid, whose price the bid manager holds as a string. It is settled
        // only after idle(0) lets the load report, and the win notice is read from
        // BidResponsed.last.
        ADParam bidBannerParam = new ADParam(82, "banner", "mv-bid", "s8", "t8", true);
        mv.load(bidBannerParam);
        idle(0);
        bidBannerParam.settleBidding(500);
        idle(0);
        bidBannerParam.setStatusOpening();
        mv.open(bidBannerParam, container);
        idle(0);
        out("mobivista banner", "bid win " + bidBannerParam.events + ", win notice " + BidResponsed.last.winNotified
                + ", in " + parent(MBBannerView.last));
        mv.close(bidBannerParam);

        // Each create call runs twice through same(), and true means the manager hands back the
        // identical handler for the same unit on the second call. The last value shows what a
        // reward handler request with an empty unit id returns.
        String u = "u";
        boolean[] same = {
                same(() -> mb.createNewInterstitialVideoHandler(app, u, u)),
                same(() -> mb.createBidInterstitialVideoHandler(app, u, u)),
                same(() -> mb.createRewardVideoHandler(app, u, u)),
                same(() -> mb.createMBBidRewardVideoHandler(app, u, u)),
                same(() -> mb.createMBNativeHandler(app, u, u)),
                same(() -> mb.createMBBidNativeHandler(app, u, u)),
                same(() -> mb.createMBSplashHandler(u, u))};
        out("mobivista handlers", "same on a 2nd call " + Arrays.toString(same)
                + ", reward for an empty unit " + mb.createRewardVideoHandler(app, u, ""));
    }

    /** Starts mobivista with its own listener: what it heard at once, and the state. */
    private static String start(Application app, String key, String id) {
        // Only callbacks the manager fires during initialize itself land in heard before the
        // result is built. One delivered later by the looper is added after this string exists and
        // is not shown.
        List<String> heard = new ArrayList<>();
        MBridgeSDKManager.getInstance().initialize(app, key, id, new MBridgeSDKManager.MBridgeSDKInitializeListener() {
            @Override
            public void onInitializeSuccess(String appKey, String appID) {
                heard.add("success(" + appKey + "," + appID + ")");
            }

            @Override
            public void onInitializeFailure(String message) {
                heard.add("failure(" + message + ")");
            }
        });
        return heard + " " + MBridgeSDKManager.getInstance().getCurrentState();
    }

    /**
     * Calls the supplier twice and compares by identity, so equal but distinct handlers count as
     * different.
     */
    private static boolean same(Supplier<Object> handler) {
        return handler.get() == handler.get();
    }

    /**
     * Writes an all-black RGB PNG of the given size to a temp file that is removed when the JVM
     * exits. It returns the file's file: URI for use as an image URL.
     */
    private static String picture(int width, int height) throws Exception {
        File file = File.createTempFile("ad-", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    /**
     * Tells whether a view hangs directly under the activity's content or inside another layout,
     * named by that layout's tag. The view must be attached to a View parent; a null parent
     * throws.
     */
    private static String parent(View view) {
        View parent = (View) view.getParent();
        return parent.getId() == android.R.id.content ? "activity content" : "layout tagged " + parent.getTag();
    }

    /**
     * Advances the main looper's clock by the given seconds and runs every task that falls due.
     * idle(0) runs only what is already due, such as callbacks posted without delay.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void out(String label, String line) {
        System.out.println("[" + label + "] " + line);
    }
}
