// Stand-in (stub) do Google Maps: aviso de que o mapa está pronto.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
