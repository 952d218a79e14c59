/*
 * Finds the launcher activity through the package manager rather than by class name, starts it,
 * and waits for its first dialog. It then prints the visible texts of the screen and of the
 * dialog. The only assertion is that the launcher is SplashActivity; the printout is for reading.
 */
package com.elnonix.rtgguineeradiotv;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnonix.rtgguineeradiotv.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app from the manifest's launcher activity and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    static void printTexts(View view, StringBuilder out) {
        // Only shown TextViews with text are printed, each on its own line after two spaces, in
        // child order and depth first.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theLauncherActivityStartsAndShowsItsScreen() throws Exception {
        // The TestHost steps run before the application and the activity are fetched, so the
        // launch happens on the state they leave.
        TestHost.newProcess();
        TestHost.startServer();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<Activity> launcher = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Without this wait, the dialog read below could still be null.
        TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        StringBuilder screen = new StringBuilder("Screen of " + launcher.getSimpleName() + ":\n");
        printTexts(activity.getWindow().getDecorView(), screen);
        screen.append("Dialog:\n");
        printTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen);
        System.out.println(screen);
        assertEquals(SplashActivity.class, launcher);
    }
}
