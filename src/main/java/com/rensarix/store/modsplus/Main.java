/*
 * Hosts the app's main screen: it installs a toolbar whose home button opens a side drawer, and
 * turns drawer and toolbar choices into actions such as outside intents, an About screen or an
 * exit dialog. In onCreate, a background thread asks VersionChequer for data, then posts back
 * through the handler to the UI thread, where an update dialog may be shown. Back presses and one
 * drawer item both lead to the same Yes/No/Rate exit dialog. Each onResume reads a first-run flag
 * from the "nombreapp" preferences and shows a novelty dialog until its Accept button stores the
 * flag.
 */
package com.rensarix.store.modsplus;

import adrt.ADRTLogCatReader;

import android.arch.lifecycle.Lifecycle;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.store.modsplus.util.PreferenceHelper;
import com.rensarix.store.modsplus.util.VersionChequer;

public class Main extends AppCompatActivity {
	
	/**
	 * Copy of the "estado" preference read in onResume; false means the novelty dialog has not yet
	 * been accepted.
	 */
	boolean estado=false;
    private DrawerLayout drawerLayout;
    private PreferenceHelper preferenceHelper;
    /**
     * Set on the UI thread by VersionCheckRunnable from versionChequer; mostrarNovedades uses its
     * own local variable instead of this field.
     */
    String version;
    /**
     * Created while the activity is being constructed on the main thread, so it is bound to the
     * main looper and anything posted to it runs on the UI thread.
     */
    private Handler handler = new Handler();
    private Runnable finishBackgroundDownload = new VersionCheckRunnable();
    /**
     * Runs on the worker thread started in onCreate and hands over to finishBackgroundDownload
     * when its work is done.
     */
    private Runnable backgroundDownload = new BackgroundDownloadRunnable();
    private VersionChequer versionChequer = new  VersionChequer();

