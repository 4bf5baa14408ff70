// Stand-in (stub) dos controles do mapa do Google Maps: guarda os controles que o app liga.
package com.google.android.gms.maps;

public class UiSettings {

    public boolean barraDoMapa;
    public boolean botaoMinhaLocalizacao;
    public boolean controlesDeZoom;

    public void setMapToolbarEnabled(boolean ligado) {
        barraDoMapa = ligado;
    }

    public void setMyLocationButtonEnabled(boolean ligado) {
        botaoMinhaLocalizacao = ligado;
    }

    public void setZoomControlsEnabled(boolean ligado) {
        controlesDeZoom = ligado;
    }
}
