/*
 * Runs as an AsyncTask: the progress dialog opens on the UI thread, the GET runs on the background
 * thread, and onPostExecute runs back on the UI thread, closes the dialog and acts on the reply.
 * The field mensagemErro carries the outcome between the steps of onPostExecute. It stays empty
 * only when the reply parses as a full record and the DAO insert returns an empty text. Only then
 * are the company's download tasks started, the login logged and the service list opened in place
 * of this screen.
 */
package dorlezo.cacambas.cacambas_motoristas.web;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import dorlezo.cacambas.cacambas_motoristas.ServicosListaActivity;
import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.LoginModel;
import dorlezo.cacambas.cacambas_motoristas.model.MotoristaModel;
import dorlezo.cacambas.cacambas_motoristas.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the e-mail, login and password on the server. The answer is the driver's record (the
 * Motorista columns) or a refusal text. On a record the driver is stored, the lists and the
 * parameters are downloaded and the service list opens; otherwise the text is shown and nothing
 * is stored.
 */
public class ApiLogin extends AsyncTask<Void, Void, String> {
    /**
     * Used as a plain Context for the dialog, the DAOs, the tasks and the Intent, then cast to
     * Activity at the end, so it must be an Activity.
     */
    private Context context;
    private LoginModel loginModel;
    private ProgressDialog progress;
    /**
     * Starts empty, which onPostExecute reads as success; it is set from the reply text or from
     * the DAO's returned text.
     */
    private String mensagemErro = "";

    public ApiLogin(Context context, LoginModel loginModel) {
        this.context = context;
        this.loginModel = loginModel;
    }

    @Override
    protected void onPreExecute() {
        // Shown before the background call and dismissed first thing in onPostExecute, so it
        // covers the whole network round trip.
        progress = ProgressDialog.show(context, "Aguarde ...", "Verificando acesso...");
    }

    @Override
    protected String doInBackground(Void... params) {
        // Each value is percent-encoded with Uri.encode, so characters such as &, = or spaces in a
        // password can't break the query; the reply goes to onPostExecute unchanged.
        return Util.getAPI("https://servicos.example/APIs/api/Login?email=" + Uri.encode(loginModel.getEmpresa_email()) +
                "&login=" + Uri.encode(loginModel.getMotorista_login()) +
                "&senha=" + Uri.encode(loginModel.getMotorista_senha()), "GET", null);
    }

    @Override
    protected void onPostExecute(String resposta) {
        progress.dismiss();
        MotoristaModel motorista = new MotoristaModel();
        try {
            // A reply that is not JSON, or that lacks any one key, throws JSONException, so the
            // record is all or nothing: a reply with id_motorista but no dias_retencao still lands
            // in the catch, and its whole text becomes the message.
            JSONObject json = new JSONObject(resposta);
            motorista.setId_motorista(json.getLong("id_motorista"));
            motorista.setId_cliente(json.getLong("id_cliente"));
            motorista.setEmpresa_Email(json.getString("empresa_email"));
            motorista.setEmpresa_Nome(json.getString("empresa_nome"));
            motorista.setEmpresa_Apelido(json.getString("empresa_apelido"));
            motorista.setMotorista_Login(json.getString("motorista_login"));
            motorista.setMotorista_Senha(json.getString("motorista_senha"));
            motorista.setMotorista_Nome(json.getString("motorista_nome"));
            motorista.setMotorista_Apelido(json.getString("motorista_apelido"));
            motorista.setMotorista_Celular(json.getString("motorista_celular"));
            motorista.setNumeracao(json.getString("numeracao"));
            motorista.setUsa_locais_descarte(json.getString("usa_locais_descarte"));
            motorista.setUsa_tipos_entulho(json.getString("usa_tipos_entulho"));
            motorista.setMotorista_recebe(json.getString("motorista_recebe"));
            motorista.setDt_licenca(json.getString("dt_licenca"));
            motorista.setHorario(json.getString("horario"));
            motorista.setFiltro(json.getString("filtro"));
            motorista.setAparelho_Telefone(json.getString("aparelho_telefone"));
            motorista.setLogotipo(json.getString("logotipo"));
            motorista.setTelefone1(json.getString("telefone1"));
            motorista.setTelefone2(json.getString("telefone2"));
            motorista.setTelefone3(json.getString("telefone3"));
            motorista.setSite(json.getString("site"));
            motorista.setEmail(json.getString("email"));
            motorista.setNome_empresa(json.getString("nome_empresa"));
            motorista.setTexto_ficha(json.getString("texto_ficha"));
            motorista.setTempo_refresh(json.getString("tempo_refresh"));
            motorista.setDias_retencao(json.getString("dias_retencao"));
        } catch (JSONException e) {
            // Not a driver's record: the server's refusal, or the text of the failed call.
            mensagemErro = resposta;
        }

        if (mensagemErro.equals("")) {
            CacambasDAO dao = new CacambasDAO(context);
            // The returned text takes over mensagemErro: an empty return lets the login go on, and
            // any other text is shown below as the failure.
            mensagemErro = dao.Motorista_Insere(motorista);
            dao.close();
        }

        // Reached with a message from either the parse or the insert; returning here leaves the
        // login screen open and starts none of the downloads.
        if (!mensagemErro.equals("")) {
            Toast.makeText(context, mensagemErro, Toast.LENGTH_LONG).show();
            return;
        }

        // The lists and parameters of the driver's company; these tasks run one after the other.
        Long idCliente = motorista.getId_cliente();
        // Each task gets only the company id from the record; all are started before the screen
        // changes and none is awaited.
        new ApiVeiculos(context, idCliente).execute();
        new ApiEquipamentos(context, idCliente).execute();
        new ApiLocaisDescarte(context, idCliente).execute();
        new ApiTiposEntulho(context, idCliente).execute();
        new ApiParametros(context, idCliente).execute();

        CacambasDAO dao = new CacambasDAO(context);
        // Written after the driver is stored, with the login the server returned rather than the
        // one typed.
        dao.Log_Insere("Login do motorista " + motorista.getMotorista_Login());
        dao.close();

        // The driver id goes as a String extra named idMotorista; the list screen replaces this
        // one, which is finished right after, so Back does not return to the login.
        Intent irServicos = new Intent(context, ServicosListaActivity.class);
        irServicos.putExtra("idMotorista", String.valueOf(motorista.getId_motorista()));
        context.startActivity(irServicos);
        ((Activity) context).finish();
    }
}
