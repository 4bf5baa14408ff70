/*
 * Serializable pair of id_tipo_entulho and tipo_entulho, both null until set.
 */
package dorlezo.cacambas.cacambas_motoristas.model;

import java.io.Serializable;

public class TipoEntulhoModel implements Serializable {

    Long id_tipo_entulho;
    String tipo_entulho;

    public Long getId_tipo_entulho() {
        return id_tipo_entulho;
    }

    public void setId_tipo_entulho(Long id_tipo_entulho) {
        this.id_tipo_entulho = id_tipo_entulho;
    }

    public String getTipo_entulho() {
        return tipo_entulho;
    }

    public void setTipo_entulho(String tipo_entulho) {
        this.tipo_entulho = tipo_entulho;
    }

    /**
     * Returns the name, so list widgets that label items by toString show it; null if unset.
     */
    public String toString(){
        return tipo_entulho;
    }
}
