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

/** The mediation host's part: runs every job once and prints what came back. */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void runEveryJob() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager.getInstance().setCurrentActivity(activity);
        ADContainer container = new ADContainer(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        Application app = activity.getApplication();

        TTAdSdk.PRICES.put("tt-plaque", 500);
        TTAdSdk.IMAGE_URLS.put("tt-splash", picture(720, 1280));
        TTAdSdk.IMAGE_URLS.put("tt-first", picture(1280, 720));
        GDTAdSdk.ECPM.put("gdt-video", 300);
        GDTAdSdk.ECPM.put("gdt-splash", 250);
        BidManager.PRICES.put("mv-bid", "1.5");

        HeadlineAdapter tt = new HeadlineAdapter();
        GdtAdapter gdt = new GdtAdapter();
        MobivistaAdapter mv = new MobivistaAdapter();
        tt.init("tt-app");
        gdt.init("gdt-app");
        mv.init("mv-app", "mv-key");
        MBridgeSDKManager mb = MBridgeSDKManager.getInstance();
        String started = mb.getCurrentState() + ", 2nd call " + start(app, "mv-key", "mv-app");
        idle(0);
        started += ", after idle " + mb.getCurrentState() + ", same keys " + start(app, "mv-key", "mv-app");

        // First splashes first, as when the game starts.
        HeadlineSplashAd.getInstance().showSplash("", "tt-app", "0");
        ViewGroup splash = SDKManager.getInstance().getLayout("splash");
        String empty = ADParam.splashTracks + ", splash children " + splash.getChildCount();
        ADParam.splashTracks.clear();
        HeadlineSplashAd.getInstance().showSplash("tt-first", "tt-app", "0");
        idle(0);
        View card = splash.findViewById(com.vimedia.mediation.ad.headline.R.id.img_vertical_big);
        String at3 = "card " + card.getLayoutParams().width + " of " + content.getWidth() + " px, splash children "
                + splash.getChildCount();
        TTFeedAd.last.listener.onAdClicked(null, TTFeedAd.last);
        idle(6);
        out("3 headline first splash", ADParam.splashTracks + ", " + at3 + " -> " + splash.getChildCount());
        out("3 headline first splash", "empty code id " + empty);
        ADParam.splashTracks.clear();

        GdtSplashAgent.getInstance().showFirstSplash("gdt-first", "gdt-app", "gdt-first-pos");
        idle(0);
        ViewGroup box = splash.findViewById(com.ad.gdt.R.id.splash_container);
        String at6 = "host view + ad " + box.getChildCount();
        SplashAD.last.listener.onADClicked();
        idle(2);
        at6 += ", skip \"" + ((TextView) splash.findViewById(com.ad.gdt.R.id.skip_view)).getText() + "\" after 2 s";
        idle(3);
        out("6 gdt first splash", ADParam.splashTracks + ", " + at6 + ", splash children " + splash.getChildCount());

        ADParam p1 = new ADParam(11, "plaque", "tt-plaque", "s1", "t1", true);
        ADParam p1l = new ADParam(12, "plaque", "tt-plaque", "s1", "t1", true);
        tt.load(p1);
        TTNativeExpressAd ad1 = TTNativeExpressAd.last;
        tt.load(p1l);
        TTNativeExpressAd ad1l = TTNativeExpressAd.last;
        idle(0);
        p1.settleBidding(400);
        p1l.settleBidding(600);
        p1.setStatusOpening();
        tt.open(p1, container);
        idle(0);
        String at1 = parent(ad1.view);
        ad1.listener.onAdDismiss();
        out("1 headline plaque", "bid win " + p1.events + ", win notice " + ad1.winPrice + ", shown in " + at1);
        out("1 headline plaque", "bid loss " + p1l.events + ", loss notice " + ad1l.lossPrice + " reason " + ad1l.lossReason);

        ADParam p2 = new ADParam(21, "splash", "tt-splash", "s2", "t2", false);
        ADParam p2b = new ADParam(22, "splash", "tt-splash", "s2", "t2", false);
        tt.load(p2);
        TTFeedAd ad2 = TTFeedAd.last;
        tt.load(p2b);
        idle(0);
        p2.setStatusOpening();
        tt.open(p2, container);
        idle(0);
        View v2 = content.getChildAt(content.getChildCount() - 1);
        String at2 = parent(v2) + " as " + v2.getTag();
        p2b.setStatusOpening();
        tt.open(p2b, container);
        ad2.listener.onAdClicked(null, ad2);
        idle(6);
        out("2 headline splash", p2.events + ", shown in " + at2 + ", removed " + (v2.getParent() == null));
        out("2 headline splash", "2nd while shown " + p2b.events);

        ADParam p4 = new ADParam(41, "video", "gdt-video", "s4", "t4", true);
        ADParam p4b = new ADParam(42, "video", "gdt-video", "s4", "t4", false);
        gdt.load(p4);
        RewardVideoAD v4 = RewardVideoAD.last;
        gdt.load(p4b);
        idle(0);
        String waited = p4b.events.toString();
        p4.settleBidding(200);
        p4.setStatusOpening();
        gdt.open(p4, container);
        idle(15);
        v4.listener.onADClose();
        idle(0);
        p4b.setStatusOpening();
        gdt.open(p4b, container);
        idle(15);
        RewardVideoAD.last.listener.onADClose();
        out("4 gdt video", "bid win " + p4.events + ", win notice " + v4.winPrice + ", verification "
                + v4.verificationOptions.customData);
        out("4 gdt video", "same code " + waited + " until the 1st closed, then " + p4b.events);

        ADParam p5 = new ADParam(51, "splash", "gdt-splash", "s5", "t5", true);
        gdt.load(p5);
        idle(0);
        SplashAD s5 = SplashAD.last;
        p5.settleBidding(100);
        p5.setStatusOpening();
        gdt.open(p5, container);
        idle(1);
        View v5 = content.getChildAt(content.getChildCount() - 1);
        String at5 = parent(v5) + " as " + v5.getTag();
        s5.listener.onADClicked();
        idle(5);
        p5.setStatusOpening();
        gdt.open(p5, container);
        out("5 gdt splash", p5.events + ", win notice " + s5.winPrice + ", shown in " + at5 + ", removed "
                + (v5.getParent() == null));

        out("7 mobivista start", "adapter init " + started);
        String bad = start(null, "", "mv-app");
        start(app, "mv-key", "mv-app");
        idle(0);
        out("7 mobivista start", "no context, no key " + bad + ", good keys again " + mb.getCurrentState());

        ADParam p8 = new ADParam(81, "banner", "mv-banner", "s8", "t8", false);
        mv.load(p8);
        p8.setStatusOpening();
        mv.open(p8, container);
        idle(0);
        MBBannerView b8 = MBBannerView.last;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((View) b8.getParent()).getLayoutParams();
        String at8 = parent(b8) + ", at bottom " + (lp.gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mv.close(p8);
        out("8 mobivista banner", p8.events + ", in " + at8 + ", on screen after close " + b8.isAttachedToWindow());
        ADParam p8b = new ADParam(82, "banner", "mv-bid", "s8", "t8", true);
        mv.load(p8b);
        idle(0);
        p8b.settleBidding(500);
        idle(0);
        p8b.setStatusOpening();
        mv.open(p8b, container);
        idle(0);
        out("8 mobivista banner", "bid win " + p8b.events + ", win notice " + BidResponsed.last.winNotified
                + ", in " + parent(MBBannerView.last));
        mv.close(p8b);

        String u = "u";
        boolean[] same = {
                same(() -> mb.createNewInterstitialVideoHandler(app, u, u)),
                same(() -> mb.createBidInterstitialVideoHandler(app, u, u)),
                same(() -> mb.createRewardVideoHandler(app, u, u)),
                same(() -> mb.createMBBidRewardVideoHandler(app, u, u)),
                same(() -> mb.createMBNativeHandler(app, u, u)),
                same(() -> mb.createMBBidNativeHandler(app, u, u)),
                same(() -> mb.createMBSplashHandler(u, u))};
        out("9 mobivista handlers", "same on a 2nd call " + Arrays.toString(same)
                + ", reward for an empty unit " + mb.createRewardVideoHandler(app, u, ""));
    }

    /** Starts mobivista with its own listener: what it heard at once, and the state. */
    private static String start(Application app, String key, String id) {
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

    private static boolean same(Supplier<Object> handler) {
        return handler.get() == handler.get();
    }

    private static String picture(int width, int height) throws Exception {
        File file = File.createTempFile("ad-", ".png");
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }

    private static String parent(View view) {
        View parent = (View) view.getParent();
        return parent.getId() == android.R.id.content ? "activity content" : "layout tagged " + parent.getTag();
    }

    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void out(String job, String line) {
        System.out.println("[" + job + "] " + line);
    }
}
