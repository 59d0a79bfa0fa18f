/*
 * Shows one fixed web page in an embedded WebView, with buttons to reload it, open a download
 * activity or hand a link to another app, and saves any file the page offers into the shared
 * Downloads folder. onCreate runs checkConnectivity first. Only when a network is up does it look
 * up the views, attach the three WebView callbacks and load pageUrl. Otherwise an alert is shown
 * and webView, progressBar and progressBarLayout stay null, so the key and refresh handlers test
 * webView before using it. The inner callback classes reach the activity fields through their
 * captured activity reference.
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

public class MessengerMod4 extends AppCompatActivity {
	/**
	 * Page loaded both at start-up and by the refresh button.
	 */
	private String pageUrl = "https://blog.example/2017/05/fb-messenger-v60-transparent-apk.html";

	private WebView webView;
	private ProgressBar progressBar;
	private FrameLayout progressBarLayout;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");
        super.onCreate(savedInstanceState);

        // The layout must provide the toolbar, progressbar, progressBarLayout and webview ids
        // looked up below; a missing id yields null and a NullPointerException on first use.
        setContentView(R.layout.mcd_vista_web_apps);

        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        // getSupportActionBar is non-null here only because setSupportActionBar ran on the line
        // before.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // All view wiring sits inside this branch, so with no network the activity shows its
        // layout and the alert but never loads a page.
        if (checkConnectivity() == true) {
            this.progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
            this.progressBarLayout = (FrameLayout) this.findViewById(R.id.progressBarLayout);
            this.webView = (WebView) this.findViewById(R.id.webview);
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.setWebViewClient(new InternetErrorClient());
		this.webView.setVerticalScrollBarEnabled(false);
		this.webView.setHorizontalScrollBarEnabled(false);
            // The progress callbacks use progressBar and progressBarLayout, which are assigned
            // above, so both are set before any callback can fire.
            this.webView.setWebChromeClient(new MessengerMod4.ProgressChromeClient());
            // Content the WebView hands off as a download goes to DownloadStartListener instead of
            // being shown.
            this.webView.setDownloadListener(new DownloadStartListener());
            this.webView.loadUrl(this.pageUrl);
        }
    }

	/**
	 * Returns true when there is an active network that is both connected and available; otherwise
	 * it shows an alert and returns false. With no network, getActiveNetworkInfo gives null, so
	 * the first test short-circuits and neither later call runs on null.
	 */
	private boolean checkConnectivity() {
		boolean enabled = true;

		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo currentNetworkInfo = connectivityManager
				.getActiveNetworkInfo();

		if ((currentNetworkInfo == null) || (currentNetworkInfo.isConnected() == false)
				|| (currentNetworkInfo.isAvailable() == false)) {

			enabled = false;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("error");
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			// The alert body reuses the app_name string resource instead of a separate message.
			builder.setMessage(getString(R.string.app_name));
			builder.setPositiveButton("Ok", new CancelClickListener());
			// Ok only closes the alert and leaves an empty screen, while Exit finishes the
			// activity.
			builder.setNegativeButton("Exit", new MessengerMod4.ExitClickListener());

			AlertDialog alert = builder.create();

			alert.show();
		}

		return enabled;
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // webView stays null when there was no connection in onCreate
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView != null && this.webView.canGoBack() == true) {
            this.webView.goBack();

            return true;
        }

        // Falls through to default handling, so Back with no page history, or with no WebView,
        // leaves the activity.
        return super.onKeyDown(keyCode, event);
    }

    public void onBtnRefreshClick(View view) {
        // Starts again from pageUrl rather than reloading whatever page is shown now.
        if (this.webView != null) this.webView.loadUrl(this.pageUrl);
    }

	public void onBtnDownloadDirectClick(View view) {
		try {
			// The target activity is found by name at run time; it must still be declared in the
			// manifest for startActivity to succeed.
			Class directDownloadClass = Class.forName("com.rensarix.store.modsplus.messenger.downloads.MessengerDownload4");

			this.startActivity(new Intent(this, directDownloadClass));
		} catch (ClassNotFoundException classNotFound) {
			// Wraps the checked exception in an unchecked Error, so a missing class ends the app
			// instead of being handled here.
			throw new NoClassDefFoundError(classNotFound.getMessage());
		}
	}

	public void onBtnOpenBrowserDownloadClick(View view) {
		// Opens the link in whatever app handles ACTION_VIEW for it, outside this WebView.
		this.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://babblecase.com/349Y")));
	}

	class InternetErrorClient extends WebViewClient {
        private final MessengerMod4 activity = MessengerMod4.this;

        @Override
        public void onReceivedError(WebView view, int errorCode, String errorMessage, String failingUrl) {
            super.onReceivedError(view, errorCode, errorMessage, failingUrl);

            // On a load error the page is replaced by a bundled error page from the app's assets;
            // the refresh button returns to pageUrl.
            this.activity.webView.loadUrl("file:///android_asset/error_internet.html");
        }
    }

	class ProgressChromeClient extends WebChromeClient {
		private final MessengerMod4 activity = MessengerMod4.this;

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Resetting to 0 and then incrementing by progress leaves the bar at exactly progress
            // on each call, e.g. 40 leaves it at 40. The overlay is made visible on every call, so
            // a new load shows it again after an earlier hide.
            this.activity.progressBar.setProgress(0);
            this.activity.progressBarLayout.setVisibility(View.VISIBLE);

            // The window-level progress receives the value scaled by 1000, e.g. 40 becomes 40000.
            this.activity.setProgress(progress * 1000);

            this.activity.progressBar.incrementProgressBy(progress);

            // The overlay hides only at exactly 100, the value reported when loading completes.
            if (progress == 100) {
                this.activity.progressBarLayout.setVisibility(View.GONE);
            }
        }
    }

	class DownloadStartListener implements DownloadListener {
		private final MessengerMod4 activity = MessengerMod4.this;

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // The transfer is handed to the system DownloadManager, so it runs apart from this
            // activity and shows a notification while running and after completing.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            DownloadManager manager = (DownloadManager) this.activity.getSystemService(Context.DOWNLOAD_SERVICE);

			// URLUtil.guessFileName builds the name from the URL, the Content-Disposition header
			// and the MIME type; the file goes to the shared Downloads directory.
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));

            manager.enqueue(request);

            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(".apk");

            // The toast only confirms that the request was queued; it does not wait for the
            // transfer.
            Toast.makeText(activity.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
        }
    }

	class CancelClickListener implements DialogInterface.OnClickListener {
		private final MessengerMod4 activity = MessengerMod4.this;

		@Override
		public void onClick(DialogInterface dialog, int id) {
			// Closing the alert keeps the activity open with no page loaded.
			dialog.cancel();
		}
	}

	class ExitClickListener implements DialogInterface.OnClickListener {
		private final MessengerMod4 activity = MessengerMod4.this;

		@Override
		public void onClick(DialogInterface dialog, int id) {
			// Finishes the activity whose alert was shown, returning to the previous screen.
			this.activity.finish();
		}
	}
}
