/*
 * Drives the app from its launcher intent to the main screen under Robolectric, printing the
 * visible text of each screen and dialog on the way. start moves the paused main looper on 100 ms
 * a round for up to 200 rounds. In each round it first clicks the agree button of a newly shown
 * dialog, then follows any activity that the current one started. Past round 20, once it is on
 * MainActivity, it clicks and prints each tab. find and collect walk the view tree depth-first,
 * and activityClass turns an intent's component into the class that Robolectric builds.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.valsanor.xlsxedu.R;
import com.valsanor.xlsxedu.app.activity.main.MainActivity;

import max.main.android.widget.tab.MTabBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app's start, run by AppStart: the launcher intent, the consent dialog agreed, each screen printed. */
@RunWith(RobolectricTestRunner.class)
public class LaunchRun {
    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        // The package's own launcher intent names the first activity, so the run starts where a
        // tap on the app icon would.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // Remembers the dialog already agreed to, so that a dialog still reported as latest after
        // its click is not clicked again.
        Dialog agreed = null;
        for (int step = 0; step < 200; step++) {
            // Moves the paused main-looper clock on 100 ms so delayed posts run; 200 rounds give
            // the app 20 s of looper time in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog != agreed) {
                print("dialog " + dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
                View agree = find(dialog.getWindow().getDecorView(), "同意");
                // A dialog without an agree button is printed every round but left showing, and
                // the loop goes on to look for a started activity.
                if (agree != null) {
                    agreed = dialog;
                    agree.performClick();
                    // continue gives the app a round to act on the click before anything else is
                    // checked.
                    continue;
                }
            }
            // getNextStartedActivity takes the intent off the shadow's queue, so each start is
            // followed once; the new activity replaces the old one in the local variable, and this
            // code leaves the old one as it is.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                print("screen " + activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
                activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
                continue;
            }
            // Tabs are clicked only after round 20 of the whole loop (over 2 s of looper time from
            // launch), so a MainActivity reached early still has time to load.
            if (activity instanceof MainActivity && step > 20) {
                print("screen " + activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
                // Expects the tab bar's second child to hold one view per tab, and each tab's
                // second child to be its title TextView; otherwise a cast fails the run.
                ViewGroup bar = (ViewGroup) ((MTabBarLayout) activity.findViewById(R.id.tab_bar_main)).getChildAt(1);
                for (int i = 0; i < bar.getChildCount(); i++) {
                    bar.getChildAt(i).performClick();
                    // Each tab gets 20 rounds of 100 ms of looper time plus real 50 ms sleeps, so
                    // worker threads can answer before the screen is printed.
                    for (int wait = 0; wait < 20; wait++) {
                        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                        sleep();
                    }
                    print("tab " + ((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(1)).getText(), activity.getWindow().getDecorView());
                }
                // Success ends here; only running out of rounds reaches the AssertionError below.
                return;
            }
            sleep();
        }
        throw new AssertionError("MainActivity not reached");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Robolectric builds by class; an intent without a component would throw
            // NullPointerException here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first, and the first match wins: a shown, clickable TextView whose text contains the
     * given text but not the text prefixed with 不, so 不同意 is skipped while 同意 matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && view.isClickable()) {
            String s = ((TextView) view).getText().toString();
            if (s.contains(text) && !s.contains("不" + text)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(String title, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + title + ": " + String.join(" | ", texts));
    }

    /**
     * Gathers the non-empty text of shown TextViews in depth-first order, with line breaks turned
     * into spaces so that each screen prints on one line.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * A real 50 ms pause, letting the app's worker threads run while the looper clock stands
     * still; an interrupt fails the run.
     */
    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
