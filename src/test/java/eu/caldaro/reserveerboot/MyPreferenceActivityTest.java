/*
 * Robolectric tests for the settings screen, checked only through what it shows and starts. When
 * opened with a connection, it lowercases the stored club code, shows "code (= name)" with
 * "unknown" until a name is known, and starts PullClubService. Without a connection it shows a
 * toast and starts nothing. Changing "taal" switches the default locale and recreates the screen,
 * and Up and Back both lead to MainActivity. The portal process is started once for the class so
 * the pull can reach it.
 */
package eu.caldaro.reserveerboot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import eu.caldaro.utils.PullClubService;

@RunWith(RobolectricTestRunner.class)
public class MyPreferenceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are the default preferences the screen itself reads, so values written here are what
     * it finds on opening.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Runs once per class. Portal.start also sets portal.url, which MyApplication.onCreate reads
     * when Robolectric creates the application for each test.
     */
    @BeforeClass
    public static void startPortal() throws Exception {
        Portal.start();
    }

    private static ActivityController<MyPreferenceActivity> open() {
        // setup() takes the activity through create, start and resume, so its preferences and
        // summaries are filled in.
        return Robolectric.buildActivity(MyPreferenceActivity.class).setup();
    }

    @Test
    public void pulledClubDataRefreshesTheLowercasedCodesSummary() throws Exception {
        // Stored in upper case so the assertion below can show the screen lowercasing and saving
        // the code.
        prefs.edit().putString("clubcode", "ABC").commit();
        Preference clubCode = open().get().findPreference("clubcode");
        assertEquals("abc", prefs.getString("clubcode", null));
        // No club list has been pulled in this test's fresh preferences, so the name shows as
        // unknown.
        assertEquals("abc (= unknown)", clubCode.getSummary());

        // Robolectric only records the service start, so the test builds the service and runs
        // onStartCommand itself.
        Intent pull = shadowOf(app).getNextStartedService();
        assertEquals(PullClubService.class.getName(), pull.getComponent().getClassName());
        // The GET goes through Volley, and its listener runs on the main looper, which waitUntil
        // keeps idling.
        Robolectric.buildService(PullClubService.class, pull).create().startCommand(0, 1);
        // The summary must change once the pulled list is stored, which makes "abc" resolve to the
        // name in the portal's club list.
        Portal.waitUntil(() -> "abc (= Roeivereniging Aan Het Bolwerk)".equals(String.valueOf(clubCode.getSummary())));
    }

    @Test
    public void unknownCodeAndLanguageSummariesWithoutConnection() {
        prefs.edit().putString("clubcode", "xyz").putString("taal", "EN").commit();
        // A null active network is how the screen is made to see no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MyPreferenceActivity activity = open().get();
        assertEquals("xyz (= unknown)", activity.findPreference("clubcode").getSummary());
        assertEquals("English", activity.findPreference("taal").getSummary());
        assertEquals("No connection", ShadowToast.getTextOfLatestToast());
        // Null means no service start was requested at all.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    @Config(qualifiers = "nl")
    public void choosingALanguageAppliesItAndRecreatesTheScreen() {
        ActivityController<MyPreferenceActivity> controller = open();
        MyPreferenceActivity before = controller.get();
        assertEquals("onbekend", before.getString(R.string.unknown));
        prefs.edit().putString("taal", "EN").commit();
        // Idling lets the preference change be handled and the pending recreate run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en", Locale.getDefault().getLanguage());
        // The old activity's resources already answer in English, so the locale change reached
        // them too.
        assertEquals("unknown", before.getString(R.string.unknown));
        // A different instance proves the screen was recreated, not just refreshed.
        assertNotSame(before, controller.get());
        assertEquals("Language", controller.get().findPreference("taal").getTitle());
    }

    @Test
    public void upAndBackLeadToTheMainScreen() {
        MyPreferenceActivity activity = open().get();
        // android.R.id.home is the Up arrow in the action bar.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Back must start MainActivity as well, not just close the screen.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
