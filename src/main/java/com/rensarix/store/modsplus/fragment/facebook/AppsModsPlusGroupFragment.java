package com.rensarix.store.modsplus.fragment.facebook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rensarix.store.modsplus.R;

/**
 * Pantalla del grupo: sus botones llaman por android:onClick a los métodos de MainActivity.
 */
public class AppsModsPlusGroupFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mcd_appsmods_group_fragment, container, false);
    }
}
