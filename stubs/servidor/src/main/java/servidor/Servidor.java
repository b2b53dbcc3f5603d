/*
 * Stand-in for the servers the app talks to, in one small program on this machine (address and ports from
 * servidor.properties):
 *  - the management server of gestao.example and backend.example: device registration, login, users (Gestao);
 *  - the shop's PHP backend, http://<loja.url>/q4evolution/php/phpPos/...: answers from the shop's Firebird
 *    database (Loja and the Loja* classes);
 *  - the QR code service, https://qrcode.example/QRCode/BOGetQrCode.php (QrCode);
 *  - the Ecash cash machine, http://<ip>/selfcashapi/ (MaquinaEcash).
 * Requests are routed by path, whatever its case; bodies are read raw (JSON whatever the Content-Type says).
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class Servidor {

    /** One endpoint: the raw request body in, the reply out (a JSONObject is sent as JSON, anything else as text). */
    public interface Rota {
        Object tratar(String corpo, HttpExchange troca) throws Exception;
    }

    static final Properties CONFIG = new Properties();
    private static final Map<String, Rota> ROTAS = new HashMap<>();

    public static void main(String[] args) throws Exception {
        try (FileInputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/servidor/servidor.properties")) {
            CONFIG.load(in);
        }
        Gestao.registar();
        QrCode.registar();
        MaquinaEcash.registar();
        Loja.registar();

        String endereco = CONFIG.getProperty("endereco");
        HttpServer http = HttpServer.create(new InetSocketAddress(endereco, Integer.parseInt(CONFIG.getProperty("http.porta"))), 0);
        iniciar(http);

        char[] senha = CONFIG.getProperty("https.password").toCharArray();
        KeyStore chaves = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(CONFIG.getProperty("https.keystore"))) {
            chaves.load(in, senha);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(chaves, senha);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(endereco, Integer.parseInt(CONFIG.getProperty("https.porta"))), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        iniciar(https);
        System.out.println("servidor pronto");
    }

    private static void iniciar(HttpServer servidor) {
        servidor.createContext("/", Servidor::atender);
        servidor.setExecutor(Executors.newFixedThreadPool(8));
        servidor.start();
    }

    /** Registers an endpoint; the path is matched without regard to case. */
    static void rota(String caminho, Rota rota) {
        ROTAS.put(caminho.toLowerCase(), rota);
    }

    private static void atender(HttpExchange troca) {
        try (troca) {
            String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // one URL of the app ends with a space, which arrives as a trailing "%20"
            String caminho = troca.getRequestURI().getPath().trim().toLowerCase();
            Rota rota = ROTAS.get(caminho);
            Object resposta;
            int estado = 200;
            if (rota == null) {
                estado = 404;
                resposta = new JSONObject().put("error", "Pedido desconhecido: " + caminho);
            } else {
                try {
                    resposta = rota.tratar(corpo, troca);
                } catch (Exception e) {
                    e.printStackTrace();
                    resposta = new JSONObject().put("error", "Erro: " + e.getMessage());
                }
            }
            byte[] bytes = resposta.toString().getBytes(StandardCharsets.UTF_8);
            troca.getResponseHeaders().set("Content-Type",
                    (resposta instanceof JSONObject ? "application/json" : "text/plain") + "; charset=utf-8");
            troca.getResponseHeaders().set("Cache-Control", "no-store");
            troca.sendResponseHeaders(estado, bytes.length);
            try (OutputStream out = troca.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The request body as JSON; an empty body is an empty object. */
    static JSONObject json(String corpo) {
        return corpo.isBlank() ? new JSONObject() : new JSONObject(corpo);
    }

    /** The usual reply of the shop's backend: {"error":0,"data":{...}}. */
    static JSONObject sucesso(Object dados) {
        return new JSONObject().put("error", 0).put("data", dados);
    }

    /** A connection to the shop's database as the administrator. */
    static Connection loja() throws SQLException {
        return DriverManager.getConnection(CONFIG.getProperty("loja.url_config"), "SYSDBA", CONFIG.getProperty("sysdba.password"));
    }
}
