/*
 * Exercises the main menu: its six-item gallery, the banner placed under it, the work done at
 * start-up, and how each item starts a screen, a store page or the achievements view. The games
 * connection is steered through the client's queued connection result and the availability check.
 * Together these decide whether achievements open, show a toast or show an error dialog. choose
 * taps a gallery position and returns the start request it produced. The last test reaches the
 * options menu through GetPlayers.
 */
package com.velvolix.teen_truth_and_dare_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.gardavan.InitLib;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.norbelor.lib.banner.BannerView;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

public class MenuScreenTest extends Harness {

    @Test
    public void startShowsTheMenuWithABannerBelowAndEmptiesThePlayers() {
        // Stored before launch so the test can show that starting the menu empties the player
        // table.
        addPlayers("Old player");

        MenuScreen menu = launch(MenuScreen.class, null);

        assertTrue(menu.getApplication() instanceof TruthAndDareAplication);
        // There are six gallery items, at positions 0 to 5, which choose addresses by position.
        assertEquals(6, menu.gallery.getAdapter().getCount());
        // The content view is a LinearLayout wrapper that holds the menu layout first and the
        // banner second.
        LinearLayout wrapper = (LinearLayout) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(wrapper.getChildAt(0).findViewById(R.id.mainmenu) == menu.gallery);
        assertTrue(wrapper.getChildAt(1) instanceof BannerView);
        assertTrue(shown(wrapper.getChildAt(1)));

        Tracker tracker = ((TruthAndDareAplication) menu.getApplication()).getDefaultTracker();
        // The latest analytics hit is a screen view named MainActivity, read through its &cd and
        // &t parameters.
        Map<String, String> hit = tracker.getHits().get(tracker.getHits().size() - 1);
        assertEquals("MainActivity", hit.get("&cd"));
        assertEquals("screenview", hit.get("&t"));
        boolean crashlyticsStarted = false;
        // Crashlytics counts as started if any registered Fabric kit is an instance of it.
        for (Kit kit : Fabric.getKits()) {
            crashlyticsStarted |= kit instanceof Crashlytics;
        }
        assertTrue(crashlyticsStarted);
        assertTrue(storedPlayers().isEmpty());

        // Start-up records a conversion time in the gardavan preferences. A second
        // reportConversion leaves that time unchanged, so the report is made only once.
        long reported = app.getSharedPreferences("gardavan", 0).getLong("conversion_reported_at", 0);
        assertTrue(reported > 0);
        InitLib.getInstance(app).reportConversion();
        assertEquals(reported, app.getSharedPreferences("gardavan", 0).getLong("conversion_reported_at", 0));
    }

    @Test
    public void menuItemsOpenTheirScreensAndPages() {
        MenuScreen menu = launch(MenuScreen.class, null);

        // Position 2, achievements, has its own test because it depends on the connection.
        assertEquals(GetPlayers.class.getName(), screenOf(choose(menu, 0)));
        assertEquals(QuestionScreen.class.getName(), screenOf(choose(menu, 1)));
        assertEquals(RulePage.class.getName(), screenOf(choose(menu, 3)));
        // Without activity checks every intent counts as resolvable, so more-apps keeps its market
        // search link.
        assertEquals(Uri.parse("market://search?q=pub:ExampleDeveloper"), choose(menu, 4).getData());
        assertEquals(Uri.parse(menu.getString(R.string.store_uri)), choose(menu, 5).getData());

        // RulePage shows the rules string in its text view.
        RulePage rules = launch(RulePage.class, null);
        assertEquals(rules.getString(R.string.rules),
                ((TextView) rules.findViewById(R.id.rulestext)).getText().toString());
    }

