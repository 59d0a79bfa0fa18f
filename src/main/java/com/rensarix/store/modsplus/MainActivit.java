/*
 * Runs the app's main screen, a drawer-driven activity that swaps content fragments or launches
 * outside intents from its navigation menu, asks for confirmation before exiting, and shows
 * release notes and an update prompt. onCreate sets the layout and starts a background thread that
 * calls getData on the VersionChequer. It then wires the toolbar and drawer and selects the first
 * menu entry. When getData returns, the worker posts a runnable to the Handler, so the version
 * check and any update dialog run back on the main thread. onResume reads a boolean from a private
 * preferences file and keeps showing the release-notes dialog until its accept button stores true.
 */
package com.rensarix.store.modsplus;

import adrt.ADRTLogCatReader;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rensarix.store.modsplus.fragment.facebook.AppsModsPlusGroupFragment;
import com.rensarix.store.modsplus.util.PreferenceHelper;
import com.rensarix.store.modsplus.util.VersionChequer;

public class MainActivit extends AppCompatActivity {

    /**
     * Holds the current version name reported by versionChequer, written on the main thread by
     * VersionCheckRunnable once the background call has finished.
     */
    String version;
    /**
     * Copy of the stored estado flag, refreshed on every onResume; false means the release-notes
     * dialog has not been accepted yet.
     */
    boolean estado = false;

    /**
     * Created while the activity is constructed, so it posts to the main thread's looper; the
     * worker thread uses it to hand control back.
     */
    private Handler handler = new Handler();
    /**
     * finishBackgroundDownload runs on the main thread only after backgroundDownload has completed
     * on the worker thread, because the worker posts it as its last step.
     */
    private Runnable finishBackgroundDownload = new VersionCheckRunnable();
    private Runnable backgroundDownload = new BackgroundDownloadRunnable();

    private VersionChequer versionChequer = new VersionChequer();

    private DrawerLayout drawerLayout;
    private ImageView imageView;
    private PreferenceHelper preferenceHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
       //Reporte de Errores en Log Cat
       ADRTLogCatReader.onContext(this, "com.aide.ui");


        super.onCreate(savedInstanceState);

        //Splash en frame
        setContentView(R.layout.mcd_splash_activity);

        preferenceHelper = new PreferenceHelper(this);

        //Crear hilo
        Thread thread = new Thread(backgroundDownload, "VersionChequer");
        // The posted result cannot be handled before onCreate returns, since it is queued on the
        // same main looper that is running onCreate now.
        thread.start();

        //Parte principal
        agregarToolbar();

