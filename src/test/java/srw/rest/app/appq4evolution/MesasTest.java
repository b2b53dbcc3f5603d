/*
 * Drives the restaurant flow through real screens built with Robolectric: the rooms of cost centre
 * 1.03, a room's tables with their open or closed state, opening a table, and the ordering
 * screen's catalogue, weight popup, totals and closing. Orders are prepared straight in the
 * database through the shop's procedures (abrirComLinha, maisUmaImperial), and results are read
 * back with valor. The helpers at the end lay a RecyclerView out, read its rows' texts, and tap a
 * row by the text it shows. The ordering tests call tileDoMenu before building a screen, so the
 * preferences a menu tile writes are already there.
 */
package srw.rest.app.appq4evolution;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static srw.rest.app.appq4evolution.Servidores.bd;
import static srw.rest.app.appq4evolution.Servidores.esperar;
import static srw.rest.app.appq4evolution.Servidores.proxima;
import static srw.rest.app.appq4evolution.Servidores.valor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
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
import srw.rest.app.appq4evolution.Utils.ConecaoFB;
import srw.rest.app.appq4evolution.adapters.SalasAdapter;
import srw.rest.app.appq4evolution.viewholders.SalasViewHolder;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/** Rooms, tables, opening a table and ordering from the catalogue, from the "Restaurante" tile on. */
@RunWith(RobolectricTestRunner.class)
public class MesasTest {

    @Rule
    public final Servidores.Fim fim = new Servidores.Fim();

    @Test
    public void restauranteMostraAsSalasAAbertaLevaAsMesasAFechadaAoMenu() throws Exception {
        Servidores.iniciarSessao();
        MenuRestActivity menu = Robolectric.setupActivity(MenuRestActivity.class);
        tocar(grelha(menu, R.id.recyclerViewMenu), "Restaurante");
        // The tile opens SalasActivity, and proxima hands back the Intent that the menu started.
        Intent paraSalas = proxima(menu);
        assertEquals(SalasActivity.class.getName(), paraSalas.getComponent().getClassName());

        SalasActivity salas = Robolectric.buildActivity(SalasActivity.class, paraSalas).setup().get();
        // The rooms load after setup, so the test waits for the adapter to be set before reading
        // the list.
        esperar(() -> ((RecyclerView) salas.findViewById(R.id.recyclerViewMesas)).getAdapter() != null);
        RecyclerView lista = grelha(salas, R.id.recyclerViewMesas);
        assertEquals(asList("Sala principal", "Esplanada"), textos(lista, R.id.textViewDescricao));
        // Esplanada, the second room, is the closed one.
        assertEquals("Fechada", textos(lista, R.id.textViewSaldo).get(1));
        // the closed room's card, bound again to the open room as a recycled card is
        SalasViewHolder cartao = (SalasViewHolder) lista.findViewHolderForAdapterPosition(1);
        ((SalasAdapter) lista.getAdapter()).onBindViewHolder(cartao, 0);
        // Binding must rewrite the state text: a card that showed "Fechada" reads "Aberta" once it
        // is bound to the open room.
        assertEquals("Aberta", ((TextView) cartao.itemView.findViewById(R.id.textViewSaldo)).getText().toString());
        tocar(lista, "Sala principal");
        Intent paraMesas = proxima(salas);
        assertEquals(MesasActivity.class.getName(), paraMesas.getComponent().getClassName());
        // The open room passes its room type "1" and the restaurant's cost centre on to the tables
        // screen.
        assertEquals("1", paraMesas.getStringExtra("iCodTipo"));
        assertEquals("1.03", paraMesas.getStringExtra("iCodCC"));

        // A second rooms screen is built from the same Intent, so the closed room is tapped on a
        // fresh screen.
        SalasActivity outra = Robolectric.buildActivity(SalasActivity.class, paraSalas).setup().get();
        esperar(() -> ((RecyclerView) outra.findViewById(R.id.recyclerViewMesas)).getAdapter() != null);
        tocar(grelha(outra, R.id.recyclerViewMesas), "Esplanada");
        // Tapping a closed room goes back to the menu instead of to its tables.
        assertEquals(MenuRestActivity.class.getName(), proxima(outra).getComponent().getClassName());
    }

