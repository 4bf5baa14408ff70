/*
 * Builds the text of a service ticket for a thermal printer and sends it to a paired Bluetooth
 * printer. The public method stores the service key and context in fields, then geraTexto reads
 * the driver and service records through CacambasDAO and assembles one string that mixes printer
 * command bytes with text. IntentPrint then calls InitPrinter, which picks a paired imaging-class
 * device, opens an RFCOMM socket and starts a thread that logs the printer's replies. After that
 * it writes the string and closes the stream and socket. The socket and streams live in fields, so
 * InitPrinter must finish before IntentPrint writes, and each print opens a new connection.
 */
package dorlezo.cacambas.cacambas_motoristas.Impressao;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.InfoServicoModel;
import dorlezo.cacambas.cacambas_motoristas.model.MotoristaModel;
import dorlezo.cacambas.cacambas_motoristas.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

/**
 * Holds the state of a single print job: the fields set by the public entry method, the Bluetooth
 * objects opened by InitPrinter, and the read state used by the listener thread.
 */
public class ImpressaoServico {

    /**
     * Used for the DAO, for Toasts and by nothing else; it must be set before geraTexto runs,
     * which the entry method does.
     */
    private Context context;
    /**
     * Together with tipo this is the key passed to Servico_Recupera; a null id fails at toString
     * in geraTexto.
     */
    private Long idServico;
    private String tipo;
    private String logotipo;

    /**
     * Filled by InitPrinter on every print, so each job looks up the adapter and device again.
     */
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothSocket socket;
    private BluetoothDevice bluetoothDevice;

    /**
     * Set only after a successful connect; IntentPrint writes to whatever stream is here, so a
     * failed connect makes the write throw into its catch.
     */
    private OutputStream outputStream;
    private InputStream inputStream;
    private Thread workerThread;

    /**
     * Holds the bytes of one reply line until a line-feed byte arrives; readBufferPosition is the
     * count of bytes stored so far.
     */
    private byte[] readBuffer;
    private int readBufferPosition;
    /**
     * Cleared when listening starts and set by the worker thread on an IOException, which ends its
     * loop.
     */
    private boolean stopWorker;

    /**
     * Each command array is wrapped in a String and concatenated into the ticket text between the
     * visible fields.
     */
    private static final byte[] lineFeed = new byte[] { 0x0A };
    private static final byte[] initialize = new byte[] { 0x1B, 0x40 };

    private static final byte[] CHARCODE_PC860 = new byte[] { 0x1B, 0x74, 0x03 };// Caractere Portugues
    private static final byte[] ressetMode = new byte[] { 0x1B, 0x21, 0x00 };// Tamanho normal
    private static final byte[] fontB = new byte[] { 0x1B, 0x21, 0x01 };// Tamanho mini
    private static final byte[] doubleWidth = new byte[] { 0x1B, 0x21, 0x20 };// Tamanho largo
    private static final byte[] doubleHeight = new byte[] { 0x1B, 0x21, 0x10 };// Tamanho longo
    private static final byte[] underline = { 0x1B, 0x21, -0x80 }; // Sublinhado
    private static final byte[] underlineOn = { 0x1B, 0x2D, 0x02 };// Apenas sublinhado
    private static final byte[] underlineOff = { 0x1B, 0x2D, 0x00 };

    /**
     * Collects the message shown in Toasts for the size check, for write failures and for the case
     * where no paired device exists.
     */
    private String value;


    /**
     * Despite its name this is an ordinary method, not a constructor: it stores its arguments,
     * builds the ticket and sends it, and always returns null. The database reads, the Bluetooth
     * connect and the write all run synchronously on the calling thread. That thread needs a
     * Looper, because the Toasts and the Handler created in beginListenForData need one.
     */
    public Void ImpressaoServico(Context parContext, String parTipo, Long parIdServico, String parLogotipo) {
        context = parContext;
        tipo = parTipo;
        idServico = parIdServico;
        logotipo = parLogotipo;
        // Envia Impressão para Impressora Térmica
        IntentPrint(geraTexto());
        return null;
    }

