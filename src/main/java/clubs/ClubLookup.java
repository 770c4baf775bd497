package clubs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds a club's name by its code in the last club list that was pulled from the portal. The list
 * is kept in the app's SharedPreferences, so the names last across starts.
 */
public class ClubLookup {

    private static ClubLookup instance;

    private final Context context;
    private final SharedPreferences prefs;

    private ClubLookup(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("clubs", Context.MODE_PRIVATE);
    }

    public static synchronized ClubLookup getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new ClubLookup(context.getApplicationContext());
        return instance;
    }

    /**
     * Keeps the JSON object club code -> club name that the portal sent.
     */
    public void setClubs(String json) {
        prefs.edit().putString("clubs", json).apply();
    }

    /**
     * Returns "" when the code is unknown or no list has been pulled yet, never null.
     */
    public String getClubName(String code) {
        try {
            return new JSONObject(prefs.getString("clubs", "{}")).optString(code);
        } catch (JSONException e) {
            return "";
        }
    }

}
