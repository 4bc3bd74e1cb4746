/*
 * Shows a themed splash screen for two seconds and then moves on to HomeActivity. onCreate colors
 * the root layout from the stored theme index and posts a delayed message 1 to the handler. When
 * that message arrives, the handler requests an interstitial ad if a network connection exists,
 * starts HomeActivity and finishes. onDestroy removes any pending message and drops the handler.
 */
package com.melvotec.share.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.facebook.a.f;
import com.facebook.h;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melvotec.share.R;
import com.melvotec.share.util.AppUtils;
import com.melvotec.share.util.ThemePrefs;

public class SplashActivity extends Activity {

	private Context context;
	private InterstitialAd interstitialAd;
	private RelativeLayout splashView;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is posted once the splash delay has elapsed
			if (msg.what == 1) {
				// Drops any other queued message 1 so the transition runs once.
				handler.removeMessages(1);
				loadAd();
				Intent mainIntent = new Intent(context, HomeActivity.class);
				startActivity(mainIntent);
				finish();
			}
		}
	};

	private void loadAd() {
		// Without a network connection, no ad object is created at all.
		if (AppUtils.isNetworkConnected(getApplicationContext())) {
			interstitialAd = new InterstitialAd(getApplicationContext());
			interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void a() {
					if (interstitialAd.a()) {
						interstitialAd.b();
						// The counter shared with HomeActivity goes back to zero only when the
						// check above passes.
						HomeActivity.adCounter = 0;
					}
				}
			});
		}
	}

	/**
	 * Indexes 0 to 3 match HomeActivity.applyTheme. Any other value keeps the layout's own
	 * background.
	 */
	private void applyBackgroundColor(int color) {
		switch(color) {
		case 0:
			splashView.setBackgroundColor(getResources().
				getColor(R.color.material_deep_teal_500));
			break;
		case 1:
			splashView.setBackgroundColor(getResources().
				getColor(R.color.red));
			break;
		case 2:
			splashView.setBackgroundColor(getResources().
				getColor(R.color.blue));
			break;
		case 3:
			splashView.setBackgroundColor(getResources().
				getColor(R.color.material_blue_grey_800));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		h.a(getApplicationContext());
		f.a(getApplication());
		f.a(this).a(
				"fb_mobile_activate_app");
		context = this;
		splashView = (RelativeLayout) findViewById(R.id.splash_screen_view);
		// Delay is 2000 ms; the handler's message 1 branch performs the transition.
		handler.sendEmptyMessageDelayed(1, 2000);
		// Runs after splashView is looked up, which applyBackgroundColor needs.
		applyBackgroundColor(ThemePrefs.getThemeIndex(context));
	}

	@Override
	protected void onDestroy() {
		if (context != null) {
			if (handler != null) {
				handler.removeMessages(1);
				handler = null;
			}
			context = null;
		}
		super.onDestroy();
	}

}