    /**
     * Builds the ticket top to bottom: company header, client, driver and vehicle, then the
     * service type. Next comes either the description or a sale table, and after that either a
     * not-finished banner or the completion block. It ends with a footer and a cut line. The DAO
     * is opened here and closed just before returning.
     */
    protected String geraTexto() {
        CacambasDAO dbCacambas = new CacambasDAO(context);
        MotoristaModel motorista = dbCacambas.Motorista_Recupera();
        // The service is looked up by the type string and the id as text; every later getter
        // assumes both records were found.
        InfoServicoModel servico = dbCacambas.Servico_Recupera(tipo,idServico.toString());
        // Each command array is turned into a String and concatenated with the text. IntentPrint
        // turns the whole string back into bytes in ISO-8859-1, one byte per character, so the
        // underline byte 0x80 goes out as it is.
        String texto = new String(initialize);
        String aux;

        // The company nickname is printed right after the underline command, and ressetMode
        // cancels it before the line feed.
        texto += new String(ressetMode) + new String(underline, StandardCharsets.ISO_8859_1) + Util.LimpaTextoImpr(motorista.getEmpresa_Apelido()) + new String(ressetMode) + new String(lineFeed);

        // Every phone gets a trailing slash, then spaces are removed and each run of slashes
        // becomes one, so an empty phone leaves no doubled separator: "A//C/" prints "A/C/". When
        // all three phones are filled, for example "A/B/C/", the text stays as is.
        aux = motorista.getTelefone1() + "/" + motorista.getTelefone2() +"/" + motorista.getTelefone3() + "/";
        aux = aux.replace(" ","");
        aux = aux.replaceAll("/+","/");

        // Each label is wrapped in fontB and ressetMode, so the size change lasts only for that
        // field and the next text starts from normal mode.
        texto += new String(fontB) + "Tels: " + aux + new String(ressetMode) + new String(lineFeed) +
                new String(fontB) + "Site: " + motorista.getSite() + new String(ressetMode) + new String(lineFeed) +
                new String(fontB) + "Email: " + motorista.getEmail() + new String(ressetMode) + new String(lineFeed) +
                new String(ressetMode) + "================================" + new String(ressetMode) + new String(lineFeed) +
                new String(fontB) + "Cliente: " + new String(ressetMode) +
                new String(fontB) + Util.LimpaTextoImpr(servico.getCliente())+ new String(ressetMode) + new String(lineFeed) +
                new String(fontB) + Util.LimpaTextoImpr("End.entrega: ") + new String(ressetMode) +
                new String(fontB) + Util.LimpaTextoImpr(servico.getEndereco()) + new String(ressetMode) + new String(lineFeed);

        // Strips spaces, underscores and a bare "()-" left by an empty mask. For example, "(11)
        // 3333-4444" plus "(__)_____-____" becomes "(11)3333-4444/(__)_____-____". Removing the
        // underscores gives "(11)3333-4444/()-", and removing "()-" gives "(11)3333-4444/".
        aux = servico.getTelefone() + "/" + servico.getCelular();
        aux = aux.replace(" ","");
        aux = aux.replace("_" ,"");
        aux = aux.replace("()-" ,"");
        aux = aux.replace("//" ,"");

        texto += new String(fontB) + "Tel.cliente:" + new String(ressetMode) +
        new String(fontB) + aux + new String(ressetMode) + new String(lineFeed) +
                new String(ressetMode) + "================================" + new String(ressetMode) + new String(lineFeed);

        texto += new String(fontB) + "Motorista: " + new String(ressetMode) +
                new String(fontB) + Util.LimpaTextoImpr(motorista.getMotorista_Apelido()) + new String(ressetMode) + new String(lineFeed) +
                new String(fontB) + Util.LimpaTextoImpr("Veículo: ") + new String(ressetMode) +
                new String(fontB) + dbCacambas.Veiculo_Placa(servico.getId_veiculo().toString()) + new String(lineFeed);

        // The type line shows the cleaned service type and the order number, for example "Troca
        // (OS: 57)", underlined between underlineOn and underlineOff.
        aux = Util.LimpaTextoImpr(servico.getTipo()) + " (OS: " + servico.getSeq_os() + ")";
        texto += new String(underlineOn) + aux  + new String(underlineOff) + new String(ressetMode) + new String(lineFeed);

        // The type is compared before cleaning, so the literals must match the stored values
        // exactly, including accents.
        if (!servico.getTipo().equals("Venda")) {
            texto += new String(fontB) + Util.LimpaTextoImpr(servico.getDescricao()) + new String(ressetMode) + new String(lineFeed);
        }
        else {
            // Quantity and unit price are stored as strings and parsed here; a value that is not
            // numeric throws NumberFormatException. For example, "2" and "150.0" give 300.0,
            // passed on as the text "300.0".
            Double aux_Vlr_Total = Double.valueOf(servico.getQtde()) * Double.valueOf(servico.getValor());
            // Columns are padded by FormataTexto to widths 4, 3, 13, 6 and 8 with single spaces
            // between them, 38 characters per row. Numbers and money align right and the
            // description aligns left.
            texto += new String(ressetMode) + "================================" + new String(ressetMode) + new String(lineFeed) +
                    new String(fontB) + Util.FormataTexto("Qtde", 4, "Direito", "Texto", " ") + " " + Util.FormataTexto("Un." , 3, "Direito", "Texto", " ") + " " +
                    Util.FormataTexto(Util.LimpaTextoImpr("Descrição"), 13, "Esquerdo", "Texto", " ") + " " +
                    Util.FormataTexto("Unit.", 6, "Direito", "Texto", " ") + " " + Util.FormataTexto("Total", 8, "Direito", "Texto", " ") + new String(lineFeed) +
                    Util.FormataTexto(servico.getQtde(), 4, "Direito", "Texto", " ") + " " + Util.FormataTexto(servico.getUnidade() , 3, "Direito", "Texto", " ") + " " +
                    Util.FormataTexto(servico.getDescricao(), 13, "Esquerdo", "Texto", " ") + " " + Util.FormataTexto(servico.getValor(), 6, "Direito", "Moeda", " ") + " " + Util.FormataTexto(aux_Vlr_Total.toString(), 8, "Direito", "Moeda", " ") +
                    new String(ressetMode) + new String(lineFeed) +
                    new String(ressetMode) + "================================" + new String(ressetMode) + new String(lineFeed);
        }

        // A sync flag of "*" or "S" marks the service as done. Any other value prints only the
        // not-finished banner in double height, and the completion block below is skipped.
        if (!servico.getSincronizar().equals("*") && !servico.getSincronizar().equals("S")) {
            texto += new String(ressetMode) + "================================" + new String(ressetMode) + new String(lineFeed) +
                     new String(doubleHeight) + "SERVICO NAO CONCLUIDO" + new String(ressetMode) + new String(lineFeed) + new String(lineFeed);
        }

        // This condition is the exact opposite of the one above, so each ticket gets either the
        // banner or the completion block, never both.
        if (servico.getSincronizar().equals("*") || servico.getSincronizar().equals("S")) {
            // A rental shows the container number that was placed, its value and the expected
            // pickup date.
            if (servico.getTipo().equals("Locação")) {
                texto += new String(fontB) + "Numero colocado: " + new String(ressetMode) +
                        new String(fontB) + servico.getNumero() + new String(ressetMode) + new String(lineFeed) +
                        new String(fontB) + "Valor: " + new String(ressetMode) +
                        new String(fontB) + servico.getValor() + new String(ressetMode) + new String(lineFeed) +
                        new String(ressetMode) + "================================" + new String(ressetMode) + new String(lineFeed) +
                        new String(fontB) + "Ret.Prevista: " + new String(ressetMode) +
                        new String(fontB) + servico.getData_prevista() + new String(ressetMode) + new String(lineFeed);
            }

            // An exchange shows both the container removed (getNumero_ret) and the one placed
            // (getNumero).
            if (servico.getTipo().equals("Troca")) {
                texto += new String(fontB) + "Numero retirado: " + new String(ressetMode) +
                        new String(fontB) + servico.getNumero_ret() + new String(ressetMode) + new String(lineFeed) +
                        new String(fontB) + "Numero colocado: " + new String(ressetMode) +
                        new String(fontB) + servico.getNumero() + new String(ressetMode) + new String(lineFeed) +
                        new String(fontB) + "Valor: " + new String(ressetMode) +
                        new String(fontB) + servico.getValor() + new String(ressetMode) + new String(lineFeed) +
                        new String(ressetMode) + "================================" + new String(ressetMode) + new String(lineFeed) +
                        new String(fontB) + "Ret.Prevista: " + new String(ressetMode) +
                        new String(fontB) + servico.getData_prevista() + new String(ressetMode) + new String(lineFeed);
            }

            // For a pickup, getNumero holds the container that was removed.
            if (servico.getTipo().equals("Retirada")) {
                texto += new String(fontB) + "Numero retirado: " + new String(ressetMode) +
                        new String(fontB) + servico.getNumero() + new String(ressetMode) + new String(lineFeed);
            }

            // Date and time of completion share one line, separated by two spaces.
            texto += new String(fontB) + Util.LimpaTextoImpr("Data conclusão: ") + new String(ressetMode) +
                    new String(fontB) + servico.getData_execucao() + new String(ressetMode) +
                    new String(fontB) + "  " + servico.getHora_execucao() + new String(ressetMode) +
                    new String(lineFeed);

            // The disposal site and debris type are printed only when the driver's settings flag
            // each one with "S".
            if (motorista.getUsa_locais_descarte().equals("S")) {
                texto += new String(fontB) + Util.LimpaTextoImpr("Local descarte: ") + new String(ressetMode) +
                        new String(underlineOn) + Util.LimpaTextoImpr(servico.getLocal_descarte()) + new String(underlineOff) + new String(ressetMode) +
                        new String(lineFeed);
            }

            if (motorista.getUsa_tipos_entulho().equals("S")) {
                texto += new String(fontB) + Util.LimpaTextoImpr("Tipo entulho: ") + new String(ressetMode) +
                        new String(fontB) + Util.LimpaTextoImpr(servico.getTipo_entulho()) + new String(ressetMode) +
                        new String(lineFeed);
            }

            // The driver's free text appears only on rentals and exchanges, whether or not it is
            // empty.
            if (servico.getTipo().equals("Locação") || servico.getTipo().equals("Troca")) {
                texto += new String(ressetMode) + "================================" + new String(ressetMode) + new String(lineFeed) +
                         new String(fontB) + motorista.getTexto_ficha() + new String(ressetMode) + new String(lineFeed);
            }

            // Leaves a blank line and a rule of underscores as the space where the client signs.
            texto += new String(ressetMode) + "================================" + new String(ressetMode) + new String(lineFeed) +
                     new String(lineFeed) + new String(ressetMode) + "________________________________" + new String(ressetMode) + new String(lineFeed) +
                     new String(fontB) + "      Assinatura do cliente" + new String(ressetMode) + new String(lineFeed);
        }

        // The footer and two trailing line feeds are printed for every service, finished or not.
        texto += new String(fontB) + "Rev-1.1.4" + new String(ressetMode) + new String(lineFeed)+ new String(lineFeed)+
                new String(fontB) + "----------- cortar aqui -----------" + new String(ressetMode) + new String(lineFeed)+ new String(lineFeed);

        dbCacambas.close();
        return texto;
    }

