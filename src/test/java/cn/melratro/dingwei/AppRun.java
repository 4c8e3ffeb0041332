/*
 * Walks the app screen by screen from its launcher and prints each one. Every pass prints the
 * current activity's visible views, lets three simulated seconds pass on the main looper, and then
 * builds the activity that was asked to start next from its intent. The walk ends on the first
 * pass where no activity was started.
 */
package cn.melratro.dingwei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.melratro.dingwei.UI.WelcomeActivity;

/**
 * The start command's host (README): starts the stub server, runs the app from its launcher under
 * Robolectric and prints what each screen it reaches shows.
 */
public class AppRun extends ServerTest {

    @Test
    public void run() {
        System.out.println("server: " + System.getProperty("dingwei.server"));
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        while (screen != null) {
            print(screen);
            // idleFor moves Robolectric's clock forward, so work posted with a delay of up to
            // three seconds runs before the next screen is looked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only one queued intent is taken per pass; others started by the same screen stay
            // queued and are built on later passes.
            screen = next == null ? null : Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // buildActivity needs a Class, so the intent's component class name is loaded by
            // reflection.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView subclasses such as buttons and edit fields print here when they hold text; an
        // empty one prints nothing, and so does any other leaf view.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            // For a WebView, the last URL recorded by Robolectric's shadow is printed instead of
            // page content.
            System.out.println(indent + "WebView: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            // Children keep the parent's indent, so every line under a screen has the same indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
