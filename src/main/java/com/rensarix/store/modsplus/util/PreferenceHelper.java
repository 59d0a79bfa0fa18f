/*
 * Holds the application's default SharedPreferences, fetched once from the context given to the
 * constructor and kept in a final field.
 */
package com.rensarix.store.modsplus.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Acceso a las preferencias de la aplicación.
 */
public class PreferenceHelper {

    private final SharedPreferences preferences;

    public PreferenceHelper(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
