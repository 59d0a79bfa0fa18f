/*
 * Shows one fixed remote page in a WebView under a toolbar, but only after a connectivity check
 * passes; when offline it shows a dialog instead, and the WebView and progress fields stay null.
 * Once a page is loaded, load errors swap in a bundled error page, page progress drives an overlay
 * bar, and file links are handed to the system download manager. The toolbar menu can reload the
 * start page, open a companion download activity found by class name, or open an external link in
 * another app. The Back key steps back through the WebView history before the default handling
 * runs.
 */
package com.rensarix.store.modsplus.operamini;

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

public class OperaMiniMod2 extends AppCompatActivity {
	/**
	 * These three views are looked up only when onCreate finds a connection, so they stay null
	 * when it does not; back handling and refresh check webView for null for that reason.
	 */
	private WebView webView;
	private ProgressBar progressBar;
	private FrameLayout progressBarLayout;
	/**
	 * Loaded once at start and again on every refresh, whatever page the user has moved to since.
	 */
	private String pageUrl = "https://opera-mods.example/2016/11/opera-mini-v754-handler-gif-dbz-apk.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcd_vista_web);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// When offline nothing is wired or loaded, and the dialog raised by checkConnectivity
		// stays over an empty layout.
		if (checkConnectivity()) {
			progressBar = (ProgressBar) findViewById(R.id.progressbar);
			progressBarLayout = (FrameLayout) findViewById(R.id.progressBarLayout);

			webView = (WebView) findViewById(R.id.webview);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new ErrorViewClient());
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setWebChromeClient(new ProgressChromeClient());  
			// Responses the WebView hands off as downloads go to DownloadStartListener rather than
			// being shown.
			webView.setDownloadListener(new DownloadStartListener());
			webView.loadUrl(pageUrl);
		}
	}

	/**
	 * A null NetworkInfo, meaning no active network, counts as offline just like one that is
	 * present but not connected or not available; in any of these cases the method shows the
	 * dialog and returns false.
	 */
	private boolean checkConnectivity() {
		boolean enabled = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if ((networkInfo == null) || (!networkInfo.isConnected())
				|| (!networkInfo.isAvailable())) {
			enabled = false;
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("error");
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setMessage(getString(R.string.app_name));
			// Ok only dismisses the dialog and leaves the activity open with nothing loaded; Exit
			// finishes the activity.
			dialog.setPositiveButton("Ok", new CancelClickListener());
			dialog.setNegativeButton("Exit",new ExitClickListener());
			AlertDialog alert = dialog.create();
			alert.show();
		}
		return enabled;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// With no history, or with no WebView after an offline start, the default key handling
		// runs, which closes the activity on Back.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.webView != null) && (this.webView.canGoBack())) {
			this.webView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.mcd_webview_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		int i = item.getItemId();

		if (i == R.id.action_refresh) {
			// Reloads the start page rather than the current page, and the item is reported as
			// handled even when there is no WebView.
			if (webView != null) webView.loadUrl(pageUrl);    	
			handled = true;
		}else if (i ==  R.id.action_download_app_directa) {

			//ABRE EL ACTIVITY POR SU NOMBRE DE CLASE
			try {
				// The target activity is resolved by name at run time; a missing class is rethrown
				// as an Error that nothing here catches.
				Class ourClass = Class.forName("com.rensarix.store.modsplus.operamini.downloads.OperaMiniDownload2");				
				Intent ourIntent = new Intent(OperaMiniMod2.this, ourClass);
				startActivity(ourIntent);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			handled = true;

		}else if (i == R.id.action_download_app_externa) {

			// Opens a fixed link in whichever app handles VIEW for it; startActivity throws if no
			// app does.
			Intent link = new Intent (Intent.ACTION_VIEW);
			link.setData(Uri.parse("http://adf.ly/1falM5"));
			startActivity(link);
			handled = true;

		}else{
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	class CancelClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}

	class ExitClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	}
	  /**
	   * Any load error replaces the failed page with a bundled asset page; refresh returns to
	   * pageUrl.
	   */
	  class ErrorViewClient extends WebViewClient {
	    	@Override
	    	public void onReceivedError(WebView webview, int errorCode,String description,String failingUrl) {
	    		super.onReceivedError(webview, errorCode, description, failingUrl);
	    		webView.loadUrl("file:///android_asset/error_internet.html");
	    	}
	    }
	  class ProgressChromeClient extends WebChromeClient {
	  	@Override
	  	public void onProgressChanged(WebView view,int newProgress) {
	  		// Resetting to 0 and then adding newProgress leaves the bar at exactly newProgress (a
	  		// callback of 40 gives 40); the overlay is shown again on each callback and hidden at
	  		// 100.
	  		progressBar.setProgress(0);
	  		progressBarLayout.setVisibility(View.VISIBLE);
	  		// Window progress runs from 0 to 10000, so 50 percent becomes 5000.
	  		setProgress(newProgress * 1000);
	  		progressBar.incrementProgressBy(newProgress);

	  		if (newProgress == 100) {
	  			progressBarLayout.setVisibility(View.GONE);
	  		}
	  	}

	  }
  class DownloadStartListener implements DownloadListener {
    	@Override
    	public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
    		// The user agent and content length are not used; the request carries only the URL.
    		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
    	request.allowScanningByMediaScanner();
    	request.setNotificationVisibility(
    		DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    	DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
    	// The file goes into the public Downloads folder under a name guessed from the URL,
    	// Content-Disposition and MIME type; for example, a URL ending in /app.apk with no file
    	// name in the header gives app.apk.
    	request.setDestinationInExternalPublicDir(
    		Environment.DIRECTORY_DOWNLOADS,
    		URLUtil.guessFileName(url, contentDisposition, mimetype));
    	// The returned id is not kept, so the download is followed only through the system
    	// notification, which stays visible while running and after completion.
    	dm.enqueue(request);
    	Intent open = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    	open.addCategory(Intent.CATEGORY_OPENABLE);
    	open.setType(".apk");
    	
    	Toast.makeText(getApplicationContext(), 
    			"Downloading File", 
    			Toast.LENGTH_LONG).show();
    	}
    	}
}
