/*
 * Tests the single-service screen: the blocks each service type shows, the values of a concluded
 * service, the Concluir button, and the map marker placed from the geocoded address. @Config swaps
 * in GeocoderDoTeste, whose static fields give the answer and record the request and the thread it
 * ran on. Services come from the list that entraJoao downloads and servico picks by OS number.
 * abre passes the service as the "servico" extra and drains the main looper. The GoogleMap in this
 * build has public marcadores and camera fields, which the assertions read directly.
 */
package dorlezo.cacambas.cacambas_motoristas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import dorlezo.cacambas.cacambas_motoristas.model.InfoServicoModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Config(shadows = ServicoActivityTest.GeocoderDoTeste.class)
public class ServicoActivityTest extends TesteBase {

    /** The host's geocoder, answering the address a test gives (none: not found; nulo: null). */
    @Implements(Geocoder.class)
    public static class GeocoderDoTeste {
        /**
         * The one address a lookup returns; null makes the result an empty list.
         */
        static Address resposta;
        /**
         * When true, the lookup returns null instead of a list.
         */
        static boolean nulo;
        /**
         * The name the screen last asked for.
         */
        static String pedido;
        /**
         * Whether the last lookup ran on the main looper's thread.
         */
        static boolean naThreadPrincipal;

        /**
         * maximo is ignored; at most one address comes back.
         */
        @Implementation
        protected List<Address> getFromLocationName(String nome, int maximo) {
            pedido = nome;
            // A pool thread has no looper, so myLooper is null there and this is false.
            naThreadPrincipal = Looper.myLooper() == Looper.getMainLooper();
            if (nulo) {
                return null;
            }
            List<Address> achados = new ArrayList<>();
            if (resposta != null) {
                achados.add(resposta);
            }
            return achados;
        }
    }

