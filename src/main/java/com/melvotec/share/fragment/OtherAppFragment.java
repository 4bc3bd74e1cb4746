/*
 * Lists the device's installed apps; each row expands to export, describe, open or uninstall its
 * app, and chosen apps are shared through the floating button. onActivityCreated runs initViews,
 * then loadApps starts LoadAppsTask, which fills allApps off the main thread and binds it via
 * showAllApps. Typing schedules a delayed handler message that starts SearchTask, which reloads,
 * filters by keyword into filteredApps and binds that. Selections persist in selectedApps and are
 * reapplied whenever a list is built. A stored theme index colors the button, progress bar and
 * dialogs, and broadcast receivers reload or recolor; onDestroy cancels tasks and unregisters
 * them.
 */
package com.melvotec.share.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;
import com.melvotec.share.FloatingActionButton;
import com.melvotec.share.ProgressBarCircular;
import com.melvotec.share.R;
import com.melvotec.share.ShareHelper;
import com.melvotec.share.adapter.AppListAdapter2;
import com.melvotec.share.adapter.AppListAdapter2.OnItemActionListener;
import com.melvotec.share.model.AppInfo;
import com.melvotec.share.util.AppUtils;
import com.melvotec.share.util.StorageConstants;
import com.melvotec.share.util.ThemePrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter's item-action callbacks land in the onExport, onDetail, onOpen, onUninstall and
 * onToggleSelect methods near the end; showAllApps and showSearchResults register this fragment
 * with setListener each time they bind.
 */
public class OtherAppFragment extends Fragment implements OnItemActionListener {

	private ListView appListView;

	/**
	 * Latest full result of AppUtils.loadInstalledApps, written by both LoadAppsTask and
	 * SearchTask in their background step; filteredApps holds the matches that filterApps builds
	 * from it.
	 */
	private ArrayList<AppInfo> allApps;
	private ArrayList<AppInfo> filteredApps;

	private AppListAdapter2 adapter;
	private LoadAppsTask loadTask;
	private ProgressBarCircular progressBar;
	private FloatingActionButton fab;
	/**
	 * Passed to loadInstalledApps: LoadAppsTask sets it to true before loading and SearchTask sets
	 * it to false, so the most recently run task decides its value.
	 */
	private boolean loadAll;

	private RadioButton apkRadio;
	private RadioButton linkRadio;
	private AppInfo selectedApp;
	/**
	 * Apps chosen for sharing; it outlives reloads and searches, and showAllApps and filterApps
	 * mark an item selected when ArrayList.contains finds an equal entry here. Created in
	 * initViews and set to null in onDestroy.
	 */
	private List<AppInfo> selectedApps;
	private ExportTask exportTask;
	private Dialog detailDialog;
	private RelativeLayout adsLayout;

	private h interstitialAd;
	/**
	 * Theme index cached from ThemePrefs; read in initViews and again by ThemeReceiver, then used
	 * by applyThemeColors.
	 */
	private int themeType;
	private ThemeReceiver themeReceiver;

	private EditText searchInput;
	/**
	 * Trimmed text of the search box, set on every change and read by SearchTask when it filters.
	 */
	private String searchKeyword;
	private SearchTask searchTask;