    @Test
    public void mesasDaSalaComEstadoEVoltarAsSalas() throws Exception {
        Servidores.iniciarSessao();
        // The open order on 1.03.002 is what makes Mesa 2 show "Aberta" below.
        abrirComLinha("1.03.002");
        MesasActivity mesas = Robolectric.buildActivity(MesasActivity.class, paraMesas("1")).setup().get();
        RecyclerView lista = grelha(mesas, R.id.recyclerViewMesas);
        assertEquals(asList("Mesa 1", "Mesa 2", "Mesa 3"), textos(lista, R.id.textViewDescricao));
        assertEquals(asList("Fechada", "Aberta", "Fechada"), textos(lista, R.id.textViewSaldo));

        // Back from the tables returns to the rooms of the same restaurant, with its cost centre
        // and title as extras.
        mesas.onBackPressed();
        Intent paraSalas = proxima(mesas);
        assertEquals(SalasActivity.class.getName(), paraSalas.getComponent().getClassName());
        assertEquals("1.03", paraSalas.getStringExtra("iCodCC"));
        assertEquals("Restaurante", paraSalas.getStringExtra("iTitle"));
    }

    @Test
    public void semTipoDeSalaMostraAsMesasDaSala1() throws Exception {
        Servidores.iniciarSessao();
        // With no iCodTipo extra, the screen still lists the three tables of room 1.
        MesasActivity mesas = Robolectric.buildActivity(MesasActivity.class, paraMesas(null)).setup().get();
        assertEquals(asList("Mesa 1", "Mesa 2", "Mesa 3"), textos(grelha(mesas, R.id.recyclerViewMesas), R.id.textViewDescricao));
    }

    @Test
    public void mesaFechadaAbreUmPedidoNovoEAbertaVaiAoSeuPedido() throws Exception {
        Servidores.iniciarSessao();
        String[] aberto = abrirComLinha("1.03.002");
        MesasActivity mesas = Robolectric.buildActivity(MesasActivity.class, paraMesas("1")).setup().get();
        // Mesa 1 has no open order, so the tap goes to the screen that opens one.
        tocar(grelha(mesas, R.id.recyclerViewMesas), "Mesa 1");
        Intent paraAbrir = proxima(mesas);
        assertEquals(AbrirMesasActivity.class.getName(), paraAbrir.getComponent().getClassName());

        AbrirMesasActivity abrir = Robolectric.buildActivity(AbrirMesasActivity.class, paraAbrir).setup().get();
        abrir.findViewById(R.id.buttonAbrirMesa).performClick();
        Intent novo = proxima(abrir);
        assertEquals(InfoMesasV2Activity.class.getName(), novo.getComponent().getClassName());
        assertEquals("1.03.001", novo.getStringExtra("iCodCC"));
        assertEquals("1", novo.getStringExtra("iCodTipo"));
        // The new order takes the number after Mesa 2's open one: if aberto[2] is "7", the new one
        // is "8".
        assertEquals(String.valueOf(Integer.parseInt(aberto[2]) + 1), novo.getStringExtra("iDocNum"));
        // The new header is written for Mesa 1's own cost centre, not the restaurant's.
        assertEquals("1.03.001", valor("select CODIGO_CENTRO_CUSTO from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'RCM' and NUMERO_DOCUMENTO = "
                + novo.getStringExtra("iDocNum")));

        // The same tables screen is tapped again. Mesa 2 is open, so this tap goes straight to its
        // existing order.
        tocar(grelha(mesas, R.id.recyclerViewMesas), "Mesa 2");
        Intent existente = proxima(mesas);
        assertEquals(InfoMesasV2Activity.class.getName(), existente.getComponent().getClassName());
        // The open order's year, code and number arrive exactly as the procedure returned them.
        assertEquals(asList(aberto), asList(existente.getStringExtra("iDocAno"), existente.getStringExtra("iCodDoc"), existente.getStringExtra("iDocNum")));
    }

