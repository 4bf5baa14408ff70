/*
 * Holds one task row as it arrives from the server: boxed ids, and text for the type and both
 * dates. No field is interpreted here, so deciding what a given tipo means is left to the code
 * that reads it.
 */
package dorlezo.cacambas.cacambas_motoristas.model;

import java.io.Serializable;

/**
 * A task the server leaves for the driver's device (download a list again, log in again). The
 * ids are boxed Longs and stay null until set.
 */
public class TarefaModel implements Serializable {

    /**
     * Boxed Long, null until set. Unboxing it before a null check would throw a
     * NullPointerException.
     */
    private Long id_apitarefa;
    private Long id_produto;
    private Long id_cliente;
    private Long id_destino;
    private Long id_informacao;
    private String destino;
    /**
     * Kind of task as free text. Nothing here checks it against a fixed list.
     */
    private String tipo;
    /**
     * The request and send dates are plain strings. No date parsing or format check happens in
     * this class.
     */
    private String data_solicitacao;
    private String data_envio;

    public Long getId_apitarefa() {
        return id_apitarefa;
    }

    public void setId_apitarefa(Long id_apitarefa) {
        this.id_apitarefa = id_apitarefa;
    }

    public void setId_produto(Long id_produto) {
        this.id_produto = id_produto;
    }

    public Long getId_cliente() {
        return id_cliente;
    }

    public void setId_cliente(Long id_cliente) {
        this.id_cliente = id_cliente;
    }

    public void setId_destino(Long id_destino) {
        this.id_destino = id_destino;
    }

    public void setId_informacao(Long id_informacao) {
        this.id_informacao = id_informacao;
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public void setData_solicitacao(String data_solicitacao) {
        this.data_solicitacao = data_solicitacao;
    }

    public void setData_envio(String data_envio) {
        this.data_envio = data_envio;
    }
}
