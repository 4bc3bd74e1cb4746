/*
 * Builds the home screen, made of a toolbar, a tab strip bound to a ViewPager of tab fragments,
 * and a navigation drawer with four fixed entries. onCreate inflates the layout and calls
 * registerThemeReceiver, which registers a broadcast receiver and then, through initViews, finds
 * and wires every view. Because of that order, applyTheme can color the toolbar and tabs right
 * after. Later theme changes arrive as broadcasts that reapply the stored theme index. Drawer taps
 * go through DrawerItemClickListener to onDrawerItemSelected, which opens store or web pages or
 * finishes the activity.
 */
package com.melvotec.share.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.facebook.a.f;
import com.facebook.h;
import com.melvotec.share.R;
import com.melvotec.share.SlidingTabLayout;
import com.melvotec.share.adapter.NavDrawerAdapter;
import com.melvotec.share.adapter.TabPagerAdapter;
import com.melvotec.share.model.NamedCount;
import com.melvotec.share.util.StorageConstants;
import com.melvotec.share.util.ThemePrefs;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity {

	private ActionBarDrawerToggle drawerToggle;
	private DrawerLayout drawerLayout;
	private SlidingTabLayout slidingTabs;
	private ViewPager viewPager;
	private Toolbar toolbar;
	private NavDrawerAdapter navAdapter;
	private ListView navDrawerList;
	private TypedArray navIcons;
	private String[] navTitles;
	private ArrayList<NamedCount> navItems;
	private ThemeReceiver themeReceiver;
	private Context context;
	/**
	 * Shared with SplashActivity, whose ad listener also sets it to zero; onCreate resets it on
	 * every creation.
	 */
	public static int adCounter;

	/**
	 * Positions follow the order navItems is built in initViews: 0 rates the app, 1 opens the
	 * developer page, 2 opens the privacy page and 3 finishes the activity. Any other position
	 * does nothing.
	 */
	private void onDrawerItemSelected(int pos, View view) {
		switch (pos) {
		case 0:
			rateApp();
			drawerLayout.closeDrawers();
			break;
		case 1:
			openDeveloperPage();
			drawerLayout.closeDrawers();
			break;
		case 2:
			openPrivacyPolicy();
			drawerLayout.closeDrawers();
			break;
		case 3:
			finish();
			drawerLayout.closeDrawers();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Maps a stored theme index from 0 to 3 to a color resource; any other index returns before
	 * painting and leaves the current colors. This uses the same table as
	 * SplashActivity.applyBackgroundColor, so both must change together.
	 */
	private void applyTheme(int index) {
		int colorId;
		switch (index) {
		case 0:
			colorId = R.color.material_deep_teal_500;
			break;
		case 1:
			colorId = R.color.red;
			break;
		case 2:
			colorId = R.color.blue;
			break;
		case 3:
			colorId = R.color.material_blue_grey_800;
			break;
		default:
			return;
		}
		// toolbar and slidingTabs are used without null checks here, so initViews must have run
		// first.
		toolbar.setBackgroundColor(getResources().getColor(colorId));
		slidingTabs.setBackgroundColor(getResources().getColor(colorId));
	}

	private void registerThemeReceiver() {
		themeReceiver = new ThemeReceiver();
		// This action string must match the one checked in ThemeReceiver.onReceive.
		IntentFilter filter = new IntentFilter("action.intent.UPDATE_BACKGROUND_THEME");
		context.registerReceiver(themeReceiver, filter);
		// Views are initialised here, so onCreate's following applyTheme call finds toolbar and
		// slidingTabs already assigned.
		initViews();
	}

	private void initViews() {
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		navDrawerList = (ListView)findViewById(R.id.navdrawer);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			toolbar.setNavigationIcon(R.drawable.ic_ab_drawer);
		}
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		// Creates one page per entry in StorageConstants.tabTitles.
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
				StorageConstants.tabTitles));
		
		slidingTabs.setViewPager(viewPager);
		
		// Every tab gets the same yellow indicator, whatever its position.
		slidingTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				return Color.YELLOW;
			}
		});

		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 
				toolbar, R.string.app_name, R.string.app_name) {
			
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				// Refreshes the drawer rows each time the drawer opens.
				navAdapter.notifyDataSetChanged();
				// Rebuilds the options menu so it reflects the drawer being open or closed.
				HomeActivity.this.supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				HomeActivity.this.supportInvalidateOptionsMenu();
			}
		};
		
		drawerLayout.setDrawerListener(drawerToggle);
		navTitles = getResources().getStringArray(R.array.nav_drawer_items);
		navIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		navItems = new ArrayList<NamedCount>();
		// Entries are built by fixed index, so both resource arrays need at least four items. An
		// icon missing from the typed array gives -1 as its resource id.
		navItems.add(new NamedCount(navTitles[0], navIcons.getResourceId(0, -1)));
		navItems.add(new NamedCount(navTitles[1], navIcons.getResourceId(1, -1)));
		navItems.add(new NamedCount(navTitles[2], navIcons.getResourceId(2, -1)));
		navItems.add(new NamedCount(navTitles[3], navIcons.getResourceId(3, -1)));
		// The ids are already copied into navItems, so the pooled TypedArray can be released here.
		navIcons.recycle();
		navDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		navAdapter = new NavDrawerAdapter(this);
		navAdapter.setItems(navItems);
		navDrawerList.setAdapter(navAdapter);
		
	}

	private void openPrivacyPolicy() {
		startActivity(new Intent(Intent.ACTION_VIEW, 
				Uri.parse("http://placeholderstudio.example/privacy")));
	}

	/**
	 * Tries the market: URI first. If no app handles it, the ActivityNotFoundException switches to
	 * the https web page.
	 */
	private void openDeveloperPage() {
		try { 
			Intent intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("market://search?q=pub:Placeholder+Studio")); 
			startActivity(intent);
		} catch(android.content.ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("https://play.google.com/store/apps/developer?id=Placeholder+Studio")));
		}
		
	}

	/**
	 * Uses the same fallback as openDeveloperPage, and both URIs end with this app's own package
	 * name.
	 */
	private void rateApp() {
		try { 
			Intent intent = new Intent(Intent.ACTION_VIEW, 
					Uri.parse("market://details?id=" + context.getPackageName())); 
			startActivity(intent);
		} catch(android.content.ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Keeps the drawer toggle's indicator in step with the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		context = this;
		registerThemeReceiver();
		applyTheme(ThemePrefs.getThemeIndex(context));
		// Counts from zero for each new HomeActivity.
		adCounter = 0;
		h.a(getApplicationContext());
		f.a(getApplication());
		f.a(this).a(
				"fb_mobile_activate_app");
	}

	@Override
	protected void onDestroy() {
		if (context != null) {
			if (themeReceiver != null) {
				// The receiver is unregistered on the same context used to register it. Nulling it
				// stops a second unregister.
				context.unregisterReceiver(themeReceiver);
				themeReceiver = null;
			}
			toolbar = null;
			viewPager = null;
			navDrawerList = null;
			drawerLayout = null;
			slidingTabs = null;
			drawerToggle = null;
			context = null;
			super.onDestroy();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle gets the press first. Only if it declines does the home id open the drawer
		// explicitly.
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			drawerLayout.openDrawer(Gravity.START);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// This runs after state restore, so the indicator matches whether the drawer came back
		// open or closed.
		drawerToggle.syncState();
	}
	
	private class DrawerItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			onDrawerItemSelected(position, view);
		}
	}
	
	/**
	 * The class is an inner class so it can call applyTheme on this activity. The index is read
	 * from ThemePrefs, not carried in the intent.
	 */
	public class ThemeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.intent.UPDATE_BACKGROUND_THEME")) {
				applyTheme(ThemePrefs.getThemeIndex(context));
			}
		}
	}

}
