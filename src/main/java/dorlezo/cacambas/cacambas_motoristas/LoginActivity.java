package dorlezo.cacambas.cacambas_motoristas;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dorlezo.cacambas.cacambas_motoristas.model.LoginModel;
import dorlezo.cacambas.cacambas_motoristas.web.ApiLogin;

/**
 * First login on the device: the company's e-mail, the driver's login and password are checked by
 * the server, which answers the driver's record (see ApiLogin).
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // BOTAO DE ENTRAR
        Button btnEntrar = findViewById(R.id.login_btnEntrar);
        btnEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mensagem = Verifica_Login ( );

                if ( ! mensagem.equals("") ) {
                    Toast.makeText(LoginActivity.this, mensagem, Toast.LENGTH_LONG).show();
                }
                else {
                    LoginModel loginModel = new LoginModel();
                    loginModel.setEmpresa_email(texto(R.id.login_edtEmail));
                    loginModel.setMotorista_login(texto(R.id.login_edtLogin));
                    loginModel.setMotorista_senha(texto(R.id.login_edtSenha));

                    // The server's answer is handled by ApiLogin, which stores the driver and
                    // opens the service list.
                    ApiLogin apiLogin = new ApiLogin(LoginActivity.this, loginModel);
                    apiLogin.execute();
                }
            }
        });
    }

    /**
     * Returns "" when the three fields are filled, otherwise the message of the first empty one.
     */
    public String Verifica_Login ( ) {

        String mensagemErro = "";

        if ( mensagemErro.equals("") ) {
            if ( texto(R.id.login_edtEmail).equals("") ) {
                mensagemErro = "Preencha o e-mail da empresa";
            }
        }

        if ( mensagemErro.equals("") ) {
            if ( texto(R.id.login_edtLogin).equals("") ) {
                mensagemErro = "Preencha o login";
            }
        }

        if ( mensagemErro.equals("") ) {
            if ( texto(R.id.login_edtSenha).equals("") ) {
                mensagemErro = "Preencha a senha";
            }
        }

        return mensagemErro;
    }

    private String texto(int id) {
        EditText campo = findViewById(id);
        return campo.getText().toString();
    }
}
