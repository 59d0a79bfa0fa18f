/*
 * Opens a fixed file-hosting page in an in-app WebView so that the downloads the page starts are
 * saved by the system DownloadManager. onCreate sets up the layout and toolbar, and only when
 * checkConnectivity finds a connected network does it bind the views, attach the inner clients and
 * download listener, and load pageUrl. Offline, the WebView fields stay null and a dialog offers
 * to dismiss it or leave the activity. A refresh item in the options menu reloads the start
 * address, and the back key steps through the WebView's history before leaving the screen. The
 * inner classes share the activity's view fields through an explicit outer reference.
 */
package com.rensarix.store.modsplus.psiphon.downloads;

import adrt.ADRTLogCatReader;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rensarix.store.modsplus.R;

public class PsiphonDownload1 extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private FrameLayout progressBarLayout;
    /**
     * Loaded once in onCreate and again whenever the refresh menu item is chosen.
     */
    private String pageUrl = "https://www.mediafire.com/download/37g75co4miqd006";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcd_vista_web);

        final Toolbar webviewtoolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(webviewtoolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // If this fails, no view lookup or page load happens and webView stays null for the rest
        // of the activity's life.
        if (checkConnectivity()) {
            progressBar = (ProgressBar) findViewById(R.id.progressbar);
            progressBarLayout = (FrameLayout) findViewById(R.id.progressBarLayout);
            webView = (WebView) findViewById(R.id.webview);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new ErrorPageWebViewClient());
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setWebChromeClient(new ProgressWebChromeClient());
            webView.setDownloadListener(new DownloadStartListener());
            webView.loadUrl(pageUrl);
        }
    }

    private boolean checkConnectivity() {
        final NetworkInfo ni = ((ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Usable only when an active network exists and reports both connected and available; a
        // null from getActiveNetworkInfo short-circuits to false before any call on it.
        final boolean con = ni != null && ni.isConnected() && ni.isAvailable();

        if (!con) {
            final AlertDialog.Builder adb = new AlertDialog.Builder(this);

            adb.setTitle("error");
            adb.setIcon(android.R.drawable.ic_dialog_alert);
            adb.setMessage(getString(R.string.app_name));
            adb.setPositiveButton("Ok", new CancelDialogClickListener());
            adb.setNegativeButton("Exit", new ExitDialogClickListener());

            // The dialog appears without blocking, so false is returned right away while it is
            // still showing.
            adb.create().show();
        }

        return con;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean result;
        // With no WebView (offline start) or no earlier page, the back key falls through to the
        // default handling instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else result = super.onKeyDown(keyCode, event);

        return result;
    }

    // -------------------- MENU OPCIONES DEL PROGRAMA --------------------------------------------
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        final MenuInflater inflater = getMenuInflater();
        // The menu comes from the mcd_webview_downloads resource; returning true lets it be shown.
        inflater.inflate(R.menu.mcd_webview_downloads, menu);

        return true;
    }

    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Refresh reloads the fixed start address, not the page currently shown, and does
                // nothing when startup was offline; it still reports the item as handled.
                if (webView != null) webView.loadUrl(pageUrl);
                result = true;
                break;
            default:
                // Any other item, including the toolbar's up button, is left to the default
                // handling.
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    class ErrorPageWebViewClient extends WebViewClient {
        private final PsiphonDownload1 activity;

        private ErrorPageWebViewClient() {
            super();

            activity = PsiphonDownload1.this;
        }

        public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // An error reported here replaces the page with the bundled error_internet.html asset.
            activity.webView.loadUrl("file:///android_asset/error_internet.html");
        }
    }

    class ProgressWebChromeClient extends WebChromeClient {
        private final PsiphonDownload1 activity;

        private ProgressWebChromeClient() {
            super();

            activity = PsiphonDownload1.this;
        }

        public void onProgressChanged(final WebView view, final int progress) {
            // Zeroing the bar before adding progress makes it show the latest value only: progress
            // 70 gives 0 + 70 = 70.
            activity.progressBar.setProgress(0);
            activity.progressBarLayout.setVisibility(View.VISIBLE);
            activity.setProgress(progress * 1000);
            activity.progressBar.incrementProgressBy(progress);

            // The overlay reappears on each callback and hides only when the page reports 100.
            if (progress == 100) activity.progressBarLayout.setVisibility(View.GONE);
        }
    }
    
    class DownloadStartListener implements DownloadListener {
        private final PsiphonDownload1 activity;

        private DownloadStartListener() {
            super();

            activity = PsiphonDownload1.this;
        }

        public void onDownloadStart(final String url, final String agent, final String contentDisposition, final String mimetype, final long contentLength) {
            final Uri source = Uri.parse(url);
            // The saved name is guessed from the URL, Content-Disposition and MIME type together.
            final String filename  =  URLUtil.guessFileName(url, contentDisposition, mimetype);
            final DownloadManager.Request request = new DownloadManager.Request(source);
            request.allowScanningByMediaScanner(); 
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); 
            final DownloadManager gestor = (DownloadManager)activity.getSystemService(DOWNLOAD_SERVICE);
            // The file goes to the shared public Downloads directory under the guessed name.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
            // The system service performs the transfer in the background; the returned id is
            // dropped, so nothing here follows its outcome.
            gestor.enqueue(request);
            final Intent abrir = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            abrir.addCategory(Intent.CATEGORY_OPENABLE);
            abrir.setType(".apk");
            // The toast only confirms the request was queued.
            final Toast t = Toast.makeText(activity.getApplicationContext(),"Downloading File",Toast.LENGTH_LONG);
            t.show();
        }
    }
        

    class CancelDialogClickListener implements DialogInterface.OnClickListener {
        private final PsiphonDownload1 activity;

        private CancelDialogClickListener() {
            super();

            activity = PsiphonDownload1.this;
        }

        public void onClick(final DialogInterface dialog, final int which) {
            // Ok dismisses the dialog and leaves an empty screen.
            dialog.cancel();
        }
    }

    class ExitDialogClickListener implements DialogInterface.OnClickListener {
        private final PsiphonDownload1 activity;

        private ExitDialogClickListener() {
            super();

            activity = PsiphonDownload1.this;
        }

        public void onClick(final DialogInterface dialog, final int which) {
            // Exit finishes this activity.
            activity.finish();
        }
    }

}
