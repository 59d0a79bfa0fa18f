/*
 * Shows one web page inside an activity. onCreate first checks the network, and only when it is up
 * does it look up the progress views and the WebView, attach an error client, a progress client
 * and a download listener, and load pageUrl. When offline, a dialog appears instead and all three
 * view fields stay null, which is why the back-key and refresh handlers test webView for null. A
 * failed page load is replaced by a bundled error page, and downloads started from the page go to
 * the system DownloadManager.
 */
package com.rensarix.store.modsplus.msglite;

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

public class MsgLiteMod1 extends AppCompatActivity {
	
	/**
	 * Loaded at start and again on each refresh.
	 */
	private String pageUrl = "https://apps-blog.example/2017/06/messenger-lite-v7009280-black-apk.html";
	
	private WebView webView;
	private ProgressBar progressBar;
	private FrameLayout progressBarLayout;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcd_vista_web_apps);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The callbacks attached below use progressBar and progressBarLayout without null checks,
		// so they are installed only on this branch, where those fields have just been set.
		if(checkConnectivity()){
			progressBar = (ProgressBar) findViewById(R.id.progressbar);
			progressBarLayout = (FrameLayout) findViewById(R.id.progressBarLayout);
			webView = (WebView) findViewById(R.id.webview);
			webView.getSettings().setJavaScriptEnabled(true);
			// The clients are attached before loadUrl so that the first load already reports
			// errors and progress.
			webView.setWebViewClient(new ErrorPageClient());
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setWebChromeClient(new ProgressChromeClient());
			webView.setDownloadListener(new DownloadStartListener());
			webView.loadUrl(pageUrl);
		}
    }
	
	/**
	 * On a load error, shows an HTML file from the app's assets in place of the failed page;
	 * refreshing reloads pageUrl.
	 */
	class ErrorPageClient extends WebViewClient {
		
		private final MsgLiteMod1 activity = MsgLiteMod1.this;
		
		@Override
		public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
			super.onReceivedError(webview, errorCode, description, failingUrl);
			activity.webView.loadUrl("file:///android_asset/error_internet.html");
		}
	}
	
	class ProgressChromeClient extends WebChromeClient {
		
		private final MsgLiteMod1 activity = MsgLiteMod1.this;
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Resetting to 0 and then adding newProgress leaves the bar equal to newProgress; for
			// example, a callback with 40 shows 40 whatever the bar held before.
			activity.progressBar.setProgress(0);
			// Shown on every callback and hidden only at 100, so each new load shows the bar
			// again.
			activity.progressBarLayout.setVisibility(View.VISIBLE);
			activity.setProgress(newProgress * 1000);
			activity.progressBar.incrementProgressBy(newProgress);
			if(newProgress == 100){
				activity.progressBarLayout.setVisibility(View.GONE);
			}
		}
	}
	
	class DownloadStartListener implements DownloadListener {
		
		private final MsgLiteMod1 activity = MsgLiteMod1.this;
		
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.allowScanningByMediaScanner();
			// The notification stays visible while the download runs and after it completes.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
			// The name is guessed from the URL, the Content-Disposition header and the MIME type,
			// and the file goes to the shared public Downloads directory.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
			downloadManager.enqueue(request);
			
			Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType(".apk");
			// enqueue returns at once and the system service does the transfer, so this toast
			// appears before the download finishes.
			Toast.makeText(activity.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
		}
	}
	
	private boolean checkConnectivity() {
		boolean connected = true;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network counts as offline, as does one that is not connected or not
		// available. The method returns false at once, without waiting for the dialog.
		if ((networkInfo == null) || !networkInfo.isConnected() || !networkInfo.isAvailable()) {
			connected = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("error");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(getString(R.string.app_name));
			// "Ok" only dismisses the dialog, leaving the activity without web content; "Exit"
			// finishes it.
			builder.setPositiveButton("Ok", new CancelDialogListener());
			builder.setNegativeButton("Exit", new ExitDialogListener());
			builder.create().show();
		}
		return connected;
	}

	class ExitDialogListener implements DialogInterface.OnClickListener {

		private final MsgLiteMod1 activity = MsgLiteMod1.this;

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			activity.finish();
		}
	}

	class CancelDialogListener implements DialogInterface.OnClickListener {

		private final MsgLiteMod1 activity = MsgLiteMod1.this;

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			dialogInterface.cancel();
		}
	}
	
	@Override
	public boolean onKeyDown(int code, KeyEvent event) {
		boolean handled = true;
		// webView stays null when there was no connection at start
		if ((code == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			// Back walks the WebView history first; with no earlier page, default handling closes
			// the activity.
			webView.goBack();
		} else {
			handled = super.onKeyDown(code, event);
		}
		return handled;
	}
	
	/**
	 * The public single-View signature is the form an android:onClick layout attribute requires.
	 */
	public void onBtnRefreshClick(View v){
		if (webView != null) webView.loadUrl(pageUrl);
	}
	
	public void onBtnDownloadDirectClick(View v){
		startActivity(new Intent(this, com.rensarix.store.modsplus.msglite.downloads.MsgLiteDownload1.class));		
	}
	
	public void onBtnOpenBrowserDownloadClick(View v){
		// The system picks an app to open this external link.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://goo.gl/ffLoLV")));
	}
}