    @Test
    public void moreAppsFallsBackToTheWebStoreWithoutAMarketApp() {
        MenuScreen menu = launch(MenuScreen.class, null);
        // With activity checks on, starting an intent that no activity resolves fails. Only the
        // web store link gets a resolver, registered below.
        shadowOf(menu.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(web, browser);

        // With the market link unresolvable, the item falls back to the web developer page.
        assertEquals(web.getData(), choose(menu, 4).getData());
    }

    @Test
    public void achievementsOpenOnlyOnceGameServicesAreConnected() {
        // The menu is only created, not started, so the games client has not connected yet.
        ActivityController<MenuScreen> controller = Robolectric.buildActivity(MenuScreen.class).create();
        MenuScreen menu = controller.get();
        choose(menu, 2);
        // Before the connection, the achievements item shows a toast instead of starting anything.
        assertEquals("Not available yet", latestToast());

        // Starting and resuming begins the connection, and idle lets it complete.
        controller.start().resume();
        idle();
        menu.gallery.performItemClick(null, 2, 2);
        // The achievements view is started for a result, with the games SHOW_ACHIEVEMENTS action.
        ShadowActivity.IntentForResult achievements = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1234, achievements.requestCode);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", achievements.intent.getAction());

        // Stopped and started again: off until the client has connected once more.
        controller.pause().stop().restart();
        // Right after the restart the tap starts nothing. After idle the reconnection is done and
        // the same tap opens achievements again.
        menu.gallery.performItemClick(null, 2, 2);
        assertNull(shadowOf(menu).getNextStartedActivityForResult());
        idle();
        menu.gallery.performItemClick(null, 2, 2);
        assertEquals(1234, shadowOf(menu).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void cancelledSignInStopsLaterConnects() {
        Intent signIn = new Intent("sign-in");
        // Queues a failed connection result that carries a resolution intent, which the menu then
        // starts for a result.
        GoogleApiClient.setNextConnectionResult(new ConnectionResult(4, signIn));
        MenuScreen menu = launch(MenuScreen.class, null);

        ShadowActivity.IntentForResult resolution = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(1001, resolution.requestCode);
        // Cancelling the resolution sets SERVICES_IS_REJECTED.
        shadowOf(menu).receiveResult(resolution.intent, Activity.RESULT_CANCELED, null);
        assertTrue(GameServicesConst.SERVICES_IS_REJECTED);

        // Even with connections allowed again, a later menu keeps achievements off because the
        // flag stays set.
        GoogleApiClient.setNextConnectionResult(null);
        MenuScreen next = launch(MenuScreen.class, null);
        next.gallery.performItemClick(null, 2, 2);
        assertEquals("Not available yet", latestToast());
    }

    @Test
    public void withoutPlayServicesAnErrorDialogShowsAndAchievementsStayOff() {
        // A non-success availability code makes the menu show an error dialog and leaves
        // achievements off.
        GooglePlayServicesUtil.setAvailability(1);
        MenuScreen menu = launch(MenuScreen.class, null);

        assertTrue(latestDialog().isShowing());
        choose(menu, 2);
        assertEquals("Not available yet", latestToast());
    }

    @Test
    public void optionsMenuRatesSendsFeedbackAndShowsMoreApps() {
        GetPlayers players = launch(GetPlayers.class, null);

        players.onOptionsItemSelected(new RoboMenuItem(R.id.rate));
        // Rate opens the store_uri page.
        assertEquals(Uri.parse(players.getString(R.string.store_uri)), nextStarted(players).getData());
        players.onOptionsItemSelected(new RoboMenuItem(R.id.feedback));
        // The send intent arrives as the EXTRA_INTENT of the started intent, the way a chooser
        // carries it.
        Intent mail = nextStarted(players).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Feedback for Teen Truth and Dare ", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        players.onOptionsItemSelected(new RoboMenuItem(R.id.more));
        // The options menu's more-apps link searches a different publisher than the gallery item
        // does.
        assertEquals(Uri.parse("market://search?q=pub:SamplePublisher"), nextStarted(players).getData());
        // Home is not handled here, so the method returns false.
        assertFalse(players.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    }

    /**
     * Taps a gallery position, using the position as the id too, and returns the next started
     * intent or null.
     */
    private static Intent choose(MenuScreen menu, int position) {
        menu.gallery.performItemClick(null, position, position);
        return nextStarted(menu);
    }
}
