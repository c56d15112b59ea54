/*
 * Drives NorbeLor's static API under Robolectric, the way the app's activities call it. Before
 * each test both library singletons are cleared, and Banner and Inter are registered as the only
 * banner and interstitial ids. Ads are then enabled, and one activity whose content is a
 * FrameLayout is registered. setConfigUrl points InitLib at a temporary file through the package
 * manager's meta-data, and startAndAwaitConfig starts the activity and runs what the load posts to
 * the main looper. Results are read from the view hierarchy, from the ad SDKs' stored app ids and
 * from Outcome.
 */
package com.norbelor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.gardavan.InitLib;
import com.google.android.gms.ads.MobileAds;
import com.norbelor.lib.banner.BannerView;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The ads library through NorbeLor, as the app's activities use it. */
@RunWith(RobolectricTestRunner.class)
public class NorbeLorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private Activity activity;
    private View content;

    /** Records the callbacks of one interstitial request. */
    private static final class Outcome implements InterstitialCallback {
        /**
         * Starts as "none", so a request that never calls back can be told apart from either
         * result.
         */
        String result = "none";

        @Override
        public void onAdClosed() {
            result = "closed";
        }

        @Override
        public void onError() {
            result = "error";
        }
    }

    /** Forgets the libraries' singletons, as a new process would; after the test too, so the
     * next test's application starts its own ads library again. */
    @After
    public void resetLibraries() throws Exception {
        // Both classes hold static singletons, and InitLib's keeps its last config, which would
        // otherwise carry over into the next test.
        for (Class<?> type : new Class<?>[] {NorbeLor.class, InitLib.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Before
    public void freshProcess() throws Exception {
        resetLibraries();
        app = RuntimeEnvironment.getApplication();
        // Only these ids are registered, so placing or showing any other id, such as "Nope" below,
        // does nothing or reports an error.
        NorbeLor.init(List.of("Banner"), List.of("Inter"), app);
        NorbeLor.enableAds();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(activity);
        activity.setContentView(content);
        NorbeLor.onCreateActivity(activity);
    }

    private void setConfigUrl(String url) {
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // The application info may not have a meta-data bundle yet, and InitLib's getSetting
        // treats a missing bundle as no URL.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString("com.gardavan.CONFIG_URL", url);
    }

    /** Starts the activity and runs the config result that the loading thread posts. */
    private void startAndAwaitConfig() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs the tasks already queued, so the wait below sees only what this start posts.
        looper.idle();
        NorbeLor.onStartActivity(activity);
        long end = System.currentTimeMillis() + 5000;
        // Polls every 10 ms until a task is queued, and gives up after 5 seconds so a load that
        // posts nothing cannot hang the test.
        while (looper.isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        looper.idle();
    }

    private static String config(String adMobId, String startAppId, boolean withUnits) {
        // ad_banners_enabled sits at the top level and the ads settings sit in its norbelor
        // section; without withUnits the section lacks unit_ids, which AdConfig.parse rejects.
        return "{\"ad_banners_enabled\":true,\"norbelor\":{\"app_ids\":{\"admob\":\"" + adMobId
                + "\",\"startapp\":\"" + startAppId + "\"}"
                + (withUnits ? ",\"unit_ids\":[{\"internal\":\"Banner\",\"admob\":\"b\"},"
                + "{\"internal\":\"Inter\",\"admob\":\"i\"}]" : "") + "}}";
    }

    @Test
    public void norbelorConfigIsLoadedOnActivityStartAndRetriedAfterAFailure() throws Exception {
        // Random ids, so a match can only come from this config file.
        String adMobId = "am-" + UUID.randomUUID();
        String startAppId = "sa-" + UUID.randomUUID();
        File file = folder.newFile("config.json");
        // A file URL, so InitLib's URL.openStream reads the temporary file without any network.
        setConfigUrl(file.toURI().toURL().toString());

        // A norbelor section without unit_ids fails to parse: nothing is initialized.
        Files.write(file.toPath(), config(adMobId, startAppId, false)
                .getBytes(StandardCharsets.UTF_8));
        startAndAwaitConfig();
        assertNotEquals(adMobId, MobileAds.getAppId());

        // The next start loads again.
        Files.write(file.toPath(), config(adMobId, startAppId, true)
                .getBytes(StandardCharsets.UTF_8));
        startAndAwaitConfig();
        assertEquals(adMobId, MobileAds.getAppId());
        assertEquals(startAppId, StartAppSDK.getAppId());
        Outcome outcome = new Outcome();
        NorbeLor.showInterstitial("Inter", outcome);
        // Reports closed at once, as AdUnit.show does when it holds both an activity and a
        // placement.
        assertEquals("closed", outcome.result);
    }

    @Test
    public void bannersLandWhereAskedAndFollowAdsState() {
        ViewGroup root = activity.findViewById(android.R.id.content);

        NorbeLor.placeBanner(activity, "Nope", BannerPosition.BOTTOM);
        assertSame(content, root.getChildAt(0));

        NorbeLor.placeBanner(activity, "Banner", BannerPosition.BOTTOM);
        // Bottom placement puts a LinearLayout wrapper in the content's place, holding the content
        // first and the banner second.
        LinearLayout bottomWrapper = (LinearLayout) root.getChildAt(0);
        assertEquals(1, root.getChildCount());
        assertSame(content, bottomWrapper.getChildAt(0));
        BannerView banner = (BannerView) bottomWrapper.getChildAt(1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        NorbeLor.placeBanner(activity, "Banner", BannerPosition.TOP); // already placed
        // A banner that is already placed is neither moved nor duplicated, even when another
        // position is asked for.
        assertSame(bottomWrapper, root.getChildAt(0));

        NorbeLor.disableAds();
        assertEquals(View.GONE, banner.getVisibility());
        NorbeLor.enableAds();
        assertEquals(View.VISIBLE, banner.getVisibility());

        NorbeLor.unplaceBanner("Banner");
        // Unplacing removes only the banner; the bottom wrapper stays around the content, as the
        // next steps show.
        assertNull(banner.getParent());
        NorbeLor.placeBanner(activity, "Banner", BannerPosition.TOP);
        LinearLayout topWrapper = (LinearLayout) root.getChildAt(0);
        assertTrue(topWrapper.getChildAt(0) instanceof BannerView);
        // The new top wrapper wraps the old bottom wrapper rather than the content, with the
        // banner first.
        assertSame(bottomWrapper, topWrapper.getChildAt(1));
        NorbeLor.unplaceBanner("Banner");

        // Into a view group, placed while ads are disabled.
        FrameLayout holder = new FrameLayout(activity);
        NorbeLor.placeBanner(activity, "Nope", holder);
        assertEquals(0, holder.getChildCount());
        NorbeLor.disableAds();
        // The ads state is applied at placement time as well as on later toggles.
        NorbeLor.placeBanner(activity, "Banner", holder);
        banner = (BannerView) holder.getChildAt(0);
        assertEquals(View.GONE, banner.getVisibility());
        NorbeLor.enableAds();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Destroying the owning activity unplaces its banners.
        NorbeLor.onDestroyActivity(activity);
        assertEquals(0, holder.getChildCount());
    }

    @Test
    public void interstitialsNeedAdsRegistrationConfigAndTheMinimumDelay() throws Exception {
        Outcome beforeConfig = new Outcome();
        NorbeLor.showInterstitial("Inter", beforeConfig);
        assertEquals("error", beforeConfig.result);

        // No config URL, as the manifest ships: the library's own config lists every id.
        startAndAwaitConfig();
        // The AdMob app id is "-1", the same text that AdConfig gives a missing AdMob app id.
        assertEquals("-1", MobileAds.getAppId());

        NorbeLor.disableAds();
        Outcome disabled = new Outcome();
        NorbeLor.showInterstitial("Inter", disabled);
        // Disabled ads make the request fail even for a registered id with the config loaded.
        assertEquals("error", disabled.result);
        NorbeLor.enableAds();

        Outcome unregistered = new Outcome();
        NorbeLor.showInterstitial("Nope", unregistered);
        assertEquals("error", unregistered.result);

        Outcome shown = new Outcome();
        NorbeLor.showInterstitial("Inter", shown);
        assertEquals("closed", shown.result);

        Outcome tooSoon = new Outcome();
        NorbeLor.showInterstitial("Inter", tooSoon);
        // Right after a shown interstitial the minimum delay has not passed, so this request
        // fails.
        assertEquals("error", tooSoon.result);

        // With two activities alive, one goes; the delay broadcast still arrives.
        NorbeLor.onCreateActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // The new activity was registered before this one is destroyed, so one stays alive
        // throughout; AdUnit.show reports an error whenever it holds no activity.
        NorbeLor.onDestroyActivity(activity);
        // sendBroadcastSync runs the receivers before it returns, so the next show already sees md
        // 0 and succeeds right after the previous one.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("videoAdParams")
                .putExtra("iss", true).putExtra("md", 0L));
        Outcome noDelay = new Outcome();
        NorbeLor.showInterstitial("Inter", noDelay);
        assertEquals("closed", noDelay.result);
    }
}
