/*
 * Tests that pay an open restaurant order through the app's screens and then check what the
 * payment left in the database and on disk. `pedido` writes an order directly through the database
 * procedures and returns its key as year, code and number. `preConta` passes that key as extras to
 * the table screen and follows its "Pagamento" button to the pre-bill. `escolher` and `sim` then
 * act on whichever alert dialog is latest. Background results (the invoice's QR code and
 * signature, the printed PDF) are polled with `Servidores.esperar` rather than assumed ready. Each
 * test calls `Servidores.iniciarSessao` before touching any screen.
 */
package srw.rest.app.appq4evolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static srw.rest.app.appq4evolution.Servidores.valor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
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
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;

import srw.rest.app.appq4evolution.Utils.Common;

/** Paying an open table from its "Pagamento": pre-bill, full and simplified invoice, signature, QR code and print. */
@RunWith(RobolectricTestRunner.class)
public class PagamentosTest {

    @Rule
    public final Servidores.Fim fim = new Servidores.Fim();

    /** A new order of the cost centre with these lines (product, quantity, gross value), made as the app makes it; its key. */
    static String[] pedido(String cc, String codigo, Object... linhas) throws Exception {
        try (Connection con = Servidores.bd()) {
            // The header procedure takes the cost centre and document code and answers one row
            // whose first three columns are the new key: year, code, number. That is why
            // `preConta` maps `doc[0]` to "iDocAno", `doc[1]` to "iCodDoc" and `doc[2]` to
            // "iDocNum".
            PreparedStatement cab = con.prepareStatement("select * from REST_DOC_CAB_INSERT(?, ?)");
            cab.setString(1, cc);
            cab.setString(2, codigo);
            ResultSet rs = cab.executeQuery();
            // The result of `next` is not checked, so a header call that returns no row makes the
            // `getString` calls below throw.
            rs.next();
            String[] doc = {rs.getString(1), rs.getString(2), rs.getString(3)};
            // `linhas` is read in triples of product code, quantity text and `Double` gross value,
            // so `"1001", "2", 3.0, "2001", "1", 8.5` makes two lines. A length that is not a
            // multiple of three throws `ArrayIndexOutOfBoundsException`. An integer literal such
            // as `3` boxes to `Integer` and fails the `Double` cast.
            for (int i = 0; i < linhas.length; i += 3) {
                // The last three parameters tie each line to the header just created, in the same
                // year, code, number order.
                PreparedStatement lin = con.prepareStatement("select * from REST_DOC_LINHA_INSERT(?, ?, ?, '', ?, ?, ?)");
                lin.setString(1, (String) linhas[i]);
                lin.setString(2, (String) linhas[i + 1]);
                lin.setDouble(3, (Double) linhas[i + 2]);
                lin.setString(4, doc[0]);
                lin.setString(5, doc[1]);
                lin.setString(6, doc[2]);
                // Reading the first row is what makes the procedure run for this line.
                lin.executeQuery().next();
            }
            return doc;
        }
    }

    /** The order open on the screen of table 1.03.00n (as the tables screen opens it); "Pagamento" gives the pre-bill. */
    static MostrarPedidoAcitivity preConta(String mesa, String[] doc) {
        // The main cost centre "1.03" is committed to the "Restaurante" preferences before the
        // table screen is built, matching the "iCodCCPrin" extra passed below.
        RuntimeEnvironment.getApplication().getSharedPreferences("Restaurante", Context.MODE_PRIVATE).edit().putString("verificacao", "1.03").commit();
        Activity conta = Robolectric.buildActivity(InfoMesasV2Activity.class, new Intent().putExtra("iTitle", "Restaurante")
                .putExtra("iCodCC", mesa).putExtra("iCodCCPrin", "1.03").putExtra("iCodTipo", "1")
                .putExtra("iCodDoc", doc[1]).putExtra("iDocAno", doc[0]).putExtra("iDocNum", doc[2])).setup().get();
        // Running the main looper's pending work lets the screen finish loading before its button
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        conta.findViewById(R.id.buttonPagamento).performClick();
        // The pre-bill is built from the intent that the "Pagamento" click started, so it receives
        // exactly the extras the table screen put on it.
        return Robolectric.buildActivity(MostrarPedidoAcitivity.class, Servidores.proxima(conta)).setup().get();
    }

