// Stand-in (stub) do mapa do Google Maps: guarda a última câmera e os marcadores recebidos.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public CameraUpdate camera;
    public final List<MarkerOptions> marcadores = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    public void addMarker(MarkerOptions opcoes) {
        marcadores.add(opcoes);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
