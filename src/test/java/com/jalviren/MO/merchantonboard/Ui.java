/*
 * Helpers for tests that drive a screen: await pumps the main looper while polling a condition,
 * and the other methods set or read text views by id or search a window's visible views for a
 * text.
 */
package com.jalviren.MO.merchantonboard;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Waiting on the app's asynchronous work, and reading what a screen shows. */
public final class Ui {

    private Ui() {
    }

    /** Runs the main looper until the condition holds (at most about ten seconds). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 20 ms sleep come to roughly ten seconds; a condition that already
        // holds returns after the first idle, without sleeping.
        for (int i = 0; i < 500; i++) {
            // Idling runs the tasks queued on the main looper, and that is where the results of
            // background work posted to the main thread are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("Condition not met in time");
    }

    /** Types into the activity's text field, as the agent would. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text the activity's text view shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** True when a visible text view of the activity's window shows exactly this text. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    public static boolean shows(View view, String text) {
        // An invisible or gone view ends the search for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
