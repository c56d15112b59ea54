/*
 * Drives the static Analytics API under Robolectric and reads its state back through reflection:
 * the private static instance, and the core's executor and event set. Every test starts and ends
 * with the instance cleared, as a new process would. recorded waits for the core's worker before
 * copying the events, so each check sees every event queued so far.
 */
package com.gardavan.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Analytics events, logged by the app or by the activity lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Before
    @After
    public void freshProcess() throws Exception {
        field(Analytics.class, "instance").set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The events the core holds, once its single worker has run everything queued so far. */
    @SuppressWarnings("unchecked")
    private static List<Event> recorded() throws Exception {
        Object core = field(Analytics.class, "instance").get(null);
        CountDownLatch done = new CountDownLatch(1);
        ((Executor) field(AnalyticsCore.class, "executor").get(core)).execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // A copy, so events logged later do not change the returned list.
        return new ArrayList<>((Set<Event>) field(AnalyticsCore.class, "events").get(core));
    }

    private static void assertThrows(Runnable action) {
        try {
            action.run();
            fail("no exception");
        } catch (RuntimeException expected) {
            // An exact class check, so a NullPointerException or any other subclass fails the
            // test.
            assertEquals(RuntimeException.class, expected.getClass()); // not a stray NPE
        }
    }

    @Test
    public void logEventNeedsOneInit() throws Exception {
        Event event = new Event("Spin").putData("players", 4);
        // Before init there is no core, and logEvent must throw a plain RuntimeException.
        assertThrows(() -> Analytics.logEvent(event));

        Analytics.init(RuntimeEnvironment.getApplication());
        Object core = field(Analytics.class, "instance").get(null);
        Analytics.logEvent(event);
        assertEquals(Collections.singletonList(event), recorded());

        // A second init throws and keeps the first core.
        assertThrows(() -> Analytics.init(RuntimeEnvironment.getApplication()));
        assertSame(core, field(Analytics.class, "instance").get(null));
    }

    @Test
    public void foregroundAndBackgroundAreLoggedOncePerAppVisit() throws Exception {
        Analytics.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        // The single event is the start of the visit; once the second activity stops too, no
        // activity is visible and the background event follows.
        assertEquals(1, recorded().size()); // moving between activities logs nothing
        second.pause().stop();

        List<String> types = new ArrayList<>();
        for (Event event : recorded()) {
            types.add(event.getType());
        }
        // Sorted because the core keeps a Set, whose order says nothing about the order of
        // logging.
        Collections.sort(types);
        assertEquals(List.of("AppWentToBackground", "AppWentToForeground"), types);
    }

    @Test
    public void eventsCompareByTypeDataAndTimestamp() {
        Event a;
        Event b;
        Event otherData;
        Event otherType;
        // Repeats until a and otherType share a timestamp, so type is their only difference; b and
        // otherData, made between them, are compared on the same footing.
        do {
            a = new Event("Dare").putData("points", 5);
            b = new Event("Dare").putData("points", "5"); // a Number is stored as its text
            otherData = new Event("Dare").putData("points", 5.0);
            otherType = new Event("Truth").putData("points", 5);
        } while (a.getTimestamp() != otherType.getTimestamp());
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, otherData);
        assertNotEquals(a, otherType);
        assertEquals("5.0", otherData.getData().get("points"));

        // getData hands out a copy, so writing to it leaves the event's own data unchanged.
        Map<String, String> copy = a.getData();
        copy.put("points", "9");
        assertEquals("5", a.getData().get("points"));
    }
}
