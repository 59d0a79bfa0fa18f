/*
 * Shows a searchable list of 25 entries and starts one fixed activity for each entry. The list is
 * built in onCreate by pairing two string arrays and an image table by index. A tap maps the row
 * back to its index through its title, so a search filter does not change which screen opens. The
 * options menu opens the store listing, an email chooser, an about screen, a share of the
 * installed package file, and an exit dialog that Back also shows. At start a background thread
 * runs the version checker and posts a main-thread check that may offer an update, while each
 * resume shows a one-time notice until it is accepted, remembered in SharedPreferences.
 */
package com.rensarix.store.modsplus;

import adrt.ADRTLogCatReader;

import android.app.SearchManager;
import android.arch.lifecycle.Lifecycle;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rensarix.store.modsplus.util.PreferenceHelper;
import com.rensarix.store.modsplus.util.VersionChequer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every dialog button listener and background runnable is an inner class, so each one reaches this
 * activity's fields and calls startActivity, finish and getPackageName on the running instance.
 */
public   class AppsModsActivity extends AppCompatActivity {
    /**
     * Holds the "estado" flag last read in onResume: true once the notice dialog has been
     * accepted, and false until then, which makes onResume show the notice again.
     */
    boolean estado = false;
    private ListView listView;
    private SimpleAdapter simpleAdapter;
    private PreferenceHelper preferenceHelper;
    /**
     * Created while the activity is being constructed, which happens on the main thread, so
     * anything posted to it runs on the UI thread where dialogs may be shown.
     */
    private Handler handler = new Handler();
    /**
     * Posted to handler by backgroundDownload once the checker's getData call returns, so it
     * always runs after that call and on the main thread.
     */
    private Runnable finishBackgroundDownload = new VersionCheckRunnable();
    /**
     * Runs on the separate thread started in onCreate, so whatever getData does stays off the UI
     * thread.
     */
    private Runnable backgroundDownload = new BackgroundDownloadRunnable();
    /**
     * Shared by both runnables: the background one calls getData on it and the main-thread one
     * then reads the version name and the update flag from it.
     */
    private VersionChequer versionChequer = new VersionChequer();
    String version;
    /**
     * Filled from resources in onCreate; its order sets the index that onItemClick uses to pick
     * the activity to start.
     */
    private String[] listviewTitle;

    /**
     * Paired by index with listviewTitle and listviewImage, so entry i of each array describes the
     * same row.
     */
    private String[] listviewShortDescription;

    /**
     * Used by the refresh listener and the shuffle handler to stop or start the refresh indicator.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Target of the empty message sent by StartRefreshRunnable.
     */
    private Handler mHandler;

    /**
     * Exactly 25 drawable ids, one per row, matched by index to the title and description arrays
     * and to the loop bound in onCreate.
     */
    private int[] listviewImage = new int[]{
            R.drawable.mcd_diskdigger_mod_1, R.drawable.mcd_intro_slide_07,
            R.drawable.mcd_messenger_mod_4,
            R.drawable.mcd_icon_password, R.drawable.mcd_button_register_pressed,
            R.drawable.mcd_icon_refresh_white, R.drawable.mcd_messenger_mod_5,
            R.drawable.mcd_icon_share_black, R.drawable.mcd_operamini_mod_2,
            R.drawable.mcd_login_button_background, R.drawable.mcd_operamini_mod_3,
            R.drawable.mcd_messenger_mod_1, R.drawable.mcd_intro_slide_06,
            R.drawable.mcd_openvpn_mod_1, R.drawable.mcd_intro_slide_04,
            R.drawable.mcd_intro_slide_05, R.drawable.mcd_droidvpn_mod_1,
            R.drawable.mcd_messenger_mod_6, R.drawable.mcd_icon_update_black,
            R.drawable.mcd_intro_slide_01, R.drawable.mcd_fblite_mod_1,
            R.drawable.mcd_messenger_mod_7, R.drawable.mcd_intro_slide_02,
            R.drawable.mcd_intro_slide_03, R.drawable.mcd_profile_background_login
    };

