/*
 * Stand-in for the support library's AppCompatActivity (obfuscated as r).
 */
package android.support.v7.a;

import android.support.v4.app.FragmentActivity;

public class r extends FragmentActivity {
}
