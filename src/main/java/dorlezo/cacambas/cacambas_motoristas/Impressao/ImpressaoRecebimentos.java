/*
 * Builds one day's receipt report as fixed-width text and sends it to a paired Bluetooth printer.
 * A caller runs ImpressaoRecebimentos with a context and a date string. geraTexto then reads the
 * driver, the receipt rows and the per-method totals through CacambasDAO and joins them with
 * ESC/POS bytes. IntentPrint calls InitPrinter to pick the device and open the socket, writes the
 * report once and closes it. InitPrinter also starts a worker thread that logs lines coming back
 * from the printer. Bluetooth errors are caught and shown as Toasts, so context must be set before
 * any of these methods runs.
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
import dorlezo.cacambas.cacambas_motoristas.model.MotoristaModel;
import dorlezo.cacambas.cacambas_motoristas.model.RecebimentosModel;
import dorlezo.cacambas.cacambas_motoristas.model.TotaisRecModel;
import dorlezo.cacambas.cacambas_motoristas.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Builds a receipt report as ESC/POS text and sends it over an RFCOMM socket to the first bonded
 * device whose major class is imaging. The socket is opened and closed on each print.
 */
public class ImpressaoRecebimentos {
    /**
     * Set by InitPrinter and kept between calls on the same instance, so a later print that finds
     * no imaging device reuses the device from an earlier call.
     */
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothSocket socket;
    private BluetoothDevice bluetoothDevice;

    /**
     * Both streams come from the socket opened in InitPrinter: IntentPrint writes to outputStream
     * and the worker thread reads inputStream.
     */
    private OutputStream outputStream;
    private InputStream inputStream;
    private Thread workerThread;

    /**
     * Touched only by the worker thread; readBuffer holds the bytes of the current line until a
     * newline arrives, and readBufferPosition is both its length and the next write index.
     */
    private byte[] readBuffer;
    private int readBufferPosition;
    /**
     * Reset to false when a worker starts and set to true only when the worker catches an
     * IOException.
     */
    private boolean stopWorker;

    /**
     * Holds the last error or status text for the Toasts.
     */
    private String value;
    private Context context;

    /**
     * The ESC/POS command bytes below are joined into the report string with new String(byte[]).
     * All of them are below 0x80 except the one in underline, which is read in ISO-8859-1 and so
     * goes back to the same byte when IntentPrint writes the report in that charset.
     */
    private static final byte[] lineFeed = {0x0A};
    private static final byte[] initialize = {0x1B, '@'};
    private static final byte[] CHARCODE_PC860 = {0x1B, 't', 0x03};
    private static final byte[] ressetMode = {0x1B, '!', 0x00};
    private static final byte[] fontB = {0x1B, '!', 0x01};
    private static final byte[] doubleWidth = {0x1B, '!', 0x20};
    private static final byte[] doubleHeight = {0x1b, '!', 0x10};
    private static final byte[] underline = {0x1b, '!', (byte) 0x80};
    private static final byte[] underlineOn = {0x1B, '-', 0x02};
    private static final byte[] underlineOff = {0x1B, '-', 0x00};

    /**
     * A plain method that returns Void, not a constructor, so callers create the object and then
     * call it; it always returns null. The context is stored first because geraTexto needs it for
     * CacambasDAO and every Toast.
     */
    public Void ImpressaoRecebimentos(Context contexto, String dados){
        context = contexto;
        IntentPrint(geraTexto(dados));
        return null;
    }//ImpressaoRecebimentos

