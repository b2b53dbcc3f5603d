/*
 * Drives a sales point's account screens through Robolectric. Each test signs in and taps a tile
 * on MenuRestActivity to get the ContasActivity Intent. It then builds each next activity from the
 * Intent the previous one started, as Servidores.proxima returns it. Servidores.valor runs SQL to
 * check what the screens wrote or to change data behind them. The MesasTest helpers find a grid,
 * tap a tile by its text and read totals, and idle is called after a change before the total is
 * read.
 */
package srw.rest.app.appq4evolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static srw.rest.app.appq4evolution.MesasTest.grelha;
import static srw.rest.app.appq4evolution.MesasTest.idle;
import static srw.rest.app.appq4evolution.MesasTest.produtos;
import static srw.rest.app.appq4evolution.MesasTest.textos;
import static srw.rest.app.appq4evolution.MesasTest.tocar;
import static srw.rest.app.appq4evolution.MesasTest.total;
import static srw.rest.app.appq4evolution.Servidores.valor;
import static srw.rest.app.appq4evolution.Servidores.proxima;
import static srw.rest.app.appq4evolution.PagamentosTest.pedido;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Accounts of the other sales points and take-away, from their menu tiles on. */
@RunWith(RobolectricTestRunner.class)
public class ContasTest {

    /**
     * The Servidores.Fim rule wraps every test in this class.
     */
    @Rule
    public final Servidores.Fim fim = new Servidores.Fim();

    @Test
    public void adicionarAbreContaNovaOTileReabreEFecharVoltaALista() throws Exception {
        // Pastelaria is reached through the menu tile, so this test covers the extras the menu
        // puts on the Intent.
        Intent paraContas = paraContas("Pastelaria");
        ContasActivity contas = Robolectric.buildActivity(ContasActivity.class, paraContas).setup().get();
        // Adicionar opens a new account at once, with no dialog in between, unlike the take-away
        // list in preencher.
        contas.findViewById(R.id.btnAdicionar).performClick();
        Intent nova = proxima(contas);
        assertEquals(InfoContasV2Activity.class.getName(), nova.getComponent().getClassName());
        // The new account carries cost centre 1.01.001 under parent 1.01 and document code RCP;
        // the close step below expects to return to the parent 1.01.
        assertEquals(Arrays.asList("1.01.001", "1.01", "RCP"),
                Arrays.asList(nova.getStringExtra("iCodCC"), nova.getStringExtra("iCodCCPrin"), nova.getStringExtra("iCodDoc")));

        InfoContasV2Activity conta = Robolectric.buildActivity(InfoContasV2Activity.class, nova).setup().get();
        produtos(conta, "Bebidas");
        tocar(grelha(conta, R.id.recyclerViewListarProdutos), "Imperial");
        idle();
        // One Imperial tapped from the Bebidas group gives a total of 1.50.
        assertEquals("Total: 1.50€", total(conta));

        // A second ContasActivity is built from the same menu Intent, so the RCP tile it lists can
        // only come from the document saved above.
        ContasActivity lista = Robolectric.buildActivity(ContasActivity.class, paraContas).setup().get();
        tocar(grelha(lista, R.id.recyclerViewContas), "RCP");
        Intent reaberta = proxima(lista);
        // Reopening the tile must reach the same document number, not start another one.
        assertEquals(nova.getStringExtra("iDocNum"), reaberta.getStringExtra("iDocNum"));
        InfoContasV2Activity outra = Robolectric.buildActivity(InfoContasV2Activity.class, reaberta).setup().get();
        assertEquals("Total: 1.50€", total(outra));
        // A line is inserted straight into the database with the same procedure the app uses:
        // product 1001, quantity 1, price 1.5, VAT 23, keyed by the reopened document's year and
        // number. The screen does not know about it until doUpdate reloads it.
        valor("select NUMERO_LINHA from REST_DOC_LINHA_INSERT('1001', '1', 1.5, '23', ?, 'RCP', ?)", reaberta.getStringExtra("iDocAno"), reaberta.getStringExtra("iDocNum"));
        outra.doUpdate();
        idle();
        // The reloaded total is 1.50 from the screen plus 1.50 from the direct insert, which gives
        // 3.00.
        assertEquals("Total: 3.00€", total(outra));
        outra.findViewById(R.id.buttonFecharMesa).performClick();
        // Closing needs the positive answer on the confirmation dialog; without it no Intent would
        // be started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent fechada = proxima(outra);
        assertEquals(ContasActivity.class.getName(), fechada.getComponent().getClassName());
        // After closing, the app returns to the list of the parent cost centre 1.01, not the
        // account's own 1.01.001.
        assertEquals("1.01", fechada.getStringExtra("iCodCC"));
        // Only one RCP document exists in this test, so the query without a number reads the
        // closed account's state.
        assertEquals("A", valor("select CODIGO_ESTADO_DOCUMENTO_SAFT from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'RCP'"));
    }

