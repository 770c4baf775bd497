/*
 * Same web page screen as WebViewActivity, with no behaviour of its own.
 */
package eu.caldaro.reserveerboot;

import android.os.Bundle;

public class WebView2Activity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
