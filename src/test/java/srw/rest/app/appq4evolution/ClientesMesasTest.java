/*
 * Exercises the client screens and the new-table screen under Robolectric, reusing CatalogoTest's
 * list helpers and Servidores for the session, database access and the intent each screen starts.
 * The client tests reach the list through procurar, which types a search and fires the keyboard's
 * search action. They then check the rows, the toasts and the TERCEIROS table. The table tests
 * fill AdicionarMesasActivity and check CENTROS_CUSTO. As in CatalogoTest, the static ApiUrls.port
 * is changed only inside a try block and restored in finally.
 */
package srw.rest.app.appq4evolution;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static srw.rest.app.appq4evolution.CatalogoTest.abrir;
import static srw.rest.app.appq4evolution.Servidores.valor;
import static srw.rest.app.appq4evolution.CatalogoTest.linha;
import static srw.rest.app.appq4evolution.CatalogoTest.textos;
import static srw.rest.app.appq4evolution.Servidores.bd;
import static srw.rest.app.appq4evolution.Servidores.esperar;
import static srw.rest.app.appq4evolution.Servidores.proxima;

import android.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import srw.rest.app.appq4evolution.Utils.ApiUrls;

/** The clients' and new table's management screens (hidden in the administration menu, started directly). */
@RunWith(RobolectricTestRunner.class)
public class ClientesMesasTest {

    /**
     * JUnit applies this rule around every test method in the class.
     */
    @Rule
    public final Servidores.Fim fim = new Servidores.Fim();

    /** ClientesActivity's list, searched for that text with the keyboard's search key. */
    private static ListarClientesActivity procurar(String texto) {
        ClientesActivity menu = Robolectric.setupActivity(ClientesActivity.class);
        menu.findViewById(R.id.buttonListarClientes).performClick();
        ListarClientesActivity lista = abrir(ListarClientesActivity.class, proxima(menu));
        EditText procura = lista.findViewById(R.id.editTextProcurar);
        procura.setText(texto);
        // Only the search action starts a search, as the DONE case below shows. The call does not
        // wait for results, so callers wait through textos or a toast.
        procura.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return lista;
    }

    private static void escrever(android.app.Activity activity, int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }

    @Test
    public void procurarEEditarUmCliente() throws Exception {
        Servidores.iniciarSessao();
        ListarClientesActivity lista = procurar("silva");
        RecyclerView rv = lista.findViewById(R.id.recyclerViewClientes);
        // The lower-case text silva matches Maria Silva, and each name is shown with a "Nome: "
        // prefix.
        assertEquals(asList("Nome: Maria Silva"), textos(rv, 1, R.id.textViewNomeCliente));
        linha(rv, 0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewEditar).performClick();

        EditarClientesActivity editar = abrir(EditarClientesActivity.class, proxima(lista));
        // The editor opens filled with her tax number.
        assertEquals("234567891", ((EditText) editar.findViewById(R.id.editTextContribuinte)).getText().toString());
        escrever(editar, R.id.editTextTelefone, "933333333");
        // Clearing the email must store null, because the query below only matches while EMAIL is
        // null.
        escrever(editar, R.id.editTextEmail, "");
        editar.findViewById(R.id.buttonGravar).performClick();

        // Saving returns to the client list.
        assertEquals(ListarClientesActivity.class.getName(), proxima(editar).getComponent().getClassName());
        assertEquals("Maria Silva 933333333 Lisboa", valor("select NOME || ' ' || TELEFONE_FAX || ' ' || LOCAL from TERCEIROS "
                + "where CODIGO_TERCEIRO = '21000001' and EMAIL is null"));
    }

