/*
 * Robolectric test that seeds a club code and a club list, then launches MainActivity through the
 * package's launcher intent. It clicks the four children of the layout root in order and checks
 * the intent each click starts. The test depends on the layout keeping the buttons in the order
 * reservation, weather, settings, help.
 */
package eu.caldaro.reserveerboot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import clubs.ClubLookup;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherButtonsOpenTheirScreensWithExtras() {
        Application app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the code is stored before the activity reads it. The
        // key "clubcode" must equal the value of R.string.pref_key_clubcode.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("clubcode", "abc").commit();
        // ClubLookup is keyed on the application context, so this is the same instance and store
        // that the activity's lookups use.
        ClubLookup.getInstance(app).setClubs("{\"abc\":\"Bolwerk\"}");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest makes MainActivity the launcher activity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Child 0 of android.R.id.content is the inflated layout root, and the buttons are its
        // children by position.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);

        buttons.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // "abc" needs no escaping, so the URL carries it unchanged.
        assertEquals(MyApplication.portalUrl + "R1B31/?clubcode=abc", web.getStringExtra("MY_URL"));
        assertEquals("Reserveerboot", web.getStringExtra("MY_TITLE"));
        assertEquals("Bolwerk", web.getStringExtra("MY_SUB_TITLE"));

        buttons.getChildAt(1).performClick();
        Intent weer = shadowOf(main).getNextStartedActivity();
        assertEquals(WeerstationActivity.class.getName(), weer.getComponent().getClassName());
        assertEquals("Bolwerk", weer.getStringExtra("MY_SUB_TITLE"));

        buttons.getChildAt(2).performClick();
        assertEquals(MyPreferenceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        buttons.getChildAt(3).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(WebView2Activity.class.getName(), help.getComponent().getClassName());
        assertEquals(MyApplication.portalUrl + "R1B31/text/help/", help.getStringExtra("MY_URL"));
    }
}
