package srw.rest.app.appq4evolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;

import srw.rest.app.appq4evolution.Utils.ConecaoFB;

/** The shop's users: the management screen of the administration menu and the registration from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class UtilizadoresTest {

    /**
     * JUnit runs this rule after every test, so replies still on their way run against this test's
     * screens and not during the next test's set-up.
     */
    @Rule
    public final Servidores.Fim fim = new Servidores.Fim();

    private static final String APAGAR = "http://backend.example/Q4EVOLUTION/srwecash/phpLogin/BOApagaUtilizador.php";

    /** The user management screen as the administration menu opens it, once its list has arrived. */
    private static GestaoDeUtilizadorActivity gestao(Intent intent) {
        // The screen is built with the menu's Intent so it gets the extras the menu set. setup()
        // creates, starts and resumes it, and the list's adapter is only set once the server's
        // reply has been delivered on the main looper.
        GestaoDeUtilizadorActivity gestao = Robolectric.buildActivity(GestaoDeUtilizadorActivity.class, intent).setup().get();
        RecyclerView rv = gestao.findViewById(R.id.rvuser);
        Servidores.esperar(() -> rv.getAdapter() != null);
        // Robolectric does no layout pass by itself, so the list is measured and laid out by hand
        // to create its view holders. The 10000-pixel height keeps every row bound. A shorter one
        // could leave rows without a holder, and then findViewHolderForAdapterPosition would give
        // null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 10000);
        return gestao;
    }

    /** The row of this user, as "name email role", and its edit or delete icon. */
    private static String linha(GestaoDeUtilizadorActivity gestao, String nome, int icone) {
        // Rows are compared by their exact name text, and position 0 (the heading row) is checked
        // as well. With icone 0 nothing is clicked. When no row has that name the result is null,
        // and the delete check relies on that.
        RecyclerView rv = gestao.findViewById(R.id.rvuser);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            if (texto(v, R.id.lista_user).equals(nome)) {
                if (icone != 0) {
                    v.findViewById(icone).performClick();
                }
                return nome + " " + texto(v, R.id.lista_email) + " " + texto(v, R.id.lista_cargo);
            }
        }
        return null;
    }

    /**
     * Reads the text of one TextView inside a row; the id must be a TextView in that row, or the
     * cast or the lookup fails.
     */
    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void escrever(Dialog dialogo, int id, String texto) {
        ((EditText) dialogo.findViewById(id)).setText(texto);
    }

    /**
     * True when the app's own ConecaoFB.con() hands back a connection. try-with-resources closes a
     * non-null one and skips a null one. It is called right after a login.
     */
    private static boolean abreABaseDeDados() throws Exception {
        try (Connection con = ConecaoFB.con()) {
            return con != null;
        }
    }

    /** The administration menu's user management, shown while "verificacao" is empty (no main menu loaded). */
    private static GestaoDeUtilizadorActivity abrirGestao() {
        // setupActivity takes the menu through its whole start. The click starts the management
        // screen, whose Intent is taken from the shadow's list of started activities.
        AdministracaoOpcoesActivity admin = Robolectric.setupActivity(AdministracaoOpcoesActivity.class);
        admin.findViewById(R.id.btnGestaoUser).performClick();
        return gestao(shadowOf(admin).getNextStartedActivity());
    }

    @Test
    public void adicionarEditarMudarPasswordEApagarUmUtilizador() throws Exception {
        // Fresh test data and an administrator session: the add, edit and delete actions below
        // need them.
        Servidores.iniciarSessao();
        // Removes novo9 first, so the add below does not get the "already exists" error.
        Servidores.post(APAGAR, "{\"username\":\"novo9\",\"nif\":\"" + Servidores.CONFIG.getProperty("loja.nif") + "\"}");
        GestaoDeUtilizadorActivity gestao = abrirGestao();
        // Position 0 of the list is a heading row, not a user.
        assertEquals("Utilizador", texto(((RecyclerView) gestao.findViewById(R.id.rvuser)).findViewHolderForAdapterPosition(0).itemView, R.id.lista_user));
        // The server keeps names in upper case, so the rows show TESTE and NOVO9.
        String eu = Servidores.UTILIZADOR.toUpperCase();
        // iniciarSessao registers the test user with permission "1", and the row shows it as
        // Administrador.
        assertEquals(eu + " " + Servidores.UTILIZADOR + "@example.com Administrador", linha(gestao, eu, 0));

        gestao.findViewById(R.id.imageAdicionarUser).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        escrever(dialogo, R.id.txtUtilizador, "novo9");
        escrever(dialogo, R.id.txtPassword, "novo123");
        escrever(dialogo, R.id.txtEmail, "novo@example.com");
        ((Spinner) dialogo.findViewById(R.id.spinnerCargo)).setSelection(2);
        dialogo.findViewById(R.id.btnRegistar).performClick();
        // The app starts another screen once the add has succeeded; the management screen is
        // rebuilt from that Intent so its list holds the new user.
        gestao = gestao(Servidores.proxima(gestao));
        assertEquals("Utilizador adicionado com sucesso", ShadowToast.getTextOfLatestToast());
        // Clicking the edit icon opens the dialog that the next lines read and fill in.
        assertEquals("NOVO9 novo@example.com Operador", linha(gestao, "NOVO9", R.id.imageEditar));

        dialogo = ShadowDialog.getLatestDialog();
        assertEquals("novo@example.com", ((EditText) dialogo.findViewById(R.id.txtEditarEmail)).getText().toString());
        escrever(dialogo, R.id.txtEditarEmail, "outro@example.com");
        ((Spinner) dialogo.findViewById(R.id.spinnerEditarCargo)).setSelection(1);
        dialogo.findViewById(R.id.btnEditar).performClick();
        gestao = gestao(Servidores.proxima(gestao));
        assertEquals("NOVO9 outro@example.com Refill", linha(gestao, "NOVO9", R.id.imageEditar));

        // The password link inside the edit dialog opens a second dialog, so the latest dialog is
        // fetched again.
        ShadowDialog.getLatestDialog().findViewById(R.id.textMudaPass).performClick();
        dialogo = ShadowDialog.getLatestDialog();
        escrever(dialogo, R.id.txtEditPassword, "nova456");
        escrever(dialogo, R.id.txtEditPassConfirm, "nova456");
        dialogo.findViewById(R.id.btnEditarPassword).performClick();
        gestao = gestao(Servidores.proxima(gestao));
        assertEquals("Password atualizada com sucesso", ShadowToast.getTextOfLatestToast());
        // the new password opens the database at the next login
        assertEquals(OnBoardActivity.class.getName(), Servidores.entrar("novo9", "nova456").getComponent().getClassName());
        assertTrue(abreABaseDeDados());

        // linha is used here only to click the delete icon; its result is not needed.
        linha(gestao, "NOVO9", R.id.imageApagar);
        AlertDialog confirmar = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tem a certeza que quer remover o utilizador NOVO9?", shadowOf(confirmar).getMessage().toString());
        confirmar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        gestao = gestao(Servidores.proxima(gestao));
        assertEquals("Utilizador removido com sucesso", ShadowToast.getTextOfLatestToast());
        // Null because no row has that name any more.
        assertNull(linha(gestao, "NOVO9", 0));
        assertEquals("Utilizador ou password incorretos", entrarSemSucesso("novo9", "nova456"));
    }

    /**
     * A server error during an edit must show the error toast and must not start another screen.
     */
    @Test
    public void erroDoServidorAoEditarNaoSeMostraComoSucesso() throws Exception {
        Servidores.iniciarSessao();
        GestaoDeUtilizadorActivity gestao = abrirGestao();
        linha(gestao, Servidores.UTILIZADOR.toUpperCase(), R.id.imageEditar);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // longer than the 100 characters the server keeps: its error reply names that length
        escrever(dialogo, R.id.txtEditarEmail, "a".repeat(89) + "@example.com");
        // Clears earlier toasts so that the wait below ends only on a toast from this click.
        ShadowToast.reset();
        dialogo.findViewById(R.id.btnEditar).performClick();
        Servidores.esperar(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Erro a atualizar dados", ShadowToast.getTextOfLatestToast());
        // The edit did not succeed, so no screen was started to reload the list.
        assertNull(shadowOf(gestao).getNextStartedActivity());
    }

    /**
     * Like Servidores.entrar, but it waits for a toast instead of a started activity, because a
     * failed login starts nothing. Clearing the toasts first keeps an older one from ending the
     * wait at once.
     */
    private static String entrarSemSucesso(String nome, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.editTextUtilizador)).setText(nome);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.buttonEntrar).performClick();
        Servidores.esperar(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registarDoLoginEEntrarComEsseUtilizador() throws Exception {
        // Registration from the login screen: the new user is added, the app goes back to login,
        // and that user can sign in.
        Servidores.iniciarSessao();
        Servidores.post(APAGAR, "{\"username\":\"registo9\",\"nif\":\"" + Servidores.CONFIG.getProperty("loja.nif") + "\"}");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.textViewRegistar).performClick();
        // Built with the Intent started by the login's register link, so it gets whatever extras
        // that link set.
        AdicionarUtilizadoresActivity registo = Robolectric.buildActivity(AdicionarUtilizadoresActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) registo.findViewById(R.id.editTextRegisterUtilizador)).setText("registo9");
        ((EditText) registo.findViewById(R.id.editTextRegisterPassword)).setText("reg123");
        registo.findViewById(R.id.buttonRegistar).performClick();
        // After a successful registration the app goes back to the login screen.
        assertEquals(LoginActivity.class.getName(), Servidores.proxima(registo).getComponent().getClassName());
        assertEquals("Utilizador adicionado com sucesso", ShadowToast.getTextOfLatestToast());

        assertEquals(OnBoardActivity.class.getName(), Servidores.entrar("registo9", "reg123").getComponent().getClassName());
        assertTrue(abreABaseDeDados());
        // The test expects cargo 1 in the "user" preferences after this login. getInt's default of
        // 0 makes a missing key fail the test.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).getInt("cargo", 0));
    }

    /**
     * Incomplete or mismatched input must be stopped by the app before any request is sent: toasts
     * appear, no screen starts, and the test user's password still works.
     */
    @Test
    public void semNomeOuComPasswordsDiferentesNadaSeEnvia() throws Exception {
        Servidores.iniciarSessao();
        GestaoDeUtilizadorActivity gestao = abrirGestao();
        gestao.findViewById(R.id.imageAdicionarUser).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        // The user name is left empty.
        escrever(dialogo, R.id.txtPassword, "novo123");
        escrever(dialogo, R.id.txtEmail, "novo@example.com");
        dialogo.findViewById(R.id.btnRegistar).performClick();
        assertEquals("Por favor preencha todos os campos", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after the refused click.
        assertTrue(dialogo.isShowing());

        linha(gestao, Servidores.UTILIZADOR.toUpperCase(), R.id.imageEditar);
        ShadowDialog.getLatestDialog().findViewById(R.id.textMudaPass).performClick();
        dialogo = ShadowDialog.getLatestDialog();
        escrever(dialogo, R.id.txtEditPassword, "nova456");
        // The confirmation differs from the password by one character.
        escrever(dialogo, R.id.txtEditPassConfirm, "nova457");
        dialogo.findViewById(R.id.btnEditarPassword).performClick();
        assertEquals("A password introduzida não está igual", ShadowToast.getTextOfLatestToast());

        // The registration screen with a password but no name.
        AdicionarUtilizadoresActivity registo = Robolectric.setupActivity(AdicionarUtilizadoresActivity.class);
        ((EditText) registo.findViewById(R.id.editTextRegisterPassword)).setText("reg123");
        registo.findViewById(R.id.buttonRegistar).performClick();
        assertEquals("Tem de preencher todos os campos", ShadowToast.getTextOfLatestToast());

        // Runs the pending main-looper work before checking that no screen was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gestao).getNextStartedActivity());
        assertNull(shadowOf(registo).getNextStartedActivity());
        // The test user still signs in with the old password, so the refused change did not alter
        // it.
        assertEquals(OnBoardActivity.class.getName(), Servidores.entrar(Servidores.UTILIZADOR, Servidores.PASSWORD).getComponent().getClassName());
    }
}
