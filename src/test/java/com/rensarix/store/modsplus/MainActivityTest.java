/*
 * Robolectric tests that drive MainActivity, its drawer, its dialogs and the screens it opens,
 * checking shown text and started intents. Before each test the version-check URL property points
 * at a loopback port with no listener, and the novelty flag is stored as seen, so no dialog
 * appears at start unless a test changes one of them. Tests that need a store answer build a
 * StoreStandIn and point the property at its detailsUrl; the After method clears the property and
 * closes that object. Static helpers start the activity, wait for the VersionChequer thread, drain
 * the main looper, fire drawer items and press dialog buttons, and ModPagesTest reuses several of
 * them.
 */
package com.rensarix.store.modsplus;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.Request;
import com.rensarix.store.modsplus.util.VersionChequer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import stub.StoreStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test runs in Robolectric's simulated Android with TextToastShadow installed as an extra
 * shadow; the settings test reads the latest toast's view through ShadowToast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class MainActivityTest {

    /**
     * Package name appended to the expected store and share addresses, and used to find the
     * installed package info in the version comparison test.
     */
    static final String PACKAGE = "com.rensarix.store.modsplus";
    /**
     * Set only by tests that need a store answer and null otherwise, which is why stopStore checks
     * it before closing.
     */
    private StoreStandIn store;

    /**
     * ModPagesTest also calls this through a fresh instance, which works because everything set
     * here is process-wide: a system property and the application's shared preferences.
     */
    @Before
    public void noStoreAndNoveltySeen() throws Exception {
        // Nothing listens on a port that was just free: the store does not answer
        int port;
        // Port 0 lets the system pick a free port, and the try block closes the socket again
        // before the number is used.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Every test that replaces this value does so before starting an activity, since the check
        // begins when MainActivity starts.
        System.setProperty(VersionChequer.STORE_URL_PROPERTY, "http://127.0.0.1:" + port + "/details?id=");
        // Stored as seen so the novelty notice does not open on start, which keeps
        // ShadowDialog.getLatestDialog null for tests that expect no dialog; the novelty test sets
        // it back to false.
        setNoveltySeen(true);
    }

    @After
    public void stopStore() {
        // System properties outlive a test within the same JVM, so the store address is cleared to
        // keep it from reaching the next test.
        System.clearProperty(VersionChequer.STORE_URL_PROPERTY);
        if (store != null) store.close();
    }

    /**
     * False makes the novelty notice open when an activity starts, and true keeps it away.
     * commit() writes synchronously, unlike apply(), so the value is in place before the next
     * activity is built.
     */
    static void setNoveltySeen(boolean seen) {
        RuntimeEnvironment.getApplication().getSharedPreferences("nombreapp", Context.MODE_PRIVATE)
            .edit().putBoolean("estado", seen).commit();
    }

    /** Starts the launcher as Android does and waits for the version check to come back. */
    static MainActivity start() throws InterruptedException {
        // setupActivity drives the activity through create, start and resume and makes it visible,
        // so the version check has begun before awaitVersionCheck runs.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        awaitVersionCheck();
        return activity;
    }

    /**
     * Joins every live thread named VersionChequer for at most 15 seconds each, then drains the
     * main looper so whatever that thread posted, such as an update offer, runs on the main
     * thread. A thread that has already ended is not in the set and is skipped, and one still
     * running after the timeout is left behind while the test goes on.
     */
    static void awaitVersionCheck() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("VersionChequer".equals(thread.getName())) thread.join(15000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fires the menu item as a tap would, which reaches the NavigationView's item listener, then
     * drains the looper so posted work such as fragment transactions completes before the test
     * checks the result.
     */
    static void selectDrawerItem(MainActivity activity, int id) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next intent recorded by the shadow out of its queue and returns null when the
     * action started nothing.
     */
    static Intent nextStarted(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Reads the title view of the AppCompat alert layout; only dialogs built from that layout have
     * R.id.alertTitle.
     */
    static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    /**
     * The dialog must be the support AlertDialog for this cast, and which must be one of the
     * DialogInterface.BUTTON_ constants. Idling afterwards runs the dismiss that the button posts,
     * so isShowing is false when the call returns.
     */
    static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTitleDrawerHeaderAndTheListOf25Mods() throws Exception {
        MainActivity activity = start();

        assertEquals("Apps Mods Plus", activity.getSupportActionBar().getTitle());
        assertEquals("Example Store", ((TextView) activity.findViewById(R.id.txtDeveloper)).getText().toString());
        assertEquals("contacto@developer.example", ((TextView) activity.findViewById(R.id.txtEmail)).getText().toString());
        // Glide stores its Request as the target ImageView's tag when it starts a load, so these
        // checks show that a load began for both header images without waiting for any image.
        assertTrue(activity.findViewById(R.id.navImageBackground).getTag() instanceof Request);
        assertTrue(activity.findViewById(R.id.mcd_image_circle_profile).getTag() instanceof Request);

        ListView list = (ListView) activity.findViewById(R.id.listView);
        // Twenty-five mods, so index 24 is the last row.
        assertEquals(25, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate a fresh row, so this works without the list
        // being laid out.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(24, null, list);
        assertNotNull(((ImageView) row.findViewById(R.id.imageMod)).getDrawable());
        assertEquals("ZeroVPN Mod 1", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        // The description is compared with element 24 of description_modification, so rows take
        // their text from that array by position.
        assertEquals(activity.getResources().getStringArray(R.array.description_modification)[24],
            ((TextView) row.findViewById(R.id.txtDescription)).getText().toString());
    }

    /** The filter runs on its own thread: lets the main looper take its result. */
    static void awaitRows(ListView list, int count) throws InterruptedException {
        // Polls at most 200 times with a 10 ms sleep, about 2 seconds in all, draining the looper
        // each time so the filter's published result reaches the adapter. The final assert then
        // reports the count actually reached.
        for (int i = 0; i < 200 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getCount());
    }

    @Test
    public void searchFiltersRowsByTitleAndATappedFoundRowOpensItsOwnMod() throws Exception {
        MainActivity activity = start();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();
        ListView list = (ListView) activity.findViewById(R.id.listView);

        // Passing false for submit only changes the query text, and that is enough for the list to
        // filter.
        search.setQuery("youtube", false);
        // Two rows match this query.
        awaitRows(list, 2);
        // Position 0 of the filtered list is tapped, and the expected class shows that the tap
        // opens the matching mod, not row 0 of the full list.
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        assertEquals("com.rensarix.store.modsplus.youtube.YouTubeMod1",
            nextStarted(activity).getComponent().getClassName());
        list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
        assertEquals("com.rensarix.store.modsplus.youtube.YouTubeMod2",
            nextStarted(activity).getComponent().getClassName());

        // Clearing the query brings back all 25 rows, and position 0 again opens the first mod of
        // the full list.
        search.setQuery("", false);
        awaitRows(list, 25);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        assertEquals("com.rensarix.store.modsplus.fblite.FbLiteMod1",
            nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void noveltyNoticeComesBackOnResumeUntilAcceptedAndNotAfterARestart() throws Exception {
        // Stored as unseen before the activity is built, so the notice opens during setup.
        setNoveltySeen(false);
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Novedades de Actualización", title(notice));
        assertEquals("Versión 1.0", ((TextView) notice.findViewById(R.id.txtNameVersion)).getText().toString());
        assertEquals(controller.get().getString(R.string.novelty_alertdialog),
            ((TextView) notice.findViewById(R.id.textNovelty)).getText().toString());

        // Dismissing without pressing a button does not count as accepting, so the next resume
        // shows a new dialog instance.
        notice.dismiss();
        controller.pause().resume();
        Dialog again = ShadowDialog.getLatestDialog();
        assertFalse(again == notice);
        click(again, DialogInterface.BUTTON_POSITIVE);

        // After acceptance neither a resume nor a newly started activity shows another dialog, so
        // the latest dialog is still the accepted one.
        controller.pause().resume();
        assertSame(again, ShadowDialog.getLatestDialog());
        Robolectric.setupActivity(MainActivity.class);
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewerVersionInTheStoreOffersTheUpdateWhichOpensTheStorePage() throws Exception {
        // Built with 1.10, while the app's own version reads 1.0 elsewhere in these tests, so an
        // update is offered.
        store = new StoreStandIn("1.10", 0);
        System.setProperty(VersionChequer.STORE_URL_PROPERTY, store.detailsUrl());
        MainActivity activity = start();

        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("¡Actualizacion Disponible!", title(update));
        // The positive button opens the store app's page for this package through a market URI.
        click(update, DialogInterface.BUTTON_POSITIVE);
        Intent page = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), page.getData());
    }

    @Test
    public void aNewerVersionThatComesBackAfterTheScreenClosedShowsNothing() throws Exception {
        // A listen backlog of 1 on loopback is enough for the single check request, which the test
        // answers by hand.
        try (ServerSocket slowStore = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty(VersionChequer.STORE_URL_PROPERTY,
                "http://127.0.0.1:" + slowStore.getLocalPort() + "/store/apps/details?id=");
            // The activity is paused, stopped and destroyed before the connection is accepted, so
            // the answer can only reach the check after the screen is gone.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
            try (Socket asked = slowStore.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(asked.getInputStream()));
                // Reads and drops request lines until the blank line that ends the HTTP headers.
                while (!request.readLine().isEmpty()) { }
                // An HTTP/1.0 reply with no length ends when the socket closes at the end of the
                // try block. Version 9.0 is newer than the installed one, so the missing dialog
                // comes from the closed screen alone.
                asked.getOutputStream().write(
                    "HTTP/1.0 200 OK\r\n\r\n<div itemprop=\"softwareVersion\">9.0</div>".getBytes("UTF-8"));
            }
        }
        awaitVersionCheck();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theSameVersionOrNoStoreAnswerShowsNoUpdate() throws Exception {
        // This first start uses the port from setup that nobody listens on.
        start();
        assertNull(ShadowDialog.getLatestDialog());

        // The same version and an older one each get their own StoreStandIn and a fresh activity,
        // and that object is closed before the next round.
        for (String sameOrOlder : new String[] {"1.0", "0.9"}) {
            store = new StoreStandIn(sameOrOlder, 0);
            System.setProperty(VersionChequer.STORE_URL_PROPERTY, store.detailsUrl());
            start();
            assertNull(ShadowDialog.getLatestDialog());
            store.close();
        }
    }

    @Test
    public void versionPartsAreComparedAsNumbers() throws Exception {
        // Overrides the installed package's versionName in Robolectric's package manager, so the
        // check sees 1.9 as the current version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .getInternalMutablePackageInfo(PACKAGE).versionName = "1.9";
        store = new StoreStandIn("1.10", 0);
        System.setProperty(VersionChequer.STORE_URL_PROPERTY, store.detailsUrl());
        // The checker is used directly, without an activity, and its result is read right after
        // getData returns.
        VersionChequer chequer = new VersionChequer();
        chequer.getData(RuntimeEnvironment.getApplication());
        assertEquals("1.9", chequer.getCurrentVersionName());
        // Comparing the parts as numbers gives 10 > 9, so 1.10 is newer than 1.9. Comparing the
        // strings would put 1.10 first, because the character 1 sorts before 9.
        assertTrue(chequer.isNewVersionAvailable());
    }

    @Test
    public void drawerItemsOpenTheirScreensLinksAndTheExitDialog() throws Exception {
        MainActivity activity = start();

        // Drawer items that switch screens are checked by fragment tag in the support fragment
        // manager.
        selectDrawerItem(activity, R.id.nav_appsmodsplus_facebook_group);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("appsmods_group"));
        selectDrawerItem(activity, R.id.nav_home);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("home"));

        // Share sends a text intent carrying the store web address of this package.
        selectDrawerItem(activity, R.id.nav_share);
        Intent share = nextStarted(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Descargalo de aquí: https://play.google.com/store/apps/details?id=" + PACKAGE,
            share.getStringExtra(Intent.EXTRA_TEXT));

        selectDrawerItem(activity, R.id.nav_more_apps);
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"),
            nextStarted(activity).getData());

        selectDrawerItem(activity, R.id.nav_upgrade);
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), nextStarted(activity).getData());

        selectDrawerItem(activity, R.id.nav_contact);
        // Contact wraps a SENDTO mail intent in a chooser, and the address is the scheme-specific
        // part of its data.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("contacto@developer.example", mail.getData().getSchemeSpecificPart());

        selectDrawerItem(activity, R.id.nav_about);
        assertEquals(AboutActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // Exit asks first, and its positive button finishes the activity.
        selectDrawerItem(activity, R.id.nav_exit);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Apps Mods Plus", title(exit));
        click(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheDrawerFirstThenAsksBeforeLeaving() throws Exception {
        MainActivity activity = start();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Closing animates. Thirty frames of 50 ms advance the looper clock by 1.5 seconds in all,
        // and computeScroll is called by hand on each frame to move the drawer along.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // Negative dismisses the dialog and keeps the activity.
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Neutral opens the store page for this package; positive, below, finishes the activity.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Uri.parse("market://details?id=" + PACKAGE), nextStarted(activity).getData());

        activity.onBackPressed();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeLinksFallBackToTheWebPageWhenNothingHandlesMarket() throws Exception {
        MainActivity activity = start();
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves an intent. Only the web address gets a ResolveInfo, so the market URI fails and
        // the web page has to be opened instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());

        activity.onBackPressed();
        // Both the exit dialog's neutral button and the upgrade drawer item have to fall back.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(web.getData(), nextStarted(activity).getData());

        selectDrawerItem(activity, R.id.nav_upgrade);
        assertEquals(web.getData(), nextStarted(activity).getData());
    }

    @Test
    public void settingsItemShowsTheNoticeInWhiteBoldMonospace() throws Exception {
        MainActivity activity = start();
        // Fires the options menu item as if it were tapped.
        shadowOf(activity).clickMenuItem(R.id.action_settings);

        assertEquals("Pronto estara disponible", ShadowToast.getTextOfLatestToast());
        Toast toast = ShadowToast.getLatestToast();
        // The style is carried by the message view inside the toast's own view.
        TextView text = (TextView) toast.getView().findViewById(android.R.id.message);
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertEquals(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD), text.getTypeface());
    }

    @Test
    public void groupScreenSharesTheApkAndTheLinkAndOpensTheDeveloperPage() throws Exception {
        MainActivity activity = start();
        selectDrawerItem(activity, R.id.nav_appsmodsplus_facebook_group);
        ViewGroup group = (ViewGroup) activity.getSupportFragmentManager()
            .findFragmentByTag("appsmods_group").getView();

        // Children are taken by index in the fragment's root view: 1 shares the installed APK, 2
        // the store link and 3 opens the developer page. Reordering the layout changes what each
        // index does.
        group.getChildAt(1).performClick();
        Intent chooser = nextStarted(activity);
        // The APK share is wrapped in a chooser, and its stream is a file URI of the app's own
        // sourceDir.
        Intent apk = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, apk.getAction());
        assertEquals(Uri.fromFile(new java.io.File(activity.getApplicationInfo().sourceDir)),
            apk.getParcelableExtra(Intent.EXTRA_STREAM));

        group.getChildAt(2).performClick();
        assertEquals("Descargalo de aquí: https://play.google.com/store/apps/details?id=" + PACKAGE,
            nextStarted(activity).getStringExtra(Intent.EXTRA_TEXT));

        group.getChildAt(3).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"),
            nextStarted(activity).getData());
    }

    @Test
    public void aboutShowsNameVersionAndContactAndGoesUpToTheList() throws Exception {
        MainActivity main = start();
        selectDrawerItem(main, R.id.nav_about);
        // Built with the intent MainActivity started, so AboutActivity sees the same component and
        // extras as it would at a real launch.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted(main)).setup().get();

        // The app name has no id here, so it is read as child 1 of the version text's parent.
        ViewGroup content = (ViewGroup) about.findViewById(R.id.txtNameVersion).getParent();
        assertEquals("Apps Mods Plus", ((TextView) content.getChildAt(1)).getText().toString());
        assertEquals("Versión 1.0", ((TextView) about.findViewById(R.id.txtNameVersion)).getText().toString());
        assertEquals("Example Store", ((TextView) about.findViewById(R.id.txtDeveloper)).getText().toString());
        assertEquals("contacto@developer.example", ((TextView) about.findViewById(R.id.txtEmail)).getText().toString());

        // The action bar shows Up, and the parent intent, which the support library reads from the
        // manifest's parent declaration, points back to MainActivity.
        assertTrue((about.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(MainActivity.class.getName(),
            about.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