    @Test
    public void pedidoPeloCatalogoComProdutoAoKgEFecharVoltaAsMesas() throws Exception {
        Servidores.iniciarSessao();
        String[] pedido = abrirComLinha("1.03.001");
        tileDoMenu("1.03");
        InfoMesasV2Activity mesa = Robolectric.buildActivity(InfoMesasV2Activity.class, paraPedido(pedido)).setup().get();
        // The order starts with the single Imperial that abrirComLinha added.
        assertEquals("Total: 1.50€", total(mesa));
        assertEquals(asList("Bebidas", "Pratos", "Sobremesas"), textos(grelha(mesa, R.id.recyclerViewListarCategorias), R.id.textViewDescricaoCategoria));
        produtos(mesa, "Pratos");
        assertEquals(asList("Bitoque", "Frango assado", "Prato do dia"), textos(grelha(mesa, R.id.recyclerViewListarProdutos), R.id.textViewDescricao));

        tocar(grelha(mesa, R.id.recyclerViewListarProdutos), "Bitoque");
        idle();
        assertEquals("Produto adicionado com sucesso!", ShadowToast.getTextOfLatestToast());
        // 1.50 for the Imperial plus 8.50 for the Bitoque gives 10.00.
        assertEquals("Total: 10.00€", total(mesa));

        tocar(grelha(mesa, R.id.recyclerViewListarProdutos), "Frango assado");
        // The "1500" typed in the popup is stored as 1.500 kg. The total rises by 14.85, so Frango
        // assado costs 9.90 per kg.
        pesar("1500");
        idle();
        assertEquals("Total: 24.85€", total(mesa));
        // The account pane lists the newest line first.
        assertEquals(asList("Frango assado", "Bitoque", "Imperial"), textos(grelha(mesa, R.id.recyclerViewPedidos), R.id.textViewPrato));
        assertEquals("1.500", valor("select QUANTIDADE from DOCUMENTOS_LINHAS where NUMERO_LINHA = 3 and NUMERO_DOCUMENTO = " + pedido[2]));

        mesa.findViewById(R.id.buttonFecharMesa).performClick();
        // Closing asks for confirmation, and the positive button closes the table and returns to
        // its room's tables.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent paraMesas = proxima(mesa);
        assertEquals(MesasActivity.class.getName(), paraMesas.getComponent().getClassName());
        assertEquals("1", paraMesas.getStringExtra("iCodTipo"));
        // A closed table leaves its order header in state 'A'.
        assertEquals("A", valor("select CODIGO_ESTADO_DOCUMENTO_SAFT from DOCUMENTOS_CABECALHOS where CODIGO_DOCUMENTO = 'RCM' and NUMERO_DOCUMENTO = " + pedido[2]));
    }

    @Test
    public void favoritosEPratoDoDiaSoComOsSeusInterruptores() throws Exception {
        Servidores.iniciarSessao();
        tileDoMenu("1.03");
        // apply() updates the in-memory preferences at once, so the screen built next already sees
        // both switches.
        RuntimeEnvironment.getApplication().getSharedPreferences("outras_definicoes", Context.MODE_PRIVATE).edit()
                .putBoolean("categoriasFav", true).putBoolean("categoriasPratoDia", true).apply();
        InfoMesasV2Activity mesa = Robolectric.buildActivity(InfoMesasV2Activity.class, paraPedido(abrirComLinha("1.03.001"))).setup().get();
        // With both switches on, Favoritos and Prato do Dia come before the families.
        assertEquals(asList("Favoritos", "Prato do Dia", "Bebidas", "Pratos", "Sobremesas"),
                textos(grelha(mesa, R.id.recyclerViewListarCategorias), R.id.textViewDescricaoCategoria));

        tocar(grelha(mesa, R.id.recyclerViewListarCategorias), "Favoritos");
        idle();
        assertEquals(asList("Bitoque", "Cafe"), textos(grelha(mesa, R.id.recyclerViewListarProdutos), R.id.textViewDescricao));
        // Back returns the pane from the products to the categories, where the next tap has to
        // find Prato do Dia.
        mesa.onBackPressed();
        idle();
        tocar(grelha(mesa, R.id.recyclerViewListarCategorias), "Prato do Dia");
        idle();
        // Prato do Dia holds a single product, priced 6.50.
        assertEquals(asList("Preço: 6.50€"), textos(grelha(mesa, R.id.recyclerViewListarProdutos), R.id.textViewPreco));
    }

