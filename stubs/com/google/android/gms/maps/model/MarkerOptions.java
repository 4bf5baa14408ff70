// Stand-in (stub) das opções de um marcador do Google Maps: posição, título e texto.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private String title;
    private String snippet;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String texto) {
        title = texto;
        return this;
    }

    public MarkerOptions snippet(String texto) {
        snippet = texto;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