        drawerLayout = (DrawerLayout) findViewById(R.id.smallLabel);
        NavigationView navigationView = (NavigationView) findViewById(R.id.largeLabel);
        // Without a NavigationView in the layout, no item listener is set and no initial fragment
        // is loaded.
        if (navigationView != null) {
            prepararDrawer(navigationView);
            // Selecting the first entry by hand loads its content at start, since the listener
            // fires only on user taps.
            seleccionarItem(navigationView.getMenu().getItem(0));
        }
    }

    private void agregarToolbar() {
        // Replaces the default action bar with the layout's Toolbar; home-as-up is enabled with
        // the drawer icon so onOptionsItemSelected receives android.R.id.home and opens the
        // drawer.
        Toolbar toolbar = (Toolbar) findViewById(R.id.touch_outside);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(R.drawable.drawer_toggle);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void prepararDrawer(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener());
        //ImageView
        imageView = (ImageView) findViewById(R.id.mcd_image_circle_profile);
        // The application context ties the Glide load to the app's lifecycle rather than this
        // activity's; the header image is center-cropped into the drawer's circular view.
        Glide.with(getApplicationContext())
                .load("http://api.androidhive.info/images/nav-menu-header-bg.jpg")
                .centerCrop()
                .into(imageView);
    }


    class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {

        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            // The tap is handled before the drawer closes; returning true marks the tapped item as
            // the selected one.
            seleccionarItem(menuItem);
            drawerLayout.closeDrawers();
            return true;
        }
    }

    /**
     * Two ids build a fragment that replaces the container's content; the other ids start
     * activities or show a dialog and leave the current fragment in place, yet the title is set
     * from the item in every case.
     */
    private void seleccionarItem(MenuItem menuItem) {
        Fragment miFragment = null;
        FragmentManager supportFragmentManager = getSupportFragmentManager();

        switch (menuItem.getItemId()) {
            case R.id.nav_contact:
                miFragment = new AppsModsFragment();
                break;
            case R.id.nav_about:
                miFragment = new AppsModsPlusGroupFragment();
                break;
            case R.id.nav_exit:
                Intent email = new Intent(Intent.ACTION_SEND);
                // Shares a plain-text message carrying the store link built from this package name
                // with any app that accepts text.
                email.putExtra(Intent.EXTRA_TEXT, "Descargalo de aquí: https://play.google.com/store/apps/details?id=" + getPackageName());
                email.setType("text/plain");
                startActivity(email);
                break;
            case R.id.action_refresh:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(browserIntent);
                break;
            case R.id.action_screenshot:
                Intent browserIntentMark = new Intent(Intent.ACTION_VIEW);
                browserIntentMark.setData(Uri.parse("market://details?id=" + getPackageName()));
                // The market scheme opens a store app; if none handles it,
                // ActivityNotFoundException falls back to the same page over https.
                try {
                    startActivity(browserIntentMark);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.action_download_app_directa:
                //Mail
                Uri uri = Uri.fromParts("mailto", "contact@mail.example", null);
                Intent email1 = new Intent(Intent.ACTION_SENDTO, uri);
                //Asunto
                email1.putExtra(Intent.EXTRA_SUBJECT, true);
                email1.putExtra(Intent.EXTRA_TEXT, true);
                startActivity(Intent.createChooser(email1, "Enviar email..."));

                break;
           case R.id.action_download_app_externa:
                Class<?> clase = null;
                try {
                    // Looks up AboutActivity by name at run time; the checked exception is
                    // rethrown as the unchecked NoClassDefFoundError so no throws clause is
                    // needed.
                    clase = Class.forName("com.rensarix.store.modsplus.AboutActivity");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                Intent it = new Intent(this, clase);
                startActivity(it);
                break;
            case R.id.nav_exit_external:
                //Hacer que la app salga de todo
                //Boton Salir
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage(R.string.message_exit_the_Application);
                builder.setPositiveButton(R.string.yes, new ExitConfirmListener());
                builder.setNegativeButton(R.string.not, new CancelExitListener());
                builder.setNeutralButton(R.string.qualify, new RateAppListener());
                builder.show();
                break;
        }
        if (miFragment != null) {
            // commit schedules the replace to run later on the main thread; each selection creates
            // a new fragment instead of reusing the one already shown.
            supportFragmentManager.beginTransaction().replace(R.id.drawer_layout, miFragment).commit();
        }
        setTitle(menuItem.getTitle());
    }

    class ExitConfirmListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            MainActivit.this.finish();
        }
    }

    class CancelExitListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
        }
    }

    class RateAppListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                // Opens the store listing with the same market-then-https fallback used by the
                // menu.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivit.this.getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivit.this.getPackageName())));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu show in the toolbar.
        getMenuInflater().inflate(R.menu.mcd_menu_drawer, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        //Boton Salir
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(R.string.message_exit_the_Application);
        builder.setPositiveButton(R.string.yes, new ExitBackListener());
        builder.setNegativeButton(R.string.not, new CancelBackListener());
        builder.setNeutralButton(R.string.qualify, new RateBackListener());
        builder.show();
    }

    class ExitBackListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            MainActivit.this.finish();
        }
    }

    class CancelBackListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.cancel();
        }
    }

    class RateBackListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivit.this.getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivit.this.getPackageName())));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Home was enabled with the drawer icon in agregarToolbar, so it opens the drawer
                // from the start edge instead of navigating up.
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            case R.id.nav_upgrade:
                Toast toast = Toast.makeText(getBaseContext(), "Pronto estara disponible", Toast.LENGTH_SHORT);
                //noinspection deprecation
                TextView toastText = (TextView) toast.getView().findViewById(android.R.id.message);
                toastText.setTextColor(Color.WHITE);
                toastText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                toast.show();
                return true;
        }


        // Ids not handled above go to the superclass, which returns false for them.
        return super.onOptionsItemSelected(item);
    }

    //Metodo para actualizar
    public void Actualizacion() {
        // Called from VersionCheckRunnable on the main thread when a newer version is reported;
        // Actualizar opens the store listing with the market-then-https fallback.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("¡Actualizacion Disponible!");
        builder.setMessage("Tenemos una nueva actualización, descargalo ahora y empieza a disfrutar de las novedades");
        builder.setPositiveButton("Actualizar", new UpdateListener());
        builder.setNegativeButton("Cancelar", new CancelUpdateListener());
        builder.show();
    }

    class UpdateListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MainActivit.this.getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivit.this.getPackageName())));
            }
        }
    }

    class CancelUpdateListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    @SuppressLint("ApplySharedPref")
    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, so the release notes reappear each time
        // until Aceptar stores true; closing the dialog with back or an outside touch leaves the
        // flag false.
        SharedPreferences prefs = getSharedPreferences("nombreapp", Context.MODE_PRIVATE);
        estado = prefs.getBoolean("estado", false);
        if (!estado) {
            mostrarNovedades();
        }
    }

    public void mostrarNovedades() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The parent is null because the dialog supplies its own container, so attachToRoot must
        // be false.
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.mcd_toolbar, null, false);
        //TextView Lista de Novedades
        TextView txtContent = (TextView) layout.findViewById(R.id.linearlayoutNovelty);
        txtContent.setText(R.string.novelty_alertdialog);

        //TextView de Version
        String versionName = "";
        try {
            // If the package lookup fails, the stack trace is printed and the empty default is
            // formatted into the version text.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView version = (TextView) layout.findViewById(R.id.android_appbar_layout);
        version.setText(getString(R.string.novelty_text_version, versionName));

        // Only a positive button is set, and its listener is the one that saves the flag.
        new AlertDialog.Builder(this)
                .setView(layout)
                .setTitle("Novedades de Actualización")

                .setPositiveButton("Aceptar", new AcceptNoveltyListener())
                .show();

    }

    class AcceptNoveltyListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            SharedPreferences prefs = getSharedPreferences("nombreapp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("estado", true);
            // apply writes to disk asynchronously, but the in-memory preferences return true at
            // once, so the next onResume skips the dialog.
            editor.apply();
            dialog.cancel();
        }
    }

    //Titulo del Toolbar
    public void setActionBarTitle(String cabecera) {
        // Expects the support action bar set in agregarToolbar; getSupportActionBar returns null
        // otherwise.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(cabecera);
    }

    //ThreadVersionCheck
    class VersionCheckRunnable implements Runnable {

        @Override
        public void run() {
            // Runs on the main thread because it arrives through handler. The current version name
            // is kept in the version field; no dialog once the activity is finishing or destroyed.
            MainActivit.this.version = MainActivit.this.versionChequer.getCurrentVersionName();
            if (MainActivit.this.versionChequer.isNewVersionAvailable() && !isFinishing()
                    && getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                Actualizacion();
            }
        }
    }

    //Thread Download
    class BackgroundDownloadRunnable implements Runnable {
        @Override
        public void run() {
            // Runs on the worker thread named VersionChequer with this activity as argument;
            // posting afterwards moves the version check to the main thread, where dialogs may be
            // shown.
            MainActivit.this.versionChequer.getData(MainActivit.this);
            MainActivit.this.handler.post(finishBackgroundDownload);
        }
    }

}
