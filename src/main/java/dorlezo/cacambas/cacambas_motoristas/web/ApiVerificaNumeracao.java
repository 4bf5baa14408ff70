/*
 * Asks the API whether a numbering id is available and writes the reply into the given TextView
 * unless the reply is exactly "Disponível". A progress dialog covers the request, and
 * onPostExecute runs on the UI thread, so it can update the TextView.
 */
package dorlezo.cacambas.cacambas_motoristas.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import dorlezo.cacambas.cacambas_motoristas.util.Util;

public class ApiVerificaNumeracao extends AsyncTask<Void, Void, String> {
    private Long idNumeracao;
    private Context context;
    private ProgressDialog progress;
    private String mensagemErro = "";
    private TextView mensagemRet;

    public ApiVerificaNumeracao(Context c, Long vIdNumeracao, TextView mensagem, boolean vimprimir) {
        context = c;
        idNumeracao = vIdNumeracao;
        mensagemRet = mensagem;


    }


    protected void onPreExecute() {
        progress = ProgressDialog.show(context, "Por favor Aguarde ...", "Verificando numeração");
    }

    @Override
    protected String doInBackground(Void... params) {
        // Called on the worker thread; onPostExecute reads only its parameter, not this field.
        mensagemErro = Util.getAPI("https://api.example/APIs/api/ChecaNumeracao?idNumeracao=" + idNumeracao, "GET", null);
        return mensagemErro;
    }

    @Override
    protected void onPostExecute(String s) {

        progress.dismiss();
        // Putting the constant first means a null reply does not throw: it counts as not available
        // and is passed to setText.
        if (!"Disponível".equals(s)) {
            mensagemRet.setText(s);
        }

    }

}
