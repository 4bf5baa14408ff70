/*
 * Holds both the downloaded data of one service and what the driver fills in when concluding it,
 * so a single object carries a service from the list to its own screen. ServicosListaActivity gets
 * these objects from CacambasDAO.Servicos_Buscar, gives the list to ServicosAdapter and puts the
 * tapped one into the Intent. Because an Intent extra is serialized, the opened screen works on
 * its own copy; the list sees changes only after onResume reloads it from the database. The class
 * has no logic beyond its accessors.
 */
package dorlezo.cacambas.cacambas_motoristas.model;

import java.io.Serializable;

/**
 * One service of the driver's day, as downloaded and as concluded on the device. It travels
 * between the screens as the "servico" extra, so it is Serializable. The ids are boxed Longs and stay
 * null until set.
 */
public class InfoServicoModel implements Serializable {

    /**
     * Boxed Integer, null until set. Unboxing it to an int before a null check would throw a
     * NullPointerException.
     */
    private Integer prioridade;
    /**
     * The ids from here down to id_tipoEntulho share the boxed Long rule, so code reading them
     * must handle null.
     */
    private Long id_cliente;
    private Long id_servico;
    private Long id_motorista;
    private Long id_veiculo;
    private Long id_equipamento;
    private Long id_produto;
    private Long id_numeracao;
    private Long id_link;
    private Long id_localDescarte;
    private Long id_tipoEntulho;
    /**
     * Boxed Float, null until set, so a service without a position stays distinguishable from one
     * at coordinate 0.0.
     */
    private Float latitude;
    private Float longitude;
    /**
     * Service type as text. EnviaServicoModel has a field of the same name and type, and the same
     * holds for the execution, payment, number and position fields below.
     */
    private String tipo;
    private String seq_os;
    /**
     * Planned date kept as a plain string. No date format is enforced when it is set.
     */
    private String data_prevista;
    /**
     * Quantity and its unit are separate text fields, so a quantity of "2" only makes sense
     * together with its unidade.
     */
    private String qtde;
    private String unidade;
    private String descricao;
    private String endereco;
    private String cliente;
    private String periodo;
    private String telefone;
    private String celular;
    /**
     * Amount kept as text with no parsing, so a value that is not a number is stored and returned
     * unchanged.
     */
    private String valor;
    /**
     * The three number fields are independent strings. Setting one never changes the others.
     */
    private String numero_ret;
    private String numero_prev;
    private String numero;
    /**
     * Previous and current receipt book number, stored side by side so both can be kept on the
     * same service.
     */
    private String num_talaoAnt;
    private String num_talao;
    /**
     * From here the fields hold what the driver records when concluding the service. They stay
     * null until a setter runs.
     */
    private String recebeu;
    private String motorista_valor;
    private String forma_pgto;
    private String observacoes;
    /**
     * Execution date and time are plain strings. Nothing here checks them as dd/MM/yyyy or HH:mm.
     */
    private String data_execucao;
    private String hora_execucao;
    /**
     * The disposal site and debris type names are kept next to their ids, id_localDescarte and
     * id_tipoEntulho, so the screen can show them without another lookup.
     */
    private String local_descarte;
    private String tipo_entulho;
    private String obs_motorista;
    /**
     * Both flags are free text. The class does not restrict them to a fixed set of values.
     */
    private String confirmado;
    private String sincronizar;
    /**
     * Error text kept with the service. A null value means nothing was set.
     */
    private String erro;

    public Integer getPrioridade() {
        return prioridade;
    }

    public void setPrioridade(Integer prioridade) {
        this.prioridade = prioridade;
    }

    public Long getId_cliente() {
        return id_cliente;
    }

    public void setId_cliente(Long id_cliente) {
        this.id_cliente = id_cliente;
    }

    public Long getId_servico() {
        return id_servico;
    }

    public void setId_servico(Long id_servico) {
        this.id_servico = id_servico;
    }

    public Long getId_motorista() {
        return id_motorista;
    }

    public void setId_motorista(Long id_motorista) {
        this.id_motorista = id_motorista;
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

    public Long getId_produto() {
        return id_produto;
    }

    public void setId_produto(Long id_produto) {
        this.id_produto = id_produto;
    }

    public Long getId_numeracao() {
        return id_numeracao;
    }

    public void setId_numeracao(Long id_numeracao) {
        this.id_numeracao = id_numeracao;
    }

    public Long getId_link() {
        return id_link;
    }

    public void setId_link(Long id_link) {
        this.id_link = id_link;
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

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getSeq_os() {
        return seq_os;
    }

    public void setSeq_os(String seq_os) {
        this.seq_os = seq_os;
    }

    public String getData_prevista() {
        return data_prevista;
    }

    public void setData_prevista(String data_prevista) {
        this.data_prevista = data_prevista;
    }

    public String getQtde() {
        return qtde;
    }

    public void setQtde(String qtde) {
        this.qtde = qtde;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getEndereco() {
        return endereco;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public String getCliente() {
        return cliente;
    }

    public void setCliente(String cliente) {
        this.cliente = cliente;
    }

    public String getPeriodo() {
        return periodo;
    }

    public void setPeriodo(String periodo) {
        this.periodo = periodo;
    }

    public String getTelefone() {
        return telefone;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getNumero_ret() {
        return numero_ret;
    }

    public void setNumero_ret(String numero_ret) {
        this.numero_ret = numero_ret;
    }

    public String getNumero_prev() {
        return numero_prev;
    }

    public void setNumero_prev(String numero_prev) {
        this.numero_prev = numero_prev;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getNum_talaoAnt() {
        return num_talaoAnt;
    }

    public void setNum_talaoAnt(String num_talaoAnt) {
        this.num_talaoAnt = num_talaoAnt;
    }

    public String getNum_talao() {
        return num_talao;
    }

    public void setNum_talao(String num_talao) {
        this.num_talao = num_talao;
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

    public String getObservacoes() {
        return observacoes;
    }

    public void setObservacoes(String observacoes) {
        this.observacoes = observacoes;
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

    public String getLocal_descarte() {
        return local_descarte;
    }

    public void setLocal_descarte(String local_descarte) {
        this.local_descarte = local_descarte;
    }

    public String getTipo_entulho() {
        return tipo_entulho;
    }

    public void setTipo_entulho(String tipo_entulho) {
        this.tipo_entulho = tipo_entulho;
    }

    public String getObs_motorista() {
        return obs_motorista;
    }

    public void setObs_motorista(String obs_motorista) {
        this.obs_motorista = obs_motorista;
    }

    public String getConfirmado() {
        return confirmado;
    }

    public void setConfirmado(String confirmado) {
        this.confirmado = confirmado;
    }

    public String getSincronizar() {
        return sincronizar;
    }

    public void setSincronizar(String sincronizar) {
        this.sincronizar = sincronizar;
    }

    public String getErro() {
        return erro;
    }

    public void setErro(String erro) {
        this.erro = erro;
    }
}
