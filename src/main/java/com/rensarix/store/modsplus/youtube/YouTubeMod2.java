/*
 * Presents a second fixed web page about a downloadable app in a WebView, with the same
 * connectivity gate, back navigation, error fallback, progress overlay and download queuing as the
 * first page screen. The menu leads to its own separate download activity, its own external link,
 * or a reload of the start page. webView, progressBar and progressBarLayout are set only when a
 * network is present, and the listeners reach into them through the activity reference they hold,
 * so every use of webView outside those listeners checks it for null.
 */
package com.rensarix.store.modsplus.youtube;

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
import android.support.v7.app.ActionBar;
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

public class YouTubeMod2 extends AppCompatActivity{

    /**
     * Start page; both onCreate and the refresh item load this address, so refresh always comes
     * back here.
     */
    private String pageUrl = "https://modsblog.example/2016/11/youtube-lite-transparente-apk.html";
    private ProgressBar progressBar;
    private FrameLayout progressBarLayout;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcd_vista_web);
        Toolbar instanciarToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(instanciarToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        // Offline, no view is looked up and nothing loads; only the dialog from checkConnectivity
        // appears.
        if(checkConnectivity()){
            
            progressBar = (ProgressBar) findViewById(R.id.progressbar);
            progressBarLayout = (FrameLayout) findViewById(R.id.progressBarLayout);
            webView = (WebView) findViewById(R.id.webview);
            // Scripts on the page can run, and all helpers are attached before loadUrl so the
            // first load is covered.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new YouTubeMod2ErrorWebViewClient(this));
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setWebChromeClient(new YouTubeMod2ProgressWebChromeClient(this));
            webView.setDownloadListener(new YouTubeMod2DownloadStartListener(this));
            webView.loadUrl(pageUrl);
        }
    }
    
    private boolean checkConnectivity(){
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network gives null, so that case is tested before the connected and available
        // flags.
        if(activeNetworkInfo == null || !activeNetworkInfo.isConnected() || !activeNetworkInfo.isAvailable()){
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("error");
            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
            // The body text is the app name string resource.
            alertDialogBuilder.setMessage(getString(R.string.app_name));
            // Cancelable dialog: Ok just closes it and keeps the empty screen, Exit ends the
            // activity.
            alertDialogBuilder.setPositiveButton("Ok", new YouTubeMod2DismissClickListener(this));
            alertDialogBuilder.setNegativeButton("Exit", new YouTubeMod2ExitClickListener(this));
            alertDialogBuilder.create().show();
            return false;
        }
        else { return true; }
    }
    
    class YouTubeMod2DismissClickListener implements DialogInterface.OnClickListener{
        private final YouTubeMod2 activity;

        public YouTubeMod2DismissClickListener(YouTubeMod2 activity){this.activity = activity;}

        @Override
        public void onClick(DialogInterface dialog, int which){
            // Dismisses the dialog only; the activity remains open.
            dialog.cancel();
        }

    }
    
    class YouTubeMod2ExitClickListener implements DialogInterface.OnClickListener{
        private final YouTubeMod2 activity;

        public YouTubeMod2ExitClickListener(YouTubeMod2 activity){this.activity = activity;}

        @Override
        public void onClick(DialogInterface dialog, int which){
            activity.finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean handled = false;
      // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()){
            webView.goBack();
            handled = true;
        }
        else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.mcd_webview_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // Listed items return true; anything else, the Up arrow included, gets the superclass
        // result.
        switch(item.getItemId()){
            case R.id.action_download_app_directa:
            Class<?> youTubeDownloadDirecta2Activity = null;

            try{
                // The separate download activity is found by name at run time; a missing class
                // makes the tap throw instead of silently failing.
                youTubeDownloadDirecta2Activity = Class.forName("com.rensarix.store.modsplus.youtube.downloads.YouTubeDownload2");
            }
            catch(ClassNotFoundException exception){
                throw new NoClassDefFoundError(exception.getMessage());
            }
            startActivity(new Intent(this, youTubeDownloadDirecta2Activity));
            handled = true;
            break;
            case R.id.action_download_app_externa:
            // ACTION_VIEW on an http URI opens the link in whichever app handles web links.
            Intent youTubeMod2PageExterna = new Intent(Intent.ACTION_VIEW);
            youTubeMod2PageExterna.setData(Uri.parse("http://adf.ly/1fanQB"));
            startActivity(youTubeMod2PageExterna);
            handled = true;
            break;
            case R.id.action_refresh:
            // Loads the start page rather than the current one, and is skipped when offline setup
            // left webView null.
            if (webView != null) webView.loadUrl(pageUrl);
            handled = true;
            break;
            default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }
    
    class YouTubeMod2ErrorWebViewClient extends WebViewClient{
        private final YouTubeMod2 activity;

        public YouTubeMod2ErrorWebViewClient(YouTubeMod2 activity){this.activity = activity;}

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error is covered by a page from the app's assets that needs no network.
            activity.webView.loadUrl("file:///android_asset/error_internet.html");
        }
    }


    class YouTubeMod2ProgressWebChromeClient extends WebChromeClient{
        private final YouTubeMod2 activity;

        public YouTubeMod2ProgressWebChromeClient(YouTubeMod2 activity){this.activity = activity;}

        @Override
        public void onProgressChanged(WebView view, int progress){
            // Resetting to 0 before raising by the reported value makes the bar show that value,
            // e.g. 80 gives 80, not a running total.
            activity.progressBar.setProgress(0);
            activity.progressBarLayout.setVisibility(View.VISIBLE);
            activity.setProgress(progress * 1000);
            activity.progressBar.incrementProgressBy(progress);

            // The overlay shows on every report and hides only once progress reaches 100.
            if(progress == 100){activity.progressBarLayout.setVisibility(View.GONE);}
        }
    }


    /**
     * Hands any download the page starts to DownloadManager, so the system fetches and stores the
     * file.
     */
    class YouTubeMod2DownloadStartListener implements DownloadListener{
        private final YouTubeMod2 activity;

        public YouTubeMod2DownloadStartListener(YouTubeMod2 activity){this.activity = activity;}

        @Override
        public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength){
            Uri uri = Uri.parse(downloadUrl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.allowScanningByMediaScanner();

            // The notification is visible during the transfer and stays after completion.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // The file name is guessed from URL, Content-Disposition and MIME type and saved to
            // the public Downloads directory.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(downloadUrl, contentDisposition, mimetype));
            final DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

            // enqueue returns at once; the transfer runs on in the system service after this call.
            downloadManager.enqueue(request);
            Intent downloadFichier = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            downloadFichier.addCategory(Intent.CATEGORY_OPENABLE);
            downloadFichier.setType(".apk");
            // The toast appears as soon as the request is queued, before any bytes arrive.
            Toast.makeText(activity.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
        }

    }
}
