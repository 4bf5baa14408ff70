/*
 * Sends one finished service to the BaixaServicoV02 endpoint with a PUT, passing the prepared text
 * in the info query parameter. On success onPostExecute marks the service with Servico_JaEnviado
 * and calls Servicos_DeletaSincronizado with the retention days from Motorista_Recupera; any other
 * answer is shown in a Toast.
 */
package dorlezo.cacambas.cacambas_motoristas.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.MotoristaModel;
import dorlezo.cacambas.cacambas_motoristas.util.Util;

public class ApiEnviaServicos extends AsyncTask<Void, Void, String> {

    private Context context;
    private ProgressDialog progress;
    private String servico;
    private String tipo;
    private String resposta;
    private Long idServico;

    public ApiEnviaServicos(Context context,  String tipo, Long idServico, String servico) {
        this.context = context;
        this.servico = servico;
        this.idServico = idServico;
        this.tipo = tipo;
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate and cancelable, so Back can close the dialog while the request keeps
        // running.
        progress = ProgressDialog.show(context, "Aguarde ..."," Enviando serviços", true, true);
    }

    @Override
    protected String doInBackground(Void... params) {
        return Util.getAPI("https://servicos.example/APIs/api/BaixaServicoV02?info=" +servico,"PUT",null);
    }

    @Override
    protected void onPostExecute(String resposta) {
        progress.dismiss();
        // Success is any response containing "Ok" anywhere, not only an exact match; a null
        // response counts as failure.
        if (resposta != null && resposta.contains("Ok")) {
            CacambasDAO dao = new CacambasDAO(context);
            MotoristaModel infoGeral = dao.Motorista_Recupera();
            dao.Servico_JaEnviado(tipo,idServico);
            dao.Servicos_DeletaSincronizado(tipo,idServico, infoGeral.getDias_retencao());
            dao.close();
        } else {
            Toast.makeText(context, "APIEnviaServicos: "+resposta, Toast.LENGTH_LONG).show();
        }
    }
}
