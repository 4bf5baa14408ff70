/*
 * Downloads the services assigned to one driver from the Servicos endpoint and writes them into
 * the local service table. The GET runs in doInBackground; onPostExecute, on the main thread,
 * calls Servicos_Deleta, then walks the JSON array and inserts each record whose ID Servico_Existe
 * does not report, using the same mapping and starting values as ApiBaixaServico. The progress
 * dialog stays up until the inserts are done, and any error text is shown in a Toast prefixed with
 * "ApiBaixaServicos: ".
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

public class ApiBaixaServicosMotorista extends AsyncTask<Void, Void, String> {
        Context context;
        Long idMotorista;
        private ProgressDialog progress;
        /**
         * Empty means success; it is overwritten by each insert result and by the message of any
         * caught exception.
         */
        private String mensagemErro="";


        public ApiBaixaServicosMotorista(Context context, Long idMotorista) {
                this.context= context;
                this.idMotorista= idMotorista;
 }

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(context, "Por favor Aguarde ...", "Procurando serviços(a) para você...");
        }

        @Override
        protected String doInBackground(Void... params) {
                // idMotorista is concatenated unencoded, so a null ID becomes "null"; the value
                // Util.getAPI returns, or null, reaches onPostExecute.
                return Util.getAPI("https://servicos.example/APIs/api/Servicos?idMotorista=" +idMotorista,"GET",null);
        }

        @Override
        protected void onPostExecute(String info) {
                // Unlike ApiBaixaServico, "[]" also counts as no services, so Servicos_Deleta is
                // not called and a message is shown; a body such as "[ ]" with a space passes this
                // test, and the table delete runs with nothing to insert afterwards.
                if (info == null || info.equals("[]")) { mensagemErro = "Não encontrei serviços pra você."; }
                else {
                        Boolean OSJaExiste=false;
                        // One model is reused for every inserted element; each insert overwrites
                        // the fields set below before calling Servico_Insere.
                        InfoServicoModel servico = new InfoServicoModel();
                        try {
                                CacambasDAO dao = new CacambasDAO(context);
                                // Limpa a tabela de serviços antes de inserir os recebidos da API
                                dao.Servicos_Deleta();

                               // Parsing happens after Servicos_Deleta, so a body that is not a
                               // valid JSON array is only detected once the delete has already
                               // run.
                               JSONArray jsonarray = new JSONArray(info);
                               for (int i = 0; i < jsonarray.length(); i++) {
                                       JSONObject jsonobject = jsonarray.getJSONObject(i);
                                       // Reset for each element and then replaced by the DAO
                                       // check, so the result for one element never carries into
                                       // the next.
                                       OSJaExiste = false;
                                       Long idServico = jsonobject.getLong("ID");

                                       // Verifica se a OS já existe na tabela
                                       OSJaExiste = dao.Servico_Existe(idServico);

                                       // An element whose ID Servico_Existe reports is skipped
                                       // entirely: no other field is read, no descriptions are
                                       // looked up, and mensagemErro keeps the previous insert
                                       // result.
                                       if (OSJaExiste == false) {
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
                                                   // The planned date comes from dtFormatada here, not
                                                   // from the DtProg key used by ApiBaixaServico.
                                                   servico.setData_prevista(jsonobject.getString("dtFormatada"));
                                                   servico.setQtde(jsonobject.getString("Qtde"));
                                                   servico.setUnidade(jsonobject.getString("Unid"));
                                                   servico.setDescricao(jsonobject.getString("Descrição"));
                                                   // Same joining as ApiBaixaServico, with no gap
                                                   // between Num and Complemento, so Num "10" and
                                                   // Complemento "A" give "10A".
                                                   String endereco = jsonobject.getString("Endereço") + ", "
                                                           + jsonobject.getString("Num")
                                                           + jsonobject.getString("Complemento") + " "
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
                                                   // Descrição obtida da tabela local
                                                   servico.setLocal_descarte(dao.Local_Descricao(String.valueOf(jsonobject.getLong("id_loc_local"))));


                                                   // Like the disposal-site lookup above, this
                                                   // description comes from the local table by ID,
                                                   // passed as a string.
                                                   servico.setTipo_entulho(dao.TipoEntulho_Descricao(String.valueOf(jsonobject.getLong("id_loc_classeentulho"))));
                                                   servico.setObservacoes(jsonobject.getString("Observações"));
                                                   // Fixed starting values for fields the server does
                                                   // not send: flags "N", amount "0", empty strings and
                                                   // 0.0 coordinates.
                                                   servico.setRecebeu("N");
                                                   servico.setMotorista_valor("0");
                                                   servico.setForma_pgto("");
                                                   servico.setData_execucao("");
                                                   servico.setHora_execucao("");
                                                   servico.setNum_talao("");
                                                   servico.setConfirmado("N");
                                                   servico.setObs_motorista("");
                                                   servico.setSincronizar("N");
                                                   servico.setLatitude(Float.valueOf("0"));
                                                   servico.setLongitude(Float.valueOf("0"));
                                                   // Only the last insert's result is left in
                                                   // mensagemErro when the loop ends, and that alone
                                                   // decides whether a Toast appears.
                                                   mensagemErro = dao.Servico_Insere(servico);
                                           }
                                }
                                dao.close();
                        } catch (Exception e) {
                                mensagemErro = e.getMessage();
                        }
                }
            // Dismissed on every path, including the no-services and exception paths, before any
            // Toast.
            progress.dismiss();
            if (!mensagemErro.equals("")) {
                Toast.makeText(context, "ApiBaixaServicos: " + mensagemErro, Toast.LENGTH_LONG).show();
            }
        }
}
