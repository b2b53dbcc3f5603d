/*
 * Exercises partial payments through the real screens. SepararActivity moves account lines into a
 * selection, one unit per tap, and PagamentosSepararActivity pays that selection as one invoice.
 * DividirActivity splits a table's bill by a head count and pays each share through
 * PagamentosDividirActivity. preConta opens the Take-Away account and its pre-bill, and escolher,
 * pedido and sim come from PagamentosTest. Results are checked in the database: 'CVD' invoice
 * headers and lines, what stays unbilled, and the order's state.
 */
package srw.rest.app.appq4evolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static srw.rest.app.appq4evolution.PagamentosTest.escolher;
import static srw.rest.app.appq4evolution.PagamentosTest.pedido;
import static srw.rest.app.appq4evolution.PagamentosTest.sim;
import static srw.rest.app.appq4evolution.Servidores.valor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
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

import java.math.BigDecimal;

import srw.rest.app.appq4evolution.viewholders.InfoContasViewHolder;

/** Paying part of a bill: split by lines (an account) and divided by people (a table). */
@RunWith(RobolectricTestRunner.class)
public class PagamentosParciaisTest {

    @Rule
    public final Servidores.Fim fim = new Servidores.Fim();

    /** The Take-Away account open on its screen (as the accounts screen opens it); "Pagamento" gives the pre-bill. */
    static MostrarPedidoAcitivity preConta(String[] doc) {
        // commit() writes synchronously, so the account screen built next already reads an empty
        // verificacao.
        RuntimeEnvironment.getApplication().getSharedPreferences("Restaurante", Context.MODE_PRIVATE).edit().putString("verificacao", "").commit();
        Activity conta = Robolectric.buildActivity(InfoContasV2Activity.class, new Intent().putExtra("iTitle", "Take-Away")
                .putExtra("iCodCC", "1.05.001").putExtra("iCodCCPrin", "1.05")
                .putExtra("iCodDoc", doc[1]).putExtra("iDocAno", doc[0]).putExtra("iDocNum", doc[2])).setup().get();
        // Lets the account load before Pagamento is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        conta.findViewById(R.id.buttonPagamento).performClick();
        return Robolectric.buildActivity(MostrarPedidoAcitivity.class, Servidores.proxima(conta)).setup().get();
    }

