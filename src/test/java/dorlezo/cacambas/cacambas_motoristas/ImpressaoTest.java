package dorlezo.cacambas.cacambas_motoristas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.view.View;
import android.widget.Button;

import dorlezo.cacambas.cacambas_motoristas.Impressao.ImpressaoRecebimentos;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Pattern;

@Config(shadows = {ImpressaoTest.ImpressoraDoTeste.class, ImpressaoTest.SocketDoTeste.class})
public class ImpressaoTest extends TesteBase {

    /** The paired device, with createRfcommSocket(int), which the stock shadow lacks. */
    @Implements(BluetoothDevice.class)
    public static class ImpressoraDoTeste extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createRfcommSocket(int canal) {
            return Shadow.newInstanceOf(BluetoothSocket.class);
        }
    }

    /** Its RFCOMM socket: what the app writes is kept for the test to read. */
    @Implements(BluetoothSocket.class)
    public static class SocketDoTeste {
        static final ByteArrayOutputStream impresso = new ByteArrayOutputStream();
        private volatile boolean fechado;

        @Implementation
        protected void connect() {
        }

        @Implementation
        protected OutputStream getOutputStream() {
            return impresso;
        }

        @Implementation
        protected InputStream getInputStream() {
            return new InputStream() {
                @Override
                public int read() {
                    return -1;
                }

                @Override
                public int available() throws IOException {
                    if (fechado) {
                        throw new IOException("socket fechado");
                    }
                    return 0;
                }
            };
        }

        @Implementation
        protected void close() {
            fechado = true;
        }
    }

    @Before
    public void limpaImpressora() {
        SocketDoTeste.impresso.reset();
    }

    /** What the printer got, a character for each byte. */
    private static String impresso() {
        return new String(SocketDoTeste.impresso.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    /** Bluetooth on or off, with one paired device of that class (0x680: printer). */
    private static void pareia(boolean ligado, int classe) {
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adaptador).setEnabled(ligado);
        BluetoothDevice aparelho = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(aparelho).setName("Impressora");
        shadowOf(aparelho).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ClassParameter.from(int.class, classe)));
        shadowOf(adaptador).setBondedDevices(Collections.singleton(aparelho));
    }

    private static int vezes(String texto, String parte) {
        return texto.split(Pattern.quote(parte), -1).length - 1;
    }

    @Test
    public void locacaoConcluida_imprimeDuasViasDoTicket() {
        entraJoao();
        pareia(true, 0x680);
        // The company's second phone is blank, the third is not.
        ContentValues telefones = new ContentValues();
        telefones.put("telefone2", "");
        telefones.put("telefone3", "(11) 3000-3000");
        dao.getWritableDatabase().update("Motorista", telefones, null, null);
        ConclusaoActivity locacao = abreConclusao(servico("12345"));
        assertEquals(View.VISIBLE, locacao.findViewById(R.id.conclusao_btnSalvaImprime).getVisibility());

        clica(locacao, R.id.conclusao_btnSalvaImprime);

        String ticket = impresso();
        assertTrue(ticket.startsWith("\u001B@\u001B!\u0000\u001B!\u0080Modelo Cacambas"));
        assertTrue(ticket.contains("Tels: (11)4000-1000/(11)3000-3000/"));
        // The underline of the OS line ends with it.
        assertTrue(ticket.contains("\u001B-\u0002Locacao (OS: 12345)\u001B-\u0000"));
        for (String parte : new String[] {"Modelo Cacambas", "Construtora Alfa", "End.entrega: ", "Rua Augusta, 100 Consolacao-Sao Paulo/SP",
                "Motorista: ", "Veiculo: ", "ABC1D23", "Locacao (OS: 12345)", "Cacamba 4 m3",
                "Numero colocado: ", "103", "Ret.Prevista: ", "17/12/2026", "Data conclusao: ", HOJE,
                "Local descarte: ", "Assinatura do cliente"}) {
            assertTrue(parte, ticket.contains(parte));
        }
        assertEquals(2, vezes(ticket, "----------- cortar aqui -----------"));
        assertEquals(0, vezes(ticket, "SERVICO NAO CONCLUIDO"));
    }

    @Test
    public void venda_imprimeATabelaComOTotal() {
        entraJoao();
        pareia(true, 0x680);

        clica(abreConclusao(servico("12348")), R.id.conclusao_btnSalvaImprime);

        String ticket = impresso();
        assertTrue(ticket.contains("Venda (OS: 12348)"));
        assertTrue(ticket.contains("Qtde Un. Descri"));
        assertTrue(ticket.contains("   2  M3 Areia m"));
        assertTrue(ticket.contains(" 150,50   301,00"));
    }

    @Test
    public void numeroEmUsoOuTicketImpossivel_devolveOsTresBotoesENadaImprime() {
        entraJoao();
        pareia(true, 0x680);
        ConclusaoActivity locacao = abreConclusao(servico("12345"));
        digita(locacao, R.id.conclusao_editNumero, "101");
        // A sale whose price is not a number: its ticket can't be made.
        ContentValues preco = new ContentValues();
        preco.put("valor", "a combinar");
        dao.getWritableDatabase().update("Atividades", preco, "seq_os = ?", new String[] {"12348"});
        ConclusaoActivity venda = abreConclusao(servico("12348"));

        for (ConclusaoActivity tela : new ConclusaoActivity[] {locacao, venda}) {
            clica(tela, R.id.conclusao_btnSalvaImprime);

            for (int[] botao : new int[][] {{R.id.conclusao_btnRetornar, 0}, {R.id.conclusao_btnSalvar, 1}, {R.id.conclusao_btnSalvaImprime, 2}}) {
                Button b = tela.findViewById(botao[0]);
                assertTrue(b.isEnabled());
                assertEquals(new String[] {"RETORNAR", "SALVA", "SALVA E IMPRIME"}[botao[1]], b.getText().toString());
            }
            assertEquals(View.VISIBLE, tela.findViewById(R.id.conclusao_mensagens).getVisibility());
        }
        assertEquals("", impresso());
    }

    @Test
    public void recebimentosDoDia_linhasTotaisPorFormaETotalGeral() {
        ServicosListaActivity lista = entraJoao().get();
        pareia(true, 0x680);
        ConclusaoActivity locacao = abreConclusao(servico("12345"));
        recebe(locacao, "250.00", 0);
        clica(locacao, R.id.conclusao_btnSalvar);
        ConclusaoActivity troca = abreConclusao(servico("12346"));
        digita(troca, R.id.conclusao_editNumero, "104");
        recebe(troca, "230.50", 4);
        clica(troca, R.id.conclusao_btnSalvar);
        ConclusaoActivity retirada = abreConclusao(servico("12347"));
        recebe(retirada, "100", 0);
        clica(retirada, R.id.conclusao_btnSalvar);

        clica(lista, R.id.servicosLista_btnRecebimentos);
        AlertDialog datas = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList(HOJE), Arrays.asList(shadowOf(datas).getItems()));
        shadowOf(datas).clickOnItem(0);
        espera();

        String recibo = impresso();
        assertTrue(recibo.contains("\u001B!\u0080Modelo Cacambas"));
        assertTrue(recibo.contains("|  12345|  250,00| Dinheiro          |"));
        assertTrue(recibo.contains("|  12346|  230,50| PIX               |"));
        assertTrue(recibo.contains("|  12347|  100,00| Dinheiro          |"));
        assertTrue(recibo.contains("|   Dinheiro.......    350,00        |"));
        assertTrue(recibo.contains("|   PIX............    230,50        |"));
        assertTrue(recibo.contains("| TOTAL GERAL......    580,50        |"));

        new ImpressaoRecebimentos().ImpressaoRecebimentos(lista, "01/01/2000");
        assertTrue(ShadowToast.showedToast("Não encotrei recebimentos nesta data!"));
    }

    @Test
    public void semImpressora_escondeSalvaEImprimeEDizPorque() {
        entraJoao();
        Object[][] casos = {{false, 0x680, "(ERRO) Bluetooth desligado"}, {true, 0x20C, "(ERRO) Nenhuma impressora pareada"}};
        for (Object[] caso : casos) {
            pareia((Boolean) caso[0], (Integer) caso[1]);
            ConclusaoActivity tela = abreConclusao(servico("12345"));
            assertEquals(View.INVISIBLE, tela.findViewById(R.id.conclusao_btnSalvaImprime).getVisibility());
            assertEquals(caso[2], ShadowToast.getTextOfLatestToast());
        }
    }
}
