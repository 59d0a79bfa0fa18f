/*
 * Shows a navigation-drawer screen whose menu switches between two content fragments. onCreate
 * makes the toolbar the action bar, links it to the drawer through an ActionBarDrawerToggle,
 * registers this activity as the menu listener and loads position 0. Each menu tap maps to a
 * position, and displayView builds a new fragment for it and replaces the container's content. The
 * drawer is then closed.
 */
package com.rensarix.store.modsplus;

import adrt.ADRTLogCatReader;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.rensarix.store.modsplus.fragment.facebook.AppsModsPlusGroupFragment;

public class Principal extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private Fragment fragment = null;
    private FragmentManager fragmentmanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this,"com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.design_bottom_navigation_item);
        Toolbar toolbar = (Toolbar) findViewById(R.id.touch_outside);
        setSupportActionBar(toolbar);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.smallLabel);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to drawer slides to animate its icon; syncState after setup makes the
        // icon match the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.largeLabel);
        navigationView.setNavigationItemSelectedListener(this);

        //Cargado del Fragment inicial
        displayView(0);
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The group entry shows position 1; any other item shows position 0.
        displayView(id == R.id.nav_appsmodsplus_facebook_group ? 1 : 0);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.smallLabel);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    private void displayView(int position) {
        // Clearing the field first means an unmatched position leaves it null, and then no
        // transaction is made.
        fragment = null;

        switch (position) {
            case 0:
                //Asignar un nuevo AppsModsFragment
                fragment = (Fragment) (Object) new AppsModsFragment();
                break;
            case 1:
                //Grupo de Facebook
                fragment = (Fragment) (Object) new AppsModsPlusGroupFragment();
                break;

            default:
                break;
        }

        if (fragment != null) {

            fragmentmanager = getFragmentManager();
            // Uses the framework FragmentManager: replace removes whatever the container held, and
            // commit applies the change later on the main thread.
            fragmentmanager.beginTransaction().replace(R.id.design_bottom_sheet, fragment, "").commit();
        }
    }

}
