/*
 * Tests the administration's documents screen with Robolectric against the database from
 * Servidores. pedidoFaturado builds an order and its invoice with the app's own stored procedures
 * and returns both keys (year, code, number). documentos opens the screen as the administration
 * menu does. procurar picks a document type, runs the search and lays out the list so its cards
 * exist. estado reads a document's SAF-T state, so the tests can check what voiding and un-voiding
 * change in the database.
 */
package srw.rest.app.appq4evolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CancellationSignal;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.InflaterInputStream;

import srw.rest.app.appq4evolution.printer.PdfDocumentAdapter;

/** The administration's documents: search, a document's lines, print, void and the offer to re-invoice. */
@RunWith(RobolectricTestRunner.class)
public class DocumentosTest {

    /**
     * The Servidores.Fim rule wraps every test in this class.
     */
    @Rule
    public final Servidores.Fim fim = new Servidores.Fim();

    /**
     * An order of table 1.03.001 (two beers and a bitoque, 11.50 with VAT) invoiced to NIF 234567891, made with the
     * app's procedures and parameters: the order's key and the invoice's key.
     */
    static String[][] pedidoFaturado() throws Exception {
        // One connection serves the whole build, so the order's lines and its invoice all see the
        // header created first.
        try (Connection con = Servidores.bd()) {
            // REST_DOC_CAB_INSERT returns the new RCM header's year, code and number, and later
            // calls pass them as their last three parameters.
            String[] pedido = chave(con.prepareStatement("select * from REST_DOC_CAB_INSERT('1.03.001', 'RCM')"));
            PreparedStatement linha = con.prepareStatement("SELECT * FROM REST_DOC_LINHA_INSERT(?, ?, ?, ?, ?, ?, ?)");
            // Each row is product, quantity, unit price and VAT: 2 × 3.00 + 1 × 8.50 = 11.50, the
            // total the tests expect on the invoice card and in the PDF.
            for (String[] produto : new String[][] {{"1001", "2", "3.0", "23"}, {"2001", "1", "8.5", "13"}}) {
                linha.setString(1, produto[0]);
                linha.setString(2, produto[1]);
                linha.setDouble(3, Double.parseDouble(produto[2]));
                linha.setString(4, produto[3]);
                // Parameters 5 to 7 take the order key in the order chave returns it: year, code,
                // number.
                for (int i = 0; i < 3; i++) {
                    linha.setString(5 + i, pedido[i]);
                }
                // next() runs the insert without reading the row it returns.
                linha.executeQuery().next();
            }
            // Only parameters 1 to 4 and 5 to 7 are bound: cost centre, taxpayer number, payment
            // method, customer name, then the order key. The empty strings fill the procedure's
            // other fields.
            PreparedStatement fatura = con.prepareStatement("Select * from REST_DOC_GERA_FR_DETALHE(?, '', '', '', '', ?, ?, ?, '', '', '', '', '', '', ?, ?, ?)");
            fatura.setString(1, "1.03.001");
            fatura.setString(2, "234567891");
            fatura.setString(3, "dinheiro");
            fatura.setString(4, "Maria Silva");
            for (int i = 0; i < 3; i++) {
                fatura.setString(5 + i, pedido[i]);
            }
            // chave runs the invoicing procedure and reads the key of the CVD it creates; index 0
            // is the order, index 1 the invoice.
            return new String[][] {pedido, chave(fatura)};
        }
    }

    /**
     * Executes the statement, reads its first row, and returns ANO_DOCUMENTO, CODIGO_DOCUMENTO and
     * NUMERO_DOCUMENTO in that order, the order the procedures take them back.
     */
    private static String[] chave(PreparedStatement st) throws Exception {
        ResultSet rs = st.executeQuery();
        rs.next();
        return new String[] {rs.getString("ANO_DOCUMENTO"), rs.getString("CODIGO_DOCUMENTO"), rs.getString("NUMERO_DOCUMENTO")};
    }

