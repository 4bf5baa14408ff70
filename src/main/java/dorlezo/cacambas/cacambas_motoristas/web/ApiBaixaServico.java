/*
 * Fetches the services for one client, service group and service ID from the Servicos endpoint and
 * stores each returned record in the local database. The GET runs in doInBackground on a
 * background thread, while onPreExecute and onPostExecute run on the main thread, so the progress
 * dialog is up until every record has been parsed and inserted. onPostExecute maps each JSON
 * object onto an InfoServicoModel, fills the fields the server does not send with fixed starting
 * values, and passes it to CacambasDAO.Servico_Insere. Any error text ends up in mensagemErro and
 * is shown as a long Toast.
 */
package dorlezo.cacambas.cacambas_motoristas.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.InfoServicoModel;
import dorlezo.cacambas.cacambas_motoristas.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiBaixaServico extends AsyncTask<Void, Void, String> {
        Context context;
        Long idCliente;
        String tipoServico;
        Long idServico;
        private ProgressDialog progress;
        /**
         * Starts empty so that an untouched value means success; onPostExecute shows a Toast only
         * when this is non-empty.
         */
        private String mensagemErro="";

        public ApiBaixaServico(Context context, Long idCliente, String tipoServico, Long idServico) {
                this.context = context;
                this.idCliente = idCliente;
                this.tipoServico = tipoServico;
                this.idServico = idServico;
        }

        @Override
        protected void onPreExecute() {
          progress = ProgressDialog.show(context, "Por favor Aguarde ...", "Procurando serviços...");
        }

        @Override
        protected String doInBackground(Void... params) {
                // The three constructor values are concatenated into the query string as they are,
                // so a null value becomes the text "null"; whatever Util.getAPI returns is handed
                // to onPostExecute.
                return Util.getAPI("https://servicos.example/APIs/api/Servicos?idCliente=" +idCliente +"&grupoServico=" +tipoServico +"&idServico=" +idServico,"GET",null);
        }

        @Override
        protected void onPostExecute(String info) {
                // Only null counts as no result here; a body of "[]" parses to an empty array, the
                // loop does not run, and no message is shown.
                if (info == null) { mensagemErro = "Não encontrei serviços pra você.";
                } else {
                                // One model object is reused for every element; each pass
                                // overwrites the fields set below before calling Servico_Insere.
                                InfoServicoModel servico = new InfoServicoModel();
                                try {
                                        CacambasDAO dao = new CacambasDAO(context);
                                        JSONArray jsonarray = new JSONArray(info);
                                        for (int i = 0; i < jsonarray.length(); i++) {
                                                // getInt, getLong and getString throw if a key is
                                                // missing, which ends the loop in the catch below;
                                                // elements already inserted stay in the database.
                                                JSONObject jsonobject = jsonarray.getJSONObject(i);
                                                servico.setPrioridade(jsonobject.getInt("Prioridade"));
                                                servico.setId_cliente(jsonobject.getLong("id_cliente"));
                                                servico.setId_servico(jsonobject.getLong("ID"));
                                                servico.setId_motorista(jsonobject.getLong("id_loc_motorista"));
                                                servico.setId_veiculo(jsonobject.getLong("id_loc_veiculo"));
                                                servico.setId_equipamento(jsonobject.getLong("id_loc_equipamento"));
                                                servico.setId_produto(jsonobject.getLong("id_loc_produto"));
                                                servico.setId_numeracao(jsonobject.getLong("id_Num_Equip"));
                                                servico.setId_link(jsonobject.getLong("id_link"));
                                                servico.setId_localDescarte(jsonobject.getLong("id_loc_local"));
                                                servico.setId_tipoEntulho(jsonobject.getLong("id_loc_classeentulho"));

                                                servico.setTipo(jsonobject.getString("Tipo"));
                                                servico.setSeq_os(jsonobject.getString("seq_os"));
                                                // The planned date comes from the DtProg key here,
                                                // while ApiBaixaServicosMotorista reads dtFormatada
                                                // for the same field.
                                                servico.setData_prevista(jsonobject.getString("DtProg"));
                                                servico.setQtde(jsonobject.getString("Qtde"));
                                                servico.setUnidade(jsonobject.getString("Unid"));
                                                servico.setDescricao(jsonobject.getString("Descrição"));
                                                // Parts are joined with fixed separators and no gap
                                                // between Num and Complemento; Endereço "Rua A", Num
                                                // "10", Complemento "", Bairro "Centro", Cidade
                                                // "Campinas", UF "SP" gives "Rua A, 10
                                                // Centro-Campinas/SP".
                                                String endereco = jsonobject.getString("Endereço")+", "
                                                                + jsonobject.getString("Num")
                                                                + jsonobject.getString("Complemento")+" "
                                                                + jsonobject.getString("Bairro") + "-"
                                                                + jsonobject.getString("Cidade") + "/"
                                                                + jsonobject.getString("UF");

                                                servico.setEndereco(endereco);
                                                servico.setCliente(jsonobject.getString("Cliente"));
                                                servico.setPeriodo(jsonobject.getString("Periodo"));
                                                servico.setTelefone(jsonobject.getString("Telefone"));
                                                servico.setCelular(jsonobject.getString("Celular"));
                                                servico.setValor(jsonobject.getString("Vl_Unit"));
                                                servico.setNumero_ret(jsonobject.getString("NumAnt"));
                                                servico.setNumero_prev(jsonobject.getString("NumEquip"));
                                                servico.setNum_talaoAnt(jsonobject.getString("Num_TalaoAnt"));
                                                // The id_loc_local and id_loc_classeentulho values
                                                // are passed to the DAO as strings, so these
                                                // descriptions come from whatever the local tables
                                                // hold at this moment.
                                                servico.setLocal_descarte(dao.Local_Descricao(String.valueOf(jsonobject.getLong("id_loc_local"))));
                                                servico.setTipo_entulho(dao.TipoEntulho_Descricao(String.valueOf(jsonobject.getLong("id_loc_classeentulho"))));
                                                servico.setObservacoes(jsonobject.getString("Observações"));
                                                // These fields are not read from the server record
                                                // and start at fixed values: flags "N", amount "0",
                                                // empty strings and 0.0 coordinates.
                                                servico.setRecebeu("N");
                                                servico.setMotorista_valor("0");
                                                servico.setForma_pgto("");
                                                servico.setNum_talao("");
                                                servico.setConfirmado("N");
                                                servico.setLatitude(Float.valueOf("0"));
                                                servico.setLongitude(Float.valueOf("0"));
                                                servico.setData_execucao("");
                                                servico.setHora_execucao("");
                                                servico.setObs_motorista("");
                                                servico.setSincronizar("N");
                                                // Each insert result overwrites mensagemErro, so
                                                // only the last element decides whether a Toast
                                                // appears; an earlier insert error is lost if a
                                                // later insert returns an empty string.
                                                mensagemErro = dao.Servico_Insere(servico);

                                        }
                                        dao.close();
                                } catch (Exception e) {
                                        mensagemErro = e.getMessage();
                                }
                }
            // The dialog is dismissed on every path, whether success, no result or exception,
            // before any Toast.
            progress.dismiss();
            if (!mensagemErro.equals("")) {
                Toast.makeText(context, mensagemErro, Toast.LENGTH_LONG).show();
            }
        }
}
