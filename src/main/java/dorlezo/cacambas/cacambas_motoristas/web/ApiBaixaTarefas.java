/*
 * Polls the Tarefas endpoint for pending tasks for one driver and acts on each one. onPostExecute
 * parses the array and, by the tipo field, starts ApiEquipamentos or ApiVeiculos for the task's
 * client or flags a new login; each handled task is then deleted on the server through
 * ApiExcluiTarefa. When processing ends without an error, or with a login request,
 * Servicos_DeletaNaoSincronizar runs, and a login request also restarts the app at LoginActivity.
 */
package dorlezo.cacambas.cacambas_motoristas.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import dorlezo.cacambas.cacambas_motoristas.LoginActivity;
import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.TarefaModel;
import dorlezo.cacambas.cacambas_motoristas.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiBaixaTarefas extends AsyncTask<Void, Void, String> {
    private Context context;
    private ProgressDialog progress;
    private String mensagemErro = "";
    private Long idMotorista;

    public ApiBaixaTarefas(Context context, Long idMotorista) {
        this.context = context;
        this.idMotorista = idMotorista;
    }

    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(context, "Aguarde ...", "Procurando tarefas...");
    }

    @Override
    protected String doInBackground(Void... params) {
        return Util.getAPI("https://servicos.example/APIs/api/Tarefas?idMotorista=" +idMotorista,"GET",null);
    }

    @Override
    protected void onPostExecute(String info) {
        Boolean fazerLogin=false;
        // No tasks is not an error: mensagemErro stays empty, so the local cleanup at the end
        // still runs.
        if (info == null || info.equals("[]")) { mensagemErro=""; }
        else {
            // The model is reused; each element overwrites the fields set below before the switch
            // reads tipo and the IDs.
            TarefaModel tarefa = new TarefaModel();
            try {
                JSONArray jsonarray = new JSONArray(info);
                for(int i=0;i< jsonarray.length();i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    tarefa.setId_apitarefa(jsonobject.getLong("id_apitarefa"));
                    tarefa.setId_produto(jsonobject.getLong("id_produto"));
                    tarefa.setId_cliente(jsonobject.getLong("id_cliente"));
                    tarefa.setId_destino(jsonobject.getLong("id_destino"));
                    tarefa.setId_informacao(jsonobject.getLong("id_informacao"));
                    tarefa.setDestino(jsonobject.getString("destino"));
                    tarefa.setTipo(jsonobject.getString("tipo"));
                    tarefa.setData_solicitacao(jsonobject.getString("data_solicitacao"));
                    tarefa.setData_envio(jsonobject.getString("data_envio"));
                    ApiExcluiTarefa apiExcluiTarefa;
                    // A tipo matching no case does nothing, and no ApiExcluiTarefa is started for
                    // it.
                    switch(tarefa.getTipo()) {
                        case "Equipamentos": // Localiza os equipamentos que estão na nuvem
                            ApiEquipamentos apiEquipamentos = new ApiEquipamentos(context, tarefa.getId_cliente());
                            // execute() only queues the download; its result is stored after this
                            // method returns, and the delete request below starts without waiting
                            // for it.
                            apiEquipamentos.execute();
                            // Exclui a tarefa de localizar
                            apiExcluiTarefa = new ApiExcluiTarefa(context,tarefa.getId_apitarefa());
                            apiExcluiTarefa.execute();
                            break;
                        case "Veiculos": // Localiza os veiculos existentes na nuvem
                            ApiVeiculos apiVeiculos = new ApiVeiculos(context, tarefa.getId_cliente());
                            apiVeiculos.execute();
                            // Exclui a tarefa de localizar
                            apiExcluiTarefa = new ApiExcluiTarefa(context,tarefa.getId_apitarefa());
                            apiExcluiTarefa.execute();
                            break;
                        case "Login": // Se mudou o cadastro informação chega na API Tarefas e o aplicativo tem que fazer um
                                       // novo login para baixar as informações
                            fazerLogin = true;
                            // The text goes into mensagemErro although it is not an error;
                            // fazerLogin, not the empty-message test, picks the path taken at the
                            // end.
                            mensagemErro = "Seu acesso foi reiniciado, vai ser neceesário novo login";
                            apiExcluiTarefa = new ApiExcluiTarefa(context,tarefa.getId_apitarefa());
                            apiExcluiTarefa.execute();
                            break;
                    }
                    // Se a tarefa for "login" sair do loop pois todos os dados serão eliminados da
                    // base do celular e terá que fazer um novo login
                    if (fazerLogin) { // Identificou uma tarefa de fazer login
                        break;
                    }
                }
            } catch (Exception  e) {
                // An exception before any Login task leaves fazerLogin false, so the non-empty
                // message leads to the error Toast and the local cleanup is skipped.
                mensagemErro = e.getMessage();
            }


        }

            progress.dismiss();
        // Example: a run with only Equipamentos tasks leaves mensagemErro empty and fazerLogin
        // false, so the cleanup runs without a login; a Login task sets both, so the cleanup runs
        // and the login screen opens.
        if (mensagemErro.equals("") || fazerLogin) {
            // Excluir todos os serviços que não foram enviados para a base do servidor
            CacambasDAO dao = new CacambasDAO(context);
            dao.Servicos_DeletaNaoSincronizar();
            dao.close();
                if (fazerLogin) {
                    Toast.makeText(context, mensagemErro, Toast.LENGTH_LONG).show();
                    Intent it = new Intent(context, LoginActivity.class);
                    // CLEAR_TASK removes the activities already in the task and only takes effect
                    // together with NEW_TASK, which also lets a non-Activity context start the
                    // activity.
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                }
        } else {
            Toast.makeText(context, "Baixa Tarefas:"+mensagemErro, Toast.LENGTH_LONG).show();
        }
    }
}
