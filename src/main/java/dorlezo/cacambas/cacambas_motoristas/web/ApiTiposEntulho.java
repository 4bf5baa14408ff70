/*
 * Downloads the client's debris classifications and replaces the locally stored list with them. It
 * follows the same AsyncTask sequence as the other API tasks: a dialog is shown, a GET runs on a
 * worker thread, and the JSON is parsed and saved on the UI thread. The stored types are cleared
 * with TiposEntulho_Limpa before the rows are inserted one by one. Every outcome ends by closing
 * the dialog and, if mensagemErro is set, showing it as a toast.
 */
package dorlezo.cacambas.cacambas_motoristas.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.TipoEntulhoModel;
import dorlezo.cacambas.cacambas_motoristas.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiTiposEntulho extends AsyncTask<Void, Void, String> {
    Long idCliente;
    Context context;
    private String mensagemErro = "";
    private ProgressDialog progress;

    public ApiTiposEntulho(Context c, Long vIdCliente) {
        context = c;
        idCliente = vIdCliente;
    }


    protected void onPreExecute() {
        progress = ProgressDialog.show(context, "Por favor Aguarde ...", "Procurando classificação dos entulhoes...");
    }

    @Override
    protected String doInBackground(Void... params) {
        return Util.getAPI("https://api.example/APIs/api/TiposEntulho?idCliente=" + idCliente, "GET", null);
    }

    @Override
    protected void onPostExecute(String s) {

        if (s != null && !s.equals("[]")) {
            // This single instance is reused for every row, and each pass sets both fields before
            // it is handed to TipoEntulho_Insere.
            TipoEntulhoModel tipoEntulho = new TipoEntulhoModel();
            try {
                CacambasDAO acessoDB = new CacambasDAO(context);
                JSONArray jsonarray = new JSONArray(s);
                // Reached only for an empty array that is not the exact text "[]", for example "[
                // ]".
                if (jsonarray.length() == 0) {
                    mensagemErro = "Não encontrei tipos de entulho.";
                } else {
                    // Clearing happens only after the array is known to be non-empty, so an empty
                    // reply never wipes the stored types; if clearing reports an error, nothing is
                    // inserted.
                    mensagemErro = acessoDB.TiposEntulho_Limpa();
                    if (mensagemErro.equals("")) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            // getLong throws if id_loc_classeentulho is missing or not numeric,
                            // and that ends the loop through the catch.
                            tipoEntulho.setId_tipo_entulho(jsonobject.getLong("id_loc_classeentulho"));
                            tipoEntulho.setTipo_entulho(jsonobject.getString("classificacao"));

                            mensagemErro = acessoDB.TipoEntulho_Insere(tipoEntulho);
                            if (!mensagemErro.equals("")) {
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                mensagemErro = ex.getMessage();
            }
        } else {
            mensagemErro = "Não encontrei tipos de entulho.";
        }
        // The dialog is dismissed whether or not an error was recorded.
        progress.dismiss();
        if (!mensagemErro.equals("")) {
            Toast toast = Toast.makeText(context, mensagemErro, Toast.LENGTH_LONG);
            toast.show();
        }

    }
}
