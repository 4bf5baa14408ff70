package dorlezo.cacambas.cacambas_motoristas;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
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
 * Map with one marker at the service address. The address is geocoded on the device, off the UI
 * thread, and the map is drawn once it is ready.
 */
public class MapaFragment extends SupportMapFragment implements OnMapReadyCallback {

    private static final byte[] carriageReturn = { 0x0D };
    private static final byte[] lineFeed = { 0x0A };

    InfoServicoModel servico;
    LatLng posicao;

    // The framework rebuilds the fragment with this one (on rotation or restore); the service
    // comes back from the arguments.
    public MapaFragment ( ) {
    }

    public MapaFragment ( InfoServicoModel servico ) {

        this.servico = servico;
        Bundle argumentos = new Bundle ( );
        argumentos.putSerializable ( "servico", servico );
        setArguments ( argumentos );
    }

    @Override
    public void onCreate ( Bundle savedInstanceState ) {

        super.onCreate ( savedInstanceState );
        servico = ( InfoServicoModel ) getArguments ( ).getSerializable ( "servico" );
        // The lookup goes over the network, so it runs off the UI thread. Drawing waits for
        // onMapReady, because the map object does not exist until it has loaded.
        new AsyncTask<Void, Void, LatLng>() {
            @Override
            protected LatLng doInBackground ( Void... params ) {
                return coordenadasEndereco ( servico.getEndereco ( ) );
            }

            @Override
            protected void onPostExecute ( LatLng achada ) {
                posicao = achada;
                getMapAsync ( MapaFragment.this );
            }
        }.execute ( );
    }

    @Override
    public void onMapReady ( GoogleMap googleMap ) {

        // When geocoding fails or finds nothing, the map keeps its default camera and no marker is
        // added.
        if ( posicao != null ) {

            // Zoom level 17 frames a few streets around the point.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom ( posicao, 17 );
            googleMap.moveCamera ( cameraUpdate );

            googleMap.getUiSettings().setMapToolbarEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(true);

            MarkerOptions mkp = new MarkerOptions ( );
            mkp.position ( posicao );
            mkp.title ( "OS:" + servico.getSeq_os ( ) );
            // Each snippet line ends with a CR byte followed by an LF byte.
            String aux = "Cliente: " + servico.getCliente ( ) +
                         new String(carriageReturn)+
                         new String(lineFeed) +
                         "Ender.: " + servico.getEndereco ( ) +
                         new String(carriageReturn) +
                         new String(lineFeed) +
                         "Descr.: " + servico.getDescricao ( );
            mkp.snippet ( aux );

            googleMap.addMarker( mkp );
        }
    }

    /**
     * Returns the first match for the address. Returns null when there is no match (an empty list,
     * or null from the geocoder) or the lookup throws IOException.
     */
    private LatLng coordenadasEndereco( String endereco ) {

        Geocoder geocoder = new Geocoder ( getContext () );
        try {
            List<Address> coordenadas = geocoder.getFromLocationName(endereco, 1);
            if(coordenadas != null && !coordenadas.isEmpty()) {
                return new LatLng(
                                        coordenadas.get(0).getLatitude(),
                                        coordenadas.get(0).getLongitude()
                                    );
            }
        }
        catch (IOException e) {

            e.printStackTrace();
        }

        return null;
    }
}
