/*
 * Shows a fixed web page in an in-app WebView under a toolbar with an up arrow, but only after
 * confirming that the device has a connected network. onCreate calls checkConnectivity first, and
 * only if that passes does it bind the WebView and progress views, attach three helper clients and
 * load pageUrl. If the check fails, those fields stay null, so the key and refresh handlers test
 * webView before using it. The helper clients swap in a bundled error page when a load fails,
 * drive a progress overlay while pages load, and pass file downloads to the system
 * DownloadManager. Two button handlers either open OpenVpnDownload1 or pass a fixed address to
 * another app.
 */
package com.rensarix.store.modsplus.openvpn;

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

public class OpenVpnMod1 extends AppCompatActivity
{	private String pageUrl = "https://blog.example/2016/11/openvpn-connect-v1116-transparent-apk.html";
	
	private WebView webView;
	private ProgressBar progressBar;
	private FrameLayout progressBarLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{	ADRTLogCatReader.onContext(this,"com.aide.ui");	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcd_vista_web_apps);		
		
		Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Views are looked up and the page is loaded only when a network is up; otherwise the
		// alert from checkConnectivity is shown and webView, progressBar and progressBarLayout
		// remain null for the life of the activity.
		if (this.checkConnectivity())
		{
			this.progressBar = (ProgressBar)this.findViewById(R.id.progressbar);
			this.progressBarLayout = (FrameLayout)this.findViewById(R.id.progressBarLayout);
			this.webView = (WebView)this.findViewById(R.id.webview);

			// JavaScript is switched on before the first loadUrl so the page's scripts run from
			// its first load.
			this.webView.getSettings().setJavaScriptEnabled(true);
			this.webView.setWebViewClient(new ErrorPageWebViewClient());
			this.webView.setVerticalScrollBarEnabled(false);  
			this.webView.setHorizontalScrollBarEnabled(false);
			this.webView.setWebChromeClient(new ProgressChromeClient());
			// The download listener is called when the WebView meets content it should download
			// rather than render as a page.
			this.webView.setDownloadListener(new DownloadStartListener());
			this.webView.loadUrl(pageUrl);
		}
	
	}
	
	/**
	 * Returns true only when an active network exists and reports itself both connected and
	 * available; otherwise returns false after showing an alert whose Ok button just closes the
	 * dialog and whose Exit button finishes the activity.
	 */
	private boolean checkConnectivity()
	{	boolean      flag = true;
		NetworkInfo  ninfo = ((ConnectivityManager)this.getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

		// The null test must come first, because getActiveNetworkInfo returns null when there is
		// no default network and the later calls would then throw.
		if (ninfo == null || !ninfo.isConnected() || !ninfo.isAvailable())
		{	flag = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("error");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(this.getString(R.string.app_name));
			builder.setPositiveButton("Ok",new CancelClickListener());
			builder.setNegativeButton("Exit",new ExitClickListener());
			builder.create().show();
		}
		return flag;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{boolean	ret;
		
		// Back walks the WebView's history first; when there is nothing to go back to, or no
		// WebView because the connection check failed, the key falls through to the default
		// handling.
		if (keyCode==KeyEvent.KEYCODE_BACK && this.webView != null && this.webView.canGoBack())
		{	this.webView.goBack();
			ret = true;
		}
		else
			ret = super.onKeyDown(keyCode, event);
			
		return ret;
	}
	
	/**
	 * Reloads the starting page rather than the current one, so any navigation inside the WebView
	 * is lost; does nothing if the WebView was never set up.
	 */
	public void onBtnRefreshClick(View v)
	{	if (this.webView != null) this.webView.loadUrl(pageUrl);
	}
	
	/**
	 * The public void method taking a View is the form Android requires for handlers named in a
	 * layout's onClick attribute.
	 */
	public void onBtnDownloadDirectClick(View v)
	{		
		try 
		{	Class cls = Class.forName("com.rensarix.store.modsplus.openvpn.downloads.OpenVpnDownload1");
			startActivity(new Intent(this, cls));
		}
		catch (ClassNotFoundException cnf)
		{							
							throw new NoClassDefFoundError(cnf.getMessage());
        }
		
		
	}
	
	public void onBtnOpenBrowserDownloadClick(View v)
	{
      // Hands the fixed address to whichever app handles ACTION_VIEW for it; startActivity throws
      // ActivityNotFoundException if no app can.
      Intent     intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://adf.ly/1fasPN"));
        startActivity(intent);
	}
	
	
	
	class ErrorPageWebViewClient extends WebViewClient
	{	private final OpenVpnMod1 	activity = OpenVpnMod1.this;
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{	super.onReceivedError(view, errorCode, description, failingUrl);
			// Replaces the failed page with the bundled error_internet.html asset; this client is
			// only installed after webView has been assigned.
			this.activity.webView.loadUrl("file:///android_asset/error_internet.html");
		}		

	}
	
	
	class ProgressChromeClient extends WebChromeClient
	{	private final OpenVpnMod1 activity = OpenVpnMod1.this;
		
		@Override
		public void onProgressChanged(WebView view, int progress)
		{	this.activity.progressBar.setProgress(0);
			this.activity.progressBarLayout.setVisibility(View.VISIBLE);
			this.activity.setProgress(progress * 1000);
			
			this.activity.progressBar.incrementProgressBy(progress);

			// Only an exact 100 hides the overlay, so a load that stops short of 100 leaves it on
			// screen.
			if (progress == 100)
				this.activity.progressBarLayout.setVisibility(View.GONE);
		}
	}
	
	
	class DownloadStartListener implements DownloadListener
	{	private final OpenVpnMod1 	activity = OpenVpnMod1.this;
		
		  @Override
		  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
			{      			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
              request.allowScanningByMediaScanner();
              request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
              DownloadManager downloadmanager = (DownloadManager)this.activity.getSystemService(Context.DOWNLOAD_SERVICE);
              // The file name is guessed from the URL, the Content-Disposition header and the MIME
              // type, and the file is saved under the public Downloads directory.
              request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
              downloadmanager.enqueue(request);
              Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
              intent.addCategory(Intent.CATEGORY_OPENABLE);
              intent.setType(".apk");
              // The toast only confirms that the download was queued; completion is reported
              // through the DownloadManager notification.
              Toast.makeText(this.activity.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
			}

	}

	
	
	class CancelClickListener implements DialogInterface.OnClickListener
	{	private final OpenVpnMod1 	activity = OpenVpnMod1.this;
	
		@Override
		public void onClick(DialogInterface dialog, int which)
		{dialog.cancel();
		}

	}
	
	
	class ExitClickListener implements DialogInterface.OnClickListener
	{	private final OpenVpnMod1 	activity = OpenVpnMod1.this;
	
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Exit ends this activity and returns to whatever screen started it.
			this.activity.finish();
		}

	}
	
	
}
