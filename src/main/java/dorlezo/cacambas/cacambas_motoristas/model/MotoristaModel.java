/*
 * Serializable record of one driver and the company settings tied to that driver, with a plain
 * getter and setter per field and no logic. Every field starts null and setters store values as
 * given. ServicosAdapter reads numeracao from an instance fetched through CacambasDAO and compares
 * it to S to decide on the número line, so that field must hold a non-null value when rows are
 * drawn.
 */
package dorlezo.cacambas.cacambas_motoristas.model;

import java.io.Serializable;

public class MotoristaModel implements Serializable {

    private String aparelho_telefone;
    /**
     * Package-private, unlike most fields, so classes in the model package can read or write it
     * without the accessors; tempo_refresh is the same.
     */
    String dias_retencao;
    private String dt_licenca;
    private String email;
    private String empresa_apelido;
    /**
     * empresa_email here and email below are separate fields with their own accessors; setting one
     * never changes the other.
     */
    private String empresa_email;
    /**
     * empresa_nome and nome_empresa are likewise independent, so code must use the accessor pair
     * that matches where the value was stored.
     */
    private String empresa_nome;
    private String filtro;
    private String horario;
    /**
     * Both ids are Long wrappers and stay null until set, so unboxing them to long before a setter
     * runs throws NullPointerException.
     */
    private Long id_cliente;
    private Long id_motorista;
    private String logotipo;
    private String motorista_apelido;
    private String motorista_celular;
    private String motorista_login;
    private String motorista_nome;
    private String motorista_recebe;
    private String motorista_senha;
    private String nome_empresa;
    /**
     * The value S makes ServicosAdapter hide the número line on every row.
     */
    private String numeracao;
    private String site;
    private String telefone1;
    private String telefone2;
    private String telefone3;
    /**
     * Settings such as tempo_refresh and dias_retencao are held as String, so any caller needing a
     * number must parse it.
     */
    String tempo_refresh;
    /**
     * texto_ficha, tempo_refresh, dias_retencao and motorista_recebe also exist in
     * ParametrosModel; nothing in either class copies values between them.
     */
    private String texto_ficha;
    private String usa_locais_descarte;
    private String usa_tipos_entulho;

    /**
     * The getter is spelled getDt_Licenca while the setter is setDt_licenca, so callers must use
     * these exact names.
     */
    public String getDt_Licenca() {
        return dt_licenca;
    }

    public void setDt_licenca(String dt_licenca) {
        this.dt_licenca = dt_licenca;
    }

    public String getHorario() {
        return horario;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public String getFiltro() {
        return filtro;
    }

    public void setFiltro(String filtro) {
        this.filtro = filtro;
    }

    public Long getId_motorista() {
        return id_motorista;
    }

    public void setId_motorista(Long id_motorista) {
        this.id_motorista = id_motorista;
    }

    public Long getId_cliente() {
        return id_cliente;
    }

    public void setId_cliente(Long id_cliente) {
        this.id_cliente = id_cliente;
    }

    public String getEmpresa_Nome() {
        return empresa_nome;
    }

    public void setEmpresa_Nome(String empresa_nome) {
        this.empresa_nome = empresa_nome;
    }

    public String getEmpresa_Apelido() {
        return empresa_apelido;
    }

    public void setEmpresa_Apelido(String empresa_apelido) {
        this.empresa_apelido = empresa_apelido;
    }

    public String getMotorista_Nome() {
        return motorista_nome;
    }

    public void setMotorista_Nome(String motorista_nome) {
        this.motorista_nome = motorista_nome;
    }

    public String getMotorista_Apelido() {
        return motorista_apelido;
    }

    public void setMotorista_Apelido(String motorista_apelido) {
        this.motorista_apelido = motorista_apelido;
    }

    public String getMotorista_Celular() {
        return motorista_celular;
    }

    public void setMotorista_Celular(String motorista_celular) {
        this.motorista_celular = motorista_celular;
    }

    public String getNumeracao() {
        return numeracao;
    }

    public void setNumeracao(String numeracao) {
        this.numeracao = numeracao;
    }

    public String getUsa_locais_descarte() {
        return usa_locais_descarte;
    }

    public void setUsa_locais_descarte(String usa_locais_descarte) {
        this.usa_locais_descarte = usa_locais_descarte;
    }

    public String getUsa_tipos_entulho() {
        return usa_tipos_entulho;
    }

    public void setUsa_tipos_entulho(String usa_tipos_entulho) {
        this.usa_tipos_entulho = usa_tipos_entulho;
    }

    public String getMotorista_recebe() {
        return motorista_recebe;
    }

    public void setMotorista_recebe(String motorista_recebe) {
        this.motorista_recebe = motorista_recebe;
    }

    /**
     * Accessor names here and elsewhere capitalize differently from the fields, e.g.
     * getEmpresa_Email for empresa_email, while getNome_empresa keeps the field's case.
     */
    public String getEmpresa_Email() {
        return empresa_email;
    }

    public void setEmpresa_Email(String empresa_email) {
        this.empresa_email = empresa_email;
    }

    public String getMotorista_Senha() {
        return motorista_senha;
    }

    /**
     * The parameter is named senha, so the field is assigned without this.
     */
    public void setMotorista_Senha(String senha) {
        motorista_senha = senha;
    }

    public String getMotorista_Login() {
        return motorista_login;
    }

    public void setMotorista_Login(String motorista_login) {
        this.motorista_login = motorista_login;
    }

    public String getAparelho_Telefone() {
        return aparelho_telefone;
    }

    public void setAparelho_Telefone(String aparelho_telefone) {
        this.aparelho_telefone = aparelho_telefone;
    }

    public String getLogotipo() {
        return logotipo;
    }

    public void setLogotipo(String logotipo) {
        this.logotipo = logotipo;
    }

    public String getTelefone1() {
        return telefone1;
    }

    public void setTelefone1(String telefone1) {
        this.telefone1 = telefone1;
    }

    public String getTelefone2() {
        return telefone2;
    }

    public void setTelefone2(String telefone2) {
        this.telefone2 = telefone2;
    }

    public String getTelefone3() {
        return telefone3;
    }

    public void setTelefone3(String telefone3) {
        this.telefone3 = telefone3;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNome_empresa() {
        return nome_empresa;
    }

    public void setNome_empresa(String nome_empresa) {
        this.nome_empresa = nome_empresa;
    }

    public String getTexto_ficha() {
        return texto_ficha;
    }

    public void setTexto_ficha(String texto_ficha) {
        this.texto_ficha = texto_ficha;
    }

    public String getTempo_refresh() {
        return tempo_refresh;
    }

    public void setTempo_refresh(String tempo_refresh) {
        this.tempo_refresh = tempo_refresh;
    }

    public String getDias_retencao() {
        return dias_retencao;
    }

    public void setDias_retencao(String dias_retencao) {
        this.dias_retencao = dias_retencao;
    }

}
