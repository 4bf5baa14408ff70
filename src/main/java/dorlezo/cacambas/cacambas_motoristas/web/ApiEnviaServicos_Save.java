/*
 * Uploads every service the DAO returns from Servicos_Enviar, one JSON document per service,
 * through WebClient.post. The database read and the uploads both run in doInBackground, and
 * onPostExecute shows any final answer other than "Ok".
 */
package dorlezo.cacambas.cacambas_motoristas.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import dorlezo.cacambas.cacambas_motoristas.converte.ConverteEnvio;
import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.EnviaServicoModel;

import java.util.List;

public class ApiEnviaServicos_Save extends AsyncTask<Void, Void, String> {

    private Context context;
    private ProgressDialog progress;
    private String resposta;

    public ApiEnviaServicos_Save(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(context, "Aguarde ..."," Enviando serviços", true, true);
    }

    @Override
    protected String doInBackground(Void... params) {
        CacambasDAO dao = new CacambasDAO(context);
        List<EnviaServicoModel> servicos = dao.Servicos_Enviar();
        dao.close();
        // With an empty list no request is made and "Ok" is returned, so no Toast appears.
        if (servicos.size() > 0) {
                ConverteEnvio ce = new ConverteEnvio();
                for (EnviaServicoModel item : servicos) {
                    String jsonServicos = ce.converteServicos(item);
                    // Envia um serviço por vez e interrompe no primeiro erro
                    WebClient client = new WebClient();
                    this.resposta = client.post(jsonServicos);
                    // Stops at the first answer that is not exactly "Ok", which becomes the
                    // result; with three services answered "Ok" then "Erro", the third is never
                    // posted and "Erro" is shown.
                    if (!resposta.equals("Ok")) break;
                }



            return resposta;
        }else{
            return "Ok";
        }
    }

    @Override
    protected void onPostExecute(String resposta) {
        progress.dismiss();
        if (!resposta.equals("Ok")) {
            Toast.makeText(context, resposta, Toast.LENGTH_LONG).show();
        }
    }
}
