/*
 * Checks that the app declares exactly one launcher activity and that, once built and set up under
 * Robolectric, it shows the username field, the password field and the sign-in button. The
 * launcher is found by resolving a MAIN/LAUNCHER intent limited to the app's own package, so the
 * test follows the manifest rather than a fixed class.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.jalviren.MO.merchantonboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Before
    public void startStub() throws Exception {
        // Fetching the shared stub first means it exists before the launcher activity is built and
        // set up.
        StubServer.shared();
    }

    @Test
    public void launcherShowsTheSignInFieldsAndButton() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, launchers.size());
        // The resolved name is loaded by reflection and narrowed with asSubclass, which throws
        // ClassCastException if the manifest entry is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);

        Activity activity = Robolectric.buildActivity(launcher).setup().get();

        for (int id : new int[]{R.id.usernameET, R.id.passwordET, R.id.loginBtn}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
