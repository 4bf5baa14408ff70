package dorlezo.cacambas.cacambas_motoristas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import dorlezo.cacambas.cacambas_motoristas.Impressao.ImpressaoRecebimentos;
import dorlezo.cacambas.cacambas_motoristas.adapter.ServicosAdapter;
import dorlezo.cacambas.cacambas_motoristas.converte.ConverteEnvio;
import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.EnviaServicoModel;
import dorlezo.cacambas.cacambas_motoristas.model.InfoServicoModel;
import dorlezo.cacambas.cacambas_motoristas.model.MotoristaModel;
import dorlezo.cacambas.cacambas_motoristas.web.ApiBaixaServicosMotorista;
import dorlezo.cacambas.cacambas_motoristas.web.ApiBaixaTarefas;
import dorlezo.cacambas.cacambas_motoristas.web.ApiEnviaServicos;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The driver's services of the day. It sends the conclusions made on the device, downloads the
 * tasks and the services, lists them by a filter and opens one; it also prints a day's receipts.
 */
public class ServicosListaActivity extends AppCompatActivity {

    private Long idMotorista;
    private Spinner spnFiltro;
    private ListView lista;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicos_lista);

        // The id arrives as text (see LoginSenhaActivity).
        idMotorista = Long.valueOf(getIntent().getStringExtra("idMotorista"));

        lista = findViewById(R.id.servicosLista_lista);
        spnFiltro = findViewById(R.id.servicosLista_spnFiltro);

        // FILTRO: O GRAVADO PARA O MOTORISTA, SE FOR UM DOS DA LISTA, SENAO "Pendentes"
        CacambasDAO dao = new CacambasDAO(this);
        MotoristaModel motoristaModel = dao.Motorista_Recupera();
        dao.close();
        String[] filtros = getResources().getStringArray(R.array.filtros_servicos);
        spnFiltro.setSelection(Math.max(Arrays.asList(filtros).indexOf(motoristaModel.getFiltro()), 0));
        spnFiltro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                carregaLista();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // ABRE O SERVICO TOCADO
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent irServico = new Intent(ServicosListaActivity.this, ServicoActivity.class);
                irServico.putExtra("servico", (InfoServicoModel) parent.getItemAtPosition(position));
                startActivity(irServico);
            }
        });

        // BOTAO ATUALIZAR
        Button btnAtualizar = findViewById(R.id.servicosLista_btnAtualizar);
        btnAtualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sincroniza();
            }
        });

        // BOTAO RECEBIMENTOS
        Button btnRecebimentos = findViewById(R.id.servicosLista_btnRecebimentos);
        btnRecebimentos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                escolheDataRecebimentos();
            }
        });

        sincroniza();
    }

    @Override
    protected void onResume() {
        super.onResume();
        carregaLista();
    }

    private void carregaLista() {
        CacambasDAO dao = new CacambasDAO(this);
        List<InfoServicoModel> servicos = dao.Servicos_Buscar(String.valueOf(spnFiltro.getSelectedItem()));
        dao.close();
        lista.setAdapter(new ServicosAdapter(this, servicos));
    }

    /**
     * Sends each conclusion waiting on the device, then downloads the tasks and the services.
     * AsyncTask runs these one after the other, so the last, empty task ends after them and the
     * list then shows what came down.
     */
    private void sincroniza() {
        CacambasDAO dao = new CacambasDAO(this);
        List<EnviaServicoModel> servicos = dao.Servicos_Enviar();
        dao.close();

        ConverteEnvio converteEnvio = new ConverteEnvio();
        for (EnviaServicoModel servico : servicos) {
            String json = converteEnvio.converteServicos(servico);
            new ApiEnviaServicos(this, servico.getTipo(), servico.getId_servico(), Uri.encode(json)).execute();
        }
        new ApiBaixaTarefas(this, idMotorista).execute();
        new ApiBaixaServicosMotorista(this, idMotorista).execute();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void nada) {
                carregaLista();
            }
        }.execute();
    }

    /**
     * The driver picks one of the days with a service executed and that day's receipts are
     * printed.
     */
    private void escolheDataRecebimentos() {
        CacambasDAO dao = new CacambasDAO(this);
        String[] todas = dao.Servicos_Datas();
        dao.close();

        final List<String> datas = new ArrayList<>();
        for (String data : todas) {
            if (data != null && !data.equals("")) {
                datas.add(data);
            }
        }

        new AlertDialog.Builder(this)
                .setTitle("Recebimentos do dia")
                .setItems(datas.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new ImpressaoRecebimentos().ImpressaoRecebimentos(ServicosListaActivity.this, datas.get(which));
                    }
                })
                .show();
    }
}
