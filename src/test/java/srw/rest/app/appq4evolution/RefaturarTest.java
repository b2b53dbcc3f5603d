/*
 * Tests of the re-invoice screen, opened on an invoice that `DocumentosTest` voids. `refaturar`
 * signs in, creates an invoiced order, voids it and opens `InfoMesasAnularActivity` with the
 * intent that `DocumentosTest` prepares. It returns only once the account pane shows a non-zero
 * total. Tests then pay the order again, add a catalogue product, close the table or refresh, and
 * compare screen text with `resumo`'s database summary. The helpers `lista` and `tocar` lay out
 * the recycler views and tap tiles by their visible text.
 */
package srw.rest.app.appq4evolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;

/** Re-invoicing a voided invoice: its base order with the catalogue, adding to it, closing it or paying it again. */
@RunWith(RobolectricTestRunner.class)
public class RefaturarTest {

    @Rule
    public final Servidores.Fim fim = new Servidores.Fim();

    /**
     * Filled by `refaturar`. Each row is a document key in year, code, number order: row 0 is the
     * base order, row 1 its invoice.
     */
    private String[][] documentos;

    /** The re-invoice screen as the voided invoice's card opens it, once its order's lines are shown. */
    private InfoMesasAnularActivity refaturar() throws Exception {
        Servidores.iniciarSessao();
        documentos = DocumentosTest.pedidoFaturado();
        Intent intent = DocumentosTest.anularERefaturar(DocumentosTest.documentos());
        InfoMesasAnularActivity anular = Robolectric.buildActivity(InfoMesasAnularActivity.class, intent).setup().get();
        // The pane shows "Total: 0,00€" until the order's lines load, so a different total means
        // the screen is ready.
        Servidores.esperar(() -> !total(anular).equals("Total: 0,00€"));
        return anular;
    }

    /** The account pane's total (its lines' layout has a view of the same id). */
    private static String total(InfoMesasAnularActivity anular) {
        // Only the fragment root's direct children are searched, because line layouts reuse the
        // `total_mesa` id and `findViewById` could return a line's view. The result is null when
        // no direct child has that id.
        ViewGroup conta = (ViewGroup) anular.getSupportFragmentManager().findFragmentById(R.id.fragmentLayoutConta).getView();
        for (int i = 0; i < conta.getChildCount(); i++) {
            if (conta.getChildAt(i).getId() == R.id.total_mesa) {
                return ((TextView) conta.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    private static RecyclerView lista(InfoMesasAnularActivity anular, int id) {
        RecyclerView lista = anular.findViewById(id);
        lista.measure(0, 0);
        // A 5000-pixel-tall layout gives every tile a view holder; positions left unlaid would
        // make `tocar`'s lookup return null.
        lista.layout(0, 0, 1000, 5000);
        return lista;
    }

    /** Taps the card of the tile whose text view shows that text. */
    private static void tocar(RecyclerView lista, int texto, String mostra, int cartao) {
        // Every tile whose text matches is tapped, not just the first.
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            View tile = lista.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) tile.findViewById(texto)).getText().toString().equals(mostra)) {
                tile.findViewById(cartao).performClick();
            }
        }
    }

    /** Number of lines, gross total and state of a document. */
    private static String resumo(String ano, String codigo, String numero) throws Exception {
        try (Connection con = Servidores.bd()) {
            // The query is built by concatenation, with `ano` and `numero` inserted as numbers and
            // `codigo` quoted. Each row is line count, gross total and SAF-T state.
            ResultSet rs = con.createStatement().executeQuery("select (select count(*) from DOCUMENTOS_LINHAS L where L.ANO_DOCUMENTO = C.ANO_DOCUMENTO "
                    + "and L.CODIGO_DOCUMENTO = C.CODIGO_DOCUMENTO and L.NUMERO_DOCUMENTO = C.NUMERO_DOCUMENTO), T.TOT_DOC, C.CODIGO_ESTADO_DOCUMENTO_SAFT "
                    + "from DOCUMENTOS_CABECALHOS C cross join DOC_CALCULA_TOTAIS(C.ANO_DOCUMENTO, C.CODIGO_DOCUMENTO, C.NUMERO_DOCUMENTO, null, null, null) T "
                    + "where C.ANO_DOCUMENTO = " + ano + " and C.CODIGO_DOCUMENTO = '" + codigo + "' and C.NUMERO_DOCUMENTO = " + numero);
            // The `BigDecimal` keeps its scale, so a summary reads like "2 11.50 A"; a document
            // not found gives "".
            return rs.next() ? rs.getInt(1) + " " + rs.getBigDecimal(2) + " " + rs.getString(3) : "";
        }
    }

