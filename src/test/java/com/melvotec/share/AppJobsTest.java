/*
 * Runs the app's screens under Robolectric against a package manager holding three installed apps,
 * two ordinary and one flagged as system, each with a small temporary file as its APK. Every test
 * builds an activity and advances the paused main looper by fixed amounts of virtual time. It
 * drives views by clicks and typed text, then checks what the app started, toasted, drew or
 * stored. Helpers read visible list rows, play the drawer slide to its end and pop started intents
 * from the application's queue, so each check consumes the intent it reads.
 */
package com.melvotec.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvotec.share.fragment.HomeActivity;
import com.melvotec.share.fragment.SplashActivity;
import com.melvotec.share.model.AppInfo;
import com.melvotec.share.util.AppUtils;
import com.melvotec.share.util.StorageConstants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * Expected order of the system tab. Sorting ignores case, so "beta Notes" sits between the
     * capitalised names. "Share Apps" is the app under test, which the package manager also lists.
     */
    private static final String[] ALL = {"Alpha Maps", "beta Notes", "Share Apps", "Zeta Clock"};
    /**
     * The other tab leaves out only "Zeta Clock", the one app installed with FLAG_SYSTEM.
     */
    private static final String[] OTHER = {"Alpha Maps", "beta Notes", "Share Apps"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private File mapsApk;

    @Before
    public void installApps() throws Exception {
        // Runs AsyncTask work inline on the calling thread, so the app lists finish loading during
        // the looper idles rather than on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Only the maps APK is kept, since the share, export and detail tests compare against its
        // path, bytes and size.
        mapsApk = install("org.example.maps", "Alpha Maps", false);
        install("org.example.notes", "beta Notes", false);
        install("org.example.clock", "Zeta Clock", true);
    }

    private File install(String packageName, String label, boolean system) throws Exception {
        File apk = tmp.newFile(packageName + ".apk");
        // Writing the label gives each file distinct, non-empty contents, so copies can be
        // compared byte for byte and sizes are not zero.
        Files.write(apk.toPath(), label.getBytes("UTF-8"));
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        // This flag is what separates the clock from the two ordinary apps in the tests below.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        return apk;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static HomeActivity home() {
        // setup() creates, starts, resumes and shows the activity; the idle then lets the list
        // loading post its results.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(100);
        return home;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((AppInfo) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static View row(ListView list, int position) {
        idle(100);
        // ListView children cover only the visible rows, counted from the first visible one. For
        // example, with position 2 first, position 3 is child 1; a row off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Plays the drawer's slide to its end, as the frames that would draw it do. */
    private static void settle(DrawerLayout drawer) {
        // Twenty steps of 50 ms give the slide one second of clock, and computeScroll advances the
        // drag as each drawn frame would.
        for (int i = 0; i < 20; i++) {
            idle(50);
            drawer.computeScroll();
        }
    }

    private static void tapRow(ListView list, int position) {
        // The position is passed as the row id as well.
        list.performItemClick(row(list, position), position, position);
        idle(100);
    }

    private static void tap(ListView list, int position, int viewId) {
        row(list, position).findViewById(viewId).performClick();
        // Waits 300 ms so whatever the action posts to the main looper, such as a dialog or a
        // closing drawer, has run before the checks.
        idle(300);
    }

    private Intent nextStarted() {
        // Pops the oldest started intent, or null when none is left, so each call consumes one.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent nextShared() {
        // Single-app shares go through a chooser titled share_via; this checks that wrapper and
        // returns the intent inside it.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_via), chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static int color(int colorId) {
        return RuntimeEnvironment.getApplication().getResources().getColor(colorId);
    }

    private void setThemeIndex(int index) {
        // commit writes synchronously, so the index is stored before the next activity reads the
        // preference.
        app.getSharedPreferences("sharer_pref", Context.MODE_PRIVATE).edit().putInt("theme_index", index).commit();
    }

    @Test
    public void splashOpensHomeAfterTwoSeconds() {
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        // Nothing may start before two seconds; 1900 ms plus 100 ms puts the launch within that
        // last tenth of a second.
        idle(1900);
        assertNull(nextStarted());
        idle(100);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeShowsToolbarAndTwoTabs() {
        HomeActivity home = home();
        assertNotNull(home.getSupportActionBar());
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getChildCount());
        assertEquals("System Apps", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Other Apps", ((TextView) tabs.getChildAt(1)).getText().toString());
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        // Each tab's click listener moves the pager to its own page.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void navigationDrawerItems() {
        HomeActivity home = home();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        ListView nav = (ListView) home.findViewById(R.id.navdrawer);
        // The toolbar's home button opens the navigation drawer, and settle plays out the slide
        // before isDrawerOpen is read.
        shadowOf(home).clickMenuItem(android.R.id.home);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        View first = row(nav, 0);
        assertEquals("Rate this app", ((TextView) first.findViewById(R.id.nav_title)).getText().toString());
        // The icon comes from the item's count used as a drawable id, so a non-null drawable means
        // that id resolved.
        assertNotNull(((ImageView) first.findViewById(R.id.nav_icon)).getDrawable());

        tapRow(nav, 0);
        // Rows 0 to 2 open market and web addresses, and the drawer closes after a choice.
        assertEquals(Uri.parse("market://details?id=com.melvotec.share"), nextStarted().getData());
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        tapRow(nav, 1);
        assertEquals(Uri.parse("market://search?q=pub:Placeholder+Studio"), nextStarted().getData());
        tapRow(nav, 2);
        assertEquals(Uri.parse("http://placeholderstudio.example/privacy"), nextStarted().getData());

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.melvotec.share");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Registers a handler for the web store address only. With activity checking on, a start
        // that no activity resolves throws, so the market intent fails and the rate row falls back
        // to this web address.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(app).checkActivities(true);
        tapRow(nav, 0);
        assertEquals(web, nextStarted().getData());

        tapRow(nav, 3);
        // The fourth row closes the home screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void systemAppsListsEveryAppSortedWithNameAndSize() {
        HomeActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.system_app_list);
        // The system tab lists every installed app, system or not, in the case-insensitive order
        // of ALL.
        assertEquals(Arrays.asList(ALL), names(list));
        View first = row(list, 0);
        assertEquals("Alpha Maps", ((TextView) first.findViewById(R.id.appName)).getText().toString());
        // Size text is the APK length formatted for display, e.g. the 10-byte file holding "Alpha
        // Maps".
        assertEquals(Formatter.formatFileSize(app, mapsApk.length()),
                ((TextView) first.findViewById(R.id.appSize)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.appIcon)).getDrawable());
        // The loading spinner is hidden once the list is filled.
        assertEquals(View.GONE, home.findViewById(R.id.system_app_progress).getVisibility());
    }

    @Test
    public void otherAppsLeavesSystemAppsOut() {
        ListView list = (ListView) home().findViewById(R.id.other_app_list);
        assertEquals(Arrays.asList(OTHER), names(list));
    }

    @Test
    public void searchShowsMatchingAppsIgnoringCase() {
        HomeActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.system_app_list);
        EditText search = (EditText) home.findViewById(R.id.tintedittxt);
        search.setText("NOTES");
        // Search waits about a second after typing. At 900 ms the full list still shows; by 1100
        // ms only the match does.
        idle(900);
        assertEquals(Arrays.asList(ALL), names(list));
        idle(200);
        // Matching ignores case, so "NOTES" finds "beta Notes".
        assertEquals(Arrays.asList("beta Notes"), names(list));
        assertNotNull(((ImageView) row(list, 0).findViewById(R.id.appIcon)).getDrawable());
        // Clearing the text brings back the full list.
        search.setText("");
        idle(1100);
        assertEquals(Arrays.asList(ALL), names(list));
        search.setText("nothing like it");
        idle(1100);
        // With no match the whole list view is hidden rather than left empty.
        assertEquals(View.GONE, list.getVisibility());

        ListView other = (ListView) home.findViewById(R.id.other_app_list);
        // Each tab has its own search field, which works the same way.
        EditText otherSearch = (EditText) home.findViewById(R.id.other_tintedittxt);
        otherSearch.setText("alpha");
        idle(1100);
        assertEquals(Arrays.asList("Alpha Maps"), names(other));
        otherSearch.setText("");
        idle(1100);
        assertEquals(Arrays.asList(OTHER), names(other));
    }

    @Test
    public void leavingWithinASecondOfTypingStartsNoSearch() {
        // Has no assertion: it passes as long as the searches typed into both fields, still
        // waiting when the activity is destroyed, throw nothing once their delay runs out.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle(100);
        ((EditText) controller.get().findViewById(R.id.tintedittxt)).setText("alpha");
        ((EditText) controller.get().findViewById(R.id.other_tintedittxt)).setText("alpha");
        controller.pause().stop().destroy();
        idle(1100);
    }

    @Test
    public void rowDrawerOpensWithActionsAndClosesAfterOne() {
        HomeActivity home = home();
        ListView other = (ListView) home.findViewById(R.id.other_app_list);
        // A row tap opens that row's action drawer while other rows keep theirs closed, and the
        // uninstall action shows for an ordinary app.
        tapRow(other, 0);
        View drawer = row(other, 0).findViewById(R.id.item_drawer);
        assertEquals(View.VISIBLE, drawer.getVisibility());
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.unistall_parent_view).getVisibility());
        assertEquals(View.GONE, row(other, 1).findViewById(R.id.item_drawer).getVisibility());
        tap(other, 0, R.id.detail_parent_view);
        // Choosing an action closes the drawer again.
        assertEquals(View.GONE, drawer.getVisibility());

        ListView system = (ListView) home.findViewById(R.id.system_app_list);
        // Row 3 of the system tab is "Zeta Clock", the system app, whose drawer hides the
        // uninstall action.
        tapRow(system, 3);
        assertEquals(View.VISIBLE, row(system, 3).findViewById(R.id.item_drawer).getVisibility());
        assertEquals(View.GONE, row(system, 3).findViewById(R.id.unistall_parent_view).getVisibility());
    }

    @Test
    public void checkBoxTogglesSelection() {
        ListView list = (ListView) home().findViewById(R.id.other_app_list);
        tap(list, 1, R.id.checkbox_icon);
        View box = row(list, 1).findViewById(R.id.checkbox_icon);
        // The checkbox state is read from the resource its background drawable was built from,
        // alongside the AppInfo's selected flag.
        assertEquals(R.drawable.ic_check_box_selected, shadowOf(box.getBackground()).getCreatedFromResId());
        assertTrue(((AppInfo) list.getAdapter().getItem(1)).isSelected());
        tap(list, 1, R.id.checkbox_icon);
        assertEquals(R.drawable.ic_check_box_normal, shadowOf(box.getBackground()).getCreatedFromResId());
        assertFalse(((AppInfo) list.getAdapter().getItem(1)).isSelected());
    }

    @Test
    public void selectionStaysWithTheAppAcrossSearchAndReload() {
        HomeActivity home = home();
        View systemFab = home.findViewById(R.id.system_fabButton);
        ListView system = (ListView) home.findViewById(R.id.system_app_list);
        tap(system, 0, R.id.checkbox_icon);
        ((EditText) home.findViewById(R.id.tintedittxt)).setText("alpha");
        idle(1100);
        assertTrue(((AppInfo) system.getAdapter().getItem(0)).isSelected());
        tap(system, 0, R.id.checkbox_icon);
        systemFab.performClick();
        // Unmarking the only selected app leaves nothing to share, so the button just shows the
        // select_item toast.
        assertEquals(app.getString(R.string.select_item), ShadowToast.getTextOfLatestToast());

        ListView other = (ListView) home.findViewById(R.id.other_app_list);
        tap(other, 1, R.id.checkbox_icon);
        // The reload broadcast rebuilds the list, and the mark on "beta Notes" survives it.
        home.sendBroadcast(new Intent("action.intent.UPDATE_LIST"));
        idle(100);
        assertTrue(((AppInfo) other.getAdapter().getItem(1)).isSelected());
        tap(other, 1, R.id.checkbox_icon);
        tap(other, 0, R.id.checkbox_icon);
        home.findViewById(R.id.other_fabButton).performClick();
        // With only "Alpha Maps" marked, the share carries its APK alone.
        assertEquals(Uri.fromFile(mapsApk), nextShared().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareOneAsApkOrLinkAndSeveralInOneIntent() {
        HomeActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.system_app_list);
        View fab = home.findViewById(R.id.system_fabButton);
        fab.performClick();
        assertEquals(app.getString(R.string.select_item), ShadowToast.getTextOfLatestToast());
        // With nothing selected, the button toasts and starts no activity.
        assertNull(nextStarted());

        tap(list, 0, R.id.checkbox_icon);
        fab.performClick();
        Intent apk = nextShared();
        assertEquals(Intent.ACTION_SEND, apk.getAction());
        assertEquals("application/*", apk.getType());
        assertEquals(Uri.fromFile(mapsApk), apk.getParcelableExtra(Intent.EXTRA_STREAM));

        // The link radio switches single-app shares to a plain-text store link built from the
        // package name.
        home.findViewById(R.id.link_radio).performClick();
        fab.performClick();
        Intent link = nextShared();
        assertEquals("text/*", link.getType());
        assertEquals("http://play.google.com/store/apps/details?id=org.example.maps",
                link.getStringExtra(Intent.EXTRA_TEXT));

        tap(list, 3, R.id.checkbox_icon);
        // With two apps marked, the shared intent is started directly rather than in a chooser,
        // because activity checking is off and the Bluetooth-targeted copy counts as started. It
        // still carries APK streams in list order even though link mode is on.
        fab.performClick();
        Intent several = nextStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.getAction());
        List<Uri> streams = several.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList(Uri.fromFile(mapsApk), Uri.fromFile(new File(tmp.getRoot(), "org.example.clock.apk"))),
                streams);
    }

    @Test
    public void exportCopiesApkOrReportsError() throws Exception {
        // Creates the app's storage root and makes it the mounted external storage the export
        // writes to.
        File storage = new File(StorageConstants.storageRoot);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ListView list = (ListView) home().findViewById(R.id.other_app_list);
        tap(list, 0, R.id.export_parent_view);
        // A successful export toasts the target folder and copies the APK there, byte for byte,
        // under the app's label plus ".apk".
        assertEquals(app.getString(R.string.export_successfully) + "\n" + StorageConstants.appDirectory,
                ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(mapsApk.toPath()),
                Files.readAllBytes(new File(StorageConstants.appDirectory, "Alpha Maps.apk").toPath()));

        // With storage removed, the export reports an error and writes no file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap(list, 1, R.id.export_parent_view);
        assertEquals(app.getString(R.string.export_error), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(StorageConstants.appDirectory, "beta Notes.apk").exists());
    }

    @Test
    public void openStartsLaunchIntentOnlyWhereThereIsOne() {
        ListView list = (ListView) home().findViewById(R.id.other_app_list);
        // Row 2 is this app itself, whose launch intent opens SplashActivity in a new task. "Alpha
        // Maps" has no launcher activity, so opening it starts nothing.
        tap(list, 2, R.id.open_parent_view);
        Intent launch = nextStarted();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        tap(list, 0, R.id.open_parent_view);
        assertNull(nextStarted());
    }

    @Test
    public void detailDialogShowsAppAndClosesOnOk() {
        ListView list = (ListView) home().findViewById(R.id.system_app_list);
        tap(list, 0, R.id.detail_parent_view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.message_textview)).getText().toString();
        // The message must name the app, its package, its APK path and its formatted size; the
        // message itself is the failure text.
        assertTrue(message, message.contains("Alpha Maps") && message.contains("org.example.maps")
                && message.contains(mapsApk.getPath()) && message.contains(Formatter.formatFileSize(app, mapsApk.length())));
        // The dialog offers only OK, which dismisses it.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel_button).getVisibility());
        dialog.findViewById(R.id.ok_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void uninstallAsksSystemButRefusesSystemApp() {
        HomeActivity home = home();
        ListView other = (ListView) home.findViewById(R.id.other_app_list);
        tap(other, 1, R.id.unistall_parent_view);
        Intent delete = nextStarted();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // Uninstall hands the system a delete request for the package's URI.
        assertEquals(Uri.parse("package:org.example.notes"), delete.getData());

        ListView system = (ListView) home.findViewById(R.id.system_app_list);
        tap(system, 3, R.id.unistall_parent_view);
        // A system app gets an error toast instead.
        assertEquals(app.getString(R.string.system_app_error), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void themeIndexColoursScreensAndBroadcastRecolours() {
        // Theme index 1 gives red, and it is stored before the splash is created so the first
        // screen already uses it.
        setThemeIndex(1);
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(color(R.color.red),
                ((ColorDrawable) splash.findViewById(R.id.splash_screen_view).getBackground()).getColor());
        HomeActivity home = home();
        View toolbar = home.findViewById(R.id.toolbar);
        assertEquals(color(R.color.red), ((ColorDrawable) toolbar.getBackground()).getColor());

        setThemeIndex(3);
        // After the stored index changes, the broadcast recolours the open screen: toolbar, tab
        // strip and the round button's oval background.
        home.sendBroadcast(new Intent("action.intent.UPDATE_BACKGROUND_THEME"));
        idle(100);
        int blueGrey = color(R.color.material_blue_grey_800);
        assertEquals(blueGrey, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(blueGrey, ((ColorDrawable) home.findViewById(R.id.sliding_tabs).getBackground()).getColor());
        assertEquals(blueGrey, ((GradientDrawable) home.findViewById(R.id.other_fabButton).getBackground())
                .getColor().getDefaultColor());
    }

    @Test
    public void updateListBroadcastReloadsBothLists() throws Exception {
        HomeActivity home = home();
        // Installs an ordinary app after the lists have loaded; the broadcast reloads both lists,
        // which then include it.
        install("org.example.radio", "Gamma Radio", false);
        home.sendBroadcast(new Intent("action.intent.UPDATE_LIST"));
        idle(100);
        assertTrue(names((ListView) home.findViewById(R.id.system_app_list)).contains("Gamma Radio"));
        assertTrue(names((ListView) home.findViewById(R.id.other_app_list)).contains("Gamma Radio"));
    }

    @Test
    public void exportApkFailsWhenSourceIsMissing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // An AppInfo pointing at a file never created makes exportApk return false even with
        // storage mounted.
        AppInfo missing = new AppInfo();
        missing.setName("Gone");
        missing.setSourceDir(new File(tmp.getRoot(), "gone.apk").getPath());
        assertFalse(AppUtils.exportApk(missing));
    }

    @Test
    public void networkIsConnectedOnlyWhenActiveNetworkIsConnected() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's default active network counts as connected; a disconnected network, or
        // none at all, does not.
        assertTrue(AppUtils.isNetworkConnected(app));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(AppUtils.isNetworkConnected(app));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AppUtils.isNetworkConnected(app));
    }
}
