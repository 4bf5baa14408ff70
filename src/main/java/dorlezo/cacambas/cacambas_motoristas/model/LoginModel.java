/*
 * Serializable holder of empresa_email, motorista_login and motorista_senha, each a private String
 * that is null until set. Setters store the value as given, with no validation or trimming.
 */
package dorlezo.cacambas.cacambas_motoristas.model;

import java.io.Serializable;

public class LoginModel implements Serializable {

    private String empresa_email;
    private String motorista_login;
    private String motorista_senha;

    public String getEmpresa_email() {
        return empresa_email;
    }

    public void setEmpresa_email(String empresa_email) {
        this.empresa_email = empresa_email;
    }

    public String getMotorista_login() {
        return motorista_login;
    }

    public void setMotorista_login(String motorista_login) {
        this.motorista_login = motorista_login;
    }

    public String getMotorista_senha() {
        return motorista_senha;
    }

    public void setMotorista_senha(String motorista_senha) {
        this.motorista_senha = motorista_senha;
    }

}
