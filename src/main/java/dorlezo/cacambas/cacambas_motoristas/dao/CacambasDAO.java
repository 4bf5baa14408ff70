/*
 * Keeps the app's local SQLite store: one driver profile row, four lookup tables of id/name pairs,
 * a table of service jobs and a log. Lookup tables are rebuilt by clearing them and inserting rows
 * one at a time; their names are then listed, and a chosen name is mapped back to its id. A job's
 * sincronizar column is set to "S" by Servico_Atualiza and to "*" by Servico_JaEnviado.
 * Servicos_Enviar gathers the "S" rows, and "*" rows older than a given number of days are purged.
 * Nearly every method catches its own exceptions and returns the message as a string, or swallows
 * it, instead of throwing.
 */
package dorlezo.cacambas.cacambas_motoristas.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import dorlezo.cacambas.cacambas_motoristas.Impressao.ImpressaoServico;
import dorlezo.cacambas.cacambas_motoristas.model.EnviaServicoModel;
import dorlezo.cacambas.cacambas_motoristas.model.EquipamentoModel;
import dorlezo.cacambas.cacambas_motoristas.model.InfoServicoModel;
import dorlezo.cacambas.cacambas_motoristas.model.LocaisModel;
import dorlezo.cacambas.cacambas_motoristas.model.MotoristaModel;
import dorlezo.cacambas.cacambas_motoristas.model.ParametrosModel;
import dorlezo.cacambas.cacambas_motoristas.model.RecebimentosModel;
import dorlezo.cacambas.cacambas_motoristas.model.TipoEntulhoModel;
import dorlezo.cacambas.cacambas_motoristas.model.TotaisRecModel;
import dorlezo.cacambas.cacambas_motoristas.model.VeiculoModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every public method gets its connection from getWritableDatabase or getReadableDatabase, and
 * none of them closes it, so the helper keeps one open database shared across calls.
 */
public class CacambasDAO extends SQLiteOpenHelper {

    /**
     * Used only to show error toasts from onCreate and Limpa_dados; the helper itself receives the
     * context through super.
     */
    private Context contextExterno;

