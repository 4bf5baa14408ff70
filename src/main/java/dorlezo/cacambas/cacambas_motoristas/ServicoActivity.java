/*
 * Shows the full detail of one service order received in the intent, with a map of its address,
 * and offers buttons to go back or to open the conclusion screen. onCreate reads the order from
 * the "servico" extra and the driver record from CacambasDAO. It then fills labels and shows or
 * hides panels by the order's type (Locação, Retirada, Troca, Venda), the driver's option flags
 * and the order's sincronizar mark. The DAO stays open while filling, for the vehicle,
 * disposal-site and debris-type lookups, and is closed before the buttons are wired.
 */
package dorlezo.cacambas.cacambas_motoristas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.InfoServicoModel;
import dorlezo.cacambas.cacambas_motoristas.model.MotoristaModel;
import dorlezo.cacambas.cacambas_motoristas.util.Util;

public class ServicoActivity extends AppCompatActivity {

   /**
    * Set in onCreate from the intent and handed unchanged to MapaFragment and to
    * ConclusaoActivity.
    */
   InfoServicoModel servico;
   MotoristaModel login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servico);

        // RECUPERA O SERVICO DO LISTA
        servico = (InfoServicoModel)getIntent().getSerializableExtra("servico");
        // On recreation the fragment manager restores the existing MapaFragment into servico_mapa,
        // so adding only on a fresh start keeps a single map.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.servico_mapa, new MapaFragment(servico)).commit();
        }

        // RECUPERA O REGISTRO DA TABELA MOTORISTA
        CacambasDAO dao = new CacambasDAO(ServicoActivity.this);
        // The driver record read here is this local variable, not the login field, and it is what
        // every later option check in onCreate reads. The DAO opened above stays open until the
        // close near the end of onCreate.
        MotoristaModel login = dao.Motorista_Recupera();

        TextView numeroTitulo = findViewById(R.id.servico_lblNumPrevTit);
        TextView lblNumPrev = findViewById(R.id.servico_lblNumPrev);

        ImageView figura = findViewById(R.id.servico_figura);
        // Picks the icon and number label. Locação shows "Colocar" with the planned number only
        // when one exists, Retirada shows the planned number under "Retirar", and Troca shows
        // numero_ret under "Retirar". Venda sets only the icon, and any other type leaves the icon
        // and labels as the layout defines them.
        String tipoServico = servico.getTipo();

        // COLOCA UM ICONE REFERENTE AO SERVICO E O NUMERO DA CACAMBA
        switch (tipoServico) {

            case "Locação":
                figura.setImageResource(R.drawable.colocar);
                if ( ! servico.getNumero_prev().equals("" )) {
                    numeroTitulo.setText("Colocar");
                    lblNumPrev.setText(servico.getNumero_prev());
                } else {
                    numeroTitulo.setText("");
                    lblNumPrev.setText("");
                }
                break;

            case "Retirada":
                figura.setImageResource(R.drawable.retirar);
                numeroTitulo.setText("Retirar");
                lblNumPrev.setText(servico.getNumero_prev());
                break;

            case "Troca":
                figura.setImageResource(R.drawable.trocar);
                numeroTitulo.setText("Retirar");
                lblNumPrev.setText(servico.getNumero_ret());
                break;

            case "Venda":
                figura.setImageResource(R.drawable.produto);
                break;

            default:
                break;
        }

        // CLIENTE
        TextView cliente = findViewById(R.id.servico_txtCliente);
        cliente.setText(servico.getCliente());

        // ENDERECO
        TextView endereco = findViewById(R.id.servico_txtEndereco);
        endereco.setText(servico.getEndereco( ));

        // TIPO
        TextView tipo = findViewById(R.id.servico_txtTipo);
        tipo.setText(servico.getTipo());

        // PERIODO
        TextView periodo = findViewById(R.id.servico_txtPeriodo);
        periodo.setText(servico.getPeriodo());

        // TELEFONES
        TextView telefones = findViewById(R.id.servico_txtTelefones);
        // Concatenation joins both values even when one is empty, and a null value appears as the
        // text "null".
        telefones.setText( servico.getTelefone() + " / " + servico.getCelular());

        // DATA
        TextView data = findViewById(R.id.servico_txtData);
        data.setText(servico.getData_prevista());

        // MOTORISTA
        TextView motorista = findViewById(R.id.servico_txtMotorista);
        motorista.setText(login.getMotorista_Apelido());

        // VEICULO
        TextView veiculo = findViewById(R.id.servico_txtVeiculo);
        // The plate is looked up by the vehicle id as text; getId_veiculo must not be null, since
        // toString is called on it.
        veiculo.setText(dao.Veiculo_Placa(servico.getId_veiculo().toString()));

        // QUANTIDADE
        TextView txtQtde = findViewById(R.id.servico_txtQtde);

        // UNIDADE
        TextView txtUnid = findViewById(R.id.servico_txtUnid);

        // PRODUTO E EQUIPAMENTO
        TextView lblProduto = findViewById(R.id.servico_lblProduto);

        // BLOCO ANTERIOR
        TextView txtBlocoAnt = findViewById(R.id.servico_lblBlocoAnt);

        // ESCONDE O QUE NAO É PRECISO
        LinearLayout layNumPrev = findViewById(R.id.servico_layNumPrev);
        LinearLayout layExecNumero = findViewById(R.id.servico_layExecNumero);
        LinearLayout layBlocoAnt = findViewById(R.id.servico_layBlocoAnt);

        CardView layoutConclusao = findViewById(R.id.servico_layoutConclusao);
        LinearLayout layoutLocalDescarte = findViewById(R.id.servico_layLocalDescarte);
        LinearLayout layoutTipoEntulho = findViewById(R.id.servico_layTipoEntulho);

        // Five optional sections start hidden, and the branches below reveal only those that
        // apply. INVISIBLE keeps each section's space in the layout, unlike GONE.
        layNumPrev.setVisibility(View.INVISIBLE);
        layoutConclusao.setVisibility(View.INVISIBLE);
        layExecNumero.setVisibility(View.INVISIBLE);
        layoutLocalDescarte.setVisibility(View.INVISIBLE);
        layoutTipoEntulho.setVisibility(View.INVISIBLE);

        // A sale shows the order's own quantity and unit; every other type counts as one equipment
        // unit.
        if (servico.getTipo().equals("Venda")) {
            txtQtde.setText(servico.getQtde());
            txtUnid.setText(servico.getUnidade());
            lblProduto.setText("Produto");
        }
        else {
            txtQtde.setText("1");
            txtUnid.setText("UN");
            lblProduto.setText("Equipamento");

            // The planned and executed number panels appear only when the driver's numeracao flag
            // is anything but "S", and never for a sale.
            if ( ! login.getNumeracao().equals("S")) {
                layNumPrev.setVisibility(View.VISIBLE);
                layExecNumero.setVisibility(View.VISIBLE);
            }
        }

        // The previous block number (num_talaoAnt) is shown for every type except Locação.
        if ( servico.getTipo().equals("Locação") ) {

            layBlocoAnt.setVisibility(View.INVISIBLE);
        }
        else {
            layBlocoAnt.setVisibility(View.VISIBLE);
            txtBlocoAnt.setText(servico.getNum_talaoAnt());
        }

        // EQUIPAMENTO
        TextView descricao = findViewById(R.id.servico_txtEquipamento);
        descricao.setText(servico.getDescricao());

        // VALOR
        TextView valor = findViewById(R.id.servico_txtValor);
        valor.setText(Util.FormataMoeda(servico.getValor()));

        // OBSERVACOES
        TextView observacoes = findViewById(R.id.servico_txtObservacoes);
        observacoes.setText(servico.getObservacoes());

        // SE FOR CONCLUSAO COLOCA DADOS
        if (servico.getSincronizar().equals("S") || servico.getSincronizar().equals("*")) {

            // DATA
            layoutConclusao.setVisibility(View.VISIBLE);
            // This block runs only for orders whose sincronizar mark is "S" or "*"; any other
            // value leaves the conclusion card hidden.
            TextView conclusaoData = findViewById(R.id.servico_txtDtConclusao);
            conclusaoData.setText(servico.getData_execucao());

            // HORA
            TextView conclusaoHora = findViewById(R.id.servico_txtHoraConclusao);
            conclusaoHora.setText(servico.getHora_execucao());

            // RECEBEU VALOR
            TextView conclusaoRecebeu = findViewById(R.id.servico_txtRecebeu);
            conclusaoRecebeu.setText(servico.getRecebeu());

            // TALAO
            TextView conclusaoBloco = findViewById(R.id.servico_txtNumBloco);
            conclusaoBloco.setText(servico.getNum_talao());

            // MOTIVO
            TextView conclusaoObs = findViewById(R.id.servico_txtObsMotorista);
            conclusaoObs.setText(servico.getObs_motorista());

            // NAO MOSTRA SE FOR VENDA
            if ( ! servico.getTipo().equals("Venda") ){

                // NUMERO DA CACAMBA
                TextView conclusaoNumero = findViewById(R.id.servico_txtNumero);
                conclusaoNumero.setText(servico.getNumero());

                // LOCAL DE DESCARTE
                if (login.getUsa_locais_descarte().equals("S")) {

                    // The disposal site appears only when the driver's usa_locais_descarte flag is
                    // "S". Its id must not be null for toString, and its description comes from
                    // the still-open DAO.
                    layoutLocalDescarte.setVisibility(View.VISIBLE);
                    TextView localDescarte = findViewById(R.id.servico_txtLocalDescarte);
                    localDescarte.setText( dao.Local_Descricao ( servico.getId_localDescarte( ).toString()) );
                }

                // TIPO DE ENTULHO
                if (login.getUsa_tipos_entulho().equals("S")) {

                    // Same pattern for the debris type, gated by the driver's usa_tipos_entulho
                    // flag.
                    layoutTipoEntulho.setVisibility(View.VISIBLE);
                    TextView tipoEntulho = findViewById(R.id.servico_txtTipoEntulho);
                    tipoEntulho.setText( dao.TipoEntulho_Descricao ( servico.getId_tipoEntulho( ).toString()) );
                }
            }

            // SE MOTORISTA RECEBE
            LinearLayout layMotoristaRecebe = findViewById(R.id.servico_layMotoristaRecebe);

            // A driver whose motorista_recebe is "N" sees no payment data. Any other value shows
            // the panel, and the amount and payment method then appear unless the order's recebeu
            // is "N". Example: "S" and "S" shows both rows; "S" and "N" shows the panel with both
            // rows hidden.
            if (login.getMotorista_recebe().equals("N")) {

                layMotoristaRecebe.setVisibility(View.INVISIBLE);
            }
            else {

                layMotoristaRecebe.setVisibility(View.VISIBLE);

                // SE RECEBEU
                LinearLayout layValorRec = findViewById(R.id.servico_layValorRec);
                LinearLayout layFormaRec = findViewById(R.id.servico_layFormaRec);

                if (servico.getRecebeu().equals("N")) {

                    layValorRec.setVisibility(View.INVISIBLE);
                    layFormaRec.setVisibility(View.INVISIBLE);
                }
                else {

                    layValorRec.setVisibility(View.VISIBLE);
                    layFormaRec.setVisibility(View.VISIBLE);

                    // VALOR RECEBIDO
                    TextView valorRec = findViewById(R.id.servico_txtValorRec);
                    valorRec.setText(Util.FormataMoeda(servico.getMotorista_valor()));

                    // FORMA DE PAGAMENTO
                    TextView formaRec = findViewById(R.id.servico_txtFormaRec);
                    formaRec.setText(servico.getForma_pgto());
                }
            }
        }

        // Closed only after the last lookup above; a DAO call added below this line needs a new
        // DAO.
        dao.close();

        // LAYOUT DO CABECALHO
        String informacoes = ">> " + servico.getTipo() + "\n>> " + servico.getPeriodo() + "\n";

        // SE FOR VENDA DE PRODUTO
        if ( tipoServico.equals("Venda") ) {

            informacoes += ">> " + servico.getQtde() + " " + servico.getUnidade() + " - " + servico.getDescricao() + "\n";
        }
        else {

            informacoes += ">> " + servico.getDescricao() + "\n";
        }

        // BOTAO RETORNAR
        Button retornar = findViewById(R.id.servico_retornar);
        retornar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v) {

                // Returns to the previous screen without saving anything.
                finish();
            }
        });

        // BOTAO CONCLUIR
        Button concluir = findViewById(R.id.servico_concluir);

        // SE É QUEM FOI EXCLUIDO ESCONDE O BOTAO CONCLUIR
        if ( servico.getSincronizar().equals("*") ) {
            // Orders marked "*" get no usable Concluir button, because an INVISIBLE view receives
            // no clicks, so the listener below never fires for them. "S" orders and all others
            // keep it visible.
            concluir.setVisibility(View.INVISIBLE);
        } else {
            concluir.setVisibility(View.VISIBLE);
        }

        concluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {

                // Passes the same order object to the conclusion screen and finishes this one, so
                // Back from there skips this detail screen.
                Intent concluirServico = new Intent ( ServicoActivity.this, ConclusaoActivity.class );

                concluirServico.putExtra("servico", servico);
                startActivity(concluirServico);
                finish();
            }
        });
    }
}
