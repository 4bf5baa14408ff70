/*
 * Lets a driver record the completion of one service passed in through the intent extra "servico":
 * onCreate fills the screen from that model and from the local CacambasDAO, and onStart reads the
 * GPS position into the latitude and longitude fields. Saving goes through verifica_info, which
 * validates the date and time and then writes the model to the database. For services other than
 * "Venda" and "Retirada" with numbering enabled, it first starts apiVerificaNumeracao instead of
 * saving. When the server answers that the number is free, onPostExecute sets numeracaoDisponivel
 * and calls verifica_info again, which then saves and closes the screen. The message area's
 * visibility is the shared signal: while a message is visible the screen stays open.
 */
package dorlezo.cacambas.cacambas_motoristas;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.InfoServicoModel;
import dorlezo.cacambas.cacambas_motoristas.model.MotoristaModel;
import dorlezo.cacambas.cacambas_motoristas.util.MaskEditUtil;
import dorlezo.cacambas.cacambas_motoristas.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Conclusao_01Activity extends AppCompatActivity {

    /**
     * Both are rebuilt on every tap of the date field, so the picker always opens on the current
     * day.
     */
    DatePickerDialog dialog;
    Calendar calendario;
    /**
     * Assigned in onCreate after the date field's click listener is registered; that listener
     * reads it only when tapped, and by then it is set.
     */
    private DatePickerDialog.OnDateSetListener calendarioListener;
    private TextView dataConclusao;
    private TextView horaConclusao;
    CacambasDAO dao;
    Spinner spnVeiculo;
    Spinner spnProduto;
    LinearLayout layNumero;
    private TextView numero;
    TextView txtQtde;
    TextView txtUnid;
    TextView lblProduto;
    TextView txtValor;
    CheckBox chkRecebeu;
    TextView endereco;
    TextView mensagens;
    TextView txtObsMotorista;
    /**
     * Service being concluded, taken from the intent extra "servico"; verifica_info writes the
     * entered values into it before saving.
     */
    InfoServicoModel infoServico;
    /**
     * Driver settings read from the database: getNumeracao() "N" turns off the number field and
     * the server check, and getHorario() "S" makes the time required.
     */
    MotoristaModel motoristaInfo;

    /**
     * Kept as text so the toast can show them; obtemLocalizacao overwrites them and verifica_info
     * parses them into Float, so "0" is saved when no fix was read.
     */
    private String latitude = "0";
    private String longitude = "0";
    Boolean gpsAtivo = false;
    // True only while onPostExecute saves after the server said the number is free.
    private boolean numeracaoDisponivel = false;

    /**
     * Created before onCreate runs; onCreate replaces it with a fresh instance.
     */
    public Conclusao_01Activity() {
        dao = new CacambasDAO(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        String mensagem = "";
        // Runs on every start, including when the user comes back from the location settings
        // screen, so a GPS turned on there is picked up then.
        LocationManager LM = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean verifGps = LM.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (verifGps == false) {
            mensagem = "GPS Inativo";
            enableLocationSettings();
        } else {
            mensagem = "GPS Ativo";
            obtemLocalizacao();
        }
        // Shows the coordinates as they stand after this check; when GPS is off they are the
        // previous values, "0" on the first start.
        Toast.makeText(Conclusao_01Activity.this, mensagem + "\n Latitude:" + latitude+ " \n Longitude:" + longitude, Toast.LENGTH_LONG).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conclusao_01);
        // Everything below reads this model, so the screen depends on the caller putting it in the
        // intent.
        infoServico = (InfoServicoModel) getIntent().getSerializableExtra("servico");

        EditText txtDtConclui = findViewById(R.id.conclusao_txtData);
        // Typed digits are shaped into these patterns; the save check later parses the date with
        // the same dd/MM/yyyy layout.
        txtDtConclui.addTextChangedListener(MaskEditUtil.mask(txtDtConclui, "##/##/####"));

        EditText txtHoraConclui = findViewById(R.id.conclusao_txtHora);
        txtHoraConclui.addTextChangedListener(MaskEditUtil.mask(txtHoraConclui, "##:##"));

        txtQtde = findViewById(R.id.conclusao_txtQtde);
        txtUnid = findViewById(R.id.conclusao_txtUnid);
        lblProduto = findViewById(R.id.conclusao_lblProduto);
        spnVeiculo = findViewById(R.id.conclusao_spnVeiculos);
        spnProduto = findViewById(R.id.conclusao_spnEquipamento);
        layNumero = findViewById(R.id.conclusao_layNumero);
        numero = findViewById(R.id.conclusao_editNumero);
        txtValor = findViewById(R.id.conclusao_txtValor);
        chkRecebeu = findViewById(R.id.conclusao_chkRecebeu);
        txtObsMotorista = findViewById(R.id.conclusao_editObservacoes);
        endereco = findViewById(R.id.conclusao_txtEndereco);
        mensagens = findViewById(R.id.conclusao_mensagens);

        endereco.setText(infoServico.getEndereco());
        dao = new CacambasDAO(this);

        //trazendo informações do motorista para a tela
        motoristaInfo = dao.Motorista_Recupera();
        TextView motorista = findViewById(R.id.conclusao_txtMotorista);
        motorista.setText(motoristaInfo.getMotorista_Apelido());

        //preenchendo o spinner de veiculos
        String[] veiculos = dao.Veiculos_Buscar();
        List<String> VeiculosList = new ArrayList<String>(Arrays.asList(veiculos));
        ArrayAdapter<String> veiculosAdapter = new ArrayAdapter<>(Conclusao_01Activity.this, R.layout.spiner_item, VeiculosList);
        veiculosAdapter.setDropDownViewResource(R.layout.spiner_item);
        spnVeiculo.setAdapter(veiculosAdapter);
        dao.close();

        txtValor.setText(infoServico.getValor());
        // A sale shows its own quantity and unit, a product list holding only the service's
        // description, and never uses a number.
        if (infoServico.getTipo().equals("Venda")) {
            // The stored quantity uses a dot and the screen shows a comma, so "2.5" becomes "2,5".
            String aux = infoServico.getQtde().replace(".", ",");
            txtQtde.setText(aux);
            txtUnid.setText(infoServico.getUnidade());
            lblProduto.setText("Produto");

            List<String> list = new ArrayList<String>();
            list.add(infoServico.getDescricao());
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Conclusao_01Activity.this,
                    android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);
            spnProduto.setAdapter(dataAdapter);
            layNumero.setVisibility(View.INVISIBLE);

        } else {
            txtQtde.setText("1");//não tem quantidade para os demaiss serviços
            txtUnid.setText("UN");//não tem quantidade para os demaiss serviços
            lblProduto.setText("Equipamento");

            //preenchendo o spinner de equopamentos
            CacambasDAO equipamentoDAO = new CacambasDAO(this);
            String[] equipamentos = equipamentoDAO.Equipamentos_Buscar();
            equipamentoDAO.close();
            List<String> EquipamentosList = new ArrayList<String>(Arrays.asList(equipamentos));
            ArrayAdapter<String> EquipamentoAdapter = new ArrayAdapter<String>(Conclusao_01Activity.this,
                    R.layout.spiner_item, EquipamentosList);
            EquipamentoAdapter.setDropDownViewResource(R.layout.spiner_item);
            spnProduto.setAdapter(EquipamentoAdapter);

            //"carregando" o spinner baseado no serviço do cliente
            String compareValue = infoServico.getDescricao();
            // getPosition finds the service's description in the equipment list, so the spinner
            // opens on that equipment.
            spnProduto.setSelection(((ArrayAdapter) spnProduto.getAdapter()).getPosition(compareValue));

            Integer index = ((ArrayAdapter) spnProduto.getAdapter()).getPosition(compareValue);
            spnProduto.setSelection(index);

            //ajustando se a tela emite número
            if (motoristaInfo.getNumeracao().equals("N")) {
                layNumero.setVisibility(View.INVISIBLE);
            } else {
                // Shows the expected number; for "Retirada" it is read-only, while other service
                // types let the driver change it before the server check.
                numero.setText(infoServico.getNumero_prev());
                layNumero.setVisibility(View.VISIBLE);
                if (infoServico.getTipo().equals("Retirada")) {
                    numero.setEnabled(false);
                } else {
                    numero.setEnabled(true);
                }
            }
        }

        //date picker
        dataConclusao = findViewById(R.id.conclusao_txtData);
        dataConclusao.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                calendario = Calendar.getInstance();
                int ano = calendario.get(Calendar.YEAR);
                int mes = calendario.get(Calendar.MONTH);
                int dia = calendario.get(Calendar.DAY_OF_MONTH);

                dialog = new DatePickerDialog(Conclusao_01Activity.this,
                        android.R.style.Theme_Material_Light_Dialog_NoActionBar, calendarioListener, ano, mes, dia);
                dialog.show();
            }
        });

        // Each date part is zero-padded, so day 5 with month index 2 becomes "05/03/" followed by
        // the year, matching the dd/MM/yyyy parse used when saving.
        calendarioListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int ano, int mes, int dia) {

                String diaZero = "";
                String mesZero = "";
                String anoZero = "";
                if (dia < 10) {
                    diaZero = "0";
                }
                diaZero = diaZero + Integer.toString(dia);

                // the picker's month is zero-based
                if (mes + 1 < 10) {
                    mesZero = "0";
                }
                mesZero = mesZero + Integer.toString(mes + 1);

                anoZero = anoZero + Integer.toString(ano);

                String data = diaZero + "/" + mesZero + "/" + anoZero;
                dataConclusao.setText(data);
            }
        };
        //time picker
        horaConclusao = findViewById(R.id.conclusao_txtHora);
        horaConclusao.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                new TimePickerDialog(Conclusao_01Activity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hora, int minutos) {

                        // Hour 9 and minute 5 become "09:05"; the dialog itself opens at 08:00 in
                        // 24-hour mode.
                        String horario = "";
                        if (hora < 10) {
                            horario = "0" + Integer.toString(hora);
                        } else {
                            horario = Integer.toString(hora);
                        }

                        if (minutos < 10) {
                            horario = horario + ":0" + Integer.toString(minutos);
                        } else {
                            horario = horario + ":" + Integer.toString(minutos);
                        }
                        horaConclusao.setText(horario);
                    }
                }, 8, 0, true).show();
            }
        });

        //BOTOES =================================================================================
        Button btnRetorna = findViewById(R.id.conclusao_btnRetornar);
        btnRetorna.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        Button btnSalva = findViewById(R.id.conclusao_btnSalvar);
        btnSalva.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // verifica_info either saves, shows an error, or starts the number check and shows
                // "Verificando numeração"; only a save with no message leaves the area hidden, so
                // only then does the screen close here.
                verifica_info();
                if (mensagens.getVisibility() == View.INVISIBLE) {

                    finish();
                }
            }
        });
    }

    /**
     * Returns the first failing message, or the database's answer from the save; an empty string
     * means saved. Each check runs only while no earlier one has produced a message.
     */
    private String verifica_info() {
        String mensagem = "";

        // Hidden first so a message left from an earlier attempt does not block this one.
        mensagens.setVisibility(View.INVISIBLE);
        if (mensagem.equals("") && dataConclusao.getText().toString().equals("")) {
            mensagem = "Preencha a data da conclusão";
        }

        if (mensagem.equals("") && !Util.isDate(dataConclusao.getText().toString())) {
            mensagem = "Data de conclusão inválida.";
        }

        // The time is required and validated only when the driver setting is "S"; otherwise
        // whatever is in the field is saved as it stands.
        if (mensagem.equals("") && motoristaInfo.getHorario().equals("S") && horaConclusao.getText().toString().equals("")) {
            mensagem = "Preencha o horário da conclusão";
        }

        if (mensagem.equals("") && motoristaInfo.getHorario().equals("S") && !horaConclusao.getText().toString().equals("")) {
            if (!Util.isTime(horaConclusao.getText().toString())) {
                mensagem = "Horário de conclusão inválido.";
            }
        }

        // The entered day parses to its midnight, so today passes because that midnight is before
        // now, and any later day fails.
        if (mensagem.equals("")) {
            Date date = new Date();
            Date dataEncerra = new Date();
            SimpleDateFormat fmt1 = new SimpleDateFormat("dd/MM/yyyy");

            try {
                dataEncerra = fmt1.parse(dataConclusao.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (date.before(dataEncerra)) {
                mensagem = "Data de execução não pode ser maior que hoje";
            }
        }

        // Stays 0 for "Venda", "Retirada" or when numbering is off, so a "Retirada" with numbering
        // saves its number text with numbering id 0.
        Long idNumeracao = 0L;
        if (mensagem.equals("")) {
            if (!infoServico.getTipo().equals("Venda") && !infoServico.getTipo().equals("Retirada")) {
                if (!motoristaInfo.getNumeracao().equals("N") ){
                    idNumeracao = dao.Equipamento_ID(spnProduto.getSelectedItem().toString());
                    // Sends the client id, the id of the selected equipment and the typed number
                    // for checking. Nothing is saved now: onPostExecute saves once the number is
                    // free.
                    if (!numeracaoDisponivel) {
                        // The flag skips this step on the second pass from onPostExecute; the
                        // message set here keeps the save below from running on the first pass.
                        apiVerificaNumeracao verificaNumeracao = new apiVerificaNumeracao(Conclusao_01Activity.this, motoristaInfo.getId_cliente().toString(), idNumeracao.toString(), numero.getText().toString());
                        verificaNumeracao.execute();
                        mensagem = "Verificando numeração";
                    }
                }
            }

        }


        // The message area was hidden at the start of this method and is only shown at its end, so
        // here the message alone decides whether to save.
        if (mensagem.equals("") && mensagens.getVisibility() == View.INVISIBLE) {
            //atualizando os dados no model e no banco
            infoServico.setData_execucao(dataConclusao.getText().toString());
            infoServico.setHora_execucao(horaConclusao.getText().toString());
            // Ids are looked up by the text shown in the spinners.
            infoServico.setId_veiculo(dao.Veiculo_ID(spnVeiculo.getSelectedItem().toString()));
            // Equipment, numbering and number are reset first, so a sale saves zeros and an empty
            // number.
            infoServico.setId_equipamento(0L);
            infoServico.setId_numeracao(0L);
            infoServico.setNumero("");

            if (!infoServico.getTipo().equals("Venda")) {
                infoServico.setId_equipamento(dao.Equipamento_ID(spnProduto.getSelectedItem().toString()));
                if (!motoristaInfo.getNumeracao().equals("N") ) {
                    infoServico.setId_numeracao(idNumeracao);
                    infoServico.setNumero(numero.getText().toString());
                }

            }
            infoServico.setQtde(txtQtde.getText().toString());
            if (chkRecebeu.isChecked()) {
                infoServico.setRecebeu("S");
            } else {
                infoServico.setRecebeu("N");
            }
            infoServico.setObs_motorista(txtObsMotorista.getText().toString());
            // With no location read, new Float("0") gives 0.0.
            infoServico.setLatitude(new Float(latitude));
            infoServico.setLongitude(new Float(longitude));
            infoServico.setSincronizar("N");


            // The database call's return becomes the result; a non-empty text is shown below as an
            // error and keeps the screen open.
            mensagem = dao.Servico_Atualiza(Conclusao_01Activity.this, infoServico, infoServico.getId_servico().toString(), infoServico.getTipo(), "", false, 0);
        }
        if (!mensagem.equals("")) {
            mostra_erro(mensagem);
        }

        return mensagem;
    }

    private boolean isLocationEnabled() {

        LocationManager locationManager = null;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * A visible message area is what keeps the save button from closing the screen.
     */
    private void mostra_erro(String mensagem) {

        mensagens.setText(mensagem);
        mensagens.setVisibility(View.VISIBLE);
    }

    private void enableLocationSettings() {
        // Opens the system location settings without waiting for a result; the next onStart checks
        // GPS again.
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(settingsIntent);
    }

    public void obtemLocalizacao() {
        LocationManager LM = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        Criteria crit = new Criteria();
        // With empty criteria and enabledOnly true, the provider is chosen only among those
        // currently enabled.
        String best = LM.getBestProvider(crit, true);

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // There is no last fix yet when this returns null, and "0" is stored instead. If
            // neither location permission is granted, the previous values are kept.
            Location local = LM.getLastKnownLocation(best);
            if (local != null) {
                latitude = String.valueOf(local.getLatitude());
                longitude = String.valueOf(local.getLongitude());

            } else {
                latitude = "0";
                longitude = "0";
            }
        }
    }
    /**
     * Checks the number on the server. When it is free the service is saved and the screen closes;
     * otherwise the server's answer is written into the message area.
     */
    public class apiVerificaNumeracao extends AsyncTask<Void,Void,String> {
        private String idCliente;
        private String idEquipamento;
        private String Numero;
        /**
         * Holds the last server answer as well as returning it.
         */
        private String mensagemErro = "";
        private ProgressDialog progress;
        private Context context;


        public apiVerificaNumeracao(Context context, String idCliente, String idEquipamento, String numero) {
            this.context = context;
            this.idCliente = idCliente;
            this.idEquipamento = idEquipamento;
            this.Numero = numero;
        }
        @Override
        protected void onPreExecute(){
            // Shows a progress dialog while the request runs; onPostExecute dismisses it.
            this.progress = ProgressDialog.show(this.context, "Aguarde ...","Verificando numeração");
        }

        @Override
        protected String doInBackground(Void... params){
            // The three values are appended to the query string exactly as given.
            String url = "https://api.example/APIs/api/VerificaNumeracao?idCliente=" + this.idCliente + "&idEquipamento=" + this.idEquipamento + "&Numero=" + this.Numero;
            // Runs off the main thread; the answer text is passed to onPostExecute.
            return mensagemErro = Util.getAPI(url,"GET",null);
        }

        @Override
        protected void onPostExecute(String resposta){
            if (this.progress != null) {
                this.progress.dismiss();
            }
            // Any answer containing "Disponível" counts as a free number.
            if (resposta.contains("Disponível")) {
                // The flag lets the second verifica_info pass skip the check and save; it is
                // cleared afterwards so the next tap on save checks again.
                numeracaoDisponivel = true;
                if (verifica_info().equals("")) {
                    // If the save returns a message, the screen stays open with that message shown
                    // instead.
                    finish();
                }
                numeracaoDisponivel = false;
            } else {
                // Any other response, even an empty string, is written and makes the message area
                // visible.
                mensagens.setText(resposta);
                mensagens.setVisibility(View.VISIBLE);
            }


        }
    }

}
