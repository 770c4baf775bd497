package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class of the app's screens: an AppCompatActivity, so each screen has a support action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
