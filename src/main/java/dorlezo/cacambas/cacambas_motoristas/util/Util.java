package dorlezo.cacambas.cacambas_motoristas.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens, the Api* tasks and the printing classes: the server call, the
 * network and printer checks, and the Brazilian formats of money, numbers, dates and times.
 */
public class Util {

    /**
     * Java system property that points the two server bases the code names at another address
     * (for example http://127.0.0.1:8080). Unset, the code's own addresses are used.
     */
    public static final String SERVIDOR = "cacambas.servidor";

    private static final Locale BRASIL = new Locale("pt", "BR");

    /**
     * One HTTP call (GET, PUT, or POST with corpo as a JSON body when it is not null). Returns the
     * reply's text, whatever its status. It never throws: on failure it returns a text that says
     * what failed.
     */
    public static String getAPI(String url, String metodo, String corpo) {
        String servidor = System.getProperty(SERVIDOR);
        if (servidor != null) {
            url = url.replace("https://servicos.example", servidor).replace("https://api.example", servidor);
        }
        // Some callers put values in the address as they are (a service type with accents, a
        // typed number): bytes outside ASCII and spaces go percent-encoded, in UTF-8.
        StringBuilder endereco = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b < 0 || b == ' ') {
                endereco.append(String.format("%%%02X", b & 0xFF));
            } else {
                endereco.append((char) b);
            }
        }
        HttpURLConnection conexao = null;
        try {
            conexao = (HttpURLConnection) new URL(endereco.toString()).openConnection();
            conexao.setRequestMethod(metodo);
            conexao.setConnectTimeout(15000);
            conexao.setReadTimeout(30000);
            if (corpo != null) {
                conexao.setDoOutput(true);
                conexao.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream saida = conexao.getOutputStream();
                saida.write(corpo.getBytes(StandardCharsets.UTF_8));
                saida.close();
            }
            InputStream entrada = conexao.getResponseCode() < 400 ? conexao.getInputStream() : conexao.getErrorStream();
            ByteArrayOutputStream resposta = new ByteArrayOutputStream();
            if (entrada != null) {
                byte[] buffer = new byte[4096];
                int lidos;
                while ((lidos = entrada.read(buffer)) != -1) {
                    resposta.write(buffer, 0, lidos);
                }
                entrada.close();
            }
            return resposta.toString("UTF-8");
        } catch (Exception e) {
            return "Falha na comunicação com o servidor: " + e;
        } finally {
            if (conexao != null) {
                conexao.disconnect();
            }
        }
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo rede = cm.getActiveNetworkInfo();
        return rede != null && rede.isConnected();
    }

    /**
     * Looks for the ticket printer: the first paired device of major class IMAGING. The text has
     * "(ERRO)" and says why when Bluetooth is missing or off or no printer is paired.
     */
    public static String VerificaImpressora() {
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        if (adaptador == null) {
            return "(ERRO) Aparelho sem Bluetooth";
        }
        if (!adaptador.isEnabled()) {
            return "(ERRO) Bluetooth desligado";
        }
        try {
            for (BluetoothDevice device : adaptador.getBondedDevices()) {
                if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                    return "Impressora: " + device.getName();
                }
            }
        } catch (SecurityException e) {
            // Android 12 and later list the paired devices only with the Bluetooth permission.
            return "(ERRO) Sem permissão para usar o Bluetooth";
        }
        return "(ERRO) Nenhuma impressora pareada";
    }

    /**
     * A stored amount ("150.5") as Brazilian money ("R$ 150,50"). A text that is not a number is
     * returned as it is.
     */
    public static String FormataMoeda(String valor) {
        try {
            return "R$ " + new DecimalFormat("#,##0.00", new DecimalFormatSymbols(BRASIL)).format(Double.parseDouble(valor));
        } catch (Exception e) {
            return valor;
        }
    }

    /**
     * An OS number with thousand dots: "12345" gives "12.345". A text that is not a number is
     * returned as it is.
     */
    public static String FormataMilhar(String numero) {
        try {
            return new DecimalFormat("#,##0", new DecimalFormatSymbols(BRASIL)).format(Long.parseLong(numero));
        } catch (Exception e) {
            return numero;
        }
    }

    /**
     * True only for a real date written dd/MM/yyyy.
     */
    public static boolean isDate(String data) {
        if (!data.matches("\\d{2}/\\d{2}/\\d{4}")) {
            return false;
        }
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        formato.setLenient(false);
        ParsePosition posicao = new ParsePosition(0);
        Date lida = formato.parse(data, posicao);
        return lida != null && posicao.getIndex() == data.length();
    }

    /**
     * True only for HH:mm from 00:00 to 23:59.
     */
    public static boolean isTime(String hora) {
        return hora.matches("([01]\\d|2[0-3]):[0-5]\\d");
    }

    /**
     * The text for the thermal printer: accents and cedillas become plain letters.
     */
    public static String LimpaTextoImpr(String texto) {
        if (texto == null) {
            return "";
        }
        return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /**
     * A column of exactly tamanho characters. tipo "Moeda" writes the number with two decimals
     * and a comma ("301.0" gives "301,00"); "Numero" and "Texto" go as given. alinhamento
     * "Direito" pads on the left with preenche, "Esquerdo" on the right; a longer text is cut.
     */
    public static String FormataTexto(String valor, int tamanho, String alinhamento, String tipo, String preenche) {
        String texto = valor == null ? "" : valor;
        if (tipo.equals("Moeda")) {
            try {
                texto = String.format(Locale.US, "%.2f", Double.parseDouble(texto)).replace('.', ',');
            } catch (NumberFormatException e) {
                // Not a number: written as it came.
            }
        }
        if (texto.length() > tamanho) {
            return texto.substring(0, tamanho);
        }
        StringBuilder coluna = new StringBuilder(texto);
        while (coluna.length() < tamanho) {
            if (alinhamento.equals("Direito")) {
                coluna.insert(0, preenche);
            } else {
                coluna.append(preenche);
            }
        }
        return coluna.toString();
    }
}