    @Test
    public void mostraOPedidoBaseComOCatalogoEPagaONovamente() throws Exception {
        InfoMesasAnularActivity anular = refaturar();
        assertEquals("Total: 11.50€", total(anular));
        assertEquals(2, lista(anular, R.id.recyclerViewPedidos).getAdapter().getItemCount());
        assertTrue(lista(anular, R.id.recyclerViewListarCategorias).getAdapter().getItemCount() > 2);

        // The card machine address for the simplified invoice comes from the "endereco"
        // configuration value.
        anular.getSharedPreferences("maquina", Context.MODE_PRIVATE).edit().putString("ip_maquina", Servidores.CONFIG.getProperty("endereco")).commit();
        anular.findViewById(R.id.buttonPagamento).performClick();
        Intent pagar = Servidores.proxima(anular);
        assertEquals(MostrarPedidoAcitivity.class.getName(), pagar.getComponent().getClassName());
        // The re-invoice screen hands the pre-bill its total as the "valor_total" extra, 11.5
        // here.
        assertEquals(11.5, pagar.getDoubleExtra("valor_total", 0), 0.001);
        MostrarPedidoAcitivity pedido = Robolectric.buildActivity(MostrarPedidoAcitivity.class, pagar).setup().get();
        pedido.findViewById(R.id.buttonSeguinte).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnFaturarSimp).performClick();
        Servidores.esperar(() -> "Já terminou o pagamento?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The old invoice is now voided (A), and the next CVD number, for example 2 after 1, holds
        // the same two lines and 11.50 in normal state (N).
        assertEquals("2 11.50 A", resumo(documentos[1][0], "CVD", documentos[1][2]));
        assertEquals("2 11.50 N", resumo(documentos[1][0], "CVD", String.valueOf(Integer.parseInt(documentos[1][2]) + 1)));
        // The base order ends in state F once it is paid again.
        assertEquals("F", DocumentosTest.estado(documentos[0]));
    }

    @Test
    public void produtoDoCatalogoEntraNoPedidoBase() throws Exception {
        InfoMesasAnularActivity anular = refaturar();
        // the sales points' menu keeps this choice for the product lists
        anular.getSharedPreferences("produtoOpção", 0).edit().putString("opção", "não_produto").commit();
        // Category, subcategory and product are tapped in turn; after each tap the looper is idled
        // so the next list is filled before it is searched.
        tocar(lista(anular, R.id.recyclerViewListarCategorias), R.id.textViewDescricaoCategoria, "Bebidas", R.id.cardViewCategoriasProdutosNoImage);
        shadowOf(Looper.getMainLooper()).idle();
        tocar(lista(anular, R.id.recyclerViewListarCategorias), R.id.textViewDescricaoSubCategoria, "Bebidas", R.id.cardViewSubCategoriasProdutosNoImage);
        shadowOf(Looper.getMainLooper()).idle();
        tocar(lista(anular, R.id.recyclerViewListarProdutos), R.id.textViewDescricao, "Cafe", R.id.cardViewListarProdutosNoImage);
        assertEquals("Produto adicionado com sucesso!", ShadowToast.getTextOfLatestToast());
        // The product joins the base order: 11.50 + 0.70 gives three lines totalling 12.20, still
        // in state N.
        assertEquals("3 12.20 N", resumo(documentos[0][0], "RCM", documentos[0][2]));
    }

    @Test
    public void fecharCancelaOPedidoBaseEVoltaAsMesasDoRestaurante() throws Exception {
        InfoMesasAnularActivity anular = refaturar();
        anular.findViewById(R.id.buttonFecharMesa).performClick();
        Intent mesas = Servidores.proxima(anular);
        assertEquals("Mesa fechada com sucesso!", ShadowToast.getTextOfLatestToast());
        assertEquals(MesasActivity.class.getName(), mesas.getComponent().getClassName());
        // Closing returns to the tables of main cost centre "1.03", with the title and type extras
        // empty.
        assertEquals(Arrays.asList("1.03", "", ""), Arrays.asList(mesas.getStringExtra("iCodCC"), mesas.getStringExtra("iTitle"),
                mesas.getStringExtra("iCodTipo")));
        // Closing voids the base order, leaving it in state A.
        assertEquals("A", DocumentosTest.estado(documentos[0]));
    }

    @Test
    public void atualizarVoltaACarregarOPedidoBase() throws Exception {
        InfoMesasAnularActivity anular = refaturar();
        anular.findViewById(R.id.btnRefresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Refreshing replaces the account pane with a new `InfoMesasAnularFragment`, which reloads
        // the lines, so the test waits for the 11.50 total again.
        assertTrue(anular.getSupportFragmentManager().findFragmentById(R.id.fragmentLayoutConta) instanceof InfoMesasAnularFragment);
        Servidores.esperar(() -> total(anular).equals("Total: 11.50€"));
        assertEquals(2, lista(anular, R.id.recyclerViewPedidos).getAdapter().getItemCount());
    }
}
