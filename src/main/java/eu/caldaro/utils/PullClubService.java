package eu.caldaro.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import clubs.ClubLookup;

import eu.caldaro.reserveerboot.MyApplication;

/**
 * Pulls the club list from the portal, hands it to ClubLookup and broadcasts "actual_data", then
 * stops. On an error it only stops, and the shown data stays as it is.
 */
public class PullClubService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MyApplication.requestQueue.add(new StringRequest(Request.Method.GET, MyApplication.portalUrl + "R1B31/text/help/clubs.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        ClubLookup.getInstance(PullClubService.this).setClubs(response);
                        LocalBroadcastManager.getInstance(PullClubService.this).sendBroadcast(new Intent("actual_data"));
                        stopSelf();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                stopSelf();
            }
        }));
        return START_NOT_STICKY;
    }

}
