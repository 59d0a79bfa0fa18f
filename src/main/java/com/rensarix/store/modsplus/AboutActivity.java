/*
 * Shows the about screen: sets up the toolbar with an up arrow, reads the installed version name
 * from the package manager and fills three text views with the formatted version, a developer name
 * and a contact address.
 */
package com.rensarix.store.modsplus;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * Acerca de: nombre de la app, versión instalada y contacto del desarrollador.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcd_about_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Stays empty if the package lookup fails, so the version text is then formatted with an
        // empty name instead of being left unset.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.txtNameVersion))
          .setText(getString(R.string.novelty_text_version, versionName));
        ((TextView) findViewById(R.id.txtDeveloper)).setText("Example Store");
        ((TextView) findViewById(R.id.txtEmail)).setText("contacto@developer.example");
    }
}
