/*
 * Serializable holder of one receipt line: tipo, seq_os, num_talao, motorista_valor and
 * forma_pgto, all private Strings with plain accessors and null until set.
 */
package dorlezo.cacambas.cacambas_motoristas.model;

import java.io.Serializable;

public class RecebimentosModel implements Serializable {

    private String forma_pgto;
    /**
     * Amounts and sequence numbers are kept as text, so the caller must parse them before any
     * arithmetic or ordering by value.
     */
    private String motorista_valor;
    private String num_talao;
    private String seq_os;
    private String tipo;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getSeq_os() {
        return seq_os;
    }

    public void setSeq_os(String seq_os) {
        this.seq_os = seq_os;
    }

    public String getNum_talao() {
        return num_talao;
    }

    public void setNum_talao(String num_talao) {
        this.num_talao = num_talao;
    }

    public String getMotorista_valor() {
        return motorista_valor;
    }

    public void setMotorista_valor(String motorista_valor) {
        this.motorista_valor = motorista_valor;
    }

    public String getForma_pgto() {
        return forma_pgto;
    }

    public void setForma_pgto(String forma_pgto) {
        this.forma_pgto = forma_pgto;
    }
}
