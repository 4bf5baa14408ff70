// Stand-in (stub) do servidor da empresa: as chamadas .../APIs/api/... dos dois endereços que o app
// usa (https://servicos.example e https://api.example). Um servidor HTTP pequeno, só em 127.0.0.1,
// que responde com os dados de stubs/servidor/dados.json e guarda em memória, enquanto roda, cada
// mudança: conclusões recebidas, tarefas excluídas e caçambas colocadas.
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServidorCacambas {

    private final HttpServer http;
    private final JSONObject dados;
    private final List<JSONObject> conclusoes = new ArrayList<>();

    /**
     * Lê o arquivo de dados e atende em 127.0.0.1 na porta dada (0: uma porta livre).
     */
    public ServidorCacambas(String arquivoDados, int porta) throws IOException, JSONException {
        dados = new JSONObject(new String(Files.readAllBytes(Paths.get(arquivoDados)), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        http.createContext("/APIs/api/", this::atende);
        http.start();
    }

    /** Endereço base que a propriedade cacambas.servidor do app recebe. */
    public String endereco() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void para() {
        http.stop(0);
    }

    /** As conclusões recebidas até agora, como o app as mandou. */
    public synchronized List<JSONObject> conclusoes() {
        return new ArrayList<>(conclusoes);
    }

    /** Uso: ServidorCacambas [porta] [arquivo de dados] */
    public static void main(String[] args) throws Exception {
        ServidorCacambas servidor = new ServidorCacambas(args.length > 1 ? args[1] : "stubs/servidor/dados.json",
                args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Servidor stand-in atendendo em " + servidor.endereco() + "/APIs/api/");
    }

    private void atende(HttpExchange troca) throws IOException {
        String chamada = troca.getRequestURI().getPath().substring("/APIs/api/".length());
        Map<String, String> p = new HashMap<>();
        String consulta = troca.getRequestURI().getRawQuery();
        if (consulta != null) {
            for (String par : consulta.split("&")) {
                String[] chaveValor = par.split("=", 2);
                p.put(chaveValor[0], chaveValor.length > 1 ? URLDecoder.decode(chaveValor[1], "UTF-8") : "");
            }
        }
        String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int status = 200;
        String resposta;
        try {
            synchronized (this) {
                resposta = responde(troca.getRequestMethod(), chamada, p, corpo);
            }
            if (resposta == null) {
                status = 404;
                resposta = "Chamada desconhecida: " + troca.getRequestMethod() + " " + chamada;
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            resposta = "Pedido inválido: " + e.getMessage();
        }
        byte[] bytes = resposta.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        troca.sendResponseHeaders(status, bytes.length);
        OutputStream saida = troca.getResponseBody();
        saida.write(bytes);
        saida.close();
    }

    /** A resposta de uma chamada; null quando a chamada não existe. */
    private String responde(String metodo, String chamada, Map<String, String> p, String corpo) throws JSONException {
        if (metodo.equals("GET")) {
            switch (chamada) {
                case "Servicos":
                    return servicos(p).toString();
                case "Tarefas":
                    return filtra("tarefas", "id_destino", p.get("idMotorista")).toString();
                case "Veiculos":
                case "Equipamentos":
                case "LocaisDescarte":
                case "TiposEntulho":
                case "Parametros":
                    // As listas da empresa: cada uma tem o nome da chamada, com a inicial minúscula.
                    return filtra(Character.toLowerCase(chamada.charAt(0)) + chamada.substring(1), "id_cliente", p.get("idCliente")).toString();
                case "VerificaNumeracao1":
                case "VerificaNumeracao":
                    // Só VerificaNumeracao1 traz idServico.
                    return verificaNumero(acha("numeracoes", "id_cliente", p.get("idCliente"), "id_equipamento", p.get("idEquipamento"),
                            "numero", p.get("Numero")), p.get("Numero"), p.get("idServico"));
                case "ChecaNumeracao":
                    JSONObject numeracao = acha("numeracoes", "id_numeracao", p.get("idNumeracao"));
                    return verificaNumero(numeracao, numeracao == null ? p.get("idNumeracao") : numeracao.getString("numero"), null);
                case "Login":
                    return login(p);
            }
        }
        if (metodo.equals("PUT") && chamada.equals("Tarefas")) {
            return excluiTarefa(p.get("idTarefa"));
        }
        if ((metodo.equals("PUT") || metodo.equals("POST")) && chamada.equals("BaixaServicoV02")) {
            return conclui(metodo.equals("PUT") ? p.get("info") : corpo);
        }
        return null;
    }

    /**
     * Por motorista: os serviços dele ainda não concluídos. Por cliente, grupo e id: aquele serviço.
     */
    private JSONArray servicos(Map<String, String> p) throws JSONException {
        JSONArray lista = p.containsKey("idMotorista")
                ? filtra("servicos", "id_loc_motorista", p.get("idMotorista"))
                : filtra("servicos", "id_cliente", p.get("idCliente"), "Tipo", p.get("grupoServico"), "ID", p.get("idServico"));
        JSONArray resposta = new JSONArray();
        for (int i = 0; i < lista.length(); i++) {
            JSONObject servico = new JSONObject(lista.getJSONObject(i).toString());
            if (p.containsKey("idMotorista") && servico.optBoolean("concluido")) {
                continue;
            }
            // DtProg vem como yyyy-MM-ddTHH:mm:ss; dtFormatada é a mesma data em dd/MM/yyyy.
            String data = servico.getString("DtProg");
            servico.put("dtFormatada", data.substring(8, 10) + "/" + data.substring(5, 7) + "/" + data.substring(0, 4));
            resposta.put(servico);
        }
        return resposta;
    }

    /** Os registros da lista cujos campos têm os valores dados (pares campo, valor). */
    private JSONArray filtra(String lista, String... campoValor) throws JSONException {
        JSONArray registros = dados.getJSONArray(lista);
        JSONArray resposta = new JSONArray();
        for (int i = 0; i < registros.length(); i++) {
            JSONObject registro = registros.getJSONObject(i);
            boolean confere = true;
            for (int c = 0; c < campoValor.length; c += 2) {
                confere = confere && registro.optString(campoValor[c]).equals(campoValor[c + 1]);
            }
            if (confere) {
                resposta.put(registro);
            }
        }
        return resposta;
    }

    private JSONObject acha(String lista, String... campoValor) throws JSONException {
        JSONArray achados = filtra(lista, campoValor);
        return achados.length() == 0 ? null : achados.getJSONObject(0);
    }

    /**
     * "Disponível" quando a caçamba está no pátio (id_servico 0) ou no próprio serviço informado;
     * senão uma frase que diz por que não.
     */
    private String verificaNumero(JSONObject numeracao, String numero, String idServico) throws JSONException {
        if (numeracao == null) {
            return "Caçamba " + numero + " não cadastrada para este equipamento";
        }
        String emUso = numeracao.getString("id_servico");
        if (!emUso.equals("0") && !emUso.equals(idServico)) {
            return "Caçamba " + numero + " já está em uso no serviço " + emUso;
        }
        return "Disponível";
    }

    private String login(Map<String, String> p) throws JSONException {
        JSONArray motoristas = dados.getJSONArray("motoristas");
        for (int i = 0; i < motoristas.length(); i++) {
            JSONObject motorista = motoristas.getJSONObject(i);
            if (motorista.getString("empresa_email").equalsIgnoreCase(p.get("email"))
                    && motorista.getString("motorista_login").equalsIgnoreCase(p.get("login"))
                    && motorista.getString("motorista_senha").equals(p.get("senha"))) {
                return motorista.toString();
            }
        }
        return "E-mail, login ou senha não conferem";
    }

    private String excluiTarefa(String idTarefa) throws JSONException {
        JSONArray tarefas = dados.getJSONArray("tarefas");
        for (int i = 0; i < tarefas.length(); i++) {
            if (tarefas.getJSONObject(i).getString("id_apitarefa").equals(idTarefa)) {
                tarefas.remove(i);
                return "Ok";
            }
        }
        return "Tarefa " + idTarefa + " não encontrada";
    }

    /**
     * Guarda a conclusão (JSON de ConverteEnvio): o serviço sai da lista de pendentes e a caçamba
     * colocada numa Locação ou Troca passa a estar em uso nele.
     */
    private String conclui(String texto) {
        JSONObject conclusao;
        JSONObject servico;
        try {
            conclusao = new JSONObject(texto);
            servico = acha("servicos", "id_cliente", conclusao.getString("id_cliente"),
                    "Tipo", conclusao.getString("tipo"), "ID", conclusao.getString("id_servico"));
            if (servico == null) {
                return "Serviço " + conclusao.getString("id_servico") + " (" + conclusao.getString("tipo") + ") não encontrado";
            }
            servico.put("concluido", true);
            String tipo = conclusao.getString("tipo");
            if (tipo.equals("Locação") || tipo.equals("Troca")) {
                JSONObject numeracao = acha("numeracoes", "id_cliente", conclusao.getString("id_cliente"),
                        "id_equipamento", conclusao.getString("id_equipamento"), "numero", conclusao.optString("numero"));
                if (numeracao != null) {
                    numeracao.put("id_servico", servico.getLong("ID"));
                }
            }
        } catch (JSONException | NullPointerException e) {
            return "Conclusão inválida: " + e.getMessage();
        }
        conclusoes.add(conclusao);
        return "Ok";
    }
}
