/*
 * Tests of the first run, driven from the device registration screen through login to the main
 * menu, using the values in `Servidores.CONFIG`. `registar` types the store's tax number, taps the
 * button and returns the class name of the activity that the screen starts. The assertions then
 * read what registration and login stored in shared preferences and in the static getters of
 * `ConecaoFB` and `ApiUrls`. `Servidores.iniciarSessao` performs the login path and returns the
 * intent it ends on.
 */
package srw.rest.app.appq4evolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static srw.rest.app.appq4evolution.Servidores.CONFIG;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import srw.rest.app.appq4evolution.Service.NotificationService;
import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.ConecaoFB;

/** From the launcher to the main menu against the management server stand-in and Firebird. */
@RunWith(RobolectricTestRunner.class)
public class PrimeiraExecucaoTest {

    @Rule
    public final Servidores.Fim fim = new Servidores.Fim();

    private String registar() {
        RegistarDispositivoActivity registo = Robolectric.setupActivity(RegistarDispositivoActivity.class);
        ((EditText) registo.findViewById(R.id.inputNif)).setText(CONFIG.getProperty("loja.nif"));
        registo.findViewById(R.id.btnNif).performClick();
        // The class name of the started activity is what the tests compare, since the next screen
        // tells success from failure.
        return Servidores.proxima(registo).getComponent().getClassName();
    }

    @Test
    public void primeiroRegistoGuardaOServidorEAbreOLogin() {
        Context context = RuntimeEnvironment.getApplication();
        // A random Android id makes this run register a device id not used before.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());

        assertEquals(LoginActivity.class.getName(), registar());

        SharedPreferences dominio = context.getSharedPreferences("getDominio", Context.MODE_PRIVATE);
        assertEquals(CONFIG.getProperty("loja.nif"), dominio.getString("nif", ""));
        // The server address is stored split into "dominio" and "port"; joining them with ":" must
        // give back "loja.url".
        assertEquals(CONFIG.getProperty("loja.url"), dominio.getString("dominio", "") + ":" + dominio.getString("port", ""));
        assertEquals(CONFIG.getProperty("loja.url_config"), ConecaoFB.getUrlBD());
        // `ApiUrls.getPort` hands back the stored port with a leading colon.
        assertEquals(":" + dominio.getString("port", ""), ApiUrls.getPort());

        // the same device again: the "already registered" reply still leads to login
        assertEquals(LoginActivity.class.getName(), registar());
    }

    @Test
    public void nifDesconhecidoMostraOErro() {
        RegistarDispositivoActivity registo = Robolectric.setupActivity(RegistarDispositivoActivity.class);
        ((EditText) registo.findViewById(R.id.inputNif)).setText("999999999");
        registo.findViewById(R.id.btnNif).performClick();
        // The rejection arrives as a toast after the reply, so the test polls for it; no next
        // activity is started.
        Servidores.esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals("NIF sem loja associada", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(registo).getNextStartedActivity());
    }

    @Test
    public void loginGuardaASessaoEOMenuVemDoFirebirdComAsMesmasCredenciais() throws Exception {
        assertEquals(OnBoardActivity.class.getName(), Servidores.iniciarSessao().getComponent().getClassName());

        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences user = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Login stores the user's role as 1 and a PHP session cookie in the "user" preferences.
        assertEquals(1, user.getInt("cargo", 0));
        assertTrue(user.getString("session", "").startsWith("PHPSESSID="));
        assertEquals(Servidores.UTILIZADOR, context.getSharedPreferences("login", Context.MODE_PRIVATE).getString("username", ""));
        // The Firebird connection uses the same password that was typed at login.
        assertEquals(Servidores.PASSWORD, ConecaoFB.getPass());
        // Login also starts `NotificationService`, checked through the application's
        // started-service queue.
        assertEquals(NotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        MenuRestActivity menu = Robolectric.setupActivity(MenuRestActivity.class);
        RecyclerView tiles = menu.findViewById(R.id.recyclerViewMenu);
        // The main menu shows six tiles for this user.
        assertEquals(6, tiles.getAdapter().getItemCount());
    }

    @Test
    public void passwordErradaMostraOErroENaoEntra() throws Exception {
        Servidores.iniciarSessao();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editTextUtilizador)).setText(Servidores.UTILIZADOR);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("errada");
        // Clearing toasts first stops one left over from `iniciarSessao` from satisfying the wait
        // below.
        ShadowToast.reset();
        login.findViewById(R.id.buttonEntrar).performClick();

        Servidores.esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Utilizador ou password incorretos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login neither starts another screen nor finishes the login activity.
        assertFalse(login.isFinishing());
    }
}
