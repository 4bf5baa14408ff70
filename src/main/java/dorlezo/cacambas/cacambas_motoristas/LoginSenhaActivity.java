/*
 * Shows the company and driver nicknames from the stored driver record and checks a typed password
 * against that record's password. onCreate reads the record once through CacambasDAO and keeps its
 * id, client id and password for the two button handlers. On a match, the login handler logs the
 * access, starts ApiParametros for the driver's client and opens the service list. The reset
 * handler clears local data and returns to the welcome screen only when clearing reports no error.
 */
package dorlezo.cacambas.cacambas_motoristas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import dorlezo.cacambas.cacambas_motoristas.dao.CacambasDAO;
import dorlezo.cacambas.cacambas_motoristas.model.MotoristaModel;
import dorlezo.cacambas.cacambas_motoristas.web.ApiParametros;

public class LoginSenhaActivity extends AppCompatActivity {

    private Long idMotorista;
    /**
     * Verifica_Login compares the typed text with this value exactly, so case and spaces count.
     */
    private String senha;
    private MotoristaModel motoristaModel;
    /**
     * Each button handler assigns a new DAO here and closes it right after use.
     */
    private CacambasDAO dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_senha);


        dao = new CacambasDAO(this);
        motoristaModel = dao.Motorista_Recupera();
        dao.close();

        TextView empresa = findViewById(R.id.loginSenha_txtEmpresa);
        TextView motorista = findViewById(R.id.loginSenha_txtMotorista);

        // GUARDADO EM VARIAVEL GLOBAL PARA USO AO DECORRER DA ACT
        idMotorista = motoristaModel.getId_motorista();

        empresa.setText(motoristaModel.getEmpresa_Apelido());
        motorista.setText(motoristaModel.getMotorista_Apelido());
        senha = motoristaModel.getMotorista_Senha();

        // BOTAO DE ENTRAR
        Button btnLogin = findViewById(R.id.loginSenha_btnAcessar);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mensagem = Verifica_Login ( );

                // An empty string means the password matched; any other text is the error to show
                // and log.
                if ( ! mensagem.equals("") ) {

                    Toast.makeText( LoginSenhaActivity.this,
                                    mensagem,
                                    Toast.LENGTH_LONG).show();

                    // GRAVA LOG [ NOTA: MSSAGEM ] ///////////////////////////////////////////////////
                    dao = new CacambasDAO ( LoginSenhaActivity.this );
                    dao.Log_Insere ( mensagem );
                    dao.close();
                }
                else {

                    // GRAVA LOG [ NOTA: MSSAGEM ] ///////////////////////////////////////////////////
                    dao = new CacambasDAO ( LoginSenhaActivity.this );
                    dao.Log_Insere("Acesso aos serviços (LoginSenha)");
                    dao.close();

                    Long id_cliente = motoristaModel.getId_cliente();

                    ApiParametros apiParametros = new ApiParametros(LoginSenhaActivity.this, id_cliente);
                    apiParametros.execute();

                    // ACESSAR A TELA DE SERVICOS
                    Intent irServicos = new Intent(LoginSenhaActivity.this, ServicosListaActivity.class);
                    // The next screen receives the id as a String, and String.valueOf turns a null
                    // id into the text "null".
                    irServicos.putExtra("idMotorista", String.valueOf(idMotorista) );
                    startActivity(irServicos);
                    // Finishing drops this screen, so Back from the service list does not come
                    // back to the password prompt.
                    finish();
                }
            }
        });

        // BOTAO DE SAIR
        Button btnResset = findViewById(R.id.loginSenha_btnResset);
        btnResset.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {

                dao = new CacambasDAO ( LoginSenhaActivity.this );
                String mensagem = dao.Limpa_dados ( );
                // The reset is logged whether or not Limpa_dados reported an error.
                dao.Log_Insere("Resset usuário");
                dao.close();

                // Limpa_dados returns an empty string on success; otherwise its text is shown and
                // this screen stays.
                if ( mensagem.equals("") ) {
                    Intent irBemVindo = new Intent ( LoginSenhaActivity.this, Bem_VindoActivity.class );
                    startActivity ( irBemVindo );
                    finish ( );
                }
                else {
                    Toast.makeText(LoginSenhaActivity.this, mensagem, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Returns "" when the typed password equals the stored one, or else the first failing check's
     * message. With stored "1234": typed "" gives "Preencha a senha", typed "123" gives "Senha não
     * confere", typed "1234" gives "". If the stored password is null, any non-empty entry fails
     * the second check.
     */
    public String Verifica_Login ( ) {

        String  mensagemErro = "";
        EditText campoSenha = findViewById ( R.id.loginSenha_edtSenha);

        if ( mensagemErro.equals("") ) {
            if ( campoSenha.getText ( ).toString ( ).equals("")) {
                mensagemErro = "Preencha a senha";
            }
        }

        if ( mensagemErro.equals("") ) {
            if ( ! campoSenha.getText ( ).toString ( ).equals(senha)) {
                mensagemErro = "Senha não confere";
            }
        }

        return mensagemErro;
    }
}
