/*
 * Base for the Robolectric tests: before each test it builds a fresh activity, makes it
 * SDKManager's current activity and wraps it in an ADContainer for opens. idle advances the main
 * looper so posted callbacks and countdowns run, and picture writes a real PNG for image loading
 * to read.
 */
package com.norneVio.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.vimedia.ad.common.ADContainer;
import com.vimedia.ad.common.ADParam;
import com.vimedia.ad.common.SDKManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The mediation host's part in the tests: one activity as current activity and ad container. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Activity activity;
    protected ADContainer container;

    @Before
    public void startHost() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager.getInstance().setCurrentActivity(activity);
        container = new ADContainer(activity);
        // splashTracks is static and would otherwise carry tracks from one test into the next.
        ADParam.splashTracks.clear();
    }

    /**
     * idle(0) runs only tasks already due, such as callbacks posted without delay.
     */
    protected static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A picture of the given size on disk, as a file: URL. */
    protected String picture(int width, int height) throws Exception {
        // The name comes from the size, e.g. "1280x720.png"; TemporaryFolder.newFile throws if
        // that file already exists, so one test can make each size once.
        File file = folder.newFile(width + "x" + height + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.toURI().toString();
    }
}