    @Test
    public void produtoSemPrecoNaoApareceNaFamilia() throws Exception {
        Servidores.iniciarSessao();
        try (Connection con = bd()) {
            // Product 2009 gets a family and a production place for 1.03, but no price.
            con.createStatement().execute("insert into PRODUTOS (CODIGO_PRODUTO, DESCRICAO, IVA, CODIGO_FAMILIA, IMAGEM_PEQUENA) values ('2009', 'Sem preco', 13, 'PRA', x'00')");
            con.createStatement().execute("insert into PRODUTOS_LOCAIS_PRODUCAO (CODIGO_PRODUTO, CODIGO_CENTRO_CUSTO, CODIGO_TIPO_LOCAL) values ('2009', '1.03', 2)");
        }
        tileDoMenu("1.03");
        InfoMesasV2Activity mesa = Robolectric.buildActivity(InfoMesasV2Activity.class, paraPedido(abrirComLinha("1.03.001"))).setup().get();
        produtos(mesa, "Pratos");
        // The family still lists only its three priced products.
        assertEquals(asList("Bitoque", "Frango assado", "Prato do dia"), textos(grelha(mesa, R.id.recyclerViewListarProdutos), R.id.textViewDescricao));
    }

    @Test
    public void naRefaturacaoOProdutoAoKgEOUnitarioFicamNoPedidoEMostramOPainelDaAnulacao() throws Exception {
        Servidores.iniciarSessao();
        String[] pedido = abrirComLinha("1.03.001");
        tileDoMenu("1.03");
        // The void-and-reinvoice screen is given the order's key and the table's cost centre, but
        // none of the room extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoMesasAnularActivity.class).putExtra("iCodCC", "1.03.001")
                .putExtra("iDocAno", pedido[0]).putExtra("iCodDoc", pedido[1]).putExtra("iDocNum", pedido[2]);
        InfoMesasAnularActivity anular = Robolectric.buildActivity(InfoMesasAnularActivity.class, intent).setup().get();
        produtos(anular, "Pratos");
        tocar(grelha(anular, R.id.recyclerViewListarProdutos), "Frango assado");
        pesar("1000");
        idle();
        // After a product sold by weight, the account pane is still the void pane.
        assertTrue(anular.getSupportFragmentManager().findFragmentById(R.id.fragmentLayoutConta) instanceof InfoMesasAnularFragment);
        tocar(grelha(anular, R.id.recyclerViewListarProdutos), "Bitoque");
        idle();
        assertTrue(anular.getSupportFragmentManager().findFragmentById(R.id.fragmentLayoutConta) instanceof InfoMesasAnularFragment);
        // Lines after the Imperial: 1.000 kg of Frango assado at 9.90 plus a Bitoque at 8.50 gives
        // 18.40.
        assertEquals("18.40", valor("select sum(VALOR + VALOR_IVA) from DOCUMENTOS_LINHAS where NUMERO_LINHA > 1 and NUMERO_DOCUMENTO = " + pedido[2]));
    }

