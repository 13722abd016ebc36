/*
 * Boots the app through its launcher intent under Robolectric and prints the loaded page and
 * whether the WebView holds the activity's own bridge. It asserts nothing, so it fails only if
 * launching throws.
 */
package com.evtavan.marennes.pilot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app as the launcher does: `mvn -q test -Dtest=Launch`. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast throws ClassCastException if the launcher activity is not MainActivity. A
        // package with no launcher activity gives a null launch intent instead.
        MainActivity activity = (MainActivity) Robolectric.buildActivity(main, launch).setup().get();
        ShadowWebView page = shadowOf(activity.webView);
        System.out.println("Page: " + page.getLastLoadedUrl());
        if (page.getJavascriptInterface("PilotBridge") == activity.bridge) System.out.println("Bridge: PilotBridge");
    }
}
