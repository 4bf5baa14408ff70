// Stand-in (stub) dos controles do mapa do Google Maps: todos ligados, como no padrão.
package com.google.android.gms.maps;

public class UiSettings {

    public boolean isMapToolbarEnabled() {
        return true;
    }

    public boolean isMyLocationButtonEnabled() {
        return true;
    }

    public boolean isZoomControlsEnabled() {
        return true;
    }
}
