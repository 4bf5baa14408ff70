// Stand-in (stub) do fragment de mapa do Google Maps: não desenha nada; entrega, na thread
// principal, um GoogleMap que guarda a câmera e os marcadores recebidos.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mapa = new GoogleMap();

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mapa);
            }
        });
    }
}
