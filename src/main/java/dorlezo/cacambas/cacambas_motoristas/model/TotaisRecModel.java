package dorlezo.cacambas.cacambas_motoristas.model;

import java.io.Serializable;

/**
 * Total received on one day for one payment form. The total is the text SQLite gives for the
 * sum, for example "20.0".
 */
public class TotaisRecModel implements Serializable {

    private String forma;
    private String total;

    public String getForma() {
        return forma;
    }

    public void setForma(String forma) {
        this.forma = forma;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
