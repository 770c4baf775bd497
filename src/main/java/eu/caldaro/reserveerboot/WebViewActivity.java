/*
 * Shows one web page whose URL, title and subtitle come from intent extras keyed by string
 * resources, with JavaScript, zoom and a wide viewport enabled. Both the back key and the
 * action-bar home button step back through the WebView's history before leaving the activity.
 * While a page loads, the subtitle shows a percentage, and it returns to the passed subtitle at
 * 100.
 */
package eu.caldaro.reserveerboot;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    /**
     * Restored as the action-bar subtitle when loading completes. It starts as "" but is replaced
     * by the extra, which may be null.
     */
    private String subTitle = "";

    @Override
    public void onBackPressed() {
        // Goes back in the page history first, and leaves the activity only when no earlier page
        // exists.
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        final String url;
        final String title;
        final Bundle intent = getIntent().getExtras();
        if(intent != null) {
            url = intent.getString(getResources().getString(R.string.MY_URL));
            title = intent.getString(getResources().getString(R.string.MY_TITLE));
            subTitle = intent.getString(getResources().getString(R.string.MY_SUB_TITLE));
        } else
            url = title = "";

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(subTitle);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setIcon(R.mipmap.ic_launcher);
        }
        webView = findViewById(R.id.webView2);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());      // otherwise, the default browser will be opened to handle the url
        // An initial scale of 1 percent, together with the wide viewport, opens the page fully
        // zoomed out.
        webView.setInitialScale(1);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        // This client replaces the one set above. Returning false keeps every link loading inside
        // this view.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false; // then it will not handled by default browser
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // For example, progress 42 shows the loading text followed by " [42%]", and at 100
                // the passed subtitle replaces it.
                getSupportActionBar().setSubtitle(getResources().getString(R.string.txt_loading) + " [" + progress + "%]");
                if(progress == 100)
                    getSupportActionBar().setSubtitle(subTitle);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Passing true also removes the cached files on disk.
            webView.clearCache(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home behaves like back, so it also walks the web history first.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