    /** Taps one of the pre-bill's payment choices and returns the screen it starts. */
    static <T extends Activity> T escolher(MostrarPedidoAcitivity preConta, int botao, Class<T> ecra) {
        // "Seguinte" opens the payment-choice dialog; `botao` must be the id of a view inside that
        // dialog, and `ecra` the activity that choice starts.
        preConta.findViewById(R.id.buttonSeguinte).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(botao).performClick();
        return Robolectric.buildActivity(ecra, Servidores.proxima(preConta)).setup().get();
    }

    /**
     * Confirms the latest alert dialog, then drains the main looper so the confirmation's handlers
     * have run before the caller asserts.
     */
    static void sim() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The document's PDF as the print step left it under Common.getAppPath, handed to the print manager. */
    static void impresso(Context context, String nome) throws Exception {
        // The name is the caller's key text. Examples: the order's year, code and number joined,
        // or for the simplified invoice the year followed by "CVD1".
        File pdf = new File(Common.getAppPath(context) + nome + ".pdf");
        Servidores.esperar(pdf::exists);
        // Decoding as ISO-8859-1 maps each byte to one character, so the binary body cannot break
        // the check that the file opens with the "%PDF-" marker.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF-"));
        // Robolectric has no print service: PrintManager.print logs that and returns without a job.
        assertTrue(ShadowLog.getLogsForTag("PrintManager").stream().anyMatch(l -> l.msg.contains("print")));
    }

    /** Waits for the invoice's signature and QR code (a PNG from the QR service); returns its hash. */
    static String assinadaComQr(String ano, String numero) {
        // Waits until the invoice with code CVD and this year and number has a non-null `QRCODE`,
        // which is how the signature step is seen to have finished.
        Servidores.esperar(() -> valor("select QRCODE from DOCUMENTOS_CABECALHOS where ANO_DOCUMENTO = ? and CODIGO_DOCUMENTO = 'CVD' "
                + "and NUMERO_DOCUMENTO = ?", ano, numero) != null);
        // The QR code is stored as Base64 text and decoded back to the image bytes.
        byte[] png = Base64.decode(valor("select QRCODE from DOCUMENTOS_CABECALHOS where ANO_DOCUMENTO = ? and NUMERO_DOCUMENTO = ? "
                + "and CODIGO_DOCUMENTO = 'CVD'", ano, numero), Base64.DEFAULT);
        // Bytes 1 to 3 of a PNG signature spell "PNG", which confirms the decoded data is a PNG
        // image.
        assertEquals("PNG", new String(png, 1, 3));
        return valor("select HASH from DOCUMENTOS_CABECALHOS where ANO_DOCUMENTO = ? and CODIGO_DOCUMENTO = 'CVD' and NUMERO_DOCUMENTO = ?", ano, numero);
    }

    @Test
    public void preContaListaAsLinhasEOTotalEImprimeOPdfDoPedido() throws Exception {
        Servidores.iniciarSessao();
        // Two lines, 2 × 3.0 and 1 × 8.5, so the pre-bill total is 6.00 + 8.50 = 11.50, shown with
        // a comma and the euro sign.
        String[] doc = pedido("1.03.001", "RCM", "1001", "2", 3.0, "2001", "1", 8.5);
        MostrarPedidoAcitivity preConta = preConta("1.03.001", doc);

        assertEquals("Total a pagar: 11,50€", ((TextView) preConta.findViewById(R.id.total_pagar)).getText().toString());
        assertEquals(3, ((RecyclerView) preConta.findViewById(R.id.recyclerViewPedidos)).getAdapter().getItemCount());

        preConta.findViewById(R.id.buttonImprimir).performClick();
        // Idling for a second lets delayed posts from the print button run before the PDF is
        // looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        impresso(preConta, doc[0] + doc[1] + doc[2]);

        // started without extras, it opens on an empty pre-bill
        MostrarPedidoAcitivity semExtras = Robolectric.buildActivity(MostrarPedidoAcitivity.class).setup().get();
        assertEquals("Total a pagar: 0,00€", ((TextView) semExtras.findViewById(R.id.total_pagar)).getText().toString());
    }