    /**
     * Returns the SAF-T state code of the document with that key; rs.next() is not checked, so the
     * key must exist.
     */
    static String estado(String[] chave) throws Exception {
        try (Connection con = Servidores.bd(); PreparedStatement st = con.prepareStatement("select CODIGO_ESTADO_DOCUMENTO_SAFT from "
                + "DOCUMENTOS_CABECALHOS where ANO_DOCUMENTO = ? and CODIGO_DOCUMENTO = ? and NUMERO_DOCUMENTO = ?")) {
            for (int i = 0; i < 3; i++) {
                st.setString(1 + i, chave[i]);
            }
            ResultSet rs = st.executeQuery();
            rs.next();
            return rs.getString(1);
        }
    }

    /** The documents screen as the administration menu opens it. */
    static DocumentosActivity documentos() {
        // The screen is opened through the administration menu button, so the test covers the
        // Intent that button builds.
        AdministracaoOpcoesActivity admin = Robolectric.setupActivity(AdministracaoOpcoesActivity.class);
        admin.findViewById(R.id.btnDocumentos).performClick();
        return Robolectric.buildActivity(DocumentosActivity.class, Servidores.proxima(admin)).setup().get();
    }

    /** The card of the only invoice of the month, as the screen lists it. */
    static View cartaoDaFatura(DocumentosActivity docs) {
        // Position 0 is read, so exactly one CVD must fall in the screen's current period.
        return procurar(docs, "CVD").findViewHolderForAdapterPosition(0).itemView;
    }

    /** Voids the invoice from its card and says yes to re-invoicing: the Intent the card starts. */
    static Intent anularERefaturar(DocumentosActivity docs) {
        // The CheckBox's label turning into "Anulado" marks the end of the void request; only then
        // is the re-invoice question expected.
        CheckBox anular = cartaoDaFatura(docs).findViewById(R.id.checkBoxAnular);
        anular.performClick();
        Servidores.esperar(() -> anular.getText().toString().equals("Anulado"));
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pretende Refaturar este pedido?", shadowOf(pergunta).getMessage().toString());
        // Answering yes starts the Intent returned here; the caller checks where it goes.
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Servidores.proxima(docs);
    }