    /**
     * The file name and version decide what SQLiteOpenHelper runs on open. onCreate runs when the
     * file does not exist yet. onUpgrade runs when the stored version is below 26. Raising this
     * number therefore wipes every table on the next open, because onUpgrade rebuilds the whole
     * schema.
     */
    public CacambasDAO(Context context) {
        super(context, "Cacambas.db", null, 26);
        contextExterno = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String mensagem = "";
        // Each CREATE is its own execSQL call, so a failure stops the remaining statements while
        // the tables created before it stay in place.
        try {
            String sql = "" +
                    "CREATE TABLE Motorista (" +
                    "   id_motorista INTEGER," +
                    "   id_cliente INTEGER," +
                    "   empresa_email TEXT," +
                    "   empresa_nome TEXT," +
                    "   empresa_apelido TEXT," +
                    "   motorista_login TEXT," +
                    "   motorista_senha TEXT," +
                    "   motorista_nome TEXT," +
                    "   motorista_apelido TEXT," +
                    "   motorista_celular TEXT," +
                    "   numeracao TEXT," +
                    "   usa_locais_descarte TEXT," +
                    "   usa_tipos_entulho TEXT," +
                    "   motorista_recebe TEXT," +
                    "   dt_licenca DATETIME,"   +
                    "   horario TEXT,"          +
                    "   filtro TEXT,"           +
                    "   aparelho_telefone TEXT," +
                    "   logotipo TEXT,"         +
                    "   telefone1 TEXT,"        +
                    "   telefone2 TEXT,"        +
                    "   telefone3 TEXT,"        +
                    "   site TEXT,"             +
                    "   email TEXT,"            +
                    "   nome_empresa TEXT,"     +
                    "   texto_ficha TEXT,"      +
                    "   tempo_refresh TEXT,"    +
                    "   dias_retencao TEXT "    +
                    ");" +
                    "";
            db.execSQL(sql);

            sql = "CREATE TABLE Equipamentos (" +
                    "id_equipamento INTEGER," +
                    "equipamento TEXT" +
                    ");";
            db.execSQL(sql);

            sql = "CREATE TABLE Veiculos (" +
                    "id_veiculo INTEGER," +
                    "placa TEXT" +
                    ");";
            db.execSQL(sql);

            sql = "CREATE TABLE LocaisDescarte (" +
                        "id_local_descarte INTEGER," +
                        "local_descarte TEXT" +
                    ");";
            db.execSQL(sql);

            sql = "CREATE TABLE TiposEntulho (" +
                    "id_tipo_entulho INTEGER," +
                    "tipo_entulho TEXT" +
                    ");";
            db.execSQL(sql);

            // Most updates and lookups on Atividades match a row by tipo together with id_servico,
            // since neither is unique on its own here. sincronizar holds the send state that the
            // methods below set and filter on. latitude and longitude are the only REAL columns.
            sql = "CREATE TABLE Atividades (" +
                    "prioridade INTEGER," +
                    "id_cliente INTEGER," +
                    "id_servico INTEGER," +
                    "id_motorista INTEGER," +
                    "id_veiculo INTEGER," +
                    "id_equipamento INTEGER," +
                    "id_produto INTEGER," +
                    "id_numeracao INTEGER," +
                    "id_link INTEGER," +
                    "id_localDescarte INTEGER," +
                    "id_tipoEntulho INTEGER," +
                    "tipo TEXT," +
                    "seq_os TEXT," +
                    "data_prevista TEXT," +
                    "qtde TEXT," +
                    "unidade TEXT," +
                    "descricao TEXT," +
                    "endereco TEXT ," +
                    "cliente TEXT," +
                    "periodo TEXT," +
                    "telefone TEXT," +
                    "celular TEXT," +
                    "valor TEXT," +
                    "numero_ret TEXT," +
                    "numero_prev TEXT," +
                    "numero TEXT," +
                    "recebeu TEXT," +
                    "observacoes TEXT," +
                    "data_execucao TEXT," +
                    "hora_execucao TEXT," +
                    "num_talao_ant TEXT," +
                    "num_talao TEXT," +
                    "motorista_valor TEXT,"  +
                    "forma_pgto TEXT,"       +
                    "local_descarte TEXT,"   +
                    "tipo_entulho TEXT,"     +
                    "obs_motorista TEXT,"    +
                    "confirmado TEXT,"       +
                    "sincronizar TEXT,"       +
                    "erro TEXT,"             +
                    "latitude REAL,"         +
                    "longitude REAL"         +
                    ");";
            db.execSQL(sql);

            // AUTOINCREMENT keeps id_log rising even after Log_Limpa empties the table, so an id
            // is never handed out twice.
            sql = "CREATE TABLE Log (" +
                    "id_log INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "data TEXT," +
                    "descricao TEXT" +
                    ");";
            db.execSQL(sql);

        } catch (Exception e) {
            // The error is only stored here and shown as a long toast below, so a failed schema
            // step does not stop the helper from finishing the open.
            mensagem = e.getMessage();
        }
        if (!mensagem.equals("")) {
            Toast.makeText(contextExterno, mensagem, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Limpa_dados(db);
    }

    /**
     * Public entry point that drops and rebuilds all seven tables on the writable database. It
     * returns the error message, or an empty string when nothing was caught.
     */
    public String Limpa_dados() {
        return Limpa_dados(getWritableDatabase());
    }

    /**
     * The same on a database already open: onUpgrade's, which getWritableDatabase can't hand out
     * while it is still being opened.
     */
    private String Limpa_dados(SQLiteDatabase db) {

        String mensagem = "";
        // All drops come before onCreate because its CREATE TABLE statements have no IF NOT EXISTS
        // and would fail on a table still present. Errors raised inside onCreate are caught and
        // toasted there, so they never reach this catch, and the returned message stays empty in
        // that case.
        try {
            String sql = "DROP TABLE IF EXISTS Motorista;";
            db.execSQL(sql);

            sql = "DROP TABLE IF EXISTS Equipamentos;";
            db.execSQL(sql);

            sql = "DROP TABLE IF EXISTS Veiculos;";
            db.execSQL(sql);

            sql = "DROP TABLE IF EXISTS LocaisDescarte;";
            db.execSQL(sql);

            sql = "DROP TABLE IF EXISTS TiposEntulho;";
            db.execSQL(sql);

            sql = "DROP TABLE IF EXISTS Atividades;";
            db.execSQL(sql);

            sql = "DROP TABLE IF EXISTS Log;";
            db.execSQL(sql);

            onCreate(db);
        } catch (Exception e) {
            mensagem = e.getMessage();
        }
        // A failure is reported twice: once as a toast through the stored context and once as the
        // return value.
        if (!mensagem.equals("")) {
            Toast.makeText(contextExterno, mensagem, Toast.LENGTH_LONG).show();
        }
        return mensagem;
    }

    /**
     * Inserts a placeholder profile with ids 0 and empty strings into a database the caller
     * already holds open. Columns not put here are left NULL, and any error is swallowed.
     */
    public void Motorista_Vazio(SQLiteDatabase db) {
        try {
            ContentValues dados = new ContentValues();
            dados.put("id_motorista", 0);
            dados.put("id_cliente", 0);
            dados.put("motorista_nome", "");
            dados.put("empresa_email", "");
            dados.put("motorista_login", "");
            dados.put("motorista_celular", "");
            dados.put("aparelho_telefone", "");
            dados.put("empresa_nome", "");
            dados.put("motorista_senha", "");
            db.insert("Motorista", null, dados);

        } catch (Exception e) {
            String erro = e.getMessage();
        }
    }

    /**
     * Replaces the profile: all existing rows are deleted first, so after success the table holds
     * exactly the row inserted here. Returns an empty string on success or the exception message.
     */
    public String Motorista_Insere(MotoristaModel motoristaModel) {
        String mensagem = "";
        SQLiteDatabase db = getWritableDatabase();
        try {
            // The delete and the insert do not share a transaction. If building the values throws
            // afterwards, for example toUpperCase on a null login, the table is left empty and
            // Motorista_Recupera then returns null.
            db.delete("Motorista",null, null);
            ContentValues dados = new ContentValues();
            dados.put("id_motorista", motoristaModel.getId_motorista());
            dados.put("id_cliente", motoristaModel.getId_cliente());
            dados.put("empresa_email", motoristaModel.getEmpresa_Email());
            dados.put("empresa_nome", motoristaModel.getEmpresa_Nome());
            dados.put("empresa_apelido", motoristaModel.getEmpresa_Apelido());
            // The login is stored upper-cased, so "abc" is saved as "ABC".
            dados.put("motorista_login", motoristaModel.getMotorista_Login().toUpperCase());
            dados.put("motorista_senha", motoristaModel.getMotorista_Senha());
            dados.put("motorista_nome", motoristaModel.getMotorista_Nome());
            dados.put("motorista_apelido", motoristaModel.getMotorista_Apelido());
            dados.put("motorista_celular", motoristaModel.getMotorista_Celular());
            dados.put("numeracao", motoristaModel.getNumeracao());
            dados.put("usa_locais_descarte", motoristaModel.getUsa_locais_descarte());
            dados.put("usa_tipos_entulho", motoristaModel.getUsa_tipos_entulho());
            dados.put("motorista_recebe", motoristaModel.getMotorista_recebe());
            dados.put("dt_licenca", motoristaModel.getDt_Licenca());
            dados.put("horario", motoristaModel.getHorario());
            dados.put("filtro", motoristaModel.getFiltro());
            dados.put("aparelho_telefone", motoristaModel.getAparelho_Telefone());
            dados.put("logotipo", motoristaModel.getLogotipo());
            dados.put("telefone1", motoristaModel.getTelefone1());
            dados.put("telefone2", motoristaModel.getTelefone2());
            dados.put("telefone3", motoristaModel.getTelefone3());
            dados.put("site", motoristaModel.getSite());
            dados.put("email", motoristaModel.getEmail());
            dados.put("nome_empresa", motoristaModel.getNome_empresa());
            dados.put("texto_ficha", motoristaModel.getTexto_ficha());
            dados.put("tempo_refresh", motoristaModel.getTempo_refresh());
            dados.put("dias_retencao", motoristaModel.getDias_retencao());
            // SQLiteDatabase.insert reports SQL failures by returning -1 rather than throwing, so
            // such a failure here, and in the other insert methods, leaves the message empty.
            db.insert("Motorista", null, dados);
        } catch (Exception e) {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Overwrites only the settings columns taken from the parameters model. With no where clause
     * every profile row is updated. Returns "Atualização OK!" unless an exception replaces it with
     * its message.
     */
    public String Motorista_Atualiza(ParametrosModel objetoParametrosModel) {
        String mensagem = "Atualização OK!";
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues dados = new ContentValues();
            dados.put("numeracao", objetoParametrosModel.getTipo_numeracao());
            dados.put("usa_locais_descarte", objetoParametrosModel.getUsar_descarte());
            dados.put("usa_tipos_entulho", objetoParametrosModel.getClassificar_entulho());
            dados.put("motorista_recebe", objetoParametrosModel.getMotorista_recebe());
            dados.put("texto_ficha", objetoParametrosModel.getTexto_ficha());
            dados.put("tempo_refresh", objetoParametrosModel.getTempo_refresh());
            dados.put("dias_retencao", objetoParametrosModel.getDias_retencao());
            db.update("Motorista", dados, null, null);
        } catch (Exception e) {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Blanks the identity, login, numbering, licence, schedule and filter columns. It keeps
     * id_motorista, the logo, phone, site, text and other settings columns. Only the row whose
     * id_motorista equals 1 is touched, so a profile with any other id stays as it was, and
     * "Limpeza OK!" is still returned.
     */
    public String Motorista_Limpa() {
        String mensagem = "Limpeza OK!";
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues dados = new ContentValues();
            dados.put("id_cliente", 0);
            dados.put("empresa_email", "");
            dados.put("empresa_nome", "");
            dados.put("empresa_apelido", "");
            dados.put("motorista_login", "");
            dados.put("motorista_senha", "");
            dados.put("motorista_nome", "");
            dados.put("motorista_apelido", "");
            dados.put("motorista_celular", "");
            dados.put("numeracao", "");
            dados.put("dt_licenca", "");
            dados.put("horario", "");
            dados.put("filtro", "");
            dados.put("aparelho_telefone", "");
            String[] parametros = {"1"};
            db.update("Motorista", dados, "id_motorista = ?", parametros);
        } catch (Exception e) {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Returns null when the table is empty, otherwise a model built from the first row. If a read
     * throws, the catch swallows it and the model comes back partly filled rather than null.
     */
    public MotoristaModel Motorista_Recupera() {
        String sql = "SELECT * FROM Motorista";
        SQLiteDatabase db = getReadableDatabase();
        MotoristaModel motoristaModel = new MotoristaModel();
        try {
            Cursor cursor = db.rawQuery(sql, null);
            // getCount is checked before moveToNext so that an empty table yields null instead of
            // a blank model; callers have to test for null.
            if (cursor.getCount() == 0) {
                motoristaModel = null;
            } else {
                cursor.moveToNext();
                motoristaModel.setId_motorista(cursor.getLong(cursor.getColumnIndex("id_motorista")));
                motoristaModel.setId_cliente(cursor.getLong(cursor.getColumnIndex("id_cliente")));
                motoristaModel.setEmpresa_Email(cursor.getString(cursor.getColumnIndex("empresa_email")));
                motoristaModel.setEmpresa_Nome(cursor.getString(cursor.getColumnIndex("empresa_nome")));
                motoristaModel.setEmpresa_Apelido(cursor.getString(cursor.getColumnIndex("empresa_apelido")));
                motoristaModel.setMotorista_Login(cursor.getString(cursor.getColumnIndex("motorista_login")));
                motoristaModel.setMotorista_Senha(cursor.getString(cursor.getColumnIndex("motorista_senha")));
                motoristaModel.setMotorista_Nome(cursor.getString(cursor.getColumnIndex("motorista_nome")));
                motoristaModel.setMotorista_Apelido(cursor.getString(cursor.getColumnIndex("motorista_apelido")));
                motoristaModel.setMotorista_Celular(cursor.getString(cursor.getColumnIndex("motorista_celular")));
                motoristaModel.setNumeracao(cursor.getString(cursor.getColumnIndex("numeracao")));
                motoristaModel.setUsa_locais_descarte(cursor.getString(cursor.getColumnIndex("usa_locais_descarte")));
                motoristaModel.setUsa_tipos_entulho(cursor.getString(cursor.getColumnIndex("usa_tipos_entulho")));
                motoristaModel.setMotorista_recebe(cursor.getString(cursor.getColumnIndex("motorista_recebe")));
                motoristaModel.setDt_licenca(cursor.getString(cursor.getColumnIndex("dt_licenca")));
                motoristaModel.setHorario(cursor.getString(cursor.getColumnIndex("horario")));
                motoristaModel.setFiltro(cursor.getString(cursor.getColumnIndex("filtro")));
                motoristaModel.setAparelho_Telefone(cursor.getString(cursor.getColumnIndex("aparelho_telefone")));
                motoristaModel.setLogotipo(cursor.getString(cursor.getColumnIndex("logotipo")));
                motoristaModel.setTelefone1(cursor.getString(cursor.getColumnIndex("telefone1")));
                motoristaModel.setTelefone2(cursor.getString(cursor.getColumnIndex("telefone2")));
                motoristaModel.setTelefone3(cursor.getString(cursor.getColumnIndex("telefone3")));
                motoristaModel.setSite(cursor.getString(cursor.getColumnIndex("site")));
                motoristaModel.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                motoristaModel.setNome_empresa(cursor.getString(cursor.getColumnIndex("nome_empresa")));
                motoristaModel.setTexto_ficha(cursor.getString(cursor.getColumnIndex("texto_ficha")));
                motoristaModel.setTempo_refresh(cursor.getString(cursor.getColumnIndex("tempo_refresh")));
                motoristaModel.setDias_retencao(cursor.getString(cursor.getColumnIndex("dias_retencao")));
            }
            cursor.close();
        } catch (Exception e) {
            String erro = e.getMessage();
        }
        return motoristaModel;
    }

    /**
     * Deletes the whole profile. Here the database is opened inside the try, so even a failure to
     * open comes back as a message. Otherwise the result is "RESSET OK!".
     */
    public String Motorista_Exclui() {
        String mensagem = "RESSET OK!";
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete("Motorista", null, null);
        } catch (Exception e) {
            mensagem = e.getMessage();
        }
        return mensagem;
    }


    /**
     * Deletes every vehicle row. getWritableDatabase sits outside the try, so a failure to open
     * the database is thrown to the caller rather than returned as a message; the same holds for
     * the other clear and insert methods.
     */
    public String Veiculos_Limpa() {
        String mensagem = "";
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete("Veiculos", null, null);
        } catch (Exception e)  {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Adds one vehicle row with no duplicate check, so inserting the same id twice stores two
     * rows.
     */
    public String Veiculos_Insere(VeiculoModel veiculo){
        String mensagem = "";
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues dados = new ContentValues();
            dados.put("id_veiculo",veiculo.getId_veiculo());
            dados.put("placa",veiculo.getPlaca());
            db.insert("Veiculos", null, dados);
        } catch (Exception e)  {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Returns the placas in query order for list display; an empty table gives a zero-length
     * array. rawQuery runs before the try, so a query failure reaches the caller, while read
     * errors inside the loop are swallowed and the rows read so far are returned.
     */
    public String[] Veiculos_Buscar() {
        String sql = "SELECT * FROM Veiculos";
        Cursor c = getReadableDatabase().rawQuery(sql,null);
        List<String> listVeiculos = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                listVeiculos.add(c.getString(c.getColumnIndex("placa")));
            }
        } catch (Exception e) {
            String ERRO = e.getMessage();
        }
        c.close();
        // Passing an array sized to the list lets toArray fill that array and return it typed as
        // String[].
        String[] veiculos = new String[listVeiculos.size()];
        return listVeiculos.toArray(veiculos);
    }

    /**
     * Maps a placa back to its id. Every matching row is visited and the last one wins; no match
     * leaves 0, and the long is boxed, so the result is never null. String.valueOf turns a null
     * placa into the text "null", so a null argument matches only a row with that literal placa.
     */
    public Long Veiculo_ID(String placa) {
        long id = 0;
        String sql = "SELECT id_veiculo FROM Veiculos WHERE (placa = ?)";
        Cursor c = getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(placa)});
        try {
            while (c.moveToNext()) {
                id = c.getLong(c.getColumnIndex("id_veiculo"));
            }
        } catch (Exception e) {
            String ERRO = e.getMessage();
        }
        c.close();
        return id;
    }

    /**
     * Reverse lookup from id to placa, returning "" when no row matches. The id is bound as text,
     * and because id_veiculo has INTEGER affinity SQLite converts "5" to 5 before comparing. A
     * null ID makes rawQuery throw before the try, so that exception reaches the caller.
     */
    public String Veiculo_Placa(String ID) {
        String placa = "";
        String sql = "SELECT placa FROM Veiculos WHERE id_veiculo = ?";
        SQLiteDatabase db = getReadableDatabase();

        String[] parms = {ID};
        Cursor c = db.rawQuery(sql,parms);
        try {
            while (c.moveToNext()) {
                placa = c.getString(c.getColumnIndex("placa"));
            }
        } catch (Exception e) {
            String ERRO = e.getMessage();
        }
        c.close();
        return placa;
    }


    /**
     * Deletes every equipment row; like the other clear methods it returns an empty string on
     * success.
     */
    public String Equipamentos_Limpa() {
        String mensagem = "";
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete("Equipamentos", null, null);
        } catch (Exception e)  {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Adds one equipment row with no duplicate check.
     */
    public String Equipamentos_Insere(EquipamentoModel equipamento){
        String mensagem = "";
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues dados = new ContentValues();
            dados.put("id_equipamento",equipamento.getId_equipamento());
            dados.put("equipamento",equipamento.getEquipamento());
            db.insert("Equipamentos", null, dados);
        } catch (Exception e)  {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Returns the equipment names in query order; an empty table gives a zero-length array.
     */
    public String[] Equipamentos_Buscar() {
        String sql = "SELECT * FROM Equipamentos";
        Cursor c = getReadableDatabase().rawQuery(sql,null);
        List<String> listEquipamentos = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                listEquipamentos.add(c.getString(c.getColumnIndex("equipamento")));
            }
        } catch (Exception e) {
            String ERRO = e.getMessage();
        }
        c.close();
        String[] equipamentos = new String[listEquipamentos.size()];
        return listEquipamentos.toArray(equipamentos);
    }

    /**
     * Maps an equipment name back to its id; the last matching row wins, and no match returns 0. A
     * null name is searched as the text "null".
     */
    public Long Equipamento_ID(String equipamento) {
        long id_equipamento = 0;
        String sql = "SELECT id_equipamento FROM Equipamentos WHERE (equipamento = ?)";
        Cursor c = getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(equipamento)});
        try {
            while (c.moveToNext()) {
                id_equipamento = c.getLong(c.getColumnIndex("id_equipamento"));
            }
        } catch (Exception e) {
            String ERRO = e.getMessage();
        }
        c.close();
        return id_equipamento;
    }


    /**
     * Deletes every disposal-site row.
     */
    public String Locais_Limpa() {
        String mensagem = "";
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete("LocaisDescarte", null, null);
        } catch (Exception e)  {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Adds one disposal-site row with no duplicate check.
     */
    public String Locais_Insere(LocaisModel local){
        String mensagem = "";
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues dados = new ContentValues();
            dados.put("id_local_descarte",local.getId_local_descarte());
            dados.put("local_descarte",local.getLocal_descarte());
            db.insert("LocaisDescarte", null, dados);
        } catch (Exception e)  {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Returns the local_descarte names in query order for list display.
     */
    public String[] Locais_Buscar() {
        String sql = "SELECT * FROM LocaisDescarte";
        Cursor c = getReadableDatabase().rawQuery(sql,null);
        List<String> listLocais = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                listLocais.add(c.getString(c.getColumnIndex("local_descarte")));
            }
        } catch (Exception e) {
            String ERRO = e.getMessage();
        }
        c.close();
        String[] locais = new String[listLocais.size()];
        return listLocais.toArray(locais);
    }

    /**
     * Maps a local_descarte name to its id; the last match wins, and no match leaves 0.
     */
    public Long Local_ID(String local) {
        long id_local = 0;
        String sql = "SELECT id_local_descarte FROM LocaisDescarte WHERE (local_descarte = ?)";
        Cursor c = getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(local)});
        try {
            while (c.moveToNext()) {
                id_local = c.getLong(c.getColumnIndex("id_local_descarte"));
            }
        } catch (Exception e) {
            String ERRO = e.getMessage();
        }
        c.close();
        return id_local;
    }

    /**
     * Reverse lookup from id to name, returning "" when nothing matches. A null ID throws from
     * rawQuery before the try.
     */
    public String Local_Descricao(String ID) {
        String local = "";
        String sql = "SELECT local_descarte FROM LocaisDescarte WHERE id_local_descarte = ?";
        SQLiteDatabase db = getReadableDatabase();

        String[] parms = {ID};
        Cursor c = db.rawQuery(sql,parms);
        try {
            while (c.moveToNext()) {
                local = c.getString(c.getColumnIndex("local_descarte"));
            }
        } catch (Exception e) {
            String ERRO = e.getMessage();
        }
        c.close();
        return local;
    }


    /**
     * Deletes every tipo_entulho row.
     */
    public String TiposEntulho_Limpa() {
        String mensagem = "";
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete("TiposEntulho", null, null);
        } catch (Exception e)  {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Adds one tipo_entulho row with no duplicate check.
     */
    public String TipoEntulho_Insere(TipoEntulhoModel tipoEntulho){
        String mensagem = "";
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues dados = new ContentValues();
            dados.put("id_tipo_entulho",tipoEntulho.getId_tipo_entulho());
            dados.put("tipo_entulho",tipoEntulho.getTipo_entulho());
            db.insert("TiposEntulho", null, dados);
        } catch (Exception e)  {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Returns the tipo_entulho names in query order; an empty table gives a zero-length array.
     */
    public String[] TipoEntulho_Buscar() {
        String sql = "SELECT * FROM TiposEntulho";
        Cursor c = getReadableDatabase().rawQuery(sql,null);
        List<String> listTiposEntulho = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                listTiposEntulho.add(c.getString(c.getColumnIndex("tipo_entulho")));
            }
        } catch (Exception e) {
            String ERRO = e.getMessage();
        }
        c.close();
        String[] tipoEntulho = new String[listTiposEntulho.size()];
        return listTiposEntulho.toArray(tipoEntulho);
    }

    /**
     * Maps a tipo_entulho name to its id; the last match wins, and no match leaves 0.
     */
    public Long TipoEntulho_ID(String tipoEntulho) {
        long id_tipoEntulho = 0;
        String sql = "SELECT id_tipo_entulho FROM TiposEntulho WHERE (tipo_entulho = ?)";
        Cursor c = getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(tipoEntulho)});
        try {
            while (c.moveToNext()) {
                id_tipoEntulho = c.getLong(c.getColumnIndex("id_tipo_entulho"));
            }
        } catch (Exception e) {
            String ERRO = e.getMessage();
        }
        c.close();
        return id_tipoEntulho;
    }

    /**
     * Reverse lookup from id to tipo_entulho name, returning "" when no row has that id.
     */
    public String TipoEntulho_Descricao(String ID) {
        String tipoEntulho = "";
        String sql = "SELECT tipo_entulho FROM TiposEntulho WHERE id_tipo_entulho = ?";
        SQLiteDatabase db = getReadableDatabase();

        String[] parms = {ID};
        Cursor c = db.rawQuery(sql,parms);
        try {
            while (c.moveToNext()) {
                tipoEntulho = c.getString(c.getColumnIndex("tipo_entulho"));
            }
        } catch (Exception e) {
            String ERRO = e.getMessage();
        }
        c.close();
        return tipoEntulho;
    }


    /**
     * Deletes every job row whatever its sincronizar value, including rows marked "S" that
     * Servicos_Enviar would still collect.
     */
    public String Servico_Limpa() {
        String mensagem = "";
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete("Atividades", null, null);
        } catch (Exception e)  {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Copies the model into a new job row. There is no check for an existing row with the same
     * tipo and id_servico, so calling it twice duplicates the job. erro always starts empty, while
     * sincronizar is taken from the model as given.
     */
    public String Servico_Insere(InfoServicoModel servico) {
        String mensagem = "";
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues dados = new ContentValues();
            dados.put("prioridade", servico.getPrioridade());
            dados.put("id_cliente", servico.getId_cliente());
            dados.put("id_servico", servico.getId_servico());
            dados.put("id_motorista", servico.getId_motorista());
            dados.put("id_veiculo", servico.getId_veiculo());
            dados.put("id_equipamento", servico.getId_equipamento());
            dados.put("id_produto", servico.getId_produto());
            dados.put("id_numeracao", servico.getId_numeracao());
            dados.put("id_link", servico.getId_link());
            dados.put("id_localDescarte", servico.getId_localDescarte());
            dados.put("id_tipoEntulho", servico.getId_tipoEntulho());
            dados.put("tipo", servico.getTipo());
            dados.put("seq_os", servico.getSeq_os());
            dados.put("data_prevista", servico.getData_prevista());
            dados.put("qtde", servico.getQtde());
            dados.put("unidade", servico.getUnidade());
            dados.put("descricao", servico.getDescricao());
            dados.put("endereco", servico.getEndereco());
            dados.put("cliente", servico.getCliente());
            dados.put("periodo", servico.getPeriodo());
            dados.put("telefone", servico.getTelefone());
            dados.put("celular", servico.getCelular());
            dados.put("valor", servico.getValor());
            dados.put("numero_ret", servico.getNumero_ret());
            dados.put("numero", servico.getNumero());
            dados.put("numero_prev", servico.getNumero_prev());
            dados.put("recebeu", servico.getRecebeu());
            dados.put("observacoes", servico.getObservacoes());
            dados.put("data_execucao", servico.getData_execucao());
            dados.put("hora_execucao", servico.getHora_execucao());
            dados.put("num_talao_ant", servico.getNum_talaoAnt());
            dados.put("num_talao", servico.getNum_talao());
            dados.put("local_descarte", servico.getLocal_descarte());
            dados.put("tipo_entulho", servico.getTipo_entulho());
            dados.put("obs_motorista", servico.getObs_motorista());
            dados.put("motorista_valor", servico.getMotorista_valor());
            dados.put("forma_pgto", servico.getForma_pgto());
            dados.put("confirmado", servico.getConfirmado());
            dados.put("sincronizar", servico.getSincronizar());
            dados.put("erro", "");
            dados.put("latitude", servico.getLatitude());
            dados.put("longitude", servico.getLongitude());
            db.insert("Atividades", null, dados);
        } catch (Exception e) {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Sets every job's sincronizar to "N", rows marked "*" included. That removes them all from
     * Servicos_Enviar and makes them targets for Servicos_DeletaNaoSincronizar.
     */
    public String Servicos_LimpaSincronizar() {
        String mensagem = "Atualização Serviço OK!";
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues dados = new ContentValues();
            dados.put("sincronizar", "N");
            db.update("Atividades", dados, null, null);
        } catch (Exception e) {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Purges jobs marked "*" whose execution date is earlier than diasRetencao days before today;
     * rows in any other state are left alone. Traced: with diasRetencao "30" the right side is
     * date('now', '-30 day'), a yyyy-MM-dd string in UTC. The rearranged data_execucao is compared
     * to it as text, which orders correctly because both strings run year, month, day.
     */
    public String Servicos_DeletaSincronizado(String tipo, Long id_servico, String diasRetencao) {
        String mensagem = "";
        SQLiteDatabase db = getWritableDatabase();
        // data_execucao (dd/MM/yyyy) is rearranged to yyyy-MM-dd to compare with the retention limit
        String sql = "DELETE FROM Atividades WHERE (sincronizar = '*') "+
                " AND ((substr(data_execucao,7,4)||'-'||substr(data_execucao,4,2)||'-'||substr(data_execucao,1,2)) "+
                "    < (date('now', '-' || ? || ' day')));";
        try {
            // A NULL diasRetencao makes the concatenation NULL, so date() returns NULL, the
            // comparison is never true and no row is deleted.
            db.execSQL(sql, new Object[] {diasRetencao});
        } catch (Exception e) {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Removes every job still marked "N", using the same statement as Servicos_Deleta.
     */
    public String Servicos_DeletaNaoSincronizar() {
        String mensagem = "";
        SQLiteDatabase db = getWritableDatabase();
        String sql = "DELETE FROM Atividades WHERE (sincronizar = 'N')";
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Stores the driver's input for one job, matched by id_servico and tipo, and marks it "S" so
     * the next Servicos_Enviar includes it. Returns "" on success or the exception message.
     */
    public String Servico_Atualiza(Context context, InfoServicoModel infoServico, String id_servico, String tipo, String logoPath, boolean imprimir, Integer vias) {
        String mensagem = "";
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues dados = new ContentValues();
            dados.put("id_veiculo",infoServico.getId_veiculo());
            dados.put("id_localDescarte",infoServico.getId_localDescarte());
            dados.put("id_tipoEntulho", infoServico.getId_tipoEntulho());
            dados.put("data_execucao",infoServico.getData_execucao());
            dados.put("hora_execucao",infoServico.getHora_execucao());
            dados.put("descricao",infoServico.getDescricao());
            dados.put("numero",infoServico.getNumero());
            dados.put("num_talao",infoServico.getNum_talao());
            dados.put("recebeu",infoServico.getRecebeu());
            dados.put("local_descarte", infoServico.getLocal_descarte());
            dados.put("tipo_entulho", infoServico.getTipo_entulho());
            String aux = infoServico.getMotorista_valor();
            aux = infoServico.getMotorista_valor().replace(".","");
            aux = infoServico.getMotorista_valor().replace(",", ".");
            dados.put("motorista_valor", aux);
            dados.put("forma_pgto", infoServico.getForma_pgto());
            dados.put("obs_motorista", infoServico.getObs_motorista());
            dados.put("erro",infoServico.getErro());
            dados.put("sincronizar", "S");
            // The argument order follows the placeholders, id_servico first and then tipo. If no
            // row matches, nothing is updated and the message is still empty.
            db.update("Atividades",dados,"id_servico = ? and tipo = ?", new String[] {id_servico,tipo });

            // Printing runs after the update, once per copy: vias 2 calls ImpressaoServico twice
            // and vias 0 prints nothing. It passes tipo and id from infoServico, not the
            // id_servico and tipo parameters. A print exception is returned as the message even
            // though the update above has already been applied.
            if (imprimir){
                ImpressaoServico impressaoServico = new ImpressaoServico();
                for (Integer i=0; i < vias; i++) {
                    impressaoServico.ImpressaoServico(context, infoServico.getTipo(), infoServico.getId_servico(), logoPath);
                }
            }
        } catch (Exception e)  {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Writes the given text into erro for the job matched by tipo and id_servico; passing ""
     * clears it.
     */
    public String Servico_LimpaErro(String id_servico, String tipo, String erro) {
        String mensagem = "";
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues dados = new ContentValues();
            dados.put("erro", erro);
            // The array order matches the where clause below: tipo first, then id_servico.
            String[] parametros = new String[] {tipo,id_servico };
            db.update("Atividades",dados,"tipo = ? AND id_servico = ? ", parametros);
        } catch (Exception e)  {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Tells whether any job with this id is marked "S", whatever its tipo. The id is concatenated
     * into the SQL, so a null Long becomes "id_servico = null", which SQL never treats as true,
     * and the result is false.
     */
    public Boolean Servico_Existe(Long servicoId){
        String sql ="SELECT id_servico FROM Atividades WHERE (id_servico = " + servicoId +")  " +
                "AND (sincronizar = 'S');";
        Cursor c = getReadableDatabase().rawQuery(sql,null);
        boolean existe = c.getCount() > 0;
        c.close();
        if (existe){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike Motorista_Recupera, a missing row yields an empty model, never null, and only the
     * first matching row is read. Read errors are swallowed, leaving whatever fields were already
     * set.
     */
    public InfoServicoModel Servico_Recupera(String tipo, String id_servico) {
        InfoServicoModel infoServico = new InfoServicoModel();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery("SELECT * FROM Atividades "+
                        "WHERE (tipo = ?)" +
                            "  AND (id_servico = ?); ",
                        new String[] {String.valueOf(tipo), String.valueOf(id_servico)});
            if (c.moveToNext()) {
                infoServico.setPrioridade(c.getInt(c.getColumnIndex("prioridade")));
                infoServico.setId_servico(c.getLong(c.getColumnIndex("id_servico")));
                infoServico.setId_motorista(c.getLong(c.getColumnIndex("id_motorista")));
                infoServico.setId_veiculo(c.getLong(c.getColumnIndex("id_veiculo")));
                infoServico.setId_equipamento(c.getLong(c.getColumnIndex("id_equipamento")));
                infoServico.setId_produto(c.getLong(c.getColumnIndex("id_produto")));
                infoServico.setId_link(c.getLong(c.getColumnIndex("id_link")));
                infoServico.setId_localDescarte(c.getLong(c.getColumnIndex("id_localDescarte")));
                infoServico.setId_tipoEntulho(c.getLong(c.getColumnIndex("id_tipoEntulho")));
                infoServico.setTipo(c.getString(c.getColumnIndex("tipo")));
                infoServico.setSeq_os(c.getString(c.getColumnIndex("seq_os")));
                infoServico.setData_prevista(c.getString(c.getColumnIndex("data_prevista")));
                infoServico.setEndereco(c.getString(c.getColumnIndex("endereco")));
                infoServico.setCliente(c.getString(c.getColumnIndex("cliente")));
                infoServico.setPeriodo(c.getString(c.getColumnIndex("periodo")));
                infoServico.setQtde(c.getString(c.getColumnIndex("qtde")));
                infoServico.setUnidade(c.getString(c.getColumnIndex("unidade")));
                infoServico.setDescricao(c.getString(c.getColumnIndex("descricao")));
                infoServico.setTelefone(c.getString(c.getColumnIndex("telefone")));
                infoServico.setCelular(c.getString(c.getColumnIndex("celular")));
                infoServico.setValor(c.getString(c.getColumnIndex("valor")));
                infoServico.setNumero_ret(c.getString(c.getColumnIndex("numero_ret")));
                infoServico.setNumero_prev(c.getString(c.getColumnIndex("numero_prev")));
                infoServico.setNumero(c.getString(c.getColumnIndex("numero")));
                infoServico.setNum_talaoAnt(c.getString(c.getColumnIndex("num_talao_ant")));
                infoServico.setNum_talao(c.getString(c.getColumnIndex("num_talao")));
                infoServico.setRecebeu(c.getString(c.getColumnIndex("recebeu")));
                infoServico.setLocal_descarte(c.getString(c.getColumnIndex("local_descarte")));
                infoServico.setTipo_entulho(c.getString(c.getColumnIndex("tipo_entulho")));
                infoServico.setRecebeu(c.getString(c.getColumnIndex("recebeu")));
                infoServico.setMotorista_valor(c.getString(c.getColumnIndex("motorista_valor")));
                infoServico.setForma_pgto(c.getString(c.getColumnIndex("forma_pgto")));
                infoServico.setObservacoes(c.getString(c.getColumnIndex("observacoes")));
                infoServico.setData_execucao(c.getString(c.getColumnIndex("data_execucao")));
                infoServico.setHora_execucao(c.getString(c.getColumnIndex("hora_execucao")));
                infoServico.setObs_motorista(c.getString(c.getColumnIndex("obs_motorista")));
                infoServico.setErro(c.getString(c.getColumnIndex("erro")));
                infoServico.setSincronizar(c.getString(c.getColumnIndex("sincronizar")));
                infoServico.setErro(c.getString(c.getColumnIndex("erro")));
            }
            c.close();
        } catch (Exception ex) {
            String erro = ex.getMessage();
        }
        return infoServico;
    }

    public List<InfoServicoModel> Servicos_Buscar(String filtro){
        List<InfoServicoModel> listaServicos = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            String sql = "SELECT * FROM Atividades ";
            if (!"<Todos>".equals(filtro)) {
                if ("Pendentes".equals(filtro)) {
                    sql = sql + "WHERE (sincronizar = 'N') ";
                } else {
                    sql = sql + "WHERE (sincronizar <>'N') ";
                }
            }
            // Rows sort by prioridade and then by data_execucao as text, so jobs given prioridade
            // 9999 by Servico_JaEnviado fall after any job with a lower value.
            sql = sql + "ORDER BY prioridade, data_execucao;";
            Cursor c = db.rawQuery(sql,null);
            while (c.moveToNext()) {
                InfoServicoModel infoServico = new InfoServicoModel();
                infoServico.setPrioridade(c.getInt(c.getColumnIndex("prioridade")));
                infoServico.setId_servico(c.getLong(c.getColumnIndex("id_servico")));
                infoServico.setId_motorista(c.getLong(c.getColumnIndex("id_motorista")));
                infoServico.setId_veiculo(c.getLong(c.getColumnIndex("id_veiculo")));
                infoServico.setId_equipamento(c.getLong(c.getColumnIndex("id_equipamento")));
                infoServico.setId_produto(c.getLong(c.getColumnIndex("id_produto")));
                infoServico.setId_link(c.getLong(c.getColumnIndex("id_link")));
                infoServico.setId_localDescarte(c.getLong(c.getColumnIndex("id_localDescarte")));
                infoServico.setId_tipoEntulho(c.getLong(c.getColumnIndex("id_tipoEntulho")));
                infoServico.setTipo(c.getString(c.getColumnIndex("tipo")));
                infoServico.setSeq_os(c.getString(c.getColumnIndex("seq_os")));
                infoServico.setData_prevista(c.getString(c.getColumnIndex("data_prevista")));
                infoServico.setEndereco(c.getString(c.getColumnIndex("endereco")));
                infoServico.setCliente(c.getString(c.getColumnIndex("cliente")));
                infoServico.setPeriodo(c.getString(c.getColumnIndex("periodo")));
                infoServico.setQtde(c.getString(c.getColumnIndex("qtde")));
                infoServico.setUnidade(c.getString(c.getColumnIndex("unidade")));
                infoServico.setDescricao(c.getString(c.getColumnIndex("descricao")));
                infoServico.setTelefone(c.getString(c.getColumnIndex("telefone")));
                infoServico.setCelular(c.getString(c.getColumnIndex("celular")));
                infoServico.setValor(c.getString(c.getColumnIndex("valor")));
                infoServico.setNumero_ret(c.getString(c.getColumnIndex("numero_ret")));
                infoServico.setNumero_prev(c.getString(c.getColumnIndex("numero_prev")));
                infoServico.setNumero(c.getString(c.getColumnIndex("numero")));
                infoServico.setNum_talaoAnt(c.getString(c.getColumnIndex("num_talao_ant")));
                infoServico.setNum_talao(c.getString(c.getColumnIndex("num_talao")));
                infoServico.setRecebeu(c.getString(c.getColumnIndex("recebeu")));
                infoServico.setMotorista_valor(c.getString(c.getColumnIndex("motorista_valor")));
                infoServico.setForma_pgto(c.getString(c.getColumnIndex("forma_pgto")));
                infoServico.setObservacoes(c.getString(c.getColumnIndex("observacoes")));
                infoServico.setData_execucao(c.getString(c.getColumnIndex("data_execucao")));
                infoServico.setHora_execucao(c.getString(c.getColumnIndex("hora_execucao")));
                infoServico.setLocal_descarte(c.getString(c.getColumnIndex("local_descarte")));
                infoServico.setTipo_entulho(c.getString(c.getColumnIndex("tipo_entulho")));
                infoServico.setObs_motorista(c.getString(c.getColumnIndex("obs_motorista")));
                infoServico.setErro(c.getString(c.getColumnIndex("erro")));
                infoServico.setSincronizar(c.getString(c.getColumnIndex("sincronizar")));
                infoServico.setErro(c.getString(c.getColumnIndex("erro")));
                listaServicos.add(infoServico);
            }
            c.close();
        } catch (Exception ex){
            String erro = ex.getMessage();
        }
        return listaServicos;
    }

    /**
     * Collects the "S" rows into the reduced model used for sending. A row keeps appearing here
     * until Servico_JaEnviado or Servicos_LimpaSincronizar changes its mark.
     */
    public List<EnviaServicoModel> Servicos_Enviar() {
        String sql = "SELECT * FROM Atividades WHERE (sincronizar = 'S')";
        Cursor c = getReadableDatabase().rawQuery(sql,null);
        List<EnviaServicoModel> servicos = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                EnviaServicoModel infoServico = new EnviaServicoModel();
                infoServico.setId_cliente(c.getLong(c.getColumnIndex("id_cliente")));
                infoServico.setTipo(c.getString(c.getColumnIndex("tipo")));
                infoServico.setId_servico(c.getLong(c.getColumnIndex("id_servico")));
                infoServico.setId_veiculo(c.getLong(c.getColumnIndex("id_veiculo")));
                infoServico.setId_equipamento(c.getLong(c.getColumnIndex("id_equipamento")));
                infoServico.setId_localDescarte(c.getLong(c.getColumnIndex("id_localDescarte")));
                infoServico.setId_tipoEntulho(c.getLong(c.getColumnIndex("id_tipoEntulho")));
                infoServico.setQtde(c.getString(c.getColumnIndex("qtde")));
                infoServico.setData_execucao(c.getString(c.getColumnIndex("data_execucao")));
                infoServico.setHora_execucao(c.getString(c.getColumnIndex("hora_execucao")));
                infoServico.setObs_motorista(c.getString(c.getColumnIndex("obs_motorista")));
                infoServico.setRecebeu(c.getString(c.getColumnIndex("recebeu")));
                infoServico.setMotorista_valor(c.getString(c.getColumnIndex("motorista_valor")));
                infoServico.setForma_pgto(c.getString(c.getColumnIndex("forma_pgto")));
                infoServico.setNumero(c.getString(c.getColumnIndex("numero")));
                infoServico.setNum_talao(c.getString(c.getColumnIndex("num_talao")));
                // latitude and longitude are REAL columns read with getFloat, so they are narrowed
                // to float precision.
                infoServico.setLatitude(c.getFloat(c.getColumnIndex("latitude")));
                infoServico.setLongitude(c.getFloat(c.getColumnIndex("longitude")));
                infoServico.setErro(c.getString(c.getColumnIndex("erro")));
                servicos.add(infoServico);
            }
        } catch (Exception e) {
            String ERRO = e.getMessage();
        }
        c.close();
        return servicos;
    }

    /**
     * Marks one job as handled. sincronizar "*" takes it out of Servicos_Enviar and makes it
     * eligible for the retention purge. prioridade 9999 moves it toward the end of the order used
     * by Servicos_Buscar. The Void return type allows only null, which is always returned, and
     * errors are swallowed.
     */
    public Void Servico_JaEnviado(String tipo, Long id_servico) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            ContentValues dados = new ContentValues();
            dados.put("prioridade", 9999);
            dados.put("sincronizar", "*");
            String[] parametros = new String[] {tipo, String.valueOf(id_servico) };
            db.update("Atividades",dados,"tipo = ? AND id_servico = ?", parametros);
        } catch (Exception e)  {
            String mensagem = e.getMessage();
        }
        return null;
    }

    /**
     * Runs the same delete as Servicos_DeletaNaoSincronizar, removing every row marked "N".
     */
    public String Servicos_Deleta() {
        String mensagem = "";
        SQLiteDatabase db = getWritableDatabase();
        String SQL = "DELETE FROM Atividades WHERE (sincronizar = 'N')";
        try {
            db.execSQL(SQL);
        } catch (Exception e) {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * GROUP BY returns each distinct data_execucao once, sorted as plain text. A NULL date forms
     * its own group, sorts first and becomes a null entry in the array.
     */
    public String[] Servicos_Datas() {
        String sql = "SELECT data_execucao FROM Atividades GROUP BY data_execucao ORDER BY data_execucao";
        Cursor c = getReadableDatabase().rawQuery(sql,null);
        List<String> listDatas = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                listDatas.add(c.getString(c.getColumnIndex("data_execucao")));
            }
        } catch (Exception e) {
            String ERRO = e.getMessage();
        }
        c.close();
        String[] datas = new String[listDatas.size()];
        return listDatas.toArray(datas);
    }

    /**
     * Lists jobs with recebeu "S" on one execution date. The date must equal the stored text
     * exactly, since the comparison is on strings.
     */
    public List<RecebimentosModel> Servicos_Recebimentos(String data) {
        String sql = "SELECT tipo, seq_os, num_talao, motorista_valor, forma_pgto FROM Atividades "+
                "WHERE (recebeu = 'S') " +
                "  AND (data_execucao = ?);";
        Cursor c = getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(data)});
        List<RecebimentosModel> listPgtos = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                RecebimentosModel infoPgto = new RecebimentosModel();
                infoPgto.setTipo(c.getString(c.getColumnIndex("tipo")));
                infoPgto.setSeq_os(c.getString(c.getColumnIndex("seq_os")));
                infoPgto.setNum_talao(c.getString(c.getColumnIndex("num_talao")));
                infoPgto.setMotorista_valor(c.getString(c.getColumnIndex("motorista_valor")));
                infoPgto.setForma_pgto(c.getString(c.getColumnIndex("forma_pgto")));
                listPgtos.add(infoPgto);
            }
        } catch (Exception e) {
            String ERRO = e.getMessage();
        }
        c.close();
        return listPgtos;
    }

    /**
     * Sums motorista_valor per forma_pgto for received jobs on one date. The column is TEXT, so
     * sum converts each value to a number: "10.5" and "4.5" under the same forma_pgto give 15.0,
     * which getString returns as "15.0". A NULL forma_pgto forms its own group.
     */
    public List<TotaisRecModel> Servicos_TotaisRec(String data) {
        String sql = "SELECT forma_pgto, sum(motorista_valor) AS Soma " +
                "FROM Atividades " +
                "WHERE (recebeu = 'S') " +
                "  AND (data_execucao = ?) " +
                "GROUP BY forma_pgto;";
        Cursor c = getReadableDatabase().rawQuery(sql, new String[] {String.valueOf(data)});
        List<TotaisRecModel> listRec = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                TotaisRecModel totRec = new TotaisRecModel();
                totRec.setForma(c.getString(c.getColumnIndex("forma_pgto")));
                totRec.setTotal(c.getString(c.getColumnIndex("Soma")));
                listRec.add(totRec);
            }
        } catch (Exception e) {
            String ERRO = e.getMessage();
        }
        c.close();
        return listRec;
    }

    /**
     * Deletes every log row; because of AUTOINCREMENT, the next id_log continues from the highest
     * value used before.
     */
    public String Log_Limpa() {
        String mensagem = "";
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.delete("Log", null, null);
        } catch (Exception e) {
            mensagem = e.getMessage();
        }
        return mensagem;
    }

    /**
     * Appends a log entry stamped with Date.toString, which is English text in the device's time
     * zone rather than a sortable date, so id_log is the column that keeps insertion order. Errors
     * are swallowed, and an SQL failure in insert returns -1 without throwing.
     */
    public void Log_Insere(String descricao) {
        SQLiteDatabase db = getWritableDatabase();
        Date data_hora_atual = new Date();
        try {
            ContentValues dados = new ContentValues();
            dados.put("data",data_hora_atual.toString());
            dados.put("descricao", descricao);
            db.insert("Log", null, dados);
        } catch (Exception e)  {
            String mensagem = e.getMessage();
        }
    }

}
