/*
 * Robolectric tests that drive the older menu, table, account, billing and invoice screens against
 * the test servers and check both the screen and the database rows they change. Each test opens a
 * session through Servidores, builds orders with PagamentosTest.pedido, starts activities with the
 * intents the app would send, and follows the next started intent with proxima. The private
 * helpers find views by visible text, read the "Total:" label, open FaturarActivity with a NIF
 * lookup, confirm the customer, and read the cash machine's newest pending payment. Asynchronous
 * results are awaited through esperar conditions before any assertion reads them.
 */
package srw.rest.app.appq4evolution;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static srw.rest.app.appq4evolution.MesasTest.grelha;
import static srw.rest.app.appq4evolution.MesasTest.textos;
import static srw.rest.app.appq4evolution.MesasTest.tocar;
import static srw.rest.app.appq4evolution.PagamentosTest.pedido;
import static srw.rest.app.appq4evolution.Servidores.valor;
import static srw.rest.app.appq4evolution.Servidores.esperar;
import static srw.rest.app.appq4evolution.Servidores.proxima;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import srw.rest.app.appq4evolution.Utils.ApiUrls;

import java.util.ArrayList;

import srw.rest.app.appq4evolution.Utils.ApiUrls;

/** The older menus, the REST table and account screens, the billing menu and the older invoice screens. */
@RunWith(RobolectricTestRunner.class)
public class EcrasAntigosTest {

    /**
     * JUnit applies this rule around every test in the class.
     */
    @Rule
    public final Servidores.Fim fim = new Servidores.Fim();

