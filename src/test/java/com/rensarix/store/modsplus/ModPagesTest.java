/*
 * Robolectric tests of the mod pages and download pages that the list rows open, reusing
 * MainActivityTest's setup, teardown and start. PAGES ties each of the 25 list rows, by index, to
 * the mod page class it opens and the download page that page opens, with names relative to P.
 * Helpers build an activity from an intent's component by reflection and read its manifest entry.
 * They press direct download or refresh through a button with that text, or else the matching menu
 * item, since pages come in both forms. The tests check WebView loading, progress, refresh,
 * downloads, the no-network dialog, the error page and back handling.
 */
package com.rensarix.store.modsplus;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModPagesTest {

    /**
     * Ends with a dot, so P plus a relative name gives a full class name; the package name itself
     * is P without its last character.
     */
    static final String P = "com.rensarix.store.modsplus.";
    /** Row by row: the mod page that the row names and the download page that the page names. */
    static final String[][] PAGES = {
        {"fblite.FbLiteMod1", "fblite.downloads.FbLiteDownload1"},
        {"operamini.OperaMiniMod1", "operamini.downloads.OperaMiniDownload1"},
        {"psiphon.PsiphonMod1", "psiphon.downloads.PsiphonDownload1"},
        {"messenger.MessengerMod1", "messenger.downloads.MessengerDownload1"},
        {"diskdigger.DiskDiggerMod1", "diskdigger.downloads.DiskDiggerDownload1"},
        {"messenger.MessengerMod2", "messenger.downloads.MessengerDownload2"},
        {"psiphon.PsiphonMod2", "psiphon.downloads.PsiphonDownload2"},
        {"messenger.MessengerMod3", "messenger.downloads.MessengerDownload3"},
        {"youtube.YouTubeMod1", "youtube.downloads.YouTubeDownload1"},
        {"operamini.OperaMiniMod2", "operamini.downloads.OperaMiniDownload2"},
        {"youtube.YouTubeMod2", "youtube.downloads.YouTubeDownload2"},
        {"operamini.OperaMiniMod3", "operamini.downloads.OperaMiniDownload3"},
        {"openvpn.OpenVpnMod1", "openvpn.downloads.OpenVpnDownload1"},
        {"whatsapp.WhatsAppMod", "whatsapp.downloads.WhatsAppDownload"},
        {"msglite.MsgLiteMod1", "msglite.downloads.MsgLiteDownload1"},
        {"msglite.MsgLiteMod2", "msglite.downloads.MsgLiteDownload2"},
        {"fblite.FbLiteMod2", "fblite.downloads.FbLiteDownload2"},
        {"psiphon.PsiphonMod3", "psiphon.downloads.PsiphonDownload3"},
        {"messenger.MessengerMod4", "messenger.downloads.MessengerDownload4"},
        {"messenger.MessengerMod5", "messenger.downloads.MessengerDownload5"},
        {"other_mods.OtherMod1", "other_mods.downloads.OtherDownload1"},
        {"psiphon.PsiphonMod4", "psiphon.downloads.PsiphonDownload4"},
        {"messenger.MessengerMod6", "messenger.downloads.MessengerDownload6"},
        {"messenger.MessengerMod7", "messenger.downloads.MessengerDownload7"},
        {"zerovpn.ZeroVpnMod1", "zerovpn.downloads.ZeroVpnDownload1"},
    };

    /**
     * Both methods act on process-wide state, a system property and shared preferences, so a
     * throwaway MainActivityTest instance sets and clears the same state that class's own tests
     * use.
     */
    @Before
    public void noStoreAndNoveltySeen() throws Exception {
        new MainActivityTest().noStoreAndNoveltySeen();
    }

    @After
    public void clearStore() {
        // The new instance's store is null, so this only clears the property.
        new MainActivityTest().stopStore();
    }

    /**
     * Loads the class the intent's component names and builds it with that intent, so getIntent
     * returns it and setup drives the page to resumed. The intent must name a component whose
     * class exists, or the lookup throws.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the activity entry Robolectric took from the manifest, which is where the tests read
     * parentActivityName.
     */
    static ActivityInfo declared(Context context, Intent intent) throws Exception {
        return context.getPackageManager().getActivityInfo(intent.getComponent(), 0);
    }

    /** Taps the page's direct download: its button where the page has one, else its menu item. */
    static Intent directDownload(Activity page) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches any view under the decor view whose
        // text contains the search string, ignoring case.
        ArrayList<View> buttons = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(buttons, "Descarga directa", View.FIND_VIEWS_WITH_TEXT);
        if (buttons.isEmpty()) {
            // Pages without the button carry the same action in the options menu.
            shadowOf(page).clickMenuItem(R.id.action_download_app_directa);
        } else {
            buttons.get(0).performClick();
        }
        // Returns null if the tap started nothing.
        return shadowOf(page).getNextStartedActivity();
    }

    /** Taps the page's refresh: its button where the page has one, else its menu item. */
    static void refresh(Activity page) {
        ArrayList<View> buttons = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(buttons, "Recargar", View.FIND_VIEWS_WITH_TEXT);
        // Makes the same button-or-menu choice as directDownload; refresh reloads in place and
        // starts no activity.
        if (buttons.isEmpty()) shadowOf(page).clickMenuItem(R.id.action_refresh); else buttons.get(0).performClick();
    }

    /**
     * Each page here is expected to hold its WebView under R.id.webview, and the shadow records
     * the loaded URLs and the clients set on it.
     */
    static ShadowWebView web(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview));
    }

    @Test
    public void eachRowOpensItsDeclaredModPageWhoseDirectDownloadOpensItsDeclaredDownloadPage() throws Exception {
        MainActivity main = MainActivityTest.start();
        ListView list = (ListView) main.findViewById(R.id.listView);
        // Rows are tapped by position using fresh row views from the adapter. The started intent
        // must name the PAGES entry, and the manifest must give MainActivity as that page's
        // parent.
        for (int row = 0; row < 25; row++) {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
            Intent modIntent = shadowOf(main).getNextStartedActivity();
            assertEquals(P + PAGES[row][0], modIntent.getComponent().getClassName());
            assertEquals(MainActivity.class.getName(), declared(main, modIntent).parentActivityName);

            // The download page's declared parent must be the mod page, and the download page is
            // opened to show that it starts.
            Activity mod = open(modIntent);
            Intent downloadIntent = directDownload(mod);
            assertEquals(P + PAGES[row][1], downloadIntent.getComponent().getClassName());
            assertEquals(P + PAGES[row][0], declared(main, downloadIntent).parentActivityName);
            open(downloadIntent);
        }
    }

    @Test
    public void modPageActionsInTheMenuFormAndTheButtonForm() throws Exception {
        // Each entry holds the page class, the address it loads and the external link it opens;
        // the loop runs the same checks whichever form a page uses.
        String[][] pages = {
            {"messenger.MessengerMod1", "https://mods-blog.example/2016/11/facebook-messenger-v21-black-dark-apk.html", "http://adf.ly/1faPaR"},
            {"fblite.FbLiteMod1", "https://mods-blog.example/2016/11/fb-lite-plus-v17005130-apk_6.html", "http://adf.ly/1fBxFP"},
        };
        for (String[] expected : pages) {
            Activity page = open(new Intent().setClassName(P.substring(0, P.length() - 1), P + expected[0]));
            assertEquals(expected[1], web(page).getLastLoadedUrl());
            assertTrue(page instanceof android.support.v7.app.AppCompatActivity);

            // Progress 40 shows the progress layout with the bar at 40, and 100 hides it with
            // GONE. The view argument is null, so the client must not use it.
            web(page).getWebChromeClient().onProgressChanged(null, 40);
            assertEquals(View.VISIBLE, page.findViewById(R.id.progressBarLayout).getVisibility());
            assertEquals(40, ((android.widget.ProgressBar) page.findViewById(R.id.progressbar)).getProgress());
            web(page).getWebChromeClient().onProgressChanged(null, 100);
            assertEquals(View.GONE, page.findViewById(R.id.progressBarLayout).getVisibility());

            ((WebView) page.findViewById(R.id.webview)).loadUrl("about:blank");
            // Loading about:blank first shows that refresh loads the page's own address rather
            // than reloading whatever is showing.
            refresh(page);
            assertEquals(expected[1], web(page).getLastLoadedUrl());

            // Only checks that the target lies in a downloads package; the full mapping is checked
            // row by row in the test above.
            assertTrue(directDownload(page).getComponent().getClassName().contains(".downloads."));

            ArrayList<View> link = new ArrayList<>();
            page.getWindow().getDecorView().findViewsWithText(link, "Enlace externo", View.FIND_VIEWS_WITH_TEXT);
            // The external link is either a button with that text or the menu item, and either way
            // it starts an ACTION_VIEW intent with the link.
            if (link.isEmpty()) shadowOf(page).clickMenuItem(R.id.action_download_app_externa); else link.get(0).performClick();
            Intent view = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(expected[2]), view.getData());
        }
    }

    @Test
    public void downloadPageLoadsItsAddressAndQueuesADownloadIntoDownloads() throws Exception {
        // The component is set directly, so this page opens without going through the list.
        Activity page = open(new Intent().setComponent(new ComponentName("com.rensarix.store.modsplus",
            P + "operamini.downloads.OperaMiniDownload1")));
        assertEquals("https://files.example/download/operamini-mod-1", web(page).getLastLoadedUrl());

        ((WebView) page.findViewById(R.id.webview)).loadUrl("about:blank");
        // This page's refresh is in the menu.
        shadowOf(page).clickMenuItem(R.id.action_refresh);
        assertEquals("https://files.example/download/operamini-mod-1", web(page).getLastLoadedUrl());

        // The arguments are the URL, a user agent, an empty content disposition, the APK MIME type
        // and a length of 1024.
        web(page).getDownloadListener().onDownloadStart(
            "https://files.example/files/OperaMini-mod-1.apk", "agent", "", "application/vnd.android.package-archive", 1024);
        DownloadManager manager = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued in Robolectric's DownloadManager.
        assertEquals(1, shadowOf(manager).getRequestCount());
        DownloadManager.Request request = shadowOf(manager).getRequest(0);
        assertEquals(Uri.parse("https://files.example/files/OperaMini-mod-1.apk"), shadowOf(request).getUri());
        // The destination is the public Downloads directory, with the URL's last path segment as
        // the file name.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
            "OperaMini-mod-1.apk")), shadowOf(request).getDestination());
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageStartedWithoutNetworkShowsItsErrorDialogWhoseButtonsDismissOrLeave() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
            org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the pages show their error dialog on start.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // Ok leaves the page without a loaded page; its refresh, as a button or in the menu, then
        // leaves it as it is
        for (String name : new String[] {"fblite.FbLiteMod1", "messenger.downloads.MessengerDownload1"}) {
            Activity page = open(new Intent().setClassName("com.rensarix.store.modsplus", P + name));
            // The error dialog is the framework AlertDialog, not the support one, as the casts
            // below require.
            Dialog error = ShadowDialog.getLatestDialog();
            assertTrue(error.isShowing());
            ((android.app.AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling runs the dismiss the button posts.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(error.isShowing());
            refresh(page);
            assertFalse(page.isFinishing());
        }

        // Here the dialog's negative button is pressed instead, and the page finishes.
        Activity download = open(new Intent().setClassName("com.rensarix.store.modsplus", P + "zerovpn.downloads.ZeroVpnDownload1"));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(download.isFinishing());
    }

    @Test
    public void aLoadErrorShowsTheBundledErrorPage() throws Exception {
        Activity page = open(new Intent().setClassName("com.rensarix.store.modsplus", P + "psiphon.downloads.PsiphonDownload4"));
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The old four-argument callback is used, and the
        // page answers by loading its bundled error_internet.html asset.
        web(page).getWebViewClient().onReceivedError((WebView) page.findViewById(R.id.webview),
            -2, "host lookup", "https://files.example/download/psiphon-mod-4");
        assertEquals("file:///android_asset/error_internet.html", web(page).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInThePageHistoryBeforeLeaving() throws Exception {
        Activity page = open(new Intent().setClassName("com.rensarix.store.modsplus", P + "messenger.downloads.MessengerDownload5"));
        // The shadow's canGoBack is set by hand: true makes back call goBack once and keep the
        // page, and false lets back finish it.
        web(page).setCanGoBack(true);
        pressBack(page);
        assertEquals(1, web(page).getGoBackInvocations());
        assertFalse(page.isFinishing());

        web(page).setCanGoBack(false);
        pressBack(page);
        assertTrue(page.isFinishing());
    }

    /**
     * Sends both the down and the up event of the back key through dispatchKeyEvent. A page that
     * handles back in onKeyDown and one that relies on onBackPressed, which Activity calls on key
     * up, both see the press, and idling runs any posted work.
     */
    static void pressBack(Activity page) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