    /**
     * Alternative layout of the same ticket. Values follow underlineOn, separators are 31
     * characters and the sale line is not padded into columns. Payment received is printed when
     * recebeu is "S", and the driver text whenever it is not empty.
     */
    protected String geraTexto_Save() {
        CacambasDAO dbCacambas = new CacambasDAO(context);
        MotoristaModel motorista = dbCacambas.Motorista_Recupera();
        InfoServicoModel servico = dbCacambas.Servico_Recupera(tipo,idServico.toString());

        String texto = new String(initialize);
        String aux;

        texto += new String(ressetMode) + new String(underline) + Util.LimpaTextoImpr(motorista.getEmpresa_Apelido()) + new String(ressetMode) + new String(lineFeed);

        // Here "//" is removed rather than collapsed. For example, "A/B//" becomes "A/B", "A///"
        // becomes "A/", and "A/B/C/" stays as it is.
        aux = motorista.getTelefone1() + "/" + motorista.getTelefone2() +"/" + motorista.getTelefone3() + "/";
        aux = aux.replace(" ","");
        aux = aux.replace("//","");

        texto += new String(fontB) + "Tels: " + aux + new String(ressetMode) + new String(lineFeed) +
                new String(fontB) + "Site: " + motorista.getSite() + new String(ressetMode) + new String(lineFeed) +
                new String(fontB) + "Email: " + motorista.getEmail() + new String(ressetMode) + new String(lineFeed) +
                new String(ressetMode) + "===============================" + new String(ressetMode) + new String(lineFeed) +
                new String(fontB) + "Cliente: " + new String(ressetMode) + new String(underlineOn) +
                Util.LimpaTextoImpr(servico.getCliente())+ new String(ressetMode) + new String(lineFeed) +
                new String(fontB) + Util.LimpaTextoImpr("End.entrega: ") + new String(ressetMode) + new String(underlineOn) +
                Util.LimpaTextoImpr(servico.getEndereco()) + new String(ressetMode) + new String(lineFeed);

        aux = servico.getTelefone() + "/" + servico.getCelular();
        aux = aux.replace(" ","");
        aux = aux.replace("_" ,"");
        aux = aux.replace("()-" ,"");
        aux = aux.replace("//" ,"");

        texto += new String(fontB) + "Tel.cliente:" + new String(ressetMode) + new String(underlineOn) + aux + new String(ressetMode) + new String(lineFeed) +
                new String(ressetMode) + "===============================" + new String(ressetMode) + new String(lineFeed);

        texto += new String(fontB) + "Motorista: " + new String(ressetMode)  + new String(underlineOn) +
                Util.LimpaTextoImpr(motorista.getMotorista_Apelido()) + new String(ressetMode) + new String(lineFeed) +
                new String(fontB) + Util.LimpaTextoImpr("Veículo: ") + new String(ressetMode)  + new String(underlineOn)+
                dbCacambas.Veiculo_Placa(servico.getId_veiculo().toString()) + new String(lineFeed);

        aux = Util.LimpaTextoImpr(servico.getTipo()) + " (OS: " + servico.getSeq_os() + ")";
        texto += new String(underlineOn) + aux  + new String(ressetMode) + new String(lineFeed);

        if (!servico.getTipo().equals("Venda")) {
            texto += new String(underlineOn) + Util.LimpaTextoImpr(servico.getDescricao()) + new String(ressetMode) + new String(lineFeed);
        }
        else {
            // The sale row is plain concatenation without column padding, so its width follows the
            // length of each field.
            texto += new String(fontB) + Util.LimpaTextoImpr("Qtde Un. Descrição Total") + new String(ressetMode) + new String(lineFeed) +
                    new String(underlineOn) + servico.getQtde() + " " + servico.getUnidade() + " " + Util.LimpaTextoImpr(servico.getDescricao()) + servico.getValor() + new String(ressetMode) +
                    new String(underlineOn) + servico.getValor() + new String(ressetMode) + new String(lineFeed);
        }

        if (!servico.getSincronizar().equals("*") && !servico.getSincronizar().equals("S")) {
            texto += new String(ressetMode) + "===============================" + new String(ressetMode) + new String(lineFeed) +
                    new String(doubleHeight) + "SERVICO NAO CONCLUIDO" + new String(ressetMode) + new String(lineFeed) + new String(lineFeed);
        }

        if (servico.getSincronizar().equals("*") || servico.getSincronizar().equals("S")) {
            if (servico.getTipo().equals("Locação")) {
                texto += new String(fontB) + "Numero colocado: " + new String(ressetMode) + new String(underlineOn) +
                        servico.getNumero() + new String(ressetMode) + new String(lineFeed) +
                        new String(fontB) + "Valor: " + new String(ressetMode) + new String(underlineOn) +
                        Util.FormataMoeda(servico.getValor()) + new String(ressetMode) + new String(lineFeed) +
                        new String(ressetMode) + "===============================" + new String(ressetMode) + new String(lineFeed) +
                        new String(fontB) + "Ret.Prevista: " + new String(ressetMode) + new String(underlineOn) +
                        servico.getData_prevista() + new String(ressetMode) + new String(lineFeed);
            }

            if (servico.getTipo().equals("Troca")) {
                texto += new String(fontB) + "Numero retirado: " + new String(ressetMode) + new String(underlineOn) +
                        servico.getNumero_ret() + new String(ressetMode) + new String(lineFeed) +
                        new String(fontB) + "Numero colocado: " + new String(ressetMode) + new String(underlineOn) +
                        servico.getNumero() + new String(ressetMode) + new String(lineFeed) +
                        new String(fontB) + "Valor: " + new String(ressetMode) + new String(underlineOn) +
                        servico.getValor() + new String(ressetMode) + new String(lineFeed) +
                        new String(ressetMode) + "===============================" + new String(ressetMode) + new String(lineFeed) +
                        new String(fontB) + "Ret.Prevista: " + new String(ressetMode) + new String(underlineOn) +
                        servico.getData_prevista() + new String(ressetMode) + new String(lineFeed);
            }

            if (servico.getTipo().equals("Retirada")) {
                texto += new String(fontB) + "Numero retirado: " + new String(ressetMode) + new String(underline) +
                        servico.getNumero() + new String(ressetMode) + new String(lineFeed);
            }

            texto += new String(fontB) + Util.LimpaTextoImpr("Data conclusão: ") + new String(ressetMode) + new String(underlineOn) +
                    servico.getData_execucao() + new String(ressetMode) + new String(lineFeed) +
                    new String(fontB) + Util.LimpaTextoImpr("Hora conclusão: ") + new String(ressetMode) + new String(underlineOn) +
                    servico.getHora_execucao() + new String(ressetMode) + new String(lineFeed);

            if (motorista.getUsa_locais_descarte().equals("S")) {
                texto += new String(fontB) + Util.LimpaTextoImpr("Local descarte: ") + new String(ressetMode) + new String(underlineOn) +
                        Util.LimpaTextoImpr(servico.getLocal_descarte()) + new String(ressetMode) + new String(lineFeed);
            }

            if (motorista.getUsa_tipos_entulho().equals("S")) {
                texto += new String(fontB) + Util.LimpaTextoImpr("Tipo entulho: ") + new String(ressetMode) + new String(underlineOn) +
                        Util.LimpaTextoImpr(servico.getTipo_entulho()) + new String(ressetMode) + new String(lineFeed);
            }

            // Only when recebeu is "S" does the ticket show the amount the driver collected and
            // the payment form.
            if (servico.getRecebeu().equals("S")) {
                texto += new String(ressetMode) + "===============================" + new String(ressetMode) + new String(lineFeed) +
                        new String(fontB) + "Val.rec: " + Util.FormataMoeda(servico.getMotorista_valor()) + new String(ressetMode) +
                        new String(fontB) + "  Forma rec.: " + Util.FormataMoeda(servico.getForma_pgto()) + new String(ressetMode) + new String(lineFeed);
            }

            // Unlike geraTexto, the driver text here depends on being non-empty, not on the
            // service type.
            if (!motorista.getTexto_ficha().equals("")) {
                texto += new String(ressetMode) + "===============================" + new String(ressetMode) + new String(lineFeed) +
                        new String(fontB) + Util.LimpaTextoImpr(motorista.getTexto_ficha()) + new String(ressetMode) + new String(lineFeed);
            }

            texto += new String(ressetMode) + "===============================" + new String(ressetMode) + new String(lineFeed) +
                        new String(lineFeed) + new String(ressetMode) + "________________________________" + new String(ressetMode) + new String(lineFeed) +
                        new String(fontB) + "      Assinatura do cliente" + new String(ressetMode) + new String(lineFeed);
        }

        texto += new String(fontB) + "Rev-1.0.0" + new String(ressetMode) + new String(lineFeed)+ new String(lineFeed)+
                new String(fontB) + "--------- cortar aqui ---------" + new String(ressetMode) + new String(lineFeed)+ new String(lineFeed);

        dbCacambas.close();
        return texto;
    }