    /**
     * Opens the application's private SharedPreferences file by name, the same store the
     * activities under test read and write, so a test can seed keys or check what a screen saved.
     */
    private static SharedPreferences prefs(String nome) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(nome, Context.MODE_PRIVATE);
    }

    /** Taps the view that shows this text (the menus' buttons have no ids, only android:onClick). */
    private static void tocarTexto(Activity activity, String texto) {
        // findViewsWithText matches any view under the content root whose text contains the given
        // string, ignoring case. The first match is clicked, so the text must be specific enough
        // to hit the wanted button first; with no match, get(0) throws IndexOutOfBoundsException.
        ArrayList<View> vistas = new ArrayList<>();
        activity.findViewById(android.R.id.content).findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
        vistas.get(0).performClick();
    }

    /**
     * Started intents here carry an explicit component, and tests compare its class name with the
     * activity class expected next.
     */
    private static String ecra(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Finds the label by its "Total:" prefix and returns its whole text, for example "Total:
     * 11.50€", so callers compare the formatted string.
     */
    private static String total(Activity activity) {
        ArrayList<View> total = new ArrayList<>();
        activity.findViewById(android.R.id.content).findViewsWithText(total, "Total:", View.FIND_VIEWS_WITH_TEXT);
        return ((TextView) total.get(0)).getText().toString();
    }

    @Test
    public void menusAntigosGuardamOPontoDeVendaEAbremMesasEcashEAdministracao() throws Exception {
        // Tapping a point of sale stores its code in "localVenda", and the second tap overwrites
        // the first, so only "RCM" remains. Each proxima call takes the next intent the menu
        // started, so the calls must follow the taps in order.
        Servidores.iniciarSessao();
        Menudeteste menu = Robolectric.setupActivity(Menudeteste.class);
        tocarTexto(menu, "Tasquinha");
        assertEquals("RCT", prefs("localVenda").getString("local", ""));
        tocarTexto(menu, "Restaurante");
        assertEquals("RCM", prefs("localVenda").getString("local", ""));
        assertEquals("não_produto", prefs("produtoOpção").getString("opção", ""));
        assertEquals(MesasActivity.class.getName(), ecra(proxima(menu)));
        tocarTexto(menu, "Ecash");
        assertEquals(EcashAdministration.class.getName(), ecra(proxima(menu)));
        shadowOf(menu).clickMenuItem(R.id.nav_admin);
        assertEquals(AdministracaoOpcoesActivity.class.getName(), ecra(proxima(menu)));

        // MenuDeEcashActivity is checked for the same Ecash button and admin menu entry as
        // Menudeteste.
        MenuDeEcashActivity ecash = Robolectric.setupActivity(MenuDeEcashActivity.class);
        tocarTexto(ecash, "Ecash");
        assertEquals(EcashAdministration.class.getName(), ecra(proxima(ecash)));
        shadowOf(ecash).clickMenuItem(R.id.nav_admin);
        assertEquals(AdministracaoOpcoesActivity.class.getName(), ecra(proxima(ecash)));
    }

    @Test
    public void operadorNaoEntraNaAdministracaoPelosMenusAntigos() throws Exception {
        // A new user is created with level "3" and logged in, and the toast count is read before
        // either menu is tried so each refusal can be counted.
        Servidores.iniciarSessao();
        String operador = Servidores.UTILIZADOR + "op";
        Servidores.utilizador(operador, "op123", "3");
        Servidores.entrar(operador, "op123");
        int avisos = ShadowToast.shownToastCount();
        for (Activity menu : new Activity[] {Robolectric.setupActivity(Menudeteste.class), Robolectric.setupActivity(MenuDeEcashActivity.class)}) {
            shadowOf(menu).clickMenuItem(R.id.nav_admin);
            // Each refused admin entry adds exactly one toast, so the expected count goes up by
            // one per menu.
            assertEquals(++avisos, ShadowToast.shownToastCount());
            assertEquals("Não tem permissão para aceder a esta página", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(menu).getNextStartedActivity());
        }
    }

    @Test
    public void mesaPorRestMostraAsLinhasPassaOPedidoAPreContaEFecha() throws Exception {
        Servidores.iniciarSessao();
        // The order has two lines and the expected total is their sum, 8.5 + 3.0 = 11.50. The
        // returned array holds year, document code and number, which later become the pre-account
        // extras.
        String[] doc = pedido("1.03.002", "RCM", "2001", "1", 8.5, "1001", "2", 3.0);
        InfoMesasActivity mesa = Robolectric.buildActivity(InfoMesasActivity.class, new Intent().putExtra("iTitle", "Restaurante")
                .putExtra("iCodCC", "1.03.002").putExtra("iCodCCPrin", "1.03")).setup().get();
        // The lines arrive asynchronously from the server, so the label is only compared once it
        // reads the full total.
        esperar(() -> total(mesa).equals("Total: 11.50€"));
        assertEquals(asList("Bitoque", "Imperial"), textos(grelha(mesa, R.id.recyclerViewPedidos), R.id.textViewPrato));

        mesa.findViewById(R.id.buttonPagamento).performClick();
        Intent preConta = proxima(mesa);
        assertEquals(MostrarPedidoAcitivity.class.getName(), ecra(preConta));
        assertEquals(asList(doc[0], doc[1], doc[2]), asList(preConta.getStringExtra("iDocAno"), preConta.getStringExtra("iCodDoc"),
                preConta.getStringExtra("iDocNum")));
        assertEquals(11.5, preConta.getDoubleExtra("valor_total", 0), 0.001);

        // Closing the table returns to MesasActivity and moves the RCM header's SAF-T state to
        // "A".
        mesa.findViewById(R.id.buttonFecharMesa).performClick();
        assertEquals(MesasActivity.class.getName(), ecra(proxima(mesa)));
        assertEquals("Mesa fechada com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals("A", valor("select CODIGO_ESTADO_DOCUMENTO_SAFT from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'RCM'"));
    }

    @Test
    public void mesaPorRestSemServidorAvisaEAtualizarAbreAMesmaMesa() throws Exception {
        Servidores.iniciarSessao();
        pedido("1.03.002", "RCM", "2001", "1", 8.5);
        // Port ":1" makes the screen's requests to the shop's server fail to connect.
        ApiUrls.port = ":1";
        InfoMesasActivity mesa = Robolectric.buildActivity(InfoMesasActivity.class, new Intent().putExtra("iTitle", "Restaurante")
                .putExtra("iCodCC", "1.03.002").putExtra("iCodCCPrin", "1.03")).setup().get();
        esperar(() -> "Ocorreu um erro! Verifique a sua conexão à Internet.".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the loading dialog must no longer be showing, so the error does not
        // leave the screen blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The swipe gesture reopens the same table as a fresh InfoMesasActivity with the same
        // "iCodCC".
        Servidores.puxar(mesa.findViewById(R.id.swipeContainer));
        Intent outra = proxima(mesa);
        assertEquals(InfoMesasActivity.class.getName(), ecra(outra));
        assertEquals("1.03.002", outra.getStringExtra("iCodCC"));
    }

    @Test
    public void contaPorRestMudaQuantidadeENotasRemoveUmaLinhaEFecha() throws Exception {
        Servidores.iniciarSessao();
        String[] doc = pedido("1.02.001", "RCT", "1001", "1", 1.5, "2001", "1", 8.5);
        InfoContasActivity conta = Robolectric.buildActivity(InfoContasActivity.class, new Intent().putExtra("iMainCodCC", "1.02")
                .putExtra("iTitle", "Tasquinha").putExtra("iCodCC", "1.02.001").putExtra("iDocAno", doc[0]).putExtra("iCodDoc", doc[1])
                .putExtra("iDocNum", doc[2])).setup().get();
        esperar(() -> total(conta).equals("Total: 10.00€"));

        grelha(conta, R.id.recyclerViewPedidos).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textViewQuantidade).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((Spinner) popup.findViewById(R.id.spinnerQuantidade)).setSelection(2);
        // Lets the looper run the spinner's selection callback before the note is typed and OK is
        // pressed.
        MesasTest.idle();
        ((EditText) popup.findViewById(R.id.observacoesText)).setText("sem colarinho");
        popup.findViewById(R.id.buttonOK).performClick();
        esperar(() -> total(conta).equals("Total: 13.00€"));
        assertEquals("Produto atualizado com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals("3.000 4.50 sem colarinho", valor("select QUANTIDADE || ' ' || (VALOR + VALOR_IVA) || ' ' || OBSERVACOES "
                + "from DOCUMENTOS_LINHAS where NUMERO_LINHA = 1"));

        grelha(conta, R.id.recyclerViewPedidos).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.buttonRemover).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> total(conta).equals("Total: 4.50€"));
        assertEquals(asList("Imperial"), textos(grelha(conta, R.id.recyclerViewPedidos), R.id.textViewPrato));
        assertNull(valor("select 1 from DOCUMENTOS_LINHAS where NUMERO_LINHA = 2"));

        // Closing an account returns to ContasActivity for the parent cost centre "1.02" and sets
        // the RCT header to "A".
        conta.findViewById(R.id.buttonFecharMesa).performClick();
        Intent contas = proxima(conta);
        assertEquals(ContasActivity.class.getName(), ecra(contas));
        assertEquals("1.02", contas.getStringExtra("iCodCC"));
        assertEquals("A", valor("select CODIGO_ESTADO_DOCUMENTO_SAFT from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'RCT'"));
    }

    @Test
    public void contaPorRestPuxadaRecarregaSemLinhasZeraOTotalEComLinhasVoltaAPagar() throws Exception {
        Servidores.iniciarSessao();
        // A single 1.5 line, so removing it later leaves an empty account.
        String[] doc = pedido("1.02.001", "RCT", "1001", "1", 1.5);
        InfoContasActivity conta = Robolectric.buildActivity(InfoContasActivity.class, new Intent().putExtra("iMainCodCC", "1.02")
                .putExtra("iTitle", "Tasquinha").putExtra("iCodCC", "1.02.001").putExtra("iDocAno", doc[0]).putExtra("iCodDoc", doc[1])
                .putExtra("iDocNum", doc[2])).setup().get();
        esperar(() -> total(conta).equals("Total: 1.50€"));
        SwipeRefreshLayout lista = conta.findViewById(R.id.swipeContainer);
        // The pull starts a copy of this screen carrying the same account, document number and
        // parent centre; the test then waits until the swipe layout is enabled and no longer
        // refreshing before touching the list again.
        Servidores.puxar(lista);
        Intent copia = proxima(conta);
        assertEquals(asList("1.02.001", doc[2], "1.02"), asList(copia.getStringExtra("iCodCC"), copia.getStringExtra("iDocNum"),
                copia.getStringExtra("iMainCodCC")));
        esperar(() -> lista.isEnabled() && !lista.isRefreshing());

        grelha(conta, R.id.recyclerViewPedidos).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buttonRemover).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With no lines the total reads 0.00 and the payment button is disabled, so an empty
        // account cannot be sent to payment.
        esperar(() -> total(conta).equals("Total: 0.00€") && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(conta.findViewById(R.id.buttonPagamento).isEnabled());

        // Adds an 8.5 line straight in the database, passing year, code and number from doc as the
        // three parameters, so only a reload can show it.
        valor("select * from REST_DOC_LINHA_INSERT('2001', '1', 8.5, '', ?, ?, ?)", (Object[]) doc);
        Servidores.puxar(lista);
        esperar(() -> total(conta).equals("Total: 8.50€"));
        assertTrue(conta.findViewById(R.id.buttonPagamento).isEnabled());
    }

    @Test
    public void menuFaturarDaAOFaturarSepararEDividirAsChavesQueLeem() throws Exception {
        Servidores.iniciarSessao();
        // Seeds the menu for cost centre "1.03" through the MesasTest helper before the order and
        // billing menu are used.
        MesasTest.tileDoMenu("1.03");
        String[] doc = pedido("1.03.001", "RCM", "2001", "1", 8.5);
        MenuFaturarActivity menu = Robolectric.buildActivity(MenuFaturarActivity.class, new Intent().putExtra("valor_total", 8.5)
                .putExtra("iCodCC", "1.03.001").putExtra("iDocAno", doc[0]).putExtra("iCodDoc", doc[1]).putExtra("iDocNum", doc[2])
                .putExtra("iMainCodCC", "1.03").putExtra("iTitle", "Restaurante")).setup().get();

        menu.findViewById(R.id.buttonFaturar).performClick();
        // The pre-account screen is built from the intent the menu started, and its label uses a
        // decimal comma, "8,50€", unlike the "Total:" labels on the table screens.
        MostrarPedidoAcitivity preConta = Robolectric.buildActivity(MostrarPedidoAcitivity.class, proxima(menu)).setup().get();
        assertEquals("Total a pagar: 8,50€", ((TextView) preConta.findViewById(R.id.total_pagar)).getText().toString());
        menu.findViewById(R.id.buttonSeparar).performClick();
        Intent separar = proxima(menu);
        assertEquals(SepararActivity.class.getName(), ecra(separar));
        assertEquals("1.03.001", separar.getStringExtra("cod_mesa"));
        menu.findViewById(R.id.buttonDividir).performClick();
        Intent dividir = proxima(menu);
        assertEquals(DividirActivity.class.getName(), ecra(dividir));
        assertEquals("1.03.001", dividir.getStringExtra("cod_mesa"));
        assertEquals(doc[2], dividir.getStringExtra("iDocNum"));
    }

    /** FaturarActivity as nothing starts it: the total in "valor_total", the NIF typed and looked up, then "Seguinte". */
    private static FaturarActivity faturar(double total, String nif) {
        // Builds the screen with only "valor_total" as an extra, types the NIF and presses search;
        // the lookup result is left for the caller to handle.
        FaturarActivity faturar = Robolectric.buildActivity(FaturarActivity.class, new Intent().putExtra("valor_total", total)).setup().get();
        ((EditText) faturar.findViewById(R.id.editTextContribuinte)).setText(nif);
        faturar.findViewById(R.id.buttonPesquisar).performClick();
        return faturar;
    }

    /** OK on the customer the lookup shows. */
    private static void confirmarCliente() {
        // Waits until the latest dialog is the customer one, recognised by having an OK button,
        // since a loading dialog may be the latest first.
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
    }

    @Test
    public void faturarEmNumerarioNaMesaFaturaAoClienteCobraOsCentimosNaMaquinaEFecha() throws Exception {
        Servidores.iniciarSessao();
        // The cash machine's address comes from the ECASH table and is stored under "ip_maquina"
        // in the "maquina" preferences before any screen opens.
        String ip = valor("select IP from ECASH");
        prefs("maquina").edit().putString("ip_maquina", ip).commit();
        // Three lines make 8.5 + 3.0 + 0.75 = 12.25, the total passed to FaturarActivity below.
        String[] doc = pedido("1.03.001", "RCM", "2001", "1", 8.5, "1001", "2", 3.0, "1002", "1", 0.75);
        Menudeteste menu = Robolectric.setupActivity(Menudeteste.class);
        tocarTexto(menu, "Restaurante");
        // Follows the app's own path: the menu's intent opens the tables, tapping "Mesa 1" starts
        // the table screen, and proxima consumes that intent so later proxima calls see the
        // billing flow's intents.
        MesasActivity mesas = Robolectric.buildActivity(MesasActivity.class, proxima(menu)).setup().get();
        tocar(grelha(mesas, R.id.recyclerViewMesas), "Mesa 1");
        proxima(mesas);

        String maquina = "http://" + ip + "/selfcashapi/";
        // Records the newest pending id first, so the new cash payment is recognised by the id
        // changing.
        int antes = pendente(maquina);
        FaturarActivity faturar = faturar(12.25, "234567891");
        confirmarCliente();
        assertEquals("Maria Silva", ((EditText) faturar.findViewById(R.id.editTextNome)).getText().toString());
        faturar.findViewById(R.id.buttonSeguinte).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pagementoNumerario).performClick();
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Pagamento efetuado?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The cash invoice (CVD) is totalled through DOC_CALCULA_TOTAIS and must carry 12.25,
        // customer 21000001 and payment "dinheiro".
        assertEquals("12.25 21000001 dinheiro", valor("select T.TOT_DOC || ' ' || C.CODIGO_TERCEIRO || ' ' || C.MEIO_PAGAMENTO from DOCUMENTOS_CABECALHOS C "
                + "cross join DOC_CALCULA_TOTAIS(C.ANO_DOCUMENTO, C.CODIGO_DOCUMENTO, C.NUMERO_DOCUMENTO, null, null, null) T where C.CODIGO_DOCUMENTO = 'CVD'"));
        assertNotNull(valor("select HASH from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'CVD'"));
        esperar(() -> pendente(maquina) != antes);
        // A type 2 request for the new pending id returns its details; the amount is in cents,
        // 12.25 € giving 1225.
        JSONObject pagamento = new JSONObject(Servidores.post(maquina, new JSONObject().put("tipo", 2).put("id", pendente(maquina)).toString()));
        assertEquals(1225, pagamento.getJSONObject("payment_details").getInt("amount"));

        // After the confirmation, FaturarActivity returns to MesasActivity and the original RCM
        // order for this document number becomes "F".
        PagamentosTest.sim();
        assertEquals(MesasActivity.class.getName(), ecra(proxima(faturar)));
        assertEquals("F", valor("select CODIGO_ESTADO_DOCUMENTO_SAFT from DOCUMENTOS_CABECALHOS where NUMERO_DOCUMENTO = ? and CODIGO_DOCUMENTO = 'RCM'", doc[2]));
    }

    /** The newest payment pending at the cash machine (0 when none). */
    private static int pendente(String maquina) {
        // Sends a type 5 request and reads "pending_list", whose keys run "id_0" to "id_(n-1)".
        // With three entries, length 3 selects "id_2"; an empty list gives 0. Any failure of the
        // post or the parse becomes an unchecked IllegalStateException, so the method can be used
        // inside the condition lambdas.
        try {
            JSONObject lista = new JSONObject(Servidores.post(maquina, new JSONObject().put("tipo", 5).toString())).getJSONObject("pending_list");
            return lista.length() == 0 ? 0 : lista.getInt("id_" + (lista.length() - 1));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void contaDaPastelariaEmNumerarioSemClienteConhecidoFaturaAoConsumidorFinal() throws Exception {
        Servidores.iniciarSessao();
        // The Pastelaria order is a single 2.4 line, the total passed below.
        String[] doc = pedido("1.01.001", "RCP", "3001", "2", 2.4);
        Menudeteste menu = Robolectric.setupActivity(Menudeteste.class);
        tocarTexto(menu, "Pastelaria");
        // the account FaturarActivity reads for the Pastelaria; no screen writes these keys
        prefs("Pastelaria").edit().putString("cod_centro_custo", "1.01.001").putString("ano", doc[0]).putString("cod", doc[1])
                .putString("num", doc[2]).commit();

        // No customer matches this NIF, so the lookup shows an alert instead of the customer
        // dialog.
        FaturarActivity faturar = faturar(2.4, "500000000");
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Não foi encontrado nenhum cliente com esse contribuinte.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ((EditText) faturar.findViewById(R.id.editTextContribuinte)).setText("");
        // With the NIF emptied, "Seguinte" goes on without a customer and the invoice falls to
        // 21000000.
        faturar.findViewById(R.id.buttonSeguinte).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pagementoNumerario).performClick();
        esperar(() -> "Pagamento efetuado?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        assertEquals("2.40 21000000", valor("select T.TOT_DOC || ' ' || C.CODIGO_TERCEIRO from DOCUMENTOS_CABECALHOS C cross join "
                + "DOC_CALCULA_TOTAIS(C.ANO_DOCUMENTO, C.CODIGO_DOCUMENTO, C.NUMERO_DOCUMENTO, null, null, null) T where C.CODIGO_DOCUMENTO = 'CVD'"));
        // Only one RCP document exists in this test, so the check needs no document number.
        assertEquals("F", valor("select CODIGO_ESTADO_DOCUMENTO_SAFT from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'RCP'"));
    }

    @Test
    public void multibancoFaturaAContaImprimeEFechaSoEssaConta() throws Exception {
        Servidores.iniciarSessao();
        // Two orders on the same account; the preferences point at the first one, and only it must
        // be billed.
        String[] doc = pedido("1.02.001", "RCT", "2001", "1", 8.5);
        String[] outra = pedido("1.02.001", "RCT", "1001", "1", 1.5);
        Menudeteste menu = Robolectric.setupActivity(Menudeteste.class);
        tocarTexto(menu, "Tasquinha");
        // the account FaturarActivity reads for the Tasquinha; no screen writes these keys
        prefs("Tasquinha").edit().putString("cod_centro_custo", "1.02.001").putString("ano", doc[0]).putString("cod", doc[1])
                .putString("num", doc[2]).commit();

        FaturarActivity faturar = faturar(8.5, "234567891");
        confirmarCliente();
        faturar.findViewById(R.id.buttonSeguinte).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pagamentoMultibanco).performClick();
        // The card payment starts EsperaPagamento with the account and the document from the
        // preferences.
        Intent espera = proxima(faturar);
        assertEquals(asList("1.02.001", doc[0], doc[1], doc[2]), asList(espera.getStringExtra("cod_mesa"), espera.getStringExtra("iDocAno"),
                espera.getStringExtra("iCodDoc"), espera.getStringExtra("iDocNum")));

        // Granted before EsperaPagamento opens, because its confirmation ends in printing the
        // invoice.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EsperaPagamento pagamento = Robolectric.buildActivity(EsperaPagamento.class, espera).setup().get();
        // The confirm button's listener is attached asynchronously, so clicks wait until it
        // exists.
        esperar(() -> pagamento.findViewById(R.id.pagamento_confirmado).hasOnClickListeners());
        // first with the shop's server out of reach: the loading dialog goes and the error shows
        String porta = ApiUrls.port;
        // Only the click's request sees the unreachable port; the old port is restored right
        // after, so the second confirmation reaches the server.
        ApiUrls.port = ":1";
        pagamento.findViewById(R.id.pagamento_confirmado).performClick();
        ApiUrls.port = porta;
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Ocorreu um erro! Verifique a sua conexão à Internet.", ShadowToast.getTextOfLatestToast());
        // Confirming again after the failed attempt must work and print the invoice named by year,
        // code and number joined together.
        pagamento.findViewById(R.id.pagamento_confirmado).performClick();
        esperar(() -> "Pagamento realizado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        PagamentosTest.impresso(pagamento, doc[0] + doc[1] + doc[2]);

        assertEquals("8.50 21000001", valor("select T.TOT_DOC || ' ' || C.CODIGO_TERCEIRO from DOCUMENTOS_CABECALHOS C cross join "
                + "DOC_CALCULA_TOTAIS(C.ANO_DOCUMENTO, C.CODIGO_DOCUMENTO, C.NUMERO_DOCUMENTO, null, null, null) T where C.CODIGO_DOCUMENTO = 'CVD'"));
        // The billed order turns "F" asynchronously, while the other order on the same account
        // stays "N".
        esperar(() -> "F".equals(valor("select CODIGO_ESTADO_DOCUMENTO_SAFT from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'RCT' "
                + "and NUMERO_DOCUMENTO = ?", doc[2])));
        assertEquals("N", valor("select CODIGO_ESTADO_DOCUMENTO_SAFT from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'RCT' and NUMERO_DOCUMENTO = ?",
                outra[2]));

        // started without extras, confirming reports the server's refusal
        EsperaPagamento semExtras = Robolectric.buildActivity(EsperaPagamento.class).setup().get();
        // Without extras the same confirmation flow runs, ends with the dialog closed and shows an
        // error toast starting with "Erro: ".
        esperar(() -> semExtras.findViewById(R.id.pagamento_confirmado).hasOnClickListeners());
        semExtras.findViewById(R.id.pagamento_confirmado).performClick();
        esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Erro: "));
    }
}
