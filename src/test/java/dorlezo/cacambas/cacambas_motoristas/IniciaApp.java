package dorlezo.cacambas.cacambas_motoristas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dorlezo.cacambas.cacambas_motoristas.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servidor.ServidorCacambas;

/**
 * Starts the app under Robolectric, its host here: the server stand-in comes up on a free loopback
 * port (or the app uses the one that -Dcacambas.servidor names), the launcher opens and what its
 * screen shows is printed. Not a test: the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class IniciaApp {

    @Test
    public void inicia() throws Exception {
        if (System.getProperty(Util.SERVIDOR) == null) {
            ServidorCacambas servidor = new ServidorCacambas("stubs/servidor/dados.json", 0);
            System.setProperty(Util.SERVIDOR, servidor.endereco());
        }
        System.out.println("Servidor: " + System.getProperty(Util.SERVIDOR));

        Activity tela = Robolectric.buildActivity(Bem_VindoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Tela: " + tela.getClass().getSimpleName());
        mostra(tela.getWindow().getDecorView());
    }

    private static void mostra(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView texto = (TextView) view;
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + texto.getText()
                    + (texto.getText().length() == 0 && texto.getHint() != null ? "(" + texto.getHint() + ")" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                mostra(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
