/*
 * Serializable bag of seven String settings with plain accessors and no logic. Every field is
 * package-private, so same-package classes can bypass the accessors, and all start null.
 */
package dorlezo.cacambas.cacambas_motoristas.model;

import java.io.Serializable;

public class ParametrosModel implements Serializable {

    /**
     * MotoristaModel names its flags usa_tipos_entulho and usa_locais_descarte, while this class
     * stores classificar_entulho and usar_descarte; nothing here maps one onto the other.
     */
    String classificar_entulho;
    String dias_retencao;
    String motorista_recebe;
    String tempo_refresh;
    String texto_ficha;
    String tipo_numeracao;
    String usar_descarte;

    public String getTipo_numeracao() {
        return tipo_numeracao;
    }

    public void setTipo_numeracao(String tipo_numeracao) {
        this.tipo_numeracao = tipo_numeracao;
    }

    public String getUsar_descarte() {
        return usar_descarte;
    }

    public void setUsar_descarte(String usar_descarte) {
        this.usar_descarte = usar_descarte;
    }

    public String getClassificar_entulho() {
        return classificar_entulho;
    }

    public void setClassificar_entulho(String classificar_entulho) {
        this.classificar_entulho = classificar_entulho;
    }

    public String getMotorista_recebe() {
        return motorista_recebe;
    }

    public void setMotorista_recebe(String motorista_recebe) {
        this.motorista_recebe = motorista_recebe;
    }

    public String getTexto_ficha() {
        return texto_ficha;
    }

    public void setTexto_ficha(String texto_ficha) {
        this.texto_ficha = texto_ficha;
    }

    public String getTempo_refresh() {
        return tempo_refresh;
    }

    public void setTempo_refresh(String tempo_refresh) {
        this.tempo_refresh = tempo_refresh;
    }

    public String getDias_retencao() {
        return dias_retencao;
    }

    public void setDias_retencao(String dias_retencao) {
        this.dias_retencao = dias_retencao;
    }

    /**
     * Returns tipo_numeracao, so a widget labelling items by toString shows the numbering type; it
     * yields null when that field is unset.
     */
    public String toString(){
        return getTipo_numeracao();
    }
}
