/*
 * Hosts the settings screen built from the preferences XML and gives this framework
 * PreferenceActivity an AppCompat action bar by forwarding content-view, menu, title and lifecycle
 * calls to one lazily created AppCompatDelegate. While the activity is started, it listens for
 * local "actual_data" broadcasts and, when a network is connected, starts PullClubService. Each
 * broadcast refreshes the club-code and language summaries through updateSummaries. While the
 * activity is resumed, any shared-preference change applies the stored language as the locale and
 * recreates the screen. The delegate's installViewFactory and onCreate must run before
 * super.onCreate.
 */
package eu.caldaro.reserveerboot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import androidx.core.app.NavUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import clubs.ClubLookup;

import eu.caldaro.utils.PullClubService;

import java.util.Locale;

public class MyPreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Created in onCreate, registered in onStart and unregistered in onStop, so broadcasts reach
     * it only while the activity is visible.
     */
    private BroadcastReceiver receiver;

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
    }

    /**
     * Created on first use by getDelegate. Every forwarding override uses this one instance, so it
     * keeps its state for the whole activity lifetime.
     */
    private AppCompatDelegate delegate;

    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    /**
     * Lower-cases the stored club code and shows it together with the club name from ClubLookup.
     * For example, "ABC" becomes "abc (= name)", or shows the unknown text when the lookup returns
     * an empty name. A null code is treated as "". The language summary shows the ListPreference's
     * displayed entry, not its stored value.
     */
    public void updateSummaries() {
        Preference pref = findPreference(getResources().getString(R.string.pref_key_clubcode));
        String text = ((EditTextPreference) pref).getText();
        ((EditTextPreference) pref).setText((text == null ? "" : text).toLowerCase());
        String clubname = ClubLookup.getInstance(this).getClubName(((EditTextPreference) pref).getText());
        // clubname.length() assumes getClubName returns a non-null string.
        pref.setSummary(((EditTextPreference) pref).getText() + " (= " + (clubname.length() == 0 ? getResources().getString(R.string.unknown) : clubname) + ")");

        pref = findPreference(getResources().getString(R.string.pref_key_taal));
        pref.setSummary(((ListPreference) pref).getEntry());
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The up navigation runs after the default back handling, so the parent activity is also
        // brought up.
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The delegate must install its view factory and receive onCreate before super.onCreate,
        // so that views are inflated through AppCompat.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setIcon(R.mipmap.ic_launcher);
        }

        // refresh the summaries when new club data has been broadcast
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateSummaries();
            }
        };

        // Fills the summaries from the data already stored, before any broadcast arrives.
        updateSummaries();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is active only between onResume and onPause, so changes made while paused
        // do not recreate this screen.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onResume() {
        super.onResume();

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // apply the chosen language and rebuild the screen
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to "NL" when no language is stored, and the Locale is built from that code.
        // The key argument is not checked, so a change to any preference, including the club code,
        // runs this and recreates the activity.
        String nLanguage = prefs.getString(getResources().getString(R.string.pref_key_taal), "NL");
        Locale locale = new Locale(nLanguage);
        Locale.setDefault(locale);
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        config.locale = locale;
        // Updating the resources configuration makes strings load in the new language, and
        // recreate rebuilds the screen with them.
        res.updateConfiguration(config, res.getDisplayMetrics());
        recreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("actual_data"));
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // The pull service is started only when a connected network exists. Otherwise a short
        // toast appears, and the summaries keep using the club data already present.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            final Intent pullInt = new Intent(MyPreferenceActivity.this, PullClubService.class);
            startService(pullInt);
        } else
            Toast.makeText(this, getResources().getString(R.string.txt_no_connection), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStop() {
        // Unregisters before super.onStop, mirroring the registration in onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Passes the title on so that the AppCompat action bar shows it.
        getDelegate().setTitle(title);
    }

}
