/*
 * Launcher screen whose handlers each start one screen. The reservation and weather handlers read
 * the club code saved in the default preferences. They pass the club's name from ClubLookup as the
 * subtitle, and that name is empty when the code or the pulled list is unknown. The two web
 * screens get their URL, title and subtitle as intent extras through openWebPage.
 */
package eu.caldaro.reserveerboot;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import clubs.ClubLookup;

/**
 * Launcher screen whose buttons open the club's web page, the weather station, the settings and
 * the portal's help.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * With no code saved this gives "", so the reservation URL ends in an empty clubcode and
     * ClubLookup returns "" for the name.
     */
    private String getClubCode() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(getResources().getString(R.string.pref_key_clubcode), "");
    }

    /**
     * The extra keys are string resources, so the receiving activities must read their extras
     * under those same resource strings.
     */
    private void openWebPage(final Class<?> activity, final String url, final String title, final String subTitle) {
        startActivity(new Intent(this, activity)
                .putExtra(getResources().getString(R.string.MY_URL), url)
                .putExtra(getResources().getString(R.string.MY_TITLE), title)
                .putExtra(getResources().getString(R.string.MY_SUB_TITLE), subTitle));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void onHelp(final View view) {
        // The help page has no club context, so its subtitle is left empty.
        openWebPage(WebView2Activity.class, MyApplication.portalUrl + "R1B31/text/help/", getResources().getString(R.string.btn_help), "");
    }

    public void onInstellingen(final View view) {
        startActivity(new Intent(this, MyPreferenceActivity.class));
    }

    public void onReserveren(final View view) {
        final String clubCode = getClubCode();
        // Uri.encode percent-escapes the code so it cannot break the query, for example "a b"
        // becomes "a%20b". A plain code such as "abc" passes unchanged.
        openWebPage(WebViewActivity.class, MyApplication.portalUrl + "R1B31/?clubcode=" + Uri.encode(clubCode),
                getResources().getString(R.string.app_name), ClubLookup.getInstance(this).getClubName(clubCode));
    }

    public void onWeerstation(final View view) {
        // Only the subtitle is passed, because the weather screen builds its own requests from the
        // club code.
        startActivity(new Intent(this, WeerstationActivity.class)
                .putExtra(getResources().getString(R.string.MY_SUB_TITLE), ClubLookup.getInstance(this).getClubName(getClubCode())));
    }

}
