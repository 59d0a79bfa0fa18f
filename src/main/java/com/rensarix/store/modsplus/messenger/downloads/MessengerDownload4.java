/*
 * Shows one download page in a WebView and sends files the page starts to the system
 * DownloadManager. onCreate sets up the toolbar and, only when checkConnectivity finds a usable
 * network, binds the progress views and the WebView, installs the error, progress and download
 * handlers and loads pageUrl. With no network those fields remain null, so the back key and the
 * refresh item check webView first. The toolbar menu provides a refresh item that reloads pageUrl.
 */
package com.rensarix.store.modsplus.messenger.downloads;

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

public class MessengerDownload4 extends AppCompatActivity {

	private WebView webView;
	private ProgressBar progressBar;
	private FrameLayout progressBarLayout;
	private String pageUrl = "https://files.example/download/messenger-mod-4";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcd_vista_web);
		// Toolbar	  
	    Toolbar openMyToolbar = findViewById(R.id.toolbar);
       setSupportActionBar(openMyToolbar);
       //Back navigation button
       getSupportActionBar().setDisplayHomeAsUpEnabled(true);
       //end back navigation button
       //end Toolbar
	  
		if (checkConnectivity()) {

			progressBar = (ProgressBar) findViewById(R.id.progressbar);
			progressBarLayout = (FrameLayout) findViewById(R.id.progressBarLayout);
			webView = (WebView) findViewById(R.id.webview);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewErrorPageClient());
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setWebChromeClient(new ProgressChromeClient());
			//enable support for Download
			   webView.setDownloadListener(new DownloadStartListener());
			webView.loadUrl(pageUrl);
		}

	}

	/**
	 * enabled becomes false when there is no active network, or when it is not both connected and
	 * available. In that case an alert is shown before returning: Ok only dismisses it and Exit
	 * finishes the activity.
	 */
	private boolean checkConnectivity() {
		boolean enabled = true;

		ConnectivityManager connectivityManager =
			(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if ((networkInfo == null) || (!networkInfo.isConnected()) || (!networkInfo.isAvailable())) {
			enabled = false;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("error");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(getString(R.string.app_name));
			builder.setPositiveButton("Ok", new CancelClickListener());
			builder.setNegativeButton("Exit", new ExitClickListener());

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}

		return enabled;
	}
	
	//Exit the app and back to previous page on webview
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is used only while the WebView exists and can go back. Otherwise default handling
		// runs, including after an offline start with no WebView.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	//using menu option refresh button on AppBar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the Menu XML Resource
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mcd_webview_downloads, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each branch sets ret, so the result is true for refresh and is the default handling's
		// answer for any other item.
		boolean ret = false;
		//handle menu Button item clicks
		switch (item.getItemId()) {

			case R.id.action_refresh:    
			    // Always reloads the starting pageUrl, which also replaces the bundled error page.
			    // Offline it is skipped but the item still reports as handled.
			    if (webView != null) webView.loadUrl(pageUrl);
                 ret = true;
			     break;
			
			default:
				// If we got here, the user's action was not recognized.
				// Invoke the superclass to handle it.
				ret = super.onOptionsItemSelected(item);
			break;

		}
        return ret;
	}
	
	class WebViewErrorPageClient extends WebViewClient {
		final MessengerDownload4 activity = MessengerDownload4.this;

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A load error swaps in the bundled asset page, and refresh restores pageUrl.
			activity.webView.loadUrl("file:///android_asset/error_internet.html");
		}
	}

	class ProgressChromeClient extends WebChromeClient {
		final MessengerDownload4 activity = MessengerDownload4.this;

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// Resetting and then incrementing leaves the bar at newProgress; for example, 55 shows
			// 55. The layout is shown on every update and hidden when newProgress reaches 100.
			activity.progressBar.setProgress(0);
			activity.progressBarLayout.setVisibility(View.VISIBLE);
			activity.setProgress(newProgress * 1000);

			activity.progressBar.incrementProgressBy(newProgress);
			if (newProgress == 100) {	

				activity.progressBarLayout.setVisibility(View.GONE);
			}
		}
	}
	class DownloadStartListener implements DownloadListener {
		final MessengerDownload4 activity = MessengerDownload4.this;

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

			// Saves to the public Downloads folder under a file name guessed from the URL, the
			// Content-Disposition header and the MIME type. The notification is visible during the
			// download and after it completes. enqueue only queues the job, so the toast appears
			// before the file arrives.
			DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
			req.allowScanningByMediaScanner();
			req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			DownloadManager dm = (DownloadManager) activity.getSystemService(activity.DOWNLOAD_SERVICE);
			req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));

			dm.enqueue(req);
			Intent myIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			myIntent.addCategory(Intent.CATEGORY_OPENABLE);
			myIntent.setType(".apk");

			// Toast is a simple way to display a small message on the screen
			Toast toast = Toast.makeText(activity.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG);
			//to show the toast
			toast.show();
		}
	}
	class CancelClickListener implements DialogInterface.OnClickListener {

		final MessengerDownload4 activity = MessengerDownload4.this;

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}

	class ExitClickListener implements DialogInterface.OnClickListener {
		final MessengerDownload4 activity = MessengerDownload4.this;

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Exit closes this screen with finish.
			activity.finish();
		}
	}
	}
