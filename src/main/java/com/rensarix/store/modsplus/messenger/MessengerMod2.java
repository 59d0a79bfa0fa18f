/*
 * Loads a fixed blog page for another modified Messenger build into a WebView, after first
 * checking for an active network. If that check fails, an alert offers to stay or exit, and none
 * of the views are set up. Inner classes attached to the WebView show an asset error page on
 * failure, update a progress overlay, and queue file links with DownloadManager. Menu items reload
 * the start page, launch a download activity found by name, or open an outside link. Back
 * navigates WebView history first.
 */
package com.rensarix.store.modsplus.messenger;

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

public class MessengerMod2 extends AppCompatActivity {
	/**
	 * The start page; the refresh item reloads this fixed URL, not the page currently shown.
	 */
	private String pageUrl="https://mods-blog.example/2016/11/facebook-messenger-v9clon-apk.html";
	private WebView webView;
	private FrameLayout progressBarLayout;
	private ProgressBar progressBar;
	@Override
	public void onCreate(Bundle savedInstanceState) { ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.mcd_vista_web); 
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	// Setup runs only after a positive network check, so without a connection webView and both
    	// progress views stay null, which is why onKeyDown and the refresh item test webView
    	// first.
    	if(checkConnectivity()){
progressBar = (ProgressBar)findViewById(R.id.progressbar);
progressBarLayout = (FrameLayout)findViewById(R.id.progressBarLayout);
webView = (WebView) findViewById(R.id.webview);
// Listeners are attached before loadUrl so progress, errors and downloads of the first load reach
// them.
webView.getSettings().setJavaScriptEnabled(true);
webView.setWebViewClient(new ErrorPageClient());
webView.setVerticalScrollBarEnabled(false);
webView.setHorizontalScrollBarEnabled(false);
webView.setWebChromeClient(new ProgressChromeClient());
webView.setDownloadListener(new DownloadHandler());
webView.loadUrl(pageUrl);
}
	}
	
	/**
	 * Treats the network as usable only if an active network exists and reports itself both
	 * connected and available. Otherwise it shows a non-blocking alert and returns false at once,
	 * before the user answers.
	 */
	private boolean checkConnectivity() { boolean enabled = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if ((info == null || !info.isConnected() || !info.isAvailable())) {
			enabled = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("error");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(getString(R.string.app_name));
			builder.setPositiveButton("Ok", new CancelDialogListener());
			builder.setNegativeButton("Exit", new ExitDialogListener());
			AlertDialog dialog = builder.create();
			dialog.show();
		}
		return enabled;
	}
	
/**
 * "Exit" choice: finishes this activity.
 */
class ExitDialogListener implements DialogInterface.OnClickListener { private final MessengerMod2 activity = MessengerMod2. this ;
		public void onClick(DialogInterface dialog, int id) {
				activity.finish();
			}
}
		
	/**
	 * "Ok" choice: just cancels the dialog; the activity stays with no WebView loaded.
	 */
	class CancelDialogListener implements DialogInterface.OnClickListener {
		
		private final MessengerMod2 activity = MessengerMod2. this ;
		
		public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
}
	

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed only while the WebView can go back; otherwise it falls to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// webView stays null when there was no connection at start
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) { super.onCreateOptionsMenu(menu);getMenuInflater().inflate(R.menu.mcd_webview_main, menu);
		return true;
	}
	
@Override public boolean onOptionsItemSelected(MenuItem item) {
	
switch(item.getItemId()){
case R.id.action_refresh:
if (webView != null) webView.loadUrl(pageUrl);
return true;
// Looked up by name at run time; a missing class turns into a NoClassDefFoundError thrown from
// this handler rather than a normal false result.
case R.id.action_download_app_directa: final Class<?> messengerdownload2;
try { 
messengerdownload2 = Class.forName("com.rensarix.store.modsplus.messenger.downloads.MessengerDownload2");
} catch (ClassNotFoundException ex) {
throw new NoClassDefFoundError(ex.getMessage());
}
startActivity(new Intent(this, messengerdownload2));
return true; 
// Opens the link in an external app chosen for ACTION_VIEW; with none installed startActivity
// throws ActivityNotFoundException.
case R.id.action_download_app_externa:
Intent link = new Intent(Intent.ACTION_VIEW);
link.setData(Uri.parse("http://adf.ly/1eVapf"));
startActivity(link); 
return true;
default: 
	return super.onOptionsItemSelected(item);
	}
	}
	
	class DownloadHandler implements DownloadListener {
		@SuppressWarnings("deprecation")
		private final MessengerMod2 activity = MessengerMod2. this;
		
		
		/**
		 * Triggered when the WebView meets a file instead of a page. The request is handed to
		 * DownloadManager, which performs it in the background and leaves a notification after
		 * completion.
		 */
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.allowScanningByMediaScanner();
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

			DownloadManager download = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
			
			// The file name comes from URLUtil's guess based on the URL, Content-Disposition and
			// MIME type; the target is the public Downloads directory.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
			
			download.enqueue(request);
			Intent installIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			installIntent.addCategory(Intent.CATEGORY_OPENABLE);
			installIntent.setType(".apk");
			// Shown right after enqueue, which only queues the request, so it does not mean the
			// download finished.
			Toast.makeText(activity.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
			
			
		}
		
	}
	class ProgressChromeClient extends WebChromeClient {
		private final MessengerMod2 activity = MessengerMod2. this ;
		@SuppressWarnings("deprecation" )
@Override public void onProgressChanged(WebView view, int progress) {
    
	// Resetting to zero and then adding the reported value leaves the bar equal to it, e.g. a
	// report of 75 shows 75. The overlay reappears on each report and is hidden only when a report
	// reaches 100.
	activity.progressBar.setProgress(0);
	activity.progressBarLayout.setVisibility(View.VISIBLE);
	activity.setProgress(progress * 1000);
	activity.progressBar.incrementProgressBy(progress);
	if (progress == 100) {
		activity.progressBarLayout.setVisibility(View.GONE);
	}
	}
}
	
	class ErrorPageClient extends WebViewClient{
		private final MessengerMod2 activity = MessengerMod2. this ;
		@Override
		public void onReceivedError(WebView view, int codeError, String description, String failingUrl) {
			super .onReceivedError(view, codeError, description, failingUrl);
			activity.webView.loadUrl("file:///android_asset/error_internet.html");
}
}
}
