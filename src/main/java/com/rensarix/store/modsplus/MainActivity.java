/*
 * Hosts the app's main screen: a toolbar, a navigation drawer whose header is filled with fixed
 * text and two images loaded by Glide, and a content frame showing one of two fragments chosen by
 * the static navItemIndex and CURRENT_TAG. On creation a worker thread asks VersionChequer for
 * data, then posts UpdateCheckRunnable to the main-thread handler, which may show an update
 * dialog. Each resume reads a boolean from SharedPreferences and shows a release-notes dialog
 * until its Accept button stores true. Drawer items either swap the fragment through
 * loadHomeFragment or launch share, store, email, about and exit actions, and Back closes the
 * drawer or asks before finishing.
 */
package com.rensarix.store.modsplus;

import android.app.Activity;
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
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rensarix.store.modsplus.fragment.AppsModsFragment;
import com.rensarix.store.modsplus.fragment.facebook.AppsModsPlusGroupFragment;
import com.rensarix.store.modsplus.util.PreferenceHelper;
import com.rensarix.store.modsplus.util.VersionChequer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class MainActivity 
    extends AppCompatActivity 
{
    private CircleImageView imageProfile;
    /**
     * Loaded by Glide into the drawer header's background image in loadNavHeader, with disk
     * caching of all versions.
     */
    private static final String urlNavHeaderBg 
      = "https://images.example/nav_header_bg.jpg";
    /**
     * Loaded by Glide into the circular profile image of the drawer header.
     */
    private static final String urlProfileImg 
      = "https://images.example/profile.jpg";

    // Los indicadores utilizados para identificar los fragmentos
    private static String TAG_APPSMODS_GROUP = "appsmods_group";
    /**
     * Fragment tags double as lookup keys: loadHomeFragment calls findFragmentByTag(CURRENT_TAG)
     * to skip rebuilding a fragment that is already attached.
     */
    private static String TAG_HOME = "home";

    /**
     * Static, so it is shared by every instance of this activity. It is used both as a drawer menu
     * position in selectNavMenu and as the selector in getHomeFragment (0 home, 1 group, any other
     * value falls back to home). onCreate resets it only when there is no saved state.
     */
    public static int navItemIndex = 0;

    /**
     * Tag under which the shown fragment is added; kept in step with navItemIndex by onCreate and
     * by the navigation listeners before loadHomeFragment runs.
     */
    public static String CURRENT_TAG = TAG_HOME;

    /**
     * Filled on the main thread by UpdateCheckRunnable once the background version data has been
     * fetched.
     */
    String version;

    // toolbar 
    private Toolbar toolbar;

    // view
    private NavigationView navigationView;
    private DrawerLayout drawer;
    private View navHeader;
    private ImageView imageBackground;
    private TextView txtDeveloper;
    private TextView txtEmail;

    // bandera para mostrar el diálogo de salida al presionar atrás
    private boolean shouldLoadHomeFragOnBackPress = true;

    // Preferencias e internet
    boolean estado = false;
    /**
     * Created in onCreate on the main thread, so every runnable posted to it runs on the UI
     * thread; both the update check and the fragment swap go through it.
     */
    private Handler handler;
    /**
     * Posted by VersionDownloadRunnable once getData has returned.
     */
    private Runnable finishBackgroundDownload;
    /**
     * Runs on the separate thread started in onCreate.
     */
    private Runnable backgroundDownload;
    /**
     * Shared by two threads: the worker calls getData, and the main thread reads the results in
     * UpdateCheckRunnable only after the worker has posted it, which happens after getData
     * returns.
     */
    private VersionChequer versionChequer;
    private PreferenceHelper preferenceHelper;

    /**
     * Runs on the main thread once the background getData call has returned. It stores the current
     * version name in version and shows the update dialog only when isNewVersionAvailable reports
     * true and the activity is neither finishing nor destroyed, since a dialog needs a live window.
     */
    class UpdateCheckRunnable 
      implements Runnable 
    {
        /**
         * Explicit reference to the enclosing activity, used for every access in run; the other
         * nested classes keep the same kind of field.
         */
        private final MainActivity 
          mainActivity = MainActivity.this;

        @Override
        public void run() {
            mainActivity.version = mainActivity.versionChequer
              .getCurrentVersionName();
            if(mainActivity.versionChequer.isNewVersionAvailable()
                && !mainActivity.isFinishing()
                && mainActivity.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED)
                mainActivity.Actualizacion();
        }
    }
    
    /**
     * Body of the VersionChequer thread: keeps getData off the main thread, then hands control
     * back to the UI thread so UpdateCheckRunnable can read what was fetched and touch views.
     */
    class VersionDownloadRunnable implements Runnable {
    	private final MainActivity
    			mainActivity = MainActivity.this;
    	
    	public void run() {
    		// Runs on the worker thread; the activity itself is passed in.
    		mainActivity.versionChequer.getData(mainActivity);
    		// The post comes only after getData returns, so the check never reads data before it
    		// is fetched; if getData throws, the thread ends, nothing is posted and no dialog
    		// appears.
    		mainActivity.handler.post(
    			      mainActivity.finishBackgroundDownload);
    	}
	}
    
    /**
     * Builds the views, starts the version check and sets up the drawer. The initial fragment is
     * loaded only on a fresh start, since after recreation the fragment manager restores the
     * fragment that was showing.
     */
    @Override
    protected void onCreate(
      Bundle savedInstanceState) 
    { 
          
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcd_main_activity);
        
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Must exist before the worker thread starts, because VersionDownloadRunnable posts to it.
        handler = new Handler();
        finishBackgroundDownload = new UpdateCheckRunnable();
        backgroundDownload = new VersionDownloadRunnable();
        versionChequer = new VersionChequer();
        // Crear preferencia de ayudante e instanciarlo
        preferenceHelper = new PreferenceHelper(this);
        //Preparando nuevos datos p/el chequeo de la versión
        Thread dataDownload = new Thread(backgroundDownload, "VersionChequer");
        // Started before the drawer is set up; the result comes back later through handler, so
        // view setup continues without waiting.
        dataDownload.start();

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        // Navegación View Header
        navHeader = navigationView.getHeaderView(0);
        txtDeveloper = (TextView) navHeader.findViewById(R.id.txtDeveloper);
        txtEmail = (TextView) navHeader.findViewById(R.id.txtEmail);
        imageBackground = (ImageView) navHeader.findViewById(R.id.navImageBackground);
        // All four header views must be found before loadNavHeader, which writes to them.
        imageProfile = (CircleImageView) navHeader.findViewById(R.id.mcd_image_circle_profile);

        // Cargando información de la cabecera del menú
        loadNavHeader();
       
        // Inicializando cajón de navegación
        setUpNavigationView();

        // savedInstanceState is null only on a first start; on recreation navItemIndex and
        // CURRENT_TAG are left as they are and the restored fragment stays.
        if (savedInstanceState == null) {
            navItemIndex = 0;
            CURRENT_TAG = TAG_HOME;
            loadHomeFragment();
        }
    }
    
    /**
     * Shows the update dialog: the positive button opens the store listing through
     * UpdateOnClickListener, the negative one only cancels. Called from UpdateCheckRunnable after
     * its lifecycle checks.
     */
    public void Actualizacion() {
    	AlertDialog.Builder builder = 
          new AlertDialog.Builder(this);
    	
    	builder.setTitle("¡Actualizacion Disponible!");
    	
    	builder.setMessage("Tenemos una nueva actualización, descargalo ahora y empieza a disfrutar de las novedades");
    	
    	builder.setPositiveButton("Actualizar", 
    			      new UpdateOnClickListener());
    	
    	builder.setNegativeButton("Cancelar", 
    			      new CancelUpdateOnClickListener());
    	
    	builder.show();
    }
    
    /**
     * Runs on every resume, not only on launch, so the release-notes dialog keeps coming back
     * until its Accept button stores estado=true in the same "nombreapp" preferences file.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	SharedPreferences preferencias = 
            getSharedPreferences("nombreapp", 
    			    Context.MODE_PRIVATE);

    	// A missing key reads as false, so a fresh install shows the notes.
    	estado = preferencias.getBoolean("estado", false);

    	if(!estado) mostrarNovedades();
    }
    
    /**
     * Inflates a custom view with the release-notes text and the installed version name, then
     * shows it in a dialog whose only button saves the seen flag.
     */
    public void mostrarNovedades() {
    	LayoutInflater inflater = 
          (LayoutInflater) getSystemService(
    	      Context.LAYOUT_INFLATER_SERVICE);
    	
    	// Inflated with a null parent because the dialog, not an existing layout, will host the
    	// view.
    	View view = 
          inflater.inflate(
            R.layout.mcd_novelty_alertdialog,
              null, false);
    	
    	TextView textNovelty = (TextView)view
    			.findViewById(R.id.textNovelty);
    	textNovelty.setText(R.string.novelty_alertdialog);
    	
    	// Stays empty if the lookup fails, so the version line is still filled in, only with a
    	// blank name.
    	String versionName = "";
    	try {
			// Looks up this app's own package; flags 0 asks for the basic PackageInfo only.
			versionName = 
              getPackageManager().getPackageInfo(
                getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
    	TextView txtNameVersion = (TextView)view
    			.findViewById(R.id.txtNameVersion);
    	// novelty_text_version is a format string whose argument takes versionName.
    	txtNameVersion.setText(
    			  getString(R.string.novelty_text_version, 
    			      versionName));
    	
    	// Back or a tap outside dismisses this dialog without saving the flag, so it shows again
    	// on the next resume.
    	new AlertDialog.Builder(this)
    	  .setView(view).setTitle("Novedades de Actualización")
    	    .setPositiveButton("Aceptar", 
    	      new SaveNoveltyStateOnClickListener()).show();
    }

    // Método para cargar los datos del encabezado de navegación
    private void loadNavHeader() {
        // nombre y correo electronico
    	txtDeveloper.setText("Example Store");
        // The images load asynchronously: the background is tied to this activity's lifecycle,
        // while the profile image uses the application context and so is not tied to it.
        // getItem(3) needs the drawer menu to hold at least four items; the fourth gets the
        // menu_dot action view.
        txtEmail.setText("contacto@developer.example");

        // cargar imagen de portada utilizando Glide
        Glide.with(this).load(urlNavHeaderBg)
          .crossFade().diskCacheStrategy(DiskCacheStrategy.ALL)
          .into(imageBackground);

        // cargar imagen de perfil usando Glide
        Glide.with(getApplicationContext()).load(urlProfileImg)
          .into(imageProfile);

        // mostrar menú ActionView por defecto
        navigationView.getMenu().getItem(3)
          .setActionView(R.layout.menu_dot);
    }

    /**
     * Checks the drawer item for navItemIndex, then swaps in the fragment for CURRENT_TAG unless
     * one with that tag is already attached, in which case it only closes the drawer. The swap is
     * posted to handler, so it runs after this method returns and after the drawer has begun
     * closing.
     */
    private void loadHomeFragment() {
        // seleccionando el artículo del menú correspondiente
        selectNavMenu();

        // si el fragmento ya está cargado, solo se cierra el cajón
        if(getSupportFragmentManager()
             .findFragmentByTag(CURRENT_TAG) != null) 
        {
            drawer.closeDrawers();
            return;
        }

        // Posting lets the drawer start its close animation before the fragment transaction runs;
        // HomeFragmentRunnable commits allowing state loss in case the post runs after
        // onSaveInstanceState.
        Runnable mPendingRunnable = new HomeFragmentRunnable();

        // Si la ejecución se pospone mientras
        //onSaveInstanceState ya se invocó... usar
        //commitAllowingStateLoss()
        if (mPendingRunnable != null) {
            handler.post(mPendingRunnable);
        }

        // Cerrar el cajón
        drawer.closeDrawers();

        // Actualiza el menú de opciones, ya que 
        // pudo haber cambios 
        // dependiendo de los artículos de navegación
        invalidateOptionsMenu();
    }

    /** Retorna el fragmento respectivo
     * de un elemento seleccionado
     * del cajón de navegación
     */
    private Fragment getHomeFragment() {
        // A new instance is built on each call. Example: navItemIndex 1 gives a new
        // AppsModsPlusGroupFragment; 5 or -1 fall to default and give a new AppsModsFragment.
        switch (navItemIndex) {
            case 0:
                // home fragment
                AppsModsFragment appsModsFragment 
                  = new AppsModsFragment();
               
                return appsModsFragment;
            case 1:
                // grupo fragment
                AppsModsPlusGroupFragment appsModsPlusGruopFragment
                  = new AppsModsPlusGroupFragment();
                
                return appsModsPlusGruopFragment;
            default:
                return new AppsModsFragment();
        }
    }

    /**
     * Uses navItemIndex as a menu position, not an id, so index 1 checks the second drawer item;
     * home and group must stay first and second in the menu for this to match.
     */
    private void selectNavMenu() {
        navigationView.getMenu()
          .getItem(navItemIndex).setChecked(true);
    }

    /**
     * Sends drawer item clicks to NavigationListener and links the drawer to the toolbar through
     * NavDrawerToggle; syncState comes after registration so the toolbar icon matches the drawer's
     * current open or closed state.
     */
    private void setUpNavigationView() {
        // Setting Listener de click de los botones de navegación
        navigationView.setNavigationItemSelectedListener(
          new NavigationListener());

        ActionBarDrawerToggle actionBarDrawerToggle
          = new NavDrawerToggle(this, 
              drawer, toolbar,
              R.string.navigation_drawer_open,
              R.string.navigation_drawer_close);

        drawer.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    /**
     * An open drawer takes Back first. Otherwise, while shouldLoadHomeFragOnBackPress is true,
     * Back asks for confirmation instead of finishing directly.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(
              GravityCompat.START)) 
        {
            drawer.closeDrawers();
            return;
        }
        
        // Mostrar el diálogo de salida
        if (shouldLoadHomeFragOnBackPress) {
            onPressedBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Exit confirmation: Yes finishes the activity, No cancels the dialog, and the neutral button
     * opens the store page to rate the app, falling back to the web page when nothing handles
     * market: links.
     */
    private void onPressedBack() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(R.string.message_exit_the_Application);
        builder.setPositiveButton(
          R.string.yes, new ExitOnClickListener());
        builder.setNegativeButton(
          R.string.not, new CancelOnClickListener());
        builder.setNeutralButton(
          R.string.qualify, new RateOnClickListener());
        builder.show();
    }

    /**
     * Returning true makes the inflated menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflando menú
        getMenuInflater().inflate(
          R.menu.mcd_main_activity, menu);
        return true;
    }

    /**
     * Only action_settings is handled here, with a styled placeholder toast; every other id goes
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Manejar el clic de los elementos del action bar aquí
        int id = item.getItemId();
        if(id == R.id.action_settings) {
        	Toast toast = 
              Toast.makeText(
                getBaseContext(), "Pronto estara disponible", 
                  Toast.LENGTH_SHORT);
            // Restyles the message TextView inside the toast's default layout, found through the
            // platform id android.R.id.message.
            View toastView = toast.getView();
            TextView text = 
              (TextView)toastView.findViewById(
                android.R.id.message);
            text.setTextColor(Color.WHITE); 
            text.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            toast.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Compartir el archivo APK instalado
    public void onShareFileApkClick(View view) {
        // sourceDir is the path of this app's installed APK, so the share offers the package file
        // itself.
        String sourceDir = getApplicationContext().getApplicationInfo().sourceDir;
        Intent shareApk = new Intent(Intent.ACTION_SEND);
        shareApk.setType("*/*");
        shareApk.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(sourceDir)));
        // createChooser makes the system show the app picker on every share.
        startActivity(Intent.createChooser(shareApk, "Share app via"));
    }

    // Compartir el enlace de descarga de la aplicación
    public void onFileLinkDownloadClick(View view) {
    	// Shares plain text holding the store link built from this package name.
    	Intent sendIntent = new Intent();
    	sendIntent.setAction(Intent.ACTION_SEND);
    	sendIntent.putExtra(
    	    Intent.EXTRA_TEXT, 
    	      "Descargalo de aquí: https://play.google.com/store/apps/details?id=" + getPackageName());
    	sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    // Abrir la página del desarrollador en la tienda
    public void onMoreAppsClick(View view) {
    	// Opens the developer's store page in whatever app handles that web link.
    	Intent dev = new Intent(Intent.ACTION_VIEW);
    	dev.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
    	startActivity(dev);
    }

    /**
     * getSupportActionBar is non-null here because onCreate installed the toolbar as the action
     * bar.
     */
    public void setActionBarTitle(String title) {
      getSupportActionBar().setTitle(title);
    }

    // Auxiliares
    class HomeFragmentRunnable 
      implements Runnable
    {
        private final MainActivity 
          mainActivity = MainActivity.this;
        
        /**
         * Runs from handler after loadHomeFragment has returned; navItemIndex and CURRENT_TAG are
         * read at run time, not when the runnable was posted.
         */
        @Override
        public void run() {
            // actualizar el contenido principal con fragmento
            Fragment fragment = getHomeFragment();
            FragmentTransaction fragmentTransaction = 
              getSupportFragmentManager().beginTransaction();
            // Fade animations apply to the fragment entering and the one leaving.
            fragmentTransaction.setCustomAnimations(
              android.R.anim.fade_in, 
                android.R.anim.fade_out);
            // replace removes whatever fragment is in R.id.frame and adds the new one under
            // CURRENT_TAG, the tag findFragmentByTag checks on the next call.
            fragmentTransaction.replace(
              R.id.frame, 
                fragment, 
                  CURRENT_TAG);
            // commitAllowingStateLoss avoids an exception if this runs after state has been saved,
            // at the cost that the change may not be restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Drawer click handler installed by setUpNavigationView. Home and group only set navItemIndex
     * and CURRENT_TAG and fall through to loadHomeFragment; each other handled item launches
     * something, closes the drawer and returns early.
     */
    class NavigationListener 
      implements NavigationView.OnNavigationItemSelectedListener 
    {
        private final MainActivity 
          mainActivity = MainActivity.this;
        
        @Override
        public boolean onNavigationItemSelected(
          MenuItem menuItem) 
        {

            switch (menuItem.getItemId()) {
                // Cuando el menú se abre 
                //por defecto, el inicio es seleccionado
                case R.id.nav_home:
                    navItemIndex = 0;
                    CURRENT_TAG = TAG_HOME;
                    break;
                case R.id.nav_appsmodsplus_facebook_group:
                    navItemIndex = 1;
                    CURRENT_TAG = TAG_APPSMODS_GROUP;
                    break;
                // Same plain-text store link share as onFileLinkDownloadClick.
                case R.id.nav_share:
                {
                	Intent sendIntent = new Intent();
                	sendIntent.setAction(Intent.ACTION_SEND);
                	sendIntent.putExtra(
                	    Intent.EXTRA_TEXT, 
                	      "Descargalo de aquí: https://play.google.com/store/apps/details?id=" + mainActivity.getPackageName());
                	sendIntent.setType("text/plain");
                    mainActivity.startActivity(sendIntent);
                    mainActivity.drawer.closeDrawers();
                    return true;
                }
                case R.id.nav_more_apps:
                {
                	Intent dev = new Intent(Intent.ACTION_VIEW);
                	dev.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
                	mainActivity.startActivity(dev);
                	mainActivity.drawer.closeDrawers();
                	return true;
                }
                // Tries the store app through a market: URI; if no activity handles it,
                // ActivityNotFoundException sends the user to the web page instead.
                case R.id.nav_upgrade:
                {
                	Intent calificar = new Intent(Intent.ACTION_VIEW);
                	calificar.setData(Uri.parse(
                	    "market://details?id=" + mainActivity.getPackageName()));
                	try{
                	  mainActivity.startActivity(calificar);
                	}catch(ActivityNotFoundException anfe){
                	  mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mainActivity.getPackageName())));
                	}
                	mainActivity.drawer.closeDrawers();
                	return true;
                }	
                case R.id.nav_contact:
                {
                	String correo = "contacto@developer.example";
                  // A mailto URI with ACTION_SENDTO limits the chooser to email apps.
                  Uri mailto = 
                    Uri.fromParts("mailto", correo, null);
                	Intent emailto = new Intent(Intent.ACTION_SENDTO, mailto);
                  emailto.putExtra(Intent.EXTRA_SUBJECT, true);
                  emailto.putExtra(Intent.EXTRA_TEXT, true);
                  mainActivity.startActivity(Intent.createChooser(
                      emailto, "Enviar email..."));
                	mainActivity.drawer.closeDrawers();
                	return true;
                }
                case R.id.nav_about:
                {
                	Intent about = new Intent(mainActivity, AboutActivity.class);
                	mainActivity.startActivity(about);
                	mainActivity.drawer.closeDrawers();
                	return true;
                }
                // Same exit dialog as onPressedBack, built with this listener's own nested button
                // handlers.
                case R.id.nav_exit:
                {
                	AlertDialog.Builder builder = 
                      new AlertDialog.Builder(mainActivity);
                  builder.setTitle(R.string.app_name);
                  builder.setIcon(R.mipmap.ic_launcher);
                  builder.setMessage(R.string.message_exit_the_Application);
                  builder.setPositiveButton(
                    R.string.yes, new ExitAppOnClickListener());
                  builder.setNegativeButton(
                    R.string.not, new CancelDialogOnClickListener());
                  builder.setNeutralButton(R.string.qualify, new MarketOnClickListener());
                  builder.show();
                	mainActivity.drawer.closeDrawers();
                	return true;
                }
                default:
                    // Unknown ids reset navItemIndex but leave CURRENT_TAG as it was, so
                    // loadHomeFragment looks up whichever tag was current.
                    navItemIndex = 0;
            }

            // Reached only by home, group and unknown items, since the others return above.
            mainActivity.loadHomeFragment();

            return true;
        }
        
        /**
         * Neutral button of the drawer's exit dialog: same market-then-web fallback as the rating
         * item.
         */
        class MarketOnClickListener 
          implements DialogInterface.OnClickListener 
        {
            private final NavigationListener 
              listener = NavigationListener.this;
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try{
            		listener.mainActivity
                  .startActivity(
	                  new Intent(
	                    Intent.ACTION_VIEW, 
	                      Uri.parse(
	                        "market://details?id=" + listener.mainActivity.getPackageName())));
            	}catch(ActivityNotFoundException anfe){
            		listener.mainActivity.startActivity(
          		      new Intent(
          		        Intent.ACTION_VIEW,
          		          Uri.parse(
          		            "https://play.google.com/store/apps/details?id=" + listener.mainActivity.getPackageName())));
            	}
            }
        }
        
        /**
         * Finishes the activity through the enclosing listener's reference.
         */
        class ExitAppOnClickListener 
          implements DialogInterface.OnClickListener 
        {
            private final NavigationListener
              listener = NavigationListener.this;
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
              listener.mainActivity.finish(); 
            }
        }
        
        /**
         * Only dismisses; cancel also fires a cancel listener, but none is set on these dialogs.
         */
        class CancelDialogOnClickListener 
          implements DialogInterface.OnClickListener
        {
            private final NavigationListener
              listener = NavigationListener.this;
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }
    }

    /**
     * Drawer toggle that draws the toolbar's drawer icon and keeps it in step with the drawer;
     * both overrides just call the superclass.
     */
    class NavDrawerToggle 
      extends ActionBarDrawerToggle 
    {
        private final MainActivity
          mainActivity = MainActivity.this;
        
    	NavDrawerToggle(
          Activity activity, 
            DrawerLayout drawerLayout, 
            Toolbar toolbar,
            int openDrawerContentDescRes,
            int closeDrawerContentDescRes) 
        {
          
          super(activity, drawerLayout, 
            toolbar, openDrawerContentDescRes,
              closeDrawerContentDescRes);
    	}

        @Override
        public void onDrawerClosed(View drawerView) {
            // Llamado cuando un cajón se ha cerrado por completo
            super.onDrawerClosed(drawerView);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Llamado cuando un cajón se abre por completo
            super.onDrawerOpened(drawerView);
        }
    }
    
    /**
     * Accept button of the release-notes dialog: writes estado=true to the same "nombreapp" file
     * onResume reads, so the dialog stops appearing.
     */
    class SaveNoveltyStateOnClickListener 
      implements DialogInterface.OnClickListener
    {
        private final MainActivity
          mainActivity = MainActivity.this;
        
    	@Override
		public void onClick(DialogInterface dialog, int which) {
			SharedPreferences prefs = 
        mainActivity
          .getSharedPreferences("nombreapp", 
    			  Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("estado", true);
			// apply writes to disk in the background but updates the in-memory preferences at
			// once, so the next onResume already reads true.
			editor.apply();
	    	dialog.cancel();
		}
    }
    
    /**
     * Update dialog's positive button: opens the store app through market:, or the web page when
     * no app handles that scheme.
     */
    class UpdateOnClickListener 
      implements DialogInterface.OnClickListener
    {
        private final MainActivity
          mainActivity = MainActivity.this;
        
    	@Override
		public void onClick(DialogInterface dialog, int which) {
            try{
        		mainActivity
                  .startActivity(
            	    new Intent(
            	      Intent.ACTION_VIEW, 
            	        Uri.parse(
            	          "market://details?id=" + mainActivity.getPackageName())));
        	}catch(ActivityNotFoundException anfe){
        		mainActivity.startActivity(
        		  new Intent(Intent.ACTION_VIEW, 
                    Uri.parse(
                      "https://play.google.com/store/apps/details?id=" + mainActivity.getPackageName())));
        	}
		}
    }
    
    /**
     * Neutral button of the Back exit dialog, with the same market-then-web fallback.
     */
    class RateOnClickListener 
      implements DialogInterface.OnClickListener 
    {
        private final MainActivity 
          mainActivity = MainActivity.this;
        
        @Override
      	public void onClick(DialogInterface dialog, int which) {
      		try{
              mainActivity
          	    .startActivity(
          	      new Intent(
          	        Intent.ACTION_VIEW, 
          	          Uri.parse(
          	            "market://details?id=" + mainActivity.getPackageName())));
          	}catch(ActivityNotFoundException anfe){
          		mainActivity.startActivity(
          		  new Intent(Intent.ACTION_VIEW,
                    Uri.parse(
                      "https://play.google.com/store/apps/details?id=" + mainActivity.getPackageName())));
          	}
      	}
    }

    /**
     * Negative button of the update dialog; dismisses it without opening the store.
     */
    class CancelUpdateOnClickListener 
      implements DialogInterface.OnClickListener 
    {
        private final MainActivity
          mainActivity = MainActivity.this;
        
        @Override
		public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
		}
    }

    /**
     * finish ends this activity, which leaves the app when it is the only one on the task.
     */
    class ExitOnClickListener 
      implements DialogInterface.OnClickListener 
    {
        private final MainActivity
          mainActivity = MainActivity.this;
        
      @Override
        public void onClick(DialogInterface dialog, int which) {
            mainActivity.finish(); 
        }
    }

    /**
     * Negative button of the Back exit dialog; the activity keeps running.
     */
    class CancelOnClickListener 
      implements DialogInterface.OnClickListener
    {
        private final MainActivity
          mainActivity = MainActivity.this;
        
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    class AltNavDrawerToggle 
      extends ActionBarDrawerToggle 
    {
        private final MainActivity
          mainActivity = MainActivity.this;
        
        AltNavDrawerToggle(
          Activity activity, 
            DrawerLayout drawerLayout, 
            Toolbar toolbar, 
            int openDrawerContentDescRes,
            int closeDrawerContentDescRes) 
        {
          
          super(activity, drawerLayout, toolbar,
                openDrawerContentDescRes, closeDrawerContentDescRes);
        }

        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
        }

        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
        }
    }

    /**
     * Drawer listener binding the same actions to different ids: nav_share and nav_more_apps
     * select the home and group fragments, nav_upgrade shares the link, nav_contact opens the
     * developer page, nav_about opens the store to rate, nav_exit writes an email, action_refresh
     * opens AboutActivity and action_screenshot shows the exit dialog.
     */
    class ExtendedNavigationListener 
      implements NavigationView.OnNavigationItemSelectedListener 
    {
        private final MainActivity
          mainActivity = MainActivity.this;
        
        @Override
        public boolean onNavigationItemSelected(
          MenuItem menuItem) 
        {
            switch (menuItem.getItemId()) {
                case R.id.nav_share:
                    navItemIndex = 0;
                    CURRENT_TAG = TAG_HOME;
                    break;
                case R.id.nav_upgrade:
                {
                	Intent sendIntent = new Intent();
                	sendIntent.setAction(Intent.ACTION_SEND);
                	sendIntent.putExtra(
               	    Intent.EXTRA_TEXT, 
               	      "Descargalo de aquí: https://play.google.com/store/apps/details?id=" + mainActivity.getPackageName());
               	sendIntent.setType("text/plain");
                   mainActivity.startActivity(sendIntent);
                   mainActivity.drawer.closeDrawers();
                   return true;
                }
                case R.id.nav_more_apps:
                    navItemIndex = 1;
                    CURRENT_TAG = TAG_APPSMODS_GROUP;
                    break;
                case R.id.nav_contact:
                {
                	Intent dev = new Intent(Intent.ACTION_VIEW);
                	dev.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
                    mainActivity.startActivity(dev);
                	mainActivity.drawer.closeDrawers();
                	return true;
                }
                case R.id.nav_about:
                {
                	Intent calificar = new Intent(Intent.ACTION_VIEW);
                	calificar.setData(Uri.parse(
                	    "market://details?id=" + mainActivity.getPackageName()));
                	try{
                	  mainActivity.startActivity(calificar);
                	}catch(ActivityNotFoundException anfe){
                	  mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mainActivity.getPackageName())));
                	}
                	mainActivity.drawer.closeDrawers();
                	return true;
                }
                case R.id.nav_exit:
                {
                	String correo = "contacto@developer.example";
                	Uri mailto = Uri.fromParts("mailto", correo, null);
                	Intent contact = new Intent(Intent.ACTION_SENDTO, mailto);
                	contact.putExtra(Intent.EXTRA_SUBJECT, true);
                	contact.putExtra(Intent.EXTRA_TEXT, true);
                	mainActivity.startActivity(Intent.createChooser(contact, "Enviar email..."));
                	
                	mainActivity.drawer.closeDrawers();
                	return true;
                }
                case R.id.action_refresh:
                {
                	Intent about = new Intent(mainActivity, AboutActivity.class);
                	mainActivity.startActivity(about);
                	mainActivity.drawer.closeDrawers();
                	return true;
                }
                case R.id.action_screenshot:
                {
                	AlertDialog.Builder builder = 
                      new AlertDialog.Builder(mainActivity);
                    builder.setTitle(R.string.app_name);
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setMessage(R.string.message_exit_the_Application);
                    builder.setPositiveButton(
                      R.string.yes, new ExitAppOnClickListener());
                    builder.setNegativeButton(
                      R.string.not, new CancelDialogOnClickListener());
                    builder.setNeutralButton(R.string.qualify, new ExtendedMarketOnClickListener());
                    builder.show();
                	mainActivity.drawer.closeDrawers();
                	return true;
                }
                // Unknown ids reset navItemIndex only, then fall through to loadHomeFragment like
                // the two fragment items.
                default:
                    navItemIndex = 0;
                    break;
            }

            mainActivity.loadHomeFragment();

            return true;
        }

      /**
       * Neutral button of this listener's exit dialog; market: first, web page on
       * ActivityNotFoundException.
       */
      class ExtendedMarketOnClickListener
        implements DialogInterface.OnClickListener
      {
            private final ExtendedNavigationListener 
              listener = ExtendedNavigationListener.this;
            
            public void onClick(DialogInterface dialog, int which) {
                try{
                  listener.mainActivity
                    .startActivity(
                      new Intent(
                        Intent.ACTION_VIEW, 
                            Uri.parse(
                                "market://details?id=" + listener.mainActivity.getPackageName())));
                }catch(ActivityNotFoundException anfe){
                  listener.mainActivity.startActivity(
                    new Intent(
                      Intent.ACTION_VIEW,
                      Uri.parse(
                        "https://play.google.com/store/apps/details?id=" + listener.mainActivity.getPackageName())));
                }
            }
        }
        
      /**
       * A separate class from NavigationListener's ExitAppOnClickListener despite the name; the
       * exit dialog in this listener resolves the name to this nested one.
       */
      class ExitAppOnClickListener 
        implements DialogInterface.OnClickListener 
      {
            private final ExtendedNavigationListener
              listener = ExtendedNavigationListener.this;
            
            public void onClick(DialogInterface dialog, int which) {
                listener.mainActivity.finish(); 
            }
        }
        
        /**
         * Only dismisses the exit dialog; the drawer was already closed when it was shown.
         */
        class CancelDialogOnClickListener 
          implements DialogInterface.OnClickListener 
        {
            private final ExtendedNavigationListener
              listener = ExtendedNavigationListener.this;
            
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }
    }

}
