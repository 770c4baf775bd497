package eu.caldaro.reserveerboot;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/** Robolectric does not carry out navigateUpTo; this starts the parent and finishes, as Android does. */
@Implements(Activity.class)
public class ShadowUpActivity extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
        activity.startActivity(upIntent);
        activity.finish();
        return true;
    }
}
