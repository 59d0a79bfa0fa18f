/*
 * Shows a ZeroVpn download page in an embedded WebView, where links that start downloads are
 * queued with the system DownloadManager. onCreate sets up the toolbar. Only when
 * checkConnectivity finds a network does it attach the download listener, error client and
 * progress client and load pageUrl. With no network, webView and the progress views stay null and
 * an alert appears. The options menu adds a refresh item that reloads the start page.
 */
package com.rensarix.store.modsplus.zerovpn.downloads;

import adrt.ADRTLogCatReader;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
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

public class ZeroVpnDownload1 extends AppCompatActivity {
    private ProgressBar progressBar;
    private FrameLayout progressBarLayout;
    private WebView webView;
    private String pageUrl = "https://files.example/download/zerovpn-mod-1";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcd_vista_web);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The WebView and its handlers exist only after the network check passes. Without a
        // network, only the toolbar and the alert are shown.
        if (checkConnectivity()) {
            this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
            this.progressBarLayout = (FrameLayout) findViewById(R.id.progressBarLayout);
            this.webView = (WebView) findViewById(R.id.webview);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.setWebViewClient(new ZeroVpnErrorPageClient());
            this.webView.setVerticalScrollBarEnabled(false);
            this.webView.setHorizontalScrollBarEnabled(false);
            this.webView.setWebChromeClient(new ZeroVpnProgressChromeClient());
            this.webView.setDownloadListener(new ZeroVpnDownloadStarter());
            this.webView.loadUrl(this.pageUrl);
        }
    }

    private boolean checkConnectivity() {
        NetworkInfo netInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which is why it is
        // tested before the two status checks.
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("error");
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setMessage(getString(R.string.app_name));
        alertDialog.setPositiveButton("Ok", new ZeroVpnCancelClickListener());
        alertDialog.setNegativeButton("Exit", new ZeroVpnExitClickListener());
        alertDialog.create().show();
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves one page back in the WebView when it has history. Otherwise, including when
        // no WebView was created, the default back handling applies.
        if (keyCode != KeyEvent.KEYCODE_BACK || this.webView == null || !this.webView.canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        this.webView.goBack();
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The base method runs first, so items it adds are kept. Returning true makes the menu
        // show.
        getMenuInflater().inflate(R.menu.mcd_webview_downloads, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh item is handled here: it reloads the start page if a WebView exists and
        // consumes the event. Every other item, including the toolbar's up arrow, goes to the
        // default handling.
        switch (item.getItemId()) {
            case R.id.action_refresh:
                if (this.webView != null) this.webView.loadUrl(this.pageUrl);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    class ZeroVpnDownloadStarter implements DownloadListener {
        /**
         * The listener and client classes below reach the activity's fields through this outer
         * reference.
         */
        private final ZeroVpnDownload1 activity = ZeroVpnDownload1.this;

        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager downloadManager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            // The name is guessed from the URL, Content-Disposition and MIME type. The file lands
            // in the public Downloads folder, and the notification stays once it finishes.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
            downloadManager.enqueue(request);
            Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType(".apk");
            Toast.makeText(this.activity.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
        }
    }

    class ZeroVpnErrorPageClient extends WebViewClient {
        private final ZeroVpnDownload1 activity = ZeroVpnDownload1.this;

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error swaps in a bundled asset page. The refresh item loads pageUrl again.
            this.activity.webView.loadUrl("file:///android_asset/error_internet.html");
        }
    }

    class ZeroVpnProgressChromeClient extends WebChromeClient {
        private final ZeroVpnDownload1 activity = ZeroVpnDownload1.this;

        public void onProgressChanged(WebView view, int newProgress) {
            // Zeroing and then adding newProgress leaves the bar at newProgress: for example, 0
            // and then +20 gives 20. The overlay is shown on every update and hidden only at 100.
            this.activity.progressBar.setProgress(0);
            this.activity.progressBarLayout.setVisibility(View.VISIBLE);
            this.activity.setProgress(newProgress * 1000);
            this.activity.progressBar.incrementProgressBy(newProgress);
            if (newProgress == 100) {
                this.activity.progressBarLayout.setVisibility(View.GONE);
            }
        }
    }

    class ZeroVpnCancelClickListener implements DialogInterface.OnClickListener {
        private final ZeroVpnDownload1 activity = ZeroVpnDownload1.this;

        public void onClick(DialogInterface dialog, int which) {
            // Dismissing leaves the activity open with no page. The Exit button's listener below
            // finishes it instead.
            dialog.cancel();
        }
    }

    class ZeroVpnExitClickListener implements DialogInterface.OnClickListener {
        private final ZeroVpnDownload1 activity = ZeroVpnDownload1.this;

        public void onClick(DialogInterface dialog, int which) {
            this.activity.finish();
        }
    }
}