    /**
     * Returns the full report for the given date, or an empty string when there are no receipts.
     * Each styled piece sits between a mode byte and ressetMode, so no style carries over into the
     * next line.
     */
    protected String geraTexto(String data){
        String txt = "";
        Double totalGeral = 0.0;

        CacambasDAO dao = new CacambasDAO(context);
        MotoristaModel infoGeral = dao.Motorista_Recupera();
        List<RecebimentosModel> list = dao.Servicos_Recebimentos(data);
        // The first DAO is closed before a second one is opened for the totals.
        dao.close();

        // On an empty list only the Toast is shown and "" is returned, yet IntentPrint still
        // connects and writes that empty string.
        if(list.size() != 0) {
            //Inicializa impressora
            txt = new String(initialize);
            //Imprime cabeçalho do servicos
            txt += new String(ressetMode) +
                    new String(underline, StandardCharsets.ISO_8859_1) +
                    Util.LimpaTextoImpr(infoGeral.getEmpresa_Apelido()) +
                    new String(ressetMode) + new String(lineFeed) +
                    new String(ressetMode) +
                    new String(underline, StandardCharsets.ISO_8859_1) +
                    Util.LimpaTextoImpr("Recebimentos") +
                    new String(ressetMode) + new String(lineFeed) +
                    new String(fontB) +
                    "Motorista: " +
                    new String(ressetMode) +
                    new String(fontB) +
                    Util.LimpaTextoImpr(infoGeral.getMotorista_Apelido()) +
                    new String(ressetMode) + new String(lineFeed) +
                    new String(fontB) +
                    Util.LimpaTextoImpr("Data: ") +
                    data +
                    new String(ressetMode) + new String(lineFeed) +
                    new String(fontB) +
                    "+-------+--------+-------------------+" +
                    new String(ressetMode) + new String(lineFeed) +
                    new String(fontB) +
                    "|  OS   |  Valor |Forma              |" +
                    new String(ressetMode) + new String(lineFeed) +
                    new String(fontB) +
                    "+-------+--------+-------------------+" +
                    new String(ressetMode) + new String(lineFeed);

            //Corpo do servicos
            for (Integer i =0 ; i < list.size(); i++){
                // Widths 7, 8 and 18, plus the space after the third bar, match the 7-, 8- and
                // 19-character columns between the bars of the header.
                RecebimentosModel rec = list.get(i);
                String aux="";
                aux += "|" + Util.FormataTexto(rec.getSeq_os(), 7, "Direito", "Numero", " ");
                aux += "|" + Util.FormataTexto(rec.getMotorista_valor(), 8, "Direito", "Moeda", " ");
                aux += "| " + Util.FormataTexto(rec.getForma_pgto(), 18, "Esquerdo", "Texto", " ");
                aux += "|" + new String(lineFeed);

                txt += new String(fontB) +
                       aux +
                       new String(ressetMode);

            }// for

            //TOTAL POR RECEBIMENTO
            txt += new String(fontB) +
                   "+-------+--------+-------------------+" +
                   new String(ressetMode) + new String(lineFeed) +
                   new String(fontB) +
                   "| TOTAIS                             |" +
                   new String(ressetMode) + new String(lineFeed);

            //GERAR TOTAIS
            CacambasDAO dao2 = new CacambasDAO(context);
            List<TotaisRecModel> totaisRec = dao2.Servicos_TotaisRec(data);
            dao2.close();
            // Each totals row is 4 + 15 + 10 + 8 + 1 = 38 characters, the same width as the
            // borders.
            for(Integer i=0; i < totaisRec.size(); i++){
                TotaisRecModel totRec = totaisRec.get(i);
                txt += new String(fontB) +
                       "|   "+
                       Util.FormataTexto(totRec.getForma(), 15, "Esquerdo", "Texto", ".") +
                       Util.FormataTexto(totRec.getTotal(), 10, "Direito", "Moeda", " ") +
                       "        |" +
                       new String(ressetMode) + new String(lineFeed);
                // The grand total is the sum of the values printed on the totals rows, so totals
                // of 150.0 and 49.5 give 199.5, which is printed through totalGeral.toString().
                totalGeral += Double.valueOf(totRec.getTotal());
            }

            // TOTAL GERAL
            Date dataHoraAtual = new Date();
            // Both formats use the device's default time zone, and both read the same Date, so the
            // date and the time come from one moment.
            String dataAtual = new SimpleDateFormat("dd/MM/yyyy").format(dataHoraAtual);
            String horaAtual = new SimpleDateFormat("HH:mm").format(dataHoraAtual);

            txt +=  new String(fontB) +
                    "| " +
                    Util.FormataTexto("TOTAL GERAL", 17, "Esquerdo", "Texto", ".") +
                    Util.FormataTexto(totalGeral.toString(), 10, "Direito", "Moeda", " ") +
                    "        |" +
                    new String(ressetMode) + new String(lineFeed) +
                    new String(fontB) +
                    "+------------------------------------+" +
                    new String(ressetMode) + new String(lineFeed) +
                    new String(fontB) +
                    "Emitido em: " + dataAtual + " " + horaAtual +
                    new String(ressetMode) + new String(lineFeed);

            // The blank line before the cut marker and the two after it leave paper to tear off
            // below the report.
            txt +=  new String(lineFeed) +
                    new String(fontB) +
                    "------------ cortar aqui -------------" +
                    new String(ressetMode) + new String(lineFeed)+ new String(lineFeed);


        }else{
            // This message is the only sign that no report was built.
            Toast.makeText(context, "Não encotrei recebimentos nesta data!", Toast.LENGTH_LONG).show();
        }//if

        return txt;
    }//geraTexto

