package dorlezo.cacambas.cacambas_motoristas;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import dorlezo.cacambas.cacambas_motoristas.model.InfoServicoModel;

import java.io.IOException;
import java.util.List;

/**
 * Map with one marker at the service address. The address is geocoded on the device once the map
 * is ready.
 */
public class MapaFragment extends SupportMapFragment implements OnMapReadyCallback {

    private static final byte[] lineFeed = { 0x0D };
    private static final byte[] formFeed = { 0x0A };

    InfoServicoModel servico;

    public MapaFragment ( InfoServicoModel servico ) {

        this.servico = servico;
    }

    @Override
    public void onCreate ( Bundle savedInstanceState ) {

        super.onCreate ( savedInstanceState );
        // Drawing waits for onMapReady, because the map object does not exist until it has loaded.
        getMapAsync ( this );
    }

    @Override
    public void onMapReady ( GoogleMap googleMap ) {

        LatLng recife = coordenadasEndereco ( servico.getEndereco ( ) );

        // When geocoding fails or finds nothing, the map keeps its default camera and no marker is
        // added.
        if ( recife != null ) {

            // Zoom level 17 frames a few streets around the point.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom ( recife, 17 );
            googleMap.moveCamera ( cameraUpdate );

            googleMap.getUiSettings().isMapToolbarEnabled();
            googleMap.getUiSettings().isMyLocationButtonEnabled();
            googleMap.getUiSettings().isZoomControlsEnabled();

            MarkerOptions mkp = new MarkerOptions ( );
            mkp.position ( recife );
            mkp.title ( "OS:" + servico.getSeq_os ( ) );
            // Each snippet line ends with a CR byte followed by an LF byte.
            String aux = "Cliente: " + servico.getCliente ( ) +
                         new String(lineFeed)+
                         new String(formFeed) +
                         "Ender.: " + servico.getEndereco ( ) +
                         new String(lineFeed) +
                         new String(formFeed) +
                         "Descr.: " + servico.getDescricao ( );
            mkp.snippet ( aux );

            googleMap.addMarker( mkp );
        }
    }

    /**
     * Returns the first match for the address. Returns null when there is no match or the lookup
     * throws IOException.
     */
    private LatLng coordenadasEndereco( String endereco ) {

        Geocoder geocoder = new Geocoder ( getContext () );
        try {
            List<Address> coordenadas = geocoder.getFromLocationName(endereco, 1);
            if(!coordenadas.isEmpty()) {
                LatLng posicao = new LatLng(
                                        coordenadas.get(0).getLatitude(),
                                        coordenadas.get(0).getLongitude()
                                    );
                return posicao;
            }
        }
        catch (IOException e) {

            e.printStackTrace();
        }

        return null;
    }
}
