/*
 * Serializable pair of a disposal location id and its name, both null until set.
 */
package dorlezo.cacambas.cacambas_motoristas.model;

import java.io.Serializable;

public class LocaisModel implements Serializable {

    Long id_local_descarte;
    String local_descarte;

    public Long getId_local_descarte() {
        return id_local_descarte;
    }

    public void setId_local_descarte(Long id_local_descarte) {
        this.id_local_descarte = id_local_descarte;
    }

    public String getLocal_descarte() {
        return local_descarte;
    }

    public void setLocal_descarte(String local_descarte) {
        this.local_descarte = local_descarte;
    }
    /**
     * Returns the name, so any list widget that labels items by toString, as ArrayAdapter does,
     * shows it; null if unset.
     */
    public String toString(){
        return local_descarte;
    }
}
