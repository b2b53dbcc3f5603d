/*
 * Exercises the Ecash cash-machine screens against the machine at the configured address.
 * escolherMaquina stores that address in the maquina preferences, which the screens read. The test
 * itself sends JSON messages to /selfcashapi/ through maquina to set up and check the machine's
 * state. The replies arrive on other threads, so every check waits through Servidores.esperar or
 * esperarMaquina. RecyclerView rows are read column by column after a full layout. Amounts go to
 * the machine in cents and come back divided by 100, so 300 cents shows as 3.0.
 */
package srw.rest.app.appq4evolution;

import static android.content.Context.MODE_PRIVATE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import srw.rest.app.appq4evolution.Utils.ConecaoFB;

/** The Ecash cash machine's screens against the machine's stand-in, at the address of the ECASH table. */
@RunWith(RobolectricTestRunner.class)
public class EcashTest {

    /**
     * The Servidores.Fim rule wraps every test in this class.
     */
    @Rule
    public final Servidores.Fim fim = new Servidores.Fim();

    /**
     * The same address serves as the stored machine for the screens and as the target of the
     * test's own messages, so both reach one machine.
     */
    private static final String IP = Servidores.CONFIG.getProperty("endereco");

    /** Stores the machine's address as Administracao_maquina_Ecash does when one is chosen. */
    private static void escolherMaquina(String ip) {
        // commit() writes at once, so an activity built right after this already reads the
        // address.
        RuntimeEnvironment.getApplication().getSharedPreferences("maquina", MODE_PRIVATE).edit().putString("ip_maquina", ip).commit();
    }

    /** A message to the machine, as the app sends it, and its reply. */
    private static JSONObject maquina(JSONObject mensagem) throws Exception {
        // put adds opName, the session user, to the message and returns the same object, so every
        // message names the operator. The reply body is parsed as a JSON object.
        return new JSONObject(Servidores.post("http://" + IP + "/selfcashapi/", mensagem.put("opName", Servidores.UTILIZADOR).toString()));
    }

    private static JSONObject maquina(int tipo) throws Exception {
        return maquina(new JSONObject().put("tipo", tipo));
    }

    private static int novoPagamento(int cents) throws Exception {
        // Type 1 with an amount in cents opens a payment, and the reply's id identifies it in
        // later checks.
        return maquina(new JSONObject().put("tipo", 1).put("importo", cents)).getInt("id");
    }

