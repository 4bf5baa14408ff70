/*
 * Downloads the client's vehicle list and replaces the locally stored vehicles with it. The
 * dialog, worker-thread GET and UI-thread parsing follow the same pattern as the other API tasks.
 * Veiculos_Limpa clears the table first, and then each element becomes a new VeiculoModel that is
 * passed to Veiculos_Insere. Any non-empty message from the DAO or from an exception is shown as a
 * long toast after the dialog closes.
 */
package dorlezo.cacambas.cacambas_motoristas.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.VeiculoModel;
import dorlezo.cacambas.cacambas_motoristas.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiVeiculos extends AsyncTask<Void, String, String> {
    Long idCliente;
    Context context;
    private String mensagemErro = "";
    private ProgressDialog progress;

    public ApiVeiculos(Context c, Long vIdCliente) {
        context = c;
        idCliente = vIdCliente;
    }


    protected void onPreExecute() {
        progress = ProgressDialog.show(context, "Por favor Aguarde ...", "Procurando veículos...");
    }

    @Override
    protected String doInBackground(Void... arg0) {
        return Util.getAPI("https://api.example/APIs/api/Veiculos?idCliente=" + idCliente, "GET", null);
    }


    @Override
    protected void onPostExecute(String s) {

        if (s != null && !s.equals("[]")) {
            try {
                CacambasDAO acessoDB = new CacambasDAO(context);
                JSONArray jsonarray = new JSONArray(s);
                // Covers empty arrays written differently from the exact "[]" text that was
                // checked above.
                if (jsonarray.length() == 0) {
                    mensagemErro = "Não encontrei relação de veículos.";
                } else {
                    // The table is cleared only when there are rows to replace it with; a clearing
                    // error skips every insert.
                    mensagemErro = acessoDB.Veiculos_Limpa();
                    if (mensagemErro.equals("")) {
                        for (int i = 0; i < jsonarray.length(); i++) {
                            VeiculoModel veiculoModel = new VeiculoModel();
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            // The server's id_loc_veiculo becomes the local vehicle id, and
                            // getLong throws if it is missing or not numeric.
                            veiculoModel.setId_veiculo(jsonobject.getLong("id_loc_veiculo"));
                            veiculoModel.setPlaca(jsonobject.getString("placa"));
                            // If an insert fails the loop stops, so the remaining vehicles are not
                            // inserted.
                            mensagemErro = acessoDB.Veiculos_Insere(veiculoModel);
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
            mensagemErro = "Não encontrei relação de veículos.";
        }
        // The dialog closes on every path before any error is shown.
        progress.dismiss();
        if (!mensagemErro.equals("")) {
            Toast toast = Toast.makeText(context, mensagemErro, Toast.LENGTH_LONG);
            toast.show();
        }


    }
}
