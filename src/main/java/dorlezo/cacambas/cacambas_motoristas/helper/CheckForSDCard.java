/*
 * Reports true only when the primary external storage state is MEDIA_MOUNTED; a read-only mount
 * counts as absent.
 */
package dorlezo.cacambas.cacambas_motoristas.helper;

import android.os.Environment;

public class CheckForSDCard {

    public static boolean isSDCardPresent() {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            return true;
        } else
            return false;
    }
}
