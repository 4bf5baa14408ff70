/*
 * Replaces the local list of disposal sites for one client with the one from the LocaisDescarte
 * endpoint. The GET runs in doInBackground; onPostExecute calls Locais_Limpa and then inserts each
 * id_loc_local and local pair, treating an empty string from the DAO as success and any other
 * string as the error to show.
 */
package dorlezo.cacambas.cacambas_motoristas.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.LocaisModel;
import dorlezo.cacambas.cacambas_motoristas.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiLocaisDescarte extends AsyncTask<Void, Void, String> {
        Context context;
        Long idCliente;
        private ProgressDialog progress;
        private String mensagemErro="";

        public ApiLocaisDescarte(Context context, Long idCliente) {
                this.context = context;
                this.idCliente = idCliente;
        }

        @Override
        protected void onPreExecute() {
                progress = ProgressDialog.show(context, "Por favor Aguarde ...", "Procurando locais de descarte...");
        }

        @Override
        protected String doInBackground(Void... params) {
                // idCliente is concatenated unencoded, so a null ID becomes "null".
                return Util.getAPI("https://servicos.example/APIs/api/LocaisDescarte?idCliente=" +idCliente,"GET",null);
        }

        @Override
        protected void onPostExecute(String info) { if (info == null || info.equals("[]")) { mensagemErro = "Não encontrei relação ddos locais de descarte."; }
            else {
                    // One model is reused; each insert overwrites both fields first.
                    LocaisModel local = new LocaisModel();
                    try {
                            CacambasDAO dao = new CacambasDAO(context);
                            JSONArray jsonarray = new JSONArray(info);
                            // Catches empty arrays written other than "[]", such as "[ ]", again
                            // without calling Locais_Limpa.
                            if (jsonarray.length()==0) {
                                mensagemErro = "Não encontrei relação de locais de descarte."; }
                                else {
                                // Clearing happens only once the response holds items, and no
                                // insert is tried if clearing returns an error.
                                mensagemErro = dao.Locais_Limpa();
                                if (mensagemErro.equals("")) {
                                    for(int i=0;i< jsonarray.length();i++) {
                                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                                        local.setId_local_descarte(jsonobject.getLong("id_loc_local"));
                                        local.setLocal_descarte(jsonobject.getString("local"));
                                        mensagemErro = dao.Locais_Insere(local);
                                        // The first failed insert ends the loop, keeping the rows
                                        // inserted before it.
                                        if (!mensagemErro.equals("")) {
                                            break;
                                        }
                                    }
                                }
                            }
                    } catch (Exception   e) {
                            mensagemErro = e.getMessage();
                    }
            }
            // Dismissed on every path before any Toast.
            progress.dismiss();
            if (!mensagemErro.equals("")) {
                Toast.makeText(context, mensagemErro, Toast.LENGTH_LONG).show();
            }
        }
}
