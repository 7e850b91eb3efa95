/*
 * A single Robolectric test in which the activity field tracks the screen the script has reached:
 * start launches the first screen, run swaps in each screen it finds started, and the step loop,
 * tap and print all work on that screen's decor view. run is called after the launch and after
 * every step, so replies to one step are handled before the next begins.
 */
package com.britetro.sawaiptv;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static android.Manifest.permission.INTERNET;
import static android.Manifest.permission.RECEIVE_BOOT_COMPLETED;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.britetro.sawaiptv.activities.SplashScreen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android's launcher does, runs the steps of -Dapp.do ("|"-separated: a view's
 * text to tap it, or #id=text to type into it), and prints the screen it ends on.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    /**
     * Reassigned by run whenever the current screen starts another, so later steps act on the
     * newest screen.
     */
    Activity activity;

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INTERNET, ACCESS_NETWORK_STATE, RECEIVE_BOOT_COMPLETED, ACCESS_WIFI_STATE);
        activity = Robolectric.buildActivity(SplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        run();
        // An unset app.do splits into one empty step that only runs the looper again; a step such
        // as #username=abc types abc into the view whose id is username.
        for (String step : System.getProperty("app.do", "").split("\\|")) {
            View root = activity.getWindow().getDecorView();
            if (step.startsWith("#")) {
                // The id name lies between # and the first =, so a step without = throws here.
                int id = activity.getResources().getIdentifier(step.substring(1, step.indexOf('=')), "id", activity.getPackageName());
                ((TextView) root.findViewById(id)).setText(step.substring(step.indexOf('=') + 1));
            } else if (!step.isEmpty()) {
                tap(root, step);
            }
            run();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Lets the main looper run for three seconds while the stubs answer, following each new screen. */
    void run() throws Exception {
        // Each round sleeps for real so network threads can post their replies, then advances the
        // main looper so those posts run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // The started intent's class is loaded by name and taken through setup, so the new
                // screen runs its create, start and resume steps as on a device.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
    }

    /**
     * Depth-first, clicking only the first shown TextView, buttons included, whose whole text
     * equals the step; a true result stops the search.
     */
    static boolean tap(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth-first over shown views only; an adapter view prints each adapter item's toString
     * instead of walking its children.
     */
    static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.println("  " + adapter.getItem(i));
            }
            return;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