    @Test
    public void removerUmCliente() throws Exception {
        Servidores.iniciarSessao();
        // The search also matches on the tax number.
        ListarClientesActivity lista = procurar("234567891");
        RecyclerView rv = lista.findViewById(R.id.recyclerViewClientes);
        textos(rv, 1, R.id.textViewNomeCliente);
        linha(rv, 0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewRemover).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        esperar(() -> "Cliente removido com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        // Removing the only result leaves the adapter empty.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertNull(valor("select NOME from TERCEIROS where CODIGO_TERCEIRO = '21000001'"));
    }

    @Test
    public void removerUmClienteEDescerAListaAntesDaRespostaTiraEsseCliente() throws Exception {
        Servidores.iniciarSessao();
        List<String> nomes = new ArrayList<>();
        try (Connection con = bd()) {
            for (int i = 10; i < 22; i++) {
                // This loop inserts codes 21000010 to 21000021, named Maria 10 to Maria 21.
                // Together with Maria Silva that makes 13 matches, in this order.
                con.createStatement().execute("insert into TERCEIROS (CODIGO_TERCEIRO, NOME, CODIGO_TERCEIRO_TOTALIZADOR) values ('210000" + i + "', 'Maria " + i + "', '21')");
                nomes.add("Nome: Maria " + i);
            }
        }
        nomes.add("Nome: Maria Silva");
        ListarClientesActivity lista = procurar("Maria");
        RecyclerView rv = lista.findViewById(R.id.recyclerViewClientes);
        assertEquals(nomes, textos(rv, 13, R.id.textViewNomeCliente));
        linha(rv, 0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textViewRemover).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // As in CatalogoTest, shrinking and scrolling before the removal toast checks that the
        // pressed client, 21000010, is the one removed, leaving 12 rows.
        rv.layout(0, 0, 1000, 300);
        rv.scrollBy(0, 100000);

        esperar(() -> "Cliente removido com sucesso!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(nomes.subList(1, 13), textos(rv, 12, R.id.textViewNomeCliente));
        assertNull(valor("select NOME from TERCEIROS where CODIGO_TERCEIRO = '21000010'"));
    }

    @Test
    public void procuraSemResultadoVaziaOuComOutraTeclaNaoMostraClientes() throws Exception {
        Servidores.iniciarSessao();
        ListarClientesActivity lista = procurar("Zacarias");
        esperar(() -> "Não foram encontrados dados para esta pesquisa".equals(ShadowToast.getTextOfLatestToast()));

        EditText procura = lista.findViewById(R.id.editTextProcurar);
        procura.setText("  ");
        procura.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A blank search shows its prompt at once, without a wait.
        assertEquals("Introduza o que pretende pesquisar", ShadowToast.getTextOfLatestToast());
        procura.setText("Maria");
        // The DONE action does not search, so the list stays empty.
        procura.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(0, ((RecyclerView) lista.findViewById(R.id.recyclerViewClientes)).getAdapter().getItemCount());
    }

    @Test
    public void adicionarUmClienteVoltaAoMenuDosClientes() throws Exception {
        Servidores.iniciarSessao();
        ClientesActivity menu = Robolectric.setupActivity(ClientesActivity.class);
        menu.findViewById(R.id.buttonAdicionarCliente).performClick();
        AdicionarClientesActivity novo = abrir(AdicionarClientesActivity.class, proxima(menu));
        escrever(novo, R.id.editTextNome, "João Sousa");
        escrever(novo, R.id.editTextLocal, "Porto");
        escrever(novo, R.id.editTextContribuinte, "245678912");
        novo.findViewById(R.id.buttonAdicionar).performClick();

        // The new client must get code 21000002 under totaliser 21. MORADA was left blank and must
        // be null.
        assertEquals(ClientesActivity.class.getName(), proxima(novo).getComponent().getClassName());
        assertEquals("João Sousa Porto 245678912 21", valor("select NOME || ' ' || LOCAL || ' ' || NUMERO_FISCAL || ' ' || CODIGO_TERCEIRO_TOTALIZADOR "
                + "from TERCEIROS where CODIGO_TERCEIRO = '21000002' and MORADA is null"));
    }

    @Test
    public void novaMesaComACorEscolhidaEDepoisOMenu() throws Exception {
        Servidores.iniciarSessao();
        try (Connection con = bd()) {
            con.createStatement().execute("insert into CORES (CODIGO_COR, DESCRICAO) values (2, 'Azul')");
        }
        AdicionarMesasActivity nova = Robolectric.setupActivity(AdicionarMesasActivity.class);
        Spinner cores = nova.findViewById(R.id.spinnerCor);
        // With Azul inserted, the colour spinner has 2 entries, with Azul at position 1.
        esperar(() -> cores.getCount() == 2);
        assertEquals("Azul", cores.getItemAtPosition(1));
        cores.setSelection(1);
        esperar(() -> true);
        escrever(nova, R.id.editTextDescricao, "Mesa 5");
        nova.findViewById(R.id.buttonGravar).performClick();

        // Saving opens Menudeteste.
        assertEquals(Menudeteste.class.getName(), proxima(nova).getComponent().getClassName());
        // The new table must be 1.03.005, in group 1.03, with colour code 2.
        assertEquals("Mesa 5 1.03 2", valor("select DESCRICAO || ' ' || CODIGO_GRUPO_CENTRO_CUSTO || ' ' || CODIGO_COR from CENTROS_CUSTO "
                + "where CODIGO_CENTRO_CUSTO = '1.03.005'"));
    }

    @Test
    public void procurasSeguidasMostramSoOsClientesDaUltima() throws Exception {
        Servidores.iniciarSessao();
        try (Connection con = bd()) {
            con.createStatement().execute("insert into TERCEIROS (CODIGO_TERCEIRO, NOME, LOCAL, NUMERO_FISCAL, CODIGO_TERCEIRO_TOTALIZADOR) "
                    + "values ('21000002', 'Maria Costa', 'Porto', '245678912', '21')");
        }
        ListarClientesActivity lista = procurar("Maria");
        RecyclerView rv = lista.findViewById(R.id.recyclerViewClientes);
        // Maria Costa lists before Maria Silva.
        assertEquals(asList("Nome: Maria Costa", "Nome: Maria Silva"), textos(rv, 2, R.id.textViewNomeCliente));
        EditText procura = lista.findViewById(R.id.editTextProcurar);
        procura.setText("Silva");
        procura.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Each search must replace the previous rows rather than add to them.
        assertEquals(asList("Nome: Maria Silva"), textos(rv, 1, R.id.textViewNomeCliente));
        procura.setText("Zacarias");
        procura.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        esperar(() -> "Não foram encontrados dados para esta pesquisa".equals(ShadowToast.getTextOfLatestToast()));
        // A search with no results must also clear the rows left by the previous search.
        assertEquals(0, rv.getChildCount());
    }

    @Test
    public void novaMesaSemServidorAvisaENaoFicaAEspera() throws Exception {
        Servidores.iniciarSessao();
        String porta = ApiUrls.port;
        // Replaces the static port so that the save fails; the finally block restores it for later
        // tests.
        ApiUrls.port = ":9";
        try {
            AdicionarMesasActivity nova = Robolectric.setupActivity(AdicionarMesasActivity.class);
            escrever(nova, R.id.editTextDescricao, "Mesa 5");
            nova.findViewById(R.id.buttonGravar).performClick();
            esperar(() -> "Erro na conexão com o servidor!".equals(ShadowToast.getTextOfLatestToast()));
            // The progress dialog must be closed after the error.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // A failed save must not open the next screen.
            assertNull(shadowOf(nova).getNextStartedActivity());
        } finally {
            ApiUrls.port = porta;
        }
    }
}
