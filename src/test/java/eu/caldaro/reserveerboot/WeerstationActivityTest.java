/*
 * Robolectric tests for the weather screen. Its column alternates a header and a view, and
 * clicking a header hides or shows the view below it. Three views are filled from HTML fetched
 * from the portal for club "abc". Two further views load portal URLs directly. When the portal
 * cannot be reached, the fetched views show the connection error instead.
 */
package eu.caldaro.reserveerboot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WeerstationActivityTest {

    /**
     * Parallel to ITEMS: the view at FETCHED[i] must show the page for ITEMS[i].
     */
    private static final int[] FETCHED = {R.id.wv_weerbericht, R.id.wv_weersverwachting, R.id.wv_daglicht};
    private static final String[] ITEMS = {"weerbericht", "weersverwachting", "daglicht"};

    @BeforeClass
    public static void startPortal() throws Exception {
        Portal.start();
    }

    private static WeerstationActivity open() {
        // Every request URL carries this code, and the portal's club list maps it to a name.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("clubcode", "abc").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeerstationActivity.class).putExtra("MY_SUB_TITLE", "Bolwerk");
        return Robolectric.buildActivity(WeerstationActivity.class, intent).setup().get();
    }

    private static String data(WeerstationActivity activity, int id) {
        // Gives null until the activity has called loadData on that view.
        ShadowWebView.LoadData loaded = shadowOf(activity.<android.webkit.WebView>findViewById(id)).getLastLoadData();
        // Read as a WebView reads it: base64, or else a data URL that a '#' ends.
        return loaded == null ? null : "base64".equals(loaded.encoding) ? new String(Base64.decode(loaded.data, Base64.DEFAULT)) : Uri.parse("data:," + loaded.data).getSchemeSpecificPart();
    }

    @Test
    public void opensWithTitlesAndEachButtonTogglesTheViewBelowIt() {
        WeerstationActivity activity = open();
        assertEquals("Weather station", activity.getSupportActionBar().getTitle());
        assertEquals("Bolwerk", activity.getSupportActionBar().getSubtitle());
        ViewGroup column = (ViewGroup) activity.findViewById(R.id.wv_weerbericht).getParent();
        // Ten children means five header-and-view pairs.
        assertEquals(10, column.getChildCount());
        // Each even index is a header and the next odd index its view. The first click hides the
        // view and the second shows it again.
        for (int i = 0; i < 10; i += 2) {
            column.getChildAt(i).performClick();
            assertEquals(View.GONE, column.getChildAt(i + 1).getVisibility());
            column.getChildAt(i).performClick();
            assertEquals(View.VISIBLE, column.getChildAt(i + 1).getVisibility());
        }
        // The Up arrow must start MainActivity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fillsTheViewsFromThePortal() throws Exception {
        WeerstationActivity activity = open();
        // The three fetches finish asynchronously, so the test waits until all three views have
        // data.
        Portal.waitUntil(() -> data(activity, FETCHED[0]) != null && data(activity, FETCHED[1]) != null && data(activity, FETCHED[2]) != null);
        for (int i = 0; i < 3; i++)
            assertTrue(data(activity, FETCHED[i]).matches("<html>.*#036.*" + ITEMS[i] + ".*Aan Het Bolwerk.*"));
        // buienradar and vlotpositie are loaded by URL rather than fetched, so only the last URL
        // loaded is checked.
        String page = MyApplication.portalUrl + "R1B31/text/help/weerstation.php?clubcode=abc&item=";
        assertEquals(page + "buienradar", shadowOf(activity.<android.webkit.WebView>findViewById(R.id.wv_buienradar)).getLastLoadedUrl());
        assertEquals(page + "vlotpositie", shadowOf(activity.<android.webkit.WebView>findViewById(R.id.wv_positie_vlot)).getLastLoadedUrl());
    }

    @Test
    public void showsTheErrorWhenThePortalIsUnreachable() throws Exception {
        // Set after the application's onCreate has set it and before the screen opens, so the
        // requests use a local port where the connect is expected to fail.
        MyApplication.portalUrl = "http://127.0.0.1:1/";
        WeerstationActivity activity = open();
        for (int id : FETCHED) {
            Portal.waitUntil(() -> data(activity, id) != null);
            // The text shown includes the exception's class name.
            assertTrue(data(activity, id).contains("ConnectException"));
        }
    }
}
