/*
 * Shows one fixed web page in a WebView under a toolbar once a network connection has been
 * confirmed. onCreate runs checkConnectivity; only when it passes are the views found and the
 * WebView given an error-page client, a progress client and a download listener, so offline the
 * three view fields stay null and only an alert is shown. During a load ProgressWebChromeClient
 * updates the bar, a failed load is replaced by a bundled asset page, and download links go to the
 * system DownloadManager. The options menu can reload the start page, start another activity by
 * class name or open an external link.
 */
package com.rensarix.store.modsplus.psiphon;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rensarix.store.modsplus.R;

public class PsiphonMod2 extends AppCompatActivity{
    private WebView webView;
    /**
     * Set in onCreate only on the online path, together with installing ProgressWebChromeClient,
     * so they are never null when that client calls back.
     */
    private ProgressBar progressBar;
    private FrameLayout progressBarLayout;
 
    /**
     * Start page: loaded once in onCreate and again by refresh, which therefore goes back to this
     * page instead of reloading the current one.
     */
    private String pageUrl = "https://vpn-handlers.example/2016/11/free-vpn-forever-skin-blue-handler-apk.html";

    public void onCreate(Bundle instance){
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(instance); setContentView(R.layout.mcd_vista_web);
        // Done before the connectivity check so the toolbar appears even when the dialog is shown
        // instead of the page.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // When this is false the alert is already up and webView stays null; the null checks in
        // onKeyDown and onOptionsItemSelected depend on that.
        if (checkConnectivity()) {
            progressBar = findViewById(R.id.progressbar);
            progressBarLayout = findViewById(R.id.progressBarLayout);
            webView = findViewById(R.id.webview);
            WebSettings webSettings = webView.getSettings();
            // Scripts on the page run; with the scrollbars hidden the page still scrolls.
            webSettings.setJavaScriptEnabled(true);
            webView.setWebViewClient(new ErrorPageWebViewClient());
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setWebChromeClient(new ProgressWebChromeClient());
            webView.setDownloadListener(new DownloadStartListener());
            // Loading comes last so that progress, error and download handling are in place for
            // the first request.
            webView.loadUrl(pageUrl);
        }
    }
    
    /**
     * True only when there is an active network that is both connected and available. Otherwise
     * the alert is shown and false returned straight away, since show does not wait for the user's
     * choice.
     */
    private boolean checkConnectivity() {
        boolean result = true;
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // May be null when no network is active, which is why the condition tests null before
        // calling isConnected.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected() || !ni.isAvailable()) {
            result = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("error");
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(getString(R.string.app_name));
            builder.setPositiveButton("Ok", new CancelDialogClickListener());
            builder.setNegativeButton("Exit", new ExitDialogClickListener());
            AlertDialog alert = builder.create();
            alert.show();
        }
        return result;
    }
    
    /**
     * Back moves back in the WebView's history when possible; otherwise, or when there is no
     * WebView, the superclass handles the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // webView stays unset when there was no connection in onCreate
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.mcd_webview_main, menu);
        return true;
    }
    
    /**
     * Handled items return true to consume the event; the rest, such as the Up arrow from
     * onCreate, fall through to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh: 
                if (this.webView != null) this.webView.loadUrl(this.pageUrl);
                return true;
            case R.id.action_download_app_directa:
                        // Looks the activity up by name at run time; if it is missing, the
                        // unchecked NoClassDefFoundError is thrown and the selection fails with an
                        // exception.
                        Class appsActivity = null;
                        try {
                            appsActivity = Class.forName("com.rensarix.store.modsplus.psiphon.downloads.PsiphonDownload2");
                        } catch (ClassNotFoundException e) {
                            throw new NoClassDefFoundError(e.getMessage());
                        }
                        Intent appsIntent = new Intent(PsiphonMod2.this, appsActivity);
                        startActivity(appsIntent);
                return true;
            case R.id.action_download_app_externa:
                // Opens the link in any app that accepts ACTION_VIEW for it; with none installed,
                // startActivity throws ActivityNotFoundException.
                Intent browsify = new Intent(Intent.ACTION_VIEW);
                browsify.setData(Uri.parse("http://adf.ly/1ZZU0B"));
                startActivity(browsify);
                return true;
          
            default: 
                return super.onOptionsItemSelected(item);
        }
    }
    
    /**
     * Ok just dismisses the alert; the activity stays open and empty.
     */
    class CancelDialogClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }
    
    /**
     * Replaces a page whose main load fails with the error page from the app's assets; this older
     * callback form reports only main-page errors.
     */
    class ErrorPageWebViewClient extends WebViewClient {
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            webView.loadUrl("file:///android_asset/error_internet.html");
        }
    }
    
    class ExitDialogClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }
    
    class ProgressWebChromeClient extends WebChromeClient {
        /**
         * Receives 0 to 100 several times per load. Setting 0 and then incrementing by progress
         * leaves the bar at the newest value (70 gives 70), the layout is shown again on each call
         * and hidden only at exactly 100, and progress times 1000 sets the window progress on its
         * 0 to 10000 scale.
         */
        public void onProgressChanged(WebView view, int progress) {
            progressBar.setProgress(0);
            progressBarLayout.setVisibility(View.VISIBLE);
            setProgress(progress * 1000);
            progressBar.incrementProgressBy(progress);
            if (progress == 100) {
                progressBarLayout.setVisibility(View.GONE);
            }
        }
    }
    class DownloadStartListener implements DownloadListener{

        /**
         * The download runs in the system DownloadManager into the public Downloads folder, named
         * from the URL, Content-Disposition and MIME type, with a notification that remains after
         * completion and media-scanner indexing; the toast appears as soon as the request is
         * queued.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
            dm.enqueue(request);
            Intent getContentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);
            getContentIntent.setType(".apk");
            Toast.makeText(getApplicationContext(),
                "Downloading File",
                Toast.LENGTH_LONG).show();
        }
    }
}
