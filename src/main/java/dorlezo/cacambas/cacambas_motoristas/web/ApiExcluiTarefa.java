/*
 * Asks the Tarefas endpoint, through a PUT carrying idTarefa, to delete one task while a progress
 * dialog is shown. The response text is stored in mensagemErro during doInBackground, the task
 * result is always null, and onPostExecute only closes the dialog.
 */
package dorlezo.cacambas.cacambas_motoristas.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import dorlezo.cacambas.cacambas_motoristas.util.Util;

public class ApiExcluiTarefa extends AsyncTask<Void, Void, String> {
    private Context context;
    private ProgressDialog progress;
    private String mensagemErro = "";
    private Long idTarefa;

    public ApiExcluiTarefa(Context context, Long id) {
        this.context=context;
        this.idTarefa =id;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progress = ProgressDialog.show(context, "Por favor Aguarde ...", "Excluindo tarefa...");
    }


    @Override
    protected String doInBackground(Void... params) {
        mensagemErro = Util.getAPI("https://servicos.example/APIs/api/Tarefas?idTarefa=" +idTarefa,"PUT",null);
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            // Any exception from dismiss is caught and its message stored, so it cannot propagate
            // out of onPostExecute.
            progress.dismiss();
        } catch (Exception e) {
            mensagemErro = e.getMessage();
        }
    }
}
