package dorlezo.cacambas.cacambas_motoristas.web;

import dorlezo.cacambas.cacambas_motoristas.util.Util;

/**
 * Sends a concluded service, as the JSON built by ConverteEnvio, in the body of a POST.
 */
public class WebClient {

    /**
     * Returns the server's reply: "Ok" when the conclusion was stored, else the reason.
     */
    public String post(String json) {
        return Util.getAPI("https://servicos.example/APIs/api/BaixaServicoV02", "POST", json);
    }
}
