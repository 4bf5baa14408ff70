/*
 * Carries one concluded service from the device database to the upload. ServicosListaActivity
 * takes tipo and id_servico for the ApiEnviaServicos call and sends the whole object, turned into
 * JSON by ConverteEnvio and URL-encoded, as its payload. The class only stores values: nothing is
 * checked or converted when a setter runs.
 */
package dorlezo.cacambas.cacambas_motoristas.model;

import java.io.Serializable;

/**
 * A concluded service waiting to be sent: what CacambasDAO.Servicos_Enviar reads and
 * ConverteEnvio writes as JSON.
 */
public class EnviaServicoModel implements Serializable {

    private Long id_cliente;
    /**
     * Service type as text. It also travels outside the JSON as its own argument to
     * ApiEnviaServicos, so it must match the one inside the payload.
     */
    private String tipo;
    /**
     * Boxed, so it stays null until set. sincroniza hands it to ApiEnviaServicos as it is, and
     * unboxing a null there would throw a NullPointerException.
     */
    private Long id_servico;
    private Long id_veiculo;
    private Long id_equipamento;
    private Long id_localDescarte;
    private Long id_tipoEntulho;
    /**
     * Quantity kept as text exactly as stored. No number is parsed here, so a non-numeric value
     * reaches the JSON unchanged.
     */
    private String qtde;
    /**
     * Execution date and time are plain strings. This class enforces no dd/MM/yyyy or HH:mm
     * format.
     */
    private String data_execucao;
    private String hora_execucao;
    private String obs_motorista;
    private String recebeu;
    /**
     * Amount the driver received, kept as text. Any parsing or money formatting happens outside
     * this class.
     */
    private String motorista_valor;
    private String forma_pgto;
    private String numero;
    private String num_talao;
    /**
     * Boxed Float: null when no position was set, rather than 0.0, so a missing position stays
     * distinguishable from a real coordinate.
     */
    private Float latitude;
    private Float longitude;
    private String erro;

    public Long getId_cliente() {
        return id_cliente;
    }

    public void setId_cliente(Long id_cliente) {
        this.id_cliente = id_cliente;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public Long getId_servico() {
        return id_servico;
    }

    public void setId_servico(Long id_servico) {
        this.id_servico = id_servico;
    }

    public Long getId_veiculo() {
        return id_veiculo;
    }

    public void setId_veiculo(Long id_veiculo) {
        this.id_veiculo = id_veiculo;
    }

    public Long getId_equipamento() {
        return id_equipamento;
    }

    public void setId_equipamento(Long id_equipamento) {
        this.id_equipamento = id_equipamento;
    }

    public Long getId_localDescarte() {
        return id_localDescarte;
    }

    public void setId_localDescarte(Long id_localDescarte) {
        this.id_localDescarte = id_localDescarte;
    }

    public Long getId_tipoEntulho() {
        return id_tipoEntulho;
    }

    public void setId_tipoEntulho(Long id_tipoEntulho) {
        this.id_tipoEntulho = id_tipoEntulho;
    }

    public String getQtde() {
        return qtde;
    }

    public void setQtde(String qtde) {
        this.qtde = qtde;
    }

    public String getData_execucao() {
        return data_execucao;
    }

    public void setData_execucao(String data_execucao) {
        this.data_execucao = data_execucao;
    }

    public String getHora_execucao() {
        return hora_execucao;
    }

    public void setHora_execucao(String hora_execucao) {
        this.hora_execucao = hora_execucao;
    }

    public String getObs_motorista() {
        return obs_motorista;
    }

    public void setObs_motorista(String obs_motorista) {
        this.obs_motorista = obs_motorista;
    }

    public String getRecebeu() {
        return recebeu;
    }

    public void setRecebeu(String recebeu) {
        this.recebeu = recebeu;
    }

    public String getMotorista_valor() {
        return motorista_valor;
    }

    public void setMotorista_valor(String motorista_valor) {
        this.motorista_valor = motorista_valor;
    }

    public String getForma_pgto() {
        return forma_pgto;
    }

    public void setForma_pgto(String forma_pgto) {
        this.forma_pgto = forma_pgto;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getNum_talao() {
        return num_talao;
    }

    public void setNum_talao(String num_talao) {
        this.num_talao = num_talao;
    }

    public Float getLatitude() {
        return latitude;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public Float getLongitude() {
        return longitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public void setErro(String erro) {
        this.erro = erro;
    }
}