    @Override
    public void onCreate(Bundle icicle) {
		ADRTLogCatReader.onContext(this, "com.aide.ui");      
        super.onCreate(icicle);
        setContentView(R.layout.mcd_splash_activity);
        preferenceHelper = new PreferenceHelper(this);
        // The worker touches no views, and its result comes back through handler.post, so the
        // update dialog can only appear after onCreate has returned and the UI thread handles the
        // post.
        new Thread(backgroundDownload, "VersionChequer").start();
        agregarToolbar();
        // drawerLayout is read later by NavigationItemListener and by the home button case in
        // onOptionsItemSelected.
        drawerLayout = (DrawerLayout) findViewById(R.id.smallLabel);
        NavigationView navigationView = (NavigationView) findViewById(R.id.largeLabel);
        // With no NavigationView in the layout, no listener is set and no first item is run.
        // Otherwise, selecting item 0 at startup performs that item's action just as a tap would,
        // including starting any intent it is mapped to.
        if ( navigationView != null ) {
	        prepararDrawer(navigationView);
	        seleccionarItem(navigationView.getMenu().getItem(0));
        }
    }
    private void agregarToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.touch_outside);
        setSupportActionBar(toolbar);
        ActionBar mActionBar = getSupportActionBar();
	// Without a support action bar, no toggle icon is shown, so the home id handled in
	// onOptionsItemSelected never arrives.
	if ( mActionBar != null ) {
            mActionBar.setHomeAsUpIndicator(R.drawable.drawer_toggle);
            mActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    private void prepararDrawer(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(new NavigationItemListener());
    }
    
	/**
	 * Returning true marks the tapped item as selected in the drawer, and the drawers close after
	 * its action has started.
	 */
	class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
				
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            seleccionarItem(menuItem);
            drawerLayout.closeDrawers();
            return true;
   
        }
	}
    
    /**
     * Maps a menu item id to an action. After the switch, the screen title is set from the item's
     * title for every id, including ids with no case.
     */
    private void seleccionarItem(MenuItem itemDrawer){
        Fragment fragment = null;
        FragmentManager fragmentManager = getSupportFragmentManager();
        switch(itemDrawer.getItemId()) { 	
            
			case R.id.nav_upgrade:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text carries the store listing link built from this app's package
                // name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Descargalo de aquí: https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);  	    
	        break;
                
            case R.id.nav_contact:
	        Intent intentGooglePlay = new Intent(Intent.ACTION_VIEW);
	        intentGooglePlay.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
	        startActivity(intentGooglePlay);		    
	        break;
	        
	    case R.id.nav_about:
                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
                        .parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(goToMarket);
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
	        break;
	        

		// This id opens a mail composer addressed to the contact address through a chooser, so the
		// user picks the mail app.
		case R.id.nav_exit:
	        // Send Mail - Enviar CORREO
		Uri uri =  Uri.fromParts("mailto", "contacto@developer.example", null);
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, true);
		emailIntent.putExtra(Intent.EXTRA_TEXT, true);
		startActivity(Intent.createChooser(emailIntent, "Enviar email..."));	   	    
	        break;

             case R.id.action_refresh:  //Abre AboutActivity
                Intent aboutIntent;
                try {
                    // The About activity is looked up by class name at run time, and a missing
                    // class is rethrown as NoClassDefFoundError.
                    aboutIntent = new Intent(this, Class.forName("com.rensarix.store.modsplus.AboutActivity"));
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(aboutIntent);
                break;
                
	    // Shows the same three-button exit dialog as onBackPressed, wired to the ExitDialog
	    // listeners.
	    case R.id.action_screenshot:  //Es para cerrar Application		    	   
	AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
	alertbox.setTitle(R.string.app_name); // añadimos titulo
	alertbox.setIcon(R.mipmap.ic_launcher); //Icono de Aplicacion
	alertbox.setMessage(R.string.message_exit_the_Application); //añadimos mensajes
	alertbox.setPositiveButton(R.string.yes, new ExitDialogPositiveListener());
	alertbox.setNegativeButton(R.string.not, new ExitDialogNegativeListener());
	alertbox.setNeutralButton(R.string.qualify, new ExitDialogNeutralListener());
	alertbox.show();	
	    }
		if(fragment!=null) {
		    fragmentManager.beginTransaction()
		            .replace(R.id.nav_view, fragment)
		            .commit();
		}
		// Insertar el título:
		setTitle(itemDrawer.getTitle());
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	//Creamos el menu en la barra superior // inflamos el menu;
    			MenuInflater inflater = getMenuInflater();
    			// Returning true makes the inflated menu visible in the toolbar.
    			inflater.inflate(R.menu.mcd_main_activity, menu);//referenciamos el menu xml
        return true;
    }
    /**
     * super.onBackPressed is never called, so a back press only opens this dialog. The activity
     * finishes only when Yes is chosen.
     */
    @Override
    public void onBackPressed() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setTitle(R.string.app_name); // añadimos titulo
		alertbox.setIcon(R.mipmap.ic_launcher); //Icono de Aplicacion
		alertbox.setMessage(R.string.message_exit_the_Application); //añadimos mensajes
		alertbox.setPositiveButton(R.string.yes, new BackExitPositiveListener());
		alertbox.setNegativeButton(R.string.not, new BackExitNegativeListener());
		alertbox.setNeutralButton(R.string.qualify, new BackExitNeutralListener());		
		alertbox.show();  
    }
	/**
	 * Yes ends the activity with finish().
	 */
	class BackExitPositiveListener implements DialogInterface.OnClickListener {
					
        @Override
        public void onClick(DialogInterface dialog, int which) {		

			Main.this.finish();//Con esto se Close la Aplicacion
        }
	}
	/**
	 * No only closes the dialog and leaves the activity running.
	 */
	class BackExitNegativeListener implements DialogInterface.OnClickListener {
					
        @Override
        public void onClick(DialogInterface dialog, int which) {   

			dialog.cancel(); //Le enviamos un accion //cierra el dialogo de prompt
        }
	}
	class BackExitNeutralListener implements DialogInterface.OnClickListener {
					
        @Override
        public void onClick(DialogInterface dialog, int which) {		
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Main.this.getPackageName())));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Main.this.getPackageName())));
        }
	    }
	}
	/**
	 * These three listeners back the dialog opened from the drawer and behave like the BackExit
	 * listeners.
	 */
	class ExitDialogPositiveListener implements DialogInterface.OnClickListener {
					
        @Override
        public void onClick(DialogInterface dialog, int which) {		
				Main.this.finish();//Con esto se Close la Aplicacion
        }
	}
	class ExitDialogNegativeListener implements DialogInterface.OnClickListener {
					
        @Override
        public void onClick(DialogInterface dialog, int which) {   

			        dialog.cancel(); //Le enviamos un accion //cierra el dialogo de prompt
            
        }
        class ExitConfirmListener implements DialogInterface.OnClickListener {
					
        public void onClick(DialogInterface dialog, int which) {		
		Main.this.finish();//Con esto se Close la Aplicacion
        }
	}
        class ExitDismissListener implements DialogInterface.OnClickListener {
					
        public void onClick(DialogInterface dialog, int which) {   

			    dialog.cancel(); //Le enviamos un accion //cierra el dialogo de prompt
        }
	}
    class ExitRateListener implements DialogInterface.OnClickListener {
					
        @Override
        public void onClick(DialogInterface dialog, int which) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Main.this.getPackageName())));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Main.this.getPackageName())));
        }
	    }
	}
	}
	class ExitDialogNeutralListener implements DialogInterface.OnClickListener {
					
        @Override
        public void onClick(DialogInterface dialog, int which) {		
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Main.this.getPackageName())));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Main.this.getPackageName())));
        }
	    }
	}
    /**
     * The home id opens the drawer from the start edge. The group id shows a short toast. Every
     * other id goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	//Hacemos que el boton de la Izq.
    	//sea capaz de mostrar el menu lateral.
    	switch (item.getItemId()) {
        case android.R.id.home:
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
		case R.id.nav_appsmodsplus_facebook_group: 
    	Toast toast = Toast.makeText(getBaseContext(), "Pronto estara disponible", Toast.LENGTH_SHORT);
		// The toast's message TextView is found by android.R.id.message inside the toast's view so
		// that its colour and typeface can be changed before show.
		TextView toastMessage= (TextView)toast.getView().findViewById(android.R.id.message);
		// aqui se personaliza color y tipo de letra
		toastMessage.setTextColor(Color.WHITE);
		toastMessage.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);//Letra monoespaciada en negrita
		toast.show();	//Mostramos el mensaje  	    
    	return true;
        default: 
            return super.onOptionsItemSelected(item);
        
	    }
    }    
		/**
		 * Runs on the UI thread after getData has finished, so the version fields are read after
		 * they are filled; the dialog is shown only while the activity is neither finishing nor
		 * destroyed.
		 */
		class VersionCheckRunnable implements Runnable {
        public void run() {
            version = versionChequer.getCurrentVersionName();
            if (versionChequer.isNewVersionAvailable() && !isFinishing()
                    && getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                Actualizacion();
                }
           }
        }
	   /**
	    * getData runs on the "VersionChequer" thread and is given this activity. If it throws, the
	    * post is skipped and no update dialog can appear.
	    */
	   class BackgroundDownloadRunnable implements Runnable {
        @Override
        public void run() {
            versionChequer.getData(Main.this);
            // Posting moves the version check and any dialog onto the UI thread, because views and
            // dialogs may only be touched there.
            handler.post(finishBackgroundDownload);
            }
        class CityListRefreshRunnable implements Runnable {
            public void run() {
                Toast.makeText(getApplicationContext(), "city list refreshed", Toast.LENGTH_SHORT).show();
                 }
             }
          }
		          
		/**
		 * Builds the two-button update dialog. In the shown code it is called only from
		 * VersionCheckRunnable, after its availability and lifecycle checks pass.
		 */
		public void Actualizacion(){
		AlertDialog.Builder updateDialog = new AlertDialog.Builder(this);
        updateDialog.setTitle("¡Actualizacion Disponible!");
        updateDialog.setMessage("Tenemos una nueva actualización, descargalo ahora y empieza a disfrutar de las novedades");
        updateDialog.setPositiveButton("Actualizar",new UpdateDialogPositiveListener());
        updateDialog.setNegativeButton("Cancelar",new UpdateDialogNegativeListener());
        updateDialog.show();
		}
	class UpdateDialogPositiveListener implements DialogInterface.OnClickListener {
					
        @Override
        public void onClick(DialogInterface dialog, int which) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Main.this.getPackageName())));
				} catch (android.content.ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Main.this.getPackageName())));
        }
	    }
	}
	class UpdateDialogNegativeListener implements DialogInterface.OnClickListener {
					
        @Override
        public void onClick(DialogInterface dialog, int which) {   

			        dialog.cancel(); //Le enviamos un accion //cierra el dialogo de prompt
            
        }
	}
    /**
     * onResume runs on every return to the foreground. The dialog has only an Accept button, so if
     * it is dismissed any other way, the flag stays false and the dialog shows again on the next
     * resume.
     */
    @Override
	protected void onResume() {
    //Comprobamos si ya se abrio/actualizo la aplicacion
       super.onResume();
	   // The file name and the "estado" key must match the ones written in
	   // NoveltyDialogListener.
	   SharedPreferences settings = getSharedPreferences("nombreapp", MODE_PRIVATE);
       // A missing key reads as false, so a fresh install shows the novelty dialog.
       estado = settings.getBoolean("estado", false);//comprobamos si ya fue inflado just for the first time. 
       if(estado==false){ // si no fue abierto 
        mostrarNovedades();//Inicializamos el metodo mostrarNovedades() para el cuadro de dialogo
    		}
		}
	public void mostrarNovedades(){
		//Se ejecuta si es la primera vez que ingresa el usuario a la aplicacion
		LayoutInflater li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The dialog's custom view holds the novelty text and the version line filled in below.
		View view = li.inflate(R.layout.mcd_toolbar, null, false);
		((TextView)view.findViewById(R.id.textNovelty)).setText(R.string.novelty_alertdialog);
		// This local shadows the field. If the package name is not found, it stays empty and the
		// version line is shown with an empty value.
		String version="";
		try {
		version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
		}
		TextView resume= (TextView)view.findViewById(R.id.android_appbar_layout);
		// The version name is passed as the format argument of the novelty_text_version string
		// resource.
		resume.setText(getString(R.string.novelty_text_version,version));
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(view);
        alert.setTitle("Novedades de Actualización");
		alert.setPositiveButton("Aceptar", new NoveltyDialogListener());
		alert.show();
        }
	/**
	 * Stores the first-run flag so mostrarNovedades is no longer called from onResume.
	 */
	class NoveltyDialogListener implements DialogInterface.OnClickListener {
					
        @Override
        public void onClick(DialogInterface dialog, int which) {   
			SharedPreferences settings = getSharedPreferences("nombreapp", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();                  
			editor.putBoolean("estado", true);        
			// apply updates the in-memory preferences at once and writes to disk in the
			// background, so the next onResume already reads true.
			editor.apply();
			dialog.cancel(); //Le enviamos un accion //cierra el dialogo de prompt            
        }
	}
    /**
     * Sets the title on the support action bar that agregarToolbar installed.
     */
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }
}