    @Test
    public void faturaEmDinheiroParaOClienteProcuradoLevaAsLinhasTodasEAssinaComQr() throws Exception {
        Servidores.iniciarSessao();
        String[] doc = pedido("1.03.001", "RCM", "1001", "2", 3.0, "2001", "1", 8.5);
        // The payment screen inherits the title and the main cost centre that the table screen
        // passed on through the pre-bill.
        PagamentoDiretoActivity pagamento = escolher(preConta("1.03.001", doc), R.id.btnFaturar, PagamentoDiretoActivity.class);
        assertEquals("Restaurante", pagamento.getIntent().getStringExtra("iTitle"));
        assertEquals("1.03", pagamento.getIntent().getStringExtra("iMainCodCC"));

        pagamento.findViewById(R.id.buttonNota20).performClick();
        // A 20 € note against 11.50 leaves 8.50 change; this screen formats with a dot, unlike the
        // pre-bill.
        assertEquals("Troco: 8.50€", ((TextView) pagamento.findViewById(R.id.textViewTroco)).getText().toString());

        pagamento.findViewById(R.id.buttonFinalizar).performClick();
        Dialog cliente = ShadowDialog.getLatestDialog();
        ((EditText) cliente.findViewById(R.id.editTextNome)).setText("Maria");
        cliente.findViewById(R.id.buttonPesquisar).performClick();
        RecyclerView encontrados = ShadowDialog.getLatestDialog().findViewById(R.id.rvPesquisarCliente);
        // Measuring and laying out the list creates its view holders; without it
        // `findViewHolderForAdapterPosition` returns null.
        encontrados.measure(0, 0);
        encontrados.layout(0, 0, 1000, 1000);
        encontrados.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Picking a found customer raises a dialog with an OK button; confirming it copies the
        // customer's address and tax number into the client form.
        Servidores.esperar(() -> ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOK).performClick();
        assertEquals("Rua das Flores 10", ((EditText) cliente.findViewById(R.id.editTextMorada)).getText().toString());
        assertEquals("234567891", ((EditText) cliente.findViewById(R.id.editTextContribuinte)).getText().toString());

        // Continue from the client form, choose cash in the payment-method dialog and confirm.
        cliente.findViewById(R.id.buttonSeguinte).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnDinheiro).performClick();
        sim();

        assertEquals("21000001", valor("select CODIGO_TERCEIRO from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'CVD'"));
        // The totals procedure is asked for CVD number 1 of the order's year, the first invoice
        // this test creates, and gives the same 11.50 as the pre-bill.
        assertEquals("11.50", valor("select TOT_DOC from DOC_CALCULA_TOTAIS(?, 'CVD', 1, null, null, null)", doc[0]));
        assertEquals("dinheiro", valor("select MEIO_PAGAMENTO from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'CVD'"));
        // `DOC_LINHAS_POR_FATURAR` returns no line for the order, so both order lines went onto
        // the invoice.
        assertNull(valor("select NUMERO_LINHA from DOC_LINHAS_POR_FATURAR(?, ?, ?)", (Object[]) doc));
        assertEquals("F", valor("select CODIGO_ESTADO_DOCUMENTO_SAFT from DOCUMENTOS_CABECALHOS where NUMERO_DOCUMENTO = ? and CODIGO_DOCUMENTO = 'RCM'", doc[2]));
        assertNotNull(assinadaComQr(doc[0], "1"));

