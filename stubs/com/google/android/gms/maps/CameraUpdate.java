// Stand-in (stub) do movimento de câmera do Google Maps: o ponto e o zoom pedidos.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    public final LatLng alvo;
    public final float zoom;

    CameraUpdate(LatLng alvo, float zoom) {
        this.alvo = alvo;
        this.zoom = zoom;
    }
}
