/*
 * Fetches the client's parameter rows from the web API and saves each one through
 * CacambasDAO.Motorista_Atualiza, with a progress dialog shown while the request runs.
 * onPreExecute opens the dialog and doInBackground does only the GET. onPostExecute runs on the UI
 * thread: it parses the JSON array, writes each row, dismisses the dialog and shows any error as a
 * long toast. mensagemErro is the shared outcome: an empty string means success, and the first
 * non-empty value ends processing.
 */
package dorlezo.cacambas.cacambas_motoristas.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.ParametrosModel;
import dorlezo.cacambas.cacambas_motoristas.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiParametros extends AsyncTask<Void, String, String> {
    /**
     * String concatenation puts this value into the query string, so a null id is sent as the text
     * "null".
     */
    Long idCliente;
    Context context;
    /**
     * Starts empty because the final toast check treats an empty string as success.
     */
    private String mensagemErro = "";
    /**
     * Created in onPreExecute and dereferenced in onPostExecute, so the task must be started with
     * execute() so that onPreExecute runs first.
     */
    private ProgressDialog progress;

    public ApiParametros(Context c, Long vIdCliente) {
        context = c;
        idCliente = vIdCliente;
    }


    /**
     * Runs on the UI thread before the request, so context must be one that can show a dialog,
     * such as an Activity.
     */
    protected void onPreExecute() {
        progress = ProgressDialog.show(context, "Por favor Aguarde ...", "Procurando veículos...");
    }

    @Override
    protected String doInBackground(Void... arg0) {
        // Runs on a worker thread and only returns the string from Util.getAPI; all parsing and
        // database work is left to onPostExecute.
        return Util.getAPI("https://api.example/APIs/api/Parametros?idCliente=" + idCliente, "GET", null);
    }


    @Override
    protected void onPostExecute(String s) {

        // A null result and the exact text "[]" both lead to the not-found message; a body like "[
        // ]" passes this check and is caught by the length test below.
        if (s != null && !s.equals("[]")) {
            try {
                CacambasDAO acessoDB = new CacambasDAO(context);
                JSONArray jsonarray = new JSONArray(s);
                if (jsonarray.length() != 0) {
                    for (int i = 0; i < jsonarray.length(); i++) {
                        // Each element gets a new model, and getString throws JSONException if any
                        // of these seven keys is missing, which the catch below turns into the
                        // toast text.
                        ParametrosModel parametrosModel = new ParametrosModel();
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        parametrosModel.setTipo_numeracao(jsonobject.getString("tipo_numeracao"));
                        parametrosModel.setUsar_descarte(jsonobject.getString("usar_descarte"));
                        parametrosModel.setClassificar_entulho(jsonobject.getString("classificar_entulho"));
                        parametrosModel.setMotorista_recebe(jsonobject.getString("motorista_recebe"));
                        parametrosModel.setTexto_ficha(jsonobject.getString("texto_ficha"));
                        parametrosModel.setTempo_refresh(jsonobject.getString("appmot_tempo_refresh"));
                        parametrosModel.setDias_retencao(jsonobject.getString("appmot_dias_retencao"));

                        // The DAO reports success with an empty string, so the first non-empty
                        // result breaks the loop and later elements are not written.
                        mensagemErro = acessoDB.Motorista_Atualiza(parametrosModel);
                        if (!mensagemErro.equals("")) {
                            break;
                        }
                    }
                } else {
                    mensagemErro = "Não encontrei os parâmtros.";
                }
            } catch (Exception ex) {
                mensagemErro = ex.getMessage();
            }
        } else {
            mensagemErro = "Não encontrei os parâmetros.";
        }
        // The dialog is closed on every path before any error toast is shown.
        progress.dismiss();
        if (!mensagemErro.equals("")) {
            Toast toast = Toast.makeText(context, mensagemErro, Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
