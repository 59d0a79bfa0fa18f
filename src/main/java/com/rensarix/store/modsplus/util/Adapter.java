/*
 * Supplies Player rows to a list view and narrows them by title. The full list sits in players and
 * the visible rows in mostrados. Both start as the same list. Each filter pass builds a fresh list
 * from players and swaps it into mostrados, then notifyDataSetChanged makes the view read getCount
 * and getView again. Every position-based method reads mostrados, so a position always refers to a
 * filtered row.
 */
package com.rensarix.store.modsplus.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensarix.store.modsplus.R;

import java.util.ArrayList;

/**
 * Adaptador de la lista de mods: una fila por Player con su icono, título y descripción.
 * El filtro deja las filas cuyo título contiene el texto escrito, sin distinguir mayúsculas.
 */
public class Adapter extends BaseAdapter implements Filterable {

    private final Context context;
    private final ArrayList<Player> players;
    /**
     * Rows now shown. The filter replaces this list and never edits it, so players keeps every
     * entry.
     */
    private ArrayList<Player> mostrados;

    public Adapter(Context context, ArrayList<Player> players) {
        this.context = context;
        this.players = players;
        this.mostrados = players;
    }

    @Override
    public int getCount() {
        return mostrados.size();
    }

    @Override
    public Object getItem(int position) {
        return mostrados.get(position);
    }

    /**
     * El id de una fila es su posición en la lista completa, también cuando hay un filtro.
     */
    @Override
    public long getItemId(int position) {
        // Player does not override equals, so indexOf finds the same object by reference. If one
        // object appears twice, the first index is returned.
        return players.indexOf(mostrados.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is. All three views are set below, so no content from the
        // row's earlier position stays.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mcd_item_appsmods, parent, false);
        }
        Player player = mostrados.get(position);
        ((ImageView) view.findViewById(R.id.imageMod)).setImageResource(player.imagen);
        ((TextView) view.findViewById(R.id.txtTitle)).setText(player.titulo);
        ((TextView) view.findViewById(R.id.txtDescription)).setText(player.descripcion);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new TitleFilter();
    }

    class TitleFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            ArrayList<Player> encontrados = new ArrayList<>();
            // A null constraint becomes the empty string, which every title contains, so clearing
            // the search brings back all players. Both sides are lowercased, so "MOD" matches the
            // title "WhatsApp Mod".
            String texto = constraint == null ? "" : constraint.toString().toLowerCase();
            for (Player player : players) {
                if (player.titulo.toLowerCase().contains(texto)) {
                    encontrados.add(player);
                }
            }
            FilterResults results = new FilterResults();
            results.values = encontrados;
            results.count = encontrados.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            mostrados = (ArrayList<Player>) results.values;
            notifyDataSetChanged();
        }
    }
}
