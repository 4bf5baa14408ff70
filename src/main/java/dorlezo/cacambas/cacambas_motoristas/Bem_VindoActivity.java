package dorlezo.cacambas.cacambas_motoristas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.MotoristaModel;

/**
 * Start screen. A driver already saved on the device goes straight to the password screen;
 * otherwise a welcome leads to the first login.
 */
public class Bem_VindoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CacambasDAO dao = new CacambasDAO(this);
        MotoristaModel motoristaModel = dao.Motorista_Recupera();
        dao.close();

        // JA TEM MOTORISTA GRAVADO: SO PEDE A SENHA
        if (motoristaModel != null) {
            startActivity(new Intent(this, LoginSenhaActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_bem_vindo);

        // BOTAO DE ENTRAR
        Button btnEntrar = findViewById(R.id.bemVindo_btnEntrar);
        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Bem_VindoActivity.this, LoginActivity.class));
                finish();
            }
        });
    }
}