    @Test
    public void mesaSemImagemApareceOToqueNaoReabreOPedidoAnteriorEAFalhaNaoPrendeOEcra() throws Exception {
        Servidores.iniciarSessao();
        String[] aberto = abrirComLinha("1.03.002");
        try (Connection con = bd()) {
            // A table without an image must still be listed.
            con.createStatement().execute("update CENTROS_CUSTO set IMAGEM = null where CODIGO_CENTRO_CUSTO = '1.03.001'");
        }
        MesasActivity mesas = Robolectric.buildActivity(MesasActivity.class, paraMesas("1")).setup().get();
        RecyclerView lista = grelha(mesas, R.id.recyclerViewMesas);
        assertEquals(asList("Mesa 1", "Mesa 2", "Mesa 3"), textos(lista, R.id.textViewDescricao));
        assertEquals(asList("Fechada", "Aberta", "Fechada"), textos(lista, R.id.textViewSaldo));

        tocar(lista, "Mesa 2");
        assertEquals(aberto[2], proxima(mesas).getStringExtra("iDocNum"));
        // voided elsewhere while the grid still shows the table open
        try (Connection con = bd()) {
            con.createStatement().execute("update DOCUMENTOS_CABECALHOS set CODIGO_ESTADO_DOCUMENTO_SAFT = 'A' where CODIGO_DOCUMENTO = 'RCM'");
        }
        tocar(lista, "Mesa 2");
        // The tap reads the table's state again instead of trusting the grid, so the voided order
        // yields no iDocNum.
        assertNull(proxima(mesas).getStringExtra("iDocNum"));

        // the database is out of reach: a tap on the open table, then the list pulled
        ConecaoFB.urlBD = ConecaoFB.urlBD.replace(":3050/", ":1/");
        tocar(lista, "Mesa 2");
        assertEquals("Não foram encontrados dados para esta pesquisa", ShadowToast.getTextOfLatestToast());
        // The loading dialog is closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Servidores.puxar(mesas.findViewById(R.id.swipeContainer));
        assertFalse(((SwipeRefreshLayout) mesas.findViewById(R.id.swipeContainer)).isRefreshing());
        // After the failed refresh, the spinner has stopped and the window accepts touches again.
        assertEquals(0, mesas.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void atualizarOPainelDaContaRecarregaAsLinhasESemServidorAvisa() throws Exception {
        Servidores.iniciarSessao();
        String[] pedido = abrirComLinha("1.03.001");
        tileDoMenu("1.03");
        InfoMesasV2Activity mesa = Robolectric.buildActivity(InfoMesasV2Activity.class, paraPedido(pedido)).setup().get();
        // The pane loads asynchronously, so the test waits for the first Imperial's 1.50.
        esperar(() -> total(mesa).equals("Total: 1.50€"));
        maisUmaImperial(pedido);
        // doUpdate reloads the lines and picks up the Imperial inserted directly in the database:
        // 1.50 + 1.50 gives 3.00.
        mesa.doUpdate();
        esperar(() -> total(mesa).equals("Total: 3.00€"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoMesasAnularActivity.class).putExtra("iCodCC", "1.03.001")
                .putExtra("iDocAno", pedido[0]).putExtra("iCodDoc", pedido[1]).putExtra("iDocNum", pedido[2]);
        InfoMesasAnularActivity anular = Robolectric.buildActivity(InfoMesasAnularActivity.class, intent).setup().get();
        // The void screen reads the same order, which now totals 3.00.
        esperar(() -> total(anular).equals("Total: 3.00€"));
        maisUmaImperial(pedido);
        anular.doUpdate();
        esperar(() -> total(anular).equals("Total: 4.50€"));

        // Pointing the API at port 1 makes this screen's next reload fail, so the reload goes
        // through ApiUrls's address.
        ApiUrls.port = ":1";
        anular.doUpdate();
        esperar(() -> "Ocorreu um erro! Verifique a sua conexão à Internet.".equals(ShadowToast.getTextOfLatestToast()));
        // The failure still closes the loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- the app's steps and what it shows

    /** One more Imperial (1.50) on the order. */
    private static void maisUmaImperial(String[] pedido) throws Exception {
        try (Connection con = bd()) {
            // Adds the same line abrirComLinha adds, to the order given by its year and number.
            // next() fetches the row the procedure returns.
            con.createStatement().executeQuery("select * from REST_DOC_LINHA_INSERT('1001', '1', 1.5, '23', " + pedido[0] + ", 'RCM', " + pedido[2] + ")").next();
        }
    }

    /** What the menu's sales-point tile writes before it opens a screen (MenuRestAdapter). */
    static void tileDoMenu(String restaurante) {
        Context app = RuntimeEnvironment.getApplication();
        // Both values are written with apply(), so screens built later in the same test read them.
        app.getSharedPreferences("Restaurante", Context.MODE_PRIVATE).edit().putString("verificacao", restaurante).apply();
        app.getSharedPreferences("produtoOpção", Context.MODE_PRIVATE).edit().putString("opção", "não_produto").apply();
    }

    private static Intent paraMesas(String tipo) {
        // A null tipo is passed on as a null extra, and semTipoDeSalaMostraAsMesasDaSala1 relies
        // on that.
        return new Intent(RuntimeEnvironment.getApplication(), MesasActivity.class)
                .putExtra("iTitle", "Restaurante").putExtra("iCodCC", "1.03").putExtra("iCodTipo", tipo);
    }

    private static Intent paraPedido(String[] pedido) {
        // pedido holds the year, code and number in the order abrirComLinha returns them. The
        // table is Mesa 1 (1.03.001) in room type 1.
        return new Intent(RuntimeEnvironment.getApplication(), InfoMesasV2Activity.class).putExtra("iTitle", "Restaurante")
                .putExtra("iCodCCPrin", "1.03").putExtra("iCodCC", "1.03.001").putExtra("iCodTipo", "1")
                .putExtra("iDocAno", pedido[0]).putExtra("iCodDoc", pedido[1]).putExtra("iDocNum", pedido[2]);
    }

    /** A table's open order (year, code, number) with one Imperial (1.50), through the shop's procedures. */
    private static String[] abrirComLinha(String mesa) throws Exception {
        try (Connection con = bd()) {
            // REST_DOC_CAB_INSERT returns the new header's year, code and number as its first
            // three columns.
            ResultSet rs = con.createStatement().executeQuery("select * from REST_DOC_CAB_INSERT('" + mesa + "', 'RCM')");
            rs.next();
            String[] chave = {rs.getString(1), rs.getString(2), rs.getString(3)};
            // The line goes to the header just created. Only its year and number are passed,
            // because the code is fixed to 'RCM'.
            con.createStatement().executeQuery("select * from REST_DOC_LINHA_INSERT('1001', '1', 1.5, '23', " + chave[0] + ", 'RCM', " + chave[2] + ")").next();
            return chave;
        }
    }

    /** Family and sub-family of the catalogue pane, down to its products. */
    static void produtos(Activity activity, String familia) {
        tocar(grelha(activity, R.id.recyclerViewListarCategorias), familia);
        idle();
        // The second tap looks the name up again in the list as redrawn after idle, and grelha
        // lays out the new rows first.
        tocar(grelha(activity, R.id.recyclerViewListarCategorias), familia);
        idle();
    }

    /** Types the weight in the KG/LT popup and confirms it. */
    private static void pesar(String digitos) {
        // The weight popup is the latest dialog shown.
        android.app.Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.quantidadeText)).setText(digitos);
        popup.findViewById(R.id.buttonOK).performClick();
    }

    static void idle() {
        // Runs every task queued on the main looper, such as the toasts and list updates the
        // screens post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The account pane's total (its rows have a view of the same id). */
    static String total(Activity activity) {
        ArrayList<View> total = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains "Total:", ignoring case, and
        // get(0) takes the first one found in the pane's view tree.
        activity.findViewById(R.id.fragmentLayoutConta).findViewsWithText(total, "Total:", View.FIND_VIEWS_WITH_TEXT);
        return ((TextView) total.get(0)).getText().toString();
    }

    static RecyclerView grelha(Activity activity, int id) {
        RecyclerView lista = activity.findViewById(id);
        // measure(0, 0) passes an unspecified size. The tall layout gives the rows of these short
        // lists their view holders.
        lista.measure(0, 0);
        lista.layout(0, 0, 1000, 10000);
        return lista;
    }

    static List<String> textos(RecyclerView lista, int id) {
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            // Texts are read in adapter order. Every row needs a laid-out holder, so grelha must
            // run first.
            textos.add(((TextView) lista.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return textos;
    }

    /** Taps the card of the row that shows this text. */
    static void tocar(RecyclerView lista, String texto) {
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            // The first row, in adapter order, whose views show exactly this text is the one
            // tapped.
            View linha = lista.findViewHolderForAdapterPosition(i).itemView;
            if (mostra(linha, texto)) {
                // The click goes to the row itself if it has a listener, otherwise to its first
                // descendant with one, searched depth first.
                clicavel(linha).performClick();
                return;
            }
        }
        throw new AssertionError("sem linha " + texto);
    }

    private static boolean mostra(View v, String texto) {
        // The match is on the exact text, not a substring.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(texto)) {
            return true;
        }
        // The loop runs only for a ViewGroup, searching its children depth first.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (mostra(((ViewGroup) v).getChildAt(i), texto)) {
                return true;
            }
        }
        return false;
    }

    private static View clicavel(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clicavel(((ViewGroup) v).getChildAt(i));
            if (c != null) {
                return c;
            }
        }
        // Returns null when no view in the row has a click listener.
        return null;
    }
}
