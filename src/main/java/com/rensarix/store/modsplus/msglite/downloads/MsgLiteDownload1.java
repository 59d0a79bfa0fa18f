/*
 * Shows a fixed download page in an embedded web view on a toolbar screen and hands any file
 * download the page starts to the system download manager, which saves it in the public Downloads
 * folder. onCreate first checks the network. Only when a connected network exists does it look up
 * the views, attach the error, progress and download handlers, and load the page; otherwise a
 * dialog offers to dismiss it or close the screen. The inner handler classes reach back into the
 * activity's progress views and web view, so those fields must be set before the page loads. Back
 * steps through the page history, and the refresh menu item reloads the start page.
 */
package com.rensarix.store.modsplus.msglite.downloads;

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

public class MsgLiteDownload1 extends AppCompatActivity {
    /**
     * Start page, loaded once onCreate passes the connectivity check and again whenever refresh is
     * chosen; nothing in this class changes it.
     */
    private String pageUrl = "https://www.mediafire.com/download/ldeejlaz4b7qfd4";
    /**
     * These view fields are only looked up after the connectivity check passes, so they stay null
     * when it fails; that is why onKeyDown and the refresh item test webView first.
     */
    private ProgressBar progressBar;
    private FrameLayout progressBarLayout;
    private WebView webView;


	
	@SuppressWarnings("deprecation")
   @Override
    public void onCreate(Bundle savedInstanceState){
        ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        // The layout supplies the toolbar, progress bar, progress overlay and web view that are
        // looked up by id below.
        setContentView(R.layout.mcd_vista_web);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // With no network this branch is empty: only the dialog from checkConnectivity shows, and
        // no views are wired and no page is loaded.
        if (!checkConnectivity()) {
            }else {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);	
        progressBarLayout = (FrameLayout) findViewById(R.id.progressBarLayout);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebErrorClient());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebChromeClient(new ProgressChromeClient());
        // File links opened in the page go to DownloadStartListener instead of being shown in the
        // view.
        webView.setDownloadListener(new DownloadStartListener());
        // Loading comes last so that the progress, error and download handlers are already
        // attached when the first callbacks arrive.
        webView.loadUrl(pageUrl);
            }}
   
    
    
    
	  //check connectivity
    private boolean checkConnectivity()
    {
        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activenetwork = conManager.getActiveNetworkInfo();
        // A missing active network gives null; otherwise the network must be both connected and
        // available, or the dialog is shown and false is returned.
        if ((activenetwork == null) || (!activenetwork.isConnected()) || (!activenetwork.isAvailable())) {
            
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("error");
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(getString(R.string.app_name));
            // Ok only dismisses the dialog, which leaves the screen without a page; Exit closes
            // the activity.
            builder.setPositiveButton("Ok", new CancelClickListener());
            builder.setNegativeButton("Exit", new ExitClickListener());
            AlertDialog alert = builder.create();
            alert.show();
            return false;

        }

        return true;
    }
    
	
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history while there is one and returns true so the key is consumed;
        // with no history, or no web view, the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
   
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.mcd_webview_downloads,menu);
        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
		  case R.id.action_refresh:			
			 {if (webView != null) webView.loadUrl(pageUrl);
			}
			return true;
		}
        return super.onOptionsItemSelected(item);
    }

  ////////////////////////////////////////// ///////////////////////////////Inner Classes/////////////////////////////////

    class CancelClickListener implements DialogInterface.OnClickListener {

        private final MsgLiteDownload1 activity = MsgLiteDownload1.this;
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

            dialogInterface.cancel();
        }
    }

    class ExitClickListener implements DialogInterface.OnClickListener {

        private final MsgLiteDownload1 activity = MsgLiteDownload1.this;
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

            activity.finish();
        }
    }

    /**
     * Drives the overlay bar from page load progress by resetting it to zero and then adding the
     * new value, so a callback with 40 leaves the bar at 40. The overlay is hidden once progress
     * reaches 100.
     */
    class ProgressChromeClient extends WebChromeClient {


        private final MsgLiteDownload1 activity = MsgLiteDownload1.this;
        public void onProgressChanged(WebView view, int progress) {

            activity.progressBar.setProgress(0);
            activity.progressBarLayout.setVisibility(View.VISIBLE);
            activity.setProgress(progress * 1000);
            activity.progressBar.incrementProgressBy(progress);
            if (progress == 100) {
                activity.progressBarLayout.setVisibility(View.GONE);
            }

        }
    }


    /**
     * On a load error the view is sent to a page bundled in the app's assets; refresh returns it
     * to the start page.
     */
    class WebErrorClient extends WebViewClient {

        private final MsgLiteDownload1 activity = MsgLiteDownload1.this;

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            
            super.onReceivedError(webView, errorCode, description, failingUrl);
            activity.webView.loadUrl("file:///android_asset/error_internet.html");
        }
    }

    /**
     * Turns a download started in the page into a system download request, saved under the guessed
     * file name in the public Downloads folder, then tells the user with a toast.
     */
    class DownloadStartListener implements DownloadListener {
        private final MsgLiteDownload1 activity = MsgLiteDownload1.this;
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) { 
            // The request constructor accepts only http and https links and throws for any other
            // scheme.
            DownloadManager.Request request = new DownloadManager.Request(
                              Uri.parse(url));


            // Lets the media scanner index the saved file once the download completes.
            request.allowScanningByMediaScanner();
            // The notification stays visible while downloading and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); 

            DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			
			
			 // The saved name is the one the server gives, else the link's file name without its
			 // query. The destination must be set before enqueue.
			 request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
           
            // From here the download runs in the system service, apart from this screen; the
            // returned id is not kept.
            dm.enqueue(request);
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType(".apk");
			
    		
			Toast.makeText(getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show(); 
            
        }    
    }
	
}
