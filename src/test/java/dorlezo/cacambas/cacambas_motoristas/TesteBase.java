package dorlezo.cacambas.cacambas_motoristas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.InfoServicoModel;
import dorlezo.cacambas.cacambas_motoristas.model.MotoristaModel;
import dorlezo.cacambas.cacambas_motoristas.model.ParametrosModel;
import dorlezo.cacambas.cacambas_motoristas.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import servidor.ServidorCacambas;

/**
 * What the tests share: the server stand-in on a free loopback port, the AsyncTasks run in order
 * on the calling thread, and the driver's first login as the app does it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TesteBase {

    protected static final String HOJE = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

    protected ServidorCacambas servidor;
    /** The app's database, for what a test stores or reads. */
    protected CacambasDAO dao;

    @Before
    public void sobeServidor() throws Exception {
        servidor = new ServidorCacambas("stubs/servidor/dados.json", 0);
        System.setProperty(Util.SERVIDOR, servidor.endereco());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        dao = new CacambasDAO(RuntimeEnvironment.getApplication());
    }

    @After
    public void paraServidor() {
        dao.close();
        servidor.para();
        System.clearProperty(Util.SERVIDOR);
    }

    /** Runs everything posted to the main thread, onPostExecute included. */
    protected static void espera() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void digita(Activity tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    protected static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    protected static void clica(Activity tela, int id) {
        ((Button) tela.findViewById(id)).performClick();
        espera();
    }

    protected static Intent proximaTela() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs in on LoginActivity and returns it. */
    protected static LoginActivity entra(String email, String login, String senha) {
        LoginActivity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
        digita(tela, R.id.login_edtEmail, email);
        digita(tela, R.id.login_edtLogin, login);
        digita(tela, R.id.login_edtSenha, senha);
        clica(tela, R.id.login_btnEntrar);
        return tela;
    }

    /** First login of João (driver 10), then his list screen once, which downloads his services. */
    protected static ActivityController<ServicosListaActivity> entraJoao() {
        entra("contato@modelo.example", "joao", "1234");
        ActivityController<ServicosListaActivity> lista = Robolectric.buildActivity(ServicosListaActivity.class, proximaTela()).setup();
        espera();
        return lista;
    }

    /** The list screen's rows, as its adapter gives them. */
    protected static List<InfoServicoModel> linhas(ServicosListaActivity tela) {
        ListView lista = tela.findViewById(R.id.servicosLista_lista);
        List<InfoServicoModel> linhas = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            linhas.add((InfoServicoModel) lista.getAdapter().getItem(i));
        }
        return linhas;
    }

    /** The service of that OS as the list gives it. */
    protected InfoServicoModel servico(String seqOs) {
        for (InfoServicoModel servico : dao.Servicos_Buscar("<Todos>")) {
            if (seqOs.equals(servico.getSeq_os())) {
                return servico;
            }
        }
        throw new AssertionError("sem a OS " + seqOs);
    }

    /** Checks RECEBEU and types the amount received, in the form of that position. */
    protected static void recebe(ConclusaoActivity tela, String valor, int forma) {
        ((CheckBox) tela.findViewById(R.id.conclusao_chkRecebeu)).performClick();
        digita(tela, R.id.conclusao_txtValorRec, valor);
        ((Spinner) tela.findViewById(R.id.conclusao_spnFormaRec)).setSelection(forma);
    }

    /** Saves a driver on the device, as a login would (password 1234). */
    protected void gravaMotorista(long idMotorista) {
        MotoristaModel motorista = new MotoristaModel();
        motorista.setId_motorista(idMotorista);
        motorista.setId_cliente(1L);
        motorista.setEmpresa_Apelido("Modelo Caçambas");
        motorista.setMotorista_Apelido("João");
        motorista.setMotorista_Login("joao");
        motorista.setMotorista_Senha("1234");
        motorista.setNumeracao("N");
        dao.Motorista_Insere(motorista);
    }

    /** Opens ConclusaoActivity for the service, as ServicoActivity does. */
    protected static ConclusaoActivity abreConclusao(InfoServicoModel servico) {
        Intent concluir = new Intent(RuntimeEnvironment.getApplication(), ConclusaoActivity.class);
        concluir.putExtra("servico", servico);
        return Robolectric.buildActivity(ConclusaoActivity.class, concluir).setup().get();
    }

    /** Changes the driver's numbering and receiving settings as the server's parameters do. */
    protected void parametros(String numeracao, String recebe) {
        ParametrosModel parametros = new ParametrosModel();
        parametros.setTipo_numeracao(numeracao);
        parametros.setUsar_descarte("S");
        parametros.setClassificar_entulho("S");
        parametros.setMotorista_recebe(recebe);
        parametros.setTexto_ficha("Não encha a caçamba acima da borda.");
        parametros.setTempo_refresh("10");
        parametros.setDias_retencao("30");
        dao.Motorista_Atualiza(parametros);
    }
}
