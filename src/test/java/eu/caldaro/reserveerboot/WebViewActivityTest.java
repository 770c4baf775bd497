/*
 * Robolectric tests for the two web-page activities. They check that the URL, title and subtitle
 * come from the extras, that page progress replaces the subtitle until loading finishes, and that
 * Back steps through the page history before closing.
 */
package eu.caldaro.reserveerboot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Uses the same extra keys MainActivity sends, so both activities can be fed without it.
     */
    private static Intent page(Class<?> activity) {
        return new Intent(RuntimeEnvironment.getApplication(), activity)
                .putExtra("MY_URL", "http://127.0.0.1/R1B31/").putExtra("MY_TITLE", "Titel").putExtra("MY_SUB_TITLE", "Club");
    }

    @Test
    public void loadsTheGivenPageAndShowsProgressInTheSubtitle() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, page(WebViewActivity.class)).setup().get();
        // Both activities use the view id webView2.
        WebView webView = activity.findViewById(R.id.webView2);
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals("http://127.0.0.1/R1B31/", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Titel", actionBar.getTitle());
        assertEquals("Club", actionBar.getSubtitle());

        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // Below 100 the subtitle shows the progress, and at 100 it returns to the subtitle from
        // the extras.
        chrome.onProgressChanged(webView, 40);
        assertEquals("Loading [40%]", actionBar.getSubtitle());
        chrome.onProgressChanged(webView, 100);
        assertEquals("Club", actionBar.getSubtitle());
    }

    @Test
    public void backWalksThePageHistoryBeforeLeaving() {
        WebView2Activity activity = Robolectric.buildActivity(WebView2Activity.class, page(WebView2Activity.class)).setup().get();
        WebView webView = activity.findViewById(R.id.webView2);
        // Robolectric's WebView keeps no history of its own: the two pages visited are recorded.
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1/R1B31/");
        // With two entries there is exactly one earlier page to go back to.
        shadowOf(webView).pushEntryToHistory("http://127.0.0.1/R1B31/text/help/");

        // The first Back calls goBack once and keeps the activity open. After that no earlier page
        // remains, so the second Back finishes it.
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
