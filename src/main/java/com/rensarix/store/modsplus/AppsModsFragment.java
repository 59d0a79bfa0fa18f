/*
 * Shows a searchable list of mod entries and opens a separate activity for whichever row is
 * tapped. onCreateView reads the title and description string arrays and pairs them by index with
 * a fixed table of drawables into Player rows, which it hands to Adapter behind the ListView. The
 * options menu supplies a SearchView whose text changes drive the adapter's filter. Row taps go to
 * a listener that turns the row id into a fully qualified class name, loads that class by
 * reflection and starts it. The index order shared by the string arrays, the drawable table and
 * the click branches is what ties a row to its screen, and onResume expects the host to be
 * MainActivity.
 */
package com.rensarix.store.modsplus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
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

import com.rensarix.store.modsplus.util.Adapter;
import com.rensarix.store.modsplus.util.Player;

import java.util.ArrayList;

/**
 * A fragment with its own options menu. Its view-dependent fields are filled in onCreateView, so
 * they stay null until the view has been created.
 */
public class AppsModsFragment extends Fragment {
    private ListView listView;
    /**
     * Shared with the search listeners, which call its filter. It is assigned in onCreateView.
     */
    private Adapter adapter;
    /**
     * Row titles from R.array.title_apps_mods_name. Its length sets how many rows getPlayers
     * builds.
     */
    private String[] titulos;
    /**
     * Row descriptions, matched to titulos by index, so this array needs at least as many entries
     * as titulos.
     */
    private String[] descripcion;
    /**
     * Set in onAttach to the activity the fragment has been attached to.
     */
    private Activity activity;

