/*
 * Supplies one row view per service to a list widget, using the list passed at construction. That
 * list is kept by reference, not copied, so later changes to it show once the adapter is notified.
 * For each position, getView inflates servico_item, picks an icon by the service type, and fills
 * in the order number, the número line, client, address, phones, notes and a status line. Whether
 * the número line appears depends on the driver record, which getView reads through a CacambasDAO
 * that it opens and closes once per row.
 */
package dorlezo.cacambas.cacambas_motoristas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dorlezo.cacambas.cacambas_motoristas.R;
import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.InfoServicoModel;
import dorlezo.cacambas.cacambas_motoristas.model.MotoristaModel;
import dorlezo.cacambas.cacambas_motoristas.util.Util;

import java.util.List;

public class ServicosAdapter extends BaseAdapter {

    private final Context context;
    private final List<InfoServicoModel> servicos;

    /**
     * Neither argument is checked; a null list makes getCount and the other lookups throw.
     */
    public ServicosAdapter(Context parContext, List<InfoServicoModel> parServicos) {
        this.context = parContext;
        this.servicos = parServicos;

    }

    @Override
    public int getCount() {
        return servicos.size();
    }

    @Override
    public Object getItem(int position) {
        return servicos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the service's id_servico, not its position in the list.
        return servicos.get(position).getId_servico();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // pega o servicos da posição solicitada
        InfoServicoModel servico = servicos.get(position);
        //inflando o layout pela biblioteca
        View view =
                LayoutInflater
                        .from(this.context)
                        .inflate(R.layout.servico_item, null);

        // Every step below runs inside one try, so any exception, such as a null tipo reaching a
        // string switch, is printed and the row is returned with only the fields set before the
        // failure.
        try {
            String sincronizar = servico.getSincronizar();
            //exibe imagens representativas para cada tipo de serviço
            String tipo = servico.getTipo();
            ImageView campoFigura = view.findViewById(R.id.servicoItem_figura);
            // Matching is exact and case-sensitive; a tipo outside these four keeps whatever image
            // the layout defines.
            switch (tipo){
                case "Locação":
                    campoFigura.setImageResource(R.drawable.colocar);
                    break;
                case "Troca":
                    campoFigura.setImageResource(R.drawable.trocar);
                    break;
                case "Retirada":
                    campoFigura.setImageResource(R.drawable.retirar);
                    break;
                case "Venda":
                    campoFigura.setImageResource(R.drawable.produto);
                    break;
            }
            //recebe e exibe a ordem de serviço
            TextView campoOS = view.findViewById(R.id.servicoItem_ID);
            campoOS.setText("OS: "+Util.FormataMilhar(servico.getSeq_os()));

            //Recebe tipo de numeração (S - oculta o número)
            CacambasDAO dao = new CacambasDAO(context);
            // The driver record is read fresh for every row built. It must be non-null with a
            // non-null numeracao, or the equals check below throws into the catch.
            MotoristaModel infoGeral = dao.Motorista_Recupera();
            dao.close();

            //recebe e exibe número de caçamba
            TextView campoNumero = view.findViewById(R.id.servicoItem_Numero);
            if (!infoGeral.getNumeracao().equals("S")) {

                // Locação shows numero_prev under COLOCAR only when it is non-empty, Troca shows
                // numero_ret and Retirada shows numero_prev under RETIRAR, and Venda hides the
                // line; any other tipo leaves the layout's default text.
                switch (tipo){
                    case "Locação":
                        if (!servico.getNumero_prev().equals("")) {
                            campoNumero.setText("COLOCAR: " + servico.getNumero_prev());
                        } else {
                            campoNumero.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case "Troca":
                        campoNumero.setText("RETIRAR: " + servico.getNumero_ret());
                        break;
                    case "Retirada":
                        campoNumero.setText("RETIRAR: " + servico.getNumero_prev());
                        break;
                    case "Venda":
                        campoNumero.setVisibility(View.INVISIBLE);
                        break;
                }

            }
            else{
                campoNumero.setVisibility(View.INVISIBLE);
            }
            //recebndo e exibindo nome do cliente
            TextView campoCliente = view.findViewById(R.id.servicoItem_cliente);
            campoCliente.setText(servico.getCliente());

            //recebndo e exibindo o endereço do cliente
            TextView campoEndereco = view.findViewById(R.id.servicoItem_endereco);
            campoEndereco.setText(servico.getEndereco());

            //recebndo e exibindo os telefones
            TextView campoTelefone = view.findViewById(R.id.servicoItem_telefone);
            // String concatenation turns a null phone into the text null, e.g. 1234 / null.
            campoTelefone.setText(servico.getTelefone() + " / " + servico.getCelular());

            //observs
            TextView campoObservacoes = view.findViewById(R.id.servicoItem_observacoes);
            campoObservacoes.setText(servico.getObservacoes());

            //avisos de sincronização
            TextView campoSinc = view.findViewById(R.id.servicoItem_Sincronizar);
            // Hidden unless one of the cases below applies: a non-empty erro wins over the sync
            // flag, and a sincronizar other than S or * keeps the line hidden.
            campoSinc.setVisibility(View.INVISIBLE);
            //verifica se houve erro na gravação
            if (!servico.getErro().equals("")){
                campoSinc.setVisibility(View.VISIBLE);
                campoSinc.setText(servico.getErro());
            }else{
                //verifica a situação da sincronização
                if (sincronizar.equals("S")) {
                    campoSinc.setVisibility(View.VISIBLE);
                    campoSinc.setText("CONCLUIDO, AGUARDANDO SINCRONIZAÇÃO");
                } else if (sincronizar.equals("*")) {
                    campoSinc.setVisibility(View.VISIBLE);
                    campoSinc.setText("CONCLUSÃO JÁ ENVIADA");
                }
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

        return view;
    }
}
