package com.rensarix.store.modsplus.youtube.downloads;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.rensarix.store.modsplus.R;

import java.io.File;

/**
 * Shows one fixed download page in a WebView and hands any file the page starts downloading to the
 * system DownloadManager.
 */
public class YouTubeDownload2 extends AppCompatActivity
{
	
	// -- Variables -- //
	private	WebView			webView			;
	private ProgressBar		progressBar		;
	private FrameLayout 	progressBarLayout;
	/**
	 * Loaded on start and again on every refresh, so it is the only page reachable besides links
	 * followed from it and the local error page.
	 */
	private	String 			pageUrl 		= "https://www.mediafire.com/download/zswoks25e3aeebs";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		ADRTLogCatReader.onContext(this, "com.aide.ui");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mcd_vista_web);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		//Check for internetConnectivity
		if(checkConnectivity())
		{
			//Progress Bar
			progressBar = findViewById(R.id.progressbar);
			progressBarLayout = findViewById(R.id.progressBarLayout);
			webView = findViewById(R.id.webview);
			
			//load the url on start
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new ErrorPageClient());
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setWebChromeClient(new ProgressChromeClient());
			webView.setDownloadListener(new DownloadStartListener());
			
			// webview loadUrl
			webView.loadUrl(pageUrl);}
	}
	
	/**
	 * checking for connection
	 * @return boolean net_status;
	 */
	
	private boolean checkConnectivity()
	{
		boolean net_status = true;
		ConnectivityManager connectivity = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo currentNetworkInfo = connectivity.getActiveNetworkInfo();
		// Any of the three conditions counts as offline, e.g. a network that exists but is not
		// connected.
		if (currentNetworkInfo == null || !currentNetworkInfo.isConnected() || !currentNetworkInfo.isAvailable())
		{
            net_status = false;
			AlertDialog.Builder oDialog = new AlertDialog.Builder(this);
			oDialog.setTitle("error");
			oDialog.setIcon(android.R.drawable.ic_dialog_alert);
			oDialog.setMessage(getString(R.string.app_name));
			// Ok only closes the dialog and leaves the activity open with an empty page; Exit
			// finishes the activity.
			oDialog.setPositiveButton("Ok", new OkDialogListener());
			oDialog.setNegativeButton("Exit", new ExitDialogListener());
			oDialog.create().show();}
		return net_status;
	}
	/**
	 * Going Back In Webview Page When Click on Back
	 */
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		boolean ret = true;
		// Back steps through WebView history first and reaches the
		// superclass only when there is no page to return to.
		if((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && (webView.canGoBack()))
		{
			webView.goBack();
		}
		else
		{
			ret =super.onKeyDown(keyCode,event);
		}
		return ret;
	}
	
	/**
	 * Dialog Lister
	 */
	
	class OkDialogListener implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog,int which)
		{
		dialog.cancel();}
	}
	class ExitDialogListener implements DialogInterface.OnClickListener
	{
		public void onClick(DialogInterface dialog,int which)
		{
		finish();
		}
	}
	
	/**
	 * <!--On Options Item-->
	 */
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
	    super.onCreateOptionsMenu(menu);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.mcd_webview_downloads, menu);
	    return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem){
		boolean ret = true;
		switch(menuItem.getItemId())
		{
	        case R.id.action_refresh:
	            // The item is still reported as handled when webView is null, so nothing else
	            // reacts to it.
	            if (webView != null)
	                webView.loadUrl(pageUrl);
				//reload the url when refresh is clicked
				ret = true;
	            break;
			default:
				// Other items, including the home button enabled in onCreate, go to the
				// superclass.
				ret = super.onOptionsItemSelected(menuItem);
				break;
	    }
		return ret;
	}
	
	/**
	 * <!--Webview Client To Show If There Is Something An Error Page that shows
	 *  if there is no internet.-->
	 */
	
	 class ErrorPageClient extends WebViewClient
	{
		final YouTubeDownload2 activity = YouTubeDownload2.this;
		@Override
		public void onReceivedError(WebView view, int errorCode,
									String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Replaces the failed page with the bundled asset; refresh loads pageUrl again.
			activity.webView.loadUrl("file:///android_asset/error_internet.html");
		}
	}
	
	/**
	 * <!--Show The Progress To The User When The Page Is Loading-->
	 *
	 */
	
	class ProgressChromeClient extends WebChromeClient
	{
		final YouTubeDownload2 activity = YouTubeDownload2.this;
		@Override
		public void onProgressChanged(WebView view, int progress)
		{
			// Resetting to 0 and then adding progress leaves the bar at exactly progress, e.g. 40
			// shows 40, not a running sum.
			activity.progressBar.setProgress(0);
			activity.progressBarLayout.setVisibility(View.VISIBLE);
			activity.setProgress(progress * 1000);
			activity.progressBar.incrementProgressBy(progress);
			// The layout is made visible on every update and hidden only at 100, so a load that
			// stops short leaves it showing.
			if(progress == 100)
			{
				activity.progressBarLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * <!--Download Listener To Listen For Downloads On Webview-->
	 */
	
	class DownloadStartListener implements DownloadListener{
		final YouTubeDownload2 activity = YouTubeDownload2.this;
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			DownloadManager.Request dmrequest = new DownloadManager.Request(Uri.parse(url));
			
			dmrequest.allowScanningByMediaScanner();
			// The notification shows while downloading and stays after it completes.
			dmrequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			DownloadManager dmanager = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
			
			String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
			
			//Name The Download File With The Name The Server Gives, Else The Name Of The File In the link
			dmrequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,filename);
			
			// The returned download id is not kept, so this class cannot track or cancel the
			// download.
			dmanager.enqueue(dmrequest);
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType(".apk");
			Toast.makeText(activity.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
			
		}
	}
	}
