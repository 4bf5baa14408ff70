package dorlezo.cacambas.cacambas_motoristas.model;

import java.io.Serializable;

/**
 * Vehicle entry: an id plus its plate. The id is a boxed Long and stays null until set.
 */
public class VeiculoModel implements Serializable {

    private Long id_veiculo;
    private String placa;

    public Long getId_veiculo() {
        return id_veiculo;
    }

    public void setId_veiculo(Long id_veiculo) {
        this.id_veiculo = id_veiculo;
    }

    public String getPlaca() {
        return placa;
    }

    public void setPlaca(String placa) {
        this.placa = placa;
    }
}