    /** The payment of that id in the machine's list of payments (tipo 71), or null. */
    private static JSONObject pagamento(int id) throws Exception {
        // The date bounds 0 and 9999999999 keep the list from being cut by date, so any payment
        // made in a test is found.
        JSONArray lista = maquina(new JSONObject().put("tipo", 71).put("start_date", "0").put("end_date", "9999999999")).getJSONArray("payments");
        for (int i = 0; i < lista.length(); i++) {
            if (lista.getJSONObject(i).getInt("id") == id) {
                return lista.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Unlike the condition Servidores.esperar takes, this one may throw checked exceptions, which
     * the machine requests need.
     */
    interface Condicao {
        boolean cumprida() throws Exception;
    }

    /** Servidores.esperar for a condition that asks the machine. */
    private static void esperarMaquina(Condicao condicao) {
        Servidores.esperar(() -> {
            try {
                return condicao.cumprida();
            } catch (Exception e) {
                // A failed request becomes an unchecked exception, so it stops the wait instead of
                // having to be declared.
                throw new IllegalStateException(e);
            }
        });
    }

    /** The rows of a list, each a column's text; the RecyclerView is laid out so that every row is there. */
    private static List<String> coluna(RecyclerView lista, int coluna) {
        List<String> textos = new ArrayList<>();
        // A list with no adapter yet yields an empty list, so a wait built on contains simply
        // stays false until data arrives.
        if (lista.getAdapter() != null) {
            lista.measure(0, 0);
            // A height of 200000 pixels makes every row get a view holder; otherwise rows off
            // screen would return null.
            lista.layout(0, 0, 1000, 200000);
            for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
                textos.add(((TextView) lista.findViewHolderForAdapterPosition(i).itemView.findViewById(coluna)).getText().toString());
            }
        }
        return textos;
    }

    private static void clicarLinha(RecyclerView lista, int linha) {
        // The row at that adapter position must already be laid out, as coluna does.
        lista.findViewHolderForAdapterPosition(linha).itemView.performClick();
    }

    private static String texto(Activity ecra, int id) {
        return ((TextView) ecra.findViewById(id)).getText().toString();
    }

    /** Taps a date field and accepts the date its picker offers: today. */
    private static void escolherHoje(Activity ecra, int campo) {
        ecra.findViewById(campo).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper delivers the picker's date to the field before the caller goes
        // on.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void ecashEnviaUmValorMostraOPendenteECancelaO() throws Exception {
        Servidores.iniciarSessao();
        escolherMaquina(IP);
        EcashAdministration ecash = Robolectric.buildActivity(EcashAdministration.class).setup().get();
        ((EditText) ecash.findViewById(R.id.valorEcash)).setText("12.50");
        ecash.findViewById(R.id.enviarValorBotao).performClick();
        // The message ends with the amount as a double, so 12.50 reads 12.5€.
        Servidores.esperar(() -> texto(ecash, R.id.eCashPrevious).endsWith(" realizado com sucesso de 12.5€"));
        // The second space-separated word of that message is the payment's id.
        String id = texto(ecash, R.id.eCashPrevious).split(" ")[1];

        // Moving the main looper's clock two seconds runs the screen's delayed follow-up, which
        // then reports the payment as not yet finished.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Servidores.esperar(() -> texto(ecash, R.id.eCashPrevious).equals("Pagamento por terminar"));
        RecyclerView lista = ecash.findViewById(R.id.administration_rec);
        // The row is found by id, because other payments may share the list.
        int linha = coluna(lista, R.id.transacao_item_id).indexOf(id);
        assertEquals("12.5", coluna(lista, R.id.transacao_item_preco).get(linha));
        assertEquals("Pendente", coluna(lista, R.id.transacao_item_estado).get(linha));

        ecash.findViewById(R.id.cancelarTransacao).performClick();
        Servidores.esperar(() -> texto(ecash, R.id.eCashPrevious).equals(ecash.getString(R.string.aviso_ultimo_pagamento_cancelado)));
        // The machine itself must record the cancel, not only the screen's message.
        assertEquals("Cancelado", pagamento(Integer.parseInt(id)).getString("status"));
    }

    @Test
    public void ecashDeixaDePerguntarPeloPagamentoQuandoOEcraFecha() throws Exception {
        Servidores.iniciarSessao();
        escolherMaquina(IP);
        ActivityController<EcashAdministration> controlador = Robolectric.buildActivity(EcashAdministration.class).setup();
        EcashAdministration ecash = controlador.get();
        ((EditText) ecash.findViewById(R.id.valorEcash)).setText("3.00");
        ecash.findViewById(R.id.enviarValorBotao).performClick();
        Servidores.esperar(() -> texto(ecash, R.id.eCashPrevious).endsWith(" realizado com sucesso de 3.0€"));
        String id = texto(ecash, R.id.eCashPrevious).split(" ")[1];
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Servidores.esperar(() -> texto(ecash, R.id.eCashPrevious).equals("Pagamento por terminar"));

        // The activity goes through pause, stop and destroy, as when the screen closes.
        controlador.pause().stop().destroy();
        // a reply already on its way still arrives; none may follow it
        LockSupport.parkNanos(500_000_000L);
        shadowOf(getMainLooper()).idle();
        ((TextView) ecash.findViewById(R.id.eCashPrevious)).setText("");
        // Fifteen rounds of 200 ms real time and two seconds of looper time give any repeated
        // request room to run; the field must stay empty through all of them.
        for (int i = 0; i < 15; i++) {
            LockSupport.parkNanos(200_000_000L);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertEquals("", texto(ecash, R.id.eCashPrevious));
        // The payment this test left open is ended at the machine by a type-3 message for its id.
        maquina(new JSONObject().put("tipo", 3).put("id", id).put("tipo_annullamento", 2));
    }

    @Test
    public void ecashValorZeroERecusadoPelaMaquina() throws Exception {
        Servidores.iniciarSessao();
        escolherMaquina(IP);
        EcashAdministration ecash = Robolectric.buildActivity(EcashAdministration.class).setup().get();
        ((EditText) ecash.findViewById(R.id.valorEcash)).setText("0");
        ecash.findViewById(R.id.enviarValorBotao).performClick();
        // With 0 the machine completes nothing, and the screen reports transaction 0 as not
        // finished.
        Servidores.esperar(() -> texto(ecash, R.id.eCashPrevious).equals("Transação: 0 não foi terminado"));
    }

    @Test
    public void administracaoEscolheAMaquinaEsvaziaRepoeAbreFechaADesligaEReinicia() throws Exception {
        Servidores.iniciarSessao();
        Administracao_maquina_Ecash primeiro = Robolectric.buildActivity(Administracao_maquina_Ecash.class).setup().get();
        Spinner locais = primeiro.findViewById(R.id.spinnerLocais);
        // The first location comes from the database, and choosing it stores that location's
        // address.
        assertEquals("Ecash 1", locais.getItemAtPosition(0));
        locais.setSelection(0);
        primeiro.findViewById(R.id.inserir_ip).performClick();
        // Saving the address restarts the same screen, and the test continues on the new instance.
        Intent denovo = Servidores.proxima(primeiro);
        assertEquals(IP, primeiro.getSharedPreferences("maquina", MODE_PRIVATE).getString("ip_maquina", ""));
        Administracao_maquina_Ecash admin = Robolectric.buildActivity(Administracao_maquina_Ecash.class, denovo).setup().get();

        // Coins and then notes are emptied, each with the option to remove everything.
        for (int botao : new int[] {R.id.retirar_moedas, R.id.retirar_notas}) {
            admin.findViewById(botao).performClick();
            Dialog esvaziar = ShadowDialog.getLatestDialog();
            ((RadioButton) esvaziar.findViewById(R.id.rb_tudo)).setChecked(true);
            esvaziar.findViewById(R.id.btn_Guardar).performClick();
        }
        // One coin kind and one note kind reaching zero stand for the whole emptying.
        esperarMaquina(() -> {
            JSONObject niveis = maquina(20);
            return niveis.getJSONObject("hopper").getInt("moneta_200") == 0
                    && niveis.getJSONObject("recycler").getJSONObject("banconota_2").getInt("quantita") == 0;
        });
        admin.findViewById(R.id.comecar_refill).performClick();
        // Half a second of real time passes between starting and ending the refill.
        LockSupport.parkNanos(500_000_000L);
        admin.findViewById(R.id.terminar_refill).performClick();
        // Ending the refill must bring the 2-coin hopper to 60.
        esperarMaquina(() -> maquina(20).getJSONObject("hopper").getInt("moneta_200") == 60);

        admin.findViewById(R.id.abrir_porta).performClick();
        Servidores.esperar(() -> "Porta aberta com sucesso".equals(ShadowToast.getTextOfLatestToast()));

        admin.findViewById(R.id.fecho_caixa).performClick();
        RecyclerView fecho = ShadowDialog.getLatestDialog().findViewById(R.id.fechorv);
        // The dialog's list fills asynchronously and has no adapter until the reply arrives.
        Servidores.esperar(() -> fecho.getAdapter() != null);
        // everything emptied into the cash box and taken away, then filled to the maximum levels
        assertEquals("1468.0", coluna(fecho, R.id.fecho_total).get(1));
        // Row 1 is the close made just now, under the session's operator.
        assertEquals(Servidores.UTILIZADOR, coluna(fecho, R.id.fecho_operador).get(1));

        admin.findViewById(R.id.desligar).performClick();
        // req_status is polled until it reads 0 after shutting down and 1 after restarting.
        esperarMaquina(() -> maquina(20).getInt("req_status") == 0);
        admin.findViewById(R.id.reiniciar).performClick();
        esperarMaquina(() -> maquina(20).getInt("req_status") == 1);
    }

    @Test
    public void administracaoIntroduzirOIpGuardaOEReabreOEcraUmaVez() throws Exception {
        Servidores.iniciarSessao();
        Administracao_maquina_Ecash admin = Robolectric.buildActivity(Administracao_maquina_Ecash.class).setup().get();
        Spinner locais = admin.findViewById(R.id.spinnerLocais);
        // The last location is picked, and the address typed in the field below is the one stored.
        locais.setSelection(locais.getCount() - 1);
        ((EditText) admin.findViewById(R.id.ipECash)).setText("192.0.2.7");
        admin.findViewById(R.id.inserir_ip).performClick();

        assertEquals(Administracao_maquina_Ecash.class.getName(), Servidores.proxima(admin).getComponent().getClassName());
        // The save restarts the screen once; a second queued start would show up here.
        assertNull(shadowOf(admin).getNextStartedActivity());
        assertEquals("192.0.2.7", admin.getSharedPreferences("maquina", MODE_PRIVATE).getString("ip_maquina", ""));
    }

    @Test
    public void administracaoRecusaUmCargoAcimaDeUm() throws Exception {
        Servidores.iniciarSessao();
        // A user with level 2 is created and signed in, so the checks below run under that login.
        Servidores.utilizador("refill10", "refill123", "2");
        Servidores.entrar("refill10", "refill123");
        Administracao_maquina_Ecash admin = Robolectric.buildActivity(Administracao_maquina_Ecash.class).setup().get();
        admin.findViewById(R.id.verificar_dinheiro).performClick();

        // The screen refuses the money check with a toast and starts nothing.
        assertEquals("Não tem permissão para aceder a esta página", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(admin).getNextStartedActivity());
        for (int botao : new int[] {R.id.desligar, R.id.reiniciar}) {
            // The toast shadow is reset before each button, so each assertion sees only that
            // button's toast.
            ShadowToast.reset();
            admin.findViewById(botao).performClick();
            assertEquals("Não tem permissão para aceder a esta página", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void administracaoSemBaseDeDadosGuardaOIpIntroduzido() throws Exception {
        Servidores.iniciarSessao();
        // The app's database URL is repointed for this test; the typed address must still be
        // saved, and the screen must still restart.
        new ConecaoFB().setUrlBD("jdbc:firebirdsql://127.0.0.1:9/nenhuma");
        Administracao_maquina_Ecash admin = Robolectric.buildActivity(Administracao_maquina_Ecash.class).setup().get();
        ((EditText) admin.findViewById(R.id.ipECash)).setText("192.0.2.8");
        admin.findViewById(R.id.inserir_ip).performClick();

        assertEquals(Administracao_maquina_Ecash.class.getName(), Servidores.proxima(admin).getComponent().getClassName());
        assertEquals("192.0.2.8", admin.getSharedPreferences("maquina", MODE_PRIVATE).getString("ip_maquina", ""));
    }

    @Test
    public void verificarDinheiroMostraOsNiveisDasMoedasENotas() throws Exception {
        Servidores.iniciarSessao();
        escolherMaquina(IP);
        VerificarDinheiroActivity ecra = Robolectric.buildActivity(VerificarDinheiroActivity.class).setup().get();
        // The 2-note maximum is waited for as the sign that the screen has filled in its levels.
        Servidores.esperar(() -> !texto(ecra, R.id.nota2_max).isEmpty());

        JSONObject niveis = maquina(20);
        JSONObject hopper = niveis.getJSONObject("hopper");
        // Each field must show the value of the matching key in the machine's type-20 reply
        // unchanged.
        assertEquals(hopper.getString("moneta_1"), texto(ecra, R.id.moedas01_quantidade));
        assertEquals(hopper.getString("moneta_100_min_level"), texto(ecra, R.id.moedas1_min));
        assertEquals(hopper.getString("moneta_200_alert"), texto(ecra, R.id.moedas2_alert));
        assertEquals(niveis.getJSONObject("recycler").getJSONObject("banconota_1").getString("quantita"), texto(ecra, R.id.nota1_quantidade));
        assertEquals(niveis.getJSONObject("recycler").getJSONObject("banconota_2").getString("max_level"), texto(ecra, R.id.nota2_max));
    }

    @Test
    public void fechoDeMaquinaListaOsFechosDoMes() throws Exception {
        Servidores.iniciarSessao();
        escolherMaquina(IP);
        // A close is made through a type-60 message, and its total_content is kept to compare with
        // the last row.
        JSONObject fecho = maquina(60);
        FechoDeMaquinaActivity ecra = Robolectric.buildActivity(FechoDeMaquinaActivity.class).setup().get();
        ecra.findViewById(R.id.buttonProcurar).performClick();
        RecyclerView lista = ecra.findViewById(R.id.fechorv);
        Servidores.esperar(() -> lista.getAdapter() != null);

        List<String> totais = coluna(lista, R.id.fecho_total);
        // Row 0 is the header, and its total column reads Total.
        assertEquals("Total", totais.get(0));
        // Division happens before concatenation, so a total_content of 146800 gives "1468.0", the
        // form the list shows.
        assertEquals("" + fecho.getDouble("total_content") / 100, totais.get(totais.size() - 1));
        List<String> operadores = coluna(lista, R.id.fecho_operador);
        assertEquals(Servidores.UTILIZADOR, operadores.get(operadores.size() - 1));
    }

    @Test
    public void fechoDeMaquinaListaOsFechosDoDiaEscolhido() throws Exception {
        Servidores.iniciarSessao();
        escolherMaquina(IP);
        JSONObject fecho = maquina(60);
        // Just over a second of real time passes before the screen opens, so the search runs in a
        // later second than the close.
        LockSupport.parkNanos(1_100_000_000L);
        FechoDeMaquinaActivity ecra = Robolectric.buildActivity(FechoDeMaquinaActivity.class).setup().get();
        // Both dates are set to today through their pickers, which limits the search to the day of
        // the close.
        escolherHoje(ecra, R.id.dataInicio);
        escolherHoje(ecra, R.id.dataFim);
        ecra.findViewById(R.id.buttonProcurar).performClick();
        RecyclerView lista = ecra.findViewById(R.id.fechorv);
        Servidores.esperar(() -> lista.getAdapter() != null);

        List<String> totais = coluna(lista, R.id.fecho_total);
        assertEquals("" + fecho.getDouble("total_content") / 100, totais.get(totais.size() - 1));
    }

    @Test
    public void retirarDinheiroPagaOValorERecusaMaisDoQueAMaquinaTem() throws Exception {
        Servidores.iniciarSessao();
        escolherMaquina(IP);
        // Types 30 and 31 go straight to the machine before the screen opens; the comment below
        // counts the payout from the levels that follow.
        maquina(30);
        maquina(31);
        RetirarDinheiroActivity ecra = Robolectric.buildActivity(RetirarDinheiroActivity.class).setup().get();
        EditText valor = ecra.findViewById(R.id.editTextValor);
        // The amount is typed with a decimal comma, so the screen must accept that form.
        valor.setText("12,34");
        ecra.findViewById(R.id.buttonRetirar).performClick();
        Servidores.esperar(() -> "Dinheiro retirado com sucesso".equals(ShadowToast.getTextOfLatestToast()));
        // 10 + 2 + 0.20 + 0.10 + 2 x 0.02 from full levels
        JSONObject niveis = maquina(20);
        // The payout used one 10-note and no others of that kind, and two 2-cent coins.
        assertEquals(39, niveis.getJSONObject("recycler").getJSONObject("banconota_1").getInt("quantita"));
        assertEquals(98, niveis.getJSONObject("hopper").getInt("moneta_2"));

        // 5000 is more than the machine holds, so it must refuse.
        valor.setText("5000");
        ecra.findViewById(R.id.buttonRetirar).performClick();
        Servidores.esperar(() -> ShadowToast.getTextOfLatestToast().startsWith("Erro ao retirar o dinheiro: "));
        // The refusal leaves the note count where the first payout left it.
        assertEquals(39, maquina(20).getJSONObject("recycler").getJSONObject("banconota_1").getInt("quantita"));
    }

    @Test
    public void listarPagamentosReembolsaOPagamentoTocado() throws Exception {
        Servidores.iniciarSessao();
        escolherMaquina(IP);
        // Two payments of 300 and 450 cents, then a type-3 message with tipo_annullamento 1 for
        // each, after which both read Parcial.
        int primeiro = novoPagamento(300), segundo = novoPagamento(450);
        for (int id : new int[] {primeiro, segundo}) {
            maquina(new JSONObject().put("tipo", 3).put("id", id).put("tipo_annullamento", 1));
        }
        ListarPagamentosActivity ecra = Robolectric.buildActivity(ListarPagamentosActivity.class).setup().get();
        ecra.findViewById(R.id.buttonProcurar).performClick();
        RecyclerView lista = ecra.findViewById(R.id.pagamentorv);
        // Waiting for the second payment shows that the list has loaded with both.
        Servidores.esperar(() -> coluna(lista, R.id.pagamento_id).contains("" + segundo));
        int linha = coluna(lista, R.id.pagamento_id).indexOf("" + primeiro);
        assertEquals("3.0", coluna(lista, R.id.pagamento_preco).get(linha));
        assertEquals("Parcial", coluna(lista, R.id.pagamento_status).get(linha));

        clicarLinha(lista, linha);
        // The confirmation dialog's Sim sends the refund for the tapped row only.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_Sim).performClick();
        esperarMaquina(() -> pagamento(primeiro).getString("status").equals("Reembolsado"));
        assertEquals(Servidores.UTILIZADOR, pagamento(primeiro).getString("cancelled_by"));
        // The other payment keeps its status, so the refund went to the tapped id alone.
        assertEquals("Parcial", pagamento(segundo).getString("status"));
        // The list row updates too, as well as the machine's record.
        Servidores.esperar(() -> "Reembolsado".equals(coluna(lista, R.id.pagamento_status).get(linha)));
        assertEquals("Pagamento reembolsado com sucesso", ShadowToast.getTextOfLatestToast());

        // Refunding the same payment again must end in the error toast.
        clicarLinha(lista, linha);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_Sim).performClick();
        Servidores.esperar(() -> ShadowToast.getTextOfLatestToast().startsWith("Erro ao reembolsar o pagamento: "));
    }

    @Test
    public void listarPagamentosListaOsPagamentosDoDiaEscolhido() throws Exception {
        Servidores.iniciarSessao();
        escolherMaquina(IP);
        int id = novoPagamento(150);
        // Just over a second of real time passes before searching today, as in the daily close
        // test.
        LockSupport.parkNanos(1_100_000_000L);
        ListarPagamentosActivity ecra = Robolectric.buildActivity(ListarPagamentosActivity.class).setup().get();
        escolherHoje(ecra, R.id.dataInicio);
        escolherHoje(ecra, R.id.dataFim);
        ecra.findViewById(R.id.buttonProcurar).performClick();
        RecyclerView lista = ecra.findViewById(R.id.pagamentorv);
        Servidores.esperar(() -> coluna(lista, R.id.pagamento_id).contains("" + id));
    }

    @Test
    public void pedidosPendentesListaECancelaOTocado() throws Exception {
        Servidores.iniciarSessao();
        escolherMaquina(IP);
        int id = novoPagamento(725);
        ListarPedidosPendentesActivity ecra = Robolectric.buildActivity(ListarPedidosPendentesActivity.class).setup().get();
        RecyclerView lista = ecra.findViewById(R.id.pendenterv);
        Servidores.esperar(() -> coluna(lista, R.id.pendente_id).contains("" + id));
        int linha = coluna(lista, R.id.pendente_id).indexOf("" + id);
        // 725 cents is shown as 7.25.
        assertEquals("7.25", coluna(lista, R.id.pendente_preco).get(linha));

        clicarLinha(lista, linha);
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((RadioButton) dialogo.findViewById(R.id.rb_devolver)).setChecked(true);
        dialogo.findViewById(R.id.btn_Guardar).performClick();
        // Saving restarts the pending list.
        assertEquals(ListarPedidosPendentesActivity.class.getName(), Servidores.proxima(ecra).getComponent().getClassName());
        esperarMaquina(() -> pagamento(id).getString("status").equals("Cancelado"));
    }

    @Test
    public void maquinaInacessivelMostraOErroENaoPagaNada() throws Exception {
        Servidores.iniciarSessao();
        // An explicit port is added to the stored address, and the request to it fails; Volley
        // reports this as a NoConnectionError, which the toast includes.
        escolherMaquina(IP + ":9");
        RetirarDinheiroActivity ecra = Robolectric.buildActivity(RetirarDinheiroActivity.class).setup().get();
        ((EditText) ecra.findViewById(R.id.editTextValor)).setText("5");
        ecra.findViewById(R.id.buttonRetirar).performClick();
        Servidores.esperar(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("NoConnectionError"));
        // The typed amount stays in the field after the failure.
        assertEquals("5", texto(ecra, R.id.editTextValor));
    }
}
