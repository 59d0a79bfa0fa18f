/*
 * Hosts an in-app browser that opens one fixed download page and passes any file the page offers
 * to the system download service. onCreate checks the active network first; only when it is up are
 * the views looked up and the WebView wired to helpers for back navigation, error fallback, the
 * progress overlay and download queuing. Those helpers hold the activity and read its progressBar,
 * progressBarLayout and webView fields, so the fields are assigned before loadUrl starts the load.
 * When offline, a dialog that can only close the activity is shown and the fields stay null.
 */
package com.rensarix.store.modsplus.whatsapp.downloads;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.icu.text.SimpleDateFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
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
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.store.modsplus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class WhatsAppDownload extends AppCompatActivity{
		
	/**
	 * Start page loaded once in onCreate; the refresh item reloads whatever page is current rather
	 * than returning here.
	 */
	private String url = "https://www.mediafire.com/download/dgcgp1ouyb7ih4d";
	private ProgressBar progressBar;
	private FrameLayout progressBarLayout;
	private WebView webView;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcd_vista_web_downloads);
		Toolbar instanciarToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(instanciarToolbar);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		// The views and WebView are set up only on a live connection; otherwise checkConnectivity
		// has already shown its dialog and nothing is loaded.
		if(checkConnectivity())
		{
			progressBar = (ProgressBar) findViewById(R.id.progressbar);
			progressBarLayout = (FrameLayout) findViewById(R.id.progressBarLayout);
			webView = (WebView) findViewById(R.id.webview);
			// Scripts on the loaded page can run, and LOAD_NO_CACHE makes every load go to the
			// network instead of reusing stored copies.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.setOnKeyListener(new BackKeyListener(this));
			webView.setWebViewClient(new ErrorWebViewClient(this));
			webView.setWebChromeClient(new ProgressWebChromeClient(this));
			webView.setDownloadListener(new DownloadStartListener(this));
			webView.loadUrl(url);
		}
		
	}
	/**
	 * Returns true when an active network reports itself both connected and available; otherwise
	 * shows the offline dialog and returns false, and the caller then skips all WebView setup.
	 */
	private boolean checkConnectivity()
	{
		final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		
		// getActiveNetworkInfo yields null when no network is active, so the null check comes
		// first to keep the later calls from throwing.
		if(activeNetwork == null || !activeNetwork.isConnected() || !activeNetwork.isAvailable())
		{
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("¡Error de Conexion!");
			alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
			// Back presses and outside taps cannot dismiss the dialog, so its single button, which
			// finishes the activity, is the only way out.
			alertDialogBuilder.setCancelable(false);
			alertDialogBuilder.setMessage("No tienes acceso a internet");
			alertDialogBuilder.setPositiveButton("Salir", new ExitClickListener(this));
			alertDialogBuilder.create().show();
			return false;
		}
		else { return true; }
	}
	private void takeScreenshot(){
		Date now = new Date();
		android.icu.text.SimpleDateFormat simpleDateFormat = new android.icu.text.SimpleDateFormat("EEEE, MMMM d, yyyy");
		System.out.println(simpleDateFormat.format(now));
		try{
			File imageDirectory = new File("/sdcard/MCD_Store_Plus/Screenshots/");
			imageDirectory.mkdirs();
			View rootView = getWindow().getDecorView().getRootView();
			rootView.setDrawingCacheEnabled(true);
			Bitmap drawingCache = Bitmap.createBitmap(rootView.getDrawingCache());
			rootView.setDrawingCacheEnabled(false);
			String nombreImagen = "Screenshot" + "_" + now + ".jpg";
			File imageFile = new File(imageDirectory, nombreImagen);
			FileOutputStream fileOutput = new FileOutputStream(imageFile);
			drawingCache.compress(Bitmap.CompressFormat.JPEG, 100, fileOutput);
			fileOutput.flush();
			fileOutput.close();
			Toast toast = Toast.makeText(getBaseContext(), "Imagen Guardada", Toast.LENGTH_SHORT);
			TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
			textView.setTextColor(Color.WHITE);
			textView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			toast.show();
		}
		catch(Throwable exception){ exception.printStackTrace(); }
	}
	class ExitClickListener implements DialogInterface.OnClickListener
	{
		private final WhatsAppDownload activity;
		
		public ExitClickListener(WhatsAppDownload activity){this.activity = activity;}
		
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			activity.finish();
		}
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.mcd_webview_downloads, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Refresh reloads the current page and home brings the main activity forward; any other
		// item falls through and still reports true, marking it consumed.
		switch(item.getItemId()){
			case R.id.action_refresh:
			webView.reload();
			break;
			case android.R.id.home:
			Class<?> mainClassActivity = null;
			
			try	{
				// The main activity is looked up by name at run time; a missing class becomes an
				// error that crashes the tap instead of being ignored.
				mainClassActivity = Class.forName("com.rensarix.store.modsplus.MainActivity");
			} catch (ClassNotFoundException exception) {
				throw new NoClassDefFoundError(exception.getMessage());
			}
			
			final Intent mainActivity = new Intent(this, mainClassActivity);	
			// CLEAR_TOP finishes the activities stacked above an existing main-activity instance,
			// this one included, so Up returns to it instead of piling a new copy on top.
			mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(mainActivity);
			break;
		}
		return true;
	}
	class BackKeyListener implements View.OnKeyListener
	{
		private final WhatsAppDownload activity;
		
		public BackKeyListener(WhatsAppDownload activity){this.activity=activity;}
		
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event)
		{
			// Only the key-down half of a press is acted on, so one press steps back once.
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
				WebView webView = (WebView) view;
				
				switch(keyCode){
					case KeyEvent.KEYCODE_BACK:
					if(webView.canGoBack()){
						webView.goBack();
						return true;
					}
					break;
				}
			}
			// With no history left, returning false lets Back reach the activity, which by default
			// closes it.
			return false;
		} 
	}
	class ErrorWebViewClient extends WebViewClient
	{
		private final WhatsAppDownload activity;
		
		public ErrorWebViewClient(WhatsAppDownload activity){this.activity=activity;}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error replaces the page with one bundled in the app's assets, which shows
			// without a network.
			activity.webView.loadUrl("file:///android_asset/error_internet.html");
		}
	}
	class ProgressWebChromeClient extends WebChromeClient 
	{
		private final WhatsAppDownload activity;
		
		public ProgressWebChromeClient(WhatsAppDownload activity){this.activity=activity;}
		
		@Override
		public void onProgressChanged(WebView view, int progress)
		{
			// The bar is reset to 0 and then raised by the reported value, so it shows exactly
			// that value, e.g. 0 then +40 gives 40, instead of adding each report onto the last.
			activity.progressBar.setProgress(0);
			activity.progressBarLayout.setVisibility(View.VISIBLE);
			activity.setProgress(progress*1000);
			activity.progressBar.incrementProgressBy(progress);
			
			// Only a report of 100 hides the overlay; every lower value keeps it shown, so it
			// reappears when the next load starts reporting.
			if(progress == 100){activity.progressBarLayout.setVisibility(View.GONE);}
		}
	}
	
	/**
	 * Turns a download the page starts into a DownloadManager request, so the system service
	 * fetches the file rather than the WebView.
	 */
	class DownloadStartListener implements DownloadListener
	{
		private final WhatsAppDownload activity;
		
		public DownloadStartListener(WhatsAppDownload activity){this.activity=activity;}
		
		@Override
		public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength)
		{
			Uri uri = Uri.parse(downloadUrl);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.allowScanningByMediaScanner();
			
			// The system notification stays visible during the download and remains after it
			// completes.
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			
			// The file name is guessed from the URL, the Content-Disposition header and the MIME
			// type, and the file lands in the shared public Downloads directory.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(downloadUrl, contentDisposition, mimetype));
			DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
			
			// enqueue returns at once with the transfer running in the background; the toast only
			// reports that it was queued, not that it finished.
			dm.enqueue(request);
			Toast.makeText(activity, "Downloading File", Toast.LENGTH_LONG).show();
		}
	
	}
};