    // These will be used by the Simple Adapter.
    private List<HashMap<String, String>> aList;
    /**
     * onCreate declares its own local from and to, so these fields and those locals are separate
     * variables; ShuffleHandler reads these fields.
     */
    private String[] from;
    private int[] to;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this,"com.aide.ui");

        // super.onCreate must run before setContentView and findViewById, which need the
        // activity's window.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcd_app_bar_main);

        // PreferenceHelper gets this activity as its argument.
        preferenceHelper = new PreferenceHelper(this);

        // The named thread is started before the views are set up, so the version check runs while
        // the list is being built; the thread keeps a reference to this activity until getData
        // returns.
        Thread backgroundThread = new Thread(backgroundDownload,
                "VersionChequer");
        backgroundThread.start();

        // Application de l'ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.drawer_layout);
        // setSupportActionBar must come first: getSupportActionBar on the next line returns the
        // toolbar-backed bar only after a toolbar has been set.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Apps Mods Plus");

        Resources resources = getResources();
        // Each of these two arrays must hold at least 25 items, or the loop below throws
        // ArrayIndexOutOfBoundsException at the first missing index.
        listviewTitle   =  resources.getStringArray(R.array.title_apps_mods_name);
        listviewShortDescription  =  resources.getStringArray(R.array.description_modification);

        //Lo hacemos mediante un for para que llene todos los datos.
        List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
        // The bound 25 matches the length of listviewImage; items past index 24 in the string
        // arrays are never shown.
        for(int i=0;i<25;i++){
            HashMap < String,String > map = new HashMap< String, String >();
            //Add les différentes informations à la Map.
            map.put("listview_title", listviewTitle[i]);
            // The key is spelled "listview_discription" here and in from below; the two spellings
            // must match for SimpleAdapter to find the value.
            map.put("listview_discription", listviewShortDescription[i]);
            // The image is stored as the decimal text of its resource id, because the map holds
            // only strings; SimpleAdapter parses numeric text back into a resource id when the
            // target view is an ImageView.
            map.put("listview_image", Integer.toString(listviewImage[i]));
            fillMaps.add(map);
        }

        // SimpleAdapter binds the value under each key in from to the view with the same position
        // in to, so both arrays must keep the same order and length.
        String[] from = new String[] {"listview_image", "listview_title", "listview_discription"};
        int[] to = new int[] { R.id.txtEmail, R.id.view_pager, R.id.layoutDots };

        // SimpleAdapter est un adaptateur qui permet la gestion d'une listView par le biai d'une HashMap.
        simpleAdapter = new SimpleAdapter(getBaseContext(), fillMaps, R.layout.mcd_intro_slide_07, from, to);

        // Enfin on remplit la liste.
        listView = (ListView)findViewById(R.id.frame);
        // Filtering later goes through this same adapter, so every search works on the 25 maps in
        // fillMaps.
        listView.setAdapter(simpleAdapter);

        // Et on lui attribut un écouteur.
        listView.setOnItemClickListener(new ListItemClickListener());
    }

    /**
     * The search item's action view is set up here because the menu, and with it the SearchView,
     * only exists after inflation.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inicializar el inflater para el menu en la Acitivad
        getMenuInflater().inflate(R.menu.mcd_appsmods_searchview, menu);

        // Obtener servicio de busqueda desde el SystemService
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Establecer la configuracion de la busqueda para la barra de busqueda.
        MenuItem searchItem = menu.findItem(R.id.chronometer);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        // Links the SearchView to this activity's searchable configuration so a submitted query
        // goes to the search system.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The view starts collapsed to an icon and expands when tapped.
        searchView.setIconifiedByDefault(true);
        // Typing changes are handled by SearchQueryListener, which filters the list.
        searchView.setOnQueryTextListener(new SearchQueryListener());


        // Returning true makes the inflated menu visible.
        return true;

    }

    // Mezcla los elementos de la lista.
    private void shuffle() {
        // Reorders aList in place; anything reading aList afterwards sees the new order.
        Collections.shuffle(aList);
    }

    /**
     * Connects search text to the list: each change re-filters the adapter, and submit is left to
     * the SearchView.
     */
    class SearchQueryListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false lets the SearchView run its default submit handling.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // The filter runs on a worker thread and then publishes its result, so the list
            // updates a moment after typing. SimpleAdapter keeps rows where the text of a key in
            // from starts with the typed text, or has a word that does, ignoring case. Empty text
            // restores all 25 rows.
            simpleAdapter.getFilter().filter(newText);
            return false;
        }

        /**
         * A pull-to-refresh handler that reorders aList and then ends the refresh indicator.
         */
        class SearchRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

            @Override
            public void onRefresh() {

                // The reorder finishes before the next statement runs, so the indicator is turned
                // off without any delay.
                shuffle();

                // Se le decide que ha terminado la actualización.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    // Permet de gérer les action à effectuer lorsqu'un l'on clique sur une action de la menuBar.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled case returns true to mark the selection as consumed; unknown ids go to the
        // superclass.
        switch (item.getItemId()) {

            // Opens a developer page on the store's website in whatever app handles the https view
            // intent.
            case R.id.notification_background:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));


                return true;

            // Uri.fromParts builds a mailto URI with the address as its scheme-specific part, so
            // ACTION_SENDTO is offered only to email apps.
            case R.id.actions:
                Uri mailto = Uri.fromParts("mailto", "contacto@mail.example"
                        , null);
                final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, mailto);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, true);
                emailIntent.putExtra(Intent.EXTRA_TEXT, true);
                // The chooser makes the system show the app picker every time instead of going
                // straight to a default app.
                startActivity(Intent.createChooser(emailIntent, "Enviar email..."));

                return true;

            // The activity class is loaded by name, so a wrong name fails only when this item is
            // tapped.
            case R.id.icon_group:
                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(this, Class.forName("com.rensarix.store.modsplus.AboutActivity"));
                }
                catch (ClassNotFoundException e)
                {
                    // Rethrowing as an Error turns a missing class into an unchecked failure that
                    // ends the tap with a crash rather than starting nothing.
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity

                    return true;

            // Tries the store app first; if no app handles the market scheme, the same listing
            // opens as a web page.
            case R.id.right_icon:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // getPackageName makes the link point at this app's own listing.
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + getPackageName() ) ) );
                }
               return true;

            // Shares the installed package file; see shareApplication.
            case R.id.info:
                shareApplication();
                return true;

            // Shows the same exit dialog as onBackPressed, using separate listener classes whose
            // buttons act the same way.
            case R.id.line1:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.intro_text_title_slide_02);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setMessage(R.string.intro_text_desc_slide_04);
                // Positive closes the activity, negative only dismisses the dialog, and neutral
                // opens the store listing.
                builder.setPositiveButton(R.string.intro_text_title_slide_06,
                        new MenuExitClickListener() );
                builder.setNegativeButton(R.string.intro_text_desc_slide_05,
                        new CancelClickListener() );
                builder.setNeutralButton(R.string.intro_text_title_slide_05,
                        new MenuRateAppClickListener() );
                builder.show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * finish closes only this activity, not other activities in the task.
     */
    class MenuExitClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    /**
     * Same store-app-then-web fallback as the rate menu item.
     */
    class MenuRateAppClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + getPackageName() ) ) );
            }
        }
    }

    /**
     * cancel dismisses the dialog and leaves the activity open.
     */
    class CancelClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Each of the 25 branches below loads one activity class by name and starts it; only the index
     * decides which one.
     */
    class ListItemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position is the index into the adapter's current list, which a search filters; the
            // row's title gives its index in the full list. Each index starts one fixed activity,
            // and indexes 0 to 24 cover the 25 rows built in onCreate.
            position = Arrays.asList(listviewTitle).indexOf(((Map<?, ?>) parent.getItemAtPosition(position)).get("listview_title"));
            // If the tapped title is not in listviewTitle, indexOf gives -1 and no branch runs, so
            // nothing starts; if two titles are equal, indexOf returns the first, so both rows
            // open the first one's screen.
            if(position==0) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.fblite.FbLiteMod1"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==1) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.operamini.OperaMiniMod1"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==2) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.psiphon.PsiphonMod1"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==3) {
                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod1"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==4) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.diskdigger.DiskDiggerMod1"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==5) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod2"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==6) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.psiphon.PsiphonMod2"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==7) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod3"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==8) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.youtube.YouTubeMod1"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==9) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.operamini.OperaMiniMod2"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==10) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.youtube.YouTubeMod2"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==11) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.operamini.OperaMiniMod3"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==12) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.openvpn.OpenVpnMod1"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==13) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.whatsapp.WhatsAppMod"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==14) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.msglite.MsgLiteMod1"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==15) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.msglite.MsgLiteMod2"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==16) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.fblite.FbLiteMod2"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==17) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.psiphon.PsiphonMod3"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==18) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod4"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==19) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod5"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==20) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.other_mods.OtherMod1"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==21) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.psiphon.PsiphonMod4"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==22) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod6"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==23) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod7"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }

            if(position==24) {

                Intent i = null;//se define el objeto intención
                try
                {
                    i = new Intent(AppsModsActivity.this, Class.forName("com.rensarix.store.modsplus.zerovpn.ZeroVpnMod1"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                startActivity(i);//iniciando activity
            }
        }
    }


    /**
     * Back never leaves directly: super.onBackPressed is not called, so the activity closes only
     * through the dialog's positive button.
     */
    @Override
    public void onBackPressed() {
        // The dialog is built each time Back is pressed, so pressing again while one is open
        // stacks another dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.intro_text_title_slide_02);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setMessage(R.string.intro_text_desc_slide_04);
        builder.setPositiveButton(R.string.intro_text_title_slide_06,
                new ExitClickListener() );
        builder.setNegativeButton(R.string.intro_text_desc_slide_05,
                new CancelExitClickListener() );
        builder.setNeutralButton(R.string.intro_text_title_slide_05,
                new RateAppClickListener() );
        builder.show();

    }

    /**
     * Besides dismissing the exit dialog, this class holds a refresh handler and a refresh-start
     * runnable as inner classes.
     */
    class CancelExitClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }

        /**
         * Shuffles aList, installs a new adapter over it, and ends the refresh indicator after a
         * delay.
         */
        class ShuffleHandler extends Handler {
            @Override
            public void handleMessage(Message msg) {

                // Runs on the thread that owns this Handler's looper, so the shuffle and the
                // adapter change happen on that thread.
                Collections.shuffle(aList);  //Ici, on mélange ces éléments.

                // On actualise l'adaptateur avec ces valeurs fraichement mélangées.
                simpleAdapter = new SimpleAdapter(getBaseContext(), aList, R.layout.mcd_cabecera_drawer, from, to);

                // Et enfin on indique que le nouvelle adaptateur est le notre.
                listView.setAdapter(simpleAdapter);

                  // The indicator stays visible for 1000 ms after the new adapter is set.
                  mSwipeRefreshLayout.postDelayed(new StopRefreshRunnable(),1000);
            }

            /**
             * Only turns the refresh indicator off; it is posted with a delay from handleMessage.
             */
            class StopRefreshRunnable implements Runnable {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                }}

        }

        /**
         * Starts the indicator and sends message 0, the value that triggers ShuffleHandler's work
         * in a handler of that type.
         */
        class StartRefreshRunnable implements Runnable {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);

                // The outer activity's mHandler is named explicitly because this runnable is
                // nested two classes deep.
                AppsModsActivity.this.mHandler.sendEmptyMessage( 0 );

            }
        }
    }

    /**
     * Same action as MenuExitClickListener, used by the Back dialog.
     */
    class ExitClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    }

    /**
     * Same store-app-then-web fallback, used by the Back dialog's neutral button.
     */
    class RateAppClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + getPackageName() ) ) );
            }
        }
    }

    /**
     * Shares the installed package file: sourceDir is the path of the package this app was
     * installed from.
     */
    private void shareApplication() {
        ApplicationInfo app = getApplicationContext().getApplicationInfo();
        String filePath = app.sourceDir;

        // The wildcard MIME type set next lets any app that accepts a stream of any type appear in
        // the chooser.
        Intent intent = new Intent(Intent.ACTION_SEND);

        // MIME de tipo "archivo"
        intent.setType("*/*");

        // Añadimos el archivo a la intent
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));

        // The chooser title is the only text the user sees before picking a target.
        startActivity(Intent.createChooser(intent, "Share app via"));
    }

    /**
     * Only dismisses its dialog.
     */
    class CancelDialogClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.cancel();
        }
    }

    /**
     * Writes the same "estado" flag as AcceptNoticeClickListener, so either listener marks the
     * notice as seen.
     */
    class SaveStateClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The file name and key must match those read in onResume, or the flag is never found
            // and the notice keeps returning.
            SharedPreferences preferences = getSharedPreferences("nombreapp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("estado", true);
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the next onResume already reads true.
            editor.apply();
            dialog.cancel();
        }


    }

    /**
     * Same store-app-then-web fallback as the other rate listeners.
     */
    class MarketLinkClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + getPackageName() ) ) );
            }

        }

    }

    /**
     * Shows the update offer; it is only called from VersionCheckRunnable, which runs on the main
     * thread.
     */
    public void Actualizacion() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("¡Actualizacion Encontrada!");
        builder.setMessage("Tenemos una nueva actualizacion disponible, descargalo ahora y empieza a disfrutar de las novedades");
        // Update opens the store listing; Cancel only closes the dialog and nothing is stored, so
        // the offer can return after the next check.
        builder.setPositiveButton("Actualizar",
                new UpdateClickListener() );
        builder.setNegativeButton("Cancelar",
                new CancelUpdateListener() );
        builder.show();

    }

    /**
     * Store app first, web page if no app handles the market scheme.
     */
    class UpdateClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+getPackageName())));
            } catch (ActivityNotFoundException e) {
                startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/details?id=" + getPackageName() ) ) );
            }
        }
    }

    /**
     * Closes the update dialog without recording anything.
     */
    class CancelUpdateListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Runs after onCreate and again on every return to this activity, for example after coming
     * back from one of the listed screens.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Same file name as the writers in AcceptNoticeClickListener and SaveStateClickListener.
        SharedPreferences preferences = getSharedPreferences("nombreapp", Context.MODE_PRIVATE);
        // Defaults to false when the key is absent, so on first run the notice is shown.
        estado = preferences.getBoolean("estado", false);

        // While the flag stays false, each resume opens another notice dialog.
        if (!estado) {
            mostrarNovedades();
        }
    }


    /**
     * Builds the notice view, fills in the installed version name, and shows it in a dialog whose
     * only button stores the seen flag.
     */
    public void mostrarNovedades() {

        LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is given because the AlertDialog attaches the view itself through setView.
        View vista = inflater.inflate(R.layout.mcd_listview_appsmods_fragment, null);
        ((TextView) vista.findViewById(R.id.listView)).setText(R.string.not);


        // This local shadows the version field set by VersionCheckRunnable; the notice shows the
        // installed package's version name, not the checker's value.
        String version = "";
        // On NameNotFoundException the stack trace is printed and version stays the empty string,
        // so the formatted text shows no version.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ((TextView) vista.findViewById(R.id.txtNameVersion)).setText(getString(R.string.yes, version));

        // With a single positive button, closing the dialog with Back or by touching outside skips
        // the listener, leaves the flag false, and the notice appears again on the next resume.
        new AlertDialog.Builder(this)
                .setView(vista)
                .setTitle("Novedades de Actualización")
                .setPositiveButton("Aceptar", new AcceptNoticeClickListener())
                .show();
    }

    /**
     * Accepting the notice is the step that stops onResume from showing it again.
     */
    class AcceptNoticeClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Must use the same file name and key as onResume.
            SharedPreferences preferences = getSharedPreferences("nombreapp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("estado", true);
            editor.apply();
            dialog.cancel();
        }
    }

    /**
     * Runs on the main thread because it is posted through handler, which lets it show a dialog.
     */
    class VersionCheckRunnable implements Runnable {

        @Override
        public void run() {
            // Stores the checker's version name in the field, separately from the local used in
            // mostrarNovedades.
            AppsModsActivity.this.version = versionChequer.getCurrentVersionName();
            // Both values are read after getData has returned, because this runnable is only
            // posted once that call finishes.
            boolean appUpdated = versionChequer.isNewVersionAvailable();
            // Notificamos en pantalla si hay disponible una nueva version, mientras la actividad
            // siga viva: una actividad terminada o destruida ya no tiene ventana para el diálogo.
            if (appUpdated && !isFinishing()
                    && getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                Actualizacion();
            }
        }
    }

    /**
     * Runs on the "VersionChequer" thread and hands control back to the main thread when done.
     */
    class BackgroundDownloadRunnable implements  Runnable {

        @Override
        public void run() {

            // getData runs off the UI thread and gets this activity as its argument.
            versionChequer.getData(AppsModsActivity.this);
            // Posting to handler moves the follow-up onto the main thread; it runs only once
            // getData has returned, whether the activity is still open or not, hence the state
            // check in VersionCheckRunnable.
            handler.post(finishBackgroundDownload);
        }

    }
}