        // Printing from the payment screen names the PDF after the order key, not the invoice.
        pagamento.findViewById(R.id.buttonImprimir).performClick();
        impresso(pagamento, doc[0] + doc[1] + doc[2]);
    }

    @Test
    public void faturaSimplificadaPagaNaMaquinaEcashEImprimeAFatura() throws Exception {
        Servidores.iniciarSessao();
        // The card machine address comes from the `ECASH` table and is stored under "ip_maquina"
        // before the pre-bill opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("maquina", Context.MODE_PRIVATE).edit()
                .putString("ip_maquina", valor("select IP from ECASH")).commit();
        String[] doc = pedido("1.03.002", "RCM", "1002", "1", 0.7);
        MostrarPedidoAcitivity preConta = preConta("1.03.002", doc);

        preConta.findViewById(R.id.buttonSeguinte).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnFaturarSimp).performClick();
        // The machine step runs in the background; the test waits until the "has payment finished"
        // question is the latest alert before answering yes.
        Servidores.esperar(() -> "Já terminou o pagamento?".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        sim();
        assertEquals("Deseja imprimir?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No customer was picked on this path, and the invoice carries customer code 21000000.
        assertEquals("21000000", valor("select CODIGO_TERCEIRO from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'CVD'"));
        assertNotNull(assinadaComQr(doc[0], "1"));

        sim();
        // The second "yes" answers "Deseja imprimir?", and the printed file is named after the
        // invoice (year + "CVD1") rather than the order.
        impresso(preConta, doc[0] + "CVD1");
    }

    @Test
    public void pagarMenosQueOTotalMostraOQueFaltaESemTroco() throws Exception {
        Servidores.iniciarSessao();
        String[] doc = pedido("1.03.001", "RCM", "2001", "1", 8.5);
        PagamentoDiretoActivity pagamento = escolher(preConta("1.03.001", doc), R.id.btnFaturar, PagamentoDiretoActivity.class);

        // 5 + 1 = 6.00 given against 8.50, so 2.50 is still missing and the change label shows no
        // amount.
        pagamento.findViewById(R.id.buttonNota5).performClick();
        pagamento.findViewById(R.id.buttonMoeda1).performClick();

        assertEquals("Valor Entregue: 6.00€", ((TextView) pagamento.findViewById(R.id.textViewValorEntregue)).getText().toString());
        assertEquals("Valor em Falta: 2.50€", ((TextView) pagamento.findViewById(R.id.textViewValorEmFalta)).getText().toString());
        assertEquals("Troco", ((TextView) pagamento.findViewById(R.id.textViewTroco)).getText().toString());
    }

    @Test
    public void clienteSemContribuinteConhecidoAvisaEAFaturaSemContribuinteVaiParaOConsumidorFinal() throws Exception {
        Servidores.iniciarSessao();
        try (Connection con = Servidores.bd()) {
            // A customer without a tax number, under the same totaliser code "21", so the name
            // search finds it.
            con.createStatement().execute("insert into TERCEIROS (CODIGO_TERCEIRO, NOME, CODIGO_TERCEIRO_TOTALIZADOR) values ('21000002', 'Joaquim Sem Nif', '21')");
        }
        String[] doc = pedido("1.03.001", "RCM", "2001", "1", 8.5);
        PagamentoDiretoActivity pagamento = escolher(preConta("1.03.001", doc), R.id.btnFaturar, PagamentoDiretoActivity.class);

        pagamento.findViewById(R.id.buttonFinalizar).performClick();
        Dialog cliente = ShadowDialog.getLatestDialog();
        ((EditText) cliente.findViewById(R.id.editTextNome)).setText("Joaquim");
        cliente.findViewById(R.id.buttonPesquisar).performClick();
        RecyclerView encontrados = ShadowDialog.getLatestDialog().findViewById(R.id.rvPesquisarCliente);
        encontrados.measure(0, 0);
        encontrados.layout(0, 0, 1000, 1000);
        encontrados.findViewHolderForAdapterPosition(1).itemView.performClick();

        // Choosing that customer raises this warning instead of filling the form, and the address
        // field stays empty.
        Servidores.esperar(() -> "Não foi encontrado nenhum cliente com esse contribuinte."
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("", ((EditText) cliente.findViewById(R.id.editTextMorada)).getText().toString());

        cliente.findViewById(R.id.buttonSeguinte).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnMultibanco).performClick();
        sim();
        // With no tax number taken, the Multibanco invoice goes to customer 21000000 with payment
        // method "multibanco".
        assertEquals("21000000", valor("select CODIGO_TERCEIRO from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'CVD'"));
        assertEquals("multibanco", valor("select MEIO_PAGAMENTO from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'CVD'"));
    }
}
