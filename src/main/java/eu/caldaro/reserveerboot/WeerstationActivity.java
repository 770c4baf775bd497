/*
 * Weather screen for the club code stored in preferences. Five WebViews each show one item from
 * the portal's weerstation.php, with the item passed as a query parameter. The weerbericht,
 * weersverwachting and daglicht items are fetched as text through MyApplication.requestQueue and
 * injected as HTML. The buienradar and vlotpositie pages are loaded directly with JavaScript
 * enabled. onStart reloads all five, each public method taking a View toggles one of them between
 * visible and gone, and onDestroy clears their caches.
 */
package eu.caldaro.reserveerboot;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class WeerstationActivity extends AppCompatActivity {

    private WebView weerberichtView;
    private WebView weersverwachtingView;
    private WebView positieVlotView;
    private WebView daglichtView;
    private WebView buienradarView;

    private void loadPage(final WebView webView, final String clubCode, final String item) {
        // The club code is URI-encoded, for example "ab c" becomes "ab%20c", but the item is
        // appended as is. onStart only ever passes fixed words for it.
        final String url = MyApplication.portalUrl + "R1B31/text/help/weerstation.php?clubcode=" + Uri.encode(clubCode) + "&item=" + item;
        webView.loadUrl(url);
    }

    private void toggleVisibility(final WebView webView) {
        // Anything not VISIBLE, including INVISIBLE, becomes VISIBLE, and a visible view becomes
        // GONE.
        webView.setVisibility(webView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Fetches the text through the shared request queue and renders it with loadData, base64-encoded
     * so that '#' and '%' stay text. On failure, the error is shown in the same view instead.
     */
    private void loadWeatherData(final WebView webView, final String clubCode, final String item) {
        final String url = MyApplication.portalUrl + "R1B31/text/help/weerstation.php?clubcode=" + Uri.encode(clubCode) + "&item=" + item;

        // Request a string response from the provided URL.
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // getBytes uses the platform default charset, which on Android is UTF-8,
                        // matching the declared charset.
                        webView.loadData(Base64.encodeToString(response.getBytes(), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // String.valueOf renders the error's toString, so the view shows the error text in
                // place of the item.
                webView.loadData(Base64.encodeToString(String.valueOf(error).getBytes(), Base64.NO_WRAP), "text/html; charset=UTF-8", "base64");
            }
        });
        // Add the request to the RequestQueue.
        MyApplication.requestQueue.add(stringRequest);
    }

    public void onBuienradar(final View view) {
        toggleVisibility(buienradarView);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weerstation);

        // The subtitle stays "" without extras, and the extra itself may be null.
        String subTitle = "";
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            subTitle = bundle.getString(getResources().getString(R.string.MY_SUB_TITLE));

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getResources().getString(R.string.btn_weerstation));
            actionBar.setSubtitle(subTitle);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setIcon(R.mipmap.ic_launcher);
        }

        // These three views only receive HTML through loadData, so they keep default settings
        // without JavaScript.
        weerberichtView = findViewById(R.id.wv_weerbericht);
        weersverwachtingView = findViewById(R.id.wv_weersverwachting);
        daglichtView = findViewById(R.id.wv_daglicht);

        buienradarView = findViewById(R.id.wv_buienradar);
        buienradarView.getSettings().setJavaScriptEnabled(true);
        // Both live pages keep navigation inside their view: this one through a plain
        // WebViewClient, positieVlotView through an override that returns false.
        buienradarView.setWebViewClient(new WebViewClient());      // otherwise, the default browser will be opened to handle the url
        // An initial scale of 1 percent with the wide viewport opens the page fully zoomed out.
        buienradarView.setInitialScale(1);
        buienradarView.getSettings().setBuiltInZoomControls(true);
        buienradarView.getSettings().setUseWideViewPort(true);

        positieVlotView = findViewById(R.id.wv_positie_vlot);
        positieVlotView.getSettings().setJavaScriptEnabled(true);
        positieVlotView.setInitialScale(1);
        positieVlotView.getSettings().setBuiltInZoomControls(true);
        positieVlotView.getSettings().setUseWideViewPort(true);
        positieVlotView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false; // then it will not handled by default browser
            }
        });
    }

    public void onDaglicht(final View view) {
        toggleVisibility(daglichtView);
    }

    @Override
    protected void onDestroy() {
        // Each view is checked for null before its cache, including files on disk, is cleared.
        if (weerberichtView != null) {
            weerberichtView.clearCache(true);
        }
        if (weersverwachtingView != null) {
            weersverwachtingView.clearCache(true);
        }
        if (daglichtView != null) {
            daglichtView.clearCache(true);
        }
        if (buienradarView != null) {
            buienradarView.clearCache(true);
        }
        if (positieVlotView != null) {
            positieVlotView.clearCache(true);
        }
        super.onDestroy();
    }

    public void onPositieVlot(final View view) {
        toggleVisibility(positieVlotView);
    }

    @Override
    protected void onStart() {
        super.onStart();

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to an empty club code when none is stored, and that empty value is still sent
        // to the portal.
        final String clubCode = prefs.getString(getResources().getString(R.string.pref_key_clubcode), "");

        // All five items reload each time the screen becomes visible. The three text requests run
        // asynchronously and may finish in any order.
        loadWeatherData(weerberichtView, clubCode, "weerbericht");
        loadWeatherData(weersverwachtingView, clubCode, "weersverwachting");
        loadWeatherData(daglichtView, clubCode, "daglicht");
        loadPage(buienradarView, clubCode, "buienradar");
        loadPage(positieVlotView, clubCode, "vlotpositie");
    }

    public void onWeerbericht(final View view) {
        toggleVisibility(weerberichtView);
    }

    public void onWeersverwachting(final View view) {
        toggleVisibility(weersverwachtingView);
    }

}