    /** Taps the account line at this position, moving one unit into the items to pay. */
    static void tocar(SepararActivity separar, int posicao) {
        RecyclerView linhas = separar.findViewById(R.id.recyclerViewPedidos);
        linhas.measure(0, 0);
        // A 1000-high layout gives the rows holders, so the one at posicao is found.
        linhas.layout(0, 0, 1000, 1000);
        ((InfoContasViewHolder) linhas.findViewHolderForAdapterPosition(posicao)).lista.performClick();
        // The tap's update is posted to the main looper, and idle applies it before the next tap
        // or read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Seguinte" on the split screen, then the payment of those items by multibanco for the final consumer. */
    static PagamentosSepararActivity pagarSelecionados(SepararActivity separar) {
        separar.findViewById(R.id.buttonSeguinte).performClick();
        PagamentosSepararActivity pagar = Robolectric.buildActivity(PagamentosSepararActivity.class, Servidores.proxima(separar)).setup().get();
        pagar.findViewById(R.id.buttonFinalizar).performClick();
        // Each click opens the next dialog, so the order matters: first Seguinte in the latest
        // dialog, then the payment choice in the latest alert dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSeguinte).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnMultibanco).performClick();
        sim();
        return pagar;
    }

    @Test
    public void separarPagaSoOsItensEscolhidosUmaFaturaPorPagamentoEComNadaPorPagarFechaAConta() throws Exception {
        Servidores.iniciarSessao();
        String[] doc = pedido("1.05.001", "RTA", "1001", "2", 3.0, "2001", "1", 8.5);
        SepararActivity antiga = escolher(preConta(doc), R.id.btnSeparar, SepararActivity.class);
        // pulling to refresh replaces the screen with a fresh copy
        Servidores.puxar(antiga.findViewById(R.id.swipeContainer));
        // Refreshing finishes this screen and starts a new one, built below from the Intent it
        // sent.
        assertTrue(antiga.isFinishing());
        SepararActivity separar = Robolectric.buildActivity(SepararActivity.class, Servidores.proxima(antiga)).setup().get();

        tocar(separar, 0);
        tocar(separar, 0);
        TextView total = separar.findViewById(R.id.total_pagar);
        Servidores.esperar(() -> total.getText().toString().equals("Total a pagar: 3,00€"));
        // The toast count is taken before payment, so the next check sees exactly one new toast.
        int avisos = ShadowToast.shownToastCount();
        PagamentosSepararActivity pagar = pagarSelecionados(separar);
        assertEquals(avisos + 1, ShadowToast.shownToastCount());
        assertEquals("Pagamento realizado com sucesso!", ShadowToast.getTextOfLatestToast());

        assertEquals("1", valor("select count(*) from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'CVD'"));
        // The result is one invoice with two lines, totalling 3.00.
        assertEquals("2", valor("select count(*) from DOCUMENTOS_LINHAS where CODIGO_DOCUMENTO = 'CVD'"));
        assertEquals("3.00", valor("select TOT_DOC from DOC_CALCULA_TOTAIS(?, 'CVD', 1, null, null, null)", doc[0]));
        // The only line still unbilled on the order is product 2001.
        assertEquals("2001", valor("select CODIGO_PRODUTO from DOC_LINHAS_POR_FATURAR(?, ?, ?)", (Object[]) doc));
        // The invoice's hash and QR code are filled in later, so the test waits for them.
        Servidores.esperar(() -> "1".equals(valor("select count(*) from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'CVD' and HASH is not null and QRCODE is not null")));

        pagar.findViewById(R.id.btnFechar).performClick();
        sim();
        // Closing while something is left to pay reopens the split screen on the rest.
        separar = Robolectric.buildActivity(SepararActivity.class, Servidores.proxima(pagar)).setup().get();
        separar.onBackPressed();
        assertFalse(separar.isFinishing());
        tocar(separar, 0);
        TextView resto = separar.findViewById(R.id.total_pagar);
        // Only the 8.50 line is left, and it is now at position 0.
        Servidores.esperar(() -> resto.getText().toString().equals("Total a pagar: 8,50€"));
        pagar = pagarSelecionados(separar);
        // Paying the last items closes the order with state 'F'.
        assertEquals("F", valor("select CODIGO_ESTADO_DOCUMENTO_SAFT from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'RTA'"));

        pagar.findViewById(R.id.btnFechar).performClick();
        sim();
        // With nothing left to pay, Fechar goes to the main menu and sets VerificaPagamento to "".
        assertEquals(MenuRestActivity.class.getName(), Servidores.proxima(pagar).getComponent().getClassName());
        assertEquals("", pagar.getSharedPreferences("VerificaPagamento", Context.MODE_PRIVATE).getString("verificacaoPagamento", null));

        // started without extras, both screens open on an empty account
        assertFalse(Robolectric.buildActivity(SepararActivity.class).setup().get().isFinishing());
        assertFalse(Robolectric.buildActivity(PagamentosSepararActivity.class).setup().get().isFinishing());
    }

    @Test
    public void dividirPorTresFazUmaFaturaPorParteAteEstaremTodasPagas() throws Exception {
        Servidores.iniciarSessao();
        String[] doc = pedido("1.03.002", "RCM", "1001", "2", 3.0, "2001", "1", 8.5);
        DividirActivity dividir = escolher(PagamentosTest.preConta("1.03.002", doc), R.id.btnDividir, DividirActivity.class);
        ((EditText) dividir.findViewById(R.id.editNumPessoas)).setText("99999999999");
        dividir.findViewById(R.id.btnInserirPessoas).performClick();
        assertEquals("Total a pagar: 11,50€", ((TextView) dividir.findViewById(R.id.textViewValorIndividual)).getText().toString());
        ((EditText) dividir.findViewById(R.id.editNumPessoas)).setText("3");
        dividir.findViewById(R.id.btnInserirPessoas).performClick();
        // 11.50 / 3 = 3.833…, which is shown as 3,83.
        assertEquals("Total a pagar: 3,83€", ((TextView) dividir.findViewById(R.id.textViewValorIndividual)).getText().toString());

        // Each pass pays one share. Its payment screen finishes with result data "pago", which is
        // handed back to the divide screen.
        for (int parte = 1; parte <= 3; parte++) {
            assertFalse(dividir.isFinishing());
            dividir.findViewById(R.id.buttonSeguinte).performClick();
            Intent pedidoParte = Servidores.proxima(dividir);
            PagamentosDividirActivity pagar = Robolectric.buildActivity(PagamentosDividirActivity.class, pedidoParte).setup().get();
            pagar.findViewById(R.id.buttonFinalizar).performClick();
            Servidores.esperar(pagar::isFinishing);
            assertEquals("pago", shadowOf(pagar).getResultIntent().getData().toString());
            // The two screens were built separately, so the payment's result is handed to the
            // divide screen by hand.
            shadowOf(dividir).receiveResult(pedidoParte, Activity.RESULT_OK, shadowOf(pagar).getResultIntent());
        }
        // The divide screen finishes after the third share is paid.
        assertTrue(dividir.isFinishing());

        BigDecimal primeira = new BigDecimal(valor("select TOT_DOC from DOC_CALCULA_TOTAIS(?, 'CVD', 1, null, null, null)", doc[0]));
        // The first share is allowed to be within 0.02 of 3.83, to account for rounding.
        assertEquals(3.83, primeira.doubleValue(), 0.02);
        // The three share invoices add up to exactly 11.50.
        assertEquals("11.50", valor("select sum(T.TOT_DOC) from DOCUMENTOS_CABECALHOS C cross join "
                + "DOC_CALCULA_TOTAIS(C.ANO_DOCUMENTO, C.CODIGO_DOCUMENTO, C.NUMERO_DOCUMENTO, null, null, null) T where C.CODIGO_DOCUMENTO = 'CVD'"));
        // Once every share is paid, the table's order is closed with state 'F'.
        assertEquals("F", valor("select CODIGO_ESTADO_DOCUMENTO_SAFT from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'RCM'"));
    }
}
