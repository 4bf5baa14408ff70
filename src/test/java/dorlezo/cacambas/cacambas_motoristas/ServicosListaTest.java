/*
 * Tests the list screen after driver 10's login: the rows and their adapter texts, the filter
 * spinner, opening a service by a tap, sending a concluded service with Atualizar, and the
 * messages the download can give. Rows are read from the adapter by linhas and summed up by os as
 * "tipo seq_os sincronizar", so one string checks order, type and sync flag together. A conclusion
 * saved through ConclusaoActivity changes the flag in the database, and the list shows it only
 * after a resume or a filter change.
 */
package dorlezo.cacambas.cacambas_motoristas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import dorlezo.cacambas.cacambas_motoristas.model.InfoServicoModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ServicosListaTest extends TesteBase {

    /**
     * Gives one string per row, for example "Locação 12345 N".
     */
    private static List<String> os(ServicosListaActivity tela) {
        List<String> os = new ArrayList<>();
        for (InfoServicoModel servico : linhas(tela)) {
            os.add(servico.getTipo() + " " + servico.getSeq_os() + " " + servico.getSincronizar());
        }
        return os;
    }

    /**
     * A row version of texto: a hidden field reads as "(oculto)", so one assertion checks both
     * visibility and text.
     */
    private static String texto(View linha, int id) {
        TextView campo = linha.findViewById(id);
        return campo.getVisibility() == View.VISIBLE ? campo.getText().toString() : "(oculto)";
    }

    @Test
    public void aoAbrir_listaOsServicosDoMotoristaComOsTextosDoAdapter() {
        ServicosListaActivity tela = entraJoao().get();

        assertEquals(List.of("Locação 12345 N", "Troca 12346 N", "Retirada 12347 N", "Venda 12348 N"), os(tela));
        ListView lista = tela.findViewById(R.id.servicosLista_lista);
        // Passing null as convertView makes the adapter inflate a fresh row for each call.
        View locacao = lista.getAdapter().getView(0, null, lista);
        assertEquals(R.drawable.colocar, shadowOf(((ImageView) locacao.findViewById(R.id.servicoItem_figura)).getDrawable()).getCreatedFromResId());
        // The OS number is grouped with a period, so 12345 shows as "12.345".
        assertEquals("OS: 12.345", texto(locacao, R.id.servicoItem_ID));
        assertEquals("COLOCAR: 103", texto(locacao, R.id.servicoItem_Numero));
        assertEquals("Construtora Alfa", texto(locacao, R.id.servicoItem_cliente));
        assertEquals("Rua Augusta, 100 Consolação-São Paulo/SP", texto(locacao, R.id.servicoItem_endereco));
        // The sync line is hidden for a service still at N.
        assertEquals("(oculto)", texto(locacao, R.id.servicoItem_Sincronizar));
        assertEquals("RETIRAR: 102", texto(lista.getAdapter().getView(1, null, lista), R.id.servicoItem_Numero));
        assertEquals("RETIRAR: 101", texto(lista.getAdapter().getView(2, null, lista), R.id.servicoItem_Numero));
        // The Venda row hides the number field.
        assertEquals("(oculto)", texto(lista.getAdapter().getView(3, null, lista), R.id.servicoItem_Numero));
    }

    @Test
    public void filtro_trocaAsLinhasEOToqueAbreOServico() {
        ActivityController<ServicosListaActivity> controle = entraJoao();
        ServicosListaActivity tela = controle.get();
        abreConclusao(linhas(tela).get(0)).findViewById(R.id.conclusao_btnSalvar).performClick();
        espera();
        // Saving changes only the database; pausing and resuming makes the screen reread it.
        controle.pause().resume();

        Spinner filtro = tela.findViewById(R.id.servicosLista_spnFiltro);
        // The default filter leaves out the Locação just concluded.
        assertEquals(List.of("Troca 12346 N", "Retirada 12347 N", "Venda 12348 N"), os(tela));
        filtro.setSelection(1);
        espera();
        // Position 1 lists only services at S, and their sync line reads as awaiting
        // synchronization.
        assertEquals(List.of("Locação 12345 S"), os(tela));
        ListView lista = tela.findViewById(R.id.servicosLista_lista);
        assertEquals("CONCLUIDO, AGUARDANDO SINCRONIZAÇÃO", texto(lista.getAdapter().getView(0, null, lista), R.id.servicoItem_Sincronizar));
        filtro.setSelection(2);
        espera();
        // Position 2 lists all four services again.
        assertEquals(4, os(tela).size());

        // Position 1 under the full filter is the Troca, whose id_servico is 1002. The tap opens
        // ServicoActivity with that service.
        lista.performItemClick(null, 1, 1002);
        Intent servico = proximaTela();
        assertEquals(ServicoActivity.class.getName(), servico.getComponent().getClassName());
        assertEquals("12346", ((InfoServicoModel) servico.getSerializableExtra("servico")).getSeq_os());
    }

    @Test
    public void atualizar_mandaOServicoConcluidoNoAparelho() {
        ServicosListaActivity tela = entraJoao().get();
        InfoServicoModel locacao = linhas(tela).get(0);
        abreConclusao(locacao).findViewById(R.id.conclusao_btnSalvar).performClick();
        espera();
        // Saving the conclusion without changing anything turns the flag from N to S.
        assertEquals("S", dao.Servico_Recupera("Locação", "1001").getSincronizar());

        clica(tela, R.id.servicosLista_btnAtualizar);

        // After Atualizar, the server has received one conclusion, for id_servico 1001 and number
        // 103 (the number the list showed), and the flag becomes "*".
        assertEquals("*", dao.Servico_Recupera("Locação", "1001").getSincronizar());
        assertEquals(1, servidor.conclusoes().size());
        assertEquals(1001, servidor.conclusoes().get(0).optLong("id_servico"));
        assertEquals("103", servidor.conclusoes().get(0).optString("numero"));
        // In the full list the sent Locação now comes after the three pending services.
        assertEquals(List.of("Troca 12346 N", "Retirada 12347 N", "Venda 12348 N", "Locação 12345 *"), osTodos(tela));
    }

    /**
     * Selects "all" (position 2) and drains the looper before reading, since the selection's
     * handling is posted.
     */
    private static List<String> osTodos(ServicosListaActivity tela) {
        ((Spinner) tela.findViewById(R.id.servicosLista_spnFiltro)).setSelection(2);
        espera();
        return os(tela);
    }

    @Test
    public void tarefaDeLogin_levaAoLogin() {
        entra("contato@modelo.example", "maria", "abcd");
        Robolectric.buildActivity(ServicosListaActivity.class, proximaTela()).setup();
        espera();

        Intent login = proximaTela();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("Seu acesso foi reiniciado, vai ser neceesário novo login"));
    }

    @Test
    public void motoristaSemServicos_recebeOAviso() {
        // Driver 30 exists only on the device. The download for it ends in the toast below,
        // prefixed with the API's name.
        gravaMotorista(30);

        Intent lista = new Intent(RuntimeEnvironment.getApplication(), ServicosListaActivity.class);
        lista.putExtra("idMotorista", "30");
        Robolectric.buildActivity(ServicosListaActivity.class, lista).setup();
        espera();

        assertTrue(ShadowToast.showedToast("ApiBaixaServicos: Não encontrei serviços pra você."));
    }
}
