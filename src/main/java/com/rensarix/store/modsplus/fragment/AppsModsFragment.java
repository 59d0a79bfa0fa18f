/*
 * Shows a searchable list of app entries and opens a dedicated screen for whichever entry is
 * tapped. When the view is created, two string-array resources and the drawable table are zipped
 * by index into Player objects, which an Adapter feeds to the ListView. The search field in the
 * options menu pushes each query into that same adapter's filter, so the adapter field set in
 * onCreateView is shared by the list and the search listener. A tap turns the row id into an index
 * from 0 to 24 and starts the activity bound to that index, and every resume puts the host's
 * action-bar title back.
 */
package com.rensarix.store.modsplus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rensarix.store.modsplus.MainActivity;
import com.rensarix.store.modsplus.R;
import com.rensarix.store.modsplus.util.Adapter;
import com.rensarix.store.modsplus.util.Player;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class AppsModsFragment extends Fragment {

    private ListView listView;
    private Activity activity;
    private Adapter adapter;

    private String[] titulos;
    private String[] descripcion;

    /**
     * Drawable for each entry, matched to titles and descriptions by index. It holds 25 ids, so
     * the title array must not be longer than 25 entries or getPlayers will step past its end.
     */
    private int[] imagenes = {
    		R.drawable.mcd_fblite_mod_1, R.drawable.mcd_operamini_mod_1, R.drawable.mcd_psiphon_mod_1,
    		R.drawable.mcd_messenger_mod_1, R.drawable.mcd_diskdigger_mod_1, R.drawable.mcd_messenger_mod_2,
    		R.drawable.mcd_psiphon_mod_2, R.drawable.mcd_messenger_mod_3, R.drawable.mcd_youtube_mod_1,
    		R.drawable.mcd_operamini_mod_2, R.drawable.mcd_youtube_mod_2, R.drawable.mcd_operamini_mod_3,
    		R.drawable.mcd_openvpn_mod_1, R.drawable.mcd_whatsapp_mod, R.drawable.mcd_msglite_mod_1,
    		R.drawable.mcd_msglite_mod_2, R.drawable.mcd_fblite_mod_2, R.drawable.mcd_psiphon_mod_3,
    		R.drawable.mcd_messenger_mod_4, R.drawable.mcd_messenger_mod_5, R.drawable.mcd_hdsmth_mod_1,
    		R.drawable.mcd_psiphon_mod_4, R.drawable.mcd_messenger_mod_6, R.drawable.mcd_messenger_mod_7,
    		R.drawable.mcd_zerovpn_mod_1  	
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment menu callbacks below are never called, and the search
        // field would not be added.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.mcd_listview_appsmods_fragment, container, false);

        Resources res = getResources();

        // Both arrays are read again each time the view is rebuilt, and getPlayers below depends
        // on them being set first.
        titulos = res.getStringArray(R.array.title_apps_mods_name);
        descripcion = res.getStringArray(R.array.description_modification);

        listView = (ListView) rootView.findViewById(R.id.listView);
        // The adapter is kept in a field because the search listener filters this same instance.
        adapter = new Adapter(getActivity(), getPlayers());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AppsModsItemClickListener());

        return rootView;
    }
    /**
     * Builds one Player per title by taking the same index from each of the three arrays. For
     * example, i = 0 pairs the first title with the first description and the first drawable. The
     * title count sets the loop bound, so a shorter description array throws
     * ArrayIndexOutOfBoundsException. An empty title array gives an empty list.
     */
    private ArrayList<Player> getPlayers() {

        ArrayList<Player> players = new ArrayList<>();

        for (int i=0; i<titulos.length; i++) {

            players.add(new Player(titulos[i], descripcion[i], imagenes[i]));
        }

        return players;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.mcd_appsmods_searchview, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);

        // The cast needs the menu resource to declare the support SearchView as the action view;
        // any other class throws ClassCastException here.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new AppsModsQueryTextListener());

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The refresh item is reported as handled by returning true, but no further work is done for
     * it. Every other item goes to the superclass, which the host can still handle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean enabled = false;

        switch(item.getItemId()) {
            case R.id.action_refresh:
                enabled = true;
                break;
            default:
                enabled = super.onOptionsItemSelected(item);
        }

        return enabled;
    }

    /**
     * Maps a tapped row to the screen to open. Each id from 0 to 24 has its own activity class.
     * Any other id matches no branch, so nothing is started.
     */
    class AppsModsItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The checks are separate ifs rather than else-ifs, but at most one can match a given
            // position. The row's id is its position in the full list, also after a search.
            position = (int) id;
            // For example, a row with id 13 skips every other branch and starts only the activity
            // in the fourteenth check. These branches call getActivity(), so they need the
            // fragment to be attached when the tap arrives.
            if (position == 0) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.fblite.FbLiteMod1.class);
    	        getActivity().startActivity(intent);
    	    }          
            if (position == 1) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.operamini.OperaMiniMod1.class);
    	        getActivity().startActivity(intent);
    	    }    	    
            if (position == 2) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.psiphon.PsiphonMod1.class);
    	        getActivity().startActivity(intent);
    	    }  
            if (position == 3) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.messenger.MessengerMod1.class);
    	        getActivity().startActivity(intent);
    	    }  
            if (position == 4) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.diskdigger.DiskDiggerMod1.class);
    	        getActivity().startActivity(intent);
    	    }  
    	    if (position == 5) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.messenger.MessengerMod2.class);
    	        getActivity().startActivity(intent);
    	    }           
    	    if (position == 6) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.psiphon.PsiphonMod2.class);
    	        getActivity().startActivity(intent);
    	    }      	    
    	    if (position == 7) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.messenger.MessengerMod3.class);
    	        getActivity().startActivity(intent);
    	    }          	    
    	    if (position == 8) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.youtube.YouTubeMod1.class);
    	        getActivity().startActivity(intent);
    	    }         	    
            if (position == 9) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.operamini.OperaMiniMod2.class);
    	        getActivity().startActivity(intent);
    	    }        	    
            if (position == 10) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.youtube.YouTubeMod2.class);
    	        getActivity().startActivity(intent);
    	    }   	    
            if (position == 11) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.operamini.OperaMiniMod3.class);
    	        getActivity().startActivity(intent);
    	    }        	    
        	if (position == 12) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.openvpn.OpenVpnMod1.class);
    	        getActivity().startActivity(intent);
    	    }      	    
        	if (position == 13) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.whatsapp.WhatsAppMod.class);
    	        getActivity().startActivity(intent);
    	    }        	    
        	if (position == 14) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.msglite.MsgLiteMod1.class);
    	        getActivity().startActivity(intent);
    	    }   	    
        	if (position == 15) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.msglite.MsgLiteMod2.class);
    	        getActivity().startActivity(intent);
    	    }     	    
        	if (position == 16) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.fblite.FbLiteMod2.class);
    	        getActivity().startActivity(intent);
    	    }   	    
          	if (position == 17) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.psiphon.PsiphonMod3.class);
    	        getActivity().startActivity(intent);
    	    }         	    
          	if (position == 18) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.messenger.MessengerMod4.class);
    	        getActivity().startActivity(intent);
    	    }
          	if (position == 19) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.messenger.MessengerMod5.class);
    	        getActivity().startActivity(intent);
    	    }            	    
          	if (position == 20) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.other_mods.OtherMod1.class);
    	        getActivity().startActivity(intent);
    	    }             	    
          	if (position == 21) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.psiphon.PsiphonMod4.class);
    	        getActivity().startActivity(intent);
    	    } 
          	if (position == 22) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.messenger.MessengerMod6.class);
    	        getActivity().startActivity(intent);
    	    }  
          	if (position == 23) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.messenger.MessengerMod7.class);
    	        getActivity().startActivity(intent);
    	    }       	    
          	if (position == 24) {            	
    	    	Intent intent = new Intent(getActivity(), com.rensarix.store.modsplus.zerovpn.ZeroVpnMod1.class);
    	        getActivity().startActivity(intent);
    	    }     	    
        }
    }    
    /**
     * Connects the menu's SearchView to the list adapter. Typing filters the rows, and pressing
     * submit leaves the default behaviour alone.
     */
    class AppsModsQueryTextListener implements SearchView.OnQueryTextListener {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves the submit action to the SearchView's own default handling.
            return false;
        }    
        @Override
        public boolean onQueryTextChange(String newText) {   	
        	// Every change to the text is sent to the adapter's filter, an empty string included.
        	// Filter.filter runs in the background and publishes its results later, so the list
        	// updates after this method returns.
        	adapter.getFilter().filter(newText);
            // Returning true marks the text change as handled by this listener.
            return true;
        }
    }  

    /**
     * Setting the title on each resume puts it back after returning from any screen started by the
     * click listener.
     */
    @Override
    public void onResume() {
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        super.onResume();
        ((MainActivity) getActivity()).setActionBarTitle("Apps Mods Plus");
    }
}
