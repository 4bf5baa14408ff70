/*
 * Drives the two conclusion screens, ConclusaoActivity and Conclusao_01Activity, over the services
 * that TesteBase sets up, by clicking and typing on their views. A saved conclusion shows as the
 * screen finishing and the row's sincronizar turning from "N" to "S". A refused one shows as a
 * visible message, with the screen still open and the row still "N". The cases cover the lists
 * preselected for each service type, the online numbering check and its offline fallback, the
 * rules for the received value, the date and time masks and pickers, and each validation message
 * of Conclusao_01Activity.
 */
package dorlezo.cacambas.cacambas_motoristas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import dorlezo.cacambas.cacambas_motoristas.model.InfoServicoModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ConclusaoTest extends TesteBase {

    /**
     * Reads the Spinner's current choice as text, so the assertions compare the shown label, not a
     * position.
     */
    private static String selecionado(Activity tela, int id) {
        return ((Spinner) tela.findViewById(id)).getSelectedItem().toString();
    }

    /**
     * A hidden message view counts as no message, so text left over from an earlier check can't
     * satisfy an assertion.
     */
    private static String mensagem(Activity tela) {
        TextView mensagens = tela.findViewById(R.id.conclusao_mensagens);
        return mensagens.getVisibility() == View.VISIBLE ? mensagens.getText().toString() : "";
    }

    @Test
    public void salva_cadaTipoComAsListasPreSelecionadas() {
        entraJoao();

        // For Retirada 12347 (service 1003), the debris type and disposal site come preselected
        // and the number field is locked, keeping the service's number 101.
        ConclusaoActivity retirada = abreConclusao(servico("12347"));
        assertEquals("Classe B - Madeira", selecionado(retirada, R.id.conclusao_spnTipoEntulho));
        assertEquals("Aterro Municipal", selecionado(retirada, R.id.conclusao_spnLocalDescarte));
        assertFalse(retirada.findViewById(R.id.conclusao_editNumero).isEnabled());
        clica(retirada, R.id.conclusao_btnSalvar);
        assertTrue(retirada.isFinishing());
        InfoServicoModel salvo = dao.Servico_Recupera("Retirada", "1003");
        assertEquals("S", salvo.getSincronizar());
        assertEquals(HOJE, salvo.getData_execucao());
        assertEquals("101", salvo.getNumero());
        assertEquals("Classe B - Madeira", salvo.getTipo_entulho());
        // Nothing was entered as received, so recebeu stays "N".
        assertEquals("N", salvo.getRecebeu());

        ConclusaoActivity venda = abreConclusao(servico("12348"));
        // The preselected vehicle XYZ9K87 is stored by its id, 2, and the quantity 2 comes from
        // the service.
        assertEquals("XYZ9K87", selecionado(venda, R.id.conclusao_spnVeiculos));
        assertEquals("2", texto(venda, R.id.conclusao_txtQtde));
        // Types 301.00 as the received value; with 4 as the last argument, the payment form stored
        // is PIX.
        recebe(venda, "301.00", 4);
        clica(venda, R.id.conclusao_btnSalvar);
        assertTrue(venda.isFinishing());
        salvo = dao.Servico_Recupera("Venda", "1004");
        assertEquals("S", salvo.getSincronizar());
        assertEquals(Long.valueOf(2), salvo.getId_veiculo());
        assertEquals("S", salvo.getRecebeu());
        assertEquals("301.00", salvo.getMotorista_valor());
        assertEquals("PIX", salvo.getForma_pgto());

        // Locação with numbering: the number is checked online, it is free, so it is saved.
        ConclusaoActivity locacao = abreConclusao(servico("12345"));
        // 103 is the number the screen fills in for this Locação before any typing.
        assertEquals("103", texto(locacao, R.id.conclusao_editNumero));
        clica(locacao, R.id.conclusao_btnSalvar);
        assertTrue(locacao.isFinishing());
        salvo = dao.Servico_Recupera("Locação", "1001");
        assertEquals("S", salvo.getSincronizar());
        assertEquals("103", salvo.getNumero());
        // An empty erro means the number was checked, not left pending as in the no-network case.
        assertEquals("", salvo.getErro());
    }

    @Test
    public void numeroEmUso_mostraOProblemaENaoSalva() {
        entraJoao();
        ConclusaoActivity locacao = abreConclusao(servico("12345"));
        // 101 is a number the test server reports as in use by service 900.
        digita(locacao, R.id.conclusao_editNumero, "101");

        clica(locacao, R.id.conclusao_btnSalvar);

        // On this screen the server's text is prefixed with "Numeração com problemas: ", while
        // Conclusao_01Activity shows it bare.
        assertEquals("Numeração com problemas: Caçamba 101 já está em uso no serviço 900", mensagem(locacao));
        assertFalse(locacao.isFinishing());
        assertEquals("N", dao.Servico_Recupera("Locação", "1001").getSincronizar());
    }

    @Test
    public void semRede_salvaAguardandoVerificarANumeracao() {
        entraJoao();
        ConnectivityManager rede = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device looks offline, so the number can't be checked online.
        shadowOf(rede).setActiveNetworkInfo(null);
        ConclusaoActivity troca = abreConclusao(servico("12346"));
        digita(troca, R.id.conclusao_editNumero, "101");

        clica(troca, R.id.conclusao_btnSalvar);

        // The save goes through even with 101, which the online check would refuse, and erro
        // records that the numbering is still to be checked.
        assertTrue(troca.isFinishing());
        InfoServicoModel salvo = dao.Servico_Recupera("Troca", "1002");
        assertEquals("S", salvo.getSincronizar());
        assertEquals("Aguardando verificar numeração", salvo.getErro());
    }

    @Test
    public void valorRecebido_naoNumericoOuZeroEMostradoENaoSalva() {
        entraJoao();
        ConclusaoActivity venda = abreConclusao(servico("12348"));

        // "12,50" uses a comma, so it fails the numeric check; "0" then passes that check and
        // fails the greater-than-zero one, which shows the two checks run in that order.
        recebe(venda, "12,50", 0);
        clica(venda, R.id.conclusao_btnSalvar);
        assertEquals("Valor recebido deve ser numérico!", mensagem(venda));
        digita(venda, R.id.conclusao_txtValorRec, "0");
        clica(venda, R.id.conclusao_btnSalvar);
        assertEquals("Valor recebido deve ser maior que zero!", mensagem(venda));

        // Neither refusal closes the screen or marks the row.
        assertFalse(venda.isFinishing());
        assertEquals("N", dao.Servico_Recupera("Venda", "1004").getSincronizar());
    }

    @Test
    public void gpsSemUltimaPosicao_asDuasTelasGravam() {
        entraJoao();
        // GPS is on and the fine-location permission is granted, but no last known position is
        // set, so both screens must save without one.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        clica(abreConclusao(servico("12347")), R.id.conclusao_btnSalvar);
        Conclusao_01Activity tela = abreConclusao01("12348");
        // Conclusao_01Activity needs a date and an hour typed in, while ConclusaoActivity saves
        // with its defaults.
        digita(tela, R.id.conclusao_txtData, HOJE);
        digita(tela, R.id.conclusao_txtHora, "08:00");
        clica(tela, R.id.conclusao_btnSalvar);

        assertEquals("S", dao.Servico_Recupera("Retirada", "1003").getSincronizar());
        assertEquals("08:00", dao.Servico_Recupera("Venda", "1004").getHora_execucao());
    }

    private Conclusao_01Activity abreConclusao01(String seqOs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Conclusao_01Activity.class);
        // Conclusao_01Activity reads the service from the "servico" extra.
        intent.putExtra("servico", servico(seqOs));
        return Robolectric.buildActivity(Conclusao_01Activity.class, intent).setup().get();
    }

    @Test
    public void conclusao01_mascarasESeletoresPreenchemDataEHora() {
        entraJoao();
        Conclusao_01Activity tela = abreConclusao01("12347");

        // The masks insert the separators as digits are typed: 10122026 becomes 10/12/2026 and
        // 0930 becomes 09:30.
        digita(tela, R.id.conclusao_txtData, "10122026");
        digita(tela, R.id.conclusao_txtHora, "0930");
        assertEquals("10/12/2026", texto(tela, R.id.conclusao_txtData));
        assertEquals("09:30", texto(tela, R.id.conclusao_txtHora));

        tela.findViewById(R.id.conclusao_txtData).performClick();
        DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 1 is February: 2026, 1, 5 is shown as 05/02/2026.
        data.updateDate(2026, 1, 5);
        data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
        tela.findViewById(R.id.conclusao_txtHora).performClick();
        TimePickerDialog hora = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 7 and minute 5 are shown zero-padded as 07:05.
        hora.updateTime(7, 5);
        hora.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
        assertEquals("05/02/2026", texto(tela, R.id.conclusao_txtData));
        assertEquals("07:05", texto(tela, R.id.conclusao_txtHora));
    }

    @Test
    public void conclusao01_cadaVerificacaoTemSuaMensagem() {
        entraJoao();
        Conclusao_01Activity tela = abreConclusao01("12347");
        Calendar amanha = Calendar.getInstance();
        amanha.add(Calendar.DAY_OF_MONTH, 1);
        // Each row holds a date, an hour and the expected message, ordered so each case passes the
        // checks before it: empty date, 31 February, empty hour, hour 25, then tomorrow's date
        // with a valid hour.
        String[][] casos = {
                {"", "", "Preencha a data da conclusão"},
                {"31/02/2026", "", "Data de conclusão inválida."},
                {HOJE, "", "Preencha o horário da conclusão"},
                {HOJE, "25:00", "Horário de conclusão inválido."},
                {new SimpleDateFormat("dd/MM/yyyy").format(amanha.getTime()), "10:00", "Data de execução não pode ser maior que hoje"},
        };
        for (String[] caso : casos) {
            // Both fields are overwritten in every round, so one case's input can't carry into the
            // next.
            digita(tela, R.id.conclusao_txtData, caso[0]);
            digita(tela, R.id.conclusao_txtHora, caso[1]);
            clica(tela, R.id.conclusao_btnSalvar);
            assertEquals(caso[2], mensagem(tela));
        }
        assertFalse(tela.isFinishing());
        assertEquals("N", dao.Servico_Recupera("Retirada", "1003").getSincronizar());
    }

    @Test
    public void conclusao01_gravaONumeroDigitadoSoSeEstiverLivre() {
        entraJoao();
        parametros("M", "S");
        Conclusao_01Activity tela = abreConclusao01("12345");

        digita(tela, R.id.conclusao_txtData, "01/12/2026");
        digita(tela, R.id.conclusao_txtHora, "08:15");
        // 101 is the in-use number, so the refusal shows the server's text without a prefix and
        // the screen stays open.
        digita(tela, R.id.conclusao_editNumero, "101");
        clica(tela, R.id.conclusao_btnSalvar);
        assertEquals("Caçamba 101 já está em uso no serviço 900", mensagem(tela));
        assertFalse(tela.isFinishing());
        assertEquals("N", dao.Servico_Recupera("Locação", "1001").getSincronizar());

        // A second try on the same screen, with the free number 105, saves and keeps the date and
        // hour typed earlier.
        digita(tela, R.id.conclusao_editNumero, "105");
        clica(tela, R.id.conclusao_btnSalvar);

        assertTrue(tela.isFinishing());
        InfoServicoModel salvo = dao.Servico_Recupera("Locação", "1001");
        assertEquals("S", salvo.getSincronizar());
        assertEquals("01/12/2026", salvo.getData_execucao());
        assertEquals("08:15", salvo.getHora_execucao());
        assertEquals("105", salvo.getNumero());
    }
}
