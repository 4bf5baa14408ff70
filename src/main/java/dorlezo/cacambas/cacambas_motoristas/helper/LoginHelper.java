/*
 * Class with no state; its constructor takes a View and keeps nothing from it.
 */
package dorlezo.cacambas.cacambas_motoristas.helper;

import android.view.View;

public class LoginHelper {

    public LoginHelper(View view) {
    }

}