    /**
     * Selects the first spinner entry equal to tipo, presses Procurar and lays the list out 5000
     * pixels tall. Without the layout, findViewHolderForAdapterPosition would find no card. If no
     * entry matches, the current selection is searched.
     */
    private static RecyclerView procurar(DocumentosActivity docs, String tipo) {
        Spinner tipos = docs.findViewById(R.id.spinnerCodigoDoc);
        for (int i = 0; i < tipos.getCount(); i++) {
            if (tipos.getItemAtPosition(i).equals(tipo)) {
                tipos.setSelection(i);
            }
        }
        docs.findViewById(R.id.buttonProcurar).performClick();
        RecyclerView lista = docs.findViewById(R.id.recyclerViewDocumentos);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 5000);
        return lista;
    }

    /**
     * Reads the text of one field of a card or row.
     */
    private static String texto(View cartao, int id) {
        return ((TextView) cartao.findViewById(id)).getText().toString();
    }

    @Test
    public void pesquisaListaOsDocumentosDoPeriodoEDoTipoComClienteLocalETotal() throws Exception {
        Servidores.iniciarSessao();
        // Two invoiced orders are made, and the second invoice's date is then moved 40 days back
        // so it leaves the default period.
        String[][] atual = pedidoFaturado();
        String[][] antiga = pedidoFaturado();
        try (Connection con = Servidores.bd()) {
            // Only the CVD header moves. Both RCM orders keep their date, which is why the RCM
            // search below still finds two.
            con.createStatement().execute("update DOCUMENTOS_CABECALHOS set DATA_DOCUMENTO = DATA_DOCUMENTO - 40 where CODIGO_DOCUMENTO = 'CVD' "
                    + "and NUMERO_DOCUMENTO = " + antiga[1][2]);
        }
        DocumentosActivity docs = documentos();

        Spinner tipos = docs.findViewById(R.id.spinnerCodigoDoc);
        List<String> lidos = new ArrayList<>();
        for (int i = 0; i < tipos.getCount(); i++) {
            lidos.add((String) tipos.getItemAtPosition(i));
        }
        // The spinner's order is not part of the check, so both lists are compared sorted.
        lidos.sort(null);
        assertEquals(Arrays.asList("CVD", "RCC", "RCM", "RCP", "RCT", "RTA"), lidos);

        RecyclerView lista = procurar(docs, "CVD");
        // Only the invoice left in the period is listed.
        assertEquals(1, lista.getAdapter().getItemCount());
        View cartao = lista.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Documento: CVD", texto(cartao, R.id.textViewCodigoDocumento));
        assertEquals("Número: " + atual[1][2], texto(cartao, R.id.textViewNumero));
        assertEquals("Cliente: Maria Silva", texto(cartao, R.id.textViewNomeTerceiro));
        assertEquals("Centro de custo: 1.03.001", texto(cartao, R.id.textViewCodigoCentroCusto));
        // The card prints the total as 11.5, without padding to two decimals.
        assertEquals("Total: 11.5€", texto(cartao, R.id.textViewTotal));
        // binding the card again starts no new request queue (each has its own threads)
        int fios = Thread.activeCount();
        for (int i = 0; i < 3; i++) {
            lista.getAdapter().notifyDataSetChanged();
            lista.measure(0, 0);
            lista.layout(0, 0, 1000, 5000);
        }
        // Three rebinds may add fewer than five threads in all; a request queue per bind would add
        // more.
        assertTrue(Thread.activeCount() - fios < 5);

        assertEquals(2, procurar(docs, "RCM").getAdapter().getItemCount());
    }

    @Test
    public void pesquisaSemDocumentosNoPeriodoEsvaziaALista() throws Exception {
        Servidores.iniciarSessao();
        pedidoFaturado();
        DocumentosActivity docs = documentos();
        assertEquals(1, procurar(docs, "CVD").getAdapter().getItemCount());

        ((TextView) docs.findViewById(R.id.dataInicio)).setText("01.01.2000");
        ((TextView) docs.findViewById(R.id.dataFim)).setText("31.12.2000");
        assertEquals(0, procurar(docs, "CVD").getAdapter().getItemCount());
    }

    @Test
    public void cartaoAbreAsLinhasDoDocumento() throws Exception {
        Servidores.iniciarSessao();
        pedidoFaturado();
        DocumentosActivity docs = documentos();
        // The click is on the card's CardView, not the whole item.
        cartaoDaFatura(docs).findViewById(R.id.cardViewDocumentos).performClick();
        Intent intent = Servidores.proxima(docs);
        assertEquals(DetalhesDocumentosActivity.class.getName(), intent.getComponent().getClassName());

        DetalhesDocumentosActivity detalhes = Robolectric.buildActivity(DetalhesDocumentosActivity.class, intent).setup().get();
        RecyclerView lista = detalhes.findViewById(R.id.recyclerViewDetalhesDocumentos);
        // The lines load asynchronously, so the test waits for both rows before laying the list
        // out.
        Servidores.esperar(() -> lista.getAdapter().getItemCount() == 2);
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 5000);
        List<String> linhas = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View linha = lista.findViewHolderForAdapterPosition(i).itemView;
            linhas.add(texto(linha, R.id.textViewCodigoProdutoText) + " " + texto(linha, R.id.textViewProdutoText) + " "
                    + texto(linha, R.id.textViewQuantidadeText) + " " + texto(linha, R.id.textViewValorText));
        }
        // Each row is code, name, quantity and value with two decimals: the order's 1001 ×2 at
        // 3.00 and 2001 ×1 at 8.50.
        assertEquals(Arrays.asList("1001 Imperial 2 3.00€", "2001 Bitoque 1 8.50€"), linhas);
    }

    @Test
    public void imprimirEscreveOPdfDaqueleDocumento() throws Exception {
        Servidores.iniciarSessao();
        String[] fatura = pedidoFaturado()[1];
        DocumentosActivity docs = documentos();
        cartaoDaFatura(docs).findViewById(R.id.buttonImprimirDocumento).performClick();

        // the card writes the file next to the documents' folder, under the name its printing reads
        File pdf = new File(docs.getFilesDir(), "documentosteste.pdf");
        Servidores.esperar(pdf::exists);
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        // ISO-8859-1 maps each byte to one char, so indexes in bruto are byte offsets in bytes, as
        // the inflater below needs.
        String bruto = new String(bytes, StandardCharsets.ISO_8859_1);
        assertTrue(bruto.startsWith("%PDF"));
        // The first content stream after a /FlateDecode filter starts just after the word "stream"
        // and the line break that follows it, which the loop skips.
        int inicio = bruto.indexOf("stream", bruto.indexOf("/FlateDecode")) + "stream".length();
        while (bruto.charAt(inicio) == '\r' || bruto.charAt(inicio) == '\n') {
            inicio++;
        }
        // The inflater reads the zlib data from that offset and stops at its end, so bytes after
        // the stream do not matter.
        String texto = new String(new InflaterInputStream(new ByteArrayInputStream(bytes, inicio, bytes.length - inicio)).readAllBytes(),
                StandardCharsets.ISO_8859_1);
        // PDF text is written in parentheses, so the document's code, year/number and a space must
        // be drawn as one string.
        assertTrue(texto, texto.contains("(CVD " + fatura[0] + "/" + fatura[2] + " "));
        assertTrue(texto, texto.contains("(Total: 11.50 EUR)"));

        // a PDF that is not there fails the print job's write instead of leaving it waiting
        String[] falha = new String[1];
        // Writes a file that does not exist. A null output descriptor is passed because the
        // failure must come before any output is used.
        new PdfDocumentAdapter(docs, new File(docs.getFilesDir(), "nenhum.pdf").getPath()).onWrite(new PageRange[] {PageRange.ALL_PAGES}, null,
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFailed(CharSequence erro) {
                        falha[0] = String.valueOf(erro);
                    }
                });
        // onWriteFailed must have been called, with any message.
        assertNotNull(falha[0]);
    }

    @Test
    public void anularSoDepoisRefaturaODocumentoBaseEDesanularVoltaAFecharOPedido() throws Exception {
        Servidores.iniciarSessao();
        String[][] docsBd = pedidoFaturado();
        DocumentosActivity docs = documentos();
        // Refaturar on an invoice not yet voided only shows a toast and starts nothing.
        cartaoDaFatura(docs).findViewById(R.id.buttonRefaturarDocumento).performClick();
        assertEquals("Tem de anular o documento para refaturar", ShadowToast.getTextOfLatestToast());

        Intent refaturar = anularERefaturar(docs);
        // After voiding, the invoice is in state A and its order in N, which lets it be invoiced
        // again.
        assertEquals("A", estado(docsBd[1]));
        assertEquals("N", estado(docsBd[0]));
        assertEquals(InfoMesasAnularActivity.class.getName(), refaturar.getComponent().getClassName());
        // The re-invoice screen gets the order's key and table, not the invoice's.
        assertEquals(Arrays.asList(docsBd[0][0], "RCM", docsBd[0][2], "1.03.001"), Arrays.asList(refaturar.getStringExtra("iDocAno"),
                refaturar.getStringExtra("iCodDoc"), refaturar.getStringExtra("iDocNum"), refaturar.getStringExtra("iCodCC")));

        // The only card's CheckBox is the first with this id in the screen, so findViewById on the
        // activity reaches it.
        CheckBox anular = docs.findViewById(R.id.checkBoxAnular);
        anular.performClick();
        Servidores.esperar(() -> anular.getText().toString().equals("Anular"));
        assertEquals("N", estado(docsBd[1]));
        // Clearing the void puts the invoice back to N and the order back to F.
        assertEquals("F", estado(docsBd[0]));
    }
}
