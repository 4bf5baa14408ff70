/*
 * Replaces the local equipment list for one client with the one from the Equipamentos endpoint.
 * The GET runs in doInBackground; onPostExecute calls Equipamentos_Limpa and then inserts each
 * id_loc_equipamento and descricao pair, treating an empty string from the DAO as success and any
 * other string as the error to show.
 */
package dorlezo.cacambas.cacambas_motoristas.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.EquipamentoModel;
import dorlezo.cacambas.cacambas_motoristas.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiEquipamentos extends AsyncTask<Void, Void, String> {
        Context context;
        Long idCliente;
        private ProgressDialog progress;
        private String mensagemErro="";

        public ApiEquipamentos(Context context, Long idCliente) {
                this.context = context;
                this.idCliente = idCliente;
        }

        @Override
        protected void onPreExecute() {
          progress = ProgressDialog.show(context, "Por favor Aguarde ...", "Procurando equipamentos...");
        }

        @Override
        protected String doInBackground(Void... params) {
                return Util.getAPI("https://servicos.example/APIs/api/Equipamentos?idCliente=" +idCliente,"GET",null);
        }

        @Override
        protected void onPostExecute(String info) {
            if (info == null || info.equals("[]")) { mensagemErro = "Não encontrei relação de equipamentos."; }
            else {
                // One model is reused; each insert overwrites both fields first.
                EquipamentoModel equipamento = new EquipamentoModel();
                try {
                        CacambasDAO dao = new CacambasDAO(context);
                        JSONArray jsonarray = new JSONArray(info);
                        // Catches empty arrays written other than "[]", such as "[ ]"; in both
                        // empty cases Equipamentos_Limpa is never called.
                        if (jsonarray.length()==0) { mensagemErro = "Não encontrei relação de equipamentos."; }
                        else {
                            // Clearing happens only once the response is known to hold items, and
                            // no insert is tried if clearing returns an error.
                            mensagemErro = dao.Equipamentos_Limpa();
                            if (mensagemErro.equals("")) {
                                for(int i=0;i< jsonarray.length();i++) {
                                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                                    equipamento.setId_equipamento(jsonobject.getLong("id_loc_equipamento"));
                                    equipamento.setEquipamento(jsonobject.getString("descricao"));
                                    mensagemErro = dao.Equipamentos_Insere(equipamento);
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
