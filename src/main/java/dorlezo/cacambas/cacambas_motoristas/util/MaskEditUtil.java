package dorlezo.cacambas.cacambas_motoristas.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input masks such as "##/##/####": the typed digits fill the '#' places and the mask's other
 * characters are put in between, so "10122026" shows "10/12/2026".
 */
public class MaskEditUtil {

    public static TextWatcher mask(final EditText campo, final String mascara) {
        return new TextWatcher() {
            // True while this watcher rewrites the field, so its own change is not masked again.
            private boolean atualizando = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (atualizando) {
                    return;
                }
                String digitos = s.toString().replaceAll("[^0-9]", "");
                StringBuilder formatado = new StringBuilder();
                int i = 0;
                // A separator is written only when a digit follows it, so erasing works.
                for (char m : mascara.toCharArray()) {
                    if (i >= digitos.length()) {
                        break;
                    }
                    if (m == '#') {
                        formatado.append(digitos.charAt(i++));
                    } else {
                        formatado.append(m);
                    }
                }
                atualizando = true;
                campo.setText(formatado.toString());
                campo.setSelection(formatado.length());
                atualizando = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
}
