/*
 * Stub: the support library's Fragment under the short name the app's code calls.
 * Each short name hands on to the served android.support.v4.app.Fragment (28.0.0);
 * the framework's callbacks reach the short names that the app overrides.
 */
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class n extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        d(savedInstanceState);
    }

    public void d(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        t();
    }

    public void t() {
        super.onDestroy();
    }

    public final FragmentActivity h() {
        return getActivity();
    }

    public final Resources i() {
        return getResources();
    }

    public final String b(int resId) {
        return getString(resId);
    }

    public final CharSequence a(int resId) {
        return getText(resId);
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public void g(Bundle args) {
        setArguments(args);
    }
}