	/**
	 * Registered in initViews for the "action.intent.UPDATE_LIST" action and unregistered in
	 * onDestroy; each such broadcast reruns loadApps, which cancels a load in progress and starts
	 * a new one.
	 */
	BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadApps();
		}
	};

	/**
	 * 搜索框内容监听
	 */
	TextWatcher searchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// A search is scheduled only for a non-empty keyword; clearing the box drops the
			// pending search and reloads the full list. Each keystroke drops the pending message 1
			// and posts a new one with a 1000 ms delay, so the search runs once typing pauses for
			// one second.
			searchKeyword = s.toString().trim();
			if (!TextUtils.isEmpty(searchKeyword) && searchKeyword.length() > 0) {
				searchHandler.removeMessages(1);
				searchHandler.sendEmptyMessageDelayed(1, 1000);
			} else {
				searchHandler.removeMessages(1);
				loadApps();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * What-value 1 is the only message used: the search box posts it with a delay, and onDestroy
	 * removes it.
	 */
	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops any other queued search request so that only this one starts a SearchTask.
			searchHandler.removeMessages(1);
			startSearch();
		};
	};

	/**
	 * Runs only when AppUtils reports a network connection; otherwise nothing is created and
	 * adCounter keeps its value.
	 */
	private void initInterstitialAd() {
		if (AppUtils.isNetworkConnected(getActivity())) {
			interstitialAd = new h(getActivity());
			interstitialAd.a("YOUR_INTERSTITIAL_AD_UNIT_ID");
			c_2 adRequest = new c_2.a_2().a();
			interstitialAd.a(adRequest);
			interstitialAd.a(new com.google.android.gms.ads.a_2() {

				@Override
				public void a() {
					// adCounter goes back to 0 only inside this callback and only when
					// interstitialAd.a() returns true; until then every list action that finds the
					// counter at 2 or more calls initInterstitialAd again.
					if (interstitialAd.a()) {
						interstitialAd.b();
						HomeActivity.adCounter = 0;
					}
				}
			});
		}
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		// onActivityCreated calls this before loadApps, and the views are looked up through the
		// activity, so the layout inflated in onCreateView must already be attached by then.
		themeType = ThemePrefs.getThemeIndex(getActivity());
		themeReceiver = new ThemeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.intent.UPDATE_BACKGROUND_THEME");
		getActivity().registerReceiver(themeReceiver, filter);

		getActivity().registerReceiver(updateReceiver,
				new IntentFilter("action.intent.UPDATE_LIST"));

		appListView = (ListView) getActivity().findViewById(R.id.other_app_list);
		fab = (FloatingActionButton) getActivity().findViewById(R.id.other_fabButton);
		progressBar = (ProgressBarCircular) getActivity().findViewById(
				R.id.otherapp_progressbar);
		linkRadio = (RadioButton) getActivity().findViewById(R.id.other_link_radio);
		apkRadio = (RadioButton) getActivity().findViewById(R.id.other_apk_radio);
		searchInput = (EditText) getActivity().findViewById(R.id.other_tintedittxt);
		// Must exist before the first showAllApps, which calls contains on it for every item.
		selectedApps = new ArrayList<AppInfo>();

		// 默认共享Apk
		apkRadio.setChecked(true);
		linkRadio.setChecked(false);
		searchInput.addTextChangedListener(searchWatcher);
		// The two listeners keep the pair exclusive: checking either one unchecks the other, and
		// the FAB reads isChecked to choose between APK and link sharing.
		apkRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					apkRadio.setChecked(true);
					linkRadio.setChecked(false);
				}
			}
		});

		linkRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					linkRadio.setChecked(true);
					apkRadio.setChecked(false);
				}
			}
		});

		// 选中item
		appListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row tap counts toward the ad threshold: with adCounter at 0, the first tap
				// makes it 1 and does nothing more, and the second makes it 2 and calls
				// initInterstitialAd.
				HomeActivity.adCounter++;
				if (HomeActivity.adCounter >= 2) {
					initInterstitialAd();
				}

				// Tapping flips the expanded flag on the adapter's item at this position, then
				// refreshItem records the position and redraws so the row's action icons show or
				// hide.
				selectedApp = adapter.getItemAt(position);
				if (selectedApp.isExpanded()) {
					selectedApp.setExpanded(false);
				} else {
					selectedApp.setExpanded(true);
				}
				refreshItem(position);

				// Add animations
				YoYo.with(Techniques.ZoomInLeft).duration(500L).delay(100L)
						.playOn(view.findViewById(R.id.export_imageview));
				// After a shared 100 ms delay, durations rise by 100 ms per icon (500 to 800 ms),
				// so the export, detail, open and uninstall icons finish one after another.
				YoYo.with(Techniques.ZoomInLeft).duration(600L).delay(100L)
						.playOn(view.findViewById(R.id.detail_imageview));
				YoYo.with(Techniques.ZoomInLeft).duration(700L).delay(100L)
						.playOn(view.findViewById(R.id.open_imageview));
				YoYo.with(Techniques.ZoomInLeft).duration(800L).delay(100L)
						.playOn(view.findViewById(R.id.unistall_imageview));

			}
		});

		fab.setDrawableIcon(getResources().getDrawable(R.drawable.ic_share));
		fab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing depends on the selection count: none shows a toast, exactly one follows
				// the radio choice (APK file from getSourceDir or store link from the package
				// name), and two or more go to ShareHelper.shareAppsViaBluetooth whatever the
				// radio says.
				if (selectedApps != null && selectedApps.size() > 0) {
					if (selectedApps.size() == 1) {
						if (apkRadio.isChecked()) {
							shareApk(selectedApps.get(0).getSourceDir());
						} else if (linkRadio.isChecked()) {
							shareLink(selectedApps.get(0).getPackageName());
						}
					} else {
						ShareHelper.shareAppsViaBluetooth(getActivity(), selectedApps);
					}
				} else {
					Toast.makeText(getActivity(), getString(R.string.select_item),
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Colors the FAB and progress bar for the theme index read at the top of this method.
		applyThemeColors();
	}

	/**
	 * 开始搜索
	 */
	private void startSearch() {
		// Cancels a search still running so only the newest keyword's task reaches onPostExecute
		// and binds its results.
		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
		}

		searchTask = new SearchTask();
		searchTask.execute();
	}

	/**
	 * 展示搜索结果
	 */
	private void showSearchResults() {
		// filterApps returns null for an empty source list and an empty list when nothing matches;
		// both cases hide the ListView instead of binding an empty adapter.
		if (filteredApps != null && filteredApps.size() > 0) {
			if (adapter == null) {
				adapter = new AppListAdapter2(getActivity());
			}
			adapter.setListener(this);

			appListView.setVisibility(View.VISIBLE);

			// One adapter serves both the full and the filtered list; setItems swaps the data and
			// setAdapter rebinds the ListView.
			adapter.setItems(filteredApps);

			appListView.setAdapter(adapter);
		} else {
			appListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载应用列表
	 */
	private void loadApps() {
		// Same cancel-then-restart pattern as startSearch; the new task shows the progress bar in
		// onPreExecute and hides it when it finishes.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new LoadAppsTask();
		loadTask.execute();
	}

	/**
	 * 展示所有用户应用程序
	 */
	private void showAllApps() {
		if (allApps != null && allApps.size() > 0) {
			// Resets every item's selected flag from selectedApps before binding, so selections
			// carry over to the freshly loaded AppInfo objects wherever AppInfo.equals matches
			// them.
			for (AppInfo app : allApps) {
				app.setSelected(selectedApps.contains(app));
			}
			if (adapter == null) {
				adapter = new AppListAdapter2(getActivity());
			}
			adapter.setListener(this);

			appListView.setVisibility(View.VISIBLE);

			adapter.setItems(allApps);

			appListView.setAdapter(adapter);
		} else {
			appListView.setVisibility(View.GONE);
		}
	}

	/**
	 * 检测sd卡状态
	 */
	private boolean checkStorageState() {
		// Only the second check decides the result: a missing SD card shows a toast but leaves
		// isReady true, while a failed isStorageMounted shows another toast and makes the method
		// return false.
		boolean isReady = true;
		boolean isMounted = AppUtils.isExternalStorageMounted();
		if (!isMounted) {
			Toast.makeText(getActivity(), getString(R.string.no_sd_found), Toast.LENGTH_LONG)
					.show();
		}

		boolean isStorageAvailable = AppUtils.isStorageMounted();
		if (!isStorageAvailable) {
			Toast.makeText(getActivity(), getString(R.string.sd_error), Toast.LENGTH_LONG).show();
			isReady = false;
		}

		// Prepare the application directory
		try {
			// Runs whether or not storage is ready; an IOException here is printed and ignored, so
			// the method can still return true.
			AppUtils.ensureAppDirectory();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isReady;
	}

	/**
	 * 根据搜索关键词过滤应用列表
	 */
	private ArrayList<AppInfo> filterApps(ArrayList<AppInfo> apps,
			String keyword) {
		// Returns null when apps is null or empty, otherwise a new list that may be empty.
		ArrayList<AppInfo> filteredList = null;
		if (apps != null && apps.size() > 0) {
			filteredList = new ArrayList<AppInfo>();
			for (int i = 0; i < apps.size(); i++) {
				// getName must not return null here, since toLowerCase runs before the isEmpty
				// check.
				String name = apps.get(i).getName().toLowerCase();
				// The keyword is lower-cased and compared with the lower-cased name, so matching
				// ignores case. For example, "MAP" matches "Street Maps".
				keyword = keyword.toLowerCase();
				if (!TextUtils.isEmpty(name) && name.contains(keyword)) {
					// Each match is a fresh AppInfo that copies only name, icon, path, package
					// name and hidden flag. Expanded state starts at its default, the selected state
					// follows selectedApps, and the size text is recomputed from the APK path.
					AppInfo info = new AppInfo();
					info.setName(apps.get(i).getName());
					info.setIcon(apps.get(i).getIcon());
					info.setSourceDir(apps.get(i).getSourceDir());
					info.setPackageName(apps.get(i).getPackageName());
					info.setSize(AppUtils.getFileSizeText(getActivity(), apps.get(i)
							.getSourceDir()));
					info.setHidden(apps.get(i).isHidden());
					info.setSelected(selectedApps.contains(info));
					filteredList.add(info);
				}
			}
		}
		return filteredList;
	}

	/**
	 * 主题颜色
	 */
	private void applyThemeColors() {
		// Index 0 is deep teal, 1 red, 2 blue and 3 blue grey; any other value leaves the current
		// colors unchanged.
		switch (themeType) {
		case 3:
			fab.setBackgroundColor(getResources().getColor(
					R.color.material_blue_grey_800));
			progressBar.setBackgroundColor(getResources().getColor(
					R.color.material_blue_grey_800));
			break;

		case 0:
			fab.setBackgroundColor(getResources().getColor(
					R.color.material_deep_teal_500));
			progressBar.setBackgroundColor(getResources().getColor(
					R.color.material_deep_teal_500));
			break;
		case 1:
			fab.setBackgroundColor(getResources().getColor(R.color.red));
			progressBar.setBackgroundColor(getResources().getColor(R.color.red));
			break;
		case 2:
			progressBar.setBackgroundColor(getResources().getColor(R.color.blue));
			fab.setBackgroundColor(getResources().getColor(R.color.blue));
			break;
		}
	}

	/**
	 * 显示应用详情
	 * 
	 * @param selectedApp
	 */
	private void showAppDetail(AppInfo selectedApp) {
		// Any exception while building the text is printed and no dialog appears.
		try {
			String titleContent = "";
			String contentText = "";
			// Each field becomes a label, a space, the value and a blank line; for example, a name
			// of "Notes" gives the app_name_message text, " Notes" and two line breaks.
			String appNameContent = getString(R.string.app_name_message) + " "
					+ selectedApp.getName() + "\n\n";
			String appPackageName = getString(R.string.app_package_name) + " "
					+ selectedApp.getPackageName() + "\n\n";

			String appSize = getString(R.string.app_size) + " "
					+ selectedApp.getSize() + "\n\n";
			String appPath = getString(R.string.app_path) + " "
					+ selectedApp.getSourceDir() + "\n\n";

			contentText = appNameContent + appPackageName + appSize + appPath;

			titleContent = getString(R.string.app_detail);

			String deleteOk = getString(R.string.ok);
			String deleteCancel = getString(R.string.cancel);
			// Passing true makes showDialog hide the cancel button, so the detail view offers only
			// the OK button even though a cancel text is passed.
			showDialog(titleContent, contentText, deleteOk, deleteCancel, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示dialog
	 */
	private void showDialog(String title, String message, String ok,
			String cancel, boolean deleteAfterShared) {
		View layout = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.about_dialog_view, null);
		RelativeLayout mTitleBar = (RelativeLayout) layout
				.findViewById(R.id.title_bar_view);
		Button mOkButton = (Button) layout.findViewById(R.id.ok_button);
		Button mCancelButton = (Button) layout.findViewById(R.id.cancel_button);
		// Reads the theme index from ThemePrefs again rather than using themeType, with the same
		// four index-to-color cases as applyThemeColors.
		int type = ThemePrefs.getThemeIndex(getActivity());
		switch (type) {
		case 3:
			mTitleBar.setBackgroundColor(getResources().getColor(
					R.color.material_blue_grey_800));
			mOkButton.setBackgroundColor(getResources().getColor(
					R.color.material_blue_grey_800));
			mCancelButton.setBackgroundColor(getResources().getColor(
					R.color.material_blue_grey_800));
			break;

		case 0:
			mTitleBar.setBackgroundColor(getResources().getColor(
					R.color.material_deep_teal_500));
			mOkButton.setBackgroundColor(getResources().getColor(
					R.color.material_deep_teal_500));
			mCancelButton.setBackgroundColor(getResources().getColor(
					R.color.material_deep_teal_500));
			break;
		case 1:
			mTitleBar.setBackgroundColor(getResources().getColor(R.color.red));
			mOkButton.setBackgroundColor(getResources().getColor(R.color.red));
			mCancelButton.setBackgroundColor(getResources().getColor(R.color.red));
			break;
		case 2:
			mTitleBar.setBackgroundColor(getResources().getColor(R.color.blue));
			mOkButton.setBackgroundColor(getResources().getColor(R.color.blue));
			mCancelButton.setBackgroundColor(getResources().getColor(R.color.blue));
			break;
		}
		TextView mTitle = (TextView) layout.findViewById(R.id.title_textview);
		TextView mMessage = (TextView) layout
				.findViewById(R.id.message_textview);

		// Only one dialog is kept: an earlier one is dismissed before detailDialog is replaced,
		// and onDestroy dismisses the current one.
		if (detailDialog != null) {
			detailDialog.dismiss();
			detailDialog = null;
		}
		detailDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		detailDialog.setContentView(layout);
		detailDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Key code 4 is KeyEvent.KEYCODE_BACK; the dialog is dismissed, but false is
				// returned, so the event is not marked as consumed.
				if (4 == keyCode) {
					dialog.dismiss();
				}
				return false;
			}
		});
		detailDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		detailDialog.setCanceledOnTouchOutside(false);
		mTitle.setText(title);
		mMessage.setText(message);
		// When the flag is true, only the OK text is set and the cancel button is hidden;
		// otherwise both buttons get their texts.
		if (deleteAfterShared) {
			mOkButton.setText(ok);
			mCancelButton.setVisibility(View.GONE);
		} else {
			mOkButton.setText(ok);
			mCancelButton.setText(cancel);
		}
		// Both buttons only dismiss the dialog; no other action is tied to either one.
		mOkButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				detailDialog.dismiss();
			}
		});
		mCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				detailDialog.dismiss();
			}
		});
		detailDialog.show();
	}

	/**
	 * 初始化广告
	 */
	private void initAds() {
		// The banner goes into the other_bottom_ads_view layout through AppUtils.showBannerAd.
		adsLayout = (RelativeLayout) getActivity().findViewById(
				R.id.other_bottom_ads_view);
		AppUtils.showBannerAd(getActivity(), adsLayout,
				"YOUR_BANNER_AD_UNIT_ID");
	}

	/**
	 * 应用导出
	 */
	private void exportApp(AppInfo app) {
		// Starting an export cancels any earlier export task first, so only the latest export
		// reports its result.
		if (exportTask != null) {
			exportTask.cancel(true);
			exportTask = null;
		}
		exportTask = new ExportTask(app);
		exportTask.execute();
	}

	/**
	 * 共享链接
	 * 
	 * @param packageName
	 *            包名
	 */
	private void shareLink(String packageName) {
		// Sends plain text through the system chooser; the text is the store page address with the
		// package name appended, so package "com.example.notes" makes the text end in
		// "id=com.example.notes".
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/*");
		intent.putExtra(Intent.EXTRA_TEXT,
				"http://play.google.com/store/apps/details?id=" + packageName);
		startActivity(Intent.createChooser(intent, getText(R.string.share_via)));
	}

	public static OtherAppFragment newInstance(int position) {
		// The returned fragment carries an empty argument Bundle.
		OtherAppFragment mFragment = new OtherAppFragment();
		Bundle mBundle = new Bundle();
		mFragment.setArguments(mBundle);
		return mFragment;
	}

	/**
	 * 共享APK
	 * 
	 * @param packagePath
	 *            包路径
	 */
	private void shareApk(String packagePath) {
		// Shares the APK file itself, as a file URI built from packagePath with a generic
		// application MIME type, through the system chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/*");
		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(packagePath)));
		startActivity(Intent.createChooser(intent, getText(R.string.share_via)));
	}

	/**
	 * 刷新item
	 */
	private void refreshItem(int position) {
		// Needs adapter to be set, which showAllApps or showSearchResults do; the position goes to
		// the adapter before the redraw.
		adapter.setSelectedPosition(position);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 加载应用列表AsyncTask
	 * 
	 */
	public class LoadAppsTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Runs on the worker thread through doInBackground; an exception returns false and leaves
		 * allApps at its previous value.
		 */
		protected Boolean loadInBackground(Void... arg0) {
			try {
				loadAll = true;
				allApps = AppUtils.loadInstalledApps(getActivity(), loadAll);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		/**
		 * The success flag is not checked: the progress bar is hidden and showAllApps binds
		 * whatever allApps holds, which after a failure is the previous list.
		 */
		protected void onLoadFinished(final Boolean success) {
			super.onPostExecute(success);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			showAllApps();
		}

		/**
		 * The lifecycle overrides only delegate to the named helpers, so the background and result
		 * methods above do the actual work.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			return loadInBackground(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onLoadFinished(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 搜索AsyncTask
	 * 
	 */
	public class SearchTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Reloads the installed apps before filtering, so every search works on a fresh list; on
		 * an exception filteredApps keeps its previous value and false is returned.
		 */
		protected Boolean searchInBackground(Void... arg0) {
			try {
				loadAll = false;
				allApps = AppUtils.loadInstalledApps(getActivity(), loadAll);
				filteredApps = filterApps(allApps, searchKeyword);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		/**
		 * 搜索完成后展示结果
		 */
		protected void onSearchFinished(final Boolean success) {
			// The success flag is ignored here too; showSearchResults hides the list when
			// filteredApps is null or empty.
			super.onPostExecute(success);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			showSearchResults();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return searchInBackground(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onSearchFinished(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	public class ExportTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * The app to export, fixed at construction by exportApp.
		 */
		AppInfo app;

		public ExportTask(AppInfo app) {
			this.app = app;
		}

		/**
		 * Returns false when checkStorageState reports storage not ready, when AppUtils.exportApk
		 * returns false, or when either of them throws.
		 */
		protected Boolean exportInBackground(Void... arg0) {

			Boolean isSucceed = false;
			try {
				boolean isReady = checkStorageState();
				if (isReady) {
					isSucceed = AppUtils.exportApk(app);
				}
			} catch (Exception e) {
				e.printStackTrace();
				isSucceed = false;
			}

			return isSucceed;
		}

		protected void showExportResult(final Boolean success) {
			super.onPostExecute(success);
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}

			// The success toast adds StorageConstants.appDirectory on a second line after the
			// success message.
			if (success) {
				Toast.makeText(
						getActivity(),
						getString(R.string.export_successfully) + "\n"
								+ StorageConstants.appDirectory,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), getString(R.string.export_error),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return exportInBackground(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showExportResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 主题变换receiver
	 * 
	 * 
	 */
	public class ThemeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registered in initViews carries only this action, so this check passes
			// for every broadcast the receiver gets from that registration.
			if (intent.getAction().equals("action.intent.UPDATE_BACKGROUND_THEME")) {
				// update background theme colors
				themeType = ThemePrefs.getThemeIndex(getActivity());
				// After themeType is read again, the FAB and progress bar are recolored, and the
				// adapter, if already bound, is told to redraw its rows.
				applyThemeColors();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only inflates the layout; the views are looked up later in initViews, which
		// onActivityCreated calls.
		return inflater.inflate(R.layout.other_app_layout, container, false);
	}

	@Override
	public void onExport(int position, AppInfo app) {
		exportApp(app);
	}

	@Override
	public void onDetail(int position, AppInfo app) {
		showAppDetail(app);
	}

	@Override
	public void onOpen(int position, AppInfo app) {
		// getLaunchIntentForPackage returns null for a package with no launchable activity, and
		// then the tap does nothing.
		Intent intent = null;
		intent = getActivity().getPackageManager().getLaunchIntentForPackage(
				app.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onUninstall(int position, AppInfo app) {
		// Hands the system an ACTION_DELETE intent with a "package:" URI, which opens the
		// uninstall prompt for that package.
		Uri uri = Uri.parse("package:" + app.getPackageName());
		Intent intent = new Intent(Intent.ACTION_DELETE, uri);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initViews first sets up the views, receivers and selectedApps that the load's result
		// step relies on, then the banner is added, then the first load starts.
		super.onActivityCreated(savedInstanceState);
		initViews();
		initAds();
		loadApps();
	}

	@Override
	public void onToggleSelect(int position, AppInfo app) {
		// Same ad threshold as a row tap, so toggling a selection also counts toward it.
		HomeActivity.adCounter++;
		if (HomeActivity.adCounter >= 2) {
			initInterstitialAd();
		}

		// Deselecting removes the stored entry for this item's package. Selecting adds the
		// adapter's item at this position and then sets its flag.
		if (app.isSelected()) {
			app.setSelected(false);

			if (selectedApps != null && selectedApps.size() > 0) {
				selectedApp = adapter.getItemAt(position);
				selectedApps.remove(selectedApp);
			}
		} else {
			selectedApp = adapter.getItemAt(position);
			selectedApps.add(selectedApp);
			app.setSelected(true);
		}

		refreshItem(position);
	}

	@Override
	public void onDestroy() {

		// Removing message 1 keeps a delayed search from starting after teardown; the receivers
		// registered in initViews are then unregistered while getActivity is still available.
		searchHandler.removeMessages(1);
		if (detailDialog != null) {
			detailDialog.dismiss();
			detailDialog = null;
		}

		if (themeReceiver != null) {
			getActivity().unregisterReceiver(themeReceiver);
			themeReceiver = null;
		}

		if (updateReceiver != null) {
			getActivity().unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}

		// AsyncTask.cancel keeps onPostExecute from running, so no task binds results into the
		// views this method nulls below.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		if (exportTask != null) {
			exportTask.cancel(true);
			exportTask = null;
		}

		if (searchTask != null) {
			searchTask.cancel(true);
			searchTask = null;
		}

		// The selection is emptied and dropped here; a later initViews call creates a new, empty
		// list.
		selectedApps.clear();
		selectedApps = null;

		appListView = null;
		allApps = null;
		adapter = null;
		loadTask = null;
		progressBar = null;
		fab = null;
		selectedApp = null;
		super.onDestroy();
	}

}
