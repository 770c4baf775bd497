package eu.caldaro.reserveerboot;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue and the club portal's address, which the system
 * property portal.url can point elsewhere.
 */
public class MyApplication extends Application {

    public static RequestQueue requestQueue;
    public static String portalUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        portalUrl = System.getProperty("portal.url", "https://club-portal.example/");
        requestQueue = Volley.newRequestQueue(this);
    }

}
