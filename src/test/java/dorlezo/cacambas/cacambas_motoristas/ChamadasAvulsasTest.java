/*
 * Exercises web tasks and helpers that the screen tests don't reach, each run directly against a
 * Robolectric login screen and the test server from TesteBase. After each task's execute, the test
 * calls espera and then checks database rows, the server's stored conclusions, views or the latest
 * toast. The toast checks depend on tela resetting ShadowToast, so a toast from the login steps
 * before it can't be taken for one from the call.
 */
package dorlezo.cacambas.cacambas_motoristas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Environment;
import android.widget.TextView;

import dorlezo.cacambas.cacambas_motoristas.helper.CheckForSDCard;
import dorlezo.cacambas.cacambas_motoristas.model.InfoServicoModel;
import dorlezo.cacambas.cacambas_motoristas.model.MotoristaModel;
import dorlezo.cacambas.cacambas_motoristas.web.ApiBaixaServico;
import dorlezo.cacambas.cacambas_motoristas.web.ApiEnviaServicos_Save;
import dorlezo.cacambas.cacambas_motoristas.web.ApiVerificaNumeracao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The public calls that no screen starts, run as their constructors show. */
public class ChamadasAvulsasTest extends TesteBase {

    /** A screen for the calls' dialogs; the toasts shown before it are forgotten. */
    private static LoginActivity tela() {
        ShadowToast.reset();
        // setup drives the activity through create, start and resume, so it is a live window that
        // the tasks' progress dialogs can attach to.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    @Config(shadows = ServicoActivityTest.GeocoderDoTeste.class)
    public void baixaServico_gravaOServicoQueOServidorDevolve() {
        entra("contato@modelo.example", "joao", "1234");

        // Arguments as the constructor takes them: 1L, the service type, then service id 1001,
        // which the assertions find stored with seq_os 12345.
        new ApiBaixaServico(tela(), 1L, "Locação", 1001L).execute();
        espera();

        List<InfoServicoModel> servicos = dao.Servicos_Buscar("<Todos>");
        assertEquals(1, servicos.size());
        assertEquals("Locação", servicos.get(0).getTipo());
        assertEquals("Construtora Alfa", servicos.get(0).getCliente());
        assertEquals("Rua Augusta, 100 Consolação-São Paulo/SP", servicos.get(0).getEndereco());
        // "N" is the state before any conclusion; ConclusaoTest shows it turning to "S" once a
        // conclusion is saved.
        assertEquals("N", servicos.get(0).getSincronizar());
        assertEquals(1001L, (long) servicos.get(0).getId_servico());
        assertEquals("12345", servicos.get(0).getSeq_os());
        assertNull(ShadowToast.getTextOfLatestToast());

        // The stored row is then opened on the service screen, which is why this test installs the
        // Geocoder shadow from ServicoActivityTest.
        ServicoActivityTest.abre(servicos.get(0));
    }

    @Test
    public void baixaServico_respostaIlegivelDaOAviso() {
        entra("contato@modelo.example", "joao", "1234");
        // With the server stopped the reply can't be parsed, so the task must warn by toast and
        // store no service.
        servidor.para();

        new ApiBaixaServico(tela(), 1L, "Troca", 1002L).execute();
        espera();

        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, dao.Servicos_Buscar("<Todos>").size());
    }

    private void concluiLocacaoERetirada() {
        entraJoao();
        // Each conclusion is saved with the values the screen preselects, leaving two rows to
        // send: Locação 1001 and Retirada 1003.
        clica(abreConclusao(servico("12345")), R.id.conclusao_btnSalvar);
        clica(abreConclusao(servico("12347")), R.id.conclusao_btnSalvar);
    }

    @Test
    public void enviaServicosSave_mandaCadaConclusaoPeloPost() {
        concluiLocacaoERetirada();

        new ApiEnviaServicos_Save(tela()).execute();
        espera();

        assertEquals(2, servidor.conclusoes().size());
        // The order of the stored conclusions shows the sends go one by one, Locação before
        // Retirada.
        assertEquals("Locação", servidor.conclusoes().get(0).optString("tipo"));
        assertEquals("Retirada", servidor.conclusoes().get(1).optString("tipo"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enviaServicosSave_paraNaPrimeiraRecusa() {
        concluiLocacaoERetirada();
        // A client the server does not know: the first conclusion is refused.
        ContentValues outroCliente = new ContentValues();
        outroCliente.put("id_cliente", 99);
        // Only the Locação row changes and the Retirada stays valid, so zero conclusions on the
        // server proves the task stops at the refusal instead of going on to the next.
        dao.getWritableDatabase().update("Atividades", outroCliente, "id_servico = ?", new String[] {"1001"});

        new ApiEnviaServicos_Save(tela()).execute();
        espera();

        assertEquals(0, servidor.conclusoes().size());
        // The server's refusal text reaches the user word for word as the last toast.
        assertEquals("Serviço 1001 (Locação) não encontrado", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enviaServicosSave_semNadaParaMandarNaoChamaOServidor() {
        entraJoao();
        // A stopped server would make any call fail; the missing toast is what shows that, with
        // nothing concluded, no call was made.
        servidor.para();

        new ApiEnviaServicos_Save(tela()).execute();
        espera();

        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verificaNumeracao_escreveARespostaSalvoDisponivel() {
        LoginActivity tela = tela();
        TextView emUso = new TextView(tela);
        TextView livre = new TextView(tela);
        livre.setText("sem aviso");

        // The two tasks differ only in the first argument: with 1L the view gets the in-use text
        // for cacamba 101, and with 3L the view keeps its text, so a free number leaves the target
        // untouched.
        new ApiVerificaNumeracao(tela, 1L, emUso, false).execute();
        new ApiVerificaNumeracao(tela, 3L, livre, false).execute();
        espera();

        assertEquals("Caçamba 101 já está em uso no serviço 900", emUso.getText().toString());
        assertEquals("sem aviso", livre.getText().toString());
    }

    @Test
    public void motoristaVazio_gravaUmaLinhaEmBranco() {
        // Motorista_Vazio takes the database to write to; reading it back through
        // Motorista_Recupera shows that the row holds id 0 and empty strings, not nulls.
        dao.Motorista_Vazio(dao.getWritableDatabase());

        MotoristaModel vazio = dao.Motorista_Recupera();
        assertEquals(0L, (long) vazio.getId_motorista());
        assertEquals("", vazio.getMotorista_Login());
        assertEquals("", vazio.getEmpresa_Email());
    }

    @Test
    public void cartaoDeMemoria_soMontadoParaEscritaConta() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(CheckForSDCard.isSDCardPresent());

        // Only MEDIA_MOUNTED counts as present; a card mounted read-only does not.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(CheckForSDCard.isSDCardPresent());
    }
}
