package dorlezo.cacambas.cacambas_motoristas.model;

import java.io.Serializable;

/**
 * Equipment entry: an id plus its display name. The id is a boxed Long and stays null until set.
 */
public class EquipamentoModel implements Serializable {

    private Long id_equipamento;
    private String equipamento;

    public Long getId_equipamento() {
        return id_equipamento;
    }

    public void setId_equipamento(Long id_equipamento) {
        this.id_equipamento = id_equipamento;
    }

    public String getEquipamento() {
        return equipamento;
    }

    public void setEquipamento(String equipamento) {
        this.equipamento = equipamento;
    }
}
