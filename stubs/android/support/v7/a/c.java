/*
 * Stub: the support library's ActionBarDrawerToggle under the short name the app's code calls.
 * Each short name hands on to the served android.support.v7.app.ActionBarDrawerToggle (28.0.0);
 * onDrawerOpened and onDrawerClosed reach a(View) and b(View), which the app overrides.
 */
package android.support.v7.a;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class c extends ActionBarDrawerToggle {

    public c(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
            int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        a(drawerView);
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        b(drawerView);
    }

    public void a(View drawerView) {
    }

    public void b(View drawerView) {
    }

    public void a(Configuration newConfig) {
        onConfigurationChanged(newConfig);
    }

    public boolean a(MenuItem item) {
        return onOptionsItemSelected(item);
    }

    public void a() {
        syncState();
    }
}
