// Stand-in (stub) da AppCompatActivity do AndroidX, que não pode ser usada aqui: uma Activity da
// plataforma com o que as telas chamam.
package androidx.appcompat.app;

import android.app.Activity;
import android.app.FragmentManager;

public class AppCompatActivity extends Activity {

    /**
     * Entrega o gerenciador de fragments da própria plataforma.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
