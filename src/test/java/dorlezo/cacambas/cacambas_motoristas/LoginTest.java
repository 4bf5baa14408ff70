/*
 * Drives the launcher and both login screens against the server that TesteBase starts, checking
 * the toasts, the Log table, the stored driver and lists, and which activity starts next. Each
 * test builds a screen, fills fields with digita and presses with clica, which also drains the
 * main looper so anything the click posted has run. It then pops the next started Intent from the
 * application. The app database is shared through dao: gravaMotorista stores a driver before a
 * screen opens, and the assertions read what a login or a reset left behind.
 */
package dorlezo.cacambas.cacambas_motoristas;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import dorlezo.cacambas.cacambas_motoristas.model.MotoristaModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LoginTest extends TesteBase {

    /**
     * Returns the descricao column of the Log table ordered by id_log, so the messages come back
     * in id order. The assertions can then compare them as a whole list, which also fails on any
     * extra row.
     */
    private List<String> log() {
        List<String> linhas = new ArrayList<>();
        Cursor c = dao.getReadableDatabase().rawQuery("SELECT descricao FROM Log ORDER BY id_log", null);
        while (c.moveToNext()) {
            linhas.add(c.getString(0));
        }
        c.close();
        return linhas;
    }

    /**
     * The stored driver's password is 1234, set by gravaMotorista. An empty password and a wrong
     * one each give a toast, and only the right one opens the list with idMotorista as the string
     * "10" and finishes this screen.
     */
    @Test
    public void senhaDoMotorista_vaziaErradaECerta() {
        gravaMotorista(10);
        LoginSenhaActivity tela = Robolectric.buildActivity(LoginSenhaActivity.class).setup().get();

        clica(tela, R.id.loginSenha_btnAcessar);
        assertEquals("Preencha a senha", ShadowToast.getTextOfLatestToast());
        digita(tela, R.id.loginSenha_edtSenha, "4321");
        clica(tela, R.id.loginSenha_btnAcessar);
        assertEquals("Senha não confere", ShadowToast.getTextOfLatestToast());
        // Both failures must be logged, in the order they happened.
        assertEquals(List.of("Preencha a senha", "Senha não confere"), log());

        digita(tela, R.id.loginSenha_edtSenha, "1234");
        clica(tela, R.id.loginSenha_btnAcessar);
        Intent lista = proximaTela();
        assertEquals(ServicosListaActivity.class.getName(), lista.getComponent().getClassName());
        assertEquals("10", lista.getStringExtra("idMotorista"));
        assertTrue(tela.isFinishing());
    }

    /**
     * With no driver on the device, the launcher stays open and shows Entrar.
     */
    @Test
    public void inicioSemMotorista_mostraEntrarQueAbreOLogin() {
        Bem_VindoActivity tela = Robolectric.buildActivity(Bem_VindoActivity.class).setup().get();
        View entrar = tela.findViewById(R.id.bemVindo_btnEntrar);
        assertEquals(View.VISIBLE, entrar.getVisibility());

        clica(tela, R.id.bemVindo_btnEntrar);
        assertEquals(LoginActivity.class.getName(), proximaTela().getComponent().getClassName());
    }

    @Test
    public void inicioComMotorista_pedeASenha() {
        gravaMotorista(10);
        Bem_VindoActivity tela = Robolectric.buildActivity(Bem_VindoActivity.class).setup().get();

        // With a driver stored, the launcher starts LoginSenhaActivity during setup and finishes
        // itself without any click.
        assertEquals(LoginSenhaActivity.class.getName(), proximaTela().getComponent().getClassName());
        assertTrue(tela.isFinishing());
    }

    @Test
    public void inicioAposAtualizarOApp_recriaAsTabelasEMostraEntrar() {
        gravaMotorista(10);
        // The database as the previous version of the app left it.
        dao.getWritableDatabase().setVersion(25);
        // Closing makes the launcher's own open compare the stored version with the app's. The
        // assertions show that this path drops the stored driver, so Entrar is shown again.
        dao.close();

        Bem_VindoActivity tela = Robolectric.buildActivity(Bem_VindoActivity.class).setup().get();

        assertNull(dao.Motorista_Recupera());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.bemVindo_btnEntrar).getVisibility());
    }

    /**
     * Each click reports only the first empty field, in the order e-mail, login, password, and no
     * screen starts.
     */
    @Test
    public void login_cadaCampoVazioTemSuaMensagem() {
        LoginActivity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();

        clica(tela, R.id.login_btnEntrar);
        assertEquals("Preencha o e-mail da empresa", ShadowToast.getTextOfLatestToast());
        digita(tela, R.id.login_edtEmail, "contato@modelo.example");
        clica(tela, R.id.login_btnEntrar);
        assertEquals("Preencha o login", ShadowToast.getTextOfLatestToast());
        digita(tela, R.id.login_edtLogin, "joao");
        clica(tela, R.id.login_btnEntrar);
        assertEquals("Preencha a senha", ShadowToast.getTextOfLatestToast());
        assertNull(proximaTela());
    }

    /**
     * A rejected login stores neither the driver nor any list, and the screen stays open.
     */
    @Test
    public void login_senhaErradaERecusadaENadaEGravado() {
        LoginActivity tela = entra("contato@modelo.example", "joao", "errada");

        assertEquals("E-mail, login ou senha não conferem", ShadowToast.getTextOfLatestToast());
        assertNull(dao.Motorista_Recupera());
        assertEquals(0, dao.Veiculos_Buscar().length);
        assertNull(proximaTela());
        assertTrue(!tela.isFinishing());
    }

    @Test
    public void login_certoGravaMotoristaListasEParametrosEAbreALista() {
        // The e-mail is typed partly upper-case and the login still succeeds.
        LoginActivity tela = entra("CONTATO@modelo.example", "joao", "1234");

        MotoristaModel motorista = dao.Motorista_Recupera();
        assertEquals(Long.valueOf(10), motorista.getId_motorista());
        // The login is stored upper-cased even though it was typed in lower case.
        assertEquals("JOAO", motorista.getMotorista_Login());
        // The driver's record says 15 days; the parameters downloaded after it say 30.
        assertEquals("30", motorista.getDias_retencao());
        assertArrayEquals(new String[] {"ABC1D23", "XYZ9K87"}, dao.Veiculos_Buscar());
        assertArrayEquals(new String[] {"Caçamba 4 m3", "Caçamba 5 m3"}, dao.Equipamentos_Buscar());
        assertArrayEquals(new String[] {"Aterro Municipal", "Usina de Reciclagem"}, dao.Locais_Buscar());
        assertArrayEquals(new String[] {"Classe A - Concreto", "Classe B - Madeira"}, dao.TipoEntulho_Buscar());
        // Exactly one Log row is written, carrying the login as it was typed.
        assertEquals(List.of("Login do motorista joao"), log());

        Intent lista = proximaTela();
        assertEquals(ServicosListaActivity.class.getName(), lista.getComponent().getClassName());
        assertEquals("10", lista.getStringExtra("idMotorista"));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void sair_apagaOsDadosEVoltaAoBemVindo() {
        entra("contato@modelo.example", "joao", "1234");
        // Pops the intent to the list, so the next proximaTela returns only what the reset starts.
        proximaTela();
        LoginSenhaActivity tela = Robolectric.buildActivity(LoginSenhaActivity.class).setup().get();

        // The reset wipes the driver and the lists and starts Bem_VindoActivity. With nothing left
        // stored, that screen shows Entrar.
        clica(tela, R.id.loginSenha_btnResset);

        assertNull(dao.Motorista_Recupera());
        assertEquals(0, dao.Veiculos_Buscar().length);
        Intent bemVindo = proximaTela();
        assertEquals(Bem_VindoActivity.class.getName(), bemVindo.getComponent().getClassName());
        Bem_VindoActivity inicio = Robolectric.buildActivity(Bem_VindoActivity.class, bemVindo).setup().get();
        assertEquals(View.VISIBLE, inicio.findViewById(R.id.bemVindo_btnEntrar).getVisibility());
    }
}
