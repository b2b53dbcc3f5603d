/*
 * Robolectric tests of the first screens, using only stored preferences and local views. The
 * registration screen shows its NIF form on a first run. On a later run it restores the domain,
 * port and config URL into ApiUrls and ConecaoFB and opens the login screen. Login refuses
 * incomplete fields without leaving the screen. The tutorial shows four steps, then opens the main
 * menu, and goes straight to the menu the second time.
 */
package srw.rest.app.appq4evolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import srw.rest.app.appq4evolution.Utils.ApiUrls;
import srw.rest.app.appq4evolution.Utils.ConecaoFB;

/** The app's start: registration, login and the first-run tutorial, before any server is reached. */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

    @Rule
    public final Servidores.Fim fim = new Servidores.Fim();

    /**
     * getNextStartedActivity returns null when nothing started, so this throws in that case; tests
     * that expect no start use assertNull instead.
     */
    private static String proxima(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void primeiraExecucaoMostraOFormularioDoNif() {
        // A fresh app has no registration flag, so the form stays on screen.
        RegistarDispositivoActivity activity = Robolectric.setupActivity(RegistarDispositivoActivity.class);
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.inputNif).isShown());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void execucaoSeguinteRepoeOServidorEAbreOLogin() {
        Context context = RuntimeEnvironment.getApplication();
        // Everything is committed before setupActivity so onCreate reads the saved server.
        context.getSharedPreferences("getDominio", Context.MODE_PRIVATE).edit().putString("nif", "123456789")
                .putString("dominio", "localhost").putString("port", "80").putString("urlBD", Servidores.CONFIG.getProperty("loja.url_config")).commit();
        context.getSharedPreferences("VerificarRegistar", Context.MODE_PRIVATE).edit().putBoolean("come\u00e7oRegistar", true).commit();

        RegistarDispositivoActivity activity = Robolectric.setupActivity(RegistarDispositivoActivity.class);

        assertEquals("localhost", ApiUrls.getDOMINIO());
        // The port is stored as "80" but read back as ":80", ready to append to the domain.
        assertEquals(":80", ApiUrls.getPort());
        assertEquals(Servidores.CONFIG.getProperty("loja.url_config"), ConecaoFB.getUrlBD());
        assertEquals(LoginActivity.class.getName(), proxima(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginRecusaCamposVaziosSemPedido() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.editTextUtilizador)).setText("ana");
        activity.findViewById(R.id.buttonEntrar).performClick();

        assertEquals("Tem de preencher todos os campos", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tutorialMostraOsPassosNaPrimeiraVezEDepoisAbreOMenu() {
        OnBoardActivity activity = Robolectric.setupActivity(OnBoardActivity.class);
        assertNull(shadowOf(activity).getNextStartedActivity());

        Button seguinte = null;
        // Steps 0 to 2 press "Seguinte" and step 3 presses "Concluir", for four presses in all.
        for (int passo = 0; passo < 4; passo++) {
            seguinte = botao(activity.getWindow().getDecorView(), passo < 3 ? "Seguinte" : "Concluir");
            seguinte.performClick();
        }
        assertEquals(MenuRestActivity.class.getName(), proxima(activity));
        assertTrue(activity.isFinishing());

        // The tutorial's completion is remembered, so a new instance forwards to the menu at once.
        OnBoardActivity segunda = Robolectric.setupActivity(OnBoardActivity.class);
        assertEquals(MenuRestActivity.class.getName(), proxima(segunda));
        assertTrue(segunda.isFinishing());
    }

    private static Button botao(android.view.View raiz, String texto) {
        java.util.ArrayList<android.view.View> encontrados = new java.util.ArrayList<>();
        // findViewsWithText matches any view whose text contains the label, ignoring case, so the
        // loop below keeps only a Button with exactly this text.
        raiz.findViewsWithText(encontrados, texto, android.view.View.FIND_VIEWS_WITH_TEXT);
        for (android.view.View v : encontrados) {
            if (v instanceof Button && ((TextView) v).getText().toString().equals(texto)) {
                return (Button) v;
            }
        }
        // Fails with the missing label when no such button is on screen.
        throw new AssertionError("sem botão " + texto);
    }
}
