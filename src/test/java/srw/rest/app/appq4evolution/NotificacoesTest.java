/*
 * Checks the kitchen notifications. After login, NotificationService is the next started service.
 * Once a start command runs, its Timer polls for order lines marked ready (CONFECCIONADO = 'S')
 * and posts one notification per ready dish, which opens the main menu when tapped. Repeated start
 * commands keep a single polling Timer, and destroying the service ends it. The second test runs
 * RunAfterBootService's work on a thread of its own and checks the toast it posts.
 */
package srw.rest.app.appq4evolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static srw.rest.app.appq4evolution.PagamentosTest.pedido;
import static srw.rest.app.appq4evolution.Servidores.esperar;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;

import srw.rest.app.appq4evolution.Service.NotificationService;
import srw.rest.app.appq4evolution.Service.RunAfterBootService;

/** The kitchen notifications: the service the login starts polls for the dishes marked ready. */
@RunWith(RobolectricTestRunner.class)
public class NotificacoesTest {

    @Rule
    public final Servidores.Fim fim = new Servidores.Fim();

    /** The kitchen marks the order's line ready. */
    private static void pronto(String[] doc, int linha) throws Exception {
        // The parameters bind the order's year, code and number as strings and the line number as
        // an int.
        try (Connection con = Servidores.bd(); PreparedStatement st = con.prepareStatement("update DOCUMENTOS_LINHAS set CONFECCIONADO = 'S' "
                + "where ANO_DOCUMENTO = ? and CODIGO_DOCUMENTO = ? and NUMERO_DOCUMENTO = ? and NUMERO_LINHA = ?")) {
            st.setString(1, doc[0]);
            st.setString(2, doc[1]);
            st.setString(3, doc[2]);
            st.setInt(4, linha);
            st.executeUpdate();
        }
    }

    private static String texto(Notification notificacao) {
        // Title and text are joined so that one assertion checks both.
        return notificacao.extras.getString(Notification.EXTRA_TITLE) + " / " + notificacao.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void umaNotificacaoPorPratoProntoDesdeAUltimaSincronizacaoQueAbreOMenu() throws Exception {
        Servidores.iniciarSessao();
        Application app = RuntimeEnvironment.getApplication();
        Intent servico = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), servico.getComponent().getClassName());
        // getServiceInfo throws NameNotFoundException when the component is not declared, so this
        // line checks that the boot service is in the manifest.
        app.getPackageManager().getServiceInfo(new ComponentName(app, RunAfterBootService.class), 0);

        String[] doc = pedido("1.03.001", "RCM", "2001", "1", 8.5, "1001", "1", 1.5);
        pronto(doc, 1);
        // the service's Timer runs its task 1 s after each start command, then every 30 s
        int timers = timers();
        ServiceController<NotificationService> controlo = Robolectric.buildService(NotificationService.class, servico).create().startCommand(0, 1);
        ShadowNotificationManager notificacoes = shadowOf(app.getSystemService(NotificationManager.class));
        esperar(() -> notificacoes.size() == 1);
        // The first notification has id 1, and the next one id 2.
        Notification primeira = notificacoes.getNotification(1);
        assertEquals("Bitoque / Bitoque para Mesa 1", texto(primeira));
        assertEquals(MenuRestActivity.class.getName(), shadowOf(primeira.contentIntent).getSavedIntent().getComponent().getClassName());

        // another start command: its Timer's first poll asks from the time of the last one, so only the new dish comes
        pronto(doc, 2);
        controlo.startCommand(0, 2);
        esperar(() -> notificacoes.size() >= 2);
        assertEquals("Imperial / Imperial para Mesa 1", texto(notificacoes.getNotification(2)));
        // one polling Timer however often it is started, and none once the service is gone
        assertEquals(timers + 1, timers());
        controlo.destroy();
        // A cancelled Timer's thread ends asynchronously, so the test waits for the count to
        // return.
        esperar(() -> timers() == timers);
    }

    private static int timers() {
        // java.util.Timer names its threads "Timer-" plus a number by default, so this counts the
        // live ones.
        return (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void servicoDeArranqueDaOMotorAoSistemaEAvisaNoEcra() throws Exception {
        RunAfterBootService servico = Robolectric.buildService(RunAfterBootService.class).create().get();
        assertNotNull(servico.onBind(new Intent()));
        // the system hands the work to the service's background thread
        Method trabalho = RunAfterBootService.class.getDeclaredMethod("onHandleWork", Intent.class);
        trabalho.setAccessible(true);
        // A lambda cannot assign a local variable, so the one-slot array carries any throwable
        // back. An exception on another thread would not fail the test on its own.
        Throwable[] erro = new Throwable[1];
        Thread fio = new Thread(() -> {
            try {
                trabalho.invoke(servico, new Intent());
            } catch (Throwable e) {
                erro[0] = e;
            }
        });
        fio.start();
        fio.join();
        assertNull(erro[0]);
        // The toast is posted to the main looper from the worker thread, so it only shows after
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("RunAfterBootService onStartCommand() method.", ShadowToast.getTextOfLatestToast());
    }
}