    //Imprime pela impressora Bluetooth
    protected void IntentPrint(String txtvalue) {
        byte[] buffer = txtvalue.getBytes();
        byte[] PrintHeader = {(byte) 0xAA, 0x55, 2, 0};
        PrintHeader[3] = (byte) buffer.length;

        InitPrinter();
        if (PrintHeader.length > 128) {
            value += "\nValue is more than 128 size\n";
            Toast.makeText(context, value, Toast.LENGTH_LONG).show();
        } else {
            try {
                // The bytes are encoded in ISO-8859-1, one byte per character. If InitPrinter
                // failed, outputStream is null and the NullPointerException is reported through
                // the Toast below.
                outputStream.write(txtvalue.getBytes(StandardCharsets.ISO_8859_1));
                outputStream.close();
                socket.close();

            } catch (Exception ex) {
                value = ex.toString() + "\nExcep IntentPrint \n";
                Toast.makeText(context, value, Toast.LENGTH_LONG).show();
            }//try

        }//if
    }//IntentPrint

    //inicia a impressora Bluetooth
    protected void InitPrinter() {
        // Each call looks up the adapter again, so Bluetooth can be turned on between prints.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        try {
            // A device without Bluetooth has no adapter and gets the same message as Bluetooth off.
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                Toast.makeText(context, "Comunicação Bluetooth desabilitda!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "Comunicação Bluetooth OK!", Toast.LENGTH_LONG).show();
                // Only devices already bonded are searched, and no discovery is started.
                Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

                if (pairedDevices.size() > 0) {
                    Toast.makeText(context, "Encontrei dispositivo Bluetooth!", Toast.LENGTH_LONG).show();
                    for (BluetoothDevice device : pairedDevices) {
                        //Classe principal de imagem (impressoras)
                        if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                            bluetoothDevice = device;
                            break;
                        }
                    }//for
                    UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); //Standard SerialPortService ID
                    // createRfcommSocket is looked up by reflection and called with channel 1, so
                    // the uuid above is never passed to it.
                    Method m = bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
                    socket = (BluetoothSocket) m.invoke(bluetoothDevice, 1);

                    // Discovery is cancelled before connect, because an ongoing scan slows or
                    // breaks an RFCOMM connection. connect blocks the calling thread until it
                    // succeeds or throws.
                    bluetoothAdapter.cancelDiscovery();
                    socket.connect();

                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();

                    // The reader starts only after both streams are set, because the worker reads
                    // inputStream from its first loop.
                    beginListenForData();
                } else {
                    value = "Nenhum dispositivo encontrado";
                    Toast.makeText(context, value, Toast.LENGTH_LONG).show();
                }//if
            }//if
        } catch (Exception e) {
            Toast.makeText(context, "Não foi possível encontrar a impressora!", Toast.LENGTH_LONG).show();
        }//try
    }//InitPrinter

    //inicia leitura da impressora
    private void beginListenForData() {
        try {
            // Handler() binds to the calling thread's Looper, so InitPrinter must run on a thread
            // that has one, such as the main thread.
            final Handler handler = new Handler();
            final byte delimiter = 10; //This is the ASCII code for a newline character

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable() {
                public void run() {

                    // Polls available() without sleeping, and the loop ends only on interruption
                    // or after an IOException.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {

                        try {

                            int bytesAvailable = inputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                inputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {

                                    byte b = packetBytes[i];
                                    // The newline byte itself is never stored. For the input bytes
                                    // 'O','K',10, "OK" is logged and readBufferPosition goes back
                                    // to 0.
                                    if (b == delimiter) {

                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(
                                                readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length
                                        );
                                        // The bytes are copied into a new array and decoded right
                                        // away, so the posted Runnable keeps its own String while
                                        // the worker reuses readBuffer.
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {

                                                // Received lines are only written to the log under
                                                // the tag "e" and not used for anything else.
                                                Log.d("e", data);
                                            }
                                        });
                                    } else {
                                        // Bytes without a newline collect here, so one reply line
                                        // can hold at most 1024 bytes.
                                        readBuffer[readBufferPosition++] = b;

                                    }
                                }
                            }

                        } catch (IOException ex) {
                            stopWorker = true;
                        }

                    }
                }
            });

            workerThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }//beginListenForData
}