    /**
     * An empty no-argument constructor. The framework needs it to re-create the fragment, so any
     * setup belongs in the lifecycle methods instead.
     */
    public AppsModsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called, so neither the search box nor its
        // filtering would appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Builds the list each time the view is created. The strings come first because getPlayers
     * reads titulos and descripcion, then the adapter is built, then the tap handler is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.mcd_main_activity, container, false);
        Resources res = getResources();
        // Loaded before getPlayers runs, since that method reads both arrays. Resources are read
        // again on every view creation, so a configuration change picks up the strings for the
        // current locale.
        titulos = res.getStringArray(R.array.title_apps_mods_name);
        descripcion = res.getStringArray(R.array.description_modification);

        // The ListView's id in the layout is searchView. The cast fails if that id names a widget
        // of another type.
        listView = (ListView) view.findViewById(R.id.searchView);
        // Adapter receives the full Player list once. Later searches filter this adapter rather
        // than rebuilding the rows.
        adapter = new Adapter(getActivity(), getPlayers());
        listView.setAdapter(adapter);
        // Taps are dispatched by row id. Ids with no matching branch in the listener do nothing
        // when tapped.
        listView.setOnItemClickListener(new ModItemClickListener());

        return view;
    }

    /**
     * Combines the three parallel sources into Player rows, where titulos[i], descripcion[i] and
     * recursos[i] together form row i. For example, row 20 takes the twenty-first title,
     * description and drawable, and the click listener's branch for id 20 decides which screen it
     * opens.
     */
    private ArrayList<Player> getPlayers() {
        // Row images in list order. The literal holds 25 entries, matching the 25 click branches,
        // so adding a row means adding a drawable here, a string to each array and a branch in
        // both click listeners.
        int[] recursos = {
                R.drawable.mcd_fblite_mod_1,
                R.drawable.mcd_operamini_mod_1,
                R.drawable.mcd_psiphon_mod_1,
                R.drawable.mcd_messenger_mod_1,
                R.drawable.mcd_diskdigger_mod_1,
                R.drawable.mcd_messenger_mod_2,
                R.drawable.mcd_psiphon_mod_2,
                R.drawable.mcd_messenger_mod_3,
                R.drawable.mcd_youtube_mod_1,
                R.drawable.mcd_operamini_mod_2,
                R.drawable.mcd_youtube_mod_2,
                R.drawable.mcd_operamini_mod_3,
                R.drawable.mcd_openvpn_mod_1,
                R.drawable.mcd_whatsapp_mod,
                R.drawable.mcd_msglite_mod_1,
                R.drawable.mcd_msglite_mod_2,
                R.drawable.mcd_fblite_mod_2,
                R.drawable.mcd_psiphon_mod_3,
                R.drawable.mcd_messenger_mod_4,
                R.drawable.mcd_messenger_mod_5,
                R.drawable.mcd_hdsmth_mod_1,
                R.drawable.mcd_psiphon_mod_4,
                R.drawable.mcd_messenger_mod_6,
                R.drawable.mcd_messenger_mod_7,
                R.drawable.mcd_zerovpn_mod_1

        };

        // Rows are appended in index order, so list position k starts out as index k until a
        // search filters the list.
        ArrayList<Player> players = new ArrayList<>();
        // The loop runs to titulos.length, so descripcion and recursos must be at least that long
        // or ArrayIndexOutOfBoundsException is thrown. Extra entries in them are ignored, and an
        // empty title array yields an empty list.
        for (int i = 0; i < titulos.length; i++) {
            players.add(new Player(titulos[i], descripcion[i], recursos[i]));
        }
        return players;
    }

    /**
     * The direct-download item is consumed by returning true, with no further action, so the event
     * stops here. Every other item goes to the superclass, whose Fragment default returns false
     * and leaves handling to the host.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result;

        switch (menuItem.getItemId()) {
            case R.id.action_download_app_directa:
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
        }
        return result;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds this fragment's items to the host's menu. The resource has to declare an item with
        // id nav_home for the next line to work.
        inflater.inflate(R.menu.mcd_appsmods_searchview, menu);

        // findItem returns null if nav_home is absent, which makes getActionView throw
        // NullPointerException. The cast also requires the action view to be the support
        // SearchView.
        final SearchView searchView = (SearchView) menu.findItem(R.id.nav_home).getActionView();
        // Each keystroke re-filters adapter, which must already have been assigned by
        // onCreateView.
        searchView.setOnQueryTextListener(new AdapterSearchQueryListener());

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the host is MainActivity, and any other host throws ClassCastException.
        // Because this runs in onResume, the action bar title is reset each time this fragment
        // becomes visible again, for example after returning from a mod screen.
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setActionBarTitle("Apps Mods Plus");
    }

    // Opens the screen of the mod at the tapped list position
    class ModItemClickListener implements ListView.OnItemClickListener {
        /**
         * Independent if statements rather than else-if, all comparing the same value, so at most
         * one branch matches and starts one activity. An id outside 0 to 24 matches none, and the
         * tap does nothing. Worked case: a row with id 9 fails the checks for 0 to 8, runs the
         * branch for 9, and then fails every remaining check.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Each row index is tied to one activity class name. This order is independent of the
            // titles and drawables, so rows must be kept in step with getPlayers by hand. The row's
            // id is its index in the full list, also after a search.
            position = (int) id;
            // The long id is narrowed to int. A value outside the int range would wrap, but ids
            // from 0 to 24 pass through unchanged.
            if (position == 0) {
                try {
                    // Class.forName needs the fully qualified name exactly as typed. A renamed or
                    // moved activity class is therefore not caught at compile time and surfaces
                    // only when its row is tapped.
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.fblite.FbLiteMod1");
                    // An explicit intent for the loaded class. startActivity throws
                    // ActivityNotFoundException unless that activity is declared in the manifest.
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    // ClassNotFoundException is checked, so it is rethrown as the unchecked
                    // NoClassDefFoundError carrying the missing name as its message. Nothing here
                    // catches it, so it propagates out of the click callback.
                    throw new NoClassDefFoundError(e.getMessage());
                }

            }


            if (position == 1) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.operamini.OperaMiniMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }


            if (position == 2) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.psiphon.PsiphonMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);

                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 3) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 4) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.diskdigger.DiskDiggerMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 5) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod2");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 6) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.psiphon.PsiphonMod2");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 7) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod3");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 8) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.youtube.YouTubeMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 9) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.operamini.OperaMiniMod2");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 10) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.youtube.YouTubeMod2");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 11) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.operamini.OperaMiniMod3");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 12) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.openvpn.OpenVpnMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 13) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.whatsapp.WhatsAppMod");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 14) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.msglite.MsgLiteMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 15) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.msglite.MsgLiteMod2");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 16) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.fblite.FbLiteMod2");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 17) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.psiphon.PsiphonMod3");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 18) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod4");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 19) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod5");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 20) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.other_mods.OtherMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 21) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.psiphon.PsiphonMod4");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 22) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod6");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 23) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod7");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 24) {
                try {
                    // The last branch. A twenty-sixth row would need its own branch here and in
                    // ModItemClickListenerAlt, or tapping it would do nothing.
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.zerovpn.ZeroVpnMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
        }
    }

    /**
     * Opens a fixed web address with ACTION_VIEW and lets the system pick a handler such as a
     * browser or store app. startActivity throws ActivityNotFoundException if no installed app can
     * handle the intent.
     */
    class DeveloperLinkClickListener implements View.OnClickListener {

        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
            getActivity().startActivity(intent);

        }
    }

    /**
     * Behaves the same as AdapterSearchQueryListener: every text change, including clearing the
     * box to an empty string, is passed to the adapter's filter.
     */
    class AdapterSearchQueryListenerAlt implements SearchView.OnQueryTextListener {

        /**
         * Returning false lets the SearchView perform its default action on submit. The results
         * are already filtered as the user types.
         */
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        public boolean onQueryTextChange(String newText) {

            // Filter.filter runs asynchronously, so the list updates after this method returns.
            adapter.getFilter().filter(newText);

            return true;
        }
    }

    /**
     * Registered in onCreateOptionsMenu, it forwards every edit to the query to the adapter's
     * filter.
     */
    class AdapterSearchQueryListener implements SearchView.OnQueryTextListener {

        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        public boolean onQueryTextChange(String newText) {

            // Called on each edit, so fast typing sends several filter requests. Filter cancels
            // any request not yet executed when a newer one arrives, so only the latest text is
            // applied.
            adapter.getFilter().filter(newText);

            // Returning true marks the text change as handled by this listener.
            return true;
        }
    }

    /**
     * Repeats ModItemClickListener's id-to-class table branch for branch, with ids 0 to 24 mapped
     * to the same 25 classes. Any edit to one table has to be mirrored in the other to keep them
     * consistent.
     */
    class ModItemClickListenerAlt implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The row id is narrowed in the same way, and the on-screen position passed in is
            // discarded in favour of the id the adapter supplies.
            position = (int) id;
            if (position == 0) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.fblite.FbLiteMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    // Rethrown in the same way as in ModItemClickListener, so a missing class ends
                    // the click with an uncaught Error.
                    throw new NoClassDefFoundError(e.getMessage());
                }

            }


            if (position == 1) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.operamini.OperaMiniMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }


            if (position == 2) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.psiphon.PsiphonMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);

                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 3) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 4) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.diskdigger.DiskDiggerMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 5) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod2");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 6) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.psiphon.PsiphonMod2");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 7) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod3");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 8) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.youtube.YouTubeMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 9) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.operamini.OperaMiniMod2");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 10) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.youtube.YouTubeMod2");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 11) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.operamini.OperaMiniMod3");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 12) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.openvpn.OpenVpnMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 13) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.whatsapp.WhatsAppMod");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 14) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.msglite.MsgLiteMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 15) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.msglite.MsgLiteMod2");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 16) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.fblite.FbLiteMod2");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 17) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.psiphon.PsiphonMod3");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 18) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod4");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 19) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod5");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 20) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.other_mods.OtherMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 21) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.psiphon.PsiphonMod4");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 22) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod6");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            if (position == 23) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.messenger.MessengerMod7");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }

            // Id 24 is the highest id handled, and it pairs with the last drawable in the table in
            // getPlayers.
            if (position == 24) {
                try {
                    Class<?> modClass = Class.forName("com.rensarix.store.modsplus.zerovpn.ZeroVpnMod1");
                    Intent modIntent = new Intent(getActivity(), modClass);
                    getActivity().startActivity(modIntent);
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
        }
    }

}
