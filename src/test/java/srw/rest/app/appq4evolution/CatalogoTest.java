/*
 * Drives the product catalogue screens under Robolectric from end to end. Each test starts a
 * session through Servidores, then opens an activity directly or follows the intent the previous
 * screen started. It acts on views and dialogs, then checks the shown texts, the latest toast and
 * rows read back through SQL. The static helpers linha, textos and abrir are reused by
 * ClientesMesasTest. State carries across tests through SharedPreferences, the static ApiUrls.port
 * and the database, so each test seeds what it needs, and the tests that change the port restore
 * it in a finally block.
 */
package srw.rest.app.appq4evolution;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static srw.rest.app.appq4evolution.Servidores.bd;
import static srw.rest.app.appq4evolution.Servidores.esperar;
import static srw.rest.app.appq4evolution.Servidores.proxima;
import static srw.rest.app.appq4evolution.Servidores.valor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The products' management screens (hidden in the administration menu, started directly) against the backend stand-in, and the catalogue a table orders from. */
@RunWith(RobolectricTestRunner.class)
public class CatalogoTest {

    /**
     * JUnit applies this rule around every test method in the class.
     */
    @Rule
    public final Servidores.Fim fim = new Servidores.Fim();

    /** The list laid out, and the row at that position. */
    static RecyclerView.ViewHolder linha(RecyclerView lista, int posicao) {
        // Both measure specs are 0, which is UNSPECIFIED, so the list sizes itself freely. The
        // 10000-pixel-tall layout then gives room for many bound rows. This matters because
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 10000);
        return lista.findViewHolderForAdapterPosition(posicao);
    }

    /** The text of that view in every row, once the list has that many rows. */
    static List<String> textos(RecyclerView lista, int linhas, int id) {
        // The rows arrive after the activity starts, so the item count must match before any row
        // is read. textos(lista, 0, id) therefore waits for an empty list and returns an empty
        // list.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getItemCount() == linhas);
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < linhas; i++) {
            // linha lays the list out again before each read, so a null holder or a failed cast
            // here means the expected count or view id is wrong.
            textos.add(((TextView) linha(lista, i).itemView.findViewById(id)).getText().toString());
        }
        return textos;
    }

    static <T extends Activity> T abrir(Class<T> classe, Intent intent) {
        // setup() runs the activity through its start-up lifecycle before get() returns it, so its
        // views exist and its first requests have started when the test acts.
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** The products of a family, as SubCategoriasMesasActivity opens them. */
    private static ListarProdutosActivity produtosDe(String familia) {
        // commit() writes synchronously, so the family code is in place before
        // ListarProdutosActivity reads it on creation.
        RuntimeEnvironment.getApplication().getSharedPreferences("categorias", Context.MODE_PRIVATE).edit().putString("cod_categoria", familia).commit();
        return Robolectric.setupActivity(ListarProdutosActivity.class);
    }

    @Test
    public void menuDosProdutosMostraFamiliasSubfamiliasEProdutosComPrecoEImagem() throws Exception {
        Servidores.iniciarSessao();
        ProdutosActivity menu = Robolectric.setupActivity(ProdutosActivity.class);
        menu.findViewById(R.id.buttonListarProdutos).performClick();
        CategoriasMesasActivity familias = abrir(CategoriasMesasActivity.class, proxima(menu));
        RecyclerView lista = familias.findViewById(R.id.recyclerViewListarCategorias);
        // Position 0 is Favoritos, so the click at position 1 below opens Bebidas.
        assertEquals(asList("Favoritos", "Bebidas", "Pratos", "Sobremesas"), textos(lista, 4, R.id.textViewDescricaoCategoria));

        linha(lista, 1).itemView.performClick();
        SubCategoriasMesasActivity subfamilias = abrir(SubCategoriasMesasActivity.class, proxima(familias));
        RecyclerView sub = subfamilias.findViewById(R.id.recyclerViewListarCategorias);
        // Bebidas has a single subfamily with the same name.
        assertEquals(asList("Bebidas"), textos(sub, 1, R.id.textViewDescricaoSubCategoria));

        linha(sub, 0).itemView.performClick();
        ListarProdutosActivity produtos = abrir(ListarProdutosActivity.class, proxima(subfamilias));
        RecyclerView rv = produtos.findViewById(R.id.recyclerViewListarProdutos);
        assertEquals(asList("Cafe", "Imperial"), textos(rv, 2, R.id.textViewDescricao));
        // Prices show with two decimals and a euro sign: 0.70 for Cafe and 1.50 for Imperial.
        assertEquals(asList("Preço: 0.70€", "Preço: 1.50€"), textos(rv, 2, R.id.textViewPreco));
        // Only the first row's image is checked.
        assertNotNull(((ImageView) linha(rv, 0).itemView.findViewById(R.id.imageViewProduto)).getDrawable());
    }

    @Test
    public void editarUmProdutoGravaOsCamposComOPrecoSemIva() throws Exception {
        Servidores.iniciarSessao();
        ListarProdutosActivity produtos = produtosDe("BEB");
        RecyclerView rv = produtos.findViewById(R.id.recyclerViewListarProdutos);
        textos(rv, 2, R.id.textViewDescricao);
        // A long press opens the options dialog rather than the editor; its Editar entry then
        // starts EditarProdutosActivity.
        linha(rv, 0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewEditar).performClick();

        EditarProdutosActivity editar = abrir(EditarProdutosActivity.class, proxima(produtos));
        EditText preco = editar.findViewById(R.id.editTextPreco);
        // The price field opens with the same 0.70 that the list shows.
        assertEquals("0.70", preco.getText().toString());
        ((EditText) editar.findViewById(R.id.editTextDescricao)).setText("Cafe curto");
        preco.setText("0.80");
        editar.findViewById(R.id.buttonGravar).performClick();

        esperar(() -> "Edição bem sucedida".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Cafe curto", valor("select DESCRICAO from PRODUTOS where CODIGO_PRODUTO = '1002'"));
        // The price is stored without VAT. The 0.80 typed becomes 0.6504, which is 0.80 divided by
        // 1.23 and rounded to four places, and the unit stays UN.
        assertEquals("0.6504 UN", valor("select PRECO_UNITARIO || ' ' || UNIDADE_MEDIDA from PRODUTOS_PRECOS where CODIGO_PRODUTO = '1002'"));
    }

    @Test
    public void removerUmProdutoSoSeNenhumDocumentoOTem() throws Exception {
        Servidores.iniciarSessao();
        try (Connection con = bd()) {
            // This document line for product 1002, Cafe, makes that product impossible to remove
            // while Imperial stays free to remove.
            con.createStatement().execute("insert into DOCUMENTOS_CABECALHOS (ANO_DOCUMENTO, CODIGO_DOCUMENTO, NUMERO_DOCUMENTO, CODIGO_CENTRO_CUSTO) values (2026, 'RCM', 1, '1.03.001')");
            con.createStatement().execute("insert into DOCUMENTOS_LINHAS (ANO_DOCUMENTO, CODIGO_DOCUMENTO, NUMERO_DOCUMENTO, NUMERO_LINHA, CODIGO_PRODUTO, QUANTIDADE) values (2026, 'RCM', 1, 1, '1002', 1)");
        }
        ListarProdutosActivity produtos = produtosDe("BEB");
        RecyclerView rv = produtos.findViewById(R.id.recyclerViewListarProdutos);
        // Pass 0 tries to remove row 0, Cafe, and must fail. Pass 1 removes row 1, Imperial, and
        // must succeed. textos waits for two rows on both passes, so the failed removal must leave
        // the list whole.
        for (int i = 0; i < 2; i++) {
            textos(rv, 2, R.id.textViewDescricao);
            linha(rv, i).itemView.performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.textViewRemover).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            String esperado = i == 0 ? "Não foi possível remover" : "Remoção bem sucedida";
            esperar(() -> esperado.equals(ShadowToast.getTextOfLatestToast()));
        }

        assertEquals(asList("Cafe"), textos(rv, 1, R.id.textViewDescricao));
        // list() joins the matching codes into one string, so exactly one product, 1002, must
        // remain in BEB with FAMILIA N.
        assertEquals("1002", valor("select list(CODIGO_PRODUTO) from PRODUTOS where CODIGO_FAMILIA = 'BEB' and FAMILIA = 'N'"));
    }

    @Test
    public void removerUmProdutoEDescerAListaAntesDaRespostaTiraEsseProduto() throws Exception {
        Servidores.iniciarSessao();
        List<String> nomes = new ArrayList<>();
        try (Connection con = bd()) {
            for (int i = 10; i < 22; i++) {
                // This loop inserts codes 9010 to 9021, named Agua 10 to Agua 21. The expected
                // order puts all twelve before Cafe and Imperial, 14 rows in all.
                con.createStatement().execute("insert into PRODUTOS (CODIGO_PRODUTO, DESCRICAO, CODIGO_FAMILIA) values ('90" + i + "', 'Agua " + i + "', 'BEB')");
                nomes.add("Agua " + i);
            }
        }
        nomes.addAll(asList("Cafe", "Imperial"));
        ListarProdutosActivity produtos = produtosDe("BEB");
        RecyclerView rv = produtos.findViewById(R.id.recyclerViewListarProdutos);
        assertEquals(nomes, textos(rv, 14, R.id.textViewDescricao));
        linha(rv, 0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewRemover).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The list shrinks to 300 pixels and scrolls to the end before the removal's toast
        // arrives, which moves and recycles rows. This proves the response removes the product
        // that was pressed, Agua 10, not whatever sits at that position afterwards.
        rv.layout(0, 0, 1000, 300);
        rv.scrollBy(0, 100000);

        esperar(() -> "Remoção bem sucedida".equals(ShadowToast.getTextOfLatestToast()));
        // Thirteen rows remain, starting with Agua 11.
        assertEquals(nomes.subList(1, 14), textos(rv, 13, R.id.textViewDescricao));
        // The assertNull requires that no PRODUTOS row for 9010 is left.
        assertNull(valor("select DESCRICAO from PRODUTOS where CODIGO_PRODUTO = '9010'"));
    }

    @Test
    public void editarUmaFamiliaMudaASuaDescricao() throws Exception {
        Servidores.iniciarSessao();
        CategoriasMesasActivity familias = abrir(CategoriasMesasActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CategoriasMesasActivity.class).putExtra("cameFrom", true));
        RecyclerView lista = familias.findViewById(R.id.recyclerViewListarCategorias);
        textos(lista, 4, R.id.textViewDescricaoCategoria);
        // Position 3 is Sobremesas, because Favoritos takes position 0.
        linha(lista, 3).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewEditar).performClick();

        EditarCategoriasActivity editar = abrir(EditarCategoriasActivity.class, proxima(familias));
        EditText descricao = editar.findViewById(R.id.editTextDescricao);
        assertEquals("Sobremesas", descricao.getText().toString());
        descricao.setText("Doces");
        editar.findViewById(R.id.buttonGravar).performClick();

        // Saving returns to the family list.
        assertEquals(CategoriasMesasActivity.class.getName(), proxima(editar).getComponent().getClassName());
        // The family is stored as a PRODUTOS row, here with code SOB.
        assertEquals("Doces", valor("select DESCRICAO from PRODUTOS where CODIGO_PRODUTO = 'SOB'"));
    }

    @Test
    public void novoProdutoComFamiliaUnidadeEImagemEscolhidas() throws Exception {
        Servidores.iniciarSessao();
        ProdutosActivity menu = Robolectric.setupActivity(ProdutosActivity.class);
        menu.findViewById(R.id.buttonAdicionarProduto).performClick();
        AdicionarProdutosActivity novo = abrir(AdicionarProdutosActivity.class, proxima(menu));
        Spinner familias = novo.findViewById(R.id.spinnerCodigoFamilia), unidades = novo.findViewById(R.id.spinnerUnidade);
        // Both spinners fill after the screen loads, with 3 families and 2 units expected.
        esperar(() -> familias.getCount() == 3 && unidades.getCount() == 2);
        // Position 1 of the families ends up stored as PRA and position 0 of the units as KG, per
        // the checks at the end.
        familias.setSelection(1);
        unidades.setSelection(0);
        // Runs the pending main-looper work so the spinners' selection callbacks are delivered
        // before the form is used.
        shadowOf(Looper.getMainLooper()).idle();
        // The upload button must start an activity for a result; receiveResult below answers that
        // request with the image URI.
        novo.findViewById(R.id.buttonUpload).performClick();
        Uri imagem = Uri.parse("content://media/external/images/media/1");
        // The resolver returns these decoded bytes for the URI, so the activity can read an image
        // from it.
        shadowOf(novo.getContentResolver()).registerInputStream(imagem, new ByteArrayInputStream(android.util.Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mPQbNgJAAI4AWPea4tuAAAAAElFTkSuQmCC", 0)));
        shadowOf(novo).receiveResult(shadowOf(novo).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(imagem));
        ((EditText) novo.findViewById(R.id.editTextDescricao)).setText("Frango no churrasco");
        ((EditText) novo.findViewById(R.id.editTextIVA)).setText("13");
        ((EditText) novo.findViewById(R.id.editTextPreco)).setText("11.30");
        novo.findViewById(R.id.buttonAdicionar).performClick();

        esperar(() -> "Produto adicionado com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        // After adding, the screen returns to the product menu.
        assertEquals(ProdutosActivity.class.getName(), proxima(novo).getComponent().getClassName());
        // The new product must take code 3002, keep the typed VAT as 13.00, be active with
        // INACTIVO N, and have a non-empty small image.
        assertEquals("Frango no churrasco PRA 13.00 N sim", valor("select DESCRICAO || ' ' || CODIGO_FAMILIA || ' ' || IVA || ' ' || INACTIVO || ' ' "
                + "|| iif(octet_length(IMAGEM_PEQUENA) > 0, 'sim', 'nao') from PRODUTOS where CODIGO_PRODUTO = '3002'"));
        // With 13% VAT, 11.30 is stored as 11.30 / 1.13 = 10.0000 per KG.
        assertEquals("10.0000 KG", valor("select PRECO_UNITARIO || ' ' || UNIDADE_MEDIDA from PRODUTOS_PRECOS where CODIGO_PRODUTO = '3002'"));
    }

    @Test
    public void produtosDeUmPontoDeVendaFavoritosOuDeUmaFamilia() throws Exception {
        Servidores.iniciarSessao();
        Context app = RuntimeEnvironment.getApplication();
        // Each case pairs a family code with the expected names in order: 00 lists Bitoque and
        // Cafe, and PRA lists three dishes.
        for (String[] caso : new String[][] {{"00", "Bitoque,Cafe"}, {"PRA", "Bitoque,Frango assado,Prato do dia"}}) {
            // iCodCCPrin is set to 1.03 alongside the family code.
            app.getSharedPreferences("categorias", Context.MODE_PRIVATE).edit().putString("cod_categoria", caso[0]).putString("iCodCCPrin", "1.03").commit();
            ListarProdutosMesasActivity produtos = Robolectric.setupActivity(ListarProdutosMesasActivity.class);
            RecyclerView rv = produtos.findViewById(R.id.recyclerViewListarProdutos);
            // The expected row count comes from the number of expected names.
            List<String> nomes = textos(rv, caso[1].split(",").length, R.id.textViewDescricao);
            assertEquals(caso[1], String.join(",", nomes));
            // Bitoque is first in both cases, so row 0 must show 8.50.
            assertEquals("Preço: 8.50€", ((TextView) linha(rv, 0).itemView.findViewById(R.id.textViewPreco)).getText().toString());
        }
    }

    /** Table 1.03.001's order (one Imperial) open on its screen, catalogue pane on the left. */
    private static InfoMesasV2Activity mesa() throws Exception {
        MesasTest.tileDoMenu("1.03");
        // doc holds the order's year, code and number, which are passed on below as iDocAno,
        // iCodDoc and iDocNum for table 1.03.001 of type 1.
        String[] doc = PagamentosTest.pedido("1.03.001", "RCM", "1001", "1", 1.5);
        return abrir(InfoMesasV2Activity.class, new Intent(RuntimeEnvironment.getApplication(), InfoMesasV2Activity.class)
                .putExtra("iTitle", "Restaurante").putExtra("iCodCCPrin", "1.03").putExtra("iCodCC", "1.03.001").putExtra("iCodTipo", "1")
                .putExtra("iDocAno", doc[0]).putExtra("iCodDoc", doc[1]).putExtra("iDocNum", doc[2]));
    }

    @Test
    public void catalogoDaMesaMostraFamiliaEProdutoSemImagem() throws Exception {
        Servidores.iniciarSessao();
        try (Connection con = bd()) {
            // The new family ENT is flagged FAMILIA S and is its own family code; product 2010
            // joins PRA with a price of 2.6549 per UN.
            con.createStatement().execute("insert into PRODUTOS (CODIGO_PRODUTO, DESCRICAO, IVA, FAMILIA, CODIGO_FAMILIA) values ('ENT', 'Entradas', 0, 'S', 'ENT')");
            con.createStatement().execute("insert into PRODUTOS (CODIGO_PRODUTO, DESCRICAO, IVA, CODIGO_FAMILIA) values ('2010', 'Caldo verde', 13, 'PRA')");
            con.createStatement().execute("insert into PRODUTOS_PRECOS (CODIGO_PRODUTO, CODIGO_TABELA_PRECO, ATE_QUANTIDADE, UNIDADE_MEDIDA, PRECO_UNITARIO) values ('2010', 2, 1, 'UN', 2.6549)");
            // Both new rows get a production place for cost centre 1.03, the table's iCodCCPrin.
            con.createStatement().execute("insert into PRODUTOS_LOCAIS_PRODUCAO (CODIGO_PRODUTO, CODIGO_CENTRO_CUSTO, CODIGO_TIPO_LOCAL) select CODIGO_PRODUTO, '1.03', 2 from PRODUTOS where CODIGO_PRODUTO in ('ENT', '2010')");
        }
        // All image flags are on while Entradas and Caldo verde have no image, so the grids must
        // still show those entries.
        RuntimeEnvironment.getApplication().getSharedPreferences("outras_definicoes", Context.MODE_PRIVATE).edit()
                .putBoolean("categoriasImg", true).putBoolean("subcategoriasImg", true).putBoolean("produtosImg", true).commit();
        InfoMesasV2Activity mesa = mesa();
        RecyclerView familias = MesasTest.grelha(mesa, R.id.recyclerViewListarCategorias);
        // This catalogue lists the families in this order, without Favoritos.
        assertEquals(asList("Bebidas", "Entradas", "Pratos", "Sobremesas"), MesasTest.textos(familias, R.id.textViewDescricaoCategoria));
        MesasTest.tocar(familias, "Entradas");
        MesasTest.idle();
        assertEquals(asList("Entradas"), MesasTest.textos(MesasTest.grelha(mesa, R.id.recyclerViewListarCategorias), R.id.textViewDescricaoSubCategoria));
        // Back returns from the subfamily grid to the families before Pratos is opened.
        mesa.onBackPressed();
        MesasTest.idle();
        MesasTest.produtos(mesa, "Pratos");
        assertEquals(asList("Bitoque", "Caldo verde", "Frango assado", "Prato do dia"),
                MesasTest.textos(MesasTest.grelha(mesa, R.id.recyclerViewListarProdutos), R.id.textViewDescricao));
    }

    @Test
    public void notaEUrgenciaDoProdutoAoKgFicamNaSuaLinha() throws Exception {
        Servidores.iniciarSessao();
        InfoMesasV2Activity mesa = mesa();
        MesasTest.produtos(mesa, "Pratos");
        // Frango assado is added twice at quantity 500 through the popup: first with the note and
        // marked urgent, then with an empty note and not urgent.
        for (String nota : new String[] {"sem sal", ""}) {
            MesasTest.tocar(MesasTest.grelha(mesa, R.id.recyclerViewListarProdutos), "Frango assado");
            Dialog popup = ShadowDialog.getLatestDialog();
            ((EditText) popup.findViewById(R.id.quantidadeText)).setText("500");
            ((EditText) popup.findViewById(R.id.observacoesText)).setText(nota);
            ((RadioButton) popup.findViewById(R.id.urgentRadioButton)).setChecked(!nota.isEmpty());
            popup.findViewById(R.id.buttonOK).performClick();
            MesasTest.idle();
        }
        assertEquals("sem sal S", valor("select OBSERVACOES || ' ' || coalesce(URGENTE, '-') from DOCUMENTOS_LINHAS where NUMERO_LINHA = 2"));
        // " -" means an empty-string note, since a null note would make the whole concatenation
        // null, together with a null URGENTE.
        assertEquals(" -", valor("select OBSERVACOES || ' ' || coalesce(URGENTE, '-') from DOCUMENTOS_LINHAS where NUMERO_LINHA = 3"));
    }

    @Test
    public void puxarParaAtualizarRecarregaOsProdutosEDevolveOToque() throws Exception {
        Servidores.iniciarSessao();
        RuntimeEnvironment.getApplication().getSharedPreferences("categorias", Context.MODE_PRIVATE).edit().putString("cod_categoria", "PRA")
                .putString("iCodCCPrin", "1.03").commit();
        ListarProdutosMesasActivity produtos = Robolectric.setupActivity(ListarProdutosMesasActivity.class);
        RecyclerView rv = produtos.findViewById(R.id.recyclerViewListarProdutos);
        textos(rv, 3, R.id.textViewDescricao);
        SwipeRefreshLayout puxar = produtos.findViewById(R.id.swipeContainer);
        Servidores.puxar(puxar);
        esperar(() -> !puxar.isRefreshing());
        // After the refresh the window must be touchable again, with FLAG_NOT_TOUCHABLE cleared.
        assertEquals(0, produtos.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        assertEquals(asList("Bitoque", "Frango assado", "Prato do dia"), textos(rv, 3, R.id.textViewDescricao));
    }

    @Test
    public void premirUmaFamiliaSemLargarSoAbreOMenuDeEdicao() throws Exception {
        Servidores.iniciarSessao();
        CategoriasMesasActivity familias = abrir(CategoriasMesasActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CategoriasMesasActivity.class).putExtra("cameFrom", true));
        RecyclerView lista = familias.findViewById(R.id.recyclerViewListarCategorias);
        textos(lista, 4, R.id.textViewDescricaoCategoria);
        View cartao = linha(lista, 3).itemView;
        long t = SystemClock.uptimeMillis();
        // Presses at (10, 10), advances the main looper by one second so the long-press timeout
        // fires, then lifts at t + 1000.
        cartao.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cartao.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press must show the edit dialog.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.textViewEditar));
        // Lifting the finger must not also count as a click that opens another screen.
        assertNull(shadowOf(familias).getNextStartedActivity());
    }

    @Test
    public void semServidorAListaONovoProdutoEAEdicaoAvisamENaoFicamAEspera() throws Exception {
        Servidores.iniciarSessao();
        // Saves the static port and replaces it so that this test's requests fail. The finally
        // block restores it because later tests read the same field.
        String porta = ApiUrls.port;
        ApiUrls.port = ":9";
        try {
            produtosDe("BEB");
            esperar(() -> "Ocorreu uma falha. Tente novamente.".equals(ShadowToast.getTextOfLatestToast()));
            // The progress dialog must be closed after the error.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // Both screens are opened without extras.
            Activity[] ecras = {Robolectric.setupActivity(AdicionarProdutosActivity.class), Robolectric.setupActivity(EditarProdutosActivity.class)};
            int[] gravar = {R.id.buttonAdicionar, R.id.buttonGravar};
            // Each screen reports a failure with its own text.
            String[] erros = {"Erro na conexão com o servidor!", "Ocorreu uma falha. Tente novamente."};
            for (int i = 0; i < 2; i++) {
                // Clears the toasts so that the previous failure toast cannot satisfy the next
                // wait.
                ShadowToast.reset();
                ((EditText) ecras[i].findViewById(R.id.editTextDescricao)).setText("Cafe");
                ecras[i].findViewById(gravar[i]).performClick();
                String erro = erros[i];
                esperar(() -> erro.equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                // A failed save must not move on to another screen.
                assertNull(shadowOf(ecras[i]).getNextStartedActivity());
            }
        } finally {
            ApiUrls.port = porta;
        }
    }

    @Test
    public void puxarAListaMostraSoOsProdutosQueFicamEAcabaSemProdutos() throws Exception {
        Servidores.iniciarSessao();
        ListarProdutosActivity produtos = produtosDe("BEB");
        RecyclerView rv = produtos.findViewById(R.id.recyclerViewListarProdutos);
        SwipeRefreshLayout puxar = produtos.findViewById(R.id.swipeContainer);
        textos(rv, 2, R.id.textViewDescricao);
        // Each case names the product moved to PRA and the names that should remain: moving 1002
        // leaves Imperial, then moving 1001 leaves nothing.
        for (String[] caso : new String[][] {{"1002", "Imperial"}, {"1001"}}) {
            try (Connection con = bd()) {
                con.createStatement().execute("update PRODUTOS set CODIGO_FAMILIA = 'PRA' where CODIGO_PRODUTO = '" + caso[0] + "'");
            }
            Servidores.puxar(puxar);
            // Waits until the progress dialog closes.
            esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertFalse(puxar.isRefreshing());
            assertEquals(0, produtos.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            // The list must drop the moved products; in the second case textos waits for zero
            // rows.
            assertEquals(asList(caso).subList(1, caso.length), textos(rv, caso.length - 1, R.id.textViewDescricao));
        }
        // An empty result raises this toast.
        assertEquals("Não existem dados", ShadowToast.getTextOfLatestToast());
        // Lays the list out so the child count reflects the empty adapter; the null holder
        // returned here is ignored.
        linha(rv, 0);
        assertEquals(0, rv.getChildCount());
    }
}
