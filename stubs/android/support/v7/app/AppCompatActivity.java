/*
 * Stand-in for the support library's AppCompatActivity.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Adds nothing here; the library's adds action bar and theme support.
 */
public class AppCompatActivity extends FragmentActivity {
}
