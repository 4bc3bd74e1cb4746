/*
 * Lists the installed apps and lets the user search, select, share, export, inspect, open or
 * uninstall them. onActivityCreated looks up views in the activity, registers two broadcast
 * receivers, shows a banner and starts LoadAppsTask, which fills allApps off the main thread and
 * then binds it through showAllApps. Typed search text is delayed through searchHandler into
 * FilterTask, which reloads and narrows the list into filteredApps; an empty query falls back to a
 * full reload. Row callbacks from AppListAdapter2 keep selectedApps up to date, and the share
 * button reads that list plus the two radio buttons to pick APK, link or Bluetooth sharing.
 */
package com.melvotec.share.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.melvotec.share.model.AppInfo;
import com.melvotec.share.util.AppUtils;
import com.melvotec.share.util.StorageConstants;
import com.melvotec.share.util.ThemePrefs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets per-row actions (select toggle, export, detail, open, uninstall) from AppListAdapter2,
 * which is handed this fragment through setListener each time a list is bound.
 */
public class AppListFragment extends Fragment implements AppListAdapter2.OnItemActionListener {

    /**
     * Theme index read from ThemePrefs; 0 to 3 map to colors in applyThemeColors, and any other
     * value leaves the default colors.
     */
    private int themeColor;
    private ThemeReceiver themeReceiver;

    /**
     * One reference per task kind; each start method cancels the old instance before creating a
     * new one, because an AsyncTask can execute only once.
     */
    private LoadAppsTask loadTask;
    private FilterTask filterTask;
    private ExportTask exportTask;

    private AppListAdapter2 appAdapter;
    private ListView appList;
    private RelativeLayout adsLayout;

    private h interstitialAd;

    private EditText searchEdit;
    private ProgressBarCircular progressBar;
    private FloatingActionButton shareFab;

    private RadioButton apkRadio;
    private RadioButton linkRadio;

    private Dialog dialog;

    /**
     * allApps holds the last full load; filteredApps holds copies made by filterApps for the
     * current query and is null when nothing was loaded.
     */
    private ArrayList<AppInfo> allApps;
    private ArrayList<AppInfo> filteredApps;

    /**
     * The user's picks, kept apart from the adapter's items so they survive reloads; showAllApps
     * and filterApps restore the selected flag from it.
     */
    private List<AppInfo> selectedApps;
    private AppInfo currentApp;

    /**
     * Trimmed query, written on each keystroke and read later by FilterTask on its background
     * thread.
     */
    private String searchText;

    /**
     * Always reset to false just before being passed to AppUtils.loadInstalledApps.
     */
    private boolean forceReload;


    /**
     * Runs only when AppUtils.isNetworkConnected reports a connection; otherwise interstitialAd
     * keeps whatever it held before.
     */
    private void loadInterstitialAd() {
        if (AppUtils.isNetworkConnected(getActivity())) {
            // Create the interstitial.
            interstitialAd = new h(getActivity());
            interstitialAd.a("YOUR_INTERSTITIAL_AD_UNIT_ID");
            // Create ad request.
            c_2 adRequest = new c_2.a_2().a();
            // Begin loading your interstitial.
            interstitialAd.a(adRequest);

            // Set the AdListener.
            interstitialAd.a(new com.google.android.gms.ads.a_2() {
                @Override
                public void a() {
                    // When this callback fires and interstitialAd.a() returns true,
                    // interstitialAd.b() runs and the shared HomeActivity.adCounter goes back to
                    // 0, so the click counting below starts over.
                    if (interstitialAd.a()) {
                        interstitialAd.b();
                        HomeActivity.adCounter = 0;
                    }
                }
            });
        }
    }


