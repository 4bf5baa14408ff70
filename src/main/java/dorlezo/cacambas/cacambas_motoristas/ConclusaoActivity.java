/*
 * Drives the screen where a driver records the completion of a service (Locação, Troca, Retirada
 * or Venda) passed in as the "servico" extra. onCreate fills the form from that service and from
 * the driver's settings, loads vehicle, equipment, disposal-site and debris-type lists through
 * CacambasDAO, and preselects the stored values. A save goes through verificaSalva, which checks
 * the received amount and, in some cases, first checks the container number remotely with
 * apiVerificaNumeracao. salvaServico then copies the form, the current date and time, and the
 * coordinates read by obtemLocalizacao into the service and stores it. It closes the screen on
 * success, and failures are shown by mostra_erro.
 */
package dorlezo.cacambas.cacambas_motoristas;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.InfoServicoModel;
import dorlezo.cacambas.cacambas_motoristas.model.MotoristaModel;
import dorlezo.cacambas.cacambas_motoristas.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ConclusaoActivity extends AppCompatActivity {

    /**
     * The service being completed; read from the intent in onCreate and changed in place by
     * salvaServico before it is handed to the DAO.
     */
    private InfoServicoModel infoServico;

    CacambasDAO dao = new CacambasDAO(this);
    /**
     * Driver settings read once in onCreate; its "S"/"N" flags decide which fields are shown and
     * which path a save takes.
     */
    private MotoristaModel motoristaInfo;
    private TextView txtQtde;
    private TextView txtUnid;
    private TextView lblProduto;
    private Spinner  spnVeiculo;
    private Spinner  spnEquipamento;
    private EditText numero;
    private LinearLayout layNumero;
    private LinearLayout layLocalDescarte;
    private LinearLayout layTipoEntulho;
    private EditText numTalao;
    private TextView txtValor;
    private CheckBox chkRecebeu;
    private LinearLayout layValorRec;
    private LinearLayout layFormaRec;
    private EditText valorRec;
    private Spinner  spnFormaRec;
    private EditText txtObsMotorista;
    private TextView cliente;
    private TextView endereco;
    private TextView mensagens;
    /**
     * Assigned only when the driver's matching flag is "S"; salvaServico reads these spinners
     * under the same flags.
     */
    private Spinner spnLocalDescarte;
    private Spinner spnTipoEntulho;

    private Button btnRetorna;
    private Button btnSalva;
    private Button btnSalvaImprime;

    private Boolean gpsAtivo = false;
    /**
     * Kept as text with "0" as default; obtemLocalizacao overwrites them, and salvaServico turns
     * them into Float, so they must stay numeric strings.
     */
    private String latitude = "0";
    private String longitude = "0";

    /**
     * Reset to zero at the start of every verificaSalva; salvaServico copies it into non-sale,
     * non-removal services unless the numeração flag is "N".
     */
    private Long idNumeracao = 0L;

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs again whenever the screen returns to the foreground, so after the user
        // comes back from location settings the GPS check repeats and, with GPS on, the location
        // is read.
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean verifGps = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );

        if (!verifGps){
            enableLocationSettings();
        } else {
            obtemLocalizacao();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conclusao);

        // The caller must supply this extra; every later step reads infoServico directly.
        infoServico = (InfoServicoModel) getIntent().getSerializableExtra("servico");

        txtQtde       = findViewById(R.id.conclusao_txtQtde);
        txtUnid       = findViewById(R.id.conclusao_txtUnid);
        lblProduto    = findViewById(R.id.conclusao_lblProduto);
        spnVeiculo    = findViewById(R.id.conclusao_spnVeiculos);
        spnEquipamento = findViewById(R.id.conclusao_spnEquipamento);
        numero        = findViewById(R.id.conclusao_editNumero);
        numTalao      = findViewById(R.id.conclusao_editNumBloco);
        txtValor      = findViewById(R.id.conclusao_txtValor);
        chkRecebeu    = findViewById(R.id.conclusao_chkRecebeu);
        valorRec      = findViewById(R.id.conclusao_txtValorRec);
        spnFormaRec   = findViewById(R.id.conclusao_spnFormaRec);
        txtObsMotorista = findViewById(R.id.conclusao_editObservacoes);
        cliente       = findViewById(R.id.conclusao_txtCliente);
        endereco      = findViewById(R.id.conclusao_txtEndereco);
        mensagens     = findViewById(R.id.conclusao_mensagens);

        layNumero   = findViewById(R.id.conclusao_layNumero);
        // These sections start hidden and are shown below only when the service type or driver
        // flags call for them; INVISIBLE keeps their space in the layout.
        layNumero.setVisibility(View.INVISIBLE);

        layLocalDescarte = findViewById(R.id.conclusao_layLocalDescarte);
        layLocalDescarte.setVisibility(View.INVISIBLE);

        layTipoEntulho = findViewById(R.id.conclusao_layTipoEntulho);
        layTipoEntulho.setVisibility(View.INVISIBLE);

        layValorRec = findViewById(R.id.conclusao_layValorRec);

        layFormaRec = findViewById(R.id.conclusao_layFormaRec);

        ImageView figura = findViewById(R.id.conclusao_figura);
        String tipoServico = infoServico.getTipo();
        // The service type picks the picture; a type outside these four keeps the layout's image.
        switch (tipoServico) {
            case "Locação":
                figura.setImageResource(R.drawable.colocar);
                break;
            case "Troca":
                figura.setImageResource(R.drawable.trocar);
                break;
            case "Retirada":
                figura.setImageResource(R.drawable.retirar);
                break;
            case "Venda":
                figura.setImageResource(R.drawable.produto);
                break;
        }

        cliente.setText(infoServico.getCliente());
        endereco.setText(infoServico.getEndereco());

        // Recupera informacoes do motorista
        dao = new CacambasDAO(this);
        // Reopens the DAO for the lookups below; it is closed again after the vehicle plate is
        // read.
        motoristaInfo = dao.Motorista_Recupera();

        TextView motorista = findViewById(R.id.conclusao_txtMotorista);
        motorista.setText(motoristaInfo.getMotorista_Apelido());

        // Pega lista de Placas de Caminhões
        String[] veiculos = dao.Veiculos_Buscar();

        List<String> VeiculosList = new ArrayList<>(Arrays.asList(veiculos));

        // Creating adapter for spinner
        ArrayAdapter<String> veiculosAdapter = new ArrayAdapter<>(this, R.layout.spiner_item, VeiculosList);
        // Drop down layout style
        veiculosAdapter.setDropDownViewResource(R.layout.spiner_item);
        // attaching data adapter to spinner
        spnVeiculo.setAdapter(veiculosAdapter);

        // The service stores a vehicle id, so it is turned into a plate to select the matching
        // spinner entry.
        String veicPlaca = dao.Veiculo_Placa(infoServico.getId_veiculo().toString());
        dao.close();

        // obtendo-se a posicao do valor no Adapter
        @SuppressWarnings("unchecked")
        Integer index = ((ArrayAdapter<String>) spnVeiculo.getAdapter()).getPosition(veicPlaca);
        // atribuindo-se o indice ao spinner
        spnVeiculo.setSelection(index);

        txtValor.setText(Util.FormataMoeda(infoServico.getValor()));

        // For a sale the stored quantity is shown with a decimal comma, e.g. "2.5" becomes "2,5",
        // and the equipment spinner holds only the product description, which salvaServico later
        // reads back as descricao.
        if (infoServico.getTipo().equals("Venda")) {
            String aux = infoServico.getQtde().replace(".", ",");
            txtQtde.setText(aux);
            txtUnid.setText(infoServico.getUnidade());
            lblProduto.setText("Produto");

            List<String> list = new ArrayList<>();
            list.add(infoServico.getDescricao());

            // creating adapter for spinner
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
            // Drop down layout style
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            spnEquipamento.setAdapter(dataAdapter);

            layNumero.setVisibility(View.INVISIBLE);
        } else {
            // Any type other than Venda is always one unit of equipment.
            txtQtde.setText("1");
            txtUnid.setText("UN");
            lblProduto.setText("Equipamento");

            // Pega lista de Equipamentos
            dao      = new CacambasDAO(this);
            String[] equipamentos = dao.Equipamentos_Buscar();
            dao.close();

            List<String> EquipamentosList = new ArrayList<>(Arrays.asList(equipamentos));

            // creating adapter for spinner
            ArrayAdapter<String> EquipamentoAdapter = new ArrayAdapter<>(this, R.layout.spiner_item, EquipamentosList);
            // Drop down layout style
            EquipamentoAdapter.setDropDownViewResource(R.layout.spiner_item);

            // attaching data adapter to spinner
            spnEquipamento.setAdapter(EquipamentoAdapter);

            // obtendo-se a posicao do valor no Adapter
            @SuppressWarnings("unchecked")
            Integer index1 = ((ArrayAdapter<String>) spnEquipamento.getAdapter()).getPosition(infoServico.getDescricao());
            // atribuindo-se o indice ao spinner
            spnEquipamento.setSelection(index1);

            // For Retirada the number and equipment are locked, and salvaServico does not look up
            // an equipment id for this type.
            if (infoServico.getTipo().equals("Retirada")) {
                numero.setEnabled(false);
                spnEquipamento.setEnabled(false);
            } else {
                numero.setEnabled(true);
                spnEquipamento.setEnabled(true);
            }

            // The number field appears only when the driver's numeração flag is not "S", prefilled
            // with the planned number.
            if (!motoristaInfo.getNumeracao().equals("S")) {
                numero.setText(infoServico.getNumero_prev());
                layNumero.setVisibility(View.VISIBLE);
            }

            // The received checkbox is offered only to drivers allowed to take payment;
            // verificaSalva checks the amount under the same flag.
            if (motoristaInfo.getMotorista_recebe().equals("S")) {
                chkRecebeu.setVisibility(View.VISIBLE);
            } else {
                chkRecebeu.setVisibility(View.INVISIBLE);
            }

            // Disposal sites are loaded and preselected only for drivers whose flag is "S"; the
            // stored site name is matched by text.
            if (motoristaInfo.getUsa_locais_descarte().equals("S")) {
                layLocalDescarte.setVisibility(View.VISIBLE);
                // Pega lista de Locais de Descarte
                dao             = new CacambasDAO(this);
                String[] locaisDescarte = dao.Locais_Buscar();
                dao.close();

                spnLocalDescarte = findViewById(R.id.conclusao_spnLocalDescarte);
                List<String> locaisDescarteList = new ArrayList<>(Arrays.asList(locaisDescarte));

                // Creating adapter for spinner
                ArrayAdapter<String> locaisDescarteAdapter = new ArrayAdapter<>(this, R.layout.spiner_item, locaisDescarteList);
                // Drop down layout style
                locaisDescarteAdapter.setDropDownViewResource(R.layout.spiner_item);
                // attaching data adapter to spinner
                spnLocalDescarte.setAdapter(locaisDescarteAdapter);

                // obtendo-se a posicao do valor no Adapter
                @SuppressWarnings("unchecked")
                Integer index2 = ((ArrayAdapter<String>) spnLocalDescarte.getAdapter()).getPosition(infoServico.getLocal_descarte());
                // atribuindo-se o indice ao spinner
                spnLocalDescarte.setSelection(index2);
            }

            // Same pattern as the disposal sites, for debris types and the service's stored debris
            // type.
            if (motoristaInfo.getUsa_tipos_entulho().equals("S")) {
                layTipoEntulho.setVisibility(View.VISIBLE);
                // Pega lista de Tipos de Entulho
                dao             = new CacambasDAO(this);
                String[] tiposEntulho = dao.TipoEntulho_Buscar();
                dao.close();

                spnTipoEntulho = findViewById(R.id.conclusao_spnTipoEntulho);
                List<String> tiposEntulhoList = new ArrayList<>(Arrays.asList(tiposEntulho));

                // Creating adapter for spinner
                ArrayAdapter<String> tiposEntulhoAdapter = new ArrayAdapter<>(this, R.layout.spiner_item, tiposEntulhoList);
                // Drop down layout style
                tiposEntulhoAdapter.setDropDownViewResource(R.layout.spiner_item);
                // attaching data adapter to spinner
                spnTipoEntulho.setAdapter(tiposEntulhoAdapter);

                // obtendo-se a posicao do valor no Adapter
                @SuppressWarnings("unchecked")
                Integer index2 = ((ArrayAdapter<String>) spnTipoEntulho.getAdapter()).getPosition(infoServico.getTipo_entulho());
                // atribuindo-se o indice ao spinner
                spnTipoEntulho.setSelection(index2);
            }

            // salvaServico marks saved services with "S", so this reloads the number, talão,
            // received flag and notes the driver entered before.
            if (infoServico.getSincronizar().equals("S")) {
                numero.setText(infoServico.getNumero());
                numTalao.setText(infoServico.getNum_talao());

                if (infoServico.getRecebeu().equals("S")) {
                    chkRecebeu.setChecked(true);
                } else {
                    chkRecebeu.setChecked(false);
                }
                txtObsMotorista.setText(infoServico.getObs_motorista());
            }
        }

        btnRetorna    = findViewById(R.id.conclusao_btnRetornar);
        btnSalva      = findViewById(R.id.conclusao_btnSalvar);
        btnSalvaImprime = findViewById(R.id.conclusao_btnSalvaImprime);

        // When the printer check reports "(ERRO)", only save-and-print is hidden; a plain save
        // still works.
        String temImpressora = Util.VerificaImpressora();
        if (temImpressora.contains("(ERRO)")) {
            btnSalvaImprime.setVisibility(View.INVISIBLE);
            Toast.makeText(this, temImpressora, Toast.LENGTH_LONG).show();
        }

        btnRetorna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSalva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain save prints nothing, passes zero copies and does not lock the buttons.
                verificaSalva("", false, 0);
            }
        });

        // All three buttons are locked and relabelled while saving and printing. They are restored,
        // with the same labels as the layout, when the numbering check or the save fails.
        btnSalvaImprime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnRetorna.setEnabled(false);
                btnRetorna.setText("Aguarde...");

                btnSalva.setEnabled(false);
                btnSalva.setText("Aguarde...");

                btnSalvaImprime.setEnabled(false);
                btnSalvaImprime.setText("Aguarde...");

                // Save-and-print asks for two copies and an empty logo path.
                verificaSalva("", true, 2);
            }
        });

        chkRecebeu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the visibility of the amount and payment-form fields changes here;
                // verificaSalva and salvaServico look at the checkbox state, not at visibility.
                if (chkRecebeu.isChecked()) {
                    layValorRec.setVisibility(View.VISIBLE);
                    layFormaRec.setVisibility(View.VISIBLE);
                } else {
                    layValorRec.setVisibility(View.INVISIBLE);
                    layFormaRec.setVisibility(View.INVISIBLE);
                }
            }
        });


    }

    /**
     * Validates, then either saves at once or starts the asynchronous number check, which saves
     * later in onPostExecute. In that case this method returns with an empty message and shows
     * nothing; the return value is always null.
     */
    private Void verificaSalva(String logoPath, boolean imprimir, Integer vias) {
        String mensagem = "";

        idNumeracao = Long.valueOf(0);

        if (motoristaInfo.getMotorista_recebe().equals("S")) {
            if (chkRecebeu.isChecked()) {
                Double valor = Double.valueOf(0);

                String valorDig = valorRec.getText().toString();
                try {
                    // parseDouble accepts a decimal point only, so "50.00" passes while "50,00" or
                    // an empty field throws and yields the "numérico" message.
                    valor = Double.parseDouble(valorDig);
                } catch (NumberFormatException e) {
                    mensagem = "Valor recebido deve ser numérico!";
                }

                if (mensagem.equals("")) {
                    // A parsed value such as "0" or "-5" is rejected here; the zero default is
                    // never checked because a parse failure already set the message.
                    if (valor <= 0) {
                        mensagem = "Valor recebido deve ser maior que zero!";
                    }
                }
            }
        }

        if (mensagem.equals("")) {
            // Only Locação and Troca can need the remote number check; every other type saves
            // directly.
            if (infoServico.getTipo().equals("Locação") || infoServico.getTipo().equals("Troca")) {
                if (!motoristaInfo.getNumeracao().equals("S")) {
                    // Without a connection the service is still saved, with "Aguardando verificar
                    // numeração" stored as its error text and an empty logo path.
                    if (Util.isOnline(this)) {
                        Long idEquipamento = dao.Equipamento_ID(String.valueOf(spnEquipamento.getSelectedItem()));

                        // All parameters are sent as text; the task shows a progress dialog and
                        // decides in onPostExecute whether to save.
                        apiVerificaNumeracao verificaNumeracao = new apiVerificaNumeracao(this, motoristaInfo.getId_cliente().toString(), String.valueOf(infoServico.getId_link()), String.valueOf(idEquipamento), numero.getText().toString(), logoPath, imprimir, vias);
                        verificaNumeracao.execute();
                    } else {
                        mensagem = salvaServico("Aguardando verificar numeração", "", imprimir, vias);
                    }
                } else {
                    mensagem = salvaServico("", logoPath, imprimir, vias);
                }
            } else {
                mensagem = salvaServico("", logoPath, imprimir, vias);
            }
        }

        // mostra_erro also unlocks the buttons that save-and-print disabled.
        if (!mensagem.equals("")) {
            mostra_erro(mensagem);
        }
        return null;
    }

    /**
     * Returns an empty string when the DAO update succeeds, after closing the screen, or the DAO's
     * message otherwise. The erro argument is stored with the service and does not stop the save.
     */
    private String salvaServico(String erro, String logoPath, boolean imprimir, Integer vias) {
        Date dataHoraAtual = new Date();
        // Both strings come from the same Date, so day/month/year and the 24-hour time describe
        // one moment.
        String dataAtual = new SimpleDateFormat("dd/MM/yyyy").format(dataHoraAtual);
        String horaAtual = new SimpleDateFormat("HH:mm").format(dataHoraAtual);

        dao = new CacambasDAO(this);

        // The spinner shows plates, so the chosen plate is turned back into a vehicle id.
        infoServico.setId_veiculo(dao.Veiculo_ID(String.valueOf(spnVeiculo.getSelectedItem())));

        // Sales never carry disposal-site or debris-type data, so both are reset to zero ids and
        // empty names.
        if (infoServico.getTipo().equals("Venda")) {
            infoServico.setId_localDescarte(0L);
            infoServico.setLocal_descarte("");
            infoServico.setId_tipoEntulho(0L);
            infoServico.setTipo_entulho("");
        } else {
            // With the flag off, zero and an empty name are stored, and the spinner, which was
            // never assigned, is not read.
            if (motoristaInfo.getUsa_locais_descarte().equals("S")) {
                infoServico.setId_localDescarte(dao.Local_ID(String.valueOf(spnLocalDescarte.getSelectedItem())));
                infoServico.setLocal_descarte(spnLocalDescarte.getSelectedItem().toString());
            } else {
                infoServico.setId_localDescarte(0L);
                infoServico.setLocal_descarte("");
            }
            if (motoristaInfo.getUsa_tipos_entulho().equals("S")) {
                infoServico.setId_tipoEntulho(dao.TipoEntulho_ID(String.valueOf(spnTipoEntulho.getSelectedItem())));
                infoServico.setTipo_entulho(spnTipoEntulho.getSelectedItem().toString());
            } else {
                infoServico.setId_tipoEntulho(0L);
                infoServico.setTipo_entulho("");
            }
        }

        infoServico.setData_execucao(dataAtual);
        infoServico.setHora_execucao(horaAtual);
        infoServico.setNumero(numero.getText().toString());
        infoServico.setNum_talao(numTalao.getText().toString());
        // For a sale this is the single product entry set in onCreate, so the description is
        // unchanged.
        infoServico.setDescricao(spnEquipamento.getSelectedItem().toString());

        // Equipment id and number id are set only for Locação and Troca; Venda and Retirada keep
        // whatever the service already had.
        if (!infoServico.getTipo().equals("Venda")) {
            if (!infoServico.getTipo().equals("Retirada")) {
                infoServico.setId_equipamento(dao.Equipamento_ID(spnEquipamento.getSelectedItem().toString()));
                if (!motoristaInfo.getNumeracao().equals("N")) {
                    infoServico.setId_numeracao(idNumeracao);
                }
            }
        }

        // For sales this is the comma form shown on screen, e.g. "2,5"; other types store "1".
        infoServico.setQtde(txtQtde.getText().toString());

        // An unchecked box stores "N", amount "0" and an empty payment form, whatever was typed in
        // the hidden fields.
        if (chkRecebeu.isChecked()) {
            infoServico.setRecebeu("S");
            // Removes an "R$" prefix, so "R$50" is stored as "50".
            infoServico.setMotorista_valor(valorRec.getText().toString().replace("R$",""));
            infoServico.setForma_pgto(spnFormaRec.getSelectedItem().toString());
        } else {
            infoServico.setRecebeu("N");
            infoServico.setMotorista_valor("0");
            infoServico.setForma_pgto("");
        }

        infoServico.setObs_motorista(txtObsMotorista.getText().toString());
        // The default "0" becomes 0.0, which is what a service saved without a location fix holds.
        infoServico.setLatitude(new Float(latitude));
        infoServico.setLongitude(new Float(longitude));
        // "S" marks the service as saved from this screen, which is also what onCreate checks to
        // reload the entries.
        infoServico.setSincronizar("S");
        infoServico.setErro(erro);

        // The printing options from the button are passed on unchanged to the DAO update.
        String mensagem = dao.Servico_Atualiza(this, infoServico, infoServico.getId_servico().toString(), infoServico.getTipo(), logoPath, imprimir, vias);
        dao.close();

        // On failure the screen stays open so the message can be shown and the form corrected.
        if (mensagem.equals("")) {
            finish();
        }

        return mensagem;
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = null;
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Shows the message and gives back the three buttons that save-and-print locked.
     */
    private void mostra_erro(String mensagem) {

        mensagens.setText(mensagem);
        mensagens.setVisibility(View.VISIBLE);

        btnRetorna.setEnabled(true);
        btnRetorna.setText("RETORNAR");
        btnSalva.setEnabled(true);
        btnSalva.setText("SALVA");
        btnSalvaImprime.setEnabled(true);
        btnSalvaImprime.setText("SALVA E IMPRIME");
    }

    /**
     * Opens the system location settings without waiting for a result; onStart checks GPS again
     * when the user returns.
     */
    private void enableLocationSettings() {
        Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(settingsIntent);
    }

    /**
     * Uses only the last known location of the best enabled provider, with no fresh fix. Without
     * location permission it returns and keeps the previous values. With no cached location both
     * become "0", as salvaServico stores them as numbers.
     */
    public void obtemLocalizacao() {

        Location local;

        // Obter referência para o gerenciador de localização
        LocationManager LM = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Configuração de como se obter as informações do provider.
        Criteria mCriteria = new Criteria();
        // An empty Criteria with enabledOnly true picks among the providers that are switched on.
        String bestProvider = LM.getBestProvider(mCriteria, true);

        // Either permission is enough; the method returns only when both are missing.
        if (checkSelfPermission( Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission( Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED )
        {

            return;
        }

        // A cached fix can be old; no new fix is requested here.
        local = LM.getLastKnownLocation(bestProvider);

        if (local != null) {
            latitude = String.valueOf(local.getLatitude());
            longitude = String.valueOf(local.getLongitude());
        } else {
            latitude = "0";
            longitude = "0";
        }
    }

    /**
     * Checks the typed container number remotely before saving. It carries every argument
     * salvaServico needs, so the save can run once the answer arrives on the main thread.
     */
    private final class apiVerificaNumeracao extends AsyncTask<Void, Void, String> {

        private Context context;
        private String idCliente;
        private String idServico;
        private String idEquipamento;
        private String numero;
        private String logoPath;
        private boolean imprimir;
        private Integer vias;
        /**
         * Holds the raw response text, which is also what onPostExecute receives.
         */
        private String mensagemErro = "";
        private ProgressDialog progress;

        public apiVerificaNumeracao(Context context, String idCliente, String idServico, String idEquipamento, String numero, String logoPath, boolean imprimir, Integer vias) {
            this.context      = context;
            this.idCliente    = idCliente;
            this.idServico    = idServico;
            this.idEquipamento = idEquipamento;
            this.numero       = numero;
            this.logoPath     = logoPath;
            this.imprimir     = imprimir;
            this.vias         = vias;
        }

        @Override
        protected void onPreExecute() {
            // Shows a progress dialog on the activity while the request runs; onPostExecute
            // dismisses it.
            progress = ProgressDialog.show(context, "Aguarde ...", "Verificando númeração");
        }

        @Override
        protected String doInBackground(Void... params) {
            // Only the typed number is URL-encoded, e.g. "12 A" is sent as "12%20A"; the id values
            // are inserted as they are.
            mensagemErro = Util.getAPI("https://api.example/APIs/api/VerificaNumeracao1?idCliente=" + idCliente + "&idServico=" + idServico + "&idEquipamento=" + idEquipamento + "&Numero=" + Uri.encode(numero), "GET", null);

            return mensagemErro;
        }

        @Override
        protected void onPostExecute(String resposta) {
            // The dialog is closed first, so it goes away whether the number is accepted or not.
            progress.dismiss();

            // Any response containing "Disponível" counts as a free number; any other text,
            // including a failed request's text, is shown after the prefix and the buttons are
            // unlocked.
            if (resposta.contains("Disponível")) {
                mensagens.setText("");
                mensagens.setVisibility(View.INVISIBLE);

                // salvaServico closes the screen itself when the save succeeds.
                String erro = salvaServico("", logoPath, imprimir, vias);
                if (!erro.equals("")) {
                    mostra_erro(erro);
                }
            } else {
                mostra_erro("Numeração com problemas: " + resposta);
            }
        }
    }
}