    static ServicoActivity abre(InfoServicoModel servico) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicoActivity.class);
        intent.putExtra("servico", servico);
        ServicoActivity tela = Robolectric.buildActivity(ServicoActivity.class, intent).setup().get();
        // Runs what setup posted to the main thread. With the base class's synchronous executor,
        // this includes the lookup's onPostExecute.
        espera();
        return tela;
    }

    private static int visivel(ServicoActivity tela, int id) {
        return tela.findViewById(id).getVisibility();
    }

    /**
     * Returns the map of the screen's fragment, or null if the callback never ran.
     */
    private static GoogleMap mapa(ServicoActivity tela) {
        // A one-element array lets the lambda hand the map back.
        GoogleMap[] mapa = new GoogleMap[1];
        ((SupportMapFragment) tela.getFragmentManager().findFragmentById(R.id.servico_mapa)).getMapAsync(m -> mapa[0] = m);
        // The getMapAsync callback may be posted rather than called at once, so the looper is
        // drained before the read.
        espera();
        return mapa[0];
    }

    /**
     * Concludes the Troca (OS 12346) with number 104, receiving 230.00 in the payment form at
     * position 0, and saves.
     */
    private void concluiTrocaRecebendo() {
        ConclusaoActivity conclusao = abreConclusao(servico("12346"));
        digita(conclusao, R.id.conclusao_editNumero, "104");
        recebe(conclusao, "230.00", 0);
        clica(conclusao, R.id.conclusao_btnSalvar);
    }

    @Test
    public void pendentes_cadaTipoMostraSeusBlocos() {
        entraJoao();
        int[] figuras = {R.drawable.colocar, R.drawable.trocar, R.drawable.retirar, R.drawable.produto};
        String[] numeros = {"Colocar 103", "Retirar 102", "Retirar 101", " "};
        String[] produtos = {"1 UN Equipamento", "1 UN Equipamento", "1 UN Equipamento", "2 M3 Produto"};
        String[] os = {"12345", "12346", "12347", "12348"};
        for (int i = 0; i < 4; i++) {
            ServicoActivity tela = abre(servico(os[i]));
            assertEquals(figuras[i], shadowOf(((ImageView) tela.findViewById(R.id.servico_figura)).getDrawable()).getCreatedFromResId());
            assertEquals(numeros[i], texto(tela, R.id.servico_lblNumPrevTit) + " " + texto(tela, R.id.servico_lblNumPrev));
            assertEquals(produtos[i], texto(tela, R.id.servico_txtQtde) + " " + texto(tela, R.id.servico_txtUnid) + " " + texto(tela, R.id.servico_lblProduto));
            assertEquals(View.INVISIBLE, visivel(tela, R.id.servico_layoutConclusao));
            assertEquals(View.VISIBLE, visivel(tela, R.id.servico_concluir));
        }
    }

    @Test
    public void trocaConcluida_mostraNumerosPlacaEValores() {
        entraJoao();
        concluiTrocaRecebendo();

        ServicoActivity tela = abre(servico("12346"));

        assertEquals("Retirar", texto(tela, R.id.servico_lblNumPrevTit));
        assertEquals("102", texto(tela, R.id.servico_lblNumPrev));
        assertEquals("ABC1D23", texto(tela, R.id.servico_txtVeiculo));
        assertEquals("R$ 230,00", texto(tela, R.id.servico_txtValor));
        assertEquals(View.VISIBLE, visivel(tela, R.id.servico_layoutConclusao));
        assertEquals("104", texto(tela, R.id.servico_txtNumero));
        assertEquals("5501", texto(tela, R.id.servico_lblBlocoAnt));
        assertEquals("Aterro Municipal", texto(tela, R.id.servico_txtLocalDescarte));
        assertEquals("Classe A - Concreto", texto(tela, R.id.servico_txtTipoEntulho));
        assertEquals(View.VISIBLE, visivel(tela, R.id.servico_layValorRec));
        assertEquals("R$ 230,00", texto(tela, R.id.servico_txtValorRec));
        // Position 0 of the payment spinner is Dinheiro.
        assertEquals("Dinheiro", texto(tela, R.id.servico_txtFormaRec));
        assertEquals(View.VISIBLE, visivel(tela, R.id.servico_concluir));
    }

    @Test
    public void concluirPassaOServico_eServicoJaEnviadoNaoTemConcluir() {
        entraJoao();
        ServicoActivity tela = abre(servico("12347"));
        clica(tela, R.id.servico_concluir);
        Intent conclusao = proximaTela();
        assertEquals(ConclusaoActivity.class.getName(), conclusao.getComponent().getClassName());
        // The same service, identified by its OS, travels to ConclusaoActivity, and the service
        // screen finishes.
        assertEquals("12347", ((InfoServicoModel) conclusao.getSerializableExtra("servico")).getSeq_os());
        assertTrue(tela.isFinishing());

        concluiTrocaRecebendo();
        // 1002 is the id_servico of the Troca. Once it is marked as sent, the reopened screen
        // hides Concluir.
        dao.Servico_JaEnviado("Troca", 1002L);
        assertEquals(View.INVISIBLE, visivel(abre(servico("12346")), R.id.servico_concluir));
    }

    @Test
    public void mapa_marcaAOSNoPontoDoEndereco() throws Exception {
        entraJoao();
        GeocoderDoTeste.resposta = new Address(Locale.getDefault());
        GeocoderDoTeste.resposta.setLatitude(-23.5535);
        GeocoderDoTeste.resposta.setLongitude(-46.6566);
        // The lookup on a pool thread of its own, as on the device.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        GoogleMap mapa = mapa(abre(servico("12345")));
        // Sleeps 10 ms and drains the main looper until a marker appears or 10 s pass. If no
        // marker ever appears, the size check below fails rather than the test hanging.
        for (long limite = System.currentTimeMillis() + 10000; mapa.marcadores.isEmpty() && System.currentTimeMillis() < limite; ) {
            Thread.sleep(10);
            espera();
        }

        assertFalse(GeocoderDoTeste.naThreadPrincipal);
        // The geocoder is asked for the same address text the list shows for this OS.
        assertEquals("Rua Augusta, 100 Consolação-São Paulo/SP", GeocoderDoTeste.pedido);
        assertEquals(1, mapa.marcadores.size());
        assertEquals("OS:12345", mapa.marcadores.get(0).getTitle());
        assertEquals(-23.5535, mapa.marcadores.get(0).getPosition().latitude, 0);
        // The camera is moved to the found point at zoom 17.
        assertEquals(-46.6566, mapa.camera.alvo.longitude, 0);
        assertEquals(17f, mapa.camera.zoom, 0);
    }

    @Test
    public void mapa_enderecoNaoAchadoFicaSemMarcador() {
        entraJoao();
        GeocoderDoTeste.resposta = null;
        try {
            for (boolean nulo : new boolean[] {false, true}) {
                GeocoderDoTeste.nulo = nulo;

                GoogleMap mapa = mapa(abre(servico("12345")));

                assertEquals(0, mapa.marcadores.size());
                assertNull(mapa.camera);
            }
        } finally {
            // Resets nulo so later lookups return a list again.
            GeocoderDoTeste.nulo = false;
        }
    }

    @Test
    public void mapa_voltaComOServicoQuandoATelaERecriada() {
        entraJoao();
        GeocoderDoTeste.resposta = new Address(Locale.getDefault());
        GeocoderDoTeste.resposta.setLatitude(-23.5);
        GeocoderDoTeste.resposta.setLongitude(-46.6);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServicoActivity.class);
        intent.putExtra("servico", servico("12346"));
        ActivityController<ServicoActivity> tela = Robolectric.buildActivity(ServicoActivity.class, intent).setup();

        // The recreated instance must still have the service from the intent. Its marker title is
        // "OS:" followed by seq_os.
        tela.recreate();
        espera();

        assertEquals("OS:12346", mapa(tela.get()).marcadores.get(0).getTitle());
    }
}