    /**
     * Sends one ticket. It first opens the connection, then writes the whole string at once and
     * closes the stream and the socket.
     */
    protected void IntentPrint(String aux) {
        byte[] printformat = aux.getBytes();
        byte[] PrintHeader = { (byte) 0xAA, 0x55, 2, 0 };
        // The cast keeps only the low eight bits of the length, so a 300-byte ticket stores 44.
        PrintHeader[3] = (byte) printformat.length;

        // Must come first, because it fills outputStream and socket. If it fails, outputStream is
        // null or an already closed stream, and the write below throws into the catch.
        InitPrinter();
        if (PrintHeader.length > 128) {
            value += "\nValue is more than 128 size\n";
            Toast.makeText(context, value, Toast.LENGTH_LONG).show();
        }
        else {
            try {
                // ISO-8859-1 maps each character below U+0100 to one byte, so the command
                // characters go out as the original bytes. Closing the socket ends the connection,
                // which InitPrinter opens again for the next ticket.
                outputStream.write(aux.getBytes(StandardCharsets.ISO_8859_1));
                outputStream.close();
                socket.close();
            }
            catch (Exception ex) {
                // Any failure, including a connect that never happened, is shown to the user with
                // the exception text.
                value = ex.toString() + "\n" + "Excep IntentPrint \n";
                Toast.makeText(context, value, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Finds a paired printer and connects to it. On success it leaves socket, outputStream and
     * inputStream set and the listener thread running; on failure it only shows a Toast.
     */
    protected void InitPrinter() {
        // On a device without Bluetooth this returns null, and the isEnabled call throws into the
        // catch at the end.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // With Bluetooth off the method returns without connecting, so the write in
            // IntentPrint then fails.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                Toast.makeText(context,"Comunicação Bluetooth desabilitda!", Toast.LENGTH_LONG).show();
                return;
            }

            Toast.makeText(context,"Comunicação Bluetooth OK!", Toast.LENGTH_LONG).show();
            Set<BluetoothDevice> pairedDevice = bluetoothAdapter.getBondedDevices();
            // Only bonded devices are searched; no discovery is started, so the printer must
            // already be paired.
            if (pairedDevice.size() > 0) {
                Toast.makeText(context,"Encontrei dispositivo Bluetooth!", Toast.LENGTH_LONG).show();
                // Procura o primeiro dispositivo pareado da classe de imagem (impressora)
                for(BluetoothDevice device : pairedDevice) {
                    // The set has no fixed order, so with two paired imaging devices either one
                    // may be chosen. If none matches, bluetoothDevice keeps its previous value;
                    // when that is null, the reflective lookup below throws into the catch.
                    if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                        bluetoothDevice = device;
                        break;
                    }
                }

                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                // Abre socket RFCOMM no canal 1 via reflexão
                Method m = bluetoothDevice.getClass().getMethod("createRfcommSocket",new Class[] { int.class });
                socket = (BluetoothSocket)m.invoke(bluetoothDevice, Integer.valueOf(1));
                // Discovery is cancelled before connecting because an active scan slows down the
                // connection.
                bluetoothAdapter.cancelDiscovery();
                // Blocks until the link is up or throws IOException, which is handled by the catch
                // below.
                socket.connect();
                outputStream = socket.getOutputStream();
                inputStream  = socket.getInputStream();
                // The listener starts only after both streams are set, since its thread reads
                // inputStream.
                beginListenForData();
            }
            else {
                // Reached when no device is paired at all.
                value = "Nenhum dispositivo encontrado";
                Toast.makeText(context, value, Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e) {
            // Covers every failure in this method: no adapter, a missing reflective method, a
            // failed connect, or no device chosen.
            Toast.makeText(context,"Não foi possível encontrar a impressora!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts a background thread that splits the printer's replies into lines and logs each line
     * on the thread that created the Handler.
     */
    private void beginListenForData() {
        try {
            // The no-argument Handler binds to the calling thread's Looper and throws if there is
            // none; that exception is caught below.
            final Handler handler = new Handler();
            // The line-feed byte ends each reply line and is not stored.
            final byte delimiter = 10;
            stopWorker = false;
            readBufferPosition = 0;
            // Fresh state for each connection, so bytes from an earlier print are not mixed in.
            readBuffer = new byte[1024];

            // Lê as respostas da impressora linha a linha e registra no log
            workerThread = new Thread(new Runnable() {
                public void run() {
                    // Polls available() in a tight loop without sleeping until the thread is
                    // interrupted or stopWorker is set.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = inputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                inputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // On a line feed, the stored bytes are copied out, decoded as
                                    // US-ASCII and posted for logging, and the position is reset
                                    // for the next line.
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            public void run() {
                                                Log.d("e", data);
                                            }
                                        });
                                    }
                                    else {
                                        // Bytes other than the delimiter build up in readBuffer
                                        // until a line feed arrives.
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        }
                        catch (IOException ex) {
                            // Once the stream fails, for example after IntentPrint closes the
                            // socket, the loop ends and the thread finishes.
                            stopWorker = true;
                        }
                    }
                }
            });
            workerThread.start();

        }
        catch (Exception e) {
            // Only errors raised while setting up or starting the thread reach this catch; read
            // errors inside the loop are handled there.
            e.printStackTrace();
        }
    }
}