    @Test
    public void takeAwayPedeNomeMoradaEHoraEMostraAContaNova() throws Exception {
        Intent paraContas = paraContas("Take-Away");
        ContasActivity contas = Robolectric.buildActivity(ContasActivity.class, paraContas).setup().get();
        // On Take-Away, Adicionar opens a dialog, and preencher fills it before Seguinte is
        // pressed.
        Dialog dialogo = preencher(contas, "Joana Reis");
        // The date and time the dialog fills in are captured here, joined by one space, because
        // the list later shows exactly this text on the new tile.
        String hora = ((TextView) dialogo.findViewById(R.id.editTextDate)).getText() + " " + ((TextView) dialogo.findViewById(R.id.editTextTime)).getText();
        dialogo.findViewById(R.id.buttonSeguinte).performClick();
        // Seguinte reloads the list by starting ContasActivity again instead of opening the
        // account.
        Intent recarga = proxima(contas);
        assertEquals(ContasActivity.class.getName(), recarga.getComponent().getClassName());
        // The typed address is stored in OBSERVACOES_2 of an RTA document on cost centre 1.05.001.
        assertEquals("Rua do Sol 3", valor("select OBSERVACOES_2 from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'RTA' and CODIGO_CENTRO_CUSTO = '1.05.001'"));

        ContasActivity lista = Robolectric.buildActivity(ContasActivity.class, recarga).setup().get();
        // On a take-away tile, the customer name appears in the field otherwise used for the
        // balance, and the chosen time appears in the warnings field.
        assertEquals(Arrays.asList("Joana Reis"), textos(grelha(lista, R.id.recyclerViewContas), R.id.textViewSaldo));
        assertEquals(Arrays.asList(hora), textos(grelha(lista, R.id.recyclerViewContas), R.id.textViewAvisos));
        tocar(grelha(lista, R.id.recyclerViewContas), "Joana Reis");
        Intent conta = proxima(lista);
        assertEquals(InfoContasV2Activity.class.getName(), conta.getComponent().getClassName());
        assertEquals("1.05.001", conta.getStringExtra("iCodCC"));
    }

    @Test
    public void takeAwaySemNomeNaoAbreConta() throws Exception {
        ContasActivity contas = Robolectric.buildActivity(ContasActivity.class, paraContas("Take-Away")).setup().get();
        // A name of only spaces counts as missing.
        Dialog dialogo = preencher(contas, "  ");
        dialogo.findViewById(R.id.buttonSeguinte).performClick();
        // Pending main-thread work runs before checking, so a late start of an activity or a late
        // insert would still be caught.
        idle();
        assertTrue(dialogo.isShowing());
        assertNull(shadowOf(contas).getNextStartedActivity());
        // No RTA row may exist; select 1 returns null when no row matches.
        assertNull(valor("select 1 from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'RTA'"));
    }

    @Test
    public void puxarAListaRecarregaAsContasEDeixaOEcraTocavel() throws Exception {
        Intent paraContas = paraContas("Pastelaria");
        // An RCP order on 1.01.001 is created before the screen opens, so the refreshed list has
        // exactly one account to show.
        pedido("1.01.001", "RCP", "3001", "2", 2.4);
        ContasActivity contas = Robolectric.buildActivity(ContasActivity.class, paraContas).setup().get();
        SwipeRefreshLayout lista = contas.findViewById(R.id.swipeContainer);
        Servidores.puxar(lista);
        // The rows are read after the pull, so they come from the reload that the pull triggered.
        assertEquals(Arrays.asList("RCP"), textos(grelha(contas, R.id.recyclerViewContas), R.id.textViewDocNome));
        assertFalse(lista.isRefreshing());
        // The window must not keep FLAG_NOT_TOUCHABLE once loading ends, or the screen would
        // ignore every touch.
        assertEquals(0, contas.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** Signs in and taps the sales point's tile on the main menu; returns the Intent it starts. */
    private static Intent paraContas(String pontoDeVenda) throws Exception {
        // Signing in comes first because the menu and every later screen read the session it sets
        // up.
        Servidores.iniciarSessao();
        MenuRestActivity menu = Robolectric.setupActivity(MenuRestActivity.class);
        tocar(grelha(menu, R.id.recyclerViewMenu), pontoDeVenda);
        Intent intent = proxima(menu);
        // The test fails here if the tile opens anything other than the accounts list.
        assertEquals(ContasActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** "Adicionar" on the take-away list: the dialog, with the name and an address typed. */
    private static Dialog preencher(ContasActivity contas, String nome) {
        // The dialog is taken as the latest one shown, so no other dialog may open between the
        // click and this call.
        contas.findViewById(R.id.btnAdicionar).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        ((EditText) dialogo.findViewById(R.id.editTextNome)).setText(nome);
        ((EditText) dialogo.findViewById(R.id.editTextMorada)).setText("Rua do Sol 3");
        // The dialog is returned without pressing Seguinte, so each caller decides whether to
        // confirm and what to check.
        return dialogo;
    }
}
