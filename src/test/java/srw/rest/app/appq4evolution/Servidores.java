package srw.rest.app.appq4evolution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * This machine's servers as the tests use them: the shop's Firebird database, loaded with the test data, and the
 * stand-ins of stubs/servidor, whose settings file gives the addresses.
 */
public final class Servidores {

    public static final Properties CONFIG = new Properties();
    public static final String UTILIZADOR = "teste";
    public static final String PASSWORD = "teste123";

    static {
        try (FileInputStream in = new FileInputStream("stubs/servidor/servidor.properties")) {
            CONFIG.load(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Servidores() {
    }

    /** The shop's database as its administrator. */
    public static Connection bd() throws Exception {
        return DriverManager.getConnection(CONFIG.getProperty("loja.url_config"), "SYSDBA", CONFIG.getProperty("sysdba.password"));
    }

    /** The first column of the first row of a query on the shop's database, or null. */
    public static String valor(String sql, Object... parametros) {
        try (Connection con = bd(); PreparedStatement st = con.prepareStatement(sql)) {
            for (int i = 0; i < parametros.length; i++) {
                st.setObject(i + 1, parametros[i]);
            }
            ResultSet rs = st.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A pull on a list: what the gesture calls, the layout's refresh listener. */
    public static void puxar(SwipeRefreshLayout lista) throws Exception {
        Field ouvinte = SwipeRefreshLayout.class.getDeclaredField("mListener");
        ouvinte.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) ouvinte.get(lista)).onRefresh();
    }

    /** Loads the test data anew: the documents of earlier tests are gone. */
    public static void carregarDados() throws Exception {
        String sql = new String(Files.readAllBytes(Paths.get("src/test/resources/firebird/dados-teste.sql")), StandardCharsets.UTF_8)
                .replaceAll("(?s)/\\*.*?\\*/", "");
        try (Connection con = bd(); Statement st = con.createStatement()) {
            con.setAutoCommit(false);
            for (String comando : sql.split(";\\s*\\n")) {
                if (!comando.isBlank()) {
                    st.execute(comando);
                }
            }
            con.commit();
        }
    }

    /** A POST to a stand-in, as the app sends it; returns the reply's text. */
    public static String post(String url, String corpo) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            out.write(corpo.getBytes(StandardCharsets.UTF_8));
        }
        return new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Makes sure the management server knows this user of the shop, with this password and permission. */
    public static void utilizador(String nome, String password, String permissoes) throws Exception {
        String gestao = "http://gestao.example/Q4EVOLUTION/ecash/phpLogin/";
        String nif = CONFIG.getProperty("loja.nif");
        post("http://backend.example/Q4EVOLUTION/srwecash/phpLogin/BOApagaUtilizador.php",
                new JSONObject().put("username", nome).put("nif", nif).toString());
        String resposta = post(gestao + "BORegisto.php", new JSONObject().put("username", nome).put("password", password)
                .put("nif", nif).put("permissoes", permissoes).put("email", nome + "@example.com").toString());
        assertEquals("{\"error\":0}", resposta);
    }

    /** Runs the main looper, where Volley delivers its replies, until the condition holds (10 s at most). */
    public static void esperar(BooleanSupplier condicao) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.getAsBoolean()) {
                return;
            }
            // Robolectric turns Thread.sleep into a move of its own clock; parking really waits.
            LockSupport.parkNanos(20_000_000L);
        }
        throw new AssertionError("a espera acabou sem resposta");
    }

    /**
     * At the end of a test, lets the replies still on their way arrive and run while the test's screens exist (300 ms
     * of a quiet main looper): a late one would otherwise run during the next test's set-up, on screens that are gone.
     */
    public static final class Fim extends ExternalResource {
        @Override
        protected void after() {
            for (int i = 0, calmo = 0; i < 100 && calmo < 15; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                LockSupport.parkNanos(20_000_000L);
                calmo = shadowOf(Looper.getMainLooper()).isIdle() ? calmo + 1 : 0;
            }
        }
    }

    /** Waits for the activity to start another one and returns that Intent. */
    public static Intent proxima(Activity activity) {
        Intent[] proxima = new Intent[1];
        esperar(() -> (proxima[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return proxima[0];
    }

    /**
     * The app's own start with test data loaded: registers the device with the shop's NIF, signs in as the test user
     * (an administrator) and returns the Intent the login starts.
     */
    public static Intent iniciarSessao() throws Exception {
        carregarDados();
        utilizador(UTILIZADOR, PASSWORD, "1");
        RegistarDispositivoActivity registo = Robolectric.setupActivity(RegistarDispositivoActivity.class);
        ((EditText) registo.findViewById(R.id.inputNif)).setText(CONFIG.getProperty("loja.nif"));
        registo.findViewById(R.id.btnNif).performClick();
        assertEquals(LoginActivity.class.getName(), proxima(registo).getComponent().getClassName());
        return entrar(UTILIZADOR, PASSWORD);
    }

    /** Types the user's name and password on the login screen and returns the Intent it starts. */
    public static Intent entrar(String nome, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editTextUtilizador)).setText(nome);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonEntrar).performClick();
        return proxima(login);
    }
}