    /**
     * Views are looked up through getActivity().findViewById, so this must run once the activity
     * hierarchy, including this fragment's inflated layout, exists; onActivityCreated calls it
     * before any task can touch progressBar or appList.
     */
    private void initViews() {
        themeColor = ThemePrefs.getThemeIndex(getActivity());

        themeReceiver = new ThemeReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("action.intent.UPDATE_BACKGROUND_THEME");
        // Both receivers registered here are unregistered in onDestroy; skipping that would leak
        // them past the fragment.
        getActivity().registerReceiver(themeReceiver, iFilter);

        getActivity().registerReceiver(updateReceiver, new IntentFilter("action.intent.UPDATE_LIST"));

        appList = (ListView) getActivity().findViewById(R.id.system_app_list);
        shareFab = (FloatingActionButton) getActivity().findViewById(R.id.system_fabButton);
        progressBar = (ProgressBarCircular) getActivity().findViewById(R.id.system_app_progress);

        linkRadio = (RadioButton) getActivity().findViewById(R.id.link_radio);
        apkRadio = (RadioButton) getActivity().findViewById(R.id.apk_radio);

        searchEdit = (EditText) getActivity().findViewById(R.id.tintedittxt);

        // Created before any listener is attached, since onToggleSelect and the share button use
        // it without creating it.
        selectedApps = new ArrayList<AppInfo>();

        // APK sharing is the default mode when the screen opens.
        apkRadio.setChecked(true);
        linkRadio.setChecked(false);

        searchEdit.addTextChangedListener(searchWatcher);

        // Each radio listener clears the other one when it becomes checked, so the two share modes
        // stay mutually exclusive for the share button.
        apkRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    apkRadio.setChecked(true);
                    linkRadio.setChecked(false);
                }
            }
        });

        linkRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    linkRadio.setChecked(true);
                    apkRadio.setChecked(false);
                }
            }
        });

        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Shared click counter; once it reaches 2, every further click calls
                // loadInterstitialAd until the ad callback resets it to 0.
                HomeActivity.adCounter++;
                if (HomeActivity.adCounter >= 2) {
                    loadInterstitialAd();
                }
                // The tapped row's item, toggled between expanded and collapsed; refreshItem then
                // redraws the list so the row's action icons show or hide.
                currentApp = appAdapter.getItemAt(pos);

                if (currentApp.isExpanded()) {
                    currentApp.setExpanded(false);
                } else {
                    currentApp.setExpanded(true);
                }

                refreshItem(pos);

                // The four action icons slide in together after a 100 ms delay, each running 100
                // ms longer (500 to 800 ms), so they land one after another.
                YoYo.with(Techniques.ZoomInLeft)
                             .duration(500L)
                             .delay(100L)
                             .playOn(view.findViewById(R.id.export_imageview));

                YoYo.with(Techniques.ZoomInLeft)
                             .duration(600L)
                             .delay(100L)
                             .playOn(view.findViewById(R.id.detail_imageview));

                YoYo.with(Techniques.ZoomInLeft)
                             .duration(700L)
                             .delay(100L)
                             .playOn(view.findViewById(R.id.open_imageview));

                YoYo.with(Techniques.ZoomInLeft)
                             .duration(800L)
                             .delay(100L)
                             .playOn(view.findViewById(R.id.unistall_imageview));
            }
        });

        shareFab.setDrawableIcon(getResources().getDrawable(R.drawable.ic_share));
        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One selected app is shared as its APK file or its store link, depending on the
                // checked radio button; two or more always go through
                // ShareHelper.shareAppsViaBluetooth; none shows a toast.
                if (selectedApps != null && selectedApps.size() > 0) {
                    if (selectedApps.size() == 1) {
                        if (apkRadio.isChecked()) {
                            shareApkFile(selectedApps.get(0).getSourceDir());
                        } else if (linkRadio.isChecked()) {
                            shareLink(selectedApps.get(0).getPackageName());
                        }
                    } else {
                        ShareHelper.shareAppsViaBluetooth(getActivity(), selectedApps);
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.select_item), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs last because it colors shareFab and progressBar, which are only looked up above.
        applyThemeColors();
    }

    /**
     * Starts a fresh FilterTask after cancelling any running one, so only the newest query's
     * results are applied.
     */
    private void startFiltering() {
        if (filterTask != null) {
            filterTask.cancel(true);
            filterTask = null;
        }

        filterTask = new FilterTask();
        filterTask.execute();
    }

    /**
     * Binds filteredApps to the list, reusing the adapter if one exists; an empty or null result
     * hides the list instead of showing an empty one.
     */
    private void showFilteredApps() {
        if (filteredApps != null && filteredApps.size() > 0) {
            if (appAdapter == null) {
                appAdapter = new AppListAdapter2(getActivity());
            }

            appAdapter.setListener(this);
            appList.setVisibility(View.VISIBLE);
            appAdapter.setItems(filteredApps);
            appList.setAdapter(appAdapter);
        } else {
            appList.setVisibility(View.GONE);
        }
    }

    /**
     * Any UPDATE_LIST broadcast triggers a full reload of the installed apps.
     */
    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startLoadingApps();
        }
    };

    /**
     * Starts a fresh LoadAppsTask after cancelling any running one.
     */
    private void startLoadingApps() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new LoadAppsTask();
        loadTask.execute();
    }

    /**
     * Marks each loaded app as selected when selectedApps contains it (by AppInfo equality), then
     * binds allApps; no apps hides the list.
     */
    private void showAllApps() {
        if (allApps != null && allApps.size() > 0) {
            for (AppInfo app : allApps) {
                app.setSelected(selectedApps.contains(app));
            }
            if (appAdapter == null) {
                appAdapter = new AppListAdapter2(getActivity());
            }

            appAdapter.setListener(this);
            appList.setVisibility(View.VISIBLE);
            appAdapter.setItems(allApps);
            appList.setAdapter(appAdapter);
        } else {
            appList.setVisibility(View.GONE);
        }
    }

    /**
     * A missing external card only shows a warning; the method returns false only when
     * AppUtils.isStorageMounted fails, and that is what ExportTask checks.
     */
    private boolean checkSdCard() {
        boolean storageOk = true;

        if (!AppUtils.isExternalStorageMounted()) {
            Toast.makeText(getActivity(), getString(R.string.no_sd_found), Toast.LENGTH_LONG).show();
        }

        if (!AppUtils.isStorageMounted()) {
            Toast.makeText(getActivity(), getString(R.string.sd_error), Toast.LENGTH_LONG).show();
            storageOk = false;
        }

        // A failure to create the app directory is printed and ignored, so it does not change the
        // returned value.
        try {
            AppUtils.ensureAppDirectory();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return storageOk;
    }

    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Leading and trailing spaces are dropped, so a query of only spaces counts as empty.
            searchText = charSequence.toString().trim();

            // Each keystroke removes the pending message and posts a new one for 1000 ms later;
            // typing "cam" quickly sends one filter run one second after the "m", not three.
            if (!TextUtils.isEmpty(searchText) && searchText.length() > 0) {
                searchHandler.removeMessages(1);
                searchHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                // Clearing the query drops any pending filter and reloads the full list.
                searchHandler.removeMessages(1);
                startLoadingApps();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Handles the delayed message 1 posted by searchWatcher and starts filtering on the main
     * thread.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            searchHandler.removeMessages(1);
            startFiltering();
        }
    };

    /**
     * Returns null for a null or empty input list; otherwise returns copies of the apps whose
     * lower-cased name contains the lower-cased query, possibly empty.
     */
    private ArrayList<AppInfo> filterApps(ArrayList<AppInfo> apps, String text) {
        ArrayList<AppInfo> results = null;

        if (apps != null && apps.size() > 0) {
            results = new ArrayList<AppInfo>();

            for (int i = 0; i < apps.size(); i++) {
                String appName = apps.get(i).getName().toLowerCase();
                text = text.toLowerCase();

                // Case-insensitive substring match: name "Camera" with query "CAM" compares
                // "camera" to "cam" and is kept.
                if (!TextUtils.isEmpty(appName) && appName.contains(text)) {
                    final AppInfo app = new AppInfo();

                    app.setName(apps.get(i).getName());
                    app.setIcon(apps.get(i).getIcon());
                    app.setSourceDir(apps.get(i).getSourceDir());
                    app.setPackageName(apps.get(i).getPackageName());
                    // Size is computed again from the APK path through AppUtils.getFileSizeText
                    // rather than taken from the source item.
                    app.setSize(AppUtils.getFileSizeText(getActivity(), apps.get(i).getSourceDir()));
                    app.setHidden(apps.get(i).isHidden());
                    // The copy's selected flag comes from selectedApps, so a pick made before
                    // filtering stays shown as checked.
                    app.setSelected(selectedApps.contains(app));

                    results.add(app);
                }
            }
        }

        return results;
    }

    /**
     * Loads every installed app in the background, then shows the whole list; the progress bar is
     * shown for the duration.
     */
    public class LoadAppsTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // allApps is assigned on the background thread and read again on the main thread
                // in onLoadDone.
                forceReload = false;
                allApps = AppUtils.loadInstalledApps(getActivity(), forceReload);

            } catch (Exception e) {
                e.printStackTrace();
                // A failed load returns false, but onLoadDone still shows whatever allApps holds.
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onLoadDone(result);
        }

        /**
         * Runs on the main thread because onPostExecute calls it; the result flag is not used to
         * pick a path.
         */
        protected void onLoadDone(Boolean result) {
            super.onPostExecute(result);

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            showAllApps();
        }
    }

    /**
     * Reloads the installed apps and narrows them by the current searchText, then shows
     * filteredApps instead of allApps.
     */
    public class FilterTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                forceReload = false;
                allApps = AppUtils.loadInstalledApps(getActivity(), forceReload);
                // Uses searchText as it is when the task runs, which may be newer than the text
                // that scheduled it.
                filteredApps = filterApps(allApps, searchText);

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onFilterDone(result);
        }

        /**
         * Hides the progress bar and binds filteredApps whether or not the task succeeded.
         */
        protected void onFilterDone(Boolean result) {
            super.onPostExecute(result);

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            showFilteredApps();
        }
    }

    /**
     * The braces inside each case only group two calls; each case colors the share button and
     * progress bar the same.
     */
    private void applyThemeColors() {
        switch (themeColor) {
            case 0: {
                shareFab.setBackgroundColor(getResources().getColor(R.color.material_deep_teal_500));
                progressBar.setBackgroundColor(getResources().getColor(R.color.material_deep_teal_500));
            }
            break;

            case 1: {
                shareFab.setBackgroundColor(getResources().getColor(R.color.red));
                progressBar.setBackgroundColor(getResources().getColor(R.color.red));
            }
            break;

            case 2: {
                progressBar.setBackgroundColor(getResources().getColor(R.color.blue));
                shareFab.setBackgroundColor(getResources().getColor(R.color.blue));
            }
            break;

            case 3: {
                shareFab.setBackgroundColor(getResources().getColor(R.color.material_blue_grey_800));
                progressBar.setBackgroundColor(getResources().getColor(R.color.material_blue_grey_800));
            }
            break;
        }
    }

    /**
     * Builds four "label value" lines separated by blank lines and shows them with only an OK
     * button; any exception is printed and no dialog appears.
     */
    private void showAppDetail(AppInfo appInfo) {
        try {
            String message = "";

            String appName = getString(R.string.app_name_message) + " " + appInfo.getName() + "\n\n";
            String appPackageName = getString(R.string.app_package_name) + " " + appInfo.getPackageName() + "\n\n";
            String appSize = getString(R.string.app_size) + " " + appInfo.getSize() + "\n\n";
            String exportedPath = getString(R.string.app_path) + " " + appInfo.getSourceDir() + "\n\n";

            message += appName + appPackageName + appSize + exportedPath;

            showDialog(getString(R.string.app_detail), message, getString(R.string.ok), getString(R.string.cancel), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The theme index is read again from ThemePrefs here rather than from themeColor, so the
     * dialog matches the saved theme.
     */
    private void showDialog(String title, String message, String okText, String cancelText, boolean onlyOk) {
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.about_dialog_view, null);

        final RelativeLayout titleBarLayout = (RelativeLayout) view.findViewById(R.id.title_bar_view);
        final Button okButton = (Button) view.findViewById(R.id.ok_button);
        final Button cancelButton = (Button) view.findViewById(R.id.cancel_button);

        switch (ThemePrefs.getThemeIndex(getActivity())) {
            case 0: {
                titleBarLayout.setBackgroundColor(getResources().getColor(R.color.material_deep_teal_500));
                okButton.setBackgroundColor(getResources().getColor(R.color.material_deep_teal_500));
                cancelButton.setBackgroundColor(getResources().getColor(R.color.material_deep_teal_500));
            }
            break;

            case 1: {
                titleBarLayout.setBackgroundColor(getResources().getColor(R.color.red));
                okButton.setBackgroundColor(getResources().getColor(R.color.red));
                cancelButton.setBackgroundColor(getResources().getColor(R.color.red));
            }
            break;

            case 2: {
                titleBarLayout.setBackgroundColor(getResources().getColor(R.color.blue));
                okButton.setBackgroundColor(getResources().getColor(R.color.blue));
                cancelButton.setBackgroundColor(getResources().getColor(R.color.blue));
            }
            break;

            case 3: {
                titleBarLayout.setBackgroundColor(getResources().getColor(R.color.material_blue_grey_800));
                okButton.setBackgroundColor(getResources().getColor(R.color.material_blue_grey_800));
                cancelButton.setBackgroundColor(getResources().getColor(R.color.material_blue_grey_800));
            }
            break;
        }

        final TextView titleTextView = (TextView) view.findViewById(R.id.title_textview);
        final TextView messageTextView = (TextView) view.findViewById(R.id.message_textview);

        // Only one dialog is kept: an open one is dismissed before the new one replaces the field.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(view);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // The back key dismisses the dialog; returning false lets the event continue to
                // other handlers.
                if (KeyEvent.KEYCODE_BACK == i) {
                    dialogInterface.dismiss();
                }

                return false;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });

        // Touching outside does not close it; only the buttons or back key do.
        dialog.setCanceledOnTouchOutside(false);

        titleTextView.setText(title);
        messageTextView.setText(message);

        // With onlyOk the cancel button is hidden and cancelText is not used.
        if (onlyOk) {
            okButton.setText(okText);
            cancelButton.setVisibility(View.GONE);
        } else {
            okButton.setText(okText);
            cancelButton.setText(cancelText);
        }

        // Both buttons only dismiss the dialog; neither carries a result back.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Banner is placed in the activity's bottom_ads_view through AppUtils.showBannerAd.
     */
    private void loadAds() {
        adsLayout = (RelativeLayout) getActivity().findViewById(R.id.bottom_ads_view);
        AppUtils.showBannerAd(getActivity(), adsLayout, "YOUR_BANNER_AD_UNIT_ID");
    }

    /**
     * On a theme-change broadcast, rereads the saved theme, recolors the button and progress bar,
     * and redraws list rows.
     */
    public class ThemeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.intent.UPDATE_BACKGROUND_THEME")) {
                themeColor = ThemePrefs.getThemeIndex(getActivity());
                applyThemeColors();
                if (appAdapter != null) {
                    appAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Starts a fresh ExportTask for the given app after cancelling any running export.
     */
    private void startExport(AppInfo appInfo) {
        if (exportTask != null) {
            exportTask.cancel(true);
            exportTask = null;
        }

        exportTask = new ExportTask(appInfo);
        exportTask.execute();
    }

    /**
     * Exports one app's APK in the background and reports success or failure with a toast.
     */
    public class ExportTask extends AsyncTask<Void, Void, Boolean> {
        AppInfo app;

        public ExportTask(AppInfo appInfo) {
            app = appInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Stays false unless storage passes checkSdCard and AppUtils.exportApk returns true.
            Boolean result = false;

            try {
                if (checkSdCard()) {
                    result = AppUtils.exportApk(app);
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onExportDone(result);
        }

        protected void onExportDone(Boolean result) {
            super.onPostExecute(result);

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            // On success the toast also shows StorageConstants.appDirectory, the folder the APK
            // went to.
            if (result) {
                Toast.makeText(getActivity(), getString(R.string.export_successfully) + "\n" + StorageConstants.appDirectory, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), getString(R.string.export_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shares the APK at the given path as a file Uri with a generic application type, through the
     * system chooser.
     */
    private void shareApkFile(String foderPath) {
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);

        Uri sourceUri;
        File sourceFile;

        sourceFile = new File(foderPath);
        sourceUri = Uri.fromFile(sourceFile);

        intentShareFile.setType("application/*");
        intentShareFile.putExtra(Intent.EXTRA_STREAM, sourceUri);

        startActivity(Intent.createChooser(intentShareFile, getText(R.string.share_via)));
    }

    /**
     * Creates the fragment with an empty arguments Bundle.
     */
    public static AppListFragment newInstance(int position) {
        final AppListFragment f = new AppListFragment();

        final Bundle args = new Bundle();
        f.setArguments(args);

        return f;
    }


    /**
     * Shares a store details link built by appending the package name as the id parameter, as
     * plain text, through the chooser.
     */
    private void shareLink(String packageName) {
        Intent intentShareFile = new Intent(Intent.ACTION_SEND);

        String link = "http://play.google.com/store/apps/details?id=" + packageName;
        intentShareFile.setType("text/*");
        intentShareFile.putExtra(Intent.EXTRA_TEXT, link);

        startActivity(Intent.createChooser(intentShareFile, getText(R.string.share_via)));
    }

    /**
     * Tells the adapter which row was touched, then redraws the whole list.
     */
    private void refreshItem(int position) {
        appAdapter.setSelectedPosition(position);
        appAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.system_app_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Setup order matters: views and receivers first, then the banner, then the first load
        // that needs progressBar and appList.
        super.onActivityCreated(savedInstanceState);

        initViews();
        loadAds();

        startLoadingApps();
    }

    /**
     * Counts toward the interstitial like a row click, then flips the row's selection and keeps
     * selectedApps in step.
     */
    @Override
    public void onToggleSelect(int position, AppInfo appInfo) {
        HomeActivity.adCounter++;
        if (HomeActivity.adCounter >= 2) {
            loadInterstitialAd();
        }

        if (appInfo.isSelected()) {
            appInfo.setSelected(false);
            // Removal looks up the adapter's item at the position and removes it from selectedApps
            // by equality; an empty list is skipped.
            if (selectedApps != null && selectedApps.size() > 0) {
                currentApp = appAdapter.getItemAt(position);
                selectedApps.remove(currentApp);
            }
        } else {
            // The adapter's item at the position is added; tapping it again takes the branch above
            // and removes it.
            currentApp = appAdapter.getItemAt(position);
            selectedApps.add(currentApp);

            appInfo.setSelected(true);
        }
        refreshItem(position);
    }

    @Override
    public void onExport(int position, AppInfo appInfo) {
        startExport(appInfo);
    }

    @Override
    public void onDetail(int position, AppInfo appInfo) {
        showAppDetail(appInfo);
    }

    /**
     * Opens the app through its launcher intent; the package manager returns null for packages
     * without a launchable activity, and then nothing happens.
     */
    @Override
    public void onOpen(int position, AppInfo appInfo) {
        final Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(appInfo.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Apps flagged hidden show an error toast; others open the system uninstall screen for their
     * package Uri.
     */
    @Override
    public void onUninstall(int position, AppInfo appInfo) {
        if (appInfo.isHidden()) {
            Toast.makeText(getActivity(), getString(R.string.system_app_error), Toast.LENGTH_SHORT).show();
        } else {
            final Uri packageUri = Uri.parse("package:" + appInfo.getPackageName());
            final Intent intentUninstall = new Intent(Intent.ACTION_DELETE, packageUri);
            startActivity(intentUninstall);
        }
    }

    /**
     * Tears down in reverse of setup: pending search message, dialog, receivers, tasks, then view
     * and data references.
     */
    @Override
    public void onDestroy() {
        // Removes the delayed search message so startFiltering cannot run after the fragment is
        // gone.
        searchHandler.removeMessages(1);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // unregister
        if (themeReceiver != null) {
            getActivity().unregisterReceiver(themeReceiver);
            themeReceiver = null;
        }

        // Each receiver field is nulled after unregistering, so a second pass skips the call.
        if (updateReceiver != null) {
            getActivity().unregisterReceiver(updateReceiver);
            updateReceiver = null;
        }

        // Each task is cancelled with interruption allowed, so its onPostExecute does not run
        // against the torn-down views.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (filterTask != null) {
            filterTask.cancel(true);
            filterTask = null;
        }

        if (exportTask != null) {
            exportTask.cancel(true);
            exportTask = null;
        }

        appList = null;
        allApps = null;
        appAdapter = null;
        loadTask = null;
        progressBar = null;
        shareFab = null;
        currentApp = null;

        super.onDestroy();
    }
}
