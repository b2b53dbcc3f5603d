/*
 * Stand-in for the management server (gestao.example and backend.example, .../phpLogin/*.php): registers devices
 * of a known shop (NIF) and hands them the shop's addresses, signs users in, and keeps each shop's users. A user's
 * name and password are those of a Firebird user that opens the shop's database, so adding, changing the password
 * of and deleting a user also creates, alters and drops that Firebird user; the rest (NIF, email, permission, and a
 * salted hash of the password that sign-in checks, as Firebird delays logins after a few failed ones) is kept in this
 * stand-in's own database (gestao.sql).
 */
package servidor;

import static servidor.Servidor.CONFIG;
import static servidor.Servidor.json;
import static servidor.Servidor.rota;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class Gestao {

    private static final String GESTAO = "/Q4EVOLUTION/ecash/phpLogin/";
    private static final String BACKEND = "/Q4EVOLUTION/srwecash/phpLogin/";

    static void registar() {
        rota(GESTAO + "BORegistoImei.php", (corpo, troca) -> registarDispositivo(json(corpo)));
        rota(GESTAO + "BOLogin.php", (corpo, troca) -> {
            JSONObject resposta = login(json(corpo));
            if (resposta.get("error").equals(0)) {
                troca.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + UUID.randomUUID() + "; path=/");
            }
            return resposta;
        });
        rota(GESTAO + "BOUtilizadores.php", (corpo, troca) -> utilizadores(json(corpo)));
        rota(GESTAO + "BORegisto.php", (corpo, troca) -> adicionar(json(corpo)));
        rota(BACKEND + "BOUpdateRegisto.php", (corpo, troca) -> editar(json(corpo)));
        rota(BACKEND + "BOApagaUtilizador.php", (corpo, troca) -> apagar(json(corpo)));
        rota(BACKEND + "BORecuperaPass.php", (corpo, troca) -> mudarPassword(json(corpo)));
    }

    private static Connection gestao() throws SQLException {
        return DriverManager.getConnection(CONFIG.getProperty("gestao.jdbc"), "SYSDBA", CONFIG.getProperty("sysdba.password"));
    }

    private static JSONObject erro(String mensagem) {
        return new JSONObject().put("error", mensagem);
    }

    /**
     * A device of the known shop: the first time its reply has no "error" key and the addresses under "URL"; later
     * it gets the "already registered" error with the addresses under "url", as the app reads both.
     */
    static JSONObject registarDispositivo(JSONObject pedido) throws SQLException {
        String nif = pedido.optString("nif"), imei = pedido.optString("imei");
        if (!nif.equals(CONFIG.getProperty("loja.nif"))) {
            return erro("NIF sem loja associada");
        }
        try (Connection con = gestao()) {
            PreparedStatement procura = con.prepareStatement("select 1 from DISPOSITIVOS where IMEI = ? and NIF = ?");
            procura.setString(1, imei);
            procura.setString(2, nif);
            boolean registado = procura.executeQuery().next();
            JSONObject enderecos = new JSONObject().put("url_config", CONFIG.getProperty("loja.url_config"));
            if (registado) {
                enderecos.put("url", CONFIG.getProperty("loja.url"));
                return erro("Este Dispositivo já está registado!").put("data", new JSONArray().put(enderecos));
            }
            PreparedStatement insere = con.prepareStatement("update or insert into DISPOSITIVOS (IMEI, NIF) values (?, ?) matching (IMEI)");
            insere.setString(1, imei);
            insere.setString(2, nif);
            insere.executeUpdate();
            enderecos.put("URL", CONFIG.getProperty("loja.url"));
            return new JSONObject().put("data", new JSONArray().put(enderecos));
        }
    }

    /** The user of that NIF whose password opens the shop's database; replies with the user's permission. */
    static JSONObject login(JSONObject pedido) throws Exception {
        String username = pedido.optString("username").trim();
        try (Connection con = gestao()) {
            PreparedStatement procura = con.prepareStatement("select USERNAME, EMAIL, PERMISSOES, PASSWORD_HASH from UTILIZADORES where USERNAME = ? and NIF = ?");
            procura.setString(1, username.toUpperCase());
            procura.setString(2, pedido.optString("nif"));
            ResultSet utilizador = procura.executeQuery();
            if (!utilizador.next() || !utilizador.getString(4).equals(hash(utilizador.getString(1), pedido.optString("password")))) {
                return erro("Utilizador ou password incorretos");
            }
            JSONObject dados = new JSONObject().put("USERNAME", utilizador.getString(1))
                    .put("EMAIL", utilizador.getString(2) == null ? "" : utilizador.getString(2))
                    .put("PERMISSOES", utilizador.getString(3));
            return new JSONObject().put("error", 0).put("data", new JSONArray().put(dados));
        }
    }

    /** Base64 of the SHA-256 of the user's name (the salt) and password. */
    private static String hash(String username, String password) throws NoSuchAlgorithmException {
        byte[] bytes = MessageDigest.getInstance("SHA-256").digest((username + ":" + password).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(bytes);
    }

    static JSONObject utilizadores(JSONObject pedido) throws SQLException {
        JSONArray lista = new JSONArray();
        try (Connection con = gestao()) {
            PreparedStatement procura = con.prepareStatement("select USERNAME, EMAIL, PERMISSOES from UTILIZADORES where NIF = ? order by USERNAME");
            procura.setString(1, pedido.optString("nif"));
            ResultSet rs = procura.executeQuery();
            while (rs.next()) {
                lista.put(new JSONObject().put("USERNAME", rs.getString(1)).put("EMAIL", rs.getString(2) == null ? "" : rs.getString(2))
                        .put("PERMISSOES", rs.getString(3)));
            }
        }
        return new JSONObject().put("error", 0).put("data", lista);
    }

    static JSONObject adicionar(JSONObject pedido) throws Exception {
        String username = pedido.optString("username").trim().toUpperCase();
        String password = pedido.optString("password");
        if (username.isEmpty() || password.isEmpty()) {
            return erro("Utilizador e password obrigatórios");
        }
        if (!pedido.optString("nif").equals(CONFIG.getProperty("loja.nif"))) {
            return erro("NIF sem loja associada");
        }
        try (Connection con = gestao()) {
            PreparedStatement procura = con.prepareStatement("select 1 from UTILIZADORES where USERNAME = ?");
            procura.setString(1, username);
            if (procura.executeQuery().next()) {
                return erro("O utilizador já existe");
            }
            PreparedStatement insere = con.prepareStatement("insert into UTILIZADORES (USERNAME, NIF, EMAIL, PERMISSOES, PASSWORD_HASH) values (?, ?, ?, ?, ?)");
            insere.setString(1, username);
            insere.setString(2, pedido.optString("nif"));
            insere.setString(3, pedido.optString("email"));
            insere.setString(4, pedido.optString("permissoes", "3"));
            insere.setString(5, hash(username, password));
            insere.executeUpdate();
            utilizadorFirebird("create or alter user", username, password);
        }
        return new JSONObject().put("error", 0);
    }

    static JSONObject editar(JSONObject pedido) throws SQLException {
        try (Connection con = gestao()) {
            PreparedStatement altera = con.prepareStatement("update UTILIZADORES set EMAIL = ?, PERMISSOES = ? where USERNAME = ? and NIF = ?");
            altera.setString(1, pedido.optString("email"));
            altera.setString(2, pedido.optString("permissoes"));
            altera.setString(3, pedido.optString("username").trim().toUpperCase());
            altera.setString(4, pedido.optString("nif"));
            return altera.executeUpdate() == 1 ? new JSONObject().put("error", 0) : erro("Utilizador inexistente");
        }
    }

    static JSONObject apagar(JSONObject pedido) throws SQLException {
        String username = pedido.optString("username").trim().toUpperCase();
        try (Connection con = gestao()) {
            PreparedStatement apaga = con.prepareStatement("delete from UTILIZADORES where USERNAME = ? and NIF = ?");
            apaga.setString(1, username);
            apaga.setString(2, pedido.optString("nif"));
            if (apaga.executeUpdate() != 1) {
                return erro("Utilizador inexistente");
            }
        }
        utilizadorFirebird("drop user", username, null);
        return new JSONObject().put("error", 0);
    }

    static JSONObject mudarPassword(JSONObject pedido) throws Exception {
        String username = pedido.optString("username").trim().toUpperCase();
        String password = pedido.optString("password");
        if (password.isEmpty()) {
            return erro("Password obrigatória");
        }
        try (Connection con = gestao()) {
            PreparedStatement altera = con.prepareStatement("update UTILIZADORES set PASSWORD_HASH = ? where USERNAME = ? and NIF = ?");
            altera.setString(1, hash(username, password));
            altera.setString(2, username);
            altera.setString(3, pedido.optString("nif"));
            if (altera.executeUpdate() != 1) {
                return erro("Utilizador inexistente");
            }
        }
        utilizadorFirebird("alter user", username, password);
        return new JSONObject().put("error", 0);
    }

    /** User DDL takes no parameters, so the name is quoted and the password literal escaped. */
    private static void utilizadorFirebird(String comando, String username, String password) throws SQLException {
        String sql = comando + " \"" + username.replace("\"", "\"\"") + "\""
                + (password == null ? "" : " password '" + password.replace("'", "''") + "'");
        try (Connection con = Servidor.loja(); Statement st = con.createStatement()) {
            st.execute(sql);
        }
    }
}
