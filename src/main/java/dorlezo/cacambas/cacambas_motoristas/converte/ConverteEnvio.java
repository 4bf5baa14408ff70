/*
 * Serializes an EnviaServicoModel into the text of one flat JSON object, writing fixed keys in a
 * fixed order: basic ids, completion details, payment data and GPS coordinates. Callers get a
 * String back and never an exception.
 */
package dorlezo.cacambas.cacambas_motoristas.converte;

import dorlezo.cacambas.cacambas_motoristas.model.EnviaServicoModel;

import org.json.JSONException;
import org.json.JSONStringer;

public class ConverteEnvio {

    public String converteServicos(EnviaServicoModel servico) {

        JSONStringer js = new JSONStringer();
        try {

            js.object();
//Dados basicos
            js.key("id_cliente").value(servico.getId_cliente());
            js.key("tipo").value(servico.getTipo());
            js.key("id_servico").value(servico.getId_servico());
//items conclusão
            js.key("id_equipamento").value(servico.getId_equipamento());
            js.key("id_localDescarte").value(servico.getId_localDescarte());
            js.key("id_tipoEntulho").value(servico.getId_tipoEntulho());
            js.key("id_veiculo").value(servico.getId_veiculo());
            js.key("qtde").value(servico.getQtde());
            js.key("data_execucao").value(servico.getData_execucao());
            js.key("hora_execucao").value(servico.getHora_execucao());
            js.key("obs_motorista").value(servico.getObs_motorista());
//dados conclusao
            js.key("recebeu").value(servico.getRecebeu());
            js.key("motorista_valor").value(servico.getMotorista_valor());
            // The JSON key here differs from the getter name: getForma_pgto is written under
            // motorista_forma_pgto.
            js.key("motorista_forma_pgto").value(servico.getForma_pgto());
            js.key("num_talao").value(servico.getNum_talao());
            js.key("numero").value(servico.getNumero());
//gps
            js.key("latitude").value(servico.getLatitude());
            js.key("longitude").value(servico.getLongitude());

            js.endObject();

        } catch (JSONException e) {
            // A JSONException is only printed, not rethrown, so the caller still receives
            // js.toString() from a stringer that may not have closed its object.
            e.printStackTrace();
        }
        return js.toString();
    }

}
