/*
 * Stub: the support library's AppCompatActivity under the short name the app's code calls.
 * Each short name hands on to the served android.support.v7.app.AppCompatActivity (28.0.0).
 */
package android.support.v7.a;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class b extends AppCompatActivity {

    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public FragmentManager e() {
        return getSupportFragmentManager();
    }

    public void c() {
        supportInvalidateOptionsMenu();
    }
}
