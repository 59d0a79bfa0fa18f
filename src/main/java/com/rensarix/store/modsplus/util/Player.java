package com.rensarix.store.modsplus.util;

/**
 * Una fila de la lista de mods: título, descripción e imagen.
 */
public class Player {

    final String titulo;
    final String descripcion;
    final int imagen;

    public Player(String titulo, String descripcion, int imagen) {
        this.titulo = titulo;
        this.descripcion = descripcion;
        this.imagen = imagen;
    }
}
