/*
 * Launches whatever activity the manifest names as the launcher, under Robolectric, and prints a
 * text dump of it. The dump gives the application class, the screen's class name, the menu entries
 * when the screen is a MenuScreen, and then the view tree under the content frame. The tree has
 * one indented line per view, produced by the recursive print helper.
 */
package com.velvolix.teen_truth_and_dare_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric, standing in for a phone, creates the application from the manifest and
 * launches the launcher activity, then this prints what the screen shows.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The launch intent comes from the package manager, so the test follows the manifest
        // rather than naming a screen; with no launcher activity declared, launch is null and the
        // test fails with an exception.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible; idling the main
        // looper then runs anything the activity posted, so the dump shows the settled screen.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Screen: " + launcher.getSimpleName());
        if (activity instanceof MenuScreen) {
            StringBuilder items = new StringBuilder();
            // menuImages holds resource ids; each is printed by its entry name so the line reads
            // as names rather than numbers.
            for (int image : ((MenuScreen) activity).menuImages) {
                items.append(' ').append(activity.getResources().getResourceEntryName(image));
            }
            System.out.println("Menu entries:" + items);
        }
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // Only positive ids are looked up, because a view without an id has View.NO_ID (-1), which
        // getResourceEntryName cannot resolve.
        String id = view.getId() > 0 && view.getResources() != null
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        // Depth-first walk: each level adds two spaces of indent, and children of a hidden group
        // are still printed.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
